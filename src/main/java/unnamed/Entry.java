/*
 * Answers page queries for one wrapped BaseWidget: height, priority, item rectangles, flag
 * matching and drawing are read from that widget and fall back to 0, null or false when it is
 * null, while the other queries return fixed values. The order, group, selected and highlighted
 * fields are plain state set through setters or directly.
 */
package unnamed;

/**
 * One page of a PageSwitcher group: it wraps the widget it was made for and answers the
 * switcher's queries from that. Nothing creates a PageSwitcher in the F1 flow, so these stay
 * plain.
 */
public final class Entry {
    private PageSwitcher switcher;
    private BaseWidget widget;
    public int order;
    public int group;
    public boolean selected;
    private boolean highlighted;

    public Entry(PageSwitcher switcher, BaseWidget widget) {
        this.switcher = switcher;
        this.widget = widget;
    }

    public final BaseWidget getWidget() {
        return widget;
    }

    /**
     * Replacing the widget also changes what getTarget, getHeight, getPriority, getRect,
     * matchesFlags and draw use, since they all read this field on each call.
     */
    public final void setWidget(BaseWidget widget) {
        this.widget = widget;
    }

    public final BaseWidget getTarget() {
        return widget;
    }

    public final boolean acceptEvent(BaseWidget event) {
        return true;
    }

    public final boolean offer(BaseWidget item, int groupID) {
        return false;
    }

    /**
     * False without a widget, so an empty entry never matches; otherwise an exact comparison of
     * the widget's high flags.
     */
    public final boolean matchesFlags(int flagsHigh, boolean remove) {
        return widget != null && widget.getFlagsHigh() == flagsHigh;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setOrder(int index) {
        order = index;
    }

    public final void reset() {
    }

    public final void refresh() {
    }

    public final void prepare() {
    }

    /**
     * Clears only the highlight; selected and order stay as they are.
     */
    public final void cancel() {
        highlighted = false;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final void select() {
    }

    public final boolean select(boolean updateClock) {
        return false;
    }

    public final boolean deselect(boolean updateClock) {
        return false;
    }

    public final boolean isLast() {
        return false;
    }

    public final boolean isReady() {
        return true;
    }

    public final boolean isVisible() {
        return false;
    }

    public final boolean canScroll() {
        return false;
    }

    public final boolean isPending() {
        return false;
    }

    public final boolean moveFocus(boolean state) {
        return false;
    }

    public final boolean scrollItem(boolean direction) {
        return false;
    }

    public final boolean handleSwipe(int type, boolean ready, Rect area) {
        return false;
    }

    /**
     * The widget's flags field, read fresh on each call, or 0 without a widget.
     */
    public final int getPriority() {
        return widget != null ? widget.flags : 0;
    }

    /**
     * Height of the page header.
     */
    public final int getHeaderHeight() {
        return 0;
    }

    public final int getHeight() {
        return widget != null ? widget.bounds.height : 0;
    }

    /**
     * Non-null blocks the switcher's keys.
     */
    public final Object getMarker() {
        return null;
    }

    public final Rect getRect(int index) {
        // Delegates to the widget's getItemBounds for the given index, or null without a widget.
        return widget != null ? widget.getItemBounds(index) : null;
    }

    public final ItemSelector getDecoration() {
        return null;
    }

    public final ItemSelector getItemSelector(int flags) {
        return null;
    }

    /**
     * windowY and windowX go to widget.paint in its own order, vertical offset first, as
     * Form.paint passes scrollY then 0; nothing is drawn without a widget.
     */
    public final void draw(GraphicsWrapper g, int windowY, int windowX) {
        if (widget != null) {
            widget.paint(g, windowY, windowX);
        }
    }
}
