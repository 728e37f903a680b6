package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Static key and pointer state, read once per frame. The canvas callbacks only accumulate;
 * beginFrame latches what arrived since the last frame, so a press and a release inside one
 * 80 ms frame are both seen. Codes are bits: UP 1, DOWN 2, LEFT 4, RIGHT 8, FIRE 16, keypad n
 * 1 << (n + 4) with 0 as 16384, and the pointer 1048576.
 */
public final class Tracker {
    public static final int POINTER = 1048576;

    /**
     * Pointer position (current, or last when up) and the press point of this gesture.
     */
    public static int lastX = 0;
    public static int lastY = 0;
    public static int startX = 0;
    public static int startY = 0;
    /**
     * Frames the pointer has been held, -1 when up. Setting it to -1 while held stops the count.
     */
    public static int pointerFrames = -1;
    /**
     * Read and cleared by Screen; nothing sets it.
     */
    public static boolean hasTarget = false;

    // accumulated by the canvas callbacks between frames
    private static int downBits = 0;
    private static int pressedBits = 0;
    private static int releasedBits = 0;
    private static int pointX = 0;
    private static int pointY = 0;
    private static int pressX = 0;
    private static int pressY = 0;
    private static int travel = 0;

    // this frame
    private static int held = 0;
    private static int pressed = 0;
    private static int released = 0;
    private static int moved = 0;
    private static boolean consumed = false;
    private static int[] heldFrames = new int[32];

    private Tracker() {
    }

    private static int toBits(int keyCode, Object canvas) {
        int bits = 0;
        if (canvas instanceof Canvas) {
            switch (((Canvas) canvas).getGameAction(keyCode)) {
                case Canvas.UP:
                    bits = 1;
                    break;
                case Canvas.DOWN:
                    bits = 2;
                    break;
                case Canvas.LEFT:
                    bits = 4;
                    break;
                case Canvas.RIGHT:
                    bits = 8;
                    break;
                case Canvas.FIRE:
                    bits = 16;
                    break;
                default:
                    break;
            }
        }
        if (keyCode == Canvas.KEY_NUM0) {
            bits |= 16384;
        } else if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
            bits |= 1 << (keyCode - Canvas.KEY_NUM0 + 4);
        }
        return bits;
    }

    public static synchronized void keyPressed(int keyCode, Object canvas) {
        int bits = toBits(keyCode, canvas);
        downBits |= bits;
        pressedBits |= bits;
    }

    public static synchronized void keyReleased(int keyCode, Object canvas) {
        int bits = toBits(keyCode, canvas);
        downBits &= ~bits;
        releasedBits |= bits;
    }

    public static synchronized void beginPointer(int x, int y) {
        downBits |= POINTER;
        pressedBits |= POINTER;
        pressX = x;
        pressY = y;
        pointX = x;
        pointY = y;
        travel = 0;
    }

    public static synchronized void moveTo(int x, int y) {
        pointX = x;
        pointY = y;
        track(x, y);
    }

    public static synchronized void endPointer(int x, int y) {
        pointX = x;
        pointY = y;
        track(x, y);
        downBits &= ~POINTER;
        releasedBits |= POINTER;
    }

    private static void track(int x, int y) {
        int d = Math.abs(x - pressX);
        if (Math.abs(y - pressY) > d) {
            d = Math.abs(y - pressY);
        }
        if (d > travel) {
            travel = d;
        }
    }

    /**
     * Latches everything that arrived since the last frame.
     */
    public static synchronized void beginFrame() {
        held = downBits;
        pressed = pressedBits;
        released = releasedBits;
        pressedBits = 0;
        releasedBits = 0;
        lastX = pointX;
        lastY = pointY;
        startX = pressX;
        startY = pressY;
        moved = travel;
        consumed = false;
        for (int i = 0; i < 32; i++) {
            if ((pressed & (1 << i)) != 0) {
                heldFrames[i] = 0;
            }
        }
        if ((pressed & POINTER) != 0) {
            pointerFrames = 0;
        }
    }

    public static synchronized void endFrame() {
        for (int i = 0; i < 32; i++) {
            if ((held & (1 << i)) != 0) {
                heldFrames[i]++;
            } else {
                heldFrames[i] = 0;
            }
        }
        if ((held & POINTER) == 0) {
            pointerFrames = -1;
        } else if (pointerFrames >= 0) {
            pointerFrames++;
        }
        pressed = 0;
        released = 0;
    }

    public static synchronized void reset() {
        downBits = 0;
        pressedBits = 0;
        releasedBits = 0;
        held = 0;
        pressed = 0;
        released = 0;
        travel = 0;
        moved = 0;
        consumed = false;
        for (int i = 0; i < 32; i++) {
            heldFrames[i] = 0;
        }
        pointerFrames = -1;
    }

    /**
     * One of the codes went down this frame.
     */
    public static boolean isPressed(int code) {
        return (pressed & code) != 0;
    }

    /**
     * One of the codes has been held for at least the given number of frames; with 0 for the
     * pointer, it is still held.
     */
    public static boolean isRepeating(int code, int frames) {
        for (int i = 0; i < 32; i++) {
            if ((code & held & (1 << i)) != 0 && heldFrames[i] >= frames) {
                return true;
            }
        }
        return false;
    }

    public static boolean isReleased(int code) {
        return (released & code) != 0;
    }

    /**
     * The code is down or was released this frame, and nobody consumed it. There is one pointer.
     */
    public static boolean hasEvent(int code, int pointer) {
        return !consumed && ((held | pressed | released) & code) != 0;
    }

    public static boolean isInside(Rect rect) {
        return contains(rect, lastX, lastY);
    }

    /**
     * Released this frame, not consumed, pressed and released inside, moved at most 10 pixels.
     */
    public static boolean isTapped(Rect rect) {
        return !consumed && (released & POINTER) != 0 && moved <= 10 && contains(rect, startX, startY) && contains(rect, lastX, lastY);
    }

    public static boolean startedWithin(Rect rect) {
        return contains(rect, startX, startY);
    }

    /**
     * No other widget sees this pointer event this frame.
     */
    public static void consume() {
        consumed = true;
    }

    private static boolean contains(Rect rect, int x, int y) {
        return x >= rect.x && x < rect.x + rect.width && y >= rect.y && y < rect.y + rect.height;
    }
}
