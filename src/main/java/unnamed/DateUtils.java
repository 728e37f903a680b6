/*
 * Splits a millisecond duration into whole days and the hours, minutes and seconds left over, each
 * truncated toward zero.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

public final class DateUtils {

	static {
		Calendar.getInstance();
		TimeZone.getDefault().getRawOffset();
	}
	
	public static int toDays( long millis ) {
		return ( ( int )( millis / 86400000 ) );
	}
	
	/**
	 * Example: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second across these methods;
	 * negative input gives negative parts.
	 */
	public static int toHours( long millis ) {
		return ( ( int )( millis % 86400000 / 3600000 ) );
	}
	
    public static int toMinutes(final long millis) {
        return ( int )( millis % 86400000L % 3600000L / 60000L );
    }
    
    public static int toSeconds( long millis ) {
		return ( ( int )( millis % 86400000L % 3600000L % 60000L / 1000 ) );
    }
	
}
