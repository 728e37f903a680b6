/*
 * Builds one driver's timing row from a DataPacket by reading each named string field in the
 * constructor, then returns the values through getters. Laps and race status show "--" when they
 * are missing or empty, and the name can be shortened to an initial.
 */
package unnamed;

public final class DriverTiming
{
	private String pos;

	private String driverId;

	private String firstName;

	private String lastName;

	private String laps;

	private String raceTime;

	private String qualifySession;

	private String driverRaceStatus;

	public DriverTiming(DataPacket packet) throws ParseException
	{
		packet.getString("clazz");
		this.pos = packet.getString("pos");
		this.driverId = packet.getString("driverId");
		this.firstName = packet.getString("firstName");
		this.lastName = packet.getString("lastName");
		this.laps = packet.getString("laps");
		this.raceTime = packet.getString("raceTime");
		this.qualifySession = packet.getString("qualifySession");
		this.driverRaceStatus = packet.getString("driverRaceStatus");
	}

	public final String getPos()
	{
		return this.pos;
	}

	public final String getDriverId()
	{
		return this.driverId;
	}

	public final String getAbbreviatedName()
	{
		// firstName must be non-null and non-empty, because its first character is taken. For
		// example, Ann and Lee give "A.Lee".
		StringBuffer strBuf = new StringBuffer(String.valueOf(this.firstName.charAt(0))).append(".").append(this.lastName);
		return strBuf.toString();
	}

	public final String getLaps()
	{
		// Null and empty both map to "--", unlike getRaceTime, which returns the stored value as
		// it is.
		if (this.laps != null && (this.laps.equals("") == false))
			return this.laps;
		else
			return "--";
	}

	public final String getRaceTime()
	{
		return this.raceTime;
	}

	public final String getQualifySession()
	{
		return this.qualifySession;
	}

	public final String getDriverRaceStatus()
	{
		if (this.driverRaceStatus != null && (this.driverRaceStatus.equals("") == false))
			return this.driverRaceStatus;
		else
			return "--";
	}
}
