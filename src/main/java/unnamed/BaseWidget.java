/*
 * Abstract base for on-screen widgets. It holds layout rectangles, scroll offsets, event codes and
 * display text, and leaves painting, updating and release to subclasses. Selection and animation
 * tests shift the bounds up by scrollOffset and compare them with clipBounds, so both rectangles
 * must be set before canSelect, canDeselect or startAnimation give useful answers. An attached
 * cursor supplies the selector that startAnimation uses and receives focus changes. runAnimation
 * then advances that animation on each call and, when it ends, queues its event together with this
 * widget in EventQueue.
 */
package unnamed;

public abstract class BaseWidget
{
    public BasePage owner;
    public GameState cursor;
    /**
     * Stays -1 until attachCursor sets it; it is the item index handed to the cursor for focus
     * changes and for the selector lookup.
     */
    public int cursorIndex;
    public Form focus;
    public String text;
    public Object data;
    public String label;
    public String subtitle;
    public String icon;
    public String url;
    public Animation animation;
    /**
     * Looked up from the cursor on the first startAnimation that finds one, then kept, so a later
     * change of zone or cursor does not replace it.
     */
    private ItemSelector selector;
    private boolean pressed;
    public int flags;
    /**
     * minX and minY start at -1 and are set only together with flags, through setPosition.
     */
    public int minX;
    public int minY;
    /**
     * Set together with eventParam through setEventCode; pages switch on this code in
     * handleMenuEvent, and -1 means none has been set.
     */
    public int eventCode;
    public int eventParam;
    public int zone;
    protected int paddingX;
    protected int paddingY;
    /**
     * Layout rectangle in content coordinates; the visibility tests subtract scrollOffset from its
     * y before comparing it with clipBounds.
     */
    public Rect bounds;
    public Rect clipBounds;
    protected int offsetX;
    protected int offsetY;
    protected int marginX;
    protected int marginY;
    protected Object rawFont;
    /**
     * Null after construction, so getWidth on a widget without data needs this assigned first.
     */
    public ObjectHolder fontMetrics;
    protected int index;
    protected boolean selected;
    protected boolean hidden;
    public int scrollOffset;
    public int scrollOffsetX;
    public boolean enabled;
    private boolean dirty;
    public String tooltip;
    public int alignHeight;
    private int focusFlags;
    
    public abstract void paint(final GraphicsWrapper graphics, final int scrollY, final int scrollX);
    
    public abstract void update();
    
    public abstract void release();
    
    public abstract boolean isFocusable();
    
    public abstract boolean isVisible();
    
    public BaseWidget() {
        this.cursor = null;
        this.cursorIndex = -1;
        this.focus = null;
        this.text = null;
        this.data = null;
        this.label = null;
        this.subtitle = null;
        this.icon = null;
        this.url = null;
        this.animation = null;
        this.selector = null;
        this.pressed = false;
        this.flags = 0;
        this.minX = -1;
        this.minY = -1;
        this.eventCode = -1;
        this.eventParam = -1;
        this.zone = -1;
        this.paddingX = 0;
        this.paddingY = 0;
        this.bounds = new Rect();
        this.clipBounds = new Rect();
        this.offsetX = 0;
        this.offsetY = 0;
        this.marginX = 0;
        this.marginY = 0;
        this.rawFont = Screen.defaultFont;
        this.fontMetrics = null;
        this.index = -1;
        this.selected = false;
        this.hidden = false;
        this.scrollOffset = 0;
        this.enabled = false;
        this.dirty = false;
    }
    
    public final void setPosition(final int flags, final int minX, final int minY) {
        this.flags = flags;
        this.minX = minX;
        this.minY = minY;
    }
    
    public void setZone(final int zone) {
        this.zone = zone;
    }
    
    public final void setBounds(final Rect rect) {
        this.bounds.set(rect);
    }
    
    public final void setBounds(final int x, final int y, final int width, final int height) {
        this.bounds.set(x, y, width, height);
    }
    
    // Only the size is taken; the clip area always starts at the origin
    public final void setClipBounds(final int x, final int y, final int width, final int height) {
        this.clipBounds.set(0, 0, width, height);
    }
    
    public final void setClipBounds(final Rect rect) {
        this.clipBounds.set(rect);
    }
    
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }
    
    /**
     * When entering is true the widget must pass canSelect, otherwise canDeselect; success marks
     * it selected in both cases, and failure leaves selected unchanged.
     */
    public boolean handleInput(final int action, final boolean entering, final Rect area) {
        if (!entering) {
            if (!this.canDeselect()) {
                return false;
            }
        }
        else if (!this.canSelect()) {
            return false;
        }
        this.selected = true;
        return true;
    }
    
    /**
     * Example: with bounds.y 120, height 30 and scrollOffset 100, the tested rectangle spans y 20
     * to 50, and WidgetDrawer.containsVertically checks it against clipBounds.
     */
    public boolean canSelect() {
        return WidgetDrawer.containsVertically(new Rect(this.bounds.x, this.bounds.y - this.scrollOffset, this.bounds.width, this.bounds.height), this.clipBounds);
    }
    
    /**
     * Builds the same scrolled rectangle as canSelect but passes it to
     * WidgetDrawer.overlapsVertically instead.
     */
    public boolean canDeselect() {
        return WidgetDrawer.overlapsVertically(new Rect(this.bounds.x, this.bounds.y - this.scrollOffset, this.bounds.width, this.bounds.height), this.clipBounds);
    }
    
    public boolean isInside(final boolean whole) {
        return this.canDeselect();
    }
    
    public final void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }
    
    public final boolean isHidden() {
        return this.hidden;
    }
    
    public final void attachCursor(final GameState cursor, final int cursorIndex) {
        this.cursor = cursor;
        this.cursorIndex = cursorIndex;
    }
    
    /**
     * Returns 0 when there is no cursor or the cursor is inactive, otherwise CursorState.ACTIVE.
     */
    public final int getCursorState() {
        if (this.cursor == null) {
            return 0;
        }
        return this.cursor.active ? CursorState.ACTIVE : 0;
    }
    
    public final void setFocused(final boolean focused) {
        // Does nothing until attachCursor has given the widget a cursor.
        if (this.cursor != null) {
            this.cursor.setItemFocus(this.cursorIndex, focused);
        }
    }
    
    // Advances the running animation; once finished, dispatches its event and this widget
    public final boolean runAnimation() {
        // Returns true on every call while an animation is held, including the call on which it
        // finishes, and requests a repaint each time; it returns false once the field is null.
        if (this.animation != null) {
            this.animation.advance();
            if (this.animation.isFinished()) {
                final GameEvent event = this.animation.getEvent();
                if (event != null) {
                    EventQueue.setPendingEvent(event);
                    EventQueue.setPendingWidget(this);
                }
                // Cleared before focus is dropped, so the next call returns false and does not
                // dispatch the event again.
                this.animation = null;
                this.setFocused(false);
            }
            GameState.repaintRequested = true;
            return true;
        }
        return false;
    }
    
    public final void setEventCode(final int eventCode, final int eventParam) {
        this.eventCode = eventCode;
        this.eventParam = eventParam;
    }
    
    // Starts the selection animation at the given point, or at the widget's centre for negative values
    public final void startAnimation(final int x, final int y) {
        // The animation starts only when the scrolled rectangle intersects clipBounds, so a widget
        // scrolled fully out of view gets none.
        final Rect rect = new Rect(this.bounds.x, this.bounds.y - this.scrollOffset, this.bounds.width, this.bounds.height);
        if (!rect.intersects(this.clipBounds)) {
            return;
        }
        if (this.cursor != null) {
            if (this.selector == null) {
                this.selector = this.cursor.findSelector(this.cursorIndex, this.zone);
            }
            if (this.selector != null) {
                // Negative coordinates pick the centre. A rectangle at x 10 with width 51 gives 10
                // + 25 = 35, because the shift halves the width and drops the remainder.
                this.animation = new Animation(this.selector, 0, (x < 0) ? (rect.x + (rect.width >> 1)) : x, (y < 0) ? (rect.y + (rect.height >> 1)) : y, this.clipBounds, 2, 0, 0, 0, -1, 32);
                this.setFocused(true);
            }
        }
    }
    
    public Rect getItemBounds(final int index) {
        return this.bounds;
    }
    
    // Lower 16 bits of the flags; all bits set means none
    public final int getFlagsLow() {
        // Example: flags 0x00020005 gives 5 here and 2 from getFlagsHigh, while flags 0x0003FFFF
        // gives -1 here.
        if ((this.flags & 0xFFFF) == 0xFFFF) {
            return -1;
        }
        return this.flags & 0xFFFF;
    }
    
    public final int getFlagsHigh() {
        // Shifting before masking keeps the result in 0 to 65535 even for negative flags, because
        // the sign bits that fill in are masked away; flags -1 gives 65535.
        return this.flags >> 16 & 0xFFFF;
    }
    
    /**
     * Width of the tab label in the widget font; a widget with data uses the fixed item height.
     */
    public int getWidth() {
        return this.data != null ? GameState.ITEM_HEIGHT : this.fontMetrics.stringWidth(this.label);
    }
    
    // Sets or clears the given focus flag bits
    public final void setFocusFlags(final int mask, final boolean set) {
        if (set) {
            this.focusFlags |= mask;
        }
        else {
            this.focusFlags &= ~mask;
        }
    }
    
    public int getMarginBottom() {
        return this.marginY;
    }
}
