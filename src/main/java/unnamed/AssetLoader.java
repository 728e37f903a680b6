package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

/**
 * Loads images from the resources at the JAR root. A leading "/" is added to relative names,
 * because the platform resolves them against the MIDlet's package. Loaded images are cached by
 * path; a missing or unreadable image gives null, which the drawing code skips.
 */
public final class AssetLoader {
    private static Hashtable cache = new Hashtable();

    public static Object load(String path) {
        String p = path.startsWith("/") ? path : "/" + path;
        Object image = cache.get(p);
        if (image == null) {
            try {
                image = ValueBox.loadImage(p);
            } catch (Exception e) {
                image = null;
            }
            if (image != null) {
                cache.put(p, image);
            }
        }
        return image;
    }

    /**
     * Decodes image bytes; null when they cannot be decoded.
     */
    public static Object decodeAsset(byte[] data) {
        try {
            return ValueBox.decodeImage(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the decoder's status: 0 ok, 1 format error, 2 no stream.
     */
    public static int loadGif(GifDecoder gif, byte[] data) {
        return gif.read(new ByteArrayInputStream(data));
    }

    /**
     * No built-in assets are registered by id, so this returns null, which drawIcon skips.
     */
    public static Object getAsset(int id) {
        return null;
    }
}
