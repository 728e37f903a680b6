/*
 * Loads race feeds and builds the race information screen. handleNetworkEvent starts a feed
 * request for each known event code. FeedLoader later calls onDataLoaded with that feed's tag,
 * which parses the payload into shared navigator state and opens the next page. The track feed is
 * chained into the countdown feed before the calendar page opens. buildScreen reads the race
 * status and commentary held by the navigator and lays out a title, two tab buttons, a status
 * panel, commentary rows and spacers, then passes them to Screen.showForm.
 */
package unnamed;

import java.util.Vector;

public final class RaceInfoPage extends BasePage {

    /**
     * Set by buildScreen from the race type; selects minute labels instead of lap labels for
     * commentary rows.
     */
    private boolean qualifying;
    /**
     * Running position index for each widget added. buildScreen does not reset it, so a second
     * build continues numbering where the previous one stopped.
     */
    private int itemIndex;
    /**
     * Counts successful parses in the track-then-countdown sequence; the page opens only when it
     * reaches 2.
     */
    private int fetchCount;

    public RaceInfoPage(Screen screen) {
        super(screen);
        itemIndex = 0;
        qualifying = false;
        fetchCount = 0;
    }

    public final void onDataLoaded(String feedName, Object payload) {
        // A null payload means the fetch failed for any feed: loading is turned off and the
        // network error is shown.
        if(payload == null) {
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            return;
        }
        if(feedName.equals("F1TrackCountry")) {
            // The countdown feed is requested whatever happens here. A failed track parse leaves
            // the count at 0, so the error appears after the countdown arrives.
            if(payload != null && (payload instanceof DataPacket)) {
                try {
                    fetchCount = 0;
                    SeasonInfo seasoninfo = new SeasonInfo((DataPacket)payload);
                    app.navigator.calendar.add(seasoninfo.getTrackCountries());
                    fetchCount++;
                }
                catch(ParseException e) {
                }
            }
            FeedLoader.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
        } else if(feedName.equals("F1CountDownInfo")) {
            try {
                RaceCountDown racecountdown = new RaceCountDown((DataPacket)payload);
                app.navigator.calendar.add(racecountdown);
                fetchCount++;
            }
            catch(ParseException e) {
            }
            // the page opens once both the track list and the countdown have arrived
            if(fetchCount == 2) {
                app.navigator.openPage(0, "#pagetype=1002#", true);
                Screen.setLoading(false);
            } else {
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            }
        } else if(feedName.equals("F1StandingDriver")) {
            // Standings and commentary pages open only when parsing succeeds; otherwise the network
            // error is shown.
            try {
                // The driver list in the navigator is replaced only if parsing succeeds.
                SeasonInfo seasoninfo = new SeasonInfo((DataPacket)payload);
                app.navigator.drivers = seasoninfo.getStandingDrivers();
            }
            catch(ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            app.navigator.openPage(0, "#pagetype=1006#", true);
            Screen.setLoading(false);
        } else if(feedName.equals("F1Commentary")) {
            try {
                app.navigator.commentary = new CommentaryData((DataPacket)payload);
            }
            catch(ParseException e) {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            app.navigator.openPage(0, "#pagetype=1005#", false);
            Screen.setLoading(false);
        }
    }

    public final void buildScreen(int pageId, int pageType) {
        // Recomputed on every build, so the labels follow the current race type.
        if(app.navigator.raceStatus.getRaceType().equals("QUALI")) {
            qualifying = true;
        } else {
            qualifying = false;
        }
        // The item list is rebuilt from scratch on each build.
        items = new Vector();

        MenuItem titleItems[] = new MenuItem[1];
        titleItems[0] = new MenuItem(new StringBuffer().append(app.navigator.raceStatus.getRaceTypeLabel()).toString(), 120, 5, 0xffffff, Screen.largeFont);
        MenuEntry formitem = new MenuEntry(this, "", AssetLoader.load("icon/title.png"), titleItems, null, null, Screen.defaultFont);
        formitem.setPosition(0, 0, itemIndex++);
        formitem.setStyle(2);
        items.addElement(formitem);

        MenuItem raceItems[] = new MenuItem[1];
        raceItems[0] = new MenuItem("Race", 10, 5, 0xffffff, Screen.defaultFont);
        formitem = new MenuEntry(this, "", AssetLoader.load("icon/top2black.png"), raceItems, null, null, Screen.defaultFont);
        formitem.setPosition(0, 0, itemIndex++);
        // Code 2004 is the Race tab, which handleMenuEvent turns into page 1004.
        formitem.setEventCode(2004, 0);
        formitem.setMinWidth(150);
        formitem.setPadding(10);
        formitem.setOriginX(20);
        formitem.setStyle(1);
        items.addElement(formitem);

        MenuItem commentItems[] = new MenuItem[1];
        commentItems[0] = new MenuItem("Comment", 10, 5, 0xffffff, Screen.defaultFont);
        formitem = new MenuEntry(this, "", AssetLoader.load("icon/top2red.png"), commentItems, null, null, Screen.defaultFont);
        formitem.setPosition(0, 0, itemIndex++);
        // Code 2005 is set for the Comment tab, but handleMenuEvent here returns false for it.
        formitem.setEventCode(2005, 0);
        formitem.setMinWidth(150);
        formitem.setPadding(10);
        formitem.setOriginX(190);
        formitem.setStyle(1);
        items.addElement(formitem);

        separator = new Panel(null, null, 1);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        MenuItem statusItems[] = new MenuItem[6];
        statusItems[0] = new MenuItem(app.navigator.raceStatus.getRaceStatus(), 160, 13, 0xffffff, Screen.largeFont);
        // Shows the current lap over the total, for example 12/58.
        statusItems[1] = new MenuItem((new StringBuffer(String.valueOf(app.navigator.raceStatus.getCurrentLap()))).append( "/" ).append(app.navigator.raceStatus.getTotalLap()).toString(), 25, 100, 0xffffff, Screen.smallFont);
        statusItems[2] = new MenuItem(app.navigator.raceStatus.getBestDriverName(), 95, 80, 0xffffff, Screen.smallFont);
        statusItems[3] = new MenuItem(app.navigator.raceStatus.getBestDriverTeam(), 95, 110, 0xffffff, Screen.smallFont);
        statusItems[4] = new MenuItem(app.navigator.raceStatus.getBestRaceTime(), 230, 80, 0xffffff, Screen.smallFont);
        statusItems[5] = new MenuItem((new StringBuffer( "On lap ")).append(app.navigator.raceStatus.getBestLap()).toString(), 230, 110, 0xffffff, Screen.smallFont);
        formitem = new MenuEntry(this, "", AssetLoader.load("icon/timestatus.png"), statusItems, null, null, Screen.defaultFont);
        formitem.setPosition(0, 0, itemIndex++);
        formitem.setExpanded(true);
        formitem.setMinWidth(348);
        formitem.setPadding(50);
        formitem.setStyle(2);
        items.addElement(formitem);

        separator = new Panel(null, null, 1);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        // With no commentary items, or just one, ten placeholder rows are shown: the message
        // first, then nine blank rows. A single comment is therefore never listed.
        if(app.navigator.commentary.getItems() == null || app.navigator.commentary.getItems().length <= 1) {
            for(int k = 0; k < 10; k++) {
                MenuItem emptyItems[] = null;
                if(k == 0) {
                    emptyItems = new MenuItem[1];
                    emptyItems[0] = new MenuItem("Data not yet available!", 70, 2, 0, Screen.smallFont);
                } else {
                    emptyItems = new MenuItem[1];
                    emptyItems[0] = new MenuItem("", 100, 2, 0xffffff, Screen.smallFont);
                }
                formitem = new MenuEntry(this, "", AssetLoader.load("icon/white.png"), emptyItems, null, null, Screen.defaultFont);
                formitem.setPosition(0, 0, itemIndex++);
                formitem.setStyle(2);
                items.addElement(formitem);
            }

        } else {
            // Each comment produces a text row followed by a separator coloured 0x999999.
            int commentCount = app.navigator.commentary.getItems().length;
            for(int l = 0; l < commentCount; l++) {
                CommentItem entry = new CommentItem(this, "", null, "", null, null, Screen.smallFont);
                entry.setPosition(0, 0, itemIndex++);
                String text = "";
                if(qualifying) {
                    String minute = app.navigator.commentary.getItems()[l].getMinute();
                    // A value of "9999" marks the finish. For example, minute "14" gives "Minute
                    // 14 :  text", while lap "9999" gives "Lap Finished :  text".
                    if(minute.equals("9999")) {
                        text = (new StringBuffer("Race Finished :  ")).append(app.navigator.commentary.getItems()[l].getComment()).toString();
                    } else {
                        text = (new StringBuffer("Minute ")).append(minute).append(" :  ").append(app.navigator.commentary.getItems()[l].getComment()).toString();
                    }
                } else {
                    String lap = app.navigator.commentary.getItems()[l].getLap();
                    if(lap.equals("9999")) {
                        lap = "Finished";
                    }
                    text = (new StringBuffer( "Lap ")).append(lap).append(" :  ").append(app.navigator.commentary.getItems()[l].getComment()).toString();
                }
                entry.setText(text);
                // Odd-numbered rows get a white background, which alternates them with the even
                // rows.
                if(l % 2 != 0) {
                    entry.setBackgroundColor(0xffffff);
                }
                items.addElement(entry);
                separator = new Panel(null, new int[] {
                    0x999999
                }, 2);
                separator.setPosition(0, 0, itemIndex++);
                items.addElement(separator);
            }

        }
        // A trailing spacer closes the list.
        separator = new Panel(null, null, 35);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        // The touch table is loaded for this page id and passed to showForm together with the
        // items.
        TouchTable touchtable = new TouchTable();
        touchtable.loadItems(this, pageId, "touchtable", 0);
        Screen.showForm(null, null, items, 3, pageType, touchtable);
    }

    /**
     * Only code 2004 is consumed; every other code returns false.
     */
    public final boolean handleMenuEvent(BaseWidget widget) {
        int eventCode = widget.eventCode;
        if(eventCode == 2004) {
            app.navigator.openPage(0, "#pagetype=1004#", true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each code turns loading on and requests one feed. The tag passed last matches the name that
     * onDataLoaded compares against. Code 2000 starts the two-step track and countdown sequence.
     */
    public final boolean handleNetworkEvent(GameEvent gameevent) {
        int eventCode = gameevent.eventCode;
        // The commentary feed is the only request that passes the event and session codes held by
        // PageNavigator.
        if(eventCode == 2000) {
            Screen.setLoading(true);
            FeedLoader.fetchFeed("F1TrackCountry", "", "", "", "", "", "F1TrackCountry", this);
            return true;
        }
        // Code 2006 requests the driver standings, which onDataLoaded turns into page 1006.
        if(eventCode == 2006) {
            Screen.setLoading(true);
            FeedLoader.fetchFeed("F1StandingDriver", "", "", "", "", "", "F1StandingDriver", this);
            return true;
        }
        // Code 1015 requests commentary, which onDataLoaded turns into page 1005.
        if(eventCode == 1015) {
            Screen.setLoading(true);
            // Only the commentary request passes the event and session codes.
            FeedLoader.fetchFeed("", "", "", "F1Commentary", PageNavigator.eventCode, PageNavigator.sessionCode, "F1Commentary", this);
            return true;
        } else {
            return false;
        }
    }
}
