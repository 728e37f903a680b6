/*
 * Shows the team details page and starts the two feed chains reachable from it. Network event 2000
 * fetches track countries and then the countdown, and each step adds to app.navigator.calendar.
 * Page 1002 opens only when both parses raised loadCount to 2. The Driver tab (2006) and network
 * event 2006 both go through requestStandings, whose response stores the drivers and opens page
 * 1006; the Team tab (2007) is consumed with no action.
 */
package unnamed;

import java.util.Vector;

/**
 * Team details page: title, Driver and Team tabs, then the team's name, flag and details.
 * app.navigator.teamInfo must be set before showTeamInfo runs.
 */
public final class StandingsScreen extends BasePage {
    /**
     * Next position passed to setPosition; it is never reset, so repeated calls keep counting
     * upward.
     */
    private int itemIndex = 0;
    /**
     * Counts successful parses in the track-country-then-countdown chain; page 1002 needs 2.
     */
    private int loadCount = 0;

    public StandingsScreen(Screen screen) {
        super(screen);
    }

    public final void onDataLoaded(String requestId, Object data) {
        // A null response to any request ends loading and shows the network error before the id is
        // checked.
        if (data == null) {
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            return;
        }
        if (requestId.equals("F1TrackCountry")) {
            // Only the instanceof test can fail here, since null returned above. Data of another
            // type skips the parse, yet the countdown request still goes out and the chain ends
            // with the network error.
            if (data != null && (data instanceof DataPacket)) {
                try {
                    // Reset inside the try, before the parse, so a count from an earlier chain
                    // cannot carry over.
                    loadCount = 0;
                    SeasonInfo seasonInfo = new SeasonInfo((DataPacket) data);
                    // calendar must already exist. A NullPointerException here is not caught by
                    // the ParseException handler.
                    app.navigator.calendar.add(seasonInfo.getTrackCountries());
                    loadCount++;
                } catch (ParseException ex) {
                }
            }
            // Sent whether or not the first step parsed; the count carries the outcome forward.
            FeedLoader.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
        } else if (requestId.equals("F1CountDownInfo")) {
            try {
                // Cast without a type test, so data here must be a DataPacket.
                RaceCountDown countdown = new RaceCountDown((DataPacket) data);
                // calendar is the same object RaceScheduleScreen.showSchedule reads its countdown
                // and entries from.
                app.navigator.calendar.add(countdown);
                loadCount++;
            } catch (ParseException ex) {
            }
            // If either parse failed, the page does not change and the network error is shown.
            if (loadCount == 2) {
                app.navigator.openPage(0, "#pagetype=1002#", true);
                Screen.setLoading(false);
            } else {
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            }
        } else if (requestId.equals("F1StandingDriver")) {
            try {
                SeasonInfo seasonInfo = new SeasonInfo((DataPacket) data);
                // On a parse failure the network error is shown, and page 1006 does not open.
                app.navigator.drivers = seasonInfo.getStandingDrivers();
            } catch (ParseException ex) {
                ex.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            app.navigator.openPage(0, "#pagetype=1006#", true);
            Screen.setLoading(false);
        }
    }

    /**
     * Replaces the row list on each call and builds the rows in display order.
     */
    public final void showTeamInfo(int pageId, int pageType) {
        this.items = new Vector();
        MenuItem[] titleItems = new MenuItem[1];
        // The title text is Standing followed by PageNavigator.season, joined with a StringBuffer.
        titleItems[0] = new MenuItem(new StringBuffer().append("Standing ").append(PageNavigator.season).toString(), 100, 5, 16777215, Screen.largeFont);
        MenuEntry titleEntry = new MenuEntry(this, "", AssetLoader.load("icon/title.png"), titleItems, null, null, Screen.defaultFont);
        titleEntry.setPosition(0, 0, itemIndex++);
        titleEntry.setStyle(2);
        this.items.addElement(titleEntry);
        MenuItem[] driverItems = new MenuItem[1];
        driverItems[0] = new MenuItem("Driver", 10, 5, 16777215, Screen.defaultFont);
        MenuEntry driverBtn = new MenuEntry(this, "", AssetLoader.load("icon/top2black.png"), driverItems, null, null, Screen.defaultFont);
        driverBtn.setPosition(0, 0, itemIndex++);
        // This tab's code 2006 routes through handleMenuEvent to requestStandings.
        driverBtn.setEventCode(2006, 0);
        driverBtn.setMinWidth(150);
        driverBtn.setPadding(10);
        driverBtn.setOriginX(20);
        driverBtn.setStyle(1);
        this.items.addElement(driverBtn);
        MenuItem[] teamItems = new MenuItem[1];
        teamItems[0] = new MenuItem("Team", 10, 5, 16777215, Screen.defaultFont);
        MenuEntry teamBtn = new MenuEntry(this, "", AssetLoader.load("icon/top2red.png"), teamItems, null, null, Screen.defaultFont);
        teamBtn.setPosition(0, 0, itemIndex++);
        // Code 2007 is accepted by handleMenuEvent without doing anything.
        teamBtn.setEventCode(2007, 0);
        teamBtn.setMinWidth(150);
        teamBtn.setPadding(10);
        teamBtn.setOriginX(190);
        teamBtn.setStyle(1);
        this.items.addElement(teamBtn);
        // The separator field is overwritten again below, so it ends up referring to the second
        // panel while both panels stay in items.
        this.separator = new Panel(null, null, 1);
        this.separator.setPosition(0, 0, itemIndex++);
        this.items.addElement(this.separator);
        MenuItem[] teamNameItems = new MenuItem[1];
        // Team name row; getTeam is also used below to build the flag path.
        teamNameItems[0] = new MenuItem(new StringBuffer().append(app.navigator.teamInfo.getTeam()).toString(), 100, 5, 16777215, Screen.smallFont);
        MenuEntry teamNameEntry = new MenuEntry(this, "", AssetLoader.load("icon/smalltitle.png"), teamNameItems, null, null, Screen.smallFont);
        teamNameEntry.setPosition(0, 0, itemIndex++);
        teamNameEntry.setStyle(2);
        this.items.addElement(teamNameEntry);
        // Image-only row with no text items; the file is /F1-Team-Flag/team_ plus the lowercased
        // team name after TaskQueue.normalize, plus .png.
        MenuEntry flagEntry = new MenuEntry(this, "", AssetLoader.load(new StringBuffer().append("/F1-Team-Flag/team_").append(TaskQueue.normalize(app.navigator.teamInfo.getTeam().toLowerCase())).append(".png").toString()), null, null, null, Screen.defaultFont);
        flagEntry.setPosition(0, 0, itemIndex++);
        flagEntry.setStyle(2);
        flagEntry.setOriginX(14);
        this.items.addElement(flagEntry);
        // The model, chassis, engine, tyres and sponsor rows share one layout: the label at x 30
        // and the value at x 120, on the same background image.
        MenuItem[] modelItems = new MenuItem[2];
        modelItems[0] = new MenuItem("Model", 30, 5, 16776960, Screen.smallFont);
        modelItems[1] = new MenuItem(new StringBuffer().append(app.navigator.teamInfo.getModel()).toString(), 120, 5, 16777215, Screen.smallFont);
        MenuEntry modelEntry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), modelItems, null, null, Screen.smallFont);
        modelEntry.setPosition(0, 0, itemIndex++);
        modelEntry.setStyle(2);
        this.items.addElement(modelEntry);
        MenuItem[] chassisItems = new MenuItem[2];
        chassisItems[0] = new MenuItem("Chasis", 30, 5, 16776960, Screen.smallFont);
        chassisItems[1] = new MenuItem(new StringBuffer().append(app.navigator.teamInfo.getChassis()).toString(), 120, 5, 16777215, Screen.smallFont);
        MenuEntry chassisEntry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), chassisItems, null, null, Screen.smallFont);
        chassisEntry.setPosition(0, 0, itemIndex++);
        chassisEntry.setStyle(2);
        this.items.addElement(chassisEntry);
        MenuItem[] engineItems = new MenuItem[2];
        engineItems[0] = new MenuItem("Engine", 30, 5, 16776960, Screen.smallFont);
        engineItems[1] = new MenuItem(new StringBuffer().append(app.navigator.teamInfo.getEngine()).toString(), 120, 5, 16777215, Screen.smallFont);
        MenuEntry engineEntry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), engineItems, null, null, Screen.smallFont);
        engineEntry.setPosition(0, 0, itemIndex++);
        engineEntry.setStyle(2);
        this.items.addElement(engineEntry);
        MenuItem[] tyresItems = new MenuItem[2];
        tyresItems[0] = new MenuItem("Tyres", 30, 5, 16776960, Screen.smallFont);
        tyresItems[1] = new MenuItem(new StringBuffer().append(app.navigator.teamInfo.getTyres()).toString(), 120, 5, 16777215, Screen.smallFont);
        MenuEntry tyresEntry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), tyresItems, null, null, Screen.smallFont);
        tyresEntry.setPosition(0, 0, itemIndex++);
        tyresEntry.setStyle(2);
        this.items.addElement(tyresEntry);
        MenuItem[] sponsorItems = new MenuItem[2];
        sponsorItems[0] = new MenuItem("Sponsor", 30, 5, 16776960, Screen.smallFont);
        sponsorItems[1] = new MenuItem(new StringBuffer().append(app.navigator.teamInfo.getSponsor()).toString(), 120, 5, 16777215, Screen.smallFont);
        MenuEntry sponsorEntry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), sponsorItems, null, null, Screen.smallFont);
        sponsorEntry.setPosition(0, 0, itemIndex++);
        sponsorEntry.setStyle(2);
        this.items.addElement(sponsorEntry);
        this.separator = new Panel(null, null, 1);
        this.separator.setPosition(0, 0, itemIndex++);
        this.items.addElement(this.separator);
        // The touch bar uses the touchtable group, which MenuRegistry lists with tback where
        // touchexit has texit.
        TouchTable touchTable = new TouchTable();
        touchTable.loadItems(this, pageId, "touchtable", 0);
        Screen.showForm(null, null, this.items, 3, pageType, touchTable);
    }

    public final boolean handleMenuEvent(BaseWidget widget) {
        int eventCode = widget.eventCode;
        // Both the Driver tab and network event 2006 call requestStandings, so the two routes
        // behave the same.
        if (eventCode == 2006) {
            requestStandings();
            return true;
        }
        if (eventCode == 2007) {
            return true;
        }
        return false;
    }

    public final boolean handleNetworkEvent(GameEvent event) {
        int eventCode = event.eventCode;
        // Event 2000 starts the calendar chain, and onDataLoaded continues it on each response.
        if (eventCode == 2000) {
            Screen.setLoading(true);
            FeedLoader.fetchFeed("F1TrackCountry", "", "", "", "", "", "F1TrackCountry", this);
            return true;
        }
        if (eventCode == 2006) {
            requestStandings();
            return true;
        }
        return false;
    }

    /**
     * Turns loading on before the request; the F1StandingDriver branch of onDataLoaded turns it
     * off on both success and parse failure.
     */
    private void requestStandings() {
        Screen.setLoading(true);
        FeedLoader.fetchFeed("F1StandingDriver", "", "", "", "", "", "F1StandingDriver", this);
    }
}
