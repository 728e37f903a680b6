/*
 * Draws a table row as a frame plus one of two icons, chosen by the highlighted state. The row is
 * never focusable and always reports itself invisible; update and release do nothing.
 */
package unnamed;

public final class TimingRow extends BaseWidget {

    private boolean highlighted;

    public final void update() {
    }

    public final void setSelected(boolean flag) {
        selected = flag;
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    public final boolean isVisible() {
        return false;
    }

    /**
     * Ignores the argument and returns the shared bounds object itself.
     */
    public final Rect getPosition(int i) {
        return bounds;
    }

    public final void setHighlighted(boolean flag) {
        highlighted = flag;
    }

    public final boolean isFocusable() {
        return false;
    }

    /**
     * Shifts bounds by the offsets only for drawing, and moves the icon down 3. Both changes are
     * undone afterwards, so bounds are unchanged between calls. cx is stored in scrollOffset and
     * cy in scrollOffsetX.
     */
    public final void paint(GraphicsWrapper g, int cx, int cy) {
        scrollOffset = cx;
        scrollOffsetX = cy;
        bounds.x -= cx;
        bounds.y -= cy;
        WidgetDrawer.drawFrame(g, bounds, selected, SharedTable.table[12][0], selected, SharedTable.table[12][1], true, false, 1, clipBounds);
        bounds.y += 3;
        // The highlighted state selects asset 2019 instead of 2018; every other drawing argument
        // is the same.
        if(highlighted) {
            WidgetDrawer.drawIcon(g, AssetLoader.getAsset(2019), bounds, 33, true, selected, SharedTable.table[12][1], clipBounds);
        } else {
            WidgetDrawer.drawIcon(g, AssetLoader.getAsset(2018), bounds, 33, true, selected, SharedTable.table[12][1], clipBounds);
        }
        bounds.y -= 3;
        bounds.x += cx;
        bounds.y += cy;
    }

    public final void release() {
    }
}
