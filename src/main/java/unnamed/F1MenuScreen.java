/*
 * Drives the driver and calendar pages. handleNetworkEvent and handleMenuEvent set the busy flag
 * and request a feed with this page as callback. onDataLoaded parses the packet by feed name,
 * stores the result on app.navigator and opens the matching page type, or shows a network error.
 * The calendar load chains two fetches and counts its successes in loadedCount. buildMenu lays out
 * the profile page from app.navigator.profile and app.navigator.seasons.
 */
package unnamed;

import java.util.Vector;

public final class F1MenuScreen extends BasePage {
    /**
     * Counts successful parses in the calendar load; 2 means both the track list and the countdown
     * arrived.
     */
    private int loadedCount;
    /**
     * Position index handed to setPosition and incremented for each item buildMenu adds; only the
     * constructor sets it to zero.
     */
    private int itemIndex;

    public F1MenuScreen(Screen screen) {
        super(screen);
        this.loadedCount = this.itemIndex = 0;
    }

    public final void onDataLoaded(String name, Object data) {
        // Null data from any feed clears the busy flag and shows the error without opening a page.
        if(data == null) {
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
        } else if(name.equals("F1TrackCountry")) {
            if(data != null && data instanceof DataPacket) {
                try {
                    // Reset at the start of each calendar load, so a failed track parse leaves 0
                    // for the countdown step.
                    this.loadedCount = 0;
                    SeasonInfo seasonInfo = new SeasonInfo((DataPacket)data);
                    app.navigator.calendar.add(seasonInfo.getTrackCountries());
                    ++this.loadedCount;
                } catch (ParseException e) {
                    // malformed data is skipped
                }
            }

            // The countdown is fetched even if the track list failed, so the countdown callback
            // decides the outcome.
            FeedLoader.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
        } else if(name.equals("F1CountDownInfo")) {
            try {
                RaceCountDown countdownInfo = new RaceCountDown((DataPacket)data);
                app.navigator.calendar.add(countdownInfo);
                ++this.loadedCount;
            } catch (ParseException e) {
                // malformed data is skipped
            }

            // both the track list and the countdown must have loaded
            if(this.loadedCount == 2) {
                app.navigator.openPage(0, "#pagetype=1002#", true);
                Screen.setLoading(false);
            } else {
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            }
        } else if(name.equals("F1StandingDriver")) {
            try {
                SeasonInfo seasonInfo = new SeasonInfo((DataPacket)data);
                // Replaces the whole driver list with the parsed standings.
                app.navigator.drivers = seasonInfo.getStandingDrivers();
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }

            // The page opens only when parsing succeeded; otherwise the network error is shown.
            // The same holds for the branches below.
            app.navigator.openPage(0, "#pagetype=1006#", true);
            Screen.setLoading(false);
        } else if(name.equals("F1DriverENC")) {
            try {
                app.navigator.seasons = new DriverSeasons((DataPacket)data);
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }

            app.navigator.openPage(0, "#pagetype=1010#", true);
            Screen.setLoading(false);
        } else if(name.equals("F1DriverResult")) {
            try {
                app.navigator.results = new DriverResults((DataPacket)data);
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }

            app.navigator.openPage(0, "#pagetype=1012#", true);
            Screen.setLoading(false);
        } else if(name.equals("F1DriverCareer")) {
            try {
                app.navigator.career = new DriverCareer((DataPacket)data);
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }

            app.navigator.openPage(0, "#pagetype=1014#", true);
            Screen.setLoading(false);
        } else if(name.equals("F1DriverProfile")) {
            try {
                SeasonInfo seasonInfo = new SeasonInfo((DataPacket)data);
                app.navigator.profile = seasonInfo.getDriverProfile();
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }

            app.navigator.openPage(0, "#pagetype=1008#", true);
            Screen.setLoading(false);
        }
    }

    public final void buildMenu(int pageId, int pageType) {
        // Each call starts a new item list, so the page is rebuilt from scratch.
        this.items = new Vector();
        this.separator = new Panel(null, null, 5);
        this.separator.setPosition(0, 0, this.itemIndex++);
        this.items.addElement(this.separator);
        MenuEntry tab;
        (tab = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), new MenuItem[]{new MenuItem("Profile", 5, 5, 16777215, Screen.defaultFontMetrics)}, null, null, Screen.defaultFont)).setPosition(0, 0, this.itemIndex++);
        tab.setEventCode(2010, 0);
        tab.setOriginX(5);
        tab.setStyle(1);
        this.items.addElement(tab);
        (tab = new MenuEntry(this, "", AssetLoader.load("icon/top4red.png"), new MenuItem[]{new MenuItem("Stats", 5, 5, 16777215, Screen.defaultFontMetrics)}, null, null, Screen.defaultFont)).setPosition(0, 0, this.itemIndex++);
        tab.setOriginX(92);
        tab.setStyle(1);
        this.items.addElement(tab);
        (tab = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), new MenuItem[]{new MenuItem("Results", 1, 5, 16777215, Screen.defaultFontMetrics)}, null, null, Screen.defaultFont)).setPosition(0, 0, this.itemIndex++);
        tab.setEventCode(2013, 0);
        tab.setOriginX(179);
        tab.setStyle(1);
        this.items.addElement(tab);
        (tab = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), new MenuItem[]{new MenuItem("Career", 5, 5, 16777215, Screen.defaultFontMetrics)}, null, null, Screen.defaultFont)).setPosition(0, 0, this.itemIndex++);
        tab.setEventCode(2015, 0);
        tab.setOriginX(266);
        tab.setStyle(1);
        this.items.addElement(tab);
        this.separator = new Panel(null, null, 5);
        this.separator.setPosition(0, 0, this.itemIndex++);
        this.items.addElement(this.separator);
        MenuItem[] header = new MenuItem[3];
        // Needs app.navigator.profile to be set; the flag path uses the lower-cased birth country,
        // so "Brazil" loads "/F1-Driver-Country-Flag/brazil.png", and the photo path uses the
        // lower-cased driver id the same way.
        header[0] = new MenuItem(AssetLoader.load(new StringBuffer("/F1-Driver-Country-Flag/").append(app.navigator.profile.getBirthCountry().toLowerCase()).append(".png").toString()), 20, 80, 0, Screen.defaultFont);
        header[1] = new MenuItem(AssetLoader.load(new StringBuffer("/F1-Driver/driver_").append(app.navigator.profile.getDriverId().toLowerCase()).append(".png").toString()), 260, 25, 0, Screen.defaultFont);
        header[2] = new MenuItem(new StringBuffer().append(app.navigator.profile.getFullName()).toString(), 60, 78, 16777215, Screen.defaultFontMetrics);
        (tab = new MenuEntry(this, "", AssetLoader.load("icon/profiletop.png"), header, null, null, Screen.defaultFont)).setPosition(0, 0, this.itemIndex++);
        tab.setStyle(2);
        this.items.addElement(tab);
        // This requires app.navigator.seasons to be non-null. A null or empty season array just
        // adds no rows.
        if(app.navigator.seasons.getSeasons() != null && app.navigator.seasons.getSeasons().length > 0) {
            int seasonCount = app.navigator.seasons.getSeasons().length;

            // Rows go from the last array entry to the first, so the last season is listed first;
            // with 3 seasons the rows carry indices 2, 1, 0.
            for(int season = seasonCount - 1; season >= 0; --season) {
                MenuEntry row;
                (row = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), new MenuItem[]{new MenuItem(new StringBuffer().append(app.navigator.seasons.getSeasons()[season].getYear()).toString(), 120, 5, 16776960, Screen.defaultFontMetrics), new MenuItem(">", 320, 5, 16777215, Screen.defaultFontMetrics)}, null, null, Screen.defaultFont)).setPosition(0, 0, this.itemIndex++);
                // The row keeps its array index as the event parameter, so the 2012 handler reads
                // the right season whatever the display order.
                row.setEventCode(2012, season);
                row.setStyle(2);
                this.items.addElement(row);
            }
        }

        this.separator = new Panel(null, null, 35);
        this.separator.setPosition(0, 0, this.itemIndex++);
        this.items.addElement(this.separator);
        TouchTable touchTable = new TouchTable();
        // The touch table is loaded for the same pageId before the form that uses it is shown.
        touchTable.loadItems(this, pageId, "touchtable", 0);
        Screen.showForm(null, null, this.items, 3, pageType, touchTable);
    }

    /**
     * Returns true when the event was handled. Codes 2010, 2011, 2013 and 2015 fetch a driver feed
     * keyed by PageNavigator.driverNumber, and busy stays set until onDataLoaded clears it.
     */
    public final boolean handleMenuEvent(BaseWidget widget) {
        int code;
        if((code = widget.eventCode) == 2010) {
            Screen.setLoading(true);
            // The seventh argument equals the name onDataLoaded switches on, and the driver number
            // travels as a string in the third.
            FeedLoader.fetchFeed("", "", new StringBuffer().append(PageNavigator.driverNumber).toString(), "F1DriverProfile", "", "", "F1DriverProfile", this);
            return true;
        } else if(code == 2011) {
            Screen.setLoading(true);
            FeedLoader.fetchFeed("", "", new StringBuffer().append(PageNavigator.driverNumber).toString(), "F1DriverENC", "", "", "F1DriverENC", this);
            return true;
        } else if(code == 2013) {
            Screen.setLoading(true);
            FeedLoader.fetchFeed("", "", new StringBuffer().append(PageNavigator.driverNumber).toString(), "F1DriverResult", "", "", "F1DriverResult", this);
            return true;
        } else if(code == 2015) {
            Screen.setLoading(true);
            FeedLoader.fetchFeed("", "", new StringBuffer().append(PageNavigator.driverNumber).toString(), "F1DriverCareer", "", "", "F1DriverCareer", this);
            return true;
        } else if(code == 2012) {
            // The season index is stored in selectedIndex before page 1011 opens.
            PageNavigator.selectedIndex = widget.eventParam;
            app.navigator.openPage(0, "#pagetype=1011#", true);
            return true;
        } else {
            // False leaves the event to other handlers.
            return false;
        }
    }

    /**
     * Code 2000 starts the two-step calendar load and code 2006 the driver standings, and each
     * reports true once its fetch is under way.
     */
    public final boolean handleNetworkEvent(GameEvent event) {
        int code;
        if((code = event.eventCode) == 2000) {
            Screen.setLoading(true);
            FeedLoader.fetchFeed("F1TrackCountry", "", "", "", "", "", "F1TrackCountry", this);
            return true;
        } else if(code == 2006) {
            Screen.setLoading(true);
            FeedLoader.fetchFeed("F1StandingDriver", "", "", "", "", "", "F1StandingDriver", this);
            return true;
        } else {
            return false;
        }
    }
}
