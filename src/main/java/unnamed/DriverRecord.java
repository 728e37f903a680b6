/*
 * Parsing helpers for driver data. The constructor only checks five keys through require and keeps
 * nothing, while the static helpers read integers and "#"-delimited name=value fields.
 */
package unnamed;

public class DriverRecord
{
 public DriverRecord(DataPacket dp) throws ParseException
    {
        dp.require("clazz");
        dp.require("year");
        dp.require("driverId");
        dp.require("driverFirstName");
        dp.require("driverLastName");
    }

 public DriverRecord() { }

    public static int parseInt (String strInt)
    {
        // Null or empty text gives -1. A lowercase "0x" prefix reads hex, so "0x1F" gives 31;
        // otherwise " 42 " trims to 42.
        if (strInt == null || strInt.length() <= 0)
            return -1;
        if (strInt.startsWith("0x"))
            return Integer.parseInt(strInt.substring(2).trim(), 16);
        return Integer.parseInt(strInt.trim());      
    }

    public static String extractParam(String text, String paramName){
    if (text == null || paramName == null || text.length() == 0 ||paramName.length() == 0)
      return null;
    int indx = -1;
    for (;;) {
      if (indx >= text.length())
        break;
      // The search ignores case. A match with no "=" right after it skips ahead to the next "#".
      indx = text.toLowerCase().indexOf(paramName.toLowerCase(),indx);
      if (indx < 0)
        break;
      if (!(text.length() > indx + paramName.length())) {
        break;
      }
      char c = text.charAt(indx + paramName.length());
      if (c != '=') {
        indx = text.indexOf("#",indx);
        if (indx < 0)
          break;
        continue;
      } else {
        indx += paramName.length() + 1;
      }
      int end = text.indexOf("#",indx);
      // A doubled "##" inside a value is passed over, so the value ends at a single "#". For
      // example, "#pagetype=1002#" with "pagetype" gives "1002", and an empty value gives null.
      while(end >= 0 && end+1<text.length() && text.charAt(end+1) == '#'
              && end+2<text.length()) {
        end = text.indexOf("#",end + 2);
      }
      if (indx <= end) {
        String rc = text.substring(indx,end);
        if (rc != null && rc.length() == 0) {
          return null;
        }
        return rc;
      }
    }
    return null;
  }
}
