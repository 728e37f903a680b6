package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;

/** The data layer: the wire format, dates, spec parameters and the labels the pages show. */
public class DataTest {
    static DataPacket packet(String... kv) throws ParseException {
        DataPacket p = new DataPacket();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }

    static void throwsParse(Object what, Runnable r) {
        try {
            r.run();
            fail("no ParseException for " + what);
        } catch (RuntimeException e) {
            assertTrue(what + " threw " + e.getCause(), e.getCause() instanceof ParseException);
        }
    }

    interface Call {
        Object run() throws Exception;
    }

    static Runnable wrap(Call c) {
        return () -> {
            try {
                c.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    @Test
    public void packetParsesNestingAndEscapesAndWritesThemBack() throws Exception {
        DataPacket p = new DataPacket(" {\"a\":\"x\\\"y\\\\z\\n\\u0041\\/\\u0001\",\r\"n\":-12,\"t\":true,\"z\":null,"
                + "\"o\":{\"l\":[{\"k\":\"v\"},[],{}]}}\n");
        assertEquals("x\"y\\z\nA/\u0001", p.getString("a"));
        assertEquals("-12", p.getString("n"));
        assertEquals("true", p.getString("t"));
        assertNull(p.get("z"));
        ElementList l = p.getPayload("o").getList("l");
        assertEquals(3, l.size());
        assertEquals("v", l.get(0).getString("k"));
        throwsParse("array element", wrap(() -> l.get(1)));
        String json = "{\"a\":\"x\\\"y\\\\z\\nA/\\u0001\",\"n\":\"-12\",\"t\":\"true\",\"o\":{\"l\":[{\"k\":\"v\"},[],{}]}}";
        assertEquals(json, p.toString());
        assertEquals(json, new DataPacket(json).toString());
        p.put("n", "1");
        p.put("a", null);
        assertEquals("{\"n\":\"1\",\"t\":\"true\",\"o\":{\"l\":[{\"k\":\"v\"},[],{}]}}", p.toString());
    }

    @Test
    public void missingKeysAreNullWhenLenientAndThrowWhenStrict() throws Exception {
        DataPacket p = new DataPacket("{\"s\":\"x\",\"o\":{},\"l\":[]}");
        assertNull(p.get("m"));
        assertNull(p.getString("m"));
        assertNull(p.getList("m"));
        throwsParse("getPayload", wrap(() -> p.getPayload("m")));
        throwsParse("require", wrap(() -> p.require("m")));
        throwsParse("getString of an object", wrap(() -> p.getString("o")));
        throwsParse("getList of a string", wrap(() -> p.getList("s")));
        throwsParse("getPayload of an array", wrap(() -> p.getPayload("l")));
    }

    @Test
    public void badInputThrowsParseException() {
        String[] bad = {"", "  ", "{", "[]", "{\"a\"}", "{\"a\":}", "{\"a\":1,}", "{,}", "{\"a\":tru}", "{\"a\":\"x}",
            "{\"a\":\"\\q\"}", "{\"a\":\"\\u12G4\"}", "{\"a\":\"\\u12", "{\"a\":\"\\", "{} {}", "{\"a\":1}}", "{'a':1}",
            "{\"a\" 1}", "{\"a\":[1 2]}", "{\"a\":[1,]}", "{\"a\":[}", "{\"a\":{}"};
        for (String s : bad) {
            throwsParse(s, wrap(() -> new DataPacket(s)));
        }
    }

    static Calendar cal(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }

    @Test
    public void isoDatesReadInTheDefaultZoneOrTheirOwn() throws Exception {
        Calendar c = cal(ResponseHandler.parseIsoDate("2026-10-04T13:45:30"));
        assertEquals("2026-10-04 13:45:30", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
        // 11:45:30 UTC
        assertEquals(1791114330L, ResponseHandler.parseIsoDate("2026-10-04T13:45:30 +0200").getTime() / 1000);
        // 24 characters hold no zone at 20 to 24
        assertEquals(c.get(Calendar.HOUR_OF_DAY), cal(ResponseHandler.parseIsoDate("2026-10-04T13:45:30.000Z")).get(Calendar.HOUR_OF_DAY));
    }

    @Test(timeout = 5000)
    public void parseIntAndExtractParam() {
        assertEquals(-1, DriverRecord.parseInt(null));
        assertEquals(-1, DriverRecord.parseInt(""));
        assertEquals(31, DriverRecord.parseInt("0x1F"));
        assertEquals(42, DriverRecord.parseInt(" 42 "));
        try {
            DriverRecord.parseInt("4a");
            fail();
        } catch (NumberFormatException e) {
            // expected
        }
        assertEquals("1002", DriverRecord.extractParam("#pagetype=1002#", "pagetype"));
        assertEquals("7", DriverRecord.extractParam("#PageType=7#", "pagetype"));
        assertEquals("2", DriverRecord.extractParam("#pagetypes=1#pagetype=2#", "pagetype"));
        assertEquals("x##y", DriverRecord.extractParam("#a=x##y#", "a"));
        assertNull(DriverRecord.extractParam("#a=#", "a"));
        assertNull(DriverRecord.extractParam("#a=1", "a"));
        assertNull(DriverRecord.extractParam("#a=x##y", "a"));
        assertNull(DriverRecord.extractParam("#b=1#", "a"));
        assertNull(DriverRecord.extractParam(null, "a"));
        assertNull(DriverRecord.extractParam("#a=1#", ""));
    }

    @Test
    public void countdownTitleAndText() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        long ahead = ((26 * 60 + 3) * 60 + 30) * 1000L;
        RaceCountDown rc = new RaceCountDown(packet("raceType", "FP2", "status", "Final", "raceMonth", "September",
                "raceDayPeriod", "12-14", "nextCountDownDate", f.format(new Date(System.currentTimeMillis() + ahead))));
        assertEquals("PRACTICE 2  FINISHED", rc.getDisplayTitle());
        assertEquals("Sep. 12-14", rc.getRaceDateLabel());
        assertTrue(rc.getCountdownText(), rc.getCountdownText().matches("1D 2H 3M (29|30|31)S"));
        rc = new RaceCountDown(packet("raceType", "quali", "status", "pre-race", "nextCountDownDate", "2020-01-01T00:00:00"));
        assertEquals("QUALIFYING  COUNTDOWN", rc.getDisplayTitle());
        assertEquals("", rc.getCountdownText());
        assertEquals("RACE  RED FLAG", new RaceCountDown(packet("raceType", "RACE", "status", "Red Flag")).getDisplayTitle());
    }

    @Test
    public void raceStatusLabels() throws Exception {
        RaceStatus s = new RaceStatus(packet("raceType", "FP3", "raceStatus", "in-progress", "currentLap", "",
                "totalLap", "53", "bestDriverFirstName", "oliver", "bestDriverLastName", "Hart"));
        assertEquals("Practice 3 ", s.getRaceTypeLabel());
        assertEquals("IN PROGRESS", s.getRaceStatus());
        assertEquals("--", s.getCurrentLap());
        assertEquals("53", s.getTotalLap());
        assertEquals("O.Hart", s.getBestDriverName());
        assertNull(s.getTimingDrivers());
        s = new RaceStatus(packet("raceType", "RACE", "raceStatus", "Pre-Race", "currentLap", "7"));
        assertEquals("RACE", s.getRaceTypeLabel());
        assertEquals("NOT START", s.getRaceStatus());
        assertEquals("7", s.getCurrentLap());
        assertEquals("--", s.getTotalLap());
        assertEquals("RED FLAG", new RaceStatus(packet("raceStatus", "Red Flag")).getRaceStatus());
    }

    @Test
    public void raceScheduleLabels() throws Exception {
        RaceSchedule s = new RaceSchedule(packet("raceType", "QUALI", "raceDate", "2026-11-08T13:45:30",
                "raceLocalDate", "2026-11-09T09:05:00"));
        assertEquals("Qualifying", s.getRaceTypeLabel());
        assertEquals("13:45", s.getRaceTime());
        assertEquals("09:05", s.getLocalRaceTime());
        assertEquals("Sun 8 November 2026", s.getFormattedDate());
        s = new RaceSchedule(packet("raceType", "RACE", "raceDate", "2026-06-12T11:30:00", "raceLocalDate", ""));
        assertEquals("RACE", s.getRaceTypeLabel());
        assertEquals("", s.getLocalRaceTime());
        assertEquals("Fri 12 June 2026", s.getFormattedDate());
    }
}
