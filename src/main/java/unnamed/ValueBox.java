/*
 * Static helpers build images from pixels, a size, a path or encoded bytes, and each instance
 * answers width and height for the object it holds. Every call is forwarded to the shared adapter,
 * so after setValue the next size query reflects the new object.
 */
package unnamed;

/**
 * Wraps an image object. Creation and size queries go through the adapter taken from
 * GameEngine.getGraphicsAdapter() once, when the class loads.
 */
public final class ValueBox {
    private static GraphicsAdapter adapter = GameEngine.getGraphicsAdapter();
    private Object value;

    public ValueBox(Object value) {
        this.value = value;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    public static Object createRgbImage(int[] pixels, int width, int height) {
        return adapter.createRgbImage(pixels, width, height);
    }

    public static Object createImage(int width, int height) {
        return adapter.createImage(width, height);
    }

    public static Object loadImage(String path) {
        return adapter.loadImage(path);
    }

    /**
     * AnimatedIcon passes a whole array here, with offset 0 and the array's length.
     */
    public static Object decodeImage(byte[] data, int offset, int length) {
        return adapter.decodeImage(data, offset, length);
    }

    /**
     * AnimatedIcon makes a fresh ValueBox per image and sizes its bounds from these two queries.
     */
    public final int getWidth() {
        return adapter.getImageWidth(this.value);
    }

    public final int getHeight() {
        return adapter.getImageHeight(this.value);
    }
}
