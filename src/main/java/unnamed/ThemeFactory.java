/*
 * Supplies the graphics adapter as a new MidpGraphics object on each call.
 */
package unnamed;

import com.taltevel.plaf.me.MidpGraphics;

public final class ThemeFactory {
    private static ThemeFactory instance = new ThemeFactory();

    ThemeFactory() {
    }

    public static GraphicsAdapter createLookAndFeel() {
        return new MidpGraphics();
    }
}
