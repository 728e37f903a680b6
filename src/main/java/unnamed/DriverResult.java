/*
 * Holds one race row: the constructor copies eight fields with getString, and DriverResults builds
 * one instance per element of its f1DriverResults list. Getters return the text unchanged;
 * getTrack and getRace read trackName and raceName.
 */
package unnamed;

/**
 * One race in a driver's results (f1DriverResults element).
 */
public final class DriverResult {
    private String season;
    private String trackName;
    private String raceName;
    private String scheduleLaps;
    private String qualifyingSpeed;
    /**
     * Starting position as text; it is not compared with place here.
     */
    private String startingPosition;
    private String place;
    private String points;

    public DriverResult(DataPacket packet) throws ParseException {
        // The "clazz" value is read but not kept.
        packet.getString("clazz");
        this.season = packet.getString("season");
        this.trackName = packet.getString("trackName");
        this.raceName = packet.getString("raceName");
        this.scheduleLaps = packet.getString("scheduleLaps");
        this.qualifyingSpeed = packet.getString("qualifyingSpeed");
        this.startingPosition = packet.getString("startingPosition");
        // Finishing place and points stay as the sent text, for example "3" and "15", or null when
        // the key is missing.
        this.place = packet.getString("place");
        this.points = packet.getString("points");
    }

    public final String getSeason() {
        return this.season;
    }

    public final String getTrack() {
        return this.trackName;
    }

    public final String getRace() {
        return this.raceName;
    }

    public final String getScheduleLaps() {
        return this.scheduleLaps;
    }

    public final String getQualifyingSpeed() {
        return this.qualifyingSpeed;
    }

    public final String getStartingPosition() {
        return this.startingPosition;
    }

    public final String getPlace() {
        return this.place;
    }

    public final String getPoints() {
        return this.points;
    }
}
