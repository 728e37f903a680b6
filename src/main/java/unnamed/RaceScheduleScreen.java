/*
 * Builds the race calendar page and drives the feed requests its rows trigger. A race row carries
 * event code 2001 and its round. handleMenuEvent stores that round in PageNavigator.trackCode and
 * fetches the race schedule; onDataLoaded then fetches track info for the same round, and page
 * 1003 opens only when both steps counted a successful parse. The countdown row (2004) fetches
 * timing data that opens page 1004, and network event 2006 fetches driver standings that open page
 * 1006. State passes between these steps through app.navigator and static PageNavigator fields.
 */
package unnamed;

import java.util.Vector;

public final class RaceScheduleScreen extends BasePage {
    /**
     * Next position passed to setPosition for each row.
     */
    private int itemIndex = 0;
    /**
     * Counts successful parses in the schedule-then-track-info chain; opening page 1003 needs 2.
     */
    private int loadCount = 0;

    public RaceScheduleScreen(Screen screen) {
        super(screen);
    }

    public final void onDataLoaded(String requestId, Object data) {
        // Checked before the request id, so a null response to any of the four requests ends
        // loading and shows the network error.
        if (data == null) {
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            return;
        }
        if (requestId.equals("F1RaceSchedule")) {
            try {
                // Reset before parsing so a count left from an earlier chain cannot reach 2.
                loadCount = 0;
                SeasonInfo seasonInfo = new SeasonInfo((DataPacket) data);
                // Only ParseException is caught, so raceWeekend must already be set.
                app.navigator.raceWeekend.setSlots(seasonInfo.getRaceSchedules());
                loadCount++;
            } catch (ParseException ex) {
                // A failed parse still sends the track info request; loadCount stays 0, so that
                // step ends with the network error even if track info parses (0 + 1 = 1, not 2).
                ex.printStackTrace();
            }
            // PageNavigator.trackCode must already hold the round chosen in handleMenuEvent.
            FeedLoader.fetchFeed("F1TrackInfo_" + PageNavigator.trackCode, "", "", "", "", "", "F1TrackInfo", this);
        } else if (requestId.equals("F1TrackInfo")) {
            try {
                // A ParseException here is swallowed; the count check below turns it into the
                // network error.
                TrackInfo trackInfo = new TrackInfo((DataPacket) data);
                app.navigator.raceWeekend.setTrackInfo(trackInfo);
                loadCount++;
            } catch (ParseException ex) {
            }
            // The page opens only when both parses succeeded. Otherwise busy ends with the
            // network error.
            if (loadCount == 2) {
                app.navigator.openPage(0, "#pagetype=1003#", true);
                Screen.setLoading(false);
            } else {
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            }
        } else if (requestId.equals("F1StandingDriver")) {
            try {
                SeasonInfo seasonInfo = new SeasonInfo((DataPacket) data);
                // If parsing fails, the network error is shown and page 1006 does not open.
                app.navigator.drivers = seasonInfo.getStandingDrivers();
            } catch (ParseException ex) {
                ex.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            app.navigator.openPage(0, "#pagetype=1006#", true);
            Screen.setLoading(false);
        } else if (requestId.equals("F1TimingData")) {
            try {
                // On a parse failure the network error is shown, and page 1004 does not open.
                app.navigator.raceStatus = new RaceStatus((DataPacket) data);
            } catch (ParseException ex) {
                ex.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            app.navigator.openPage(0, "#pagetype=1004#", true);
            Screen.setLoading(false);
        }
    }

    /**
     * Rebuilds the row list from calendar and does nothing when it is absent. itemIndex is not
     * reset, so each call continues numbering positions after the previous call's last one.
     */
    public final void showSchedule(int pageId, int pageType) {
        if (app.navigator.calendar == null) {
            return;
        }
        // Runs only after the calendar check, so an absent calendar leaves history untouched.
        app.navigator.clearHistory();
        items = new Vector();
        MenuItem[] titleItems = new MenuItem[1];
        titleItems[0] = new MenuItem("Calendar", 120, 5, 16777215, Screen.largeFont);
        MenuEntry titleEntry = new MenuEntry(this, "", AssetLoader.load("icon/title.png"), titleItems, null, null, Screen.defaultFont);
        titleEntry.setPosition(0, 0, itemIndex++);
        titleEntry.setStyle(2);
        this.items.addElement(titleEntry);
        // Read once; it picks the countdown row's layout and whether any race row gets the live
        // icon.
        String status = app.navigator.calendar.getCountdown().getStatus();
        // Six slots, and the unused ones stay null: Pre-Race fills 0 to 4, In-Progress fills 0 to
        // 3 and 5, and any other status fills 0 to 3.
        MenuItem[] countdownItems = new MenuItem[6];
        // The flag file name is the lowercased country name, so Italy gives
        // /F1-Circuit-Flag/italy.png.
        countdownItems[0] = new MenuItem(AssetLoader.load("/F1-Circuit-Flag/" + app.navigator.calendar.getCountdown().getCountryName().toLowerCase() + ".png"), 25, 25, 0, Screen.defaultFont);
        countdownItems[1] = new MenuItem(app.navigator.calendar.getCountdown().getCountryName(), 80, 18, 16777215, Screen.largeFont);
        countdownItems[2] = new MenuItem(app.navigator.calendar.getCountdown().getRaceDateLabel(), 5, 90, 16777215, Screen.smallFont);
        if (status.equals("Pre-Race")) {
            countdownItems[3] = new MenuItem(app.navigator.calendar.getCountdown().getDisplayTitle(), 115, 75, 16777215, Screen.smallFont);
            countdownItems[4] = new MenuItem(app.navigator.calendar.getCountdown().getCountdownText(), 150, 100, 16777215, Screen.smallFont);
        } else if (status.equals("In-Progress")) {
            countdownItems[3] = new MenuItem(app.navigator.calendar.getCountdown().getDisplayTitle(), 115, 90, 16777215, Screen.smallFont);
            countdownItems[4] = null;
            countdownItems[5] = new MenuItem(AssetLoader.load("icon/live.png"), 260, 15, 0, Screen.defaultFont);
        } else {
            countdownItems[3] = new MenuItem(app.navigator.calendar.getCountdown().getDisplayTitle(), 115, 90, 16777215, Screen.smallFont);
            countdownItems[4] = null;
            countdownItems[5] = null;
        }
        MenuEntry countdownEntry = new MenuEntry(this, "countryTitle", AssetLoader.load("icon/countdownTitle.png"), countdownItems, null, null, Screen.smallFont);
        countdownEntry.setPosition(0, 0, itemIndex++);
        // The countdown row carries code 2004 with the current round. getTrackCode must be a
        // decimal integer, or parseInt throws and no form is shown.
        countdownEntry.setEventCode(2004, Integer.parseInt(app.navigator.calendar.getCountdown().getTrackCode()));
        countdownEntry.setExpanded(true);
        countdownEntry.setMinWidth(348);
        countdownEntry.setPadding(50);
        countdownEntry.setStyle(2);
        // The countdown display is switched on only for the Pre-Race status.
        if (status.equals("Pre-Race")) {
            countdownEntry.setCountdownVisible(true);
        }
        this.items.addElement(countdownEntry);
        int length = app.navigator.calendar.getEntries().length;
        // Parsed once for the live-row comparison below; like each entry's track code, it must be
        // a decimal integer or parseInt throws.
        int currentRound = Integer.parseInt(app.navigator.calendar.getCountdown().getTrackCode());
        for (int cursor = 0; cursor < length; cursor++) {
            String country = app.navigator.calendar.getEntries()[cursor].getCountry();
            int round = Integer.parseInt(app.navigator.calendar.getEntries()[cursor].getTrackCode());
            String month = app.navigator.calendar.getEntries()[cursor].getStartMonth();
            String date = app.navigator.calendar.getEntries()[cursor].getDateRange();
            String raceStatus = app.navigator.calendar.getEntries()[cursor].getStatus();
            // Only this long name is shortened, and it is matched ignoring case.
            if ("United Arab Emirates".equalsIgnoreCase(country)) {
                country = "UAE";
            }
            // Slot 4 stays null unless the race is live and this is its round: status In-Progress
            // with currentRound 5 marks the row of round 5 and no other.
            MenuItem[] raceItems = new MenuItem[5];
            raceItems[0] = new MenuItem(new StringBuffer().append(month).toString(), 50, 20, 0, Screen.defaultFont);
            raceItems[1] = new MenuItem(new StringBuffer().append(date).toString(), 40, 50, 0, Screen.defaultFont);
            raceItems[2] = new MenuItem(new StringBuffer().append(country).toString(), 170, 33, 16777215, Screen.defaultFont);
            // A Final race shows the red bar; every other status shows the black one.
            if (raceStatus.equals("Final")) {
                raceItems[3] = new MenuItem(AssetLoader.load("icon/redbarfull.png"), 24, 10, 0, Screen.defaultFont);
            } else {
                raceItems[3] = new MenuItem(AssetLoader.load("icon/blackbarfull.png"), 24, 10, 0, Screen.defaultFont);
            }
            if (status.equals("In-Progress") && currentRound == round) {
                raceItems[4] = new MenuItem(AssetLoader.load("icon/smalllive.png"), 286, 18, 0, Screen.defaultFont);
            }
            MenuEntry raceEntry = new MenuEntry(this, null, AssetLoader.load("icon/frontpage_bg.png"), raceItems, null, null, Screen.defaultFont);
            raceEntry.setPosition(0, 0, itemIndex++);
            // handleMenuEvent reads this code and round back from the widget to fetch that round's
            // schedule.
            raceEntry.setEventCode(2001, round);
            raceEntry.setMinWidth(348);
            raceEntry.setPadding(45);
            raceEntry.setStyle(2);
            this.items.addElement(raceEntry);
        }
        TouchTable touchTable = new TouchTable();
        // The touch bar uses the touchexit group name, one of the groups MenuRegistry defines.
        touchTable.loadItems(this, pageId, "touchexit", 0);
        Screen.showForm(null, null, this.items, 3, pageType, touchTable);
    }

    /**
     * Returns true for the two row codes it handles and false otherwise, leaving other codes to
     * the caller.
     */
    public final boolean handleMenuEvent(BaseWidget widget) {
        int eventCode = widget.eventCode;
        int round = widget.eventParam;
        // Countdown row: stores the countdown's game code and race type in PageNavigator before
        // requesting timing data, which then opens page 1004.
        if (eventCode == 2004) {
            PageNavigator.eventCode = app.navigator.calendar.getCountdown().getGameCode();
            PageNavigator.sessionCode = app.navigator.calendar.getCountdown().getRaceType();
            // Loading starts here and ends in onDataLoaded when the response arrives.
            Screen.setLoading(true);
            FeedLoader.fetchFeed("", "", "", "F1TimingData", PageNavigator.eventCode, PageNavigator.sessionCode, "F1TimingData", this);
            return true;
        }
        if (eventCode == 2001) {
            // The round becomes its decimal string, so 7 gives trackCode 7 and request id
            // F1RaceSchedule_7; onDataLoaded later reuses trackCode for F1TrackInfo_7.
            PageNavigator.trackCode = new StringBuffer().append(round).toString();
            Screen.setLoading(true);
            FeedLoader.fetchFeed("F1RaceSchedule_" + PageNavigator.trackCode, "", "", "", "", "", "F1RaceSchedule", this);
            return true;
        }
        return false;
    }

    public final boolean handleNetworkEvent(GameEvent event) {
        int eventCode = event.eventCode;
        // Event 2000 is consumed with no action.
        if (eventCode == 2000) {
            return true;
        }
        // Event 2006 requests driver standings; onDataLoaded opens page 1006 on success.
        if (eventCode == 2006) {
            Screen.setLoading(true);
            FeedLoader.fetchFeed("F1StandingDriver", "", "", "", "", "", "F1StandingDriver", this);
            return true;
        }
        return false;
    }
}
