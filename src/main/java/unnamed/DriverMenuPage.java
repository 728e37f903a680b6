/*
 * Drives a driver detail screen that fetches feeds and opens pages from their results.
 * handleNetworkEvent and handleMenuEvent map event codes to FeedLoader.fetchFeed requests, setting
 * the loading indicator first and passing this page as the callback. onDataLoaded matches the
 * returned feed name, parses the DataPacket into a model stored on app.navigator, opens the page
 * for that feed and clears loading. The track-country response chains a countdown request, and
 * loadCount carries the tally between the two calls. buildLayout reads app.navigator.profile and
 * app.navigator.career, so the profile and career feeds must have been parsed before it runs.
 */
package unnamed;

import java.util.Vector;

/**
 * Driver detail menu page implementation.
 * 
 * Shows driver information with navigation options.
 */
public final class DriverMenuPage extends BasePage
{
    /**
     * Position counter for setPosition; every panel or entry that buildLayout adds takes the next
     * value.
     */
    private int itemIndex = 0;
    /**
     * Successful parses in the track-country and countdown chain, carried from one onDataLoaded
     * call to the next.
     */
    private int loadCount = 0;

    /**
     * Constructs the page for the given screen.
     *
     * @param parentScreen the screen containing the page
     */
    public DriverMenuPage(Screen parentScreen) {
        super(parentScreen);

    }

    /**
     * Handles feed loader responses.
     * 
     * Routes responses by feed name, stores the parsed data and opens the
     * matching page.
     * 
     * @param feedName feed namespace from response
     * @param response data from feed loader
     */
    public final void onDataLoaded(String feedName, Object response) {

        // A null response from any feed ends loading with the localized network error and opens no
        // page; for F1TrackCountry the countdown request is then never sent.
        if (response == null) {
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
        } else if (feedName.equals("F1TrackCountry")) {
            // A response that is not a DataPacket skips parsing and counting but still falls
            // through to the countdown request below.
            if (response != null && response instanceof DataPacket) {
                try {
                    // Starting the tally at zero here means the check after the countdown response
                    // counts only this chain's parses.
                    loadCount = 0;

                    SeasonInfo seasonInfo = new SeasonInfo((DataPacket) response);

                    // The track list goes into the shared calendar first; the countdown model is
                    // added to it on the next call.
                    app.navigator.calendar.add(seasonInfo.getTrackCountries());

                    // Reached only when both the parse and the add completed without an exception.
                    loadCount++;

                }
                catch (ParseException pe) {}
            }
            // Sent even after a failed parse, so loading stays on and any failure is reported only
            // once the countdown response arrives.
            FeedLoader.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
        } else if (feedName.equals("F1CountDownInfo")) {
            try {
                // Counted only if the countdown packet parses; a ParseException leaves loadCount
                // short of 2.
                app.navigator.calendar.add(new RaceCountDown((DataPacket) response));
                loadCount++;
            }
            catch (ParseException pe) {}

            // Two successful parses give 1 + 1 = 2 and open calendar page 1002. If the track parse
            // threw, the count is 1, so loading ends with the network error instead.
            if (loadCount == 2) {
                app.navigator.openPage(0, "#pagetype=1002#", true);
                Screen.setLoading(false);
            } else {
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            }
            
        } else if (feedName.equals("F1StandingDriver")) {
            // On ParseException the network error is shown and page 1006 does not open. Every
            // driver feed branch below follows the same rule for its own field.
            try {
                // The standings drivers come from a SeasonInfo built on the packet and replace
                // app.navigator.drivers.
                SeasonInfo seasonInfo = new SeasonInfo((DataPacket) response);
                app.navigator.drivers = seasonInfo.getStandingDrivers();
            } catch (ParseException pe) {
                pe.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            // The page opens before loading is cleared, the same order every successful branch
            // here uses.
            app.navigator.openPage(0, "#pagetype=1006#", true);
            Screen.setLoading(false);
        } 
        else if (feedName.equals("F1DriverENC")) { 
        try {
            // The per-season stats for page 1010 are requested by the Stats tab through event
            // 2011.
            app.navigator.seasons = new DriverSeasons((DataPacket)response);

        } catch (ParseException pe) {
            pe.printStackTrace();
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            return;
        }

        app.navigator.openPage(0, "#pagetype=1010#", true);
        Screen.setLoading(false);
        }
        else if (feedName.equals("F1DriverResult")) { 
        try {
            // The results model for page 1012 is requested by the Results tab through event 2013.
            app.navigator.results = new DriverResults((DataPacket)response);

        } catch (ParseException pe) {
            pe.printStackTrace();
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            return;
        }

        app.navigator.openPage(0, "#pagetype=1012#", true);
        Screen.setLoading(false);
        }
        else if (feedName.equals("F1DriverCareer")) { 
        try {
            // This replaces the career model that buildLayout reads for its stat rows.
            app.navigator.career = new DriverCareer((DataPacket)response);

        } catch (ParseException pe) {
            pe.printStackTrace();
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            return;
        }

        app.navigator.openPage(0, "#pagetype=1014#", true);
        Screen.setLoading(false);
        }
        else if (feedName.equals("F1DriverProfile")) { 
        try {
            // The profile comes out of a SeasonInfo wrapper. buildLayout uses it for the flag,
            // portrait and name, so after a failed parse the earlier profile stays in place.
            SeasonInfo seasonInfo = new SeasonInfo((DataPacket)response);
            app.navigator.profile = seasonInfo.getDriverProfile();
        } catch (ParseException pe) {
            pe.printStackTrace();
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            return;
        }

        app.navigator.openPage(0, "#pagetype=1008#", true);
        Screen.setLoading(false);
        }
    }

    /**
     * Builds menu UI layout.
     * 
     * Creates menu entries, panels and a touch table with navigation links.
     * 
     * @param pageId page id passed to the touch table
     * @param pageType page type passed to the form
     */
    public final void buildLayout(int pageId, int pageType) {
        // create menu items collection
        items = new Vector();

        // One variable is reused for every entry, and each entry is added to items before the
        // variable is reassigned.
        MenuEntry entry;

        // top horizontal spacer
        separator = new Panel(null, null, 5);
        // The top spacer, 5 high, takes the first position index of this build.
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        // The four tabs share one row through their origins 5, 92, 179 and 266, each 87 apart.
        // Event codes 2010, 2011 and 2013 are the ones handleMenuEvent turns into profile, stats
        // and results requests.
        MenuItem column1 = new MenuItem("Profile", 5,
                5, 0xFFFFFF, Screen.defaultFontMetrics);
                entry = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), new MenuItem[] { column1 }, null, null, Screen.defaultFont);
                entry.setPosition(0, 0, itemIndex++);

                entry.setEventCode(2010, 0);
                entry.setOriginX(5);
                entry.setStyle(1);
                items.addElement(entry);

        MenuItem statsColumn = new MenuItem("Stats",  5,
                5, 0xFFFFFF, Screen.defaultFontMetrics);
                entry = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), new MenuItem[] { statsColumn }, null, null, Screen.defaultFont);
                entry.setPosition(0, 0, itemIndex++);
                entry.setEventCode(2011, 0);
                entry.setOriginX(92);
                entry.setStyle(1);
                items.addElement(entry);

        MenuItem column2 = new MenuItem("Results", 1,

                5, 0xFFFFFF, Screen.defaultFontMetrics);
                entry = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), new MenuItem[] { column2 }, null, null, Screen.defaultFont);
                entry.setPosition(0, 0, itemIndex++);

                entry.setEventCode(2013, 0);
                entry.setOriginX(179);
                entry.setStyle(1);
                items.addElement(entry);

        MenuItem careerColumn = new MenuItem("Career",  5,
                5, 0xFFFFFF, Screen.defaultFontMetrics);
                // The Career tab loads the red tab icon, while the other three load the black one.
                entry = new MenuEntry(this, "", AssetLoader.load("icon/top4red.png"), new MenuItem[] { careerColumn }, null, null, Screen.defaultFont);
                entry.setPosition(0, 0, itemIndex++);
                entry.setOriginX(266);
                entry.setStyle(1);
                items.addElement(entry);

        separator = new Panel(null, null, 5);
        // A second 5-high spacer separates the tab row from the profile header.
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        // Image paths are built from lowercased profile fields. For example, birth country "Spain"
        // gives /F1-Driver-Country-Flag/spain.png, and driver id "X7" gives
        // /F1-Driver/driver_x7.png.
        MenuItem flagColumn = new MenuItem(AssetLoader.load("/F1-Driver-Country-Flag/" + app.navigator.profile.getBirthCountry().toLowerCase() + ".png"), 20, 80, 0, Screen.defaultFont);
        MenuItem portraitColumn = new MenuItem(AssetLoader.load("/F1-Driver/driver_" + app.navigator.profile.getDriverId().toLowerCase() + ".png"), 260, 25, 0, Screen.defaultFont);
        // Concatenating with "" turns the full name into text, so a null name renders as the word
        // null.
        MenuItem nameColumn = new MenuItem("" + app.navigator.profile.getFullName(), 60,

                78, 0xffffff, Screen.defaultFontMetrics);

        // One header entry holds all three items: the flag at x 20, the portrait at x 260 and the
        // name at x 60.
        entry = new MenuEntry(this, "", AssetLoader.load("icon/profiletop.png"), new MenuItem[] { flagColumn,
                portraitColumn, nameColumn }, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, itemIndex++);
        entry.setStyle(2);
        items.addElement(entry);

        // column1 and column2 are reused from the tab row as the label and value of each stat row.
        column1 = new MenuItem("Stars", 20, 5, 0xFFFF00, Screen.defaultFontMetrics);
        // Needs app.navigator.career, set by the F1DriverCareer response. Each stat row puts
        // a yellow label at 20 and a white value at 270.
        column2 = new MenuItem("" + app.navigator.career.getStarts(), 270, 5,
                0xFFFFFF, Screen.defaultFontMetrics);

        // Every stat row uses the lightred icon and style 2 and takes the next position index.
        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), new MenuItem[] { column1,
                column2 }, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, itemIndex++);

        entry.setStyle(2);
        items.addElement(entry);

        // The rows keep a fixed order: starts, poles, wins, laps completed, laps led, average
        // start, average finish, laps led percent, points, then first and second places.
        column1 = new MenuItem("Pole-positions", 20, 5, 0xFFFF00, Screen.defaultFontMetrics);
        column2 = new MenuItem("" + app.navigator.career.getPoles(), 270, 5,
                0xFFFFFF, Screen.defaultFontMetrics);

        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), new MenuItem[] { column1,
                column2 }, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, itemIndex++);

        entry.setStyle(2);
        items.addElement(entry);

        column1 = new MenuItem("Wins", 20, 5, 0xFFFF00, Screen.defaultFontMetrics);
        // Each value getter's result is turned into text through concatenation with "", whatever
        // type it returns.
        column2 = new MenuItem("" + app.navigator.career.getWins(), 270, 5,
                0xFFFFFF, Screen.defaultFontMetrics);

        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), new MenuItem[] { column1,
                column2 }, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, itemIndex++);

        entry.setStyle(2);
        items.addElement(entry);

        column1 = new MenuItem("Lap Completed", 20, 5, 0xFFFF00, Screen.defaultFontMetrics);
        column2 = new MenuItem("" + app.navigator.career.getLapsCompleted(), 270, 5,
                0xFFFFFF, Screen.defaultFontMetrics);

        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), new MenuItem[] { column1,
                column2 }, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, itemIndex++);

        entry.setStyle(2);
        items.addElement(entry);

        column1 = new MenuItem("Lap Led", 20, 5, 0xFFFF00, Screen.defaultFontMetrics);
        column2 = new MenuItem("" + app.navigator.career.getLapsLed(), 270, 5,
                0xFFFFFF, Screen.defaultFontMetrics);

        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), new MenuItem[] { column1,
                column2 }, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, itemIndex++);

        entry.setStyle(2);
        items.addElement(entry);

        column1 = new MenuItem("Average Start-postitions", 20, 5, 0xFFFF00, Screen.defaultFontMetrics);
        column2 = new MenuItem("" + app.navigator.career.getAvgStart(), 270, 5,
                0xFFFFFF, Screen.defaultFont);

        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), new MenuItem[] { column1,
                column2 }, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, itemIndex++);

        entry.setStyle(2);
        items.addElement(entry);

        column1 = new MenuItem("Average Finish-positions", 20, 5, 0xFFFF00, Screen.defaultFontMetrics);
        column2 = new MenuItem("" + app.navigator.career.getAvgFinish(), 270, 5,
                0xFFFFFF, Screen.defaultFontMetrics);

        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), new MenuItem[] { column1,
                column2 }, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, itemIndex++);

        entry.setStyle(2);
        items.addElement(entry);

        column1 = new MenuItem("Laps Led Pct", 20, 5, 0xFFFF00, Screen.defaultFontMetrics);
        column2 = new MenuItem("" + app.navigator.career.getLapsLedPct(), 270, 5,
                0xFFFFFF, Screen.defaultFont);

        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), new MenuItem[] { column1,
                column2 }, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, itemIndex++);

        entry.setStyle(2);
        items.addElement(entry);

        column1 = new MenuItem("Grand Prix Points", 20, 5, 0xFFFF00, Screen.defaultFontMetrics);
        // Points come from the same career model as every other row, so all of these rows reflect
        // the last F1DriverCareer response.
        column2 = new MenuItem("" + app.navigator.career.getGrandPrixPoints(), 270, 5,
                0xFFFFFF, Screen.defaultFontMetrics);

        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), new MenuItem[] { column1,
                column2 }, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, itemIndex++);

        entry.setStyle(2);
        items.addElement(entry);

        column1 = new MenuItem("Top-finish Win", 20, 5, 0xFFFF00, Screen.defaultFontMetrics);
        column2 = new MenuItem("" + app.navigator.career.getTopFinishWins(), 270, 5,
                0xFFFFFF, Screen.defaultFontMetrics);

        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), new MenuItem[] { column1,
                column2 }, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, itemIndex++);

        entry.setStyle(2);
        items.addElement(entry);

        column1 = new MenuItem("Top-finish Second", 20, 5, 0xFFFF00, Screen.defaultFontMetrics);
        column2 = new MenuItem("" + app.navigator.career.getTopFinishSeconds(), 270, 5,
                0xFFFFFF, Screen.defaultFontMetrics);

        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), new MenuItem[] { column1,
                column2 }, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, itemIndex++);

        entry.setStyle(2);
        items.addElement(entry);
        // bottom spacer
        separator = new Panel(null, null, 35);
        // A taller 35-high spacer ends the list, against 5 at the top.
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        // The touch table is loaded with this page as its owner, then passed to showForm together
        // with the items.
        TouchTable touchTable = new TouchTable();
        // pageId is handed through to the touch table unchanged.
        touchTable.loadItems(this, pageId, "touchtable", 0);

        // showForm receives the whole items vector at once, so every entry must be added before
        // this call.
        Screen.showForm(null, null, items, 3, pageType, touchTable);
    }

    /**
     * Handles menu item selection events.
     * 
     * Requests the driver feed that belongs to the selected entry.
     * Returns false if event not handled.
     * 
     * @param eventMsg event details with type and parameters
     * @return true if handled, false otherwise
     */
    public final boolean handleMenuEvent(BaseWidget eventMsg) {
        // Each request sets busy first, and the matching onDataLoaded branch clears it. The last
        // fetchFeed argument is the name onDataLoaded receives, so it must match one of its
        // branches.
        int eventCode = eventMsg.eventCode;
        // Tab codes map to feeds and pages: 2010 to the profile feed and page 1008, 2011 to ENC
        // and 1010, 2013 to results and 1012, and 2015 to career and 1014.
        if (eventCode == 2010) {
            Screen.setLoading(true);
            // The static driver number becomes text through concatenation, so 14 gives "14". It
            // goes in the third argument, with the feed name in the fourth.
            FeedLoader.fetchFeed("", "", "" + PageNavigator.driverNumber, "F1DriverProfile", "", "", "F1DriverProfile", this);
        }
            else if (eventCode == 2011) {
            Screen.setLoading(true);
            FeedLoader.fetchFeed("", "", "" + PageNavigator.driverNumber, "F1DriverENC", "", "", "F1DriverENC", this);
            }
            else if (eventCode == 2013) {
            Screen.setLoading(true);
            FeedLoader.fetchFeed("", "", "" + PageNavigator.driverNumber, "F1DriverResult", "", "", "F1DriverResult", this);
            }
            else if (eventCode == 2015) {
            Screen.setLoading(true);
            FeedLoader.fetchFeed("", "", "" + PageNavigator.driverNumber, "F1DriverCareer", "", "", "F1DriverCareer", this);
        }
        else { return false; }
        // handle driver menu item selected event
        return true;
    }

    /**
     * Handles events that request the track country or driver standings feeds.
     * 
     * Returns false if event not handled.
     * 
     * @param eventMsg event details with type and parameters
     * @return true if handled, false otherwise
     */
    public final boolean handleNetworkEvent(GameEvent eventMsg) {
        int eventCode = eventMsg.eventCode;
        // Event 2000 starts the two-request calendar chain; onDataLoaded sends the second request
        // itself.
        if (eventCode == 2000) {
            Screen.setLoading(true);
            FeedLoader.fetchFeed("F1TrackCountry", "", "", "", "", "", "F1TrackCountry", this);

            return true;
        }
        // Reached only when the code is not 2000, because that case returns first. Driver
        // standings come back as page 1006.
        if (eventCode == 2006) {
            Screen.setLoading(true);
            FeedLoader.fetchFeed("F1StandingDriver", "", "", "", "", "", "F1StandingDriver", this);

            return true;
        }
        
        else return false;
    }
}
