/*
 * Holds one race session entry parsed from a DataPacket and formats it for display. The
 * constructor keeps the game code, session type and two date strings. The getters turn the type
 * into a readable label, and the dates, parsed by ResponseHandler, into weekday, day, month and
 * year text and into hour and minute strings in the default time zone.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class RaceSchedule {
	
	private String gameCode;
	private String raceType;
	private String raceDate;
	private String raceLocalDate;

	/**
	 * clazz and trackCode are read but not stored.
	 */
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
	
	/**
	 * Maps the three practice codes and QUALI to labels and returns any other code unchanged;
	 * raceType must not be null, because of the equals calls.
	 */
	public final String getRaceTypeLabel() {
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
	 * Produces a three-letter weekday, the unpadded day of month, the full month name and the
	 * year, separated by spaces.
	 */
	public final String getFormattedDate() {
		Date date = ResponseHandler.parseIsoDate( this.raceDate );
		Calendar calendar = Calendar.getInstance();
		calendar.setTime( date );
		int dayOfWeek = calendar.get( Calendar.DAY_OF_WEEK );
		String text = null;
		if( dayOfWeek == Calendar.MONDAY ) {
			text = "Mon";
		} else if( dayOfWeek == Calendar.TUESDAY ) {
			text = "Tue";
		} else if( dayOfWeek == Calendar.WEDNESDAY ) {
			text = "Wed";
		} else if( dayOfWeek == Calendar.THURSDAY ) {
			text = "Thu";
		} else if( dayOfWeek == Calendar.FRIDAY ) {
			text = "Fri";
		} else if( dayOfWeek == Calendar.SATURDAY ) {
			text = "Sat";
		} else if( dayOfWeek == Calendar.SUNDAY ) {
			text = "Sun";
		}
		text += " " + calendar.get( Calendar.DAY_OF_MONTH ) + " ";
		int month = calendar.get( Calendar.MONTH );
		String monthName = null;
		if( month == Calendar.JANUARY ) {
			monthName = "January";
		} else if( month == Calendar.FEBRUARY ) {
			monthName = "February";
		} else if( month == Calendar.MARCH ) {
			monthName = "March";
		} else if( month == Calendar.APRIL ) {
			monthName = "April";
		} else if( month == Calendar.MAY ) {
			monthName = "May";
		} else if( month == Calendar.JUNE ) {
			monthName = "June";
		} else if( month == Calendar.JULY ) {
			monthName = "July";
		} else if( month == Calendar.AUGUST ) {
			monthName = "August";
		} else if( month == Calendar.SEPTEMBER ) {
			monthName = "September";
		} else if( month == Calendar.OCTOBER ) {
		    monthName = "October";
		} else if( month == Calendar.NOVEMBER ) {
			monthName = "November";
		} else if( month == Calendar.DECEMBER ) {
			monthName = "December";
		}
		return text + monthName + " " + calendar.get( Calendar.YEAR );
    }
	
	/**
	 * Hour and minute of raceDate in the default time zone, formatted by TaskQueue.formatTime.
	 */
	public final String getRaceTime() {
		Date date = ResponseHandler.parseIsoDate( this.raceDate );
		Calendar calendar = Calendar.getInstance();
		calendar.setTime( date );
		return TaskQueue.formatTime( calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ) );
	}
	
	/**
	 * Gives an empty string when no local date was supplied, otherwise the same format as
	 * getRaceTime.
	 */
	public final String getLocalRaceTime() {
		String time = "";
		if( this.raceLocalDate != null && !this.raceLocalDate.equals( "" ) ) {
			Date date = ResponseHandler.parseIsoDate( this.raceLocalDate );
			Calendar calendar = Calendar.getInstance();
			calendar.setTime( date );
			time = TaskQueue.formatTime( calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ) );
		}
		return time;
    }
	
}
