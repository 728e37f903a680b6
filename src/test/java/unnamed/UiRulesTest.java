/*
 * Checks the app's menu, history, layout, input and drawing rules by calling its classes directly,
 * with no emulator running. The method run before each test resets Tracker and Screen's statics,
 * because the classes under test read them and some tests change them. Tracker latches pointer and
 * key edges only at beginFrame, so layout tests feed input first and then call frame, which runs
 * one beginFrame, Form.update and endFrame cycle. Small fakes supply fixed-size rows (W), record
 * drawn lines (Lines) or keep the clip (Clip), so results can be checked to the pixel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

/** Menus, history, form layout and scrolling, input frames, triangle spans and label frames, without the emulator. */
public class UiRulesTest {
    /**
     * The mask the tests pass to Tracker for the pointer, 2 to the 20th.
     */
    static final int P = 1048576;
    /**
     * Character code of '0', so KEY0 + 8 is the '8' key and KEY0 + 2 the '2' key.
     */
    static final int KEY0 = 48;

    /**
     * A 100-pixel-high screen makes the test forms taller than the view, so they scroll.
     * maxItemsPerGroup is reset because one switcher test raises it.
     */
    @Before
    public void reset() {
        Tracker.reset();
        Screen.screenWidth = 360;
        Screen.screenHeight = 100;
        Screen.currentScreen = null;
        Screen.maxItemsPerGroup = 0;
    }

    /**
     * An entry such as "2000 calendar/calendar2 12" gives the event code, icon, selected icon and
     * kind; an icon of "no" leaves only the code.
     */
    static List<String> group(String name) {
        List<String> l = new ArrayList<String>();
        for (Object o : MenuRegistry.getMenuGroup(name)) {
            GameEvent e = (GameEvent) o;
            l.add(e.eventCode + (e.icon.equals("no") ? "" : " " + e.icon + "/" + e.selectedIcon + " " + e.kind));
        }
        return l;
    }

    @Test
    public void menuGroupsListTheirItemsAsFreshCopies() {
        MenuRegistry.loadMenus();
        assertEquals(Arrays.asList("2000 calendar/calendar2 12", "2006 standing/standing2 12", "1015 refresh/refresh2 12",
                "1003 exit/exit2 12"), group("touchexit"));
        assertEquals(Arrays.asList("2000 calendar/calendar2 12", "2006 standing/standing2 12", "1015 refresh/refresh2 12",
                "1001 back/back2 12"), group("touchtable"));
        assertEquals(Arrays.asList("3012", "3011"), group("yesno"));
        assertEquals(Arrays.asList("1001", "1010"), group("selectrv"));
        assertNull(MenuRegistry.getMenuGroup("nope"));
        ((GameEvent) MenuRegistry.getMenuGroup("back").elementAt(0)).eventCode = 1;
        // The event edited above came from the "back" group, yet a new read still shows 1001, so
        // each call hands out copies the caller may change.
        assertEquals(Arrays.asList("1001"), group("back"));
    }

    @Test
    public void historyKeepsFiveFullEntriesAndGoesBack() throws Exception {
        PageNavigator nav = new PageNavigator(Screen.getInstance());
        Form[] f = new Form[8];
        // Eight forms with specs 9000 to 9007, so entries can be told apart both by identity and
        // by spec.
        for (int i = 0; i < f.length; i++) {
            f[i] = new Form(null, null, 3);
            f[i].pageSpec = "#pagetype=" + (9000 + i) + "#";
        }
        Screen.currentScreen = f[0];
        // openPage is asked to push the current form. The test makes the next form current itself,
        // so only the push is observed.
        for (int i = 1; i < 8; i++) {
            nav.openPage(0, "#no type#", true);
            Screen.currentScreen = f[i];
        }
        Vector<?> h = (Vector<?>) Emu.field(nav, "history");
        // After seven pushes only the five newest entries keep their Form; the two oldest are
        // reduced to their spec strings.
        assertEquals(Arrays.asList(f[0].pageSpec, f[1].pageSpec, f[2], f[3], f[4], f[5], f[6]), new ArrayList<Object>(h));
        // Going back at 90 pixels high makes the restored form differ from the size it was left
        // at, so it must be laid out again.
        Screen.screenHeight = 90;
        assertTrue(nav.goBack());
        assertSame(f[6], Screen.currentScreen);
        assertTrue("resized since it was left", f[6].needsRedraw);
        Screen.screenHeight = 100;
        // These forms were left at height 100, the current height, so none needs a redraw.
        for (int i = 5; i >= 2; i--) {
            assertTrue(nav.goBack());
            assertSame(f[i], Screen.currentScreen);
            assertFalse(f[i].needsRedraw);
        }
        // a reduced entry reopens its spec without being pushed again
        assertTrue(nav.goBack());
        assertEquals("#pagetype=9001#", Screen.currentScreen.pageSpec);
        // Only f0's reduced entry is left.
        assertEquals(1, h.size());
        assertTrue(nav.goBack());
        // An empty history makes goBack return false.
        assertFalse(nav.goBack());
        nav.clearHistory();
        assertFalse(nav.goBack());
        // After clearHistory, a fresh push and goBack still work.
        Screen.currentScreen = f[7];
        nav.openPage(0, "#no type#", true);
        Screen.currentScreen = f[0];
        assertTrue(nav.goBack());
        assertSame(f[7], Screen.currentScreen);
    }

    /** A row of fixed size; a tab (not visible) may share the previous widget's row. */
    static final class W extends BaseWidget {
        final int x, w, h;
        final boolean tab;

        /**
         * The third setPosition argument is the order key the form stacks rows by. An event code
         * of -1 marks a row the key selection skips, as the key test shows.
         */
        W(int minY, int x, int w, int h, boolean tab, int code) {
            setPosition(0, 0, minY);
            this.x = x;
            this.w = w;
            this.h = h;
            this.tab = tab;
            eventCode = code;
        }

        public void update() {
            // A y of -10000 leaves placing every row to the form, which overwrites it; a zero
            // width is widened to the screen width, as row b shows.
            bounds.set(x, -10000, w, h);
        }

        public void paint(GraphicsWrapper g, int a, int b) {
        }

        public void release() {
        }

        public boolean isFocusable() {
            return true;
        }

        public boolean isVisible() {
            // A tab is not visible and sits on the previous row instead of starting a new one.
            return !tab;
        }
    }

    static void frame(Form f) {
        Tracker.beginFrame();
        f.update();
        Tracker.endFrame();
    }

    static int drag(Form f, int dy) throws Exception {
        // Presses at y 50, moves by dy and releases, all before one frame. A negative dy pulls the
        // content up and raises scrollY.
        Tracker.beginPointer(10, 50);
        Tracker.moveTo(10, 50 + dy);
        Tracker.endPointer(10, 50 + dy);
        frame(f);
        return ((Integer) Emu.field(f, "scrollY")).intValue();
    }

    @Test
    public void formStacksRowsInMinYOrderAndClampsTheScroll() throws Exception {
        Form f = new Form(null, null, 3);
        W b = new W(3, 0, 0, 50, false, -1), c = new W(3, 0, 100, 20, false, -1), d = new W(4, 200, 100, 10, false, -1);
        W a = new W(0, 0, 100, 32, false, -1), t1 = new W(1, 20, 152, 40, true, 1), t2 = new W(2, 190, 152, 30, true, 2);
        // Added out of order to show that stacking follows the order key, with ties kept in the
        // order of adding (b before c).
        for (W w : new W[] {b, a, t2, c, t1, d}) {
            f.addWidget(w);
        }
        frame(f);
        // Trace: a is at 0 (32 high); t1 is at 32 (40 high, to 72); the tab t2 (30 high) shares
        // t1's row and ends level with it, so it starts at 42. Then b is at 72, c at 122 and d at
        // 142, making the content 152 high.
        assertEquals(Arrays.asList(0, 32, 42, 72, 122, 142), Arrays.asList(a.bounds.y, t1.bounds.y, t2.bounds.y, b.bounds.y,
                c.bounds.y, d.bounds.y));
        assertEquals(360, b.bounds.width);
        assertEquals(200, d.bounds.x);
        // A 10-pixel move still counts as a tap, so the form does not scroll.
        assertEquals(0, drag(f, -10));
        // Scroll is clamped to content minus view, 152 - 100 = 52. Dragging 40 down then gives 12,
        // and 300 down clamps at 0.
        assertEquals(52, drag(f, -200));
        assertEquals(12, drag(f, 40));
        assertEquals(0, drag(f, 300));
        // With the view taller than the content the highest scroll is 0; needsRedraw makes the
        // form lay out again for the new height.
        Screen.screenHeight = 1000;
        f.needsRedraw = true;
        frame(f);
        assertEquals(0, drag(f, -200));
    }

    @Test
    public void keysMoveTheSelectionAndScrollItIntoView() throws Exception {
        Form f = new Form(null, null, 3);
        W[] w = new W[5];
        for (int i = 0; i < 5; i++) {
            // Five 40-pixel rows, 200 high in a 100-high view; row 1 has code -1 and is never
            // selected.
            f.addWidget(w[i] = new W(i, 0, 0, 40, false, i == 1 ? -1 : 10 + i));
        }
        frame(f);
        // After the first '8' press row 0 is selected. Each later press moves down one selectable
        // row: to 2 (skipping 1), then 3, then 4, where it stays. The scroll brings the selected
        // row's bottom to the view's bottom; for example, row 2 (80 to 120) gives 120 - 100 = 20.
        int[] selected = {0, 2, 3, 4, 4};
        int[] scroll = {0, 20, 60, 100, 100};
        for (int i = 0; i < 5; i++) {
            Tracker.keyPressed(KEY0 + 8, null);
            Tracker.keyReleased(KEY0 + 8, null);
            frame(f);
            for (int j = 0; j < 5; j++) {
                assertEquals("press " + i + " row " + j, j == selected[i], w[j].selected);
            }
            assertEquals(scroll[i], ((Integer) Emu.field(f, "scrollY")).intValue());
        }
        // Only a press, no release: the '2' key moves the selection up on the press alone.
        Tracker.keyPressed(KEY0 + 2, null);
        frame(f);
        assertTrue(w[3].selected);
        assertFalse(w[4].selected);
    }

    @Test
    public void menuEntryHidesItsCountdownAndCollapses() throws Exception {
        // The fifth slot holds the countdown item.
        MenuItem[] items = {null, null, null, null, new MenuItem("0D 9H", 150, 100, 16777215, null)};
        MenuEntry e = new MenuEntry(null, "", null, items, null, null, null);
        e.setCountdownVisible(false);
        // Hiding the countdown clears that slot in the array passed in, so the entry keeps the
        // caller's array rather than a copy.
        assertNull(items[4]);
        assertFalse((Boolean) Emu.field(e, "countdownShown"));
        e.setExpanded(true);
        assertTrue(e.isVisible());
        e.setExpanded(false);
        assertFalse(e.isVisible());
    }

    /** A switcher page of its own group (zone 65536); its icon names its task. */
    static W page(int flags, int minY, String task) {
        W w = new W(minY, 0, 0, 0, false, -1);
        w.flags = flags;
        w.zone = 65536;
        w.icon = "#taskID=" + task + "#";
        return w;
    }

    static int lastKey(GameState host) {
        // The newest key the host has queued.
        return host.pendingKeys[host.pendingCount - 1];
    }

    @Test
    public void switcherIndexesGroupsByPriority() {
        GameState host = new GameState(null, null, null, null);
        host.key = 5;
        PageSwitcher sw = new PageSwitcher(host);
        assertTrue(sw.insertEntry(page(9, 1, "news")));
        W b = page(7, 1, "news"), c = page(5, 0, "news");
        // Each page accepted here gets cursor index 0 and queues its flags value on the host as a
        // key.
        assertTrue(sw.insertEntry(b));
        assertEquals(0, b.cursorIndex);
        assertEquals(0x0007, lastKey(host));
        assertTrue(sw.insertEntry(c));
        assertEquals(0, c.cursorIndex);
        assertEquals(0x0005, lastKey(host));
        // a page of the host's key outside zone 65536 goes to group 0, which takes nothing here
        W d = new W(0, 0, 0, 0, false, -1);
        d.flags = 5;
        int keys = host.pendingCount;
        assertFalse(sw.insertEntry(d));
        // A refused insert queues no key.
        assertEquals(keys, host.pendingCount);
    }

    @Test(timeout = 5000)
    public void switcherKeepsAnOverFullGroupOfChats() throws Exception {
        GameState host = new GameState(null, null, null, null);
        host.key = 5;
        PageSwitcher sw = new PageSwitcher(host);
        // The group limit is 1, yet all three im and chat pages are accepted and the group grows
        // to three.
        Screen.maxItemsPerGroup = 1;
        for (int i = 0; i < 3; i++) {
            assertTrue(sw.insertEntry(page(5, 0, i == 0 ? "im" : "chat")));
        }
        Vector<?> group = (Vector<?>) ((Vector<?>) Emu.field(sw, "groups")).elementAt(0);
        assertEquals(3, group.size());
        // A page with the extra high flag bit is accepted but does not enlarge that group.
        assertTrue(sw.insertEntry(page(0x10005, 0, "mess")));
        assertEquals(3, group.size());
    }

    @Test
    public void trackerLatchesPointerEdgesPerFrame() {
        // Press at (10,10) and release at (12,14) before the first frame are both latched in it.
        // The move of 4 stays under the limit and the release lies in r, so it counts as a tap.
        Rect r = new Rect(0, 0, 100, 100);
        Tracker.beginPointer(10, 10);
        Tracker.endPointer(12, 14);
        Tracker.beginFrame();
        assertTrue(Tracker.isPressed(P) && Tracker.isReleased(P) && Tracker.hasEvent(P, 0) && Tracker.isTapped(r));
        assertEquals(Arrays.asList(10, 10, 12, 14), Arrays.asList(Tracker.startX, Tracker.startY, Tracker.lastX, Tracker.lastY));
        Tracker.endFrame();
        // endFrame clears the edges, and a pointerFrames of -1 means no pointer is down.
        assertFalse(Tracker.isPressed(P) || Tracker.isReleased(P));
        assertEquals(-1, Tracker.pointerFrames);
        Tracker.beginPointer(50, 50);
        Tracker.beginFrame();
        // Held frames count from 0 in the press frame. The next frame sees isRepeating for 1 but
        // not 2, and gives no tap while the pointer is down.
        assertEquals(0, Tracker.pointerFrames);
        Tracker.endFrame();
        Tracker.beginFrame();
        assertFalse(Tracker.isPressed(P));
        assertTrue(Tracker.hasEvent(P, 0) && Tracker.isRepeating(P, 1) && !Tracker.isRepeating(P, 2));
        assertFalse(Tracker.isTapped(r));
        Tracker.endFrame();
        assertEquals(2, Tracker.pointerFrames);
        Tracker.moveTo(61, 50);
        Tracker.endPointer(50, 50);
        Tracker.beginFrame();
        assertTrue(Tracker.isReleased(P));
        // A move of 11 pixels ends the tap even though the release is inside r.
        assertFalse("moved 11", Tracker.isTapped(r));
        Tracker.endFrame();
        Tracker.beginFrame();
        // The frame after the release has no pointer event.
        assertFalse(Tracker.hasEvent(P, 0));
        Tracker.beginPointer(90, 90);
        Tracker.endPointer(100, 90);
        Tracker.beginFrame();
        // An x of 100 lies outside r, whose width of 100 covers 0 to 99.
        assertFalse("released outside", Tracker.isTapped(r));
        Tracker.beginPointer(80, 80);
        Tracker.endPointer(90, 80);
        Tracker.beginFrame();
        assertTrue("moved 10", Tracker.isTapped(r));
        // consume drops the latched event, so neither the event nor the tap is seen afterwards.
        Tracker.consume();
        assertFalse(Tracker.hasEvent(P, 0) || Tracker.isTapped(r));
    }

    @Test
    public void trackerMapsKeypadKeysAndCountsHeldFrames() {
        // '5' pressed and released before a frame shows both edges in it under mask 512; since it
        // is up again, it does not repeat.
        Tracker.keyPressed(KEY0 + 5, null);
        Tracker.keyReleased(KEY0 + 5, null);
        // '*' sets no mask bit, as isPressed(~512) shows.
        Tracker.keyPressed('*', null);
        Tracker.beginFrame();
        assertTrue(Tracker.isPressed(512) && Tracker.isReleased(512));
        assertFalse(Tracker.isRepeating(512, 0));
        assertFalse(Tracker.isPressed(~512));
        Tracker.endFrame();
        Tracker.keyPressed(KEY0, null);
        // '0' is held for six frames under mask 16384 and counts as pressed only in the first.
        // isRepeating(m, n) holds from the n-th frame after the press on, so at frame 5 it holds
        // for 5 but not for 6.
        for (int i = 0; i < 6; i++) {
            Tracker.beginFrame();
            assertEquals(i == 0, Tracker.isPressed(16384));
            assertEquals(i == 5, Tracker.isRepeating(16384, 5) && !Tracker.isRepeating(16384, 6));
            Tracker.endFrame();
        }
        // After the release the key no longer repeats.
        Tracker.keyReleased(KEY0, null);
        Tracker.beginFrame();
        assertTrue(Tracker.isReleased(16384));
        assertFalse(Tracker.isRepeating(16384, 0));
    }

    /** Records the lines fillTriangle draws. */
    static final class Lines extends GraphicsAdapter {
        final List<int[]> lines = new ArrayList<int[]>();

        /**
         * fillTriangle is checked only through this method; the other overrides return empty
         * values.
         */
        public void drawLine(Object g, int x1, int y1, int x2, int y2) {
            lines.add(new int[] {x1, y1, x2, y2});
        }

        public Object createRgbImage(int[] rgb, int w, int h) { return null; }
        public Object createImage(int w, int h) { return null; }
        public Object loadImage(String p) { return null; }
        public Object decodeImage(byte[] d, int o, int l) { return null; }
        public int getImageWidth(Object i) { return 0; }
        public int getImageHeight(Object i) { return 0; }
        public int stringWidth(Object f, String t) { return 0; }
        public int charWidth(Object f, char c) { return 0; }
        public int getFontHeight(Object f) { return 0; }
        public Object createSmallFont() { return null; }
        public Object createDefaultFont() { return null; }
        public Object createLargeFont() { return null; }
        public Object createFont(int a, int b, int c) { return null; }
        public void setColor(Object g, int c) { }
        public void setColorRgb(Object g, int r, int gr, int b) { }
        public void setFont(Object g, Object f) { }
        public int getClipX(Object g) { return 0; }
        public int getClipY(Object g) { return 0; }
        public int getClipWidth(Object g) { return 0; }
        public int getClipHeight(Object g) { return 0; }
        public void setClip(Object g, int x, int y, int w, int h) { }
        public void drawRect(Object g, int x, int y, int w, int h) { }
        public void fillRect(Object g, int x, int y, int w, int h) { }
        public void fillRoundRect(Object g, int x, int y, int w, int h, int a, int b) { }
        public void drawRoundRect(Object g, int x, int y, int w, int h, int a, int b) { }
        public void drawString(Object g, String t, int x, int y) { }
        public void drawImage(Object g, Object i, int x, int y) { }
    }

    /** The pixels filled on each row, as "from-to"; a gap shows as a second range. */
    static List<String> spans(int... v) {
        Lines g = new Lines();
        g.fillTriangle(null, v[0], v[1], v[2], v[3], v[4], v[5]);
        // A TreeMap yields the rows top to bottom. Bits are indexed by x + 100 so that x down to
        // -100 fits, and overlapping lines on a row merge into one run.
        TreeMap<Integer, BitSet> rows = new TreeMap<Integer, BitSet>();
        for (int[] l : g.lines) {
            assertEquals("horizontal", l[1], l[3]);
            // BitSet.set excludes its end index, hence the +101 that takes in the right end.
            rows.computeIfAbsent(l[1], y -> new BitSet()).set(Math.min(l[0], l[2]) + 100, Math.max(l[0], l[2]) + 101);
        }
        List<String> out = new ArrayList<String>();
        for (BitSet b : rows.values()) {
            String s = "";
            // Each run of set bits is one range, ending at the next clear bit minus one; the 100
            // offset is removed, so bits 100 to 108 print "0-8".
            for (int i = b.nextSetBit(0); i >= 0; i = b.nextSetBit(b.nextClearBit(i))) {
                s += (s.isEmpty() ? "" : " ") + (i - 100) + "-" + (b.nextClearBit(i) - 101);
            }
            out.add(s);
        }
        return out;
    }

    @Test
    public void fillTriangleFillsOneSpanPerRow() {
        List<String> arrow = Arrays.asList("0-0", "0-2", "0-4", "0-6", "0-8", "0-6", "0-4", "0-2", "0-0");
        // The arrow (0,0), (8,4), (0,8) covers nine rows, widening by 2 up to the tip row at x 8;
        // listing the vertices in another order gives the same spans.
        assertEquals(arrow, spans(0, 0, 8, 4, 0, 8));
        assertEquals(arrow, spans(0, 8, 8, 4, 0, 0));
        // A flat top edge gives the widest row first, narrowing by one pixel on each side down to
        // the apex.
        assertEquals(Arrays.asList("0-8", "1-7", "2-6", "3-5", "4-4"), spans(0, 0, 8, 0, 4, 4));
        assertEquals(Arrays.asList("4-4", "3-5", "2-6", "1-7", "0-8"), spans(8, 4, 4, 0, 0, 4));
        // Three points on one row collapse to a single span from 0 to 9.
        assertEquals(Arrays.asList("0-9"), spans(0, 5, 4, 5, 9, 5));
    }

    /** A canvas that keeps its clip and counts the outlines drawn on it. */
    static final class Clip extends javax.microedition.lcdui.Graphics {
        /**
         * The clip starts as the full 360 by 640 canvas, and outlines counts drawRoundRect calls.
         */
        int x, y, w = 360, h = 640, outlines;

        public void setClip(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        public int getClipX() { return x; }
        public int getClipY() { return y; }
        public int getClipWidth() { return w; }
        public int getClipHeight() { return h; }
        public void setColor(int c) { }
        public void setFont(javax.microedition.lcdui.Font f) { }
        public void drawRoundRect(int x, int y, int w, int h, int a, int b) { outlines++; }
    }

    @Test
    public void labelWhoseTextLiesOutsideTheRedrawRegionStillGetsItsFrameAndGivesTheClipBack() {
        Clip c = new Clip();
        // The label rect (0,0,100,20) is drawn against the last rect (0,0,5,100), which the test
        // name calls the redraw region; the outline must still be drawn once.
        WidgetDrawer.drawLabel(new GraphicsWrapper(c), "x", 0, null, new Rect(0, 0, 100, 20), true, true, 0, false, 0, 10, 0, 0,
                false, false, 0, false, 0, new Rect(0, 0, 5, 100));
        assertEquals(1, c.outlines);
        // The clip is back to the full canvas, so later drawing is not cut to the label.
        assertEquals(Arrays.asList(0, 0, 360, 640), Arrays.asList(c.x, c.y, c.w, c.h));
    }
}
