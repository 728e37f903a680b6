/*
 * Logs a schedule payload, then calls require on six keys in order, keeping no fields from it.
 */
package unnamed;

public final class TrackSchedule {

    public TrackSchedule(DataPacket payload) throws ParseException {
        System.out.println("F1TrackSchedule:" + payload);

        payload.require("localRaceDate");
        payload.require("raceDate");
        payload.require("localQualifyDate");
        payload.require("qualifyDate");
        payload.require("trackCode");
        payload.require("clazz");
    }
}
