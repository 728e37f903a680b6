package unnamed;

// Holds a font object and measures text with it
public final class ObjectHolder {
    private static GraphicsAdapter parser = GameEngine.getConfig();
    private Object value;
    
    public ObjectHolder(Object obj) {
        this.value = obj;
    }
    
    public final void setValue(Object obj) {
        this.value = obj;
    }
    
    public final Object getValue() {
        return this.value;
    }
    
    /**
     * Width of str in the held font, not a position despite the name.
     */
    public final int indexOf(String str) {
        return parser.stringWidth(this.value, str);
    }
    
    public final int indexOfChar(char ch) {
        return parser.charWidth(this.value, ch);
    }
    
    /**
     * Font height, not a string length.
     */
    public final int length() {
        return parser.getFontHeight(this.value);
    }

    /**
     * Each factory returns a font object from the engine config, not an ObjectHolder.
     */
    public static Object createEmpty() {
        return parser.createDefaultFont();
    }
    
    public static Object createNull() {
        return parser.createLargeFont();
    }

    public static Object createZero() {
        return parser.createSmallFont();
    }

    // The arguments are ignored; the font is always created with fixed values
    public static Object createBlank(int style, int size, int fontId) {
        return parser.createFont(32, 0, 0);
    }
}
