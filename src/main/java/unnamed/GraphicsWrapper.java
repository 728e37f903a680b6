package unnamed;

/**
 * Forwards drawing calls for one target to a single backend, created once at class load and shared
 * by all instances. Several method names differ from the backend call they make.
 */
public final class GraphicsWrapper {
    private Object target;
    private static GraphicsAdapter backend;

    static {
        GraphicsAdapter adapter = ThemeFactory.createLookAndFeel();
        backend = adapter;
    }

    public GraphicsWrapper(Object target) {
        this.target = target;
    }

    public final void setColor(int color) {
        backend.setColor2(target, color);
    }

    public final void setColorRgb(int red, int green, int blue) {
        backend.setColorRgb(target, red, green, blue);
    }

    public final void setFont(Object obj) {
        backend.setFont2(target, obj);
    }

    /**
     * Passes the three x, y pairs to backend.fillTriangle.
     */
    public final void setMargins(int x1, int y1, int x2, int y2, int x3, int y3) {
        backend.fillTriangle(target, x1, y1, x2, y2, x3, y3);
    }

    /**
     * Returns backend.getClipX2. The next three methods return getClipY2, getClipWidth2 and
     * getClipHeight2 in turn.
     */
    public final int getMode() {
        return backend.getClipX2(target);
    }

    public final int getWidth() {
        return backend.getClipY2(target);
    }

    public final int getHeight() {
        return backend.getClipWidth2(target);
    }

    public final int getDepth() {
        return backend.getClipHeight2(target);
    }

    public final void setRect(int x, int y, int width, int height) {
        backend.setClip2(target, x, y, width, height);
    }

    /**
     * Calls drawLine2. Below, drawRect calls fillRect2 and drawLine calls drawRect2.
     */
    public final void fillRect(int x1, int y1, int x2, int y2) {
        backend.drawLine2(target, x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int width, int height) {
        backend.fillRect2(target, x, y, width, height);
    }

    public final void drawLine(int x, int y, int width, int height) {
        backend.drawRect2(target, x, y, width, height);
    }

    /**
     * Calls drawRoundRect2; drawArea below calls fillRoundRect2.
     */
    public final void fillArea(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        backend.drawRoundRect2(target, x, y, width, height, arcWidth, arcHeight);
    }

    public final void drawArea(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        backend.fillRoundRect2(target, x, y, width, height, arcWidth, arcHeight);
    }

    public final void drawText(String s, int x, int y) {
        backend.drawString2(target, s, x, y);
    }

    public final void drawImage(Object obj, int x, int y) {
        // A null image is skipped without any backend call.
        if (obj == null) {
            return;
        }
        backend.drawImage2(target, obj, x, y);
    }
}
