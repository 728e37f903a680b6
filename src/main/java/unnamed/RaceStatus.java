/*
 * Holds the live status of one session parsed from a DataPacket: type, status, lap counts,
 * best-lap driver data and per-driver timing rows. The getters turn codes into display text and
 * show missing lap values as a placeholder.
 */
package unnamed;

public final class RaceStatus {

    private String raceType;
    private String raceStatus;
    private String currentLap;
	private String totalLap;
	private String bestDriverFirstName;
	private String bestDriverLastName;
	private String bestRaceTime;
	private String bestLap;
	private String bestDriverTeam;
	private DriverTiming[] timingDrivers;
	
	public RaceStatus( DataPacket payload ) throws ParseException {
		payload.getString( "clazz" );
		this.raceType = payload.getString( "raceType" );
		this.raceStatus = payload.getString( "raceStatus" );
		this.currentLap = payload.getString( "currentLap" );
		this.totalLap = payload.getString( "totalLap" );
		this.bestDriverFirstName = payload.getString( "bestDriverFirstName" );
		this.bestDriverLastName = payload.getString( "bestDriverLastName" );
		this.bestRaceTime = payload.getString( "bestRaceTime" );
		this.bestLap = payload.getString( "bestLap" );
		this.bestDriverTeam = payload.getString( "bestDriverTeam" );
		// Weather, track and session-status fields are read but not stored.
		payload.getString( "weatherDesc" );
		payload.getString( "temperature" );
		payload.getString( "humidity" );
		payload.getString( "trackCondition" );
		payload.getString( "practiceSessionStatus" );
		payload.getString( "raceLapStatus" );
		// timingDrivers stays null when the list is absent, so callers must check it; each element
		// becomes one DriverTiming, in order.
		ElementList drivers = payload.getList( "f1TimingDriverDatas" );
		if( drivers != null ) {
			this.timingDrivers = new DriverTiming[drivers.size()];
			for( int i = 0; i < drivers.size(); i++ ) {
			    this.timingDrivers[i] = new DriverTiming( drivers.get( i ) );
			}
		}
	}
	
	public final String getRaceType() {
		return this.raceType;
	}
	
	/**
	 * Unlike the labels in RaceSchedule, these end with a space; other codes are returned
	 * unchanged.
	 */
	public final String getRaceTypeLabel() {
		String label = "" + this.raceType;
		if( this.raceType.equals( "FP1" ) ) {
			label = "Practice 1 ";
		} else if( this.raceType.equals( "FP2" ) ) {
			label = "Practice 2 ";
		} else if( this.raceType.equals( "FP3" ) ) {
			label = "Practice 3 ";
		} else if( this.raceType.equals( "QUALI" ) ) {
			label = "Qualifying ";
		}
		return label;
	}
	
	/**
	 * Matching ignores case, and the result is upper-cased, so Pre-Race gives NOT START and
	 * unknown statuses come back upper-cased. raceStatus must not be null.
	 */
	public final String getRaceStatus() {
		String status = this.raceStatus;
		if( this.raceStatus.equalsIgnoreCase( "Pre-Race" ) ) {
		    status = "Not Start";
		} else if( this.raceStatus.equalsIgnoreCase( "In-Progress" ) ) {
			status = "in progress";
		} else if( this.raceStatus.equalsIgnoreCase( "Final" ) ) {
			status = "finished";
		} else if( this.raceStatus.equalsIgnoreCase( "Postponed" ) ) {
			status = "postponed";
		} else if( this.raceStatus.equalsIgnoreCase( "Suspended" ) ) {
			status = "suspended";
		} else if( this.raceStatus.equalsIgnoreCase( "Cancelled" ) ) {
		    status = "cancelled";
		}
		return status.toUpperCase();
	}
	
	/**
	 * A missing or empty lap count shows as --.
	 */
	public final String getCurrentLap() {
		String lap = "--";
		if( this.currentLap != null && !this.currentLap.equals( "" ) ) {
		    lap = this.currentLap;
		}
		return lap;
	}
	
	public final String getTotalLap() {
		String lap = "--";
		if( this.totalLap != null && !this.totalLap.equals( "" ) ) {
		    lap = this.totalLap;
		}
		return lap;
	}
	
	/**
	 * The upper-cased first initial, a dot and the last name: alex and Doe give A.Doe. An empty
	 * first name throws at charAt.
	 */
	public final String getBestDriverName() {
		String name = "" + this.bestDriverFirstName.charAt( 0 );
		name = name.toUpperCase() + "." + this.bestDriverLastName;
		return name;
	}
	
	public final String getBestRaceTime() {
		return this.bestRaceTime;
	}
	
	public final String getBestLap() {
		return this.bestLap;
	}
	
	public final String getBestDriverTeam() {
		return this.bestDriverTeam;
	}

	public final DriverTiming[] getTimingDrivers() {
	    return this.timingDrivers;
	}
	
}
