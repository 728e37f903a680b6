/*
 * Runs the application frame. start sets up fonts, metrics, the root widget and the first page.
 * update advances the splash, dispatches queued events through EventQueue, and updates either the
 * root widget or the current Form. paint draws, in order, the splash, the root widget, the form, a
 * one-frame overlay and popup, the message box and the loading box. Most state is static and
 * shared with other classes, such as the current Form, the fonts and the loading flag. sizeChanged
 * only records the new size and sets flags that update and paint consume on later frames.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

public final class Screen {
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Created eagerly. The constructor is private, so getInstance is the only way to reach it.
     */
    private static Screen instance = new Screen();
    /**
     * Nothing in this class changes it, so sizeChanged always takes the width <= height branch.
     */
    private static boolean useLandscape = true;
    public static Object smallFont = null;
    public static Object defaultFont = null;
    public static Object largeFont = null;
    /**
     * Set in start to the large font height plus 6, so a 16-pixel font gives 22. Panel uses it as
     * a minimum height.
     */
    public static int rowHeight = 0;
    private static int fontHeight = 0;
    public static ObjectHolder defaultFontMetrics = null;
    public static ObjectHolder largeFontMetrics = null;
    public static GameState rootWidget = null;
    public static Form currentScreen = null;
    private static Animation popup = null;
    private static Overlay overlay = null;
    private static Overlay messageBox = null;
    private static Rect viewport = null;
    public static boolean paused = false;
    public static boolean redrawNeeded = false;
    private boolean firstFrame = true;
    /**
     * Set by sizeChanged. While it is true, paint draws nothing after the splash. update lays out
     * the root widget again, marks the form resized and then clears the flag.
     */
    private static boolean layoutChanged = false;
    /**
     * Set by sizeChanged and showForm. paint consumes it after the popup by rebuilding viewport
     * and flagging a live popup for layout.
     */
    private static boolean viewportChanged = false;
    public static boolean isPortrait = true;
    public static boolean bottomBarVisible = false;
    private static boolean loading = false;
    public static Rect loadingBox = new Rect();
    private static String loadingText = "";
    public static int margin = 5;
    public static boolean soundOn = true;
    public static boolean touchEnabled = false;
    public static int maxItemsPerGroup = 0;
    public static boolean autoRepeat = false;
    /**
     * Counts up to 100. update adds 3 and paint adds 1 per call, so with one paint per update the
     * splash ends after 25 frames (25 x 4 = 100).
     */
    private int splashProgress = 0;
    private int loadingFrame = 0;
    private int nextPage = 10;
    private EventQueue eventQueue = null;
    private boolean started = false;
    public static boolean popupShown = false;
    private boolean wrapped = false;
    public PageNavigator navigator = null;

    public static Screen getInstance() {
        return instance;
    }

    public static boolean isLoading() {
        return loading;
    }

    public static void setLoading(boolean value) {
        // Every call resets the text to "Loading...", including calls that turn loading off.
        loading = value;
        loadingText = "Loading...";
    }

    private Screen() {
    }

    public final void start(Display display, Object canvas) {
        // The queue and navigator must exist before showNextPage at the end of start, and before
        // update calls dispatchPending.
        this.eventQueue = new EventQueue(this);
        this.navigator = new PageNavigator(this);
        viewport = new Rect(0, 0, screenWidth, screenHeight);
        // Initial box: a 240x320 screen gives x 15, y 137, width 210 and height 46. paintLoading
        // replaces it on every draw.
        loadingBox.set(screenWidth >> 4, (screenHeight - 46) >> 1, (screenWidth * 7) >> 3, 46);
        smallFont = ObjectHolder.createSmallFont();
        defaultFont = ObjectHolder.createDefaultFont();
        largeFont = ObjectHolder.createLargeFont();
        // The metrics need the fonts just created, and fontHeight and rowHeight need these
        // metrics, so this order must be kept.
        defaultFontMetrics = new ObjectHolder(defaultFont);
        largeFontMetrics = new ObjectHolder(largeFont);
        fontHeight = largeFontMetrics.getHeight();
        rowHeight = fontHeight + 6;
        ObjectHolder.createFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        GameState.barHeight = (screenHeight << 3) / 100;
        if (GameState.barHeight < largeFontMetrics.getHeight() + 28) {
            GameState.barHeight = largeFontMetrics.getHeight() + 28;
        }
        GameState.barDelay = 50;
        GameState.barHeight = 0;
        Localizer.init();
        SharedTable.table = new int[][]{new int[]{14145495, 7631484, 8421504, 0, 16777215}, new int[]{12632256, 7303023, 91806, 1579032, 0, 16777215}, new int[]{14606046, 16777215, 0, 10930928, 8947848}, new int[]{7303023, 12632256}, new int[]{8421504, 16777215, 8421504, 0}, new int[]{0, 255, 1579032, 255, 16777215, 255, 16777215}, new int[]{13287882, 16777215, 16777215, 13287882, 0, 0, 16777215, 16777215, 8553090, 14145495, 11053224}, new int[]{255, 0, 7702154, 16777215, 255}, new int[]{3092271, 14737632, 3092271, 11119017, 4539717}, new int[]{5440259, 16777215, 0}, new int[]{4737096, 12632256, 7303023, 4079166, 10461087}, new int[]{942503, 14675448, 7712988, 4167639, 2066131, 5746670, 0, 255, 16777215, 255}, new int[]{11053224, 2565927, 255}};
        MenuRegistry.loadMenus();
        // The root widget must exist before showNextPage, which returns at once while rootWidget
        // is null.
        rootWidget = new GameState(null, null, null, null);
        rootWidget.setBounds(0, 0, screenWidth, screenHeight);
        rootWidget.setClip(0, 0, screenWidth, screenHeight);
        rootWidget.setVisible(true);
        rootWidget.setFlag(1, true);
        rootWidget.setEnabled(true);
        rootWidget.setColors(-1, -1, -1);
        showNextPage();
    }

    public final synchronized void keyPressed(int keyCode, Object canvas) {
        // Any key press dismisses an open message box before the key reaches Tracker.
        if (messageBox != null) {
            messageBox = null;
        }
        Tracker.keyPressed(keyCode, canvas);
    }

    public final synchronized void keyReleased(int keyCode, Object canvas) {
        Tracker.keyReleased(keyCode, canvas);
    }

    public static void pointerPressed(int x, int y) {
        // A touch dismisses the message box in the same way as a key press.
        if (messageBox != null) {
            messageBox = null;
        }
        Tracker.beginPointer(x, y);
    }

    public static void pointerReleased(int x, int y) {
        Tracker.endPointer(x, y);
    }

    public static void pointerDragged(int x, int y) {
        Tracker.moveTo(x, y);
    }

    public final void update() {
        boolean hadTarget;
        // During the splash, update only advances splashProgress: no events are dispatched and no
        // widgets are updated.
        if (this.splashProgress < 100) {
            this.splashProgress += 3;
            return;
        }
        // Read before dispatch, so only a target that was already set when this frame began is
        // cleared at the end. A target set during this frame lasts into the next one.
        if (Tracker.hasTarget) {
            hadTarget = true;
        } else {
            hadTarget = false;
        }
        // Runs before the form check below, so a Form created by a handler through showForm is
        // updated in the same frame.
        this.eventQueue.dispatchPending();
        touchEnabled = true;
        GameState.repaintRequested = false;
        if (currentScreen == null) {
            if (rootWidget != null) {
                rootWidget.refresh();
            }
        } else if (currentScreen.isFinished()) {
            currentScreen = null;
            Session2.activeSession = null;
            Tracker.reset();
            if (rootWidget != null) {
                rootWidget.setActive(true);
            }
        } else {
            currentScreen.update();
            if (rootWidget != null) {
                rootWidget.setActive(false);
            }
        }
        if (layoutChanged) {
            if (rootWidget != null) {
                rootWidget.layoutDirty = true;
                rootWidget.setBounds(0, 0, screenWidth, screenHeight);
                rootWidget.setClip(0, 0, screenWidth, screenHeight);
                rootWidget.refresh();
            }
            if (currentScreen != null) {
                currentScreen.resized = true;
            }
            layoutChanged = false;
        }
        if (hadTarget) {
            Tracker.hasTarget = false;
        }
        if (this.firstFrame) {
            this.firstFrame = false;
        }
    }

    public final void paint(GraphicsWrapper graphicsWrapper) {
        // Each paint during the splash adds 1 to the progress, on top of the 3 that update adds.
        if (this.splashProgress < 100) {
            graphicsWrapper.setColor(8957713);
            viewport.set(0, 0, screenWidth, screenHeight);
            graphicsWrapper.fillRect(viewport.x, viewport.y, viewport.width, viewport.height);
            WidgetDrawer.drawIcon(graphicsWrapper, AssetLoader.load("splash.png"), viewport, 12, true, false, 0, viewport);
            this.splashProgress++;
        }
        // While a resize is pending, nothing more is drawn until update has laid the widgets out
        // again.
        if (layoutChanged) {
            return;
        }
        // Once the form is marked resized, only the loading box is drawn.
        if (currentScreen != null && currentScreen.resized) {
            paintLoading(graphicsWrapper);
            return;
        }
        // Later items cover earlier ones, so the loading box is drawn last, over every widget and
        // the message box.
        if (this.splashProgress >= 100) {
            WidgetDrawer.drawFrame(graphicsWrapper, viewport, true, 5440259, false, 0, true, false, 0, viewport);
            if (rootWidget != null) {
                rootWidget.paint(graphicsWrapper, 0, 0);
                if (currentScreen != null) {
                    currentScreen.paint(graphicsWrapper);
                }
                if (overlay != null) {
                    overlay.paint(graphicsWrapper);
                    // The overlay and the popup last one frame. Callers must set them again
                    // through setOverlay or setPopup before each paint.
                    overlay = null;
                }
                if (popup != null) {
                    popup.paint(graphicsWrapper);
                    if (viewportChanged) {
                        popup.needsLayout = true;
                    }
                    popup = null;
                } else {
                    // popupShown stays true only on frames for which setPopup was called.
                    popupShown = false;
                }
                if (viewportChanged) {
                    viewportChanged = false;
                    viewport = new Rect(0, 0, screenWidth, screenHeight);
                }
                if (messageBox != null) {
                    messageBox.paint(graphicsWrapper);
                }
            }
            paintLoading(graphicsWrapper);
        }
    }

    private void paintLoading(GraphicsWrapper graphicsWrapper) {
        if (loading) {
            // The box is reset on every draw to a 20-pixel inset. A 240-wide screen gives x 20 and
            // width 200, replacing the box set in start and sizeChanged.
            loadingBox.set(20, (screenHeight - 45) >> 1, screenWidth - 40, 46);
            graphicsWrapper.setClip(loadingBox.x, loadingBox.y, loadingBox.width + 1, loadingBox.height + 1);
            graphicsWrapper.setColor(15132390);
            graphicsWrapper.fillRoundRect(loadingBox.x, loadingBox.y, loadingBox.width, loadingBox.height, 10, 10);
            graphicsWrapper.setColor(16777215);
            graphicsWrapper.drawRoundRect(loadingBox.x + 1, loadingBox.y + 1, loadingBox.width - 2, loadingBox.height - 2, 10, 10);
            graphicsWrapper.setColor(0);
            graphicsWrapper.setFont(defaultFont);
            graphicsWrapper.drawRoundRect(loadingBox.x, loadingBox.y, loadingBox.width, loadingBox.height, 10, 10);
            // The x value reduces to box.x + (width - 80) / 2, e.g. 20 + 60 = 80 for a 200-wide
            // box. The y value centres the default font height in the box and adds 2.
            graphicsWrapper.drawString(loadingText, loadingBox.x + 10 + ((loadingBox.width - 80) >> 1) - 10, (loadingBox.y + ((loadingBox.height - defaultFontMetrics.getHeight()) >> 1)) + 2);
            // animation strip: 32px frames, clipped to one frame at a time
            graphicsWrapper.setClip(loadingBox.x + 24, loadingBox.y + ((loadingBox.height - 32) >> 1), 32, 32);
            // Frame loadingFrame % 8 is moved left by 32 pixels per frame into the clip window.
            // For example, loadingFrame 10 gives frame 2 and a 64-pixel shift. The count advances
            // once per painted frame while loading is on.
            graphicsWrapper.drawImage(AssetLoader.load("loading.png"), (loadingBox.x + 24) - ((this.loadingFrame % 8) << 5), loadingBox.y + ((loadingBox.height - 32) >> 1));
            this.loadingFrame++;
        }
    }

    public static void setPopup(Animation animation) {
        popup = animation;
        popupShown = true;
    }

    public static void setOverlay(Overlay shadow) {
        overlay = shadow;
    }

    public static void showMessage(String message, Object icon, int i) {
        // If the translation yields null, no box is created. A new message replaces any open one,
        // and the next key or pointer press dismisses it.
        String text = Localizer.translate(message);
        if (text != null) {
            messageBox = new Overlay(text, defaultFont, 16, icon, true);
        }
    }

    public static void showForm(String title, ValueBox icon, Vector widgets, int i, int i2, TouchTable touchTable) {
        // The old form and its session are dropped before the new Form is built. viewportChanged
        // makes the next paint rebuild the viewport.
        currentScreen = null;
        Session2.activeSession = null;
        viewportChanged = true;
        currentScreen = new Form(null, null, 3);
        currentScreen.setTouchTable(touchTable);
        if (widgets != null) {
            Form form = currentScreen;
            // Widgets are added only when a touch table is set. Each one, in vector order, takes
            // the form's flags and the form as its focus.
            if (form.touchTable != null) {
                if (widgets == null) {
                    return;
                }
                for (int index = 0; index < widgets.size(); index++) {
                    BaseWidget widget = (BaseWidget) widgets.elementAt(index);
                    widget.flags = form.flags;
                    widget.focus = form;
                    form.addWidget(widget);
                }
            }
        }
    }

    private void showNextPage() {
        try {
            if (rootWidget == null) {
                return;
            }
            int pageId;
            if (rootWidget != null) {
                // Page 201 is used when the form already has items; otherwise the page is whatever
                // rootWidget.getPageId(201) returns.
                if (currentScreen != null && currentScreen.getItemCount() > 0) {
                    pageId = 201;
                } else {
                    pageId = rootWidget.getPageId(201);
                }
            } else {
                if (this.nextPage >= 255) {
                    this.wrapped = true;
                    this.nextPage = 11;
                    if (rootWidget != null) {
                        while (rootWidget.hasPage(this.nextPage)) {
                            this.nextPage++;
                        }
                    }
                }
                pageId = this.nextPage;
            }
            this.navigator.openPage(pageId, "#pagetype=1001#", true);
        } catch (Exception unused) {
        }
    }

    /**
     * Only a real change of width or height sets layoutChanged. For example, turning 240x320 into
     * 320x240 changes both, rebuilds the viewport and loading box, and makes isPortrait false.
     */
    public final void sizeChanged(int width, int height) {
        if (screenWidth != width) {
            screenWidth = width;
            layoutChanged = true;
        }
        if (screenHeight != height) {
            screenHeight = height;
            layoutChanged = true;
        }
        if (layoutChanged) {
            viewport = new Rect(0, 0, screenWidth, screenHeight);
            viewportChanged = true;
            loadingBox = new Rect(screenWidth >> 4, (screenHeight - 46) >> 1, (screenWidth * 7) >> 3, 46);
        }
        if (useLandscape) {
            isPortrait = screenWidth <= screenHeight;
        } else {
            isPortrait = screenWidth >= screenHeight;
        }
        GameState.barHeight = (screenHeight << 3) / 100;
        if (GameState.barHeight < largeFontMetrics.getHeight() + 28) {
            GameState.barHeight = largeFontMetrics.getHeight() + 28;
        }
        GameState.barDelay = 50;
        GameState.barHeight = 0;
    }
}
