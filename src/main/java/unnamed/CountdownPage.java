/*
 * Loads the race calendar for page 1001 through two chained feed requests and opens schedule page
 * 1002 only when both replies parse. reload and menu event 2000 start the chain with
 * F1TrackCountry, whose reply, parsed or not, triggers F1CountDownInfo; the second reply then
 * checks loadedCount. Menu event 2006 fetches driver standings and opens page 1006 with them. A
 * null payload for any feed stops with the network error message.
 */
package unnamed;

// Page 1001: loads the track list and the countdown, then opens the schedule page 1002
public final class CountdownPage extends BasePage {
    /**
     * Counts the replies of the current chain that parsed; it is reset on a DataPacket track
     * reply, so 2 means both the track list and the countdown parsed.
     */
    private int loadedCount = 0;
    
    public CountdownPage(Screen screen) {
        super(screen);
    }
    
    public final synchronized void onDataLoaded(String feedType, Object payload) {
        if(payload == null) {
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            return;
        }
        
        if(feedType.equals("F1TrackCountry")) {
            if(payload != null && payload instanceof DataPacket) {
                try {
                    this.loadedCount = 0;
                    SeasonInfo seasons = new SeasonInfo((DataPacket)payload);
                    this.app.navigator.calendar.add(seasons.getTrackCountries());
                    // Also stores the season from this feed in the shared PageNavigator.season.
                    PageNavigator.season = seasons.getSeason();
                    this.loadedCount = this.loadedCount + 1;
                } catch(ParseException e) {
                }
            }
            
            // Requested whether or not the track list parsed, so the countdown reply always
            // decides the outcome.
            FeedLoader.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
        } else if(feedType.equals("F1CountDownInfo")) {
            try {
                RaceCountDown info = new RaceCountDown((DataPacket)payload);
                this.app.navigator.calendar.add(info);
                this.loadedCount = this.loadedCount + 1;
            } catch(ParseException e) {
            }
            
            // Example: if the track list failed to parse, the count is 1 after the countdown
            // parses, so the error message is shown instead of page 1002.
            if(this.loadedCount == 2) {
                Screen.setLoading(false);
                // Passing true pushes this page onto the navigator history, so going back returns
                // to it.
                this.app.navigator.openPage(0, "#pagetype=1002#", true);
                return;
            } else {
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            }
        } else if(feedType.equals("F1StandingDriver")) {
            try {
                SeasonInfo seasons = new SeasonInfo((DataPacket)payload);
                this.app.navigator.drivers = seasons.getStandingDrivers();
            } catch(ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            
            Screen.setLoading(false);
            // Opens standings page 1006 once the drivers parsed.
            this.app.navigator.openPage(0, "#pagetype=1006#", true);
        }
    }
    
    public final void reload() {
        this.requestTrackCountries();
    }
    
    public final boolean handleMenuEvent(BaseWidget widget) {
        int cmd = widget.eventCode;
         switch (cmd) {
             case 2000:
                this.requestTrackCountries();
                return true;
                 
            case 2006:
                Screen.setLoading(true);
                FeedLoader.fetchFeed("F1StandingDriver", "", "", "", "", "", "F1StandingDriver", this);
                return true;
                 
           default:
                return false;
         }
    }
    
    // Dispatched events are not handled here
    public final boolean handleNetworkEvent(GameEvent event) {
        return false;
    }
    
    private void requestTrackCountries() {
        Screen.setLoading(true);
        FeedLoader.fetchFeed("F1TrackCountry", "", "", "", "", "", "F1TrackCountry", this);
    }
}
