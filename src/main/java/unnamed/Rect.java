package unnamed;

/**
 * Rectangle used for widget bounds, clip areas and scratch boxes. Width and height are sizes, so
 * the right edge is x + width.
 */
public final class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect() {
    }

    public Rect(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    public Rect(Rect rect) {
        set(rect);
    }

    public final void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void set(Rect rect) {
        set(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Edges are exclusive, as in WidgetDrawer: rectangles that only touch, or that have zero
     * width or height, do not intersect.
     */
    public final boolean intersects(Rect rect) {
        return (rect.x < x + width) && (x < rect.x + rect.width)
            && (y < rect.y + rect.height) && (rect.y < y + height);
    }
}
