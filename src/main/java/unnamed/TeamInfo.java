package unnamed;

/**
 * A team's details, the F1TeamInfo reply. The team name must be non-null: it names the flag
 * image.
 */
public final class TeamInfo {
    private String teamName;
    private String model;
    private String chassis;
    private String engine;
    private String tyres;
    private String sponsor;

    public TeamInfo(DataPacket packet) throws ParseException {
        // The values of clazz and teamId are read but not kept.
        packet.getString("clazz");
        packet.getString("teamId");
        this.teamName = packet.getString("teamName");
        this.model = packet.getString("model");
        this.chassis = packet.getString("chassis");
        this.engine = packet.getString("engine");
        this.tyres = packet.getString("tyres");
        this.sponsor = packet.getString("sponsor");
    }

    public final String getTeam() {
        return this.teamName;
    }

    public final String getModel() {
        return this.model;
    }

    public final String getChassis() {
        return this.chassis;
    }

    public final String getEngine() {
        return this.engine;
    }

    public final String getTyres() {
        return this.tyres;
    }

    public final String getSponsor() {
        return this.sponsor;
    }
}
