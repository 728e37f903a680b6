package unnamed;

/**
 * A circuit's details, the F1TrackInfo_<round> reply.
 */
public final class TrackInfo {
    private String trackName;
    private String length;
    private String city;
    private String country;

    public TrackInfo(DataPacket packet) throws ParseException {
        // The values of clazz and trackCode are read but not kept.
        packet.getString("clazz");
        packet.getString("trackCode");
        this.trackName = packet.getString("trackName");
        this.length = packet.getString("length");
        this.city = packet.getString("city");
        this.country = packet.getString("country");
    }

    public final String getName() {
        return this.trackName;
    }

    public final String getLength() {
        return this.length;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getCountry() {
        return this.country;
    }
}
