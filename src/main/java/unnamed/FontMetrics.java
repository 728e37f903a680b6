package unnamed;

// Holds a font object and measures text with it
public final class FontMetrics {
    private static GraphicsAdapter parser = GameEngine.getGraphicsAdapter();
    private Object value;
    
    public FontMetrics(Object obj) {
        this.value = obj;
    }
    
    public final void setValue(Object obj) {
        this.value = obj;
    }
    
    public final Object getValue() {
        return this.value;
    }
    
    public final int stringWidth(String str) {
        return parser.stringWidth(this.value, str);
    }
    
    public final int charWidth(char ch) {
        return parser.charWidth(this.value, ch);
    }
    
    public final int getHeight() {
        return parser.getFontHeight(this.value);
    }

    /**
     * Each factory returns a font object from the engine's graphics adapter, not a FontMetrics.
     */
    public static Object createDefaultFont() {
        return parser.createDefaultFont();
    }
    
    public static Object createLargeFont() {
        return parser.createLargeFont();
    }

    public static Object createSmallFont() {
        return parser.createSmallFont();
    }

    // The arguments are ignored; the font is always created with fixed values
    public static Object createFont(int style, int size, int fontId) {
        return parser.createFont(32, 0, 0);
    }
}
