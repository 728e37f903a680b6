package unnamed;

import java.util.Vector;

public final class DriverScreen extends Page {

    private int itemIndex = 0;
    private int responseCount = 0;

    public DriverScreen(Display display) {
        super(display);
    }

    /**
     * Dispatches on the feed name. A null reply clears the busy flag and shows the network error
     * instead of opening a page.
     */
    public final void onResponse(String feedType, Object response) {
        if (response == null) {
            Display.setBusy(false);
            Display.showMessage(Localizer.get("|:network_error"), ResourceLoader.load("Icon.png"), 0);
            return;
        }

        // This is the first step of a two-feed chain. responseCount restarts at 0, and the
        // countdown feed is requested whether or not this parse succeeded.
        if (feedType.equals("F1TrackCountry")) {
            if (response != null && response instanceof Payload) {
                try {
                    responseCount = 0;
                    Payload payload = (Payload) response;
                    ResponseParser res = new ResponseParser(payload);
                    Vector trackCountries = res.getTrackCountries();
                    
                    app.layout.infoPage.setData(trackCountries);
                    responseCount++;
                } catch (ParseException ex) {
                }
            }
            Navigator.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
        } else if (feedType.equals("F1CountDownInfo")) {
            try {
                Payload payload = (Payload) response;
                CountdownInfo countdownInfo = new CountdownInfo(payload);
                app.layout.infoPage.setData(countdownInfo);
                responseCount++;
            } catch (ParseException ex) {
            }

            // The page opens and the busy flag clears only when both parses succeeded; otherwise
            // nothing here clears the busy flag.
            if (responseCount == 2) {
                app.layout.openPage(0, "#pagetype=1002#", true);
                Display.setBusy(false);
            }
        } else if (feedType.equals("F1StandingDriver")) {
            // From here on, each feed opens its page and clears busy even when parsing failed; the
            // layout field then keeps whatever value it held before.
            try {
                Payload payload = (Payload) response;
                ResponseParser res = new ResponseParser(payload);
                app.layout.standingDrivers = res.getStandingDrivers();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            app.layout.openPage(0, "#pagetype=1006#", true);
            Display.setBusy(false);
        } else if (feedType.equals("F1DriverENC")) {
            try {
                Payload payload = (Payload) response;

                app.layout.driverInfo = new DriverInfo(payload);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            app.layout.openPage(0, "#pagetype=1010#", true);
            Display.setBusy(false);
        } else if (feedType.equals("F1DriverResult")) {
            try {
                Payload payload = (Payload) response;

                app.layout.driverResults = new DriverResult(payload);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            app.layout.openPage(0, "#pagetype=1012#", true);
            Display.setBusy(false);
        } else if (feedType.equals("F1DriverCareer")) {
            try {
                Payload payload = (Payload) response;

                app.layout.driverCareer = new DriverCareer(payload);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            app.layout.openPage(0, "#pagetype=1014#", true);
            Display.setBusy(false);
        } else if (feedType.equals("F1DriverProfile")) {
            try {
                Payload payload = (Payload) response;
                ResponseParser res = new ResponseParser(payload);
                app.layout.driverProfile = res.getDriverProfile();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            app.layout.openPage(0, "#pagetype=1008#", true);
            Display.setBusy(false);
        }
    }

    /**
     * The item list is rebuilt on every call, but itemIndex is a field and is not reset, so
     * positions keep counting from the previous build. This needs app.layout.driverProfile and
     * driverInfo set, and app.statsIndex within getSeasons(); otherwise it throws.
     */
    public final void buildMenu(int kind, int pageIndex) {
        items = new Vector();

        separator = new Divider(null, null, 5);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        {
            // In the tab row, Profile, Results and Career raise 2010, 2013 and 2015 to
            // handleMenuEvent. Stats has no event code and uses the red background. The alignments
            // step by 87: 5, 92, 179, 266.
            DrawItem[] items1 = {
                    new DrawItem(("Profile"), 5, 5, 0xFFFFFF, Display.font)
            };
            FormItem item = new FormItem(this, "", ResourceLoader.load("icon/top4black.png"), items1, null, null, Display.iconFont);
            item.setPosition(0, 0, itemIndex++);
            item.setEventCode(2010, 0);
            item.setAlignment(5);
            item.setStyle(1);
            items.addElement(item);
        }

        {
            DrawItem[] items1 = {
                    new DrawItem(("Stats"), 5, 5, 0xFFFFFF, Display.font)
            };
            FormItem item = new FormItem(this, "", ResourceLoader.load("icon/top4red.png"), items1, null, null, Display.iconFont);
            item.setPosition(0, 0, itemIndex++);
            item.setAlignment(92);
            item.setStyle(1);
            items.addElement(item);
        }

        {
            DrawItem[] items1 = {
                    new DrawItem(("Results"), 1, 5, 0xFFFFFF, Display.font)
            };
            FormItem item = new FormItem(this, "", ResourceLoader.load("icon/top4black.png"), items1, null, null, Display.iconFont);
            item.setPosition(0, 0, itemIndex++);
            item.setEventCode(2013, 0);
            item.setAlignment(179);
            item.setStyle(1);
            items.addElement(item);
        }

        {
            DrawItem[] items1 = {
                    new DrawItem(("Career"), 5, 5, 0xFFFFFF, Display.font)
            };
            FormItem item = new FormItem(this, "", ResourceLoader.load("icon/top4black.png"), items1, null, null, Display.iconFont);
            item.setPosition(0, 0, itemIndex++);
            item.setEventCode(2015, 0);
            item.setAlignment(266);
            item.setStyle(1);
            items.addElement(item);
        }

        separator = new Divider(null, null, 5);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        {
            // The flag and portrait paths use the lower-cased country name and driver id.
            DrawItem[] itemItems = {
                    new DrawItem(ResourceLoader.load("/F1-Driver-Country-Flag/" + app.layout.driverProfile.getCountryName().toLowerCase() + ".png"), 20, 80, 0, Display.iconFont),
                    new DrawItem(ResourceLoader.load("/F1-Driver/driver_" + app.layout.driverProfile.getDriverId().toLowerCase() + ".png"), 260, 25, 0, Display.iconFont),
                    new DrawItem(("" + app.layout.driverProfile.getFullName()), 60, 78, 0xFFFFFF, Display.font)
            };
            FormItem item = new FormItem(this, "", ResourceLoader.load("icon/profiletop.png"), itemItems, null, null, Display.iconFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            // Each stats row reads the season at app.statsIndex, with the label at 20 and the
            // value at 270.
            DrawItem[] items1 = {
                    new DrawItem(("starts"), 20, 5, 0xFFFF00, Display.font),
                    new DrawItem(("" + app.layout.driverInfo.getSeasons()[app.statsIndex].getStarts()), 270, 5, 0xFFFFFF, Display.font)
            };
            FormItem item = new FormItem(this, "", ResourceLoader.load("icon/lightred.png"), items1, null, null, Display.iconFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            DrawItem[] items1 = {
                    new DrawItem(("Pole-positions"), 20, 5, 0xFFFF00, Display.font),
                    new DrawItem(("" + app.layout.driverInfo.getSeasons()[app.statsIndex].getPolePositions()), 270, 5, 0xFFFFFF, Display.font)
            };
            FormItem item = new FormItem(this, "", ResourceLoader.load("icon/lightred.png"), items1, null, null, Display.iconFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            DrawItem[] items1 = {
                    new DrawItem(("Wins"), 20, 5, 0xFFFF00, Display.font),
                    new DrawItem(("" + app.layout.driverInfo.getSeasons()[app.statsIndex].getWins()), 270, 5, 0xFFFFFF, Display.font)
            };
            FormItem item = new FormItem(this, "", ResourceLoader.load("icon/lightred.png"), items1, null, null, Display.iconFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            DrawItem[] items1 = {
                    new DrawItem(("Lap Completed"), 20, 5, 0xFFFF00, Display.font),
                    new DrawItem(("" + app.layout.driverInfo.getSeasons()[app.statsIndex].getLapsCompleted()), 270, 5, 0xFFFFFF, Display.font)
            };
            FormItem item = new FormItem(this, "", ResourceLoader.load("icon/lightred.png"), items1, null, null, Display.iconFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            DrawItem[] items1 = {
                    new DrawItem(("Lap Led"), 20, 5, 0xFFFF00, Display.font),
                    new DrawItem(("" + app.layout.driverInfo.getSeasons()[app.statsIndex].getLapsLed()), 270, 5, 0xFFFFFF, Display.font)
            };
            FormItem item = new FormItem(this, "", ResourceLoader.load("icon/lightred.png"), items1, null, null, Display.iconFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            DrawItem[] items1 = {
                    new DrawItem(("Average Start-postitions"), 20, 5, 0xFFFF00, Display.font),
                    new DrawItem(("" + app.layout.driverInfo.getSeasons()[app.statsIndex].getAverageStart()), 270, 5, 0xFFFFFF, Display.iconFont)
            };
            FormItem item = new FormItem(this, "", ResourceLoader.load("icon/lightred.png"), items1, null, null, Display.iconFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            DrawItem[] items1 = {
                    new DrawItem(("Average Finish-positions"), 20, 5, 0xFFFF00, Display.font),
                    new DrawItem(("" + app.layout.driverInfo.getSeasons()[app.statsIndex].getAverageFinish()), 270, 5, 0xFFFFFF, Display.font)
            };
            FormItem item = new FormItem(this, "", ResourceLoader.load("icon/lightred.png"), items1, null, null, Display.iconFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            DrawItem[] items1 = {
                    new DrawItem(("Laps Led Pct"), 20, 5, 0xFFFF00, Display.font),
                    new DrawItem(("" + app.layout.driverInfo.getSeasons()[app.statsIndex].getLapsLedPct()), 270, 5, 0xFFFFFF, Display.iconFont)
            };
            FormItem item = new FormItem(this, "", ResourceLoader.load("icon/lightred.png"), items1, null, null, Display.iconFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            DrawItem[] items1 = {
                    new DrawItem(("Top-finish Win"), 20, 5, 0xFFFF00, Display.font),
                    new DrawItem(("" + app.layout.driverInfo.getSeasons()[app.statsIndex].getTopFinishWin()), 270, 5, 0xFFFFFF, Display.font)
            };
            FormItem item = new FormItem(this, "", ResourceLoader.load("icon/lightred.png"), items1, null, null, Display.iconFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }

        {
            DrawItem[] items1 = {
                    new DrawItem(("Top-finish Second"), 20, 5, 0xFFFF00, Display.font),
                    new DrawItem(("" + app.layout.driverInfo.getSeasons()[app.statsIndex].getTopFinishSecond()), 270, 5, 0xFFFFFF, Display.font)
            };
            FormItem item = new FormItem(this, "", ResourceLoader.load("icon/lightred.png"), items1, null, null, Display.iconFont);
            item.setPosition(0, 0, itemIndex++);
            item.setStyle(2);
            items.addElement(item);
        }
        separator = new Divider(null, null, 35);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        // The table is loaded exactly once, so its loadCount is 1 and it shows items for its own
        // page index 0, not the active page's.
        TouchTable table = new TouchTable();
        table.loadItems(this, kind, "touchtable", 0);
        Display.showPage(null, null, items, 3, pageIndex, table);
    }

    /**
     * Each code sets busy before fetching, and the onResponse branch with the same feed name
     * clears it. Only handled codes return true. 2011 is not raised by the tab row built here.
     */
    public final boolean handleMenuEvent(Event event) {
        switch (event.eventCode) {
            case 2010: {
                Display.setBusy(true);
                Navigator.fetchFeed("", "", "" + app.baseUrl, "F1DriverProfile", "", "", "F1DriverProfile", this);
                return true;
            }
            case 2011: {
                Display.setBusy(true);
                Navigator.fetchFeed("", "", "" + app.baseUrl, "F1DriverENC", "", "", "F1DriverENC", this);
                return true;
            }
            case 2013: {
                Display.setBusy(true);
                Navigator.fetchFeed("", "", "" + app.baseUrl, "F1DriverResult", "", "", "F1DriverResult", this);
                return true;
            }
            case 2015: {
                Display.setBusy(true);
                Navigator.fetchFeed("", "", "" + app.baseUrl, "F1DriverCareer", "", "", "F1DriverCareer", this);
                return true;
            }
        }
        return false;
    }

    /**
     * 2000 starts the track-country then countdown chain; 2006 fetches the driver standings.
     */
    public final boolean handleNetworkEvent(final MenuItem nextStep) {
        switch (nextStep.eventCode) {
            case 2000: {
                Display.setBusy(true);
                Navigator.fetchFeed("F1TrackCountry", "", "", "", "", "", "F1TrackCountry", this);
                return true;
            }
            case 2006: {
                Display.setBusy(true);
                Navigator.fetchFeed("F1StandingDriver", "", "", "", "", "", "F1StandingDriver", this);
                return true;
            }

        }
        return false;
    }
}
