package unnamed;

/**
 * One row of the team standings (f1StandingTeams element), in the page's columns "Pos Team Wins
 * Pts". getId gives the team id sent as F1TeamInfo_<id>.
 */
public final class StandingTeam {
    private String teamId;
    private String pos;
    private String teamName;
    private String wins;
    private String points;

    public StandingTeam(DataPacket packet) throws ParseException {
        // The "clazz" value is read but not kept.
        packet.getString("clazz");
        this.teamId = packet.getString("teamId");
        this.pos = packet.getString("pos");
        this.teamName = packet.getString("teamName");
        this.wins = packet.getString("wins");
        this.points = packet.getString("points");
    }

    public final String getId() {
        return this.teamId;
    }

    public final String getPos() {
        return this.pos;
    }

    public final String getTeamName() {
        return this.teamName;
    }

    public final String getWins() {
        return this.wins;
    }

    public final String getPoints() {
        return this.points;
    }
}
