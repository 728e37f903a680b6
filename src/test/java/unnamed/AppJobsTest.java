/*
 * Runs the app's page flows inside the started MIDlet and checks what each page lays out. Most
 * tests open rows by event code and parameter, press touch-bar slots or send keys, then compare
 * widget texts on Screen.currentScreen and the static PageNavigator fields. All tests share one
 * emulator and one navigator, so each begins from the calendar that the per-test setup returns to.
 * Helpers like timing, teams and profile chain several opens to reach deeper pages. The remaining
 * tests work below the pages: feed outage and unparsable replies, the HTTP post and task-queue
 * workers, resize and paint, and image and GIF decoding.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.nav;
import static unnamed.Emu.open;

import com.sun.net.httpserver.HttpServer;
import com.taltevel.plaf.me.GameCanvas;
import com.taltevel.plaf.me.MainMIDlet;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Each job of the app, run by the MIDlet in MicroEmulator against the feed stand-in, with input
 * sent the way the canvas passes it on. Every test starts on the calendar.
 */
public class AppJobsTest {
    /**
     * Runs once per class, so every test below shares the same running MIDlet, display and feed
     * server rather than starting a fresh one.
     */
    @BeforeClass
    public static void startApp() throws Exception {
        Emu.start();
    }

    @Before
    public void home() throws Exception {
        // Brings the app back to the calendar so no test depends on the page where the previous
        // one stopped.
        Emu.calendar();
    }

    static List<String> row(int code, int param) throws Exception {
        // The parameter is the one the widget carries, not its position on the page: in the
        // live-timing test row(2010, 3) is the row for place 1 and row(2010, 8) the row for place
        // 10.
        return Emu.texts(Emu.row(code, param));
    }

    static void shows(String... texts) throws Exception {
        // Each wanted text only has to appear somewhere on the page, in any row and any order.
        List<String> all = Emu.allTexts();
        for (String t : texts) {
            assertTrue(t + " not in " + all, all.contains(t));
        }
    }

    /** Some row shows exactly these texts. */
    static void hasRow(String... texts) throws Exception {
        List<String> want = Arrays.asList(texts);
        // Rows are compared as whole lists, so a row with one extra text, such as a trailing ">",
        // does not match a call that leaves it out.
        for (BaseWidget w : Emu.widgets()) {
            if (Emu.texts(w).equals(want)) {
                return;
            }
        }
        throw new AssertionError("no row " + want + " in " + Emu.allTexts());
    }

    /** The row whose first text is this one. */
    static BaseWidget rowShowing(String first) throws Exception {
        for (BaseWidget w : Emu.widgets()) {
            // Rows without text are skipped before get(0), which would otherwise throw on an empty
            // list; the first matching row in widget order wins.
            if (!Emu.texts(w).isEmpty() && Emu.texts(w).get(0).equals(first)) {
                return w;
            }
        }
        throw new AssertionError("no row " + first + " in " + Emu.allTexts());
    }

    static Form profile(int driver) throws Exception {
        // The page shown before the press is kept so the wait can tell the new standings page
        // (type 1006) apart from it.
        Form old = Screen.currentScreen;
        Emu.bar(1);
        Emu.waitPage(1006, old);
        // From standings, the driver row with this parameter opens the profile page, type 1008.
        return open(2010, driver, 1008);
    }

    @Test
    public void startOpensTheCalendar() throws Exception {
        assertEquals("#pagetype=1002#", Emu.first.pageSpec);
        // The calendar holds eight rounds; below, widget 0 is the title, widget 1 the countdown
        // row and widgets 2 to 9 the eight rounds.
        assertEquals(8, nav().calendar.getEntries().length);
        assertEquals("2026", PageNavigator.season);
        List<BaseWidget> w = Emu.widgets(Emu.first);
        assertEquals(Arrays.asList("Calendar"), Emu.texts(w.get(0)));
        assertEquals(Arrays.asList("Oman", "Dec. 18-20", "PRACTICE 1  COUNTDOWN"), Emu.texts(w.get(1)).subList(0, 3));
        // The countdown row carries the session event 2004 with parameter 6, the same pair the
        // countdown test opens directly.
        assertEquals(2004, w.get(1).eventCode);
        assertEquals(6, w.get(1).eventParam);
        assertEquals(Arrays.asList("Jun.", "12-14th", "Italy"), Emu.texts(w.get(2)));
        assertEquals(Arrays.asList("Apr.", "9-11th", "Argentina"), Emu.texts(w.get(9)));
        // The last round, Argentina, carries parameter 8, which the next test opens and then reads
        // back as track code "8".
        assertEquals(2001, w.get(9).eventCode);
        assertEquals(8, w.get(9).eventParam);
    }

    @Test
    public void roundOpensItsWeekendSchedule() throws Exception {
        // The round's parameter becomes PageNavigator.trackCode, so opening parameter 8 here
        // expects track code "8".
        open(2001, 8, 1003);
        assertEquals("8", PageNavigator.trackCode);
        assertEquals("Pampas Autodrome", nav().raceWeekend.getTrackInfo().getName());
        assertEquals(Arrays.asList("Practice 1", "14:30"), row(2004, 0));
        assertEquals(Arrays.asList("RACE", "17:00"), row(2004, 4));
        shows("Argentina", "Fri 9 April 2027", "Sun 11 April 2027", "Name Pampas Autodrome", "City Cordoba");
    }

    @Test
    public void localTimeSwitchReopensTheScheduleInPlace() throws Exception {
        Form calendar = Screen.currentScreen;
        open(2001, 5, 1003);
        // Events 2002 and 2003 both reopen page 1003; Practice 1 reads 11:30 with local time off
        // and 02:30 with it on.
        open(2002, 0, 1003);
        assertFalse(nav().isMyLocalTime());
        assertEquals(Arrays.asList("Practice 1", "11:30"), row(2004, 0));
        open(2003, 0, 1003);
        assertTrue(nav().isMyLocalTime());
        assertEquals(Arrays.asList("Practice 1", "02:30"), row(2004, 0));
        // A single back press reaches the calendar, so the two switches must not have added
        // history entries for the schedule.
        Emu.bar(3);
        Emu.waitFor("back to the calendar", () -> Screen.currentScreen == calendar);
    }

    static void timing() throws Exception {
        // Round 5, then session row 4 on its schedule, which is the RACE session, opening the
        // timing page 1004.
        open(2001, 5, 1003);
        open(2004, 4, 1004);
    }

    @Test
    public void sessionOpensLiveTiming() throws Exception {
        timing();
        assertEquals("20260505", PageNavigator.eventCode);
        assertEquals("RACE", PageNavigator.sessionCode);
        assertEquals(10, nav().raceStatus.getTimingDrivers().length);
        shows("RACE", "Race", "Comment", "FINISHED", "53/53", "C.Roux", "Falcon Grand Prix", "On lap 48");
        // The last text ">" belongs to the row itself, marking that it opens a driver profile.
        assertEquals(Arrays.asList("1", "O.Hart", "53", "1:32:52.370", "Finished", ">"), row(2010, 3));
        assertEquals(Arrays.asList("10", "J.Moreland", "20", "DNF", "Retired", ">"), row(2010, 8));
    }

    @Test
    public void timingRowOpensThatDriversProfile() throws Exception {
        timing();
        open(2010, 5, 1008);
        assertEquals("5", PageNavigator.driverNumber);
        hasRow("Name", "Camille Roux");
    }

    @Test
    public void commentTabOpensCommentaryItsRefreshKeepsTheSessionAndRaceTabGoesBackToTiming() throws Exception {
        timing();
        // Event 2005 is the Comment tab on the timing page; it opens the commentary page 1005.
        Form f = open(2005, 0, 1005);
        shows("FINISHED", "On lap 48", "Lap 53 :  Last lap. Oliver Hart has a comfortable gap.",
                "Lap 1 :  Lights out in Nagano. Oliver Hart gets the better start from the front row.");
        // Kept so the refresh below can be shown to load a new commentary object instead of
        // reusing this one.
        Object items = nav().commentary;
        Emu.bar(2);
        Emu.waitPage(1005, f);
        assertNotSame(items, nav().commentary);
        assertEquals(7, nav().commentary.getItems().length);
        // The race tab returns to timing for the same session, so the place-1 row is the same as
        // before the commentary.
        open(2004, 0, 1004);
        assertEquals(Arrays.asList("1", "O.Hart", "53", "1:32:52.370", "Finished", ">"), row(2010, 3));
    }

    @Test
    public void standingsItemOpensDriverStandings() throws Exception {
        Emu.bar(1);
        // Touch-bar slot 1 is the standings item; the wait is given the calendar so it does not
        // match the page already shown.
        Emu.waitPage(1006, Screen.currentScreen);
        assertEquals(10, nav().drivers.length);
        shows("Standing 2026", "Driver", "Team");
        assertEquals(Arrays.asList("1", "L.Brenner", "Aurora Racing", "101", ">"), row(2010, 1));
        assertEquals(Arrays.asList("10", "J.Moreland", "Tidewater Motorsport", "6", ">"), row(2010, 8));
    }

    static Form teams() throws Exception {
        Form old = Screen.currentScreen;
        Emu.bar(1);
        Emu.waitPage(1006, old);
        // Event 2007 is the Team tab on the standings page and opens team standings, page 1007.
        return open(2007, 0, 1007);
    }

    @Test
    public void teamTabOpensTeamStandings() throws Exception {
        teams();
        assertEquals(5, nav().teams.length);
        assertEquals(Arrays.asList("1", "Aurora Racing", "2", "160", ">"), row(2008, 1));
        assertEquals(Arrays.asList("5", "Tidewater Motorsport", "0", "18", ">"), row(2008, 4));
    }

    @Test
    public void teamRowOpensTeamDetails() throws Exception {
        teams();
        open(2008, 2, 1009);
        // The team row's parameter is stored in PageNavigator.trackCode, so team row 2 expects
        // "2".
        assertEquals("2", PageNavigator.trackCode);
        shows("Standing 2026", "Meridian F1 Team");
        hasRow("Model", "MR-9");
        hasRow("Sponsor", "Bluecrest Bank");
    }

    @Test
    public void driverRowOpensTheProfile() throws Exception {
        profile(3);
        assertEquals("3", PageNavigator.driverNumber);
        assertEquals("Leeds", nav().profile.getBirthCity());
        shows("Profile", "Stats", "Results", "Career", "Oliver Hart");
        hasRow("Name", "Oliver Hart");
        hasRow("Car", "MR-9");
    }

    @Test
    public void statsTabListsSeasonsAndASeasonOpensItsStats() throws Exception {
        profile(3);
        open(2011, 0, 1010);
        assertEquals(7, nav().seasons.getSeasons().length);
        hasRow("2026", ">");
        // Picked by its text because the season's list position is not fixed here; its eventParam
        // then indexes nav().seasons.
        BaseWidget y2020 = rowShowing("2020");
        assertEquals(2012, y2020.eventCode);
        assertEquals("2020", nav().seasons.getSeasons()[y2020.eventParam].getYear());
        open(y2020, 1011);
        // The opened row's parameter is stored as the selected index that the season stats page
        // reads.
        assertEquals(y2020.eventParam, PageNavigator.selectedIndex);
        hasRow("starts", "22");
        hasRow("Wins", "3");
    }

    @Test
    public void resultsTabListsRacesAndARaceOpensItsResult() throws Exception {
        profile(3);
        open(2013, 0, 1012);
        assertEquals(5, nav().results.getResults().length);
        assertEquals(Arrays.asList("Lake Como Grand Prix", "18"), row(2014, 0));
        // Result row 4 opens page 1013 and records 4 as the selected index.
        open(2014, 4, 1013);
        assertEquals(4, PageNavigator.selectedIndex);
        shows("Japanese Grand Prix");
        hasRow("Race", "Japanese Grand Prix");
        hasRow("Place", "1");
    }

    @Test
    public void careerTabShowsTheCareerAndItsStatsTabOpensStats() throws Exception {
        profile(3);
        open(2015, 0, 1014);
        hasRow("Wins", "13");
        hasRow("Grand Prix Points", "1044");
        // The Stats tab (2011) on the career page opens the same seasons page as from the profile.
        open(2011, 0, 1010);
        hasRow("2020", ">");
    }

    @Test
    public void touchBarCalendarRefreshAndBack() throws Exception {
        Form calendar = Screen.currentScreen;
        Form weekend = open(2001, 5, 1003);
        Form race = open(2004, 4, 1004);
        // Kept so the refresh through bar slot 2 can be shown to replace the timing data.
        Object frame = nav().raceStatus;
        Emu.bar(2);
        Emu.waitPage(1004, race);
        assertNotSame(frame, nav().raceStatus);
        Emu.bar(3);
        Emu.waitFor("back to 1003", () -> Screen.currentScreen == weekend);
        Emu.bar(3);
        Emu.waitFor("back to 1002", () -> Screen.currentScreen == calendar);
        open(2001, 5, 1003);
        // An empty Lists takes the place of the cached calendar, so eight entries after slot 0
        // prove the calendar was fetched again.
        nav().calendar = new Lists();
        Form old = Screen.currentScreen;
        Emu.bar(0);
        Emu.waitPage(1002, old);
        assertEquals(8, nav().calendar.getEntries().length);
        // Reads the private history field through reflection; null means the calendar item dropped
        // the back stack.
        assertNull("calendar clears the history", Emu.field(nav(), "history"));
    }

    @Test
    public void keysMoveTheSelectionAndFireOpensTheRow() throws Exception {
        Form old = Screen.currentScreen;
        // Leaves the calendar first so Emu.calendar() brings it up again before any key is sent.
        Emu.bar(1);
        Emu.waitPage(1006, old);
        Form calendar = Emu.calendar();
        BaseWidget countdown = Emu.row(2004, 6), italy = Emu.row(2001, 1);
        // The first press of '8' selects the countdown row; the second moves on to Italy and
        // clears the countdown selection.
        Emu.key('8');
        Emu.waitFor("countdown row selected", () -> countdown.selected);
        Emu.key('8');
        Emu.waitFor("first race selected", () -> italy.selected && !countdown.selected);
        // '5' fires the selected row, opening Italy's schedule with track code "1".
        Emu.key('5');
        Emu.waitPage(1003, calendar);
        assertEquals("1", PageNavigator.trackCode);
        shows("Italy", "Name Autodromo del Lago");
    }

    @Test
    public void countdownOpensTheComingSessionNotStartedYet() throws Exception {
        // The countdown row opens the coming session directly; it has not started, so no drivers
        // are timed yet.
        open(2004, 6, 1004);
        assertEquals("20260601", PageNavigator.eventCode);
        assertEquals("FP1", PageNavigator.sessionCode);
        assertEquals(0, nav().raceStatus.getTimingDrivers().length);
        shows("NOT START");
    }

    @Test
    public void withTheFeedServerDownARequestShowsTheNetworkErrorUntilTheNextKey() throws Exception {
        Form calendar = Screen.currentScreen;
        // The port is saved so the feed can be started again on the same address the app is using.
        int port = Emu.feed.getPort();
        Emu.feed.stop();
        try {
            Emu.tap(Emu.row(2004, 6));
            Emu.waitFor("error box", () -> Emu.field(Screen.class, "messageBox") != null && !Screen.isLoading());
            assertEquals("Network error. Please try again later.", Emu.field(Emu.field(Screen.class, "messageBox"), "text"));
            assertSame(calendar, Screen.currentScreen);
            // Any key, here '*', dismisses the message box, and the same page stays current.
            Emu.key('*');
            assertNull(Emu.field(Screen.class, "messageBox"));
        } finally {
            // Runs even when an assertion fails, so later tests find the feed running again.
            Emu.feed = feedstub.FeedServer.start(port, "stubs/feedstub/feed-data.json");
        }
    }

    @Test
    public void aFeedReplyThatFailsToParseEndsEachTwoFeedChainWithTheNetworkError() throws Exception {
        Class<?>[] pages = {CountdownPage.class, RaceScheduleScreen.class, F1TimingScreen.class, RaceInfoPage2.class,
                RaceInfoPage.class, StandingsScreen2.class, TeamStandingsPage.class, DriverProfileScreen.class,
                StandingsScreen.class, F1MenuScreen.class, DriverScreen.class, F1Screen.class, F1Page.class, DriverMenuPage.class};
        for (Class<?> c : pages) {
            // Each page is built on the shared Screen and called back directly, with no network
            // involved.
            FeedCallback page = (FeedCallback) c.getConstructor(Screen.class).newInstance(Screen.getInstance());
            // Set beforehand so the assertFalse below proves the failed callback cleared the
            // loading flag.
            Screen.setLoading(true);
            // RaceScheduleScreen is handed a reply under the track-info key and the rest under the
            // countdown key; an empty clazz object is something none of them can parse.
            page.onDataLoaded(c == RaceScheduleScreen.class ? "F1TrackInfo" : "F1CountDownInfo", new DataPacket("{\"clazz\":{}}"));
            assertFalse(c.getName(), Screen.isLoading());
            assertEquals("Network error. Please try again later.", Emu.field(Emu.field(Screen.class, "messageBox"), "text"));
            // Dismisses the error box before the next page, since the check reads the one box
            // Screen holds.
            Emu.key('*');
        }
    }

    @Test
    public void aRequestWithoutABodyIsPostedAndAJobThatThrowsLeavesOneWorker() throws Exception {
        // Port 0 lets the system pick a free port; the handler replies with the request's
        // Content-Length as a JSON field.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] reply = ("{\"parameters\":[{\"length\":\"" + ex.getRequestHeaders().getFirst("Content-Length") + "\"}]}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        Object[] got = new Object[1];
        try {
            // run() is called on this thread, so the callback has filled got[0] before the
            // assertion; an empty body gives a length of "0".
            new HttpPostTask("http://127.0.0.1:" + server.getAddress().getPort() + "/", "", "k", true, RequestManager.getInstance(), -1,
                    (key, result) -> got[0] = result).run();
        } finally {
            server.stop(0);
        }
        assertEquals("0", ((DataPacket) got[0]).getString("length"));

        TaskQueue queue = new TaskQueue();
        for (int i = 0; i < 4; i++) {
            // Every job throws; the four requests get ids 0 to 3.
            queue.dispatch(new HttpTask(i, null) {
                public void run() {
                    got[0] = this;
                    throw new IllegalStateException("job fails");
                }
            });
        }
        // Seeing id 3 means the jobs after each failed job still ran.
        Emu.waitFor("the last job", () -> got[0] instanceof HttpTask && ((HttpTask) got[0]).getRequestId() == 3);
        Emu.waitFor("one worker", () -> {
            int workers = 0;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Counts the live TaskWorker threads whose owner is this queue; after four
                // failures there should be exactly one, not one per job or none.
                workers += t instanceof TaskWorker && Emu.field(t, "owner") == queue ? 1 : 0;
            }
            return workers == 1;
        });
    }

    /**
     * As MicroEmulator's window does it: a new display size and display buffer, then sizeChanged.
     * Returns the new buffer once the page is laid out again with the touch bar along the bottom.
     */
    static BufferedImage resize(int width, int height) throws Exception {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
        // The display buffer is reached through the device display's private context field.
        DisplayComponent buffer = ((EmulatorContext) Emu.field(DeviceFactory.getDevice().getDeviceDisplay(), "context")).getDisplayComponent();
        Field image = buffer.getClass().getDeclaredField("displayImage");
        image.setAccessible(true);
        // Clearing the buffer image lets it be created again at the new size when the display next
        // paints.
        image.set(buffer, null);
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
        Form f = Screen.currentScreen;
        Emu.waitFor("layout at " + width + "x" + height, () -> {
            // Read under the form's lock so the bar bounds are not seen halfway through a layout.
            synchronized (f) {
                Rect bar = f.touchTable.bounds;
                // Laid out again means the bar spans the new width and its bottom edge is the new
                // height: at 640x360, width 640 and y + height 360.
                return bar.width == width && bar.y + bar.height == height && buffer.getDisplayImage() != null;
            }
        });
        return (BufferedImage) ((J2SEMutableImage) buffer.getDisplayImage()).getImage();
    }

    @Test
    public void resizeLaysThePageOutAgainAndPauseResumeKeepsIt() throws Exception {
        Form calendar = Screen.currentScreen;
        try {
            BufferedImage shown = resize(640, 360);
            // Point 620,350 lies in the bottom bar at 640x360; white there means the bar has not
            // been drawn at the new size yet.
            Emu.waitFor("bar drawn at the new width", () -> (shown.getRGB(620, 350) & 0xFFFFFF) != 0xFFFFFF);
            MIDletBridge.getMIDletAccess().pauseApp();
            MIDletBridge.getMIDletAccess().startApp();
            assertSame(calendar, Screen.currentScreen);
            assertSame(Emu.field(MainMIDlet.instance, "canvas"), Display.getDisplay(MainMIDlet.instance).getCurrent());
        } finally {
            // Goes back to the usual 360x640 so the other tests see the layout they expect.
            resize(360, 640);
        }
    }

    @Test
    public void paintDrawsOnTheGraphicsItIsGiven() throws Exception {
        Image image = Image.createImage(360, 640);
        Method paint = GameCanvas.class.getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        Object canvas = Emu.field(MainMIDlet.instance, "canvas");
        // paint is called on the display's own thread through callSerially, with the image's
        // Graphics in place of the screen's.
        Display.getDisplay(MainMIDlet.instance).callSerially(() -> {
            try {
                paint.invoke(canvas, image.getGraphics());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        int[] px = new int[1];
        Emu.waitFor("a frame on the image", () -> {
            image.getRGB(px, 0, 1, 5, 5, 1, 1);
            // A mutable MIDP image starts all white, so any other colour at 5,5 shows paint drew
            // on the image it was given.
            return px[0] != 0xFFFFFFFF;
        });
    }

    @Test
    public void imageBytesDecodeFromTheirOffset() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/resources/loading.png"));
        byte[] data = new byte[png.length + 3];
        // The same PNG bytes placed three bytes in, so decoding has to honour the offset and
        // length.
        System.arraycopy(png, 0, data, 3, png.length);
        assertEquals(((Image) ValueBox.decodeImage(png, 0, png.length)).getWidth(),
                ((Image) ValueBox.decodeImage(data, 3, png.length)).getWidth());
    }

    /**
     * A GIF in black, red, green and blue with one frame at 0,0, kept under the next frame; codes are
     * its LZW codes at the 2-bit minimum size, each one pixel.
     */
    static ByteArrayInputStream gif(int w, int h, int frameW, int frameH, int... codes) throws Exception {
        ByteArrayOutputStream lzw = new ByteArrayOutputStream(), o = new ByteArrayOutputStream();
        // With a 2-bit minimum size, code 4 clears and 5 ends, so the first free table slot is 6
        // and codes start 3 bits wide.
        int size = 3, next = 6, bits = 0, acc = 0;
        for (int i = 0; i <= codes.length; i++) {
            // Packs each code low bits first; one extra pass after the last code writes the end
            // code 5.
            acc |= (i < codes.length ? codes[i] : 5) << bits;
            // Each full byte is written out and its bits shifted away, leaving fewer than 8 bits
            // in acc.
            for (bits += size; bits >= 8; bits -= 8, acc >>>= 8) {
                lzw.write(acc);
            }
            // Each code after the first adds one table entry; when the count reaches the next
            // power of two, the width grows, up to 12 bits. For codes 0, 1, 2 the third code takes
            // next to 8, so the end code is written 4 bits wide.
            if (i > 0 && next < 4096 && ++next == 1 << size && size < 12) {
                size++;
            }
        }
        // Writes the bits still left over as a last partial byte.
        lzw.write(acc);
        o.write("GIF89a".getBytes());
        // Widths and heights are written low byte first, as GIF stores them; the final 2 is the
        // minimum code size the codes above assume.
        o.write(new byte[] {(byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8), (byte) 0x81, 0, 0, 0, 0, 0, -1, 0, 0, 0, -1, 0,
            0, 0, -1, 0x21, (byte) 0xF9, 4, 4, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, (byte) frameW, (byte) (frameW >> 8), (byte) frameH,
            (byte) (frameH >> 8), 0, 2});
        byte[] data = lzw.toByteArray();
        // Image data goes in blocks of at most 255 bytes, each preceded by its length.
        for (int at = 0; at < data.length; at += 255) {
            o.write(Math.min(255, data.length - at));
            o.write(data, at, Math.min(255, data.length - at));
        }
        // A zero-length block ends the image data, and 0x3B ends the file.
        o.write(new byte[] {0, 0x3B});
        return new ByteArrayInputStream(o.toByteArray());
    }

    static int pixel(GifDecoder d, int frame, int x, int y) {
        int[] px = new int[1];
        ((Image) d.getFrame(frame)).getRGB(px, 0, 1, x, y, 1, 1);
        return px[0];
    }

    @Test
    public void gifKeepsDecodingOnceItsTableIsFullAndEachReadStartsBlank() throws Exception {
        GifDecoder d = new GifDecoder();
        // 5000 codes fill 100x50 one pixel each: 4100 black codes, then 900 red ones written after
        // the table has reached 4096 entries.
        int[] codes = new int[5000];
        Arrays.fill(codes, 4100, 5000, 1);
        assertEquals(0, d.read(gif(100, 50, 100, 50, codes)));
        assertEquals(0xFF000000, pixel(d, 0, 0, 0));
        // The last pixel, 99,49, is red only if decoding went on past the full table.
        assertEquals(0xFFFF0000, pixel(d, 0, 99, 49));
        // A 1x1 green frame on a 100x50 screen; 99,49 lies outside it.
        assertEquals(0, d.read(gif(100, 50, 1, 1, 2)));
        assertEquals(0xFF00FF00, pixel(d, 0, 0, 0));
        // White rather than the last read's red shows the second read did not start from the first
        // one's pixels.
        assertEquals(0xFFFFFFFF, pixel(d, 0, 99, 49));
    }
}
