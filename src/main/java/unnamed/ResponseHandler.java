/*
 * Turns timestamp strings into Dates and, as a feed callback, loads downloaded bytes into one
 * target widget. onDataLoaded decodes byte payloads into an AnimatedIcon's image or GIF frames, or
 * into a TimingRow's data, resizing the row to the decoded size.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ResponseHandler implements FeedCallback {
	private BaseWidget target;
	
	/**
	 * Reads fixed offsets: year 0-3, month 5-6, day 8-9, hour 11-12, minute 14-15, second 17-18.
	 * When the string has at least 25 characters, characters 20-24, such as +0800, become zone
	 * GMT+0800. Month is reduced by one because Calendar months start at 0, and milliseconds keep
	 * the current time's value. Input under 19 characters, or with non-digits in those spots,
	 * throws.
	 */
	public static Date parseIsoDate(String rawDate) {
		Calendar c = Calendar.getInstance();
		String part = "";
		if (rawDate.length() >= 25) {
			part = rawDate.substring(20, 25);
			c.setTimeZone(TimeZone.getTimeZone("GMT" + part));
		} 
		part = rawDate.substring(0, 4);
		c.set(Calendar.YEAR, Integer.parseInt(part));	
		part = rawDate.substring(5, 7);
		c.set(Calendar.MONTH, Integer.parseInt(part) - 1);			
		part = rawDate.substring(8, 10);
		c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(part));			
		part = rawDate.substring(11, 13);
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(part));
		part = rawDate.substring(14, 16);
		c.set(Calendar.MINUTE, Integer.parseInt(part));			
		part = rawDate.substring(17, 19);
		c.set(Calendar.SECOND, Integer.parseInt(part));
		c.getTime();
		return c.getTime();
	}
	
	/**
	 * Responses are ignored when there is no target or when focus reports 0 items. Otherwise the
	 * focus count drops by one for each response. Only byte[] payloads are used.
	 */
	public void onDataLoaded(String key, Object result) {
		if (this.target == null
			|| (this.target.focus != null
			    && this.target.focus.getItemCount() <= 0)) {
			return;
		} else {
			if (this.target.focus != null) {
			    this.target.focus.pendingResponses--;
			}
				
			if (result instanceof byte[]) {
				if (this.target instanceof AnimatedIcon) {
					AnimatedIcon pic = (AnimatedIcon)this.target;
					Object data = AssetLoader.decodeAsset((byte[])result);
					if (data != null) {
						pic.data = data;
					}
				}
					
				if (this.target instanceof AnimatedIcon) {
					AnimatedIcon icon = (AnimatedIcon)this.target;
					byte[] byteArray = (byte[])result;
					// The first three bytes are compared to the GIF signature; other payloads go
					// through decodeAsset as a single image.
					if (byteArray[0] == 'G' && byteArray[1] == 'I' && byteArray[2] == 'F') {
						GifDecoder gif = new GifDecoder();
						AssetLoader.loadGif(gif, byteArray);
						icon.setFrames(gif);	
					} else {
						icon.setImage(AssetLoader.decodeAsset(byteArray));
					}
				} else {
					if (this.target instanceof TimingRow) {
						TimingRow row = (TimingRow)this.target;
						row.data = AssetLoader.decodeAsset((byte[])result);
						ValueBox box = new ValueBox(row.data);
						// The row is resized to the decoded size. The cursor selection puts cursorIndex
						// above flags: high 2 and low 5 give 0x205, which is 517.
						if (row.data != null
							&& (box.getWidth() != row.bounds.width
							|| box.getHeight() != row.bounds.height)) {
								row.bounds.width = box.getWidth();
								row.bounds.height = box.getHeight();
								if (row.cursor != null) {
								    row.cursor.queueKey((row.cursorIndex << 8) | row.flags);
								}
						}
						
						// update runs whether or not the size changed.
						row.update();
					}
				}
			}
		}
	}
}
