package unnamed;

/**
 * One decoded GIF frame and its delay in milliseconds.
 */
final class FrameEntry {
    public Object image;
    public int delay;

    FrameEntry(Object image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
