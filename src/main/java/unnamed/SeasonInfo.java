/*
 * Parses a season payload into arrays of track countries, team standings, driver standings and
 * race schedules, plus one driver profile. Each section is optional. A list section is read only
 * when present, so its getter returns null rather than an empty array when the payload lacks it.
 */
package unnamed;

public final class SeasonInfo {

	private String season;
	private TrackCountry[] trackCountries;
	private StandingTeam[] standingTeams;
	private DriverInfo[] standingDrivers;
	private DriverProfile driverProfile;
	private RaceSchedule[] raceSchedules;

	public SeasonInfo( DataPacket payload ) throws ParseException {
	    payload.getString( "clazz" );
		this.season = payload.getString( "season" );
		ElementList countries = payload.getList( "f1TrackCountries" );
		if( countries != null) {
			this.trackCountries = new TrackCountry[countries.size()];
			for (int i = 0; i < countries.size(); ++i) {
				this.trackCountries[i] = new TrackCountry(countries.get(i));
			}
		}
		// The track schedule is parsed but not stored. A ParseException from it, or from the
		// driver profile, is swallowed, unlike in the list sections, which sit outside any try.
		try {
			Object schedule = payload.get("f1TrackSchedule");
			if (schedule != null) {
				new TrackSchedule(payload.getPayload("f1TrackSchedule"));
			}
		}
		catch (ParseException e) {
		}
		ElementList teams = payload.getList("f1StandingTeams");
		if (teams != null) {
			this.standingTeams = new StandingTeam[teams.size()];
			for (int i = 0; i < teams.size(); ++i) {
				this.standingTeams[i] = new StandingTeam(teams.get(i));
			}
		}
		ElementList drivers = payload.getList("f1StandingDrivers");
		if (drivers != null) {
			this.standingDrivers = new DriverInfo[drivers.size()];
			for (int i = 0; i < drivers.size(); ++i) {
				this.standingDrivers[i] = new DriverInfo(drivers.get(i));
			}
		}
		try {
			Object profile = payload.get("f1DriverProfile");
			if (profile != null) {
				// A failed parse leaves driverProfile null.
				this.driverProfile = new DriverProfile(payload.getPayload("f1DriverProfile"));
			}
		}
		catch (ParseException e) {
		}
		ElementList schedules = payload.getList( "f1RaceSchedules" );
		if( schedules != null ) {
			this.raceSchedules = new RaceSchedule[schedules.size()];
			for( int i = 0; i < schedules.size(); i++ ) {
			    this.raceSchedules[i] = new RaceSchedule( schedules.get( i ) );
			}
		}
	}

	public final TrackCountry[] getTrackCountries() {
	    return this.trackCountries;
	}
	
	public final StandingTeam[] getStandingTeams() {
		return this.standingTeams;
	}

	public final DriverInfo[] getStandingDrivers() {
		return this.standingDrivers;
	}
	
	public final DriverProfile getDriverProfile() {
	    return this.driverProfile;
	}
	
	public final String getSeason() {
	    return this.season;
	}
	
	public final RaceSchedule[] getRaceSchedules() {
	    return this.raceSchedules;
	}
	
}
