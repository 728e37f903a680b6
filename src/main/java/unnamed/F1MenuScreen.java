package unnamed;

import java.util.Vector;

public final class F1MenuScreen extends BasePage {
    private int loadedCount;
    private int itemIndex;

    public F1MenuScreen(Screen screen) {
        super(screen);
        this.loadedCount = this.itemIndex = 0;
    }

    public final void onResponse(String name, Object data) {
        // A null payload means the request failed. Busy is cleared and an error is shown, whatever
        // the feed name.
        if(data == null) {
            Screen.setBusy(false);
            Screen.showMessage(Localizer.get("|:network_error"), AssetLoader.loadImage("Icon.png"), 0);
        } else if(name.equals("F1TrackCountry")) {
            if(data != null && data instanceof DataPacket) {
                try {
                    // The counter restarts with each track list, so an earlier countdown does not
                    // count toward this load.
                    this.loadedCount = 0;
                    SeasonInfo seasonInfo = new SeasonInfo((DataPacket)data);
                    App.navigator.layoutCache.add(seasonInfo.getTrackCountries());
                    ++this.loadedCount;
                } catch (ParseException e) {
                    // malformed data is skipped
                }
            }

            // The countdown is requested even if the track list failed to parse, and its handler
            // decides whether the page opens.
            FeedLoader.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
        } else if(name.equals("F1CountDownInfo")) {
            try {
                CountdownInfo countdownInfo = new CountdownInfo((DataPacket)data);
                App.navigator.layoutCache.add(countdownInfo);
                ++this.loadedCount;
            } catch (ParseException e) {
                // malformed data is skipped
            }

            // both the track list and the countdown must have loaded
            if(this.loadedCount == 2) {
                // A parse failure in either feed leaves the count below 2, so page 1002 is not
                // opened.
                App.navigator.openPage(0, "#pagetype=1002#", true);
                Screen.setBusy(false);
            }
        } else if(name.equals("F1StandingDriver")) {
            try {
                SeasonInfo seasonInfo = new SeasonInfo((DataPacket)data);
                App.navigator.drivers = seasonInfo.getStandingDrivers();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The page opens even when parsing failed. The navigator field then keeps its previous
            // value, and the same holds for the branches below.
            App.navigator.openPage(0, "#pagetype=1006#", true);
            Screen.setBusy(false);
        } else if(name.equals("F1DriverENC")) {
            try {
                App.navigator.replay = new DriverSeasons((DataPacket)data);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            App.navigator.openPage(0, "#pagetype=1010#", true);
            Screen.setBusy(false);
        } else if(name.equals("F1DriverResult")) {
            try {
                App.navigator.timing = new DriverResults((DataPacket)data);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            App.navigator.openPage(0, "#pagetype=1012#", true);
            Screen.setBusy(false);
        } else if(name.equals("F1DriverCareer")) {
            try {
                App.navigator.dataRefresh = new DriverCareer((DataPacket)data);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            App.navigator.openPage(0, "#pagetype=1014#", true);
            Screen.setBusy(false);
        } else if(name.equals("F1DriverProfile")) {
            try {
                SeasonInfo seasonInfo = new SeasonInfo((DataPacket)data);
                App.navigator.profile = seasonInfo.getDriverProfile();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            App.navigator.openPage(0, "#pagetype=1008#", true);
            Screen.setBusy(false);
        }
    }

    public final void buildMenu(int x, int y) {
        this.items = new Vector();
        this.panel = new Panel(null, null, 5);
        // itemIndex is set to 0 only in the constructor, so each build continues numbering from
        // the previous one.
        this.panel.place(0, 0, this.itemIndex++);
        this.items.addElement(this.panel);
        FormItem tab;
        (tab = new FormItem(this, "", AssetLoader.loadImage("icon/top4black.png"), new MenuItem[]{new MenuItem("Profile", 5, 5, 16777215, Screen.smallFont)}, null, null, Screen.font)).place(0, 0, this.itemIndex++);
        // Tabs sit 87 px apart: x = 5, 92, 179, 266.
        tab.setEvent(2010, 0);
        tab.setX(5);
        tab.setStyle(1);
        this.items.addElement(tab);
        (tab = new FormItem(this, "", AssetLoader.loadImage("icon/top4red.png"), new MenuItem[]{new MenuItem("Stats", 5, 5, 16777215, Screen.smallFont)}, null, null, Screen.font)).place(0, 0, this.itemIndex++);
        // Stats is the red tab and is given no event code.
        tab.setX(92);
        tab.setStyle(1);
        this.items.addElement(tab);
        (tab = new FormItem(this, "", AssetLoader.loadImage("icon/top4black.png"), new MenuItem[]{new MenuItem("Results", 1, 5, 16777215, Screen.smallFont)}, null, null, Screen.font)).place(0, 0, this.itemIndex++);
        tab.setEvent(2013, 0);
        tab.setX(179);
        tab.setStyle(1);
        this.items.addElement(tab);
        (tab = new FormItem(this, "", AssetLoader.loadImage("icon/top4black.png"), new MenuItem[]{new MenuItem("Career", 5, 5, 16777215, Screen.smallFont)}, null, null, Screen.font)).place(0, 0, this.itemIndex++);
        tab.setEvent(2015, 0);
        tab.setX(266);
        tab.setStyle(1);
        this.items.addElement(tab);
        this.panel = new Panel(null, null, 5);
        this.panel.place(0, 0, this.itemIndex++);
        this.items.addElement(this.panel);
        MenuItem[] header = new MenuItem[3];
        // Asset paths use the profile values in lower case. For example, country "GER" gives
        // /F1-Driver-Country-Flag/ger.png, so the profile must be loaded before building.
        header[0] = new MenuItem(AssetLoader.loadImage(new StringBuffer("/F1-Driver-Country-Flag/").append(App.navigator.profile.getCountry().toLowerCase()).append(".png").toString()), 20, 80, 0, Screen.font);
        header[1] = new MenuItem(AssetLoader.loadImage(new StringBuffer("/F1-Driver/driver_").append(App.navigator.profile.getDriverId().toLowerCase()).append(".png").toString()), 260, 25, 0, Screen.font);
        header[2] = new MenuItem(new StringBuffer().append(App.navigator.profile.getDisplayName()).toString(), 60, 78, 16777215, Screen.smallFont);
        (tab = new FormItem(this, "", AssetLoader.loadImage("icon/profiletop.png"), header, null, null, Screen.font)).place(0, 0, this.itemIndex++);
        tab.setStyle(2);
        this.items.addElement(tab);
        // This requires App.navigator.replay to be non-null. A null or empty season array just
        // adds no rows.
        if(App.navigator.replay.getSeasons() != null && App.navigator.replay.getSeasons().length > 0) {
            int seasonCount = App.navigator.replay.getSeasons().length;

            // Seasons are listed last to first, but each row keeps its original array index.
            for(int season = seasonCount - 1; season >= 0; --season) {
                FormItem row;
                (row = new FormItem(this, "", AssetLoader.loadImage("icon/lightred.png"), new MenuItem[]{new MenuItem(new StringBuffer().append(App.navigator.replay.getSeasons()[season].getLabel()).toString(), 120, 5, 16776960, Screen.smallFont), new MenuItem(">", 320, 5, 16777215, Screen.smallFont)}, null, null, Screen.font)).place(0, 0, this.itemIndex++);
                // Event 2012 carries that index to handleMenuEvent.
                row.setEvent(2012, season);
                row.setStyle(2);
                this.items.addElement(row);
            }
        }

        this.panel = new Panel(null, null, 35);
        this.panel.place(0, 0, this.itemIndex++);
        this.items.addElement(this.panel);
        TouchTable touchTable = new TouchTable();
        touchTable.loadItems(this, x, "touchtable", 0);
        Screen.show(null, null, this.items, 3, y, touchTable);
    }

    /**
     * Returns true when the event was handled. Codes 2010, 2011, 2013 and 2015 fetch a driver feed
     * keyed by PageNavigator.driverId, and busy stays set until onResponse clears it.
     */
    public final boolean handleMenuEvent(BaseWidget widget) {
        int code;
        if((code = widget.eventCode) == 2010) {
            Screen.setBusy(true);
            FeedLoader.fetchFeed("", "", new StringBuffer().append(PageNavigator.driverId).toString(), "F1DriverProfile", "", "", "F1DriverProfile", this);
            return true;
        } else if(code == 2011) {
            Screen.setBusy(true);
            FeedLoader.fetchFeed("", "", new StringBuffer().append(PageNavigator.driverId).toString(), "F1DriverENC", "", "", "F1DriverENC", this);
            return true;
        } else if(code == 2013) {
            Screen.setBusy(true);
            FeedLoader.fetchFeed("", "", new StringBuffer().append(PageNavigator.driverId).toString(), "F1DriverResult", "", "", "F1DriverResult", this);
            return true;
        } else if(code == 2015) {
            Screen.setBusy(true);
            FeedLoader.fetchFeed("", "", new StringBuffer().append(PageNavigator.driverId).toString(), "F1DriverCareer", "", "", "F1DriverCareer", this);
            return true;
        } else if(code == 2012) {
            // The season index is stored in lastPageType before page 1011 opens.
            PageNavigator.lastPageType = widget.eventParam;
            App.navigator.openPage(0, "#pagetype=1011#", true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Code 2000 starts the track-list and countdown chain and 2006 fetches standings; any other
     * code returns false.
     */
    public final boolean handleNetworkEvent(GameEvent event) {
        int code;
        if((code = event.eventCode) == 2000) {
            Screen.setBusy(true);
            FeedLoader.fetchFeed("F1TrackCountry", "", "", "", "", "", "F1TrackCountry", this);
            return true;
        } else if(code == 2006) {
            Screen.setBusy(true);
            FeedLoader.fetchFeed("F1StandingDriver", "", "", "", "", "", "F1StandingDriver", this);
            return true;
        } else {
            return false;
        }
    }
}
