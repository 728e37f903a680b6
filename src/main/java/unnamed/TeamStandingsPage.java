package unnamed;

import java.util.Vector;

public final class TeamStandingsPage extends BasePage
{
    /**
     * itemIndex is never reset, so repeated buildLayout calls keep counting upward.
     */
    private int itemIndex = 0;
    private int loadCount = 0;

    /**
     * Constructs the page for the given screen.
     *
     * @param parentScreen the screen containing the page
     */
    public TeamStandingsPage(Screen parentScreen) {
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

        if (response == null) {
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
        } else if (feedName.equals("F1TrackCountry")) {
            if (response != null && response instanceof DataPacket) {
                try {
                    // The reset comes before the parse, so a failed parse leaves the count at 0
                    // and the countdown step will not open page 1002.
                    loadCount = 0;

                    SeasonInfo tracks = new SeasonInfo((DataPacket) response);
                    
                    app.navigator.calendar.add(tracks.getTrackCountries());

                    loadCount++;

                }
                catch (ParseException pe) {}
            }
            // Always requested, whether or not the track list parsed.
            FeedLoader.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
        } else if (feedName.equals("F1CountDownInfo")) {
            try {
                app.navigator.calendar.add(new RaceCountDown((DataPacket) response));
                loadCount++;
            }
            catch (ParseException pe) {}

            // Page 1002 opens only when both the track list and the countdown parsed in this
            // chain.
            if (loadCount == 2) {
                app.navigator.openPage(0, "#pagetype=1002#", true);
                Screen.setLoading(false);
            } else {
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
            }
            
        } else if (feedName.equals("F1StandingDriver")) {
            // On ParseException the network error is shown and page 1006 does not open. The
            // F1TeamInfo branch does the same with standings.
            try {
                SeasonInfo standing = new SeasonInfo((DataPacket) response);
                app.navigator.drivers = standing.getStandingDrivers();

            } catch (ParseException pe) {
                pe.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            app.navigator.openPage(0, "#pagetype=1006#", true);
            Screen.setLoading(false);
        }  
        
        else if (feedName.equals("F1TeamInfo")) {
            try {
                app.navigator.teamInfo = new TeamInfo((DataPacket) response);

            } catch (ParseException pe) {
                pe.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            app.navigator.openPage(0, "#pagetype=1009#", true);
            
            Screen.setLoading(false);
        }
    }

    /**
     * Builds menu UI layout.
     * 
     * Creates menu entries, panels and a touch table with navigation links.
     * 
     * @param pageId identifier passed to the touch table
     * @param pageType page type passed to the menu
     */
    public final void buildLayout(int pageId, int pageType) {
        // create menu items collection
        items = new Vector();

        MenuEntry entry;
        // A null season shows as "Standing null" through string concatenation.
        MenuItem title = new MenuItem("Standing " + PageNavigator.season, 100, 5, 0xffffff, Screen.largeFont );
                
                entry = new MenuEntry(this, "",  AssetLoader.load("icon/title.png"), new MenuItem[] { title }, null, null, Screen.defaultFont);
                entry.setPosition(0, 0, itemIndex++);
                entry.setStyle(2);
                items.addElement(entry);

        MenuItem driverLabel = new MenuItem("Driver", 10, 5, 0xffffff, Screen.defaultFont);
                entry = new MenuEntry(this, "", AssetLoader.load("icon/top2black.png"), new MenuItem[] { driverLabel }, null, null, Screen.defaultFont);
                entry.setPosition(0, 0, itemIndex++);

                // 2006 is also handled by handleNetworkEvent. Both paths go through
                // requestStandings.
                entry.setEventCode(2006, 0);
                entry.setMinWidth(150);
                entry.setPadding(10);
                entry.setOriginX(20);
                entry.setStyle(1);
                items.addElement(entry);

        MenuItem teamLabel = new MenuItem("Team",  10, 5,

            0xffffff, Screen.defaultFont);
                entry = new MenuEntry(this, "", AssetLoader.load("icon/top2red.png"), new MenuItem[] { teamLabel }, null, null, Screen.defaultFont);
                entry.setPosition(0, 0, itemIndex++);

                // handleMenuEvent does not handle 2007 and returns false for it. This is the tab
                // for the data this page already lists.
                entry.setEventCode(2007, 0);
                entry.setMinWidth(150);
                entry.setPadding(10);
                entry.setOriginX(190);
                entry.setStyle(1);
                items.addElement(entry);

        separator = new Panel(null, null, 1);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        separator = new Panel(null, null, 1);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        // column header
        header = new CommentItem(this, "",

            null,  "Pos       Team             Wins        Pts ", null, null, Screen.defaultFontMetrics);
        header.setPosition(0, 0, itemIndex++);
        items.addElement(header);


        separator = new Panel(null, null, 1);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        // one row per team
        if (app.navigator.teams != null && app.navigator.teams.length > 0) {

                int size = app.navigator.teams.length;

                for (int i = 0; i < size; i++) {

                    MenuItem posColumn = new MenuItem(app.navigator.teams[i].getPos(),  2, 2,             
                    0xffffff, Screen.defaultFontMetrics);
                    MenuItem teamColumn = new MenuItem(app.navigator.teams[i].getTeamName(),  70, 2, 
                    0xffffff, Screen.defaultFontMetrics); 
                    MenuItem winsColumn = new MenuItem(app.navigator.teams[i].getWins(),  200, 2,
                     0xffffff, Screen.defaultFontMetrics); 
                    MenuItem pointsColumn = new MenuItem(app.navigator.teams[i].getPoints(),  260, 2, 
                    0xffffff, Screen.defaultFontMetrics);
                    MenuItem markerColumn = new MenuItem(">",   320, 2, 
                    0xffffff, Screen.defaultFontMetrics);

                    entry = new MenuEntry(this, "", AssetLoader.load("icon/red.png"), 
                        new MenuItem[] {posColumn, teamColumn, winsColumn, pointsColumn, markerColumn}, null, null, Screen.defaultFont);
                        entry.setPosition(0, 0,

                     itemIndex++);
                        // getId must parse as a decimal int, or NumberFormatException ends
                        // buildLayout before the menu is shown. The parsed id comes back as
                        // eventParam when the row is selected.
                        entry.setEventCode(2008,
                         Integer.parseInt(app.navigator.teams[i].getId()));
                        entry.setStyle(2);
                        items.addElement(entry);
                    }
                    
            }

        // bottom spacer
        separator = new Panel(null, null, 35);
        separator.setPosition(0, 0, itemIndex++);
        items.addElement(separator);

        TouchTable touchTable = new TouchTable();
        touchTable.loadItems(this, pageId, "touchtable", 0);

        Screen.showForm(null, null, items, 3, pageType, touchTable);
    }

    /**
     * Handles menu item selection events.
     * 
     * Requests team information or driver standings for the selected entry.
     * Returns false if event not handled.
     * 
     * @param widget event details with type and parameters
     * @return true if handled, false otherwise
     */
    public final boolean handleMenuEvent(BaseWidget widget) {
        int eventCode = widget.eventCode;
        if (eventCode == 2008) {
            // The int param is turned back into text, so 7 gives "7". It is stored in
            // PageNavigator.trackCode and appended to the feed name as "F1TeamInfo_7". The last
            // argument stays "F1TeamInfo" so onDataLoaded matches it without the suffix.
            PageNavigator.trackCode = "" + widget.eventParam;
            Screen.setLoading(true);
            FeedLoader.fetchFeed("F1TeamInfo_"+ PageNavigator.trackCode, "", "", "", "",   "", "F1TeamInfo", this);

        } else if (eventCode == 2006) {
            requestStandings();

        } else
            return false;
        // event handled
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
        if (eventCode == 2000) {
            Screen.setLoading(true);
            FeedLoader.fetchFeed("F1TrackCountry", "", "", "", "", "", "F1TrackCountry", this);

            return true;
        }

        if (eventCode == 2006) {
            requestStandings();
            return true;
        }
        else return false;
    }

    /**
     * Shared by menu and network event 2006, so both set busy and request the same feed name that
     * onDataLoaded matches.
     */
    private void requestStandings() {
        Screen.setLoading(true);
        FeedLoader.fetchFeed("F1StandingDriver", "", "", "", "", "", "F1StandingDriver", this);
    }
}
