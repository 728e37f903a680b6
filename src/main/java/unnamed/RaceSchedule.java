package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * One session in the race schedule, read from the feed payload.
 */
public final class RaceSchedule {
	
	private String gameCode;
	private String raceType;
	private String raceDate;
	private String raceLocalDate;

	public RaceSchedule( DataPacket payload ) throws ParseException {
		payload.getString( "clazz" );
		payload.getString( "trackCode" );
		this.gameCode = payload.getString( "gameCode" );
		this.raceType = payload.getString( "raceType" );
		this.raceDate = payload.getString( "raceDate" );
		this.raceLocalDate = payload.getString( "raceLocalDate" );
	}
	
	public final String getGameCode() {
		return this.gameCode;
	}
	
	public final String getRaceType() {
	    return this.raceType;
	}
	
	public final String getRaceTypeLabel() {
		// Unknown race types are returned unchanged.
		String label = "" + this.raceType;
		if( this.raceType.equals( "FP1" ) ) {
			label = "Practice 1";
		} else if( this.raceType.equals( "FP2" ) ) {
			label = "Practice 2";
		} else if( this.raceType.equals( "FP3" ) ) {
			label = "Practice 3";
		} else if( this.raceType.equals( "QUALI" ) ) {
			label = "Qualifying";
		}
		return label;
	}
	
	/**
	 * Produces the weekday abbreviation, day of month, month name and year, in the device's
	 * default time zone.
	 */
	public final String getFormattedDate() {
		Date date = ResponseHandler.parseIsoDate( this.raceDate );
		Calendar calendar = Calendar.getInstance();
		calendar.setTime( date );
		// DAY_OF_WEEK is numbered 1 for Sunday through 7 for Saturday, and MONTH is zero-based.
		int dayOfWeek = calendar.get( Calendar.DAY_OF_WEEK );
		String text = null;
		if( dayOfWeek == 2 ) {
			text = "Mon";
		} else if( dayOfWeek == 3 ) {
			text = "Tue";
		} else if( dayOfWeek == 4 ) {
			text = "Wed";
		} else if( dayOfWeek == 5 ) {
			text = "Thu";
		} else if( dayOfWeek == 6 ) {
			text = "Fri";
		} else if( dayOfWeek == 7 ) {
			text = "Sat";
		} else if( dayOfWeek == 1 ) {
			text = "Sun";
		}
		text += " " + calendar.get( Calendar.DAY_OF_MONTH ) + " ";
		int month = calendar.get( Calendar.MONTH );
		String monthName = null;
		if( month == 0 ) {
			monthName = "January";
		} else if( month == 1 ) {
			monthName = "February";
		} else if( month == 2 ) {
			monthName = "March";
		} else if( month == 3 ) {
			monthName = "April";
		} else if( month == 4 ) {
			monthName = "May";
		} else if( month == 5 ) {
			monthName = "June";
		} else if( month == 6 ) {
			monthName = "July";
		} else if( month == 7 ) {
			monthName = "August";
		} else if( month == 8 ) {
			monthName = "September";
		} else if( month == 9 ) {
		    monthName = "October";
		} else if( month == 10 ) {
			monthName = "November";
		} else if( month == 11 ) {
			monthName = "December";
		}
		return text + monthName + " " + calendar.get( Calendar.YEAR );
    }
	
	public final String getRaceTime() {
		Date date = ResponseHandler.parseIsoDate( this.raceDate );
		Calendar calendar = Calendar.getInstance();
		calendar.setTime( date );
		return TaskQueue.formatTime( calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ) );
	}
	
	public final String getLocalRaceTime() {
		String time = "";
		// A null or empty local date yields an empty string.
		if( this.raceLocalDate != null && !this.raceLocalDate.equals( "" ) ) {
			Date date = ResponseHandler.parseIsoDate( this.raceLocalDate );
			Calendar calendar = Calendar.getInstance();
			calendar.setTime( date );
			time = TaskQueue.formatTime( calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ) );
		}
		return time;
    }
	
}
