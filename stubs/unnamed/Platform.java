package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the usage-analytics SDK the MIDlet reports its start, pause and end to. It is a
 * stand-in: every call does nothing and nothing leaves the device.
 */
public final class Platform {
    private Platform() {
    }

    public static void onStart(MIDlet midlet, String key) {
    }

    public static void onPause() {
    }

    public static void onEnd() {
    }
}
