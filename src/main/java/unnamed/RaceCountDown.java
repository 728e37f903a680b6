/*
 * Holds one countdown record read from a DataPacket and formats it for display. The constructor
 * copies the fields as strings. The formatting methods build fresh text on each call: a short date
 * label, an upper-cased session-and-status title, and the time left until nextCountDownDate.
 * Nothing is cached, so getCountdownText reads the clock every time it is called.
 */
package unnamed;

import java.util.Calendar;

public final class RaceCountDown {
    private String trackCode;
    private String gameCode;
    private String raceType;
    private String countryName;
    private String nextCountDownDate;
    private String status;
    private String raceMonth;
    private String raceDayPeriod;

    /**
     * Reads each field with getString in the order shown. A ParseException from any read
     * propagates out of the constructor, so the caller gets no object.
     */
    public RaceCountDown(DataPacket dataPacket) throws ParseException {
        dataPacket.getString("clazz");
        trackCode = dataPacket.getString("trackCode");
        gameCode = dataPacket.getString("gameCode");
        raceType = dataPacket.getString("raceType");
        dataPacket.getString("eventType");
        nextCountDownDate = dataPacket.getString("nextCountDownDate");
        dataPacket.getString("countryId");
        countryName = dataPacket.getString("countryName");
        raceMonth = dataPacket.getString("raceMonth");
        raceDayPeriod = dataPacket.getString("raceDayPeriod");
        status = dataPacket.getString("status");
    }
    public final String getTrackCode() {
        return trackCode;
    }
    public final String getGameCode() {
        return gameCode;
    }
    public final String getRaceType() {
        return raceType;
    }

    public final String getCountryName() {
        return countryName;
    }

    public final String getStatus() {
        return status;
    }



    /**
     * Cuts the month to its first three characters, so raceMonth must have at least three. For
     * example, "September" with period "14-16" gives "Sep. 14-16".
     */
    public final String getRaceDateLabel() {
        return (new StringBuffer(raceMonth.substring(0, 3))).append(". ").append(raceDayPeriod).toString();
    }

    /**
     * Known session codes and statuses are matched case-insensitively and replaced by readable
     * words. Anything else passes through unchanged before the whole string is upper-cased, so FP2
     * with Pre-Race gives "PRACTICE 2  COUNTDOWN", with two spaces between the parts.
     */
    public final String getDisplayTitle() {
        String raceName = raceType;
        String racestatus = status;

        if (raceType.equalsIgnoreCase("FP1")) {
            raceName = "Practice 1";
        } else if (raceType.equalsIgnoreCase("FP2")) {
            raceName = "Practice 2";
        } else if (raceType.equalsIgnoreCase("FP3")) {
            raceName = "Practice 3";
        } else if (raceType.equalsIgnoreCase("QUALI")) {
            raceName = "Qualifying";
        }

        if (status.equalsIgnoreCase("Pre-Race")) {
            racestatus = "countdown";
        } else if (status.equalsIgnoreCase("In-Progress")) {
            racestatus = "in progress";
        } else if (status.equalsIgnoreCase("Final")) {
            racestatus = "finished";
        } else if (status.equalsIgnoreCase("Postponed")) {
            racestatus = "postponed";
        } else if (status.equalsIgnoreCase("Suspended")) {
            racestatus = "suspended";
        } else if (status.equalsIgnoreCase("Cancelled")) {
            racestatus = "cancelled";
        }

        return (new StringBuffer(raceName)).append("  ").append(racestatus).toString()
                .toUpperCase();
    }

    /**
     * Returns an empty string once the target time has passed. Otherwise it builds text shaped
     * like "nD nH nM nS" from DateUtils conversions of the same millisecond difference.
     */
    public final String getCountdownText() {
        long now = Calendar.getInstance().getTime().getTime();
        long diff;
        String text;
        // now is in epoch milliseconds from the system clock, and a difference of exactly zero
        // still takes the formatted branch.
        if ((diff = ResponseHandler.parseIsoDate(nextCountDownDate).getTime() - now) < 0L) {

            text = "";

        } else {
            text = (new StringBuffer(String.valueOf(DateUtils.toDays(diff))))
                    .append("D ").append(DateUtils.toHours(diff)).append("H ")
                    .append(DateUtils.toMinutes(diff)).append("M ").append(DateUtils.toSeconds(diff))
                    .append("S").toString();
        }
        return text;
    }
}
