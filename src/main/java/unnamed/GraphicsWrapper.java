/*
 * Passes every color, font, clip and drawing call to the shared backend with the wrapped target
 * added as the first argument, so one backend serves any number of targets. The clip getters
 * return whatever the backend reports for that target, and nothing is cached here. drawImage is
 * the one call that filters its input.
 */
package unnamed;

/**
 * Forwards drawing calls for one target to a single backend, created once at class load and shared
 * by all instances.
 */
public final class GraphicsWrapper {
    private Object target;
    /**
     * Assigned only in the static block below, so it is fixed for the life of the class and shared
     * by all instances.
     */
    private static GraphicsAdapter backend;

    static {
        // Runs once when the class initializes; if createLookAndFeel throws, class initialization
        // fails and no instance can be created.
        backend = ThemeFactory.createLookAndFeel();
    }

    public GraphicsWrapper(Object target) {
        // Stored without a null check and never changed afterwards.
        this.target = target;
    }

    public final void setColor(int color) {
        backend.setColor(target, color);
    }

    public final void setColorRgb(int red, int green, int blue) {
        backend.setColorRgb(target, red, green, blue);
    }

    public final void setFont(Object font) {
        backend.setFont(target, font);
    }

    public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        backend.fillTriangle(target, x1, y1, x2, y2, x3, y3);
    }

    public final int getClipX() {
        return backend.getClipX(target);
    }

    public final int getClipY() {
        return backend.getClipY(target);
    }

    public final int getClipWidth() {
        return backend.getClipWidth(target);
    }

    public final int getClipHeight() {
        return backend.getClipHeight(target);
    }

    public final void setClip(int x, int y, int width, int height) {
        backend.setClip(target, x, y, width, height);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        backend.drawLine(target, x1, y1, x2, y2);
    }

    public final void fillRect(int x, int y, int width, int height) {
        backend.fillRect(target, x, y, width, height);
    }

    public final void drawRect(int x, int y, int width, int height) {
        backend.drawRect(target, x, y, width, height);
    }

    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        backend.drawRoundRect(target, x, y, width, height, arcWidth, arcHeight);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        backend.fillRoundRect(target, x, y, width, height, arcWidth, arcHeight);
    }

    public final void drawString(String s, int x, int y) {
        backend.drawString(target, s, x, y);
    }

    public final void drawImage(Object image, int x, int y) {
        // A null image returns here before reaching the backend.
        if (image == null) {
            return;
        }
        backend.drawImage(target, image, x, y);
    }
}
