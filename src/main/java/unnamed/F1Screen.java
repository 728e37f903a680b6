/*
 * Drives the driver pages. Network codes 2000 and 2006 and the tab entries turn loading on and
 * start feed fetches, and each reply comes back through onDataLoaded under its feed key. The
 * track-country reply chains into a countdown fetch, and the two replies share loadedCount so that
 * page 1002 opens only when both have parsed. A null result, or a parse failure, turns loading off
 * and shows the translated network error instead of a page. buildItems lays out the tab strip, a
 * profile header and one row per result.
 */
package unnamed;

import java.util.Vector;

/**
 * Driver page. Feed results arrive in onDataLoaded, which stores them on the navigator and opens
 * the matching page.
 */
public final class F1Screen extends BasePage {
    /**
     * Position counter handed to each item as buildItems adds it. Being a field, it is not reset
     * by a rebuild and continues from the previous count.
     */
    private int itemIndex = 0;
    /**
     * Shared by the track-country and countdown replies. It is reset when the track countries
     * arrive, incremented for each reply that parses, and tested for 2 once the countdown reply is
     * handled.
     */
    private int loadedCount = 0;

    public F1Screen(Screen screen) {
        super(screen);
    }

    /**
     * The key strings tested here are the last argument of this class's fetchFeed calls. A
     * non-null result whose key has no branch does nothing and leaves the loading indicator
     * untouched.
     */
    public final void onDataLoaded(String key, Object result) {
        // A null result for any key ends loading with the network error and opens nothing.
        if (result == null) {
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            return;
        }

        if (key.equals("F1TrackCountry")) {
            if (result != null && result instanceof DataPacket) {
                try {
                    // Reset here so each chain starts from zero. If parsing fails below, the count
                    // stays 0 and the countdown reply can raise it to at most 1.
                    loadedCount = 0;
                    SeasonInfo seasonInfo = new SeasonInfo((DataPacket) result);
                    app.navigator.calendar.add(seasonInfo.getTrackCountries());
                    loadedCount++;
                } catch (ParseException e) {

                }
            }

            // The countdown fetch is issued whether or not the track list parsed, so loading stays
            // on until this second reply arrives.
            FeedLoader.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
        } else if (key.equals("F1CountDownInfo")) {
            try {
                // A failed parse skips the increment, so the count check below then fails.
                RaceCountDown countDown = new RaceCountDown((DataPacket) result);
                app.navigator.calendar.add(countDown);
                loadedCount++;
            } catch (ParseException e) {
            }

            // both the track list and the countdown have arrived
            if (loadedCount == 2) {
                app.navigator.openPage(0, "#pagetype=1002#", true);
                Screen.setLoading(false);
            } else {
                // For example, if the tracks parsed but the countdown failed, the count is 1, and
                // the error shows instead of page 1002.
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            }
        } else if (key.equals("F1StandingDriver")) {
            try {
                SeasonInfo seasonInfo = new SeasonInfo((DataPacket) result);
                // Standings replace the navigator's drivers before page 1006 opens. On a parse
                // failure the assignment is skipped, so the previous list is kept and no page
                // opens.
                app.navigator.drivers = seasonInfo.getStandingDrivers();
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            app.navigator.openPage(0, "#pagetype=1006#", true);
            Screen.setLoading(false);
        } else if (key.equals("F1DriverENC")) {
            try {
                // The whole stats packet becomes the navigator's seasons, as requested by tab code
                // 2011.
                app.navigator.seasons = new DriverSeasons((DataPacket) result);
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            app.navigator.openPage(0, "#pagetype=1010#", true);

            Screen.setLoading(false);
        } else if (key.equals("F1DriverResult")) {
            try {
                // Results requested by code 2013 are stored where buildItems reads its result
                // rows.
                app.navigator.results = new DriverResults((DataPacket) result);
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            app.navigator.openPage(0, "#pagetype=1012#", true);

            Screen.setLoading(false);
        } else if (key.equals("F1DriverCareer")) {
            try {
                // Career data requested by tab code 2015 is stored before page 1014 opens.
                app.navigator.career = new DriverCareer((DataPacket) result);
            } catch (ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            app.navigator.openPage(0, "#pagetype=1014#", true);
            Screen.setLoading(false);
        } else if (key.equals("F1DriverProfile")) {
            try {
                SeasonInfo seasonInfo = new SeasonInfo((DataPacket) result);
                // The profile stored here feeds the buildItems header, whose flag, driver image
                // and number all read navigator.profile.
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
     * Replaces the item list on every call and shows it with a touch table loaded for pageId. It
     * reads navigator.profile and navigator.results, so both must be set before it runs.
     */
    public final void buildItems(int pageId, int pageType) {
        items = new Vector();
        separator = new Panel(null, null, 5);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        MenuEntry profileTab = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), new MenuItem[]{
                new MenuItem("Profile", 5, 5, 16777215, Screen.defaultFont)}, null, null, Screen.defaultFont);
        profileTab.setPosition(0, 0, itemIndex++);
        profileTab.setEventCode(2010, 0);
        // Tabs sit at x 5, 92, 179 and 266, which is 87 apart. MenuEntry uses a nonzero originX as
        // its bounds x, while 0 would place it at -10000.
        profileTab.setOriginX(5);
        // Style 1 paints only menuItems[0], here the tab label, whereas style 2 below paints every
        // item.
        profileTab.setStyle(1);
        items.addElement(profileTab);

        MenuEntry statsTab = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), new MenuItem[]{

                new MenuItem("Stats", 5, 5, 16777215, Screen.defaultFont)}, null, null, Screen.defaultFont);
        statsTab.setPosition(0, 0, itemIndex++);
        statsTab.setEventCode(2011, 0);
        statsTab.setOriginX(92);
        statsTab.setStyle(1);
        items.addElement(statsTab);
        // The results tab takes the red icon and no event code, unlike the three black-icon tabs
        // carrying 2010, 2011 and 2015.
        MenuEntry resultsTab = new MenuEntry(this, "", AssetLoader.load("icon/top4red.png"), new MenuItem[]{
                new MenuItem("Results", 1, 5, 16777215, Screen.defaultFont)}, null, null, Screen.defaultFont);
        resultsTab.setPosition(0, 0, itemIndex++);
        resultsTab.setOriginX(179);
        resultsTab.setStyle(1);
        items.addElement(resultsTab);
        MenuEntry careerTab = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), new MenuItem[]{
                new MenuItem("Career", 5, 5, 16777215, Screen.defaultFont)}, null, null, Screen.defaultFont);
        careerTab.setPosition(0, 0, itemIndex++);
        careerTab.setEventCode(2015, 0);
        careerTab.setOriginX(266);
        careerTab.setStyle(1);
        items.addElement(careerTab);
        separator = new Panel(null, null, 5);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);
        // Header items are a flag, a driver image and the driver number. Image paths are built
        // from lowercased profile values, so birth country "Spain" loads
        // /F1-Driver-Country-Flag/spain.png.
        MenuEntry profileHeader = new MenuEntry(this, "", AssetLoader.load("icon/profiletop.png"), new MenuItem[]{
                new MenuItem(AssetLoader.load(new StringBuffer("/F1-Driver-Country-Flag/").append(app.navigator.profile.getBirthCountry().toLowerCase()).append(".png").toString()), 20, 80, 0, Screen.defaultFont),
                new MenuItem(AssetLoader.load(new StringBuffer("/F1-Driver/driver_").append(app.navigator.profile.getDriverId().toLowerCase()).append(".png").toString()), 260, 25, 0, Screen.defaultFont),
                new MenuItem(new StringBuffer().append(app.navigator.profile.getDriverNumber()).toString(), 60, 78, 16777215, Screen.defaultFont),}, null, null, Screen.defaultFont);
        profileHeader.setPosition(0, 0, itemIndex++);
        profileHeader.setStyle(2);
        items.addElement(profileHeader);
        // Each row carries its result index as event parameter, and code 2014 hands it on as
        // PageNavigator.selectedIndex.
        if ((app.navigator.results.getResults() != null) && (app.navigator.results.getResults().length > 0)) {
            // Reached only for a non-empty array; null or empty results skip straight to the
            // bottom spacer.
            int resultCount = app.navigator.results.getResults().length;
            for (int i = 0; i < resultCount; i++) {
                MenuEntry resultRow = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), new MenuItem[]{
                        new MenuItem(new StringBuffer().append(app.navigator.results.getResults()[i].getRace()).toString(), 20, 5, 16776960, Screen.defaultFont),
                        new MenuItem(new StringBuffer().append(app.navigator.results.getResults()[i].getPoints()).toString(), 200, 5, 16777215, Screen.defaultFont)}, null, null, Screen.defaultFont);
                resultRow.setPosition(0, 0, itemIndex++);
                resultRow.setEventCode(2014, i);
                resultRow.setStyle(2);
                items.addElement(resultRow);
            }
        }
        separator = new Panel(null, null, 35);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);
        TouchTable touchTable = new TouchTable();
        // The touch table loads its "touchtable" entries for this pageId, and showForm receives
        // both it and the item list along with pageType.
        touchTable.loadItems(this, pageId, "touchtable", 0);
        Screen.showForm(null, null, items, 3, pageType, touchTable);
    }

    /**
     * Tab codes set busy and fetch a feed, and onDataLoaded clears busy and opens the page. 2014
     * opens its page directly, without a fetch.
     */
    public final boolean handleMenuEvent(BaseWidget widget) {
        switch (widget.eventCode) {
            case 2010:
                Screen.setLoading(true);
                // Driver feeds send PageNavigator.driverNumber as text in the third argument and
                // the feed name in the fourth and last. The season feeds in handleNetworkEvent
                // instead send their name first and last.
                FeedLoader.fetchFeed("", "", new StringBuffer().append(PageNavigator.driverNumber).toString(), "F1DriverProfile", "", "", "F1DriverProfile", this);
                return true;

            case 2011:
                Screen.setLoading(true);
                FeedLoader.fetchFeed("", "", new StringBuffer().append(PageNavigator.driverNumber).toString(), "F1DriverENC", "", "", "F1DriverENC", this);
                return true;

            case 2013:
                Screen.setLoading(true);
                FeedLoader.fetchFeed("", "", new StringBuffer().append(PageNavigator.driverNumber).toString(), "F1DriverResult", "", "", "F1DriverResult", this);
                return true;

            case 2015:
                Screen.setLoading(true);
                FeedLoader.fetchFeed("", "", new StringBuffer().append(PageNavigator.driverNumber).toString(), "F1DriverCareer", "", "", "F1DriverCareer", this);
                return true;

            case 2014:
                // No loading indicator is set because nothing is fetched; the row index is stored
                // before page 1013 opens.
                PageNavigator.selectedIndex = widget.eventParam;
                app.navigator.openPage(0, "#pagetype=1013#", true);
                return true;
        }
        return false;
    }

    /**
     * Code 2000 starts the track-country then countdown chain that ends at page 1002, and 2006
     * fetches standings for page 1006. Other codes return false.
     */
    public final boolean handleNetworkEvent(GameEvent event) {
        switch (event.eventCode) {
            case 2000:
                Screen.setLoading(true);
                FeedLoader.fetchFeed("F1TrackCountry", "", "", "", "", "", "F1TrackCountry", this);
                return true;

            case 2006:
                Screen.setLoading(true);
                FeedLoader.fetchFeed("F1StandingDriver", "", "", "", "", "", "F1StandingDriver", this);
                return true;
        }
        return false;
    }
}
