/*
 * Holds one season of a driver's statistics read from a DataPacket. The constructor pulls each key
 * with getString and stores eleven of them as strings, and the getters hand them back unchanged,
 * with no parsing or formatting. A ParseException from any read leaves the constructor, so no
 * partly filled record is returned.
 */
package unnamed;

/**
 * A driver's statistics for one season (f1DriverENCYears element of the F1DriverENC reply).
 */
public final class SeasonStats {
    /**
     * Like every other field, year is kept as text, so comparing two seasons compares strings, not
     * numbers.
     */
    private String year;
    private String starts;
    private String poles;
    private String wins;
    private String lapsCompleted;
    private String lapsLed;
    private String avgStart;
    private String avgFinish;
    private String lapsLedPct;
    private String topFinishWins;
    private String topFinishSeconds;

    /**
     * Each value stays text, so a caller that needs a number, such as avgStart, must parse it
     * itself.
     */
    public SeasonStats(DataPacket packet) throws ParseException {
        // The values of clazz and the driver keys are read but not kept.
        packet.getString("clazz");
        this.year = packet.getString("year");
        packet.getString("driverId");
        packet.getString("driverFirstName");
        packet.getString("driverLastName");
        this.starts = packet.getString("starts");
        this.poles = packet.getString("poles");
        this.wins = packet.getString("wins");
        this.lapsCompleted = packet.getString("lapsCompleted");
        this.lapsLed = packet.getString("lapsLed");
        this.avgStart = packet.getString("avgStart");
        this.avgFinish = packet.getString("avgFinish");
        this.lapsLedPct = packet.getString("lapsLedPct");
        this.topFinishWins = packet.getString("topFinishWins");
        this.topFinishSeconds = packet.getString("topFinishSeconds");
    }

    public final String getYear() {
        return this.year;
    }

    public final String getStarts() {
        return this.starts;
    }

    /**
     * Returns the value read from the key "poles".
     */
    public final String getPolePositions() {
        return this.poles;
    }

    public final String getWins() {
        return this.wins;
    }

    public final String getLapsCompleted() {
        return this.lapsCompleted;
    }

    public final String getLapsLed() {
        return this.lapsLed;
    }

    public final String getAverageStart() {
        return this.avgStart;
    }

    public final String getAverageFinish() {
        return this.avgFinish;
    }

    public final String getLapsLedPct() {
        return this.lapsLedPct;
    }

    /**
     * Returns the value of the plural key topFinishWins, and getTopFinishSecond likewise returns
     * topFinishSeconds.
     */
    public final String getTopFinishWin() {
        return this.topFinishWins;
    }

    public final String getTopFinishSecond() {
        return this.topFinishSeconds;
    }
}
