/*
 * Reacts to navigation codes by fetching named feeds, then turns each feed reply into model data
 * and opens a page for it. handleNetworkEvent and handleMenuEvent turn the busy indicator on and
 * call FeedLoader.fetchFeed with this screen as the callback. The reply comes back through
 * onDataLoaded, which picks a branch by feed name, parses the DataPacket into an object stored on
 * app.navigator, opens a page type and turns the busy indicator off. The calendar path is two
 * requests in a row: the track-country reply triggers the countdown fetch, and responseCount
 * carries the parse results from one callback into the next. buildMenu reads the stored profile
 * and seasons to lay out a tab row, a header and the stats rows.
 */
package unnamed;

import java.util.Vector;

public final class DriverScreen extends BasePage {

    /**
     * Position value handed to setPosition, incremented once for every widget added, whether it is
     * a panel or an entry.
     */
    private int itemIndex = 0;
    /**
     * Counts successful parses across the F1TrackCountry and F1CountDownInfo callbacks; it is
     * reset only inside the F1TrackCountry branch, and only when that response is a DataPacket.
     */
    private int responseCount = 0;

    public DriverScreen(Screen display) {
        super(display);
    }

    /**
     * Called with the feed name that was passed to fetchFeed. A feed name matching no branch does
     * nothing, so the busy indicator stays on.
     */
    public final void onDataLoaded(String feedType, Object response) {
        // A null reply from any feed is handled before the dispatch, so none of the branches below
        // ever sees null.
        if (response == null) {
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            return;
        }

        // This branch opens no page and leaves the busy indicator on. A parse failure is ignored
        // here and shows up only later, as responseCount staying below 2.
        if (feedType.equals("F1TrackCountry")) {
            if (response != null && response instanceof DataPacket) {
                try {
                    // Worked cases: both parses succeed, so the count goes 0 to 1 to 2 and page
                    // 1002 opens; the first fails and the second succeeds, so the count ends at 1
                    // and the network error is shown.
                    responseCount = 0;
                    SeasonInfo seasonInfo = new SeasonInfo((DataPacket) response);
                    app.navigator.calendar.add(seasonInfo.getTrackCountries());
                    responseCount++;
                } catch (ParseException ex) {
                }
            }
            // The follow-up request is issued even when the parse above failed. Its reply comes
            // back into this method under the F1CountDownInfo name.
            FeedLoader.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
        } else if (feedType.equals("F1CountDownInfo")) {
            try {
                // The response is cast without a type check, so it must be a DataPacket here; any
                // other non-null type throws ClassCastException, which the ParseException handler
                // does not catch.
                RaceCountDown countdownInfo = new RaceCountDown((DataPacket) response);
                app.navigator.calendar.add(countdownInfo);
                responseCount++;
            } catch (ParseException ex) {
            }

            // The page opens only when both parses succeeded; otherwise the busy flag clears and
            // the network error is shown.
            if (responseCount == 2) {
                // The page opens before the busy indicator is turned off, the same order used in
                // every branch below.
                app.navigator.openPage(0, "#pagetype=1002#", true);
                Screen.setLoading(false);
            } else {
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            }
        } else if (feedType.equals("F1StandingDriver")) {
            // From here on, each feed opens its page once it parsed and clears busy; a parse
            // failure shows the network error instead.
            try {
                SeasonInfo seasonInfo = new SeasonInfo((DataPacket) response);
                // The standings list is replaced only after SeasonInfo parsed; on failure the
                // earlier value of drivers is left untouched.
                app.navigator.drivers = seasonInfo.getStandingDrivers();
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                // Returning skips openPage, so the current page stays on screen beneath the
                // message.
                return;
            }

            app.navigator.openPage(0, "#pagetype=1006#", true);
            Screen.setLoading(false);
        } else if (feedType.equals("F1DriverENC")) {
            try {
                // The assignment runs only if the constructor returns, so a parse failure keeps
                // the previous seasons object, which buildMenu then reads.
                app.navigator.seasons = new DriverSeasons((DataPacket) response);
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }

            app.navigator.openPage(0, "#pagetype=1010#", true);
            Screen.setLoading(false);
        } else if (feedType.equals("F1DriverResult")) {
            try {
                // Same pattern as the branches above: results is replaced only on a successful
                // parse.
                app.navigator.results = new DriverResults((DataPacket) response);
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }

            app.navigator.openPage(0, "#pagetype=1012#", true);
            Screen.setLoading(false);
        } else if (feedType.equals("F1DriverCareer")) {
            try {
                // career keeps its previous value when DriverCareer throws.
                app.navigator.career = new DriverCareer((DataPacket) response);
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }

            app.navigator.openPage(0, "#pagetype=1014#", true);
            Screen.setLoading(false);
        } else if (feedType.equals("F1DriverProfile")) {
            try {
                // The profile is extracted from a SeasonInfo, like the standings list, rather than
                // built by its own type.
                SeasonInfo seasonInfo = new SeasonInfo((DataPacket) response);
                // buildMenu dereferences this profile directly, so a successful parse here is what
                // gives that method a non-null profile.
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

    /**
     * The item list is rebuilt on every call, but itemIndex is a field and is not reset, so
     * positions keep counting from the previous build. This needs app.navigator.profile and
     * seasons set, and PageNavigator.selectedIndex within getSeasons(); otherwise it throws.
     */
    public final void buildMenu(int pageId, int pageType) {
        // A new Vector each call drops the widgets from the previous build; only itemIndex carries
        // over.
        items = new Vector();

        // separator is an inherited field that is reassigned three times in this method, so it
        // ends up holding the trailing panel.
        separator = new Panel(null, null, 5);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        {
            // The tab row has four entries at x origins 5, 92, 179 and 266, 87 pixels apart.
            // Profile, Results and Career are given codes 2010, 2013 and 2015, which
            // handleMenuEvent turns into fetches.
            MenuItem[] columns = {
                    new MenuItem("Profile", 5, 5, 0xFFFFFF, Screen.defaultFont)
            };
            MenuEntry item = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), columns, null, null, Screen.defaultFont);
            item.setPosition(0, 0, itemIndex++);
            item.setEventCode(2010, 0);
            item.setOriginX(5);
            item.setStyle(1);
            items.addElement(item);
        }

        {
            MenuItem[] columns = {
                    new MenuItem("Stats", 5, 5, 0xFFFFFF, Screen.defaultFont)
            };
            // Stats is the only tab drawn with the red icon and the only one with no setEventCode
            // call.
            MenuEntry item = new MenuEntry(this, "", AssetLoader.load("icon/top4red.png"), columns, null, null, Screen.defaultFont);
            item.setPosition(0, 0, itemIndex++);
            item.setOriginX(92);
            item.setStyle(1);
            items.addElement(item);
        }

        {
            MenuItem[] columns = {
                    new MenuItem("Results", 1, 5, 0xFFFFFF, Screen.defaultFont)
            };
            MenuEntry item = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), columns, null, null, Screen.defaultFont);
            item.setPosition(0, 0, itemIndex++);
            item.setEventCode(2013, 0);
            item.setOriginX(179);
            item.setStyle(1);
            items.addElement(item);
        }

        {
            MenuItem[] columns = {
                    new MenuItem("Career", 5, 5, 0xFFFFFF, Screen.defaultFont)
            };
            MenuEntry item = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), columns, null, null, Screen.defaultFont);
            item.setPosition(0, 0, itemIndex++);
            item.setEventCode(2015, 0);
            item.setOriginX(266);
            item.setStyle(1);
            items.addElement(item);
        }

        separator = new Panel(null, null, 5);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        {
            // Image paths are built from lowercased profile values, so a birth country of "Spain"
            // loads "/F1-Driver-Country-Flag/spain.png". A null country or driver id throws
            // NullPointerException here.
            MenuItem[] headerColumns = {
                    new MenuItem(AssetLoader.load("/F1-Driver-Country-Flag/" + app.navigator.profile.getBirthCountry().toLowerCase() + ".png"), 20, 80, 0, Screen.defaultFont),
                    new MenuItem(AssetLoader.load("/F1-Driver/driver_" + app.navigator.profile.getDriverId().toLowerCase() + ".png"), 260, 25, 0, Screen.defaultFont),
                    new MenuItem("" + app.navigator.profile.getFullName(), 60, 78, 0xFFFFFF, Screen.defaultFont)
            };
            // The header entry gets no event code, only style 2, the style shared with the stats
            // rows below.
            MenuEntry item = new MenuEntry(this, "", AssetLoader.load("icon/profiletop.png"), headerColumns, null, null, Screen.defaultFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            // Each stats row reads the season at PageNavigator.selectedIndex, with the label at 20 and the
            // value at 270.
            MenuItem[] columns = {
                    new MenuItem("starts", 20, 5, 0xFFFF00, Screen.defaultFont),
                    new MenuItem("" + app.navigator.seasons.getSeasons()[PageNavigator.selectedIndex].getStarts(), 270, 5, 0xFFFFFF, Screen.defaultFont)
            };
            MenuEntry item = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), columns, null, null, Screen.defaultFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            MenuItem[] columns = {
                    new MenuItem("Pole-positions", 20, 5, 0xFFFF00, Screen.defaultFont),
                    new MenuItem("" + app.navigator.seasons.getSeasons()[PageNavigator.selectedIndex].getPolePositions(), 270, 5, 0xFFFFFF, Screen.defaultFont)
            };
            MenuEntry item = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), columns, null, null, Screen.defaultFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            MenuItem[] columns = {
                    new MenuItem("Wins", 20, 5, 0xFFFF00, Screen.defaultFont),
                    new MenuItem("" + app.navigator.seasons.getSeasons()[PageNavigator.selectedIndex].getWins(), 270, 5, 0xFFFFFF, Screen.defaultFont)
            };
            MenuEntry item = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), columns, null, null, Screen.defaultFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            MenuItem[] columns = {
                    new MenuItem("Lap Completed", 20, 5, 0xFFFF00, Screen.defaultFont),
                    new MenuItem("" + app.navigator.seasons.getSeasons()[PageNavigator.selectedIndex].getLapsCompleted(), 270, 5, 0xFFFFFF, Screen.defaultFont)
            };
            MenuEntry item = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), columns, null, null, Screen.defaultFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            MenuItem[] columns = {
                    new MenuItem("Lap Led", 20, 5, 0xFFFF00, Screen.defaultFont),
                    new MenuItem("" + app.navigator.seasons.getSeasons()[PageNavigator.selectedIndex].getLapsLed(), 270, 5, 0xFFFFFF, Screen.defaultFont)
            };
            MenuEntry item = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), columns, null, null, Screen.defaultFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            // The label text is shown exactly as written here, spelling included, since it is
            // passed as a plain string.
            MenuItem[] columns = {
                    new MenuItem("Average Start-postitions", 20, 5, 0xFFFF00, Screen.defaultFont),
                    new MenuItem("" + app.navigator.seasons.getSeasons()[PageNavigator.selectedIndex].getAverageStart(), 270, 5, 0xFFFFFF, Screen.defaultFont)
            };
            MenuEntry item = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), columns, null, null, Screen.defaultFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            MenuItem[] columns = {
                    new MenuItem("Average Finish-positions", 20, 5, 0xFFFF00, Screen.defaultFont),
                    new MenuItem("" + app.navigator.seasons.getSeasons()[PageNavigator.selectedIndex].getAverageFinish(), 270, 5, 0xFFFFFF, Screen.defaultFont)
            };
            MenuEntry item = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), columns, null, null, Screen.defaultFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            MenuItem[] columns = {
                    new MenuItem("Laps Led Pct", 20, 5, 0xFFFF00, Screen.defaultFont),
                    new MenuItem("" + app.navigator.seasons.getSeasons()[PageNavigator.selectedIndex].getLapsLedPct(), 270, 5, 0xFFFFFF, Screen.defaultFont)
            };
            MenuEntry item = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), columns, null, null, Screen.defaultFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            MenuItem[] columns = {
                    new MenuItem("Top-finish Win", 20, 5, 0xFFFF00, Screen.defaultFont),
                    new MenuItem("" + app.navigator.seasons.getSeasons()[PageNavigator.selectedIndex].getTopFinishWin(), 270, 5, 0xFFFFFF, Screen.defaultFont)
            };
            MenuEntry item = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), columns, null, null, Screen.defaultFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            MenuItem[] columns = {
                    new MenuItem("Top-finish Second", 20, 5, 0xFFFF00, Screen.defaultFont),
                    new MenuItem("" + app.navigator.seasons.getSeasons()[PageNavigator.selectedIndex].getTopFinishSecond(), 270, 5, 0xFFFFFF, Screen.defaultFont)
            };
            MenuEntry item = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), columns, null, null, Screen.defaultFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }
        // This trailing panel is built with 35, where the two earlier panels use 5.
        separator = new Panel(null, null, 35);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        // Building the TouchTable sets Screen.rowHeight as a side effect. loadItems then tags each
        // registry item with pageId as its group and this screen as its owner.
        TouchTable table = new TouchTable();
        table.loadItems(this, pageId, "touchtable", 0);
        // The form receives the freshly built item list together with the bottom touch bar.
        Screen.showForm(null, null, items, 3, pageType, table);
    }

    /**
     * Each code sets busy before fetching, and the onDataLoaded branch with the same feed name
     * clears it. Only handled codes return true. 2011 is not raised by the tab row built here.
     */
    public final boolean handleMenuEvent(BaseWidget event) {
        switch (event.eventCode) {
            case 2010: {
                Screen.setLoading(true);
                // The driver number is turned into a string by concatenation and sent as the third
                // argument. The last name argument equals the onDataLoaded branch that handles the
                // reply.
                FeedLoader.fetchFeed("", "", "" + PageNavigator.driverNumber, "F1DriverProfile", "", "", "F1DriverProfile", this);
                return true;
            }
            case 2011: {
                Screen.setLoading(true);
                // onDataLoaded has an F1DriverENC branch that stores seasons and opens page 1010.
                FeedLoader.fetchFeed("", "", "" + PageNavigator.driverNumber, "F1DriverENC", "", "", "F1DriverENC", this);
                return true;
            }
            case 2013: {
                Screen.setLoading(true);
                FeedLoader.fetchFeed("", "", "" + PageNavigator.driverNumber, "F1DriverResult", "", "", "F1DriverResult", this);
                return true;
            }
            case 2015: {
                Screen.setLoading(true);
                FeedLoader.fetchFeed("", "", "" + PageNavigator.driverNumber, "F1DriverCareer", "", "", "F1DriverCareer", this);
                return true;
            }
        }
        // Returning false lets the caller treat any other code as unhandled.
        return false;
    }

    /**
     * Code 2000 starts the two-request calendar chain, and 2006 fetches the driver standings. Both
     * leave the busy indicator on until onDataLoaded turns it off.
     */
    public final boolean handleNetworkEvent(final GameEvent event) {
        switch (event.eventCode) {
            case 2000: {
                Screen.setLoading(true);
                FeedLoader.fetchFeed("F1TrackCountry", "", "", "", "", "", "F1TrackCountry", this);
                return true;
            }
            case 2006: {
                Screen.setLoading(true);
                FeedLoader.fetchFeed("F1StandingDriver", "", "", "", "", "", "F1StandingDriver", this);
                return true;
            }

        }
        // Any other code returns false without touching the busy indicator.
        return false;
    }
}
