/*
 * Holds one lap commentary entry read from a DataPacket: the minute, lap and comment strings, each
 * returned unchanged by its getter. A ParseException from the packet stops construction.
 */
package unnamed;

public final class LapComment
{
	private String minute;

	private String lap;

	private String comment;

	public LapComment(DataPacket packet) throws ParseException
	{
		packet.getString("clazz");
		packet.getString("number");
		this.minute = packet.getString("minute");
		this.lap = packet.getString("lap");
		this.comment = packet.getString("comment");
	}

	public final String getMinute()
	{
		return this.minute;
	}

	public final String getLap()
	{
		return this.lap;
	}

	public final String getComment()
	{
		return this.comment;
	}
}
