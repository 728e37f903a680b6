package unnamed;

import java.util.Vector;

/**
 * The page on screen. It holds the page's widgets in minY order, stacks them into rows (tab
 * widgets with rising x share a row), scrolls by keys and drag, runs every widget's release()
 * each frame and hosts the page's touch table at the bottom. Pages are built on the network
 * thread, updated on the engine thread and painted on the UI thread, hence the locks.
 */
public final class Form {
    public int flags;
    public TouchTable touchTable = null;
    /**
     * Set after a resize: the next update lays the form out again. Screen paints only the
     * loading box while it is set.
     */
    public boolean resized = false;
    public boolean needsRedraw = false;
    /**
     * Spec of the page, kept when history reduces the entry to it.
     */
    public String pageSpec = null;
    /**
     * Pending asynchronous responses.
     */
    public int pendingResponses = 0;
    private Vector widgets = new Vector();
    private boolean pending = true;
    private Rect view = new Rect();
    private int scrollY = 0;
    private int contentHeight = 0;
    private boolean dragging = false;
    private int dragBase = 0;
    private int layoutWidth = 0;
    private int layoutHeight = 0;

    public Form(String title, ValueBox icon, int flags) {
        this.flags = flags;
    }

    public final void setTouchTable(TouchTable touchTable) {
        this.touchTable = touchTable;
        pending = true;
    }

    /**
     * Inserts after every widget whose minY is not greater, so equal values keep the order of
     * the calls.
     */
    public final synchronized void addWidget(BaseWidget widget) {
        int i = widgets.size();
        while (i > 0 && ((BaseWidget) widgets.elementAt(i - 1)).minY > widget.minY) {
            i--;
        }
        widgets.insertElementAt(widget, i);
        pending = true;
    }

    public final int getItemCount() {
        return widgets.size();
    }

    /**
     * Nothing closes an F1 form; a new page replaces it.
     */
    public final boolean isFinished() {
        return false;
    }

    public final int getActiveIndex() {
        return 0;
    }

    /**
     * Records the screen size the form was laid out for.
     */
    public final void capture() {
        layoutWidth = Screen.screenWidth;
        layoutHeight = Screen.screenHeight;
    }

    public final int getLayoutWidth() {
        return layoutWidth;
    }

    public final int getLayoutHeight() {
        return layoutHeight;
    }

    /**
     * Makes the form current again; a drag of its last visit is dropped.
     */
    public final void restore(int how) {
        dragging = false;
    }

    /**
     * Widgets measure themselves in update(). A widget whose x is not positive starts the row
     * at x 0; one right of the previous widget that does not claim a whole row joins its row.
     * Each row's widgets are aligned to its bottom. A widget without a width takes the view's.
     */
    private void layout() {
        if (touchTable != null) {
            touchTable.update();
        }
        view.set(0, 0, Screen.screenWidth, touchTable != null ? touchTable.bounds.y : Screen.screenHeight);
        int rowTop = 0;
        int rowHeight = 0;
        int rowStart = 0;
        int previousX = 0;
        for (int i = 0; i < widgets.size(); i++) {
            BaseWidget widget = (BaseWidget) widgets.elementAt(i);
            widget.update();
            int x = widget.bounds.x;
            if (!(previousX > 0 && x > previousX && !widget.isVisible())) {
                alignRow(rowStart, i, rowTop, rowHeight);
                rowTop += rowHeight;
                rowHeight = 0;
                rowStart = i;
            }
            widget.bounds.x = x > 0 ? x : 0;
            widget.bounds.y = rowTop;
            if (widget.bounds.width <= 0) {
                widget.bounds.width = view.width;
            }
            if (widget.bounds.height > rowHeight) {
                rowHeight = widget.bounds.height;
            }
            widget.setClipBounds(view);
            previousX = x;
        }
        alignRow(rowStart, widgets.size(), rowTop, rowHeight);
        contentHeight = rowTop + rowHeight;
        scrollTo(scrollY);
    }

    private void alignRow(int from, int to, int rowTop, int rowHeight) {
        for (int i = from; i < to; i++) {
            BaseWidget widget = (BaseWidget) widgets.elementAt(i);
            widget.bounds.y = rowTop + rowHeight - widget.bounds.height;
        }
    }

    private void scrollTo(int y) {
        int max = contentHeight - view.height;
        if (y > max) {
            y = max;
        }
        scrollY = y < 0 ? 0 : y;
    }

    public final synchronized void update() {
        if (pending || resized || needsRedraw) {
            layout();
            pending = false;
            resized = false;
            needsRedraw = false;
        }
        if (!Screen.isLoading()) {
            if (Tracker.isPressed(2 | 4096 | 8 | 1024) || Tracker.isRepeating(2 | 4096 | 8 | 1024, 5)) {
                moveFocus(true);
            } else if (Tracker.isPressed(1 | 64 | 4 | 256) || Tracker.isRepeating(1 | 64 | 4 | 256, 5)) {
                moveFocus(false);
            }
        }
        if (Tracker.hasEvent(Tracker.POINTER, 0) && Tracker.startedWithin(view)) {
            if (Tracker.isPressed(Tracker.POINTER)) {
                dragging = false;
                dragBase = scrollY;
            }
            int dy = Tracker.lastY - Tracker.startY;
            if (dragging || dy > 10 || dy < -10) {
                dragging = true;
                scrollTo(dragBase - dy);
            }
            // A drag is not a tap for the widgets below.
            if (Tracker.isReleased(Tracker.POINTER) && dragging) {
                dragging = false;
                Tracker.consume();
            }
        }
        // Taps and FIRE are handled by the widgets themselves.
        for (int i = 0; i < widgets.size(); i++) {
            BaseWidget widget = (BaseWidget) widgets.elementAt(i);
            widget.scrollOffset = scrollY;
            widget.release();
        }
        if (touchTable != null) {
            touchTable.release();
        }
    }

    /**
     * Selects the next or previous widget that has an event code and scrolls it fully into view.
     * Without a selection the search starts at the view. With none in that direction the view
     * scrolls by a quarter.
     */
    private void moveFocus(boolean forward) {
        int current = -1;
        for (int i = 0; i < widgets.size(); i++) {
            BaseWidget widget = (BaseWidget) widgets.elementAt(i);
            if (widget.selected && widget.eventCode > 0) {
                current = i;
                break;
            }
        }
        BaseWidget target = null;
        int step = forward ? 1 : -1;
        int i = current >= 0 ? current + step : (forward ? 0 : widgets.size() - 1);
        for (; i >= 0 && i < widgets.size(); i += step) {
            BaseWidget widget = (BaseWidget) widgets.elementAt(i);
            if (widget.eventCode <= 0) {
                continue;
            }
            if (current < 0 && (forward ? widget.bounds.y < scrollY : widget.bounds.y + widget.bounds.height > scrollY + view.height)) {
                continue;
            }
            target = widget;
            break;
        }
        if (target == null) {
            scrollTo(scrollY + step * (view.height >> 2));
            return;
        }
        if (current >= 0) {
            ((BaseWidget) widgets.elementAt(current)).setSelected(false);
        }
        target.setSelected(true);
        if (target.bounds.y + target.bounds.height > scrollY + view.height) {
            scrollTo(target.bounds.y + target.bounds.height - view.height);
        }
        if (target.bounds.y < scrollY) {
            scrollTo(target.bounds.y);
        }
    }

    /**
     * Draws the widgets that overlap the view, then the touch table.
     */
    public final synchronized void paint(GraphicsWrapper g) {
        if (!pending) {
            for (int i = 0; i < widgets.size(); i++) {
                BaseWidget widget = (BaseWidget) widgets.elementAt(i);
                if (widget.bounds.y < scrollY + view.height && widget.bounds.y + widget.bounds.height > scrollY) {
                    widget.paint(g, scrollY, 0);
                }
            }
        }
        if (touchTable != null) {
            touchTable.paint(g, 0, 0);
        }
    }
}
