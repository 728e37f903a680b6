package unnamed;

/**
 * Stand-in for the usage-analytics SDK's show hook, called each time the canvas is shown. It is
 * a stand-in and does nothing.
 */
public final class Lifecycle {
    private Lifecycle() {
    }

    public static void onShow() {
    }
}
