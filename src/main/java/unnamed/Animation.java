package unnamed;

/**
 * Popup menu that grows from the touch point, started by BaseWidget.startAnimation. No widget reaches
 * that call as the code stands, so it only grows a box by step pixels per frame up to size and
 * then finishes without choosing an item.
 */
public final class Animation {
    public boolean needsLayout = false;
    private int x;
    private int y;
    private Rect clip;
    private int step;
    private int size;
    private int current = 0;
    private Rect rect = new Rect();

    public Animation(ItemSelector menu, int mode, int x, int y, Rect clip, int step, int a, int b, int c, int selected, int size) {
        this.x = x;
        this.y = y;
        this.clip = clip;
        this.step = step;
        this.size = size;
    }

    public final void advance() {
        current += step;
        if (current > size) {
            current = size;
        }
    }

    public final boolean isFinished() {
        return current >= size;
    }

    /**
     * The chosen item, or null when none was chosen.
     */
    public final GameEvent getEvent() {
        return null;
    }

    public final void paint(GraphicsWrapper g) {
        rect.set(x - (current >> 1), y - (current >> 1), current, current);
        WidgetDrawer.drawFrame(g, rect, true, 15132390, true, 0, true, false, 0, clip);
    }
}
