/*
 * Stand-in for the two feed servers named in FeedLoader (sportsfeed.example, f12010.news.server and
 * f12010.live.server), which are not available. The app reaches it as an HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so requests arrive in absolute form. It
 * answers the ServiceMessage protocol of FeedLoader and FeedRequest from a data file (feed-data.json)
 * that holds source facts only: standings, statuses, the countdown, a driver's results and career
 * figures are computed. The clock is System.currentTimeMillis(), or the system property feed.now
 * (yyyy-MM-ddTHH:mm:ss, default time zone) when it is set.
 */
package feedstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the data file once at start, turns each round's sessions into start and end instants
 * sorted by start, and answers POST requests on the two feed paths of a local HttpServer. handle
 * parses the request body as a ServiceMessage, and answer picks a builder from the path, the
 * method, the refKey or dataType, and the first parameter object. The reply copies the message's
 * identifying fields and carries the builder's result as its only parameter, written by toJson.
 * Builders that take the clock compare sessions with now(), which is read once per request.
 * Standings and driver figures count only rounds that have results and whose race session has
 * ended.
 */
public final class FeedServer {
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String[] MONTHS = {"Jan.", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."};
    private static final String NEWS = "/f12010.news.server/mobileObjectFeed.action";
    private static final String LIVE = "/f12010.live.server/mobileObjectFeed.action";

    /** One session of one round: its start in track local time, and as instants. */
    private static final class Session {
        final JSONObject round;
        final String raceType, gameCode;
        final LocalDateTime local;
        final Instant start, end;

        Session(JSONObject round, JSONObject s, int minutes) {
            this.round = round;
            raceType = s.getString("raceType");
            gameCode = s.getString("gameCode");
            local = LocalDateTime.parse(s.getString("start"));
            start = local.toInstant(ZoneOffset.of(round.getString("utcOffset")));
            end = start.plus(Duration.ofMinutes(minutes));
        }
    }

    /** One driver's figures for a season, or summed for a career. */
    private static final class Stats {
        int starts, poles, wins, seconds, laps, led, points;
        double sumStart, sumFinish;

        void add(int starts, int poles, int wins, int seconds, int laps, int led, int points, double sumStart, double sumFinish) {
            this.starts += starts; this.poles += poles; this.wins += wins; this.seconds += seconds; this.laps += laps;
            this.led += led; this.points += points; this.sumStart += sumStart; this.sumFinish += sumFinish;
        }
    }

    private final HttpServer http;
    private final JSONObject data;
    private final List<Session> sessions = new ArrayList<Session>();

    private FeedServer(HttpServer http, JSONObject data) {
        this.http = http;
        this.data = data;
        for (JSONObject r : each(data.getJSONArray("rounds"))) {
            for (JSONObject s : each(r.getJSONArray("sessions"))) {
                sessions.add(new Session(r, s, data.getJSONObject("sessionMinutes").getInt(s.getString("raceType"))));
            }
        }
        Collections.sort(sessions, Comparator.comparing((Session s) -> s.start));
    }

    /** Port 0 takes any free port. */
    public static FeedServer start(int port, String dataFile) throws IOException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        FeedServer server = new FeedServer(http, data);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String server = NEWS.equals(path) ? "news" : LIVE.equals(path) ? "live" : null;
            if (server == null || !"POST".equals(ex.getRequestMethod())) {
                reply(ex, 404, "no feed at " + ex.getRequestMethod() + " " + ex.getRequestURI());
                return;
            }
            JSONObject msg;
            try {
                msg = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                reply(ex, 400, "bad ServiceMessage: " + e.getMessage());
                return;
            }
            String method = msg.optString("method");
            JSONArray params = msg.optJSONArray("parameters");
            JSONObject p = params == null ? null : params.optJSONObject(0);
            Object result = p == null ? null : answer(server, method, p, now());
            System.out.println("feed " + server + " " + method + " " + (p == null ? "-" : String.join("/", p.optString("refKey"),
                    p.optString("dataType"), p.optString("driverId"), p.optString("gameCode"), p.optString("raceType")))
                    + (result == null ? " -> no data" : ""));
            Map<String, Object> reply = obj("clazz", "ServiceMessage");
            for (String k : new String[] {"clientAppVersion", "service", "sessionId", "versionId", "method", "clientIdentifier"}) {
                reply.put(k, msg.optString(k));
            }
            reply.put("parameters", result == null ? Collections.emptyList() : Collections.singletonList(result));
            reply(ex, 200, toJson(reply));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "feed stand-in failed: " + e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Content-Length is always set. */
    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (code == 200 ? "application/json" : "text/plain") + "; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- routing ----

    /** parameters[0] of the reply, or null when there is no data for the request. */
    private Object answer(String server, String method, JSONObject p, Instant now) {
        String refKey = p.optString("refKey"), dataType = p.optString("dataType");
        if (method.equals("requestF1FeedContent")) {
            int u = refKey.indexOf('_');
            String feed = u < 0 ? refKey : refKey.substring(0, u), arg = u < 0 ? "" : refKey.substring(u + 1);
            boolean live = feed.equals("F1CountDownInfo") || feed.equals("F1RaceSchedule");
            JSONObject round = find(data.getJSONArray("rounds"), "round", arg);
            if (live != server.equals("live")) {
                return null;
            }
            switch (feed) {
                case "F1TrackCountry": return trackCountries(now);
                case "F1CountDownInfo": return countDown(now);
                case "F1RaceSchedule": return round == null ? null : raceSchedule(round);
                case "F1TrackInfo": return round == null ? null : obj("clazz", "F1TrackInfo", "trackCode", arg,
                        "trackName", round.getString("trackName"), "length", round.getString("length"),
                        "city", round.getString("city"), "country", round.getString("country"));
                case "F1StandingDriver": return standingDrivers(now);
                case "F1StandingTeam": return standingTeams(now);
                case "F1TeamInfo": return team(arg) == null ? null : copy(obj("clazz", "F1TeamInfo"), team(arg),
                        "teamId", "teamName", "model", "chassis", "engine", "tyres", "sponsor");
                default: return null;
            }
        }
        JSONObject d = driver(p.optString("driverId"));
        if (method.equals("requestF1DriverDataContent") && server.equals("news") && d != null) {
            switch (dataType) {
                case "F1DriverProfile": return driverProfile(d, now);
                case "F1DriverENC": return driverSeasons(d, now);
                case "F1DriverResult": return driverResults(d, now);
                case "F1DriverCareer": return driverCareer(d, now);
                default: return null;
            }
        }
        Session s = sessions.stream().filter(x -> x.gameCode.equals(p.optString("gameCode"))
                && x.raceType.equals(p.optString("raceType"))).findFirst().orElse(null);
        // Every scheduled session has timing and commentary.
        if (method.equals("requestF1TimingDataContent") && server.equals("live") && s != null) {
            return dataType.equals("F1TimingData") ? timing(s, now) : dataType.equals("F1Commentary") ? commentary(s) : null;
        }
        return null;
    }

    // ---- feeds ----

    private Object trackCountries(Instant now) {
        List<Object> list = new ArrayList<Object>();
        for (JSONObject r : each(data.getJSONArray("rounds"))) {
            Session first = sessionsOf(r).get(0), race = sessionOf(r, "RACE");
            String status = status(race, now).equals("Final") ? "Final" : status(first, now).equals("Pre-Race") ? "Pre-Race" : "In-Progress";
            list.add(obj("clazz", "F1TrackCountry", "trackCode", r.getString("round"), "trackName", r.getString("trackName"),
                    "countryId", r.getString("countryId"), "country", r.getString("country"),
                    "startDate", FMT.format(first.local), "endDate", FMT.format(race.local), "status", status));
        }
        return container("f1TrackCountries", list);
    }

    /** The first session that has not ended yet, or the last one when the season is over. */
    private Object countDown(Instant now) {
        Session s = sessions.stream().filter(x -> x.end.isAfter(now)).findFirst().orElse(sessions.get(sessions.size() - 1));
        JSONObject r = s.round;
        LocalDateTime first = sessionsOf(r).get(0).local, race = sessionOf(r, "RACE").local;
        return obj("clazz", "F1CountDownInfo", "trackCode", r.getString("round"), "gameCode", s.gameCode,
                "raceType", s.raceType, "eventType", r.getString("raceName"), "nextCountDownDate", device(s.start),
                "countryId", r.getString("countryId"), "countryName", r.getString("country"),
                "raceMonth", MONTHS[first.getMonthValue() - 1], "raceDayPeriod", first.getDayOfMonth() + "-" + race.getDayOfMonth(),
                "status", status(s, now));
    }

    private Object raceSchedule(JSONObject r) {
        Session race = sessionOf(r, "RACE"), quali = sessionOf(r, "QUALI");
        List<Object> list = new ArrayList<Object>();
        for (Session s : sessionsOf(r)) {
            list.add(obj("clazz", "F1RaceSchedule", "trackCode", r.getString("round"), "gameCode", s.gameCode,
                    "raceType", s.raceType, "raceDate", device(s.start), "raceLocalDate", FMT.format(s.local)));
        }
        Map<String, Object> c = container("f1RaceSchedules", list);
        c.put("f1TrackSchedule", obj("clazz", "F1TrackSchedule", "trackCode", r.getString("round"),
                "raceDate", device(race.start), "localRaceDate", FMT.format(race.local),
                "qualifyDate", device(quali.start), "localQualifyDate", FMT.format(quali.local)));
        return c;
    }

    private Object standingDrivers(Instant now) {
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, int[]> e : standings(now, false).entrySet()) {
            JSONObject d = driver(e.getKey());
            list.add(obj("clazz", "F1StandingDriver", "driverId", e.getKey(), "firstName", d.getString("firstName"),
                    "lastName", d.getString("lastName"), "pos", list.size() + 1, "teamName", team(d.getString("teamId")).getString("teamName"),
                    "country", d.getString("country"), "points", e.getValue()[0], "wins", e.getValue()[1]));
        }
        return container("f1StandingDrivers", list);
    }

    private Object standingTeams(Instant now) {
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, int[]> e : standings(now, true).entrySet()) {
            list.add(obj("clazz", "F1StandingTeam", "teamId", e.getKey(), "pos", list.size() + 1,
                    "teamName", team(e.getKey()).getString("teamName"), "wins", e.getValue()[1], "points", e.getValue()[0]));
        }
        return container("f1StandingTeams", list);
    }

    /** Years from the driver's seasons; finishing time and laps from the latest finished race. */
    private Object driverProfile(JSONObject d, Instant now) {
        Map<String, Object> m = copy(obj("clazz", "F1DriverProfile"), d, "driverId", "driverNumber", "firstName", "lastName",
                "birthDate", "birthCity", "birthState", "birthCountry");
        List<String> years = new ArrayList<String>(seasons(d, now).keySet());
        m.put("firstYear", years.get(years.size() - 1));
        m.put("lastYear", years.get(0));
        copy(m, d, "height", "weight");
        m.put("car", team(d.getString("teamId")).getString("model"));
        JSONObject last = null, lastRound = null;
        for (JSONObject r : finishedRounds(now)) {
            JSONObject e = resultOf(r, d);
            if (e != null) {
                last = e;
                lastRound = r;
            }
        }
        m.put("finishingTime", last == null ? "" : finishingTime(lastRound, last));
        m.put("totalLaps", last == null ? "" : last.getString("laps"));
        return container("f1DriverProfile", m);
    }

    /** Oldest season first (the app lists them last to first); this season is computed from the results. */
    private Object driverSeasons(JSONObject d, Instant now) {
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, Stats> e : seasons(d, now).entrySet()) {
            list.add(0, putStats(obj("clazz", "F1DriverENCYear", "year", e.getKey(), "driverId", d.getString("driverId"),
                    "driverFirstName", d.getString("firstName"), "driverLastName", d.getString("lastName")), e.getValue()));
        }
        return obj("clazz", "F1DriverENC", "driverId", d.getString("driverId"), "season", data.getString("season"), "f1DriverENCYears", list);
    }

    private Object driverResults(JSONObject d, Instant now) {
        List<Object> list = new ArrayList<Object>();
        for (JSONObject r : finishedRounds(now)) {
            JSONObject e = resultOf(r, d);
            if (e != null) {
                int place = place(r, e);
                list.add(obj("clazz", "F1DriverRaceResult", "season", data.getString("season"), "trackName", r.getString("trackName"),
                        "raceName", r.getString("raceName"), "scheduleLaps", r.getString("laps"), "qualifyingSpeed", e.getString("qualiSpeed"),
                        "startingPosition", e.getString("start"), "place", place, "points", points(place, e)));
            }
        }
        return obj("clazz", "F1DriverResult", "driverId", d.getString("driverId"), "season", data.getString("season"), "f1DriverResults", list);
    }

    /** The sum of the seasons in driverSeasons. */
    private Object driverCareer(JSONObject d, Instant now) {
        Stats all = new Stats();
        for (Stats s : seasons(d, now).values()) {
            all.add(s.starts, s.poles, s.wins, s.seconds, s.laps, s.led, s.points, s.sumStart, s.sumFinish);
        }
        Map<String, Object> m = putStats(obj("clazz", "F1DriverCareer", "driverId", d.getString("driverId")), all);
        m.put("grandPrixPoints", all.points);
        return m;
    }

    /**
     * No rows before the start. A race's rows are its result list once it has a timing entry or is
     * over; other sessions keep their own rows. Best-lap time, lap and team and the weather fields
     * are empty without data.
     */
    private Object timing(Session s, Instant now) {
        JSONObject none = new JSONObject(), found = entry(s, "timing"), t = found == null ? none : found;
        boolean race = s.raceType.equals("RACE");
        String status = status(s, now);
        boolean results = race && (found != null || status.equals("Final"));
        List<JSONObject> src = each(status.equals("Pre-Race") ? null : results ? s.round.optJSONArray("results") : t.optJSONArray("rows"));
        List<Object> rows = new ArrayList<Object>();
        for (JSONObject e : src) {
            JSONObject d = driver(e.getString("driverId"));
            rows.add(obj("clazz", "F1TimingDriverData", "pos", rows.size() + 1, "driverId", d.getString("driverId"),
                    "firstName", d.getString("firstName"), "lastName", d.getString("lastName"), "laps", e.getString("laps"),
                    "raceTime", e.getString("time"), "qualifySession", race ? "" : e.optString("segment"),
                    "driverRaceStatus", e.optString("status", race ? "Finished" : "")));
        }
        // RaceStatus.getBestDriverName needs a first name, so without a fastest lap both names are "-".
        JSONObject fast = t.optJSONObject("fastestLap", none);
        JSONObject best = fast == none ? new JSONObject().put("firstName", "-").put("lastName", "-") : driver(fast.getString("driverId"));
        Map<String, Object> m = copy(obj("clazz", "F1TimingData", "raceType", s.raceType, "raceStatus", status,
                "currentLap", race && !src.isEmpty() ? src.get(0).getString("laps") : "", "totalLap", race ? s.round.getString("laps") : "",
                "bestDriverFirstName", best.getString("firstName"), "bestDriverLastName", best.getString("lastName"),
                "bestRaceTime", fast.optString("time"), "bestLap", fast.optString("lap"),
                "bestDriverTeam", fast == none ? "" : team(best.getString("teamId")).getString("teamName")),
                t, "weatherDesc", "temperature", "humidity", "trackCondition");
        m.putAll(obj("practiceSessionStatus", race ? "" : status, "raceLapStatus", race ? status : "", "f1TimingDriverDatas", rows));
        return m;
    }

    /** Entries are stored newest first; number counts up from the oldest. None without data. */
    private Object commentary(Session s) {
        JSONObject c = entry(s, "commentary");
        List<JSONObject> entries = each(c == null ? null : c.getJSONArray("entries"));
        List<Object> list = new ArrayList<Object>();
        for (JSONObject e : entries) {
            list.add(obj("clazz", "F1CommentaryData", "number", entries.size() - list.size(), "minute", e.optString("minute"),
                    "lap", e.optString("lap"), "comment", e.getString("comment")));
        }
        return obj("clazz", "F1Commentary", "raceType", s.raceType, "f1CommentaryDatas", list);
    }

    // ---- computations ----

    private static String status(Session s, Instant now) {
        return s.start.isAfter(now) ? "Pre-Race" : s.end.isAfter(now) ? "In-Progress" : "Final";
    }

    /** Rounds with results whose race is over, in calendar order. */
    private List<JSONObject> finishedRounds(Instant now) {
        return sessions.stream().filter(s -> s.raceType.equals("RACE") && s.round.has("results") && status(s, now).equals("Final"))
                .map(s -> s.round).collect(Collectors.toList());
    }

    /** A non-finisher ("status" set) scores nothing. */
    private int points(int place, JSONObject result) {
        JSONArray table = data.getJSONArray("points");
        return result.has("status") || place > table.length() ? 0 : table.getInt(place - 1);
    }

    /** Driver or team id to {points, wins}, ordered by points, then wins, then data order. */
    private Map<String, int[]> standings(Instant now, boolean teams) {
        Map<String, int[]> tally = new LinkedHashMap<String, int[]>();
        for (JSONObject o : each(data.getJSONArray(teams ? "teams" : "drivers"))) {
            tally.put(o.getString(teams ? "teamId" : "driverId"), new int[2]);
        }
        for (JSONObject r : finishedRounds(now)) {
            for (JSONObject e : each(r.getJSONArray("results"))) {
                String id = e.getString("driverId");
                int[] v = tally.get(teams ? driver(id).getString("teamId") : id);
                int place = place(r, e);
                v[0] += points(place, e);
                v[1] += place == 1 ? 1 : 0;
            }
        }
        return tally.entrySet().stream()
                .sorted(Comparator.comparing((Map.Entry<String, int[]> e) -> -e.getValue()[0]).thenComparing(e -> -e.getValue()[1]))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (a, b) -> a, LinkedHashMap::new));
    }

    /** Year to figures: this season from the finished races, then the stored past seasons. */
    private Map<String, Stats> seasons(JSONObject d, Instant now) {
        Map<String, Stats> map = new LinkedHashMap<String, Stats>();
        Stats cur = new Stats();
        for (JSONObject r : finishedRounds(now)) {
            JSONObject e = resultOf(r, d);
            if (e != null) {
                int place = place(r, e), start = Integer.parseInt(e.getString("start"));
                cur.add(1, start == 1 ? 1 : 0, place == 1 ? 1 : 0, place == 2 ? 1 : 0, Integer.parseInt(e.getString("laps")),
                        Integer.parseInt(e.getString("lapsLed")), points(place, e), start, place);
            }
        }
        map.put(data.getString("season"), cur);
        for (JSONObject y : each(d.getJSONArray("pastSeasons"))) {
            Stats s = new Stats();
            int starts = y.getInt("starts");
            s.add(starts, y.getInt("poles"), y.getInt("wins"), y.getInt("seconds"), y.getInt("lapsCompleted"), y.getInt("lapsLed"),
                    y.getInt("points"), y.getDouble("avgStart") * starts, y.getDouble("avgFinish") * starts);
            map.put(y.getString("year"), s);
        }
        return map;
    }

    private static Map<String, Object> putStats(Map<String, Object> m, Stats s) {
        m.putAll(obj("starts", s.starts, "poles", s.poles, "wins", s.wins, "lapsCompleted", s.laps, "lapsLed", s.led,
                "avgStart", oneDecimal(s.starts == 0 ? 0 : s.sumStart / s.starts),
                "avgFinish", oneDecimal(s.starts == 0 ? 0 : s.sumFinish / s.starts),
                "lapsLedPct", oneDecimal(s.laps == 0 ? 0 : s.led * 100.0 / s.laps),
                "topFinishWins", s.wins, "topFinishSeconds", s.seconds));
        return m;
    }

    private static String oneDecimal(double x) {
        return String.format(Locale.ROOT, "%.1f", x);
    }

    /** The winner's time plus the gap ("+7.824"); other times ("DNF", "+1 Lap") stay as they are. */
    private static String finishingTime(JSONObject round, JSONObject result) {
        String gap = result.getString("time");
        if (!gap.matches("\\+[0-9.]+")) {
            return gap;
        }
        String[] w = round.getJSONArray("results").getJSONObject(0).getString("time").split(":");
        long ms = Math.round(1000 * (Integer.parseInt(w[0]) * 3600 + Integer.parseInt(w[1]) * 60 + Double.parseDouble(w[2])
                + Double.parseDouble(gap.substring(1))));
        return String.format(Locale.ROOT, "%d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    // ---- look-ups ----

    private static int place(JSONObject round, JSONObject result) {
        return each(round.getJSONArray("results")).indexOf(result) + 1;
    }

    private static JSONObject resultOf(JSONObject round, JSONObject driver) {
        return find(round.getJSONArray("results"), "driverId", driver.getString("driverId"));
    }

    private JSONObject driver(String id) {
        return find(data.getJSONArray("drivers"), "driverId", id);
    }

    private JSONObject team(String id) {
        return find(data.getJSONArray("teams"), "teamId", id);
    }

    private List<Session> sessionsOf(JSONObject r) {
        return sessions.stream().filter(s -> s.round == r).collect(Collectors.toList());
    }

    private Session sessionOf(JSONObject r, String raceType) {
        return sessionsOf(r).stream().filter(s -> s.raceType.equals(raceType)).findFirst().orElse(null);
    }

    /** The round's "timing" or "commentary" entry for this session, or null. */
    private static JSONObject entry(Session s, String key) {
        return each(s.round.optJSONArray(key)).stream()
                .filter(e -> e.getString("gameCode").equals(s.gameCode) && e.getString("raceType").equals(s.raceType))
                .findFirst().orElse(null);
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        return each(list).stream().filter(o -> o.getString(key).equals(value)).findFirst().orElse(null);
    }

    /** The objects of an array (none for null). */
    private static List<JSONObject> each(JSONArray a) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    // ---- time and JSON output ----

    private static Instant now() {
        String p = System.getProperty("feed.now");
        return p == null || p.isEmpty() ? Instant.ofEpochMilli(System.currentTimeMillis())
                : LocalDateTime.parse(p).atZone(ZoneId.systemDefault()).toInstant();
    }

    /** An instant as the device reads a 19-character date: in the default time zone. */
    private static String device(Instant i) {
        return FMT.format(LocalDateTime.ofInstant(i, ZoneId.systemDefault()));
    }

    private Map<String, Object> container(String key, Object value) {
        return obj("clazz", "F1DataContainer", "season", data.getString("season"), key, value);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Copies the named keys of src into m, as strings. */
    private static Map<String, Object> copy(Map<String, Object> m, JSONObject src, String... keys) {
        for (String k : keys) {
            m.put(k, src.optString(k));
        }
        return m;
    }

    /** Compact JSON in insertion order; every scalar becomes a JSON string (non-ASCII as \\u escapes). */
    static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o instanceof Map || o instanceof List) {
            boolean map = o instanceof Map;
            sb.append(map ? '{' : '[');
            int n = 0;
            for (Object e : map ? ((Map<?, ?>) o).entrySet() : (List<?>) o) {
                sb.append(n++ == 0 ? "" : ",");
                if (map) {
                    write(sb, ((Map.Entry<?, ?>) e).getKey());
                    sb.append(':');
                    e = ((Map.Entry<?, ?>) e).getValue();
                }
                write(sb, e);
            }
            sb.append(map ? '}' : ']');
        } else {
            sb.append('"');
            for (char c : String.valueOf(o).toCharArray()) {
                sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            sb.append('"');
        }
    }
}
