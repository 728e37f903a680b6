/*
 * Boots the app's MIDlet once per JVM inside a headless MicroEmulator, with its HTTP routed
 * through a local FeedServer acting as proxy and a fixed feed clock, then waits for the splash and
 * the first calendar page. The other helpers read fields by reflection, poll conditions against a
 * 10-second deadline, list the current form's rows and texts, and drive input by calling Screen's
 * pointer and key handlers directly. Navigation helpers pair an input with waitPage, which returns
 * only once a different form of the wanted page type is current and laid out. They all act on
 * Screen.currentScreen, so they rely on start having opened the app.
 */
package unnamed;

import com.taltevel.plaf.me.MainMIDlet;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.microedition.lcdui.Display;

/** One MIDlet per JVM in MicroEmulator (headless, system class loader) against the feed stand-in. */
final class Emu {
    static feedstub.FeedServer feed;
    /** The form the start opened. */
    static Form first;

    /**
     * Synchronized with the feed check so only the first caller boots. The time zone, headless
     * flag and clock property are set before the server and emulator start, and the proxy before
     * the MIDlet makes its first request.
     */
    static synchronized void start() throws Exception {
        if (feed != null) {
            return;
        }
        // FeedServer parses the clock property and formats device dates in the default zone, so
        // fixing it keeps the times the app sees the same on every host.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        System.setProperty("java.awt.headless", "true");
        System.setProperty("feed.now", "2026-12-17T12:00:00");
        feed = feedstub.FeedServer.start(0, "stubs/feedstub/feed-data.json");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(feed.getPort()));
        // With the system class loader the MIDlet's classes are the ones this test loads, so the
        // Screen statics read here are the app's own.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "360", "640",
                "com.taltevel.plaf.me.MainMIDlet"});
        waitFor("splash", () -> ((Integer) field(Screen.getInstance(), "splashProgress")).intValue() >= 100);
        first = waitPage(1002, null);
    }

    interface Cond {
        boolean ok() throws Exception;
    }

    /**
     * Polls every 20 ms. An exception from the condition ends the wait at once, and the timeout
     * message names the page current at that moment.
     */
    static void waitFor(String what, Cond c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " on " + spec());
            }
            Thread.sleep(20);
        }
    }

    /**
     * Walks from the class up through its superclasses, so inherited fields are found. Given a
     * Class it reads a static field with a null receiver, and it throws NoSuchFieldException when
     * no class declares the name.
     */
    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o instanceof Class ? null : o);
            } catch (NoSuchFieldException e) {
                // next class up
            }
        }
        throw new NoSuchFieldException(name);
    }

    static String spec() {
        Form f = Screen.currentScreen;
        return f == null ? null : f.pageSpec;
    }

    static PageNavigator nav() {
        return Screen.getInstance().navigator;
    }

    /** Waits until a new form of the page is current, loading is over and the form is laid out. */
    static Form waitPage(int type, Form old) throws Exception {
        // Ready means all of these hold: a form that is not the old one (compared by identity), no
        // load running, the spec "#pagetype=N#" for the asked type, every row at y >= 0 (a
        // negative y counts as not yet placed), and the form's pending flag clear.
        waitFor("page " + type, () -> {
            Form f = Screen.currentScreen;
            if (f == null || f == old || Screen.isLoading() || !("#pagetype=" + type + "#").equals(f.pageSpec)) {
                return false;
            }
            for (BaseWidget w : widgets()) {
                if (w.bounds.y < 0) {
                    return false;
                }
            }
            return !((Boolean) field(f, "pending")).booleanValue();
        });
        return Screen.currentScreen;
    }

    static List<BaseWidget> widgets() throws Exception {
        return widgets(Screen.currentScreen);
    }

    static List<BaseWidget> widgets(Form f) throws Exception {
        List<BaseWidget> list = new ArrayList<BaseWidget>();
        for (Object o : (Vector<?>) field(f, "widgets")) {
            list.add((BaseWidget) o);
        }
        return list;
    }

    /** The texts a row shows: its MenuItem texts, or a CommentItem's text. */
    static List<String> texts(BaseWidget w) throws Exception {
        List<String> t = new ArrayList<String>();
        // A MenuEntry contributes only the String values of its non-null items; any other widget
        // contributes its text, or nothing when that is null.
        if (w instanceof MenuEntry) {
            MenuItem[] items = (MenuItem[]) field(w, "menuItems");
            for (int i = 0; items != null && i < items.length; i++) {
                if (items[i] != null && items[i].getValue() instanceof String) {
                    t.add((String) items[i].getValue());
                }
            }
        } else if (w.text != null) {
            t.add(w.text);
        }
        return t;
    }

    static List<String> allTexts() throws Exception {
        List<String> t = new ArrayList<String>();
        for (BaseWidget w : widgets()) {
            t.addAll(texts(w));
        }
        return t;
    }

    static BaseWidget row(int code, int param) throws Exception {
        for (BaseWidget w : widgets()) {
            // The first row in form order wins; a negative param matches any eventParam.
            if (w.eventCode == code && (param < 0 || w.eventParam == param)) {
                return w;
            }
        }
        throw new AssertionError("no row " + code + "/" + param + " on " + spec());
    }

    static int scrollY() throws Exception {
        return ((Integer) field(Screen.currentScreen, "scrollY")).intValue();
    }

    static int viewHeight() {
        return Screen.currentScreen.touchTable.bounds.y;
    }

    /** A press and a release at one point, as the canvas passes them on. */
    static void tap(int x, int y) throws Exception {
        Screen.pointerPressed(x, y);
        Screen.pointerReleased(x, y);
    }

    /** Drags the form so the row lies inside the view, then taps its centre. */
    static void tap(BaseWidget w) throws Exception {
        // dy is how far the row's centre on screen lies below the middle of the view. For example,
        // a 560-high view (mid 280) and a row at y 900, 40 high, with scroll 0 give dy 640, so the
        // drag goes from y 280 to -360.
        int mid = viewHeight() / 2;
        int dy = w.bounds.y + w.bounds.height / 2 - scrollY() - mid;
        if (w.bounds.y - scrollY() < 0 || w.bounds.y + w.bounds.height - scrollY() > viewHeight()) {
            int before = scrollY();
            Screen.pointerPressed(10, mid);
            Screen.pointerDragged(10, mid - dy);
            Screen.pointerReleased(10, mid - dy);
            // Waits for the offset to change, so the tap below uses the scroll the form actually
            // took, which may be clamped short of dy.
            waitFor("scroll", () -> scrollY() != before);
        }
        tap(w.bounds.x + w.bounds.width / 2, w.bounds.y + w.bounds.height / 2 - scrollY());
    }

    /** Taps column i of the touch bar (calendar, standings, refresh, back or exit). */
    static void bar(int i) throws Exception {
        // Four equal columns, each tapped at its centre; a width of 360 and i = 2 give x = 180 +
        // 45 = 225.
        Rect b = Screen.currentScreen.touchTable.bounds;
        tap(b.x + b.width / 4 * i + b.width / 8, b.y + b.height / 2);
    }

    /** Presses and releases a key on the canvas. */
    static void key(int keyCode) throws Exception {
        Object canvas = Display.getDisplay(MainMIDlet.instance).getCurrent();
        Screen.getInstance().keyPressed(keyCode, canvas);
        Screen.getInstance().keyReleased(keyCode, canvas);
    }

    /** Back to the calendar (1002) from any page. */
    static Form calendar() throws Exception {
        Form old = Screen.currentScreen;
        // Returned as is, since waitPage would wait for a different form and time out.
        if ("#pagetype=1002#".equals(spec())) {
            return old;
        }
        bar(0);
        return waitPage(1002, old);
    }

    /** Taps a row and waits for the page it opens. */
    static Form open(BaseWidget w, int type) throws Exception {
        // Captured before the tap so that waitPage demands a new form; a tap that leaves the same
        // form current times out.
        Form old = Screen.currentScreen;
        tap(w);
        return waitPage(type, old);
    }

    static Form open(int code, int param, int type) throws Exception {
        return open(row(code, param), type);
    }
}
