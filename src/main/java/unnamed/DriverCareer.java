/*
 * Copies eleven career totals out of one parsed reply object in the constructor and hands each
 * back unchanged through its getter; nothing is computed, converted or range-checked. Values stay
 * as the wire text, so a number such as 12 arrives as "12", while a missing key or a JSON null
 * leaves the field null.
 */
package unnamed;

/**
 * A driver's career totals, the F1DriverCareer reply.
 */
public final class DriverCareer {
    private String starts;
    private String poles;
    private String wins;
    private String lapsCompleted;
    private String lapsLed;
    private String avgStart;
    private String avgFinish;
    /**
     * A percentage kept as the sent text; it is not derived from lapsLed and lapsCompleted here.
     */
    private String lapsLedPct;
    private String grandPrixPoints;
    private String topFinishWins;
    private String topFinishSeconds;

    /**
     * Fails with ParseException as soon as any read key, clazz and driverId included, holds an
     * object or an array, so no half-filled instance is returned.
     */
    public DriverCareer(DataPacket packet) throws ParseException {
        // The values of clazz and driverId are read but not kept.
        packet.getString("clazz");
        packet.getString("driverId");
        this.starts = packet.getString("starts");
        this.poles = packet.getString("poles");
        this.wins = packet.getString("wins");
        this.lapsCompleted = packet.getString("lapsCompleted");
        this.lapsLed = packet.getString("lapsLed");
        this.avgStart = packet.getString("avgStart");
        this.avgFinish = packet.getString("avgFinish");
        this.lapsLedPct = packet.getString("lapsLedPct");
        this.grandPrixPoints = packet.getString("grandPrixPoints");
        this.topFinishWins = packet.getString("topFinishWins");
        this.topFinishSeconds = packet.getString("topFinishSeconds");
    }

    public final String getStarts() {
        return this.starts;
    }

    public final String getPoles() {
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

    public final String getAvgStart() {
        return this.avgStart;
    }

    public final String getAvgFinish() {
        return this.avgFinish;
    }

    public final String getLapsLedPct() {
        return this.lapsLedPct;
    }

    public final String getGrandPrixPoints() {
        return this.grandPrixPoints;
    }

    public final String getTopFinishWins() {
        return this.topFinishWins;
    }

    public final String getTopFinishSeconds() {
        return this.topFinishSeconds;
    }
}
