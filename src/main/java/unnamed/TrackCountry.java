package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class TrackCountry {
    private String trackCode;
    private String country;
    private String startDate;
    private String endDate;
    private String status;

    public TrackCountry() {
    }

    /**
     * Only status, dates, country and trackCode are kept. The other keys are read and not stored.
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
     * Calendar field 5 is DAY_OF_MONTH. A start on the 12th and an end on the 14th give "12-14th";
     * the suffix is always "th" and months are ignored. Uses the default time zone.
     */
    public final String getDateRange() {
        Date parseIsoDate = ResponseHandler.parseIsoDate(this.startDate);
        Calendar instance = Calendar.getInstance();
        instance.setTime(parseIsoDate);
        String stringBuffer = new StringBuffer().append(instance.get(5)).toString();
        instance.setTime(ResponseHandler.parseIsoDate(this.endDate));
        return new StringBuffer(String.valueOf(stringBuffer)).append("-").append(instance.get(5)).append("th").toString();
    }

    /**
     * Calendar field 2 is MONTH and is zero-based, so 0 gives "Jan." and 11 gives "Dec.".
     */
    public final String getStartMonth() {
        String str = null;
        Date parseIsoDate = ResponseHandler.parseIsoDate(this.startDate);
        Calendar instance = Calendar.getInstance();
        instance.setTime(parseIsoDate);
        int i = instance.get(2);
        if (i == 0) {
            str = "Jan.";
        } else if (i == 1) {
            str = "Feb.";
        } else if (i == 2) {
            str = "Mar.";
        } else if (i == 3) {
            str = "Apr.";
        } else if (i == 4) {
            str = "May.";
        } else if (i == 5) {
            str = "Jun.";
        } else if (i == 6) {
            str = "Jul.";
        } else if (i == 7) {
            str = "Aug.";
        } else if (i == 8) {
            str = "Sep.";
        } else if (i == 9) {
            str = "Oct.";
        } else if (i == 10) {
            str = "Nov.";
        } else if (i == 11) {
            str = "Dec.";
        }
        return str;
    }

    public final String getStatus() {
        return this.status;
    }
}
