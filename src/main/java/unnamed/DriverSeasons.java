/*
 * Wraps a driver's per-season stats, building one SeasonStats for each element of the packet's
 * f1DriverENCYears list once require has checked three keys.
 */
package unnamed;

public class DriverSeasons
{
    private SeasonStats[] seasons;

    public DriverSeasons(DataPacket dp) throws ParseException
    {
        dp.require("clazz");
        dp.require("driverId");
        dp.require("season");

        ElementList elemlist = dp.getList("f1DriverENCYears");
        // Without that list, or after the no-argument constructor, getSeasons returns null rather
        // than an empty array.
        if (elemlist!= null) { 
            seasons = new SeasonStats[elemlist.size()];
            for(int i = 0; i < elemlist.size(); i++) { 
            seasons[i] = new SeasonStats(elemlist.get(i)); 
           }
        }
    }

       public final SeasonStats[] getSeasons(){
        return seasons;
       }

    public DriverSeasons() 
    {
    }
}
