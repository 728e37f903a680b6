package unnamed;

/**
 * Menu row widget. It sizes itself from its content box and draws its MenuItem labels in one of
 * two styles.
 */
public final class MenuEntry extends BaseWidget {
    private Object content = null;
    private MenuItem[] menuItems;
    private boolean expanded = false;
    private boolean dirty = false;
    private int blinkCounter = 0;
    private int blinkLimit = 6;
    private int hoverCount = 0;
    private int minWidth = 0;
    private int padding = 0;
    private int style = 0;
    private int originX = 0;
    private int spacing = 0;
    private boolean countdownShown = false;
    private Rect rect = new Rect();

    /**
     * Values of zero or below are ignored, so once a width floor is set it can be changed but
     * never cleared back to 0.
     */
    public final void setMinWidth(int value) {
        if (value > 0) {
            minWidth = value;
        }
    }

    public final void setPadding(int value) {
        if (value > 0) {
            padding = value;
        }
    }

    /**
     * Only positive styles are taken. Style 1 draws menuItems[0] alone, style 2 passes the whole
     * array, and any other value only sets the frame rect.
     */
    public final void setStyle(int value) {
        if (value > 0) {
            style = value;
        }
    }

    /**
     * Used as the x origin in updateLayout. 0 means unset and leaves x parked at -10000.
     */
    public final void setOriginX(int value) {
        originX = value;
    }

    public final void setCountdownVisible(boolean visible) {
        countdownShown = visible;
        // Needs a menuItems array with at least five slots. paint calls this on every frame while
        // countdownShown is set, so the countdown text is rebuilt each frame. Hiding empties the
        // slot.
        menuItems[4] = visible ? new MenuItem(owner.app.navigator.calendar.getCountdown().getCountdownText(), 150, 100, 16777215, Screen.smallFont) : null;
    }

    public final void setExpanded(boolean value) {
        expanded = value;
    }

    public MenuEntry(BasePage owner, String text, Object content, MenuItem[] menuItems, String url, String tooltip, Object font) {
        this.owner = owner;
        this.text = text;
        this.content = content;
        this.menuItems = menuItems;
        this.tooltip = tooltip;

        if (font != null) {
            rawFont = font;
        }

        fontMetrics = new ObjectHolder(rawFont);
        zone = 2;
        updateLayout();
        setFocusFlags(2, this.tooltip != null);
        setHidden(true);
    }

    /**
     * Size is the content box plus 1 px on each side, with height kept at or above row height
     * plus padding. A 40x10 box with rowHeight 20 and padding 4 gives w 42 and h 24.
     */
    private void updateLayout() {
        int w = 0;
        int h = 0;
        ValueBox box = new ValueBox(content);
        int totalHeight;
        if (content != null) {
            w = box.getWidth() + 2;
            totalHeight = box.getHeight() + 2;
            if (totalHeight < Screen.rowHeight + padding) {
                totalHeight = Screen.rowHeight + padding;
            }

            h = totalHeight;
        } else {
            if (content != null) {
                w = box.getWidth() + 2;
                totalHeight = box.getHeight() + 2;
                if (totalHeight < Screen.rowHeight + padding) {
                    totalHeight = Screen.rowHeight + padding;
                }

                h = totalHeight;
            }
        }

        // Expanded entries get a width floor: minWidth if set, otherwise two thirds of the cursor
        // clip. A clip width of 240 gives 160, plus 6 px of height.
        if (expanded) {
            if (minWidth > 0) {
                if (w < minWidth) {
                    w = minWidth;
                }
            } else {
                // at least two thirds of the cursor's visible width
                if (w < (cursor.clipArea.width << 1) / 3) {
                    w = (cursor.clipArea.width << 1) / 3;
                }

                h += 6;
            }
        }

        // y always starts at -10000, off screen, until the owner positions the entry.
        bounds.set(originX != 0 ? originX : -10000, 
                  -10000, w, h);
    }

    public final boolean isInside(boolean checkVisibility) {
        return canSelect();
    }

    public final boolean isFocusable() {
        if (expanded) {
            return true;
        } else {
            // When not expanded, the entry is focusable if its right edge reaches the cursor's
            // right edge less the bottom margin, or if it shows content only and is taller than
            // the row height.
            if (bounds.x + bounds.width >= cursor.area.x + cursor.area.width - getMarginBottom()) {
                return true;
            }

            if (menuItems == null && content != null && bounds.height > Screen.rowHeight) {
                return true;
            }

            return false;
        }
    }

    public final boolean isVisible() {
        if (expanded) {
            return true;
        } else {
            return false;
        }
    }

    public final void update() {
        updateLayout();
        // Bottom-aligns the entry in its slot. alignHeight 30 with height 24 moves y down by 6.
        if (alignHeight > bounds.height) {
            bounds.y = bounds.y + alignHeight - bounds.height;
        }

    }

    public final void paint(GraphicsWrapper g, int scrollY, int scrollX) {
        int[][] colors = SharedTable.table;
        // dirty clears on the seventh paint after being set (counter 0 to 6, then reset). Until
        // then release ignores keys.
        if (dirty) {
            if (blinkCounter < blinkLimit) {
                ++blinkCounter;
            } else {
                blinkCounter = 0;
                dirty = false;
            }
        }

        scrollOffset = scrollY;
        scrollOffsetX = scrollX;
        // Both shifts are undone below, so bounds stay unscrolled between frames.
        bounds.y -= scrollY;
        bounds.x -= scrollX;
        if (countdownShown) {
            setCountdownVisible(true);
        }

        if (style == 2) {
            rect.set(bounds.x, 
                bounds.y, bounds.width, 
                bounds.height);
            WidgetDrawer.drawItems(g, content, menuItems, rect, 9, 
                selected, colors[2][3], clipBounds);
        } else if (style == 1) {
            rect.set(bounds.x, 
                bounds.y, bounds.width, 
                bounds.height);
            WidgetDrawer.drawItem(g, fontMetrics, content, menuItems[0], 
                rect, 9, selected, colors[2][3], clipBounds);
        } else {
            // When expanded, the entry is centred in the clip, less 4 px: clip x 0, width 240 and
            // bounds width 160 give x 36. The rect is inset 1 px top and bottom.
            rect.set(expanded ? clipBounds.x + (clipBounds.width - bounds.width >> 1) - 4 : 
                bounds.x, bounds.y + 1, bounds.width, 
                                   bounds.height - 2);
        }

        bounds.y += scrollY;
        bounds.x += scrollX;
    }

    public final void release() {
        // No touch or key input is handled while paused.
        if (Screen.paused) {
            return;
        }

        if (!Screen.isLoading() && Screen.touchEnabled && Tracker.hasEvent(Tracker.POINTER, 0) && Tracker.isInside(clipBounds)) {
            // hit-test against the scrolled position
            bounds.y -= scrollOffset;
            // The frame copy is taken while bounds are shifted, so later hit tests use the
            // scrolled position.
            Rect frame = new Rect(bounds);
            // A press inside makes this the cursor's only entry. Clearing Screen.touchEnabled stops
            // other widgets from also taking this event.
            if (Tracker.isInside(frame)) {
                if (!selected && cursor != null) {
                    cursor.clear();
                    cursor.add(this);
                    selected = true;
                    dirty = false;
                }

                Screen.touchEnabled = false;
            } else {
                selected = false;
            }

            // A tap selects the entry and consumes the touch. dirty blocks a repeat selection by
            // key until paint clears it.
            if (Tracker.isTapped(frame)) {
                dirty = true;
                EventQueue.setPendingWidget(this);
                Tracker.consume();
            }
            bounds.y += scrollOffset;
        }

        // Keys 16 and 512 activate the selected entry, but only when no selection is already
        // pending.
        if (selected && !Screen.isLoading() && !dirty) {
            if (Tracker.isPressed(16) || Tracker.isPressed(512)) {
                dirty = true;
                EventQueue.setPendingWidget(this);
            }

        }
    }
}
