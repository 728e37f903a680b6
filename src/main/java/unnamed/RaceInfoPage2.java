/*
 * Builds timing page 1004 from the navigator's RaceStatus: title, Race and Comment tabs, a status
 * panel, a column header and one row per timing driver. It is also the feed listener for requests
 * started here. Each reply is parsed into a navigator field and the page that shows it is opened,
 * while a null payload or a parse failure shows the network error. Tapping a driver row fetches
 * that driver's profile, Comment fetches the commentary, and network event 1015 refetches timing
 * data, which reopens this page without a history entry.
 */
package unnamed;

import java.util.Vector;

// Timing page listing the drivers' positions, laps and times
public final class RaceInfoPage2 extends BasePage {
    /**
     * Running row number passed to each item's setPosition; a new page object starts at 0, so rows
     * are numbered in the order they are added.
     */
    private int rowIndex = 0;
    /**
     * Counts the parsed replies of the F1TrackCountry and F1CountDownInfo pair; page 1002 opens
     * only when it reaches 2.
     */
    private int loadCount = 0;
    /**
     * True for the QUALI race type; it selects the header text and the row layout with the
     * qualifying session column.
     */
    private boolean qualifying = false;

    public RaceInfoPage2(Screen screen) {
        super(screen);
    }

    /**
     * Dispatches on the feed name; a reply under any other name is ignored.
     */
    public final void onDataLoaded(String feedType, Object payload) {
        if(payload == null) {
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            return;
        }

        if(feedType.equals("F1TrackCountry")) {
            // A track reply that is not a DataPacket adds nothing to the count, but the countdown
            // is still requested.
            if(payload != null && payload instanceof DataPacket) {
                try {
                    this.loadCount = 0;
                    SeasonInfo seasons = new SeasonInfo((DataPacket)payload);
                    this.app.navigator.calendar.add(seasons.getTrackCountries());
                    this.loadCount = this.loadCount + 1;
                } catch(ParseException e) {
                }
            }
            
            FeedLoader.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
        } else if(feedType.equals("F1CountDownInfo")) {
            try {
                RaceCountDown info = new RaceCountDown((DataPacket)payload);
                this.app.navigator.calendar.add(info);
                this.loadCount = this.loadCount + 1;
            } catch(ParseException e) {
            }
            
            // With both replies of a chain parsed the count is 2 and page 1002 opens; with only
            // one parsed it is 1 and the error message is shown.
            if(this.loadCount == 2) {
                this.app.navigator.openPage(0, "#pagetype=1002#", true);
                Screen.setLoading(false);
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
            
            // Opens standings page 1006 after parsing; a parse failure shows the network error.
            this.app.navigator.openPage(0, "#pagetype=1006#", true);
            Screen.setLoading(false);
            
        } else if(feedType.equals("F1DriverProfile")) {
            try {
                SeasonInfo seasons = new SeasonInfo((DataPacket)payload);
                // The profile is stored before page 1008 opens, and a failed parse returns before
                // any page change.
                this.app.navigator.profile = seasons.getDriverProfile();
                
            } catch(ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            
            this.app.navigator.openPage(0, "#pagetype=1008#", true);
            Screen.setLoading(false);
            
        } else if(feedType.equals("F1Commentary")) {
            try {
                // The CommentaryData constructor does the parsing; on ParseException the previous
                // commentary stays in the navigator.
                this.app.navigator.commentary = new CommentaryData((DataPacket)payload);
                
            } catch(ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            
            // Opened with a history entry, so going back returns to this timing page.
            this.app.navigator.openPage(0, "#pagetype=1005#", true);
            Screen.setLoading(false);
        } else if(feedType.equals("F1TimingData")) {
            try {
                this.app.navigator.raceStatus = new RaceStatus((DataPacket)payload);
                
            } catch(ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            
            // Opened with false, so a timing refresh replaces this page without pushing it and
            // repeated refreshes do not grow the back stack.
            this.app.navigator.openPage(0, "#pagetype=1004#", false);
            Screen.setLoading(false);
            
        }
    }
    
    public final void buildPage(int pageId, int pageType) {
        // Requires raceStatus to be set. The QUALI race type switches the header and rows to the
        // layout with the QS column.
        if(this.app.navigator.raceStatus.getRaceType().equals("QUALI")) {
            this.qualifying = true;
        } else {
            this.qualifying = false;
        }
        
        // A fresh item list for this build; items are added top to bottom in display order.
        this.items = new Vector();
        MenuItem[] titleItems = new MenuItem[1];
        MenuEntry titleEntry;
        titleItems[0] = new MenuItem(new StringBuffer().append(this.app.navigator.raceStatus.getRaceTypeLabel()).toString(), 120, 5, 16777215, Screen.largeFont);
        titleEntry = new MenuEntry(this, "", AssetLoader.load("icon/title.png"), titleItems, null, null, Screen.defaultFont);
        titleEntry.setPosition(0, 0, this.rowIndex++);
        titleEntry.setStyle(2);
        this.items.addElement(titleEntry);
        MenuItem[] raceItems = new MenuItem[1];
        MenuEntry raceEntry;
        raceItems[0] = new MenuItem("Race", 10, 5, 16777215, Screen.defaultFont);
        raceEntry = new MenuEntry(this, "", AssetLoader.load("icon/top2red.png"), raceItems, null, null, Screen.defaultFont);
        raceEntry.setPosition(0, 0, this.rowIndex++);
        // Code 2004 is not among the cases in this page's handleMenuEvent, which returns false for
        // it.
        raceEntry.setEventCode(2004, 0);
        raceEntry.setMinWidth(150);
        raceEntry.setPadding(10);
        raceEntry.setOriginX(20);
        raceEntry.setStyle(1);
        this.items.addElement(raceEntry);
        MenuItem[] commentItems = new MenuItem[1];
        MenuEntry commentEntry;
        commentItems[0] = new MenuItem("Comment", 10, 5, 16777215, Screen.defaultFont);
        commentEntry = new MenuEntry(this, "", AssetLoader.load("icon/top2black.png"), commentItems, null, null, Screen.defaultFont);
        commentEntry.setPosition(0, 0, this.rowIndex++);
        // Code 2005 makes handleMenuEvent fetch F1Commentary for the stored event and session.
        commentEntry.setEventCode(2005, 0);
        commentEntry.setMinWidth(150);
        commentEntry.setPadding(10);
        commentEntry.setOriginX(190);
        commentEntry.setStyle(1);
        this.items.addElement(commentEntry);
        this.separator = new Panel(null, null, 1);
        this.separator.setPosition(0, 0, this.rowIndex++);
        this.items.addElement(this.separator);
        MenuItem[] statusItems = new MenuItem[6];
        MenuEntry statusEntry;
        statusItems[0] = new MenuItem(this.app.navigator.raceStatus.getRaceStatus(), 160, 13, 16777215, Screen.largeFont);
        // Lap counter text such as 12/57, built from the current and total lap.
        statusItems[1] = new MenuItem(new StringBuffer(String.valueOf(this.app.navigator.raceStatus.getCurrentLap())).append("/").append(this.app.navigator.raceStatus.getTotalLap()).toString(), 25, 100, 16777215, Screen.smallFont);
        statusItems[2] = new MenuItem(this.app.navigator.raceStatus.getBestDriverName(), 95, 80, 16777215, Screen.smallFont);
        statusItems[3] = new MenuItem(this.app.navigator.raceStatus.getBestDriverTeam(), 95, 110, 16777215, Screen.smallFont);
        statusItems[4] = new MenuItem(this.app.navigator.raceStatus.getBestRaceTime(), 230, 80, 16777215, Screen.smallFont);
        // Example: best lap 34 gives the text On lap 34.
        statusItems[5] = new MenuItem(new StringBuffer("On lap ").append(this.app.navigator.raceStatus.getBestLap()).toString(), 230, 110, 16777215, Screen.smallFont);
        statusEntry = new MenuEntry(this, "", AssetLoader.load("icon/timestatus.png"), statusItems, null, null, Screen.defaultFont);
        statusEntry.setPosition(0, 0, this.rowIndex++);
        statusEntry.setExpanded(true);
        statusEntry.setMinWidth(348);
        statusEntry.setPadding(50);
        statusEntry.setStyle(2);
        this.items.addElement(statusEntry);
        this.separator = new Panel(null, null, 1);
        this.separator.setPosition(0, 0, this.rowIndex++);
        this.items.addElement(this.separator);
        
        if(this.qualifying == true) {
            this.header = new CommentItem(this, "", null, "Pos Driver           Lap  Time    QS Status", null, null, Screen.smallFont);
        } else {
            this.header = new CommentItem(this, "", null, "Pos Driver            Lap  Time         Status", null, null, Screen.smallFont);
        }
        this.header.setPosition(0, 0, this.rowIndex++);
        this.items.addElement(this.header);
        this.separator = new Panel(null, null, 1);
        this.separator.setPosition(0, 0, this.rowIndex++);
        this.items.addElement(this.separator);
        // Fewer than two timing drivers counts as no data: ten placeholder rows are added, the
        // first with the notice and the other nine empty.
        if(this.app.navigator.raceStatus.getTimingDrivers() == null || this.app.navigator.raceStatus.getTimingDrivers().length <= 1) {
            int i;
            
            for(i = 0; i < 10; i++) {
                MenuItem[] emptyItems;
                MenuEntry emptyEntry;
                
                if(i == 0) {
                    emptyItems = new MenuItem[1];
                    emptyItems[0] = new MenuItem("Data not yet available!", 70, 2, 0, Screen.smallFont);
                } else {
                    emptyItems = new MenuItem[1];
                    emptyItems[0] = new MenuItem("", 100, 2, 16777215, Screen.smallFont);
                }
                
                emptyEntry = new MenuEntry(this, "", AssetLoader.load("icon/white.png"), emptyItems, null, null, Screen.defaultFont);
                emptyEntry.setPosition(0, 0, this.rowIndex++);
                emptyEntry.setStyle(2);
                this.items.addElement(emptyEntry);
            }
        } else {
            int i;
            int driverCount = this.app.navigator.raceStatus.getTimingDrivers().length;
            
            for(i = 0; i < driverCount; i++) {
                MenuItem[] driverItems;
                MenuEntry driverEntry;
                
                // Qualifying rows place the session value at x 290 before the status at 310; the
                // other layout goes straight from the time to the status.
                if(this.qualifying == true) {
                    driverItems = new MenuItem[7];
                    driverItems[0] = new MenuItem(new StringBuffer().append(this.app.navigator.raceStatus.getTimingDrivers()[i].getPos()).toString(), 2, 2, 0, Screen.smallFont);
                    driverItems[1] = new MenuItem(new StringBuffer().append(this.app.navigator.raceStatus.getTimingDrivers()[i].getAbbreviatedName()).toString(), 32, 2, 0, Screen.smallFont);
                    driverItems[2] = new MenuItem(new StringBuffer().append(this.app.navigator.raceStatus.getTimingDrivers()[i].getLaps()).toString(), 160, 2, 0, Screen.smallFont);
                    driverItems[3] = new MenuItem(new StringBuffer().append(this.app.navigator.raceStatus.getTimingDrivers()[i].getRaceTime()).toString(), 190, 2, 0, Screen.smallFont);
                    driverItems[4] = new MenuItem(new StringBuffer().append(this.app.navigator.raceStatus.getTimingDrivers()[i].getQualifySession()).toString(), 290, 2, 0, Screen.smallFont);
                    driverItems[5] = new MenuItem(new StringBuffer().append(this.app.navigator.raceStatus.getTimingDrivers()[i].getDriverRaceStatus()).toString(), 310, 2, 0, Screen.smallFont);
                    driverItems[6] = new MenuItem(">", 330, 2, 0, Screen.largeFont);
                } else {
                    driverItems = new MenuItem[7];
                    driverItems[0] = new MenuItem(new StringBuffer().append(this.app.navigator.raceStatus.getTimingDrivers()[i].getPos()).toString(), 2, 2, 0, Screen.smallFont);
                    driverItems[1] = new MenuItem(new StringBuffer().append(this.app.navigator.raceStatus.getTimingDrivers()[i].getAbbreviatedName()).toString(), 32, 2, 0, Screen.smallFont);
                    driverItems[2] = new MenuItem(new StringBuffer().append(this.app.navigator.raceStatus.getTimingDrivers()[i].getLaps()).toString(), 160, 2, 0, Screen.smallFont);
                    driverItems[3] = new MenuItem(new StringBuffer().append(this.app.navigator.raceStatus.getTimingDrivers()[i].getRaceTime()).toString(), 190, 2, 0, Screen.smallFont);
                    driverItems[4] = new MenuItem(new StringBuffer().append(this.app.navigator.raceStatus.getTimingDrivers()[i].getDriverRaceStatus()).toString(), 310, 2, 0, Screen.smallFont);
                    driverItems[5] = new MenuItem(">", 330, 2, 0, Screen.largeFont);
                }
                
                driverEntry = new MenuEntry(this, "", AssetLoader.load("icon/white.png"), driverItems, null, null, Screen.defaultFont);
                driverEntry.setPosition(0, 0, this.rowIndex++);
                // The driver id becomes the event parameter that code 2010 uses to request the
                // profile; Integer.parseInt throws NumberFormatException for an id that is not a
                // whole number, which ends the build.
                driverEntry.setEventCode(2010, Integer.parseInt(this.app.navigator.raceStatus.getTimingDrivers()[i].getDriverId()));
                driverEntry.setStyle(2);
                this.items.addElement(driverEntry);
            }
        }
        
        this.separator = new Panel(null, null, 35);
        this.separator.setPosition(0, 0, this.rowIndex++);
        this.items.addElement(this.separator);
        TouchTable touchTable;
        touchTable = new TouchTable();
        // Touch areas are loaded for this page id before the form is shown with the collected
        // items.
        touchTable.loadItems(this, pageId, "touchtable", 0);
        Screen.showForm(null, null, this.items, 3, pageType, touchTable);
    }

    /**
     * Returns true only for the two codes that start a request; the reply comes back through
     * onDataLoaded under the name passed as the seventh fetch argument.
     */
    public final boolean handleMenuEvent(BaseWidget widget) {
        int cmd = widget.eventCode;
         switch (cmd) {
             case 2005:
                Screen.setLoading(true);
                FeedLoader.fetchFeed("", "", "", "F1Commentary", PageNavigator.eventCode, PageNavigator.sessionCode, "F1Commentary", this);
                return true;
                 
            case 2010:
                // Example: a row with event parameter 44 stores the string 44, which is then sent
                // as the third fetch argument.
                PageNavigator.driverNumber = new StringBuffer().append(widget.eventParam).toString();
                Screen.setLoading(true);
                FeedLoader.fetchFeed("", "", new StringBuffer().append(PageNavigator.driverNumber).toString(), "F1DriverProfile", "", "", "F1DriverProfile", this);
                return true;
                 
            default:
                return false;
         }
    }

    /**
     * Code 2000 restarts the calendar chain, 2006 loads driver standings and 1015 refetches timing
     * data for the stored event and session; other codes return false.
     */
    public final boolean handleNetworkEvent(GameEvent event) {
        int cmd = event.eventCode;
        switch (cmd) {
            case 2000:
                Screen.setLoading(true);
                FeedLoader.fetchFeed("F1TrackCountry", "", "", "", "", "", "F1TrackCountry", this);
                return true;
                 
            case 2006:
                Screen.setLoading(true);
                FeedLoader.fetchFeed("F1StandingDriver", "", "", "", "", "", "F1StandingDriver", this);
                return true;
                 
            case 1015:
                Screen.setLoading(true);
                // A parsed reply replaces the RaceStatus and reopens page 1004 without a history
                // entry.
                FeedLoader.fetchFeed("", "", "", "F1TimingData", PageNavigator.eventCode, PageNavigator.sessionCode, "F1TimingData", this);
                return true;
                
            default:
                return false;
        }
    }
}
