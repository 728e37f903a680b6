package unnamed;

// Holds a font object and measures text with it
public final class ObjectHolder {
    private static GraphicsAdapter adapter = GameEngine.getGraphicsAdapter();
    private Object value;
    
    public ObjectHolder(Object font) {
        this.value = font;
    }
    
    public final void setValue(Object font) {
        this.value = font;
    }
    
    public final Object getValue() {
        return this.value;
    }
    
    public final int stringWidth(String str) {
        return adapter.stringWidth(this.value, str);
    }
    
    public final int charWidth(char ch) {
        return adapter.charWidth(this.value, ch);
    }
    
    public final int getHeight() {
        return adapter.getFontHeight(this.value);
    }

    /**
     * Each factory returns a font object from the engine's graphics adapter, not an ObjectHolder.
     */
    public static Object createDefaultFont() {
        return adapter.createDefaultFont();
    }
    
    public static Object createLargeFont() {
        return adapter.createLargeFont();
    }

    public static Object createSmallFont() {
        return adapter.createSmallFont();
    }

    // The arguments are ignored; the font is always created with fixed values
    public static Object createFont(int face, int style, int size) {
        return adapter.createFont(32, 0, 0);
    }
}
