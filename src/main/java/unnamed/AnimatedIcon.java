/*
 * Shows an image in a widget that can cycle through the frames of a GifDecoder, draws the frame,
 * image, tooltip and popup, and turns touch and key input into actions. release is the per-tick
 * driver: it advances the animation on a timer, then runs pointer hit tests and key checks that
 * lead to startAnimation or handleInput. setImage stores the image, wraps it in a ValueBox for
 * sizing and resizes the inherited bounds to it; update and paint read that size. paint and the
 * pointer code shift bounds by the scroll offset and shift them back before returning.
 */
package unnamed;

public final class AnimatedIcon extends BaseWidget {
    private Overlay tooltipBox = null;
    private String path = null;
    private int imageIndex = -1;
    private byte[] imageData = null;
    private int dataOffset = -1;
    private int id = -1;
    private int layer = -1;
    /**
     * Counts paint calls that skip drawing because an image is set and layer is zero or more.
     */
    private int skipCount = -10;
    private String label2 = null;
    private boolean hidden2 = false;
    private ValueBox imageSize = null;
    private String caption = "";
    private GifDecoder frames = null;
    private long lastFrameTime = 0;
    private boolean firstFrame = true;
    private int frameNo = 0;
    /**
     * Milliseconds between frame steps; starts at 1000 and, from the second tick on, is replaced
     * by the current frame's delay from the decoder.
     */
    private int frameDelay = 1000;
    /**
     * Starts at 1 so the first tick's wrap test leaves frameNo at 0 before the real count is read.
     */
    private int frameTotal = 1;
    private boolean focusedFill = true;
    private boolean normalFill = false;
    private boolean focusedBorder = true;
    private boolean normalBorder = false;
    private boolean filled = false;

    public final void setFrames(GifDecoder gifDecoder) {
        this.frames = gifDecoder;
    }

    /**
     * Copies id, offset, path, index and the same imageData array reference, and marks this icon
     * hidden, so update pads its bounds by 4. The source's decoded image is reused when present;
     * otherwise imageData is decoded whole, and a decode failure is ignored, leaving the current
     * image. A null source changes nothing.
     */
    public final void copyFrom(AnimatedIcon animatedIcon) {
        if (animatedIcon == null) {
            return;
        }
        this.id = animatedIcon.id;
        this.dataOffset = animatedIcon.dataOffset;
        this.imageData = animatedIcon.imageData;
        this.path = animatedIcon.path;
        this.imageIndex = animatedIcon.imageIndex;
        setHidden(true);
        if (animatedIcon.data != null) {
            setImage(animatedIcon.data);
            return;
        }
        try {
            if (this.imageData != null && this.imageData.length > 0) {
                setImage(ValueBox.decodeImage(this.imageData, 0, this.imageData.length));
            }
        } catch (Exception e) {
        }
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getLayer() {
        return this.layer;
    }

    public final byte[] getImageData() {
        return this.imageData;
    }

    /**
     * True when the right edge reaches the cursor area's right edge less getCursorState(); e.g. x
     * 10, width 50 gives 60, against area 0 + 70 - 5 = 65, so false.
     */
    public final boolean isFocusable() {
        return this.bounds.x + this.bounds.width >= (cursor.area.x + cursor.area.width) - getCursorState();
    }

    public final boolean isVisible() {
        return false;
    }

    /**
     * A hidden icon gets 4 extra pixels in each dimension, e.g. a 16x16 image gives 20x20 bounds.
     * clipBounds.width loses getCursorState() on every call, with or without an image.
     */
    public final void update() {
        if (this.data != null) {
            if (this.hidden) {
                this.bounds.width = this.imageSize.getWidth() + 4;
                this.bounds.height = this.imageSize.getHeight() + 4;
            } else {
                this.bounds.width = this.imageSize.getWidth();
                this.bounds.height = this.imageSize.getHeight();
            }
        }
        this.clipBounds.width -= getCursorState();
    }

    /**
     * A ValueBox is made even for a null image. The cursor is told only when the size actually
     * changed; e.g. cursorIndex 3 and flags 1 queue (3 << 8) | 1 = 769.
     */
    public final void setImage(Object image) {
        this.data = image;
        this.imageSize = new ValueBox(this.data);
        if (this.data != null && (this.imageSize.getWidth() != this.bounds.width || this.imageSize.getHeight() != this.bounds.height)) {
            this.bounds.width = this.imageSize.getWidth();
            this.bounds.height = this.imageSize.getHeight();
            if (this.cursor != null) {
                this.cursor.queueKey((this.cursorIndex << 8) | this.flags);
            }
        }
    }

    /**
     * Draws only when layer is below zero or no image is set. Bounds move by the scroll offsets
     * for the whole draw, and the offsets are kept for setSelected and release.
     */
    public final void paint(GraphicsWrapper graphicsWrapper, int scrollY, int scrollX) {
        if (this.layer < 0 || this.data == null) {
            this.scrollOffset = scrollY;
            this.scrollOffsetX = scrollX;
            this.bounds.y -= scrollY;
            this.bounds.x -= scrollX;
            // Row 4 of SharedTable supplies the fill colour (0 focused, 1 normal) and the border
            // colour (3 focused, 2 normal).
            WidgetDrawer.drawFrame(graphicsWrapper, this.bounds, this.selected ? this.focusedFill : this.normalFill, this.selected ? SharedTable.table[4][0] : SharedTable.table[4][1], this.selected ? this.focusedBorder : this.normalBorder, this.selected ? SharedTable.table[4][3] : SharedTable.table[4][2], true, this.filled, 0, this.clipBounds);
            if (this.data != null) {
                // An image larger than Screen.rowHeight in either dimension is drawn 2 pixels to the
                // right without the border style.
                if (this.bounds.height > Screen.rowHeight || this.bounds.width > Screen.rowHeight) {
                    this.bounds.x += 2;
                    WidgetDrawer.drawIcon(graphicsWrapper, this.data, this.bounds, 0, true, false, 0, this.clipBounds);
                    this.bounds.x -= 2;
                } else {
                    WidgetDrawer.drawIcon(graphicsWrapper, this.data, this.bounds, 36, true, this.selected ? this.focusedBorder : this.normalBorder, this.selected ? SharedTable.table[4][3] : SharedTable.table[4][2], this.clipBounds);
                }
            }
            if (this.tooltipBox != null) {
                Screen.setOverlay(this.tooltipBox);
            }
            // The press indicator shows for pointer holds of 0 to 15 frames; release starts the
            // animation past 15 and sets pointerFrames to -1, which stops this drawing.
            if (this.selected && Tracker.isInside(this.bounds) && Tracker.pointerFrames >= 0 && Tracker.pointerFrames <= 15) {
                WidgetDrawer.drawIndicator(graphicsWrapper, Tracker.pointerFrames, Tracker.lastX, Tracker.lastY);
            }
            if (this.animation != null) {
                Screen.setPopup(this.animation);
            }
            this.bounds.y += scrollY;
            this.bounds.x += scrollX;
            return;
        }
        this.skipCount++;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            this.tooltipBox = null;
            // The tooltip box is centred horizontally on the bottom edge, corrected by the last scroll
            // offset. Example: x 10, width 40 gives 30; y 100, height 20, offset 15 gives 105.
            this.tooltipBox = new Overlay(this.icon, this.bounds.x + (this.bounds.width / 2), (this.bounds.y + this.bounds.height) - this.scrollOffset, this.bounds.height, Screen.defaultFont, this.clipBounds, 2);
            return;
        }
        this.tooltipBox = null;
    }

    /**
     * The first tick reads the frame count and shows frame 0 through setImage; later ticks step
     * frameNo and wrap to 0 after the last frame.
     */
    public final void release() {
        if (System.currentTimeMillis() - this.lastFrameTime >= this.frameDelay) {
            this.lastFrameTime = System.currentTimeMillis();
            if (this.frames != null) {
                // With frameTotal 3, frameNo goes 1, 2, 0, 1 on successive ticks.
                if (this.frameNo < this.frameTotal - 1) {
                    this.frameNo++;
                } else {
                    this.frameNo = 0;
                }

                if (this.firstFrame) {
                    this.firstFrame = false;
                    this.frameTotal = this.frames.getFrameCount();

                    if (this.frameTotal > 0) {
                        this.setImage(this.frames.getFrame(0));
                    }
                } else if (!this.firstFrame && this.frameTotal > 0) {
                    // Swapping data directly skips setImage, so bounds are not resized and no key
                    // is queued on frame changes.
                    this.data = this.frames.getFrame(this.frameNo);
                    this.imageSize = new ValueBox(this.data);
                    this.frameDelay = this.frames.getFrameDelay(this.frameNo);
                }
            }
        }

        if (Screen.paused) {
            return;
        }

        // A true result from runAnimation ends the tick before any input is handled.
        if (runAnimation()) {
            return;
        }

        if (this.hidden && !Screen.isLoading() && Screen.touchEnabled && Tracker.hasEvent(Tracker.POINTER, 0) && Tracker.isInside(this.clipBounds)) {
            // Bounds move to screen position for hit tests. They are moved back around startAnimation
            // and handleInput, and restored at the end.
            this.bounds.y -= this.scrollOffset;

            if (Tracker.isInside(this.bounds)) {
                // Taking focus clears the cursor's list and adds this icon as its only entry.
                if (!this.selected && this.cursor != null) {
                    this.cursor.clear();
                    this.cursor.add(this);
                    this.selected = true;
                }

                // Clearing touchEnabled makes the guard above false for any icon checked after
                // this one until the flag is set again.
                Screen.touchEnabled = false;

                if (Tracker.pointerFrames > 15) {
                    this.bounds.y += this.scrollOffset;
                    startAnimation(Tracker.lastX, Tracker.lastY);
                    this.bounds.y -= this.scrollOffset;
                    Tracker.pointerFrames = -1;
                }
            }

            // A tap runs handleInput with bounds moved back to the scrolled position.
            if (Tracker.isTapped(this.bounds)) {
                this.bounds.y += this.scrollOffset;
                handleInput();
                this.bounds.y -= this.scrollOffset;
            }

            this.bounds.y += this.scrollOffset;
        }

        // Key masks 16 or 512 run handleInput and 16384 starts the animation with -1 coordinates;
        // all need selection and no loading screen.
        if (this.selected && !Screen.isLoading()) {
            if (Tracker.isPressed(16) || Tracker.isPressed(512)) {
                handleInput();
            } else if (Tracker.isPressed(16384)) {
                startAnimation(-1, -1);
            }
        }
    }

    /**
     * Starts the animation when the icon's "popm" parameter, trimmed, equals "1"; otherwise queues
     * this widget as pending when it has a url or a ">>" or "<<" caption, and does nothing else.
     */
    private void handleInput() {
        String tag;

        if ((tag = DriverRecord.extractParam(this.icon, "popm")) != null && tag.trim().compareTo("1") == 0) {
            startAnimation(-1, -1);
        } else {
            if (this.url != null || this.caption.equals(">>") || this.caption.equals("<<")) {
                EventQueue.setPendingWidget(this);
            }
        }
    }
}
