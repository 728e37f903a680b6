/*
 * Holds one driver's standings entry read from a DataPacket. The constructor reads string fields
 * in a fixed order, keeping some and discarding others, and any ParseException stops construction.
 */
package unnamed;

public final class DriverInfo {
    private String driverId;
    private String firstName;
    private String lastName;
    private String pos;
    private String teamName;
    private String country;
    private String points;

    public DriverInfo(DataPacket packet) throws ParseException {
        // clazz and, at the end, wins are read but not stored.
        packet.getString("clazz");
        this.driverId = packet.getString("driverId");
        this.firstName = packet.getString("firstName");
        this.lastName = packet.getString("lastName");
        this.pos = packet.getString("pos");
        this.teamName = packet.getString("teamName");
        this.country = packet.getString("country");
        this.points = packet.getString("points");
        packet.getString("wins");
    }

    public final String getDriverId() {
        return this.driverId;
    }

    public final String getShortName() {
        // Example: firstName "Jan" and lastName "Novak" give "J.Novak"; an empty first name makes
        // charAt throw.
        return new StringBuffer(String.valueOf(this.firstName.charAt(0))).append(".").append(this.lastName).toString();
    }

    public final String getPos() {
        return this.pos;
    }

    public final String getTeamName() {
        return this.teamName;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getPoints() {
        return this.points;
    }
}
