package unnamed;

/**
 * One cell of a row: a text or an image at an offset inside the row, with its text colour and
 * font. WidgetDrawer wraps the font in an ObjectHolder when it draws, so the raw font is kept
 * here and a font given inside an ObjectHolder is unwrapped.
 */
public final class MenuItem {
    private Object value;
    private int x;
    private int y;
    private int color;
    private Object font;

    public MenuItem(Object value, int x, int y, int color, Object font) {
        this.value = value;
        this.x = x;
        this.y = y;
        this.color = color;
        this.font = font instanceof ObjectHolder ? ((ObjectHolder) font).getValue() : font;
    }

    /**
     * A String is drawn as text, any other object as an image, and null is skipped.
     */
    public final Object getValue() {
        return this.value;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    /**
     * The text colour as 0xRRGGBB.
     */
    public final int getColor() {
        return this.color;
    }

    /**
     * The raw font object.
     */
    public final Object getFont() {
        return this.font;
    }
}
