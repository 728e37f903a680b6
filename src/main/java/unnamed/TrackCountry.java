/*
 * Holds one track entry read from a DataPacket and formats its dates for display. The dates are
 * kept as strings and parsed again through ResponseHandler.parseIsoDate on each getDateRange or
 * getStartMonth call.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class TrackCountry {
    private String trackCode;
    private String country;
    private String startDate;
    private String endDate;
    private String status;

    /**
     * The empty constructor leaves every field null.
     */
    public TrackCountry() {
    }

    /**
     * Fields are read by key. A ParseException from any read stops construction, so no partly
     * filled object is returned.
     */
    public TrackCountry(DataPacket packet) throws ParseException {
        this.status = packet.getString("status");
        this.endDate = packet.getString("endDate");
        this.startDate = packet.getString("startDate");
        packet.getString("countryId");
        this.country = packet.getString("country");
        packet.getString("trackName");
        this.trackCode = packet.getString("trackCode");
        packet.getString("clazz");
    }

    public final String getTrackCode() {
        return this.trackCode;
    }

    public final String getCountry() {
        return this.country;
    }

    /**
     * A start on the 12th and an end on the 14th give "12-14th"; the suffix is always "th" and
     * months are ignored. Uses the default time zone.
     */
    public final String getDateRange() {
        Date date = ResponseHandler.parseIsoDate(this.startDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String startDay = new StringBuffer().append(calendar.get(Calendar.DAY_OF_MONTH)).toString();
        calendar.setTime(ResponseHandler.parseIsoDate(this.endDate));
        return new StringBuffer(startDay).append("-").append(calendar.get(Calendar.DAY_OF_MONTH)).append("th").toString();
    }

    public final String getStartMonth() {
        String monthLabel = null;
        // The date is parsed into a Calendar in the default time zone, so the month is the one in
        // that zone.
        Date date = ResponseHandler.parseIsoDate(this.startDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so it is compared with the named constants. Each month
        // maps to a three-letter abbreviation followed by a dot, so MAY gives "May.".
        if (month == Calendar.JANUARY) {
            monthLabel = "Jan.";
        } else if (month == Calendar.FEBRUARY) {
            monthLabel = "Feb.";
        } else if (month == Calendar.MARCH) {
            monthLabel = "Mar.";
        } else if (month == Calendar.APRIL) {
            monthLabel = "Apr.";
        } else if (month == Calendar.MAY) {
            monthLabel = "May.";
        } else if (month == Calendar.JUNE) {
            monthLabel = "Jun.";
        } else if (month == Calendar.JULY) {
            monthLabel = "Jul.";
        } else if (month == Calendar.AUGUST) {
            monthLabel = "Aug.";
        } else if (month == Calendar.SEPTEMBER) {
            monthLabel = "Sep.";
        } else if (month == Calendar.OCTOBER) {
            monthLabel = "Oct.";
        } else if (month == Calendar.NOVEMBER) {
            monthLabel = "Nov.";
        } else if (month == Calendar.DECEMBER) {
            monthLabel = "Dec.";
        }
        return monthLabel;
    }

    public final String getStatus() {
        return this.status;
    }
}
