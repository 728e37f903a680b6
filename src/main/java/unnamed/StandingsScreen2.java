/*
 * Shows the driver standings page and starts the feed requests behind the standings, calendar and
 * driver profile pages. Network events 2000 and 2006 and menu events 2007 and 2010 turn the
 * loading box on and start a fetch. onDataLoaded receives each reply by feed name, parses it into
 * the shared navigator, and either opens the matching page type and turns loading off or shows the
 * network error. buildLayout turns navigator.drivers into menu entries and passes them to
 * Screen.showForm. When the handlers return true, EventQueue skips its own fallback.
 */
package unnamed;

import java.util.Vector;

public final class StandingsScreen2 extends BasePage {
    /**
     * Counts the feeds parsed in the F1TrackCountry and F1CountDownInfo chain. The calendar page
     * opens only when it reaches 2.
     */
    private int loadedCount = 0;
    /**
     * The next position passed to setPosition. It grows by one for each item added in buildLayout.
     */
    private int itemIndex = 0;

    public StandingsScreen2(Screen screen) {
        super(screen);
    }

    @Override
    public final void onDataLoaded(String feedName, Object reply) {
        // A null reply is treated as a network failure for every feed name.
        if (reply == null) {
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
        } else if (feedName.equals("F1TrackCountry")) {
            if (reply != null && (reply instanceof DataPacket)) {
                try {
                    // Example: when both parses succeed the count goes 0, then 1 here, then 2
                    // after the countdown, and page type 1002 opens. A failed countdown parse
                    // leaves it at 1, and the error is shown instead.
                    this.loadedCount = 0;
                    SeasonInfo seasonInfo = new SeasonInfo((DataPacket) reply);
                    this.app.navigator.calendar.add(seasonInfo.getTrackCountries());
                    this.loadedCount++;
                } catch (ParseException unused) {
                }
            }
            // The countdown feed is requested whether or not the track parse succeeded. Its reply
            // comes back as another onDataLoaded call.
            FeedLoader.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
        } else if (feedName.equals("F1CountDownInfo")) {
            try {
                RaceCountDown raceCountDown = new RaceCountDown((DataPacket) reply);
                this.app.navigator.calendar.add(raceCountDown);
                this.loadedCount++;
            } catch (ParseException unused) {
            }
            if (this.loadedCount == 2) {
                this.app.navigator.openPage(0, "#pagetype=1002#", true);
                Screen.setLoading(false);
            } else {
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            }
        } else if (feedName.equals("F1StandingDriver")) {
            try {
                // On a parse failure the network error is shown, and the page does not open.
                SeasonInfo standingsData = new SeasonInfo((DataPacket) reply);
                this.app.navigator.drivers = standingsData.getStandingDrivers();
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            this.app.navigator.openPage(0, "#pagetype=1006#", true);
            Screen.setLoading(false);
        } else if (feedName.equals("F1StandingTeam")) {
            try {
                SeasonInfo standingsData = new SeasonInfo((DataPacket) reply);
                // As with drivers, page type 1007 opens only after the parse succeeds; a failure
                // shows the error and returns.
                this.app.navigator.teams = standingsData.getStandingTeams();
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            this.app.navigator.openPage(0, "#pagetype=1007#", true);
            Screen.setLoading(false);
        } else if (feedName.equals("F1DriverProfile")) {
            try {
                SeasonInfo seasonInfo = new SeasonInfo((DataPacket) reply);
                // The parsed profile is stored before page type 1008 opens, so that page can read
                // it from the navigator.
                this.app.navigator.profile = seasonInfo.getDriverProfile();
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            this.app.navigator.openPage(0, "#pagetype=1008#", true);
            Screen.setLoading(false);
        }
    }

    public final void buildLayout(int pageId, int pageType) {
        // Builds a new item list on each call. The order is: title, Driver and Team tabs, two
        // spacers, column header, a spacer, one row per driver, and a 35-high bottom spacer.
        this.items = new Vector();
        MenuItem[] titleItems = new MenuItem[1];
        titleItems[0] = new MenuItem(new StringBuffer("Standing ").append(PageNavigator.season).toString(), 100, 5, 16777215, Screen.largeFont);
        MenuEntry titleEntry = new MenuEntry(this, "", AssetLoader.load("icon/title.png"), titleItems, null, null, Screen.defaultFont);
        titleEntry.setPosition(0, 0, this.itemIndex);
        this.itemIndex++;
        titleEntry.setStyle(2);
        this.items.addElement(titleEntry);
        MenuItem[] driverItems = new MenuItem[1];
        driverItems[0] = new MenuItem("Driver", 10, 5, 16777215, Screen.defaultFont);
        MenuEntry driverTab = new MenuEntry(this, "", AssetLoader.load("icon/top2red.png"), driverItems, null, null, Screen.defaultFont);
        driverTab.setPosition(0, 0, this.itemIndex);
        this.itemIndex++;
        // 2006 matches the driver-standings fetch in handleNetworkEvent, and 2007 matches the team
        // fetch in handleMenuEvent.
        driverTab.setEventCode(2006, 0);
        driverTab.setMinWidth(150);
        driverTab.setPadding(10);
        // The tabs sit side by side, Driver at x 20 and Team at x 190, each at least 150 wide.
        driverTab.setOriginX(20);
        driverTab.setStyle(1);
        this.items.addElement(driverTab);
        MenuItem[] teamItems = new MenuItem[1];
        teamItems[0] = new MenuItem("Team", 10, 5, 16777215, Screen.defaultFont);
        MenuEntry teamTab = new MenuEntry(this, "", AssetLoader.load("icon/top2black.png"), teamItems, null, null, Screen.defaultFont);
        teamTab.setPosition(0, 0, this.itemIndex);
        this.itemIndex++;
        teamTab.setEventCode(2007, 0);
        teamTab.setMinWidth(150);
        teamTab.setPadding(10);
        teamTab.setOriginX(190);
        teamTab.setStyle(1);
        this.items.addElement(teamTab);
        // A Panel with no colours and offsetY 1 gets height 1 and paints nothing, so it acts as a
        // thin spacer.
        this.separator = new Panel(null, null, 1);
        this.separator.setPosition(0, 0, this.itemIndex);
        this.itemIndex++;
        this.items.addElement(this.separator);
        this.separator = new Panel(null, null, 1);
        this.separator.setPosition(0, 0, this.itemIndex);
        this.itemIndex++;
        this.items.addElement(this.separator);
        this.header = new CommentItem(this, "", null, "Pos Nat Driver             Team           Pts ", null, null, Screen.smallFont);
        this.header.setPosition(0, 0, this.itemIndex);
        this.itemIndex++;
        this.items.addElement(this.header);
        this.separator = new Panel(null, null, 1);
        this.separator.setPosition(0, 0, this.itemIndex);
        this.itemIndex++;
        this.items.addElement(this.separator);
        // No rows are added when drivers is null or empty, but the header and spacers still
        // appear.
        if (this.app.navigator.drivers != null && this.app.navigator.drivers.length > 0) {
            int length = this.app.navigator.drivers.length;
            for (int i = 0; i < length; i++) {
                MenuItem[] rowItems = new MenuItem[6];
                // The row columns start at x 2, 30, 70, 200, 310 and 335 for position, flag, name,
                // team, points and the arrow.
                rowItems[0] = new MenuItem(this.app.navigator.drivers[i].getPos(), 2, 2, 16777215, Screen.smallFont);
                // The flag path uses the lowercased country, so country "GB" gives
                // "/F1-Driver-Country-Flag/gb.png".
                rowItems[1] = new MenuItem(AssetLoader.load(new StringBuffer("/F1-Driver-Country-Flag/").append(this.app.navigator.drivers[i].getCountry().toLowerCase()).append(".png").toString()), 30, 6, 0, Screen.defaultFont);
                rowItems[2] = new MenuItem(this.app.navigator.drivers[i].getShortName(), 70, 2, 16777215, Screen.smallFont);
                rowItems[3] = new MenuItem(this.app.navigator.drivers[i].getTeamName(), 200, 2, 16777215, Screen.smallFont);
                rowItems[4] = new MenuItem(this.app.navigator.drivers[i].getPoints(), 310, 2, 16777215, Screen.smallFont);
                rowItems[5] = new MenuItem(">", 335, 2, 16777215, Screen.smallFont);
                MenuEntry driverEntry = new MenuEntry(this, "", AssetLoader.load("icon/red.png"), rowItems, null, null, Screen.defaultFont);
                driverEntry.setPosition(0, 0, this.itemIndex);
                this.itemIndex++;
                // The event param is the numeric driver id, which handleMenuEvent reads for code
                // 2010. Integer.parseInt throws NumberFormatException for a non-numeric id, which
                // stops the build.
                driverEntry.setEventCode(2010, Integer.parseInt(this.app.navigator.drivers[i].getDriverId()));
                driverEntry.setStyle(2);
                this.items.addElement(driverEntry);
            }
        }
        this.separator = new Panel(null, null, 35);
        this.separator.setPosition(0, 0, this.itemIndex);
        this.itemIndex++;
        this.items.addElement(this.separator);
        TouchTable touchTable = new TouchTable();
        // The touch table is loaded before showForm because showForm adds the widgets only when a
        // touch table is set.
        touchTable.loadItems(this, pageId, "touchtable", 0);
        Screen.showForm(null, null, this.items, 3, pageType, touchTable);
    }

    @Override
    public final boolean handleMenuEvent(BaseWidget widget) {
        switch (widget.eventCode) {
            case 2007:
                Screen.setLoading(true);
                FeedLoader.fetchFeed("F1StandingTeam", "", "", "", "", "", "F1StandingTeam", this);
                return true;
            case 2010:
                // driverNumber becomes the decimal text of eventParam, so 44 gives "44". It is
                // passed as the third fetchFeed argument.
                PageNavigator.driverNumber = new StringBuffer().append(widget.eventParam).toString();
                Screen.setLoading(true);
                FeedLoader.fetchFeed("", "", new StringBuffer().append(PageNavigator.driverNumber).toString(), "F1DriverProfile", "", "", "F1DriverProfile", this);
                return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean handleNetworkEvent(GameEvent event) {
        switch (event.eventCode) {
            case 2000:
                Screen.setLoading(true);
                // Starts the two-step chain handled in onDataLoaded.
                FeedLoader.fetchFeed("F1TrackCountry", "", "", "", "", "", "F1TrackCountry", this);
                return true;
            case 2006:
                Screen.setLoading(true);
                FeedLoader.fetchFeed("F1StandingDriver", "", "", "", "", "", "F1StandingDriver", this);
                return true;
            default:
                return false;
        }
    }
}
