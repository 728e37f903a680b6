/*
 * Routes page specs such as "#pagetype=1002#" to the page class for that number and keeps a back
 * stack of earlier screens. openPage captures the current Form and, when asked, pushes it onto the
 * history before building the new page. goBack takes the newest entry and either restores the
 * saved Form or rebuilds the page from its spec. Static fields carry selection codes between
 * pages, and the public instance fields hold parsed feed data that pages store before opening the
 * page that shows it.
 */
package unnamed;

import java.util.Vector;

// Navigation and browsing routines
public final class PageNavigator {
    /**
     * Back stack, newest last. Entries are Form objects, or page spec strings for entries
     * older than the five newest. It is null after clearHistory until openPage creates it again.
     */
    private Vector history = new Vector();
    public static int sessionCount = 0;
    public static String driverNumber = "";
    public static String trackCode = "";
    public static String seasonCode = "";
    /**
     * eventCode and sessionCode are sent with the F1Commentary and F1TimingData requests;
     * driverNumber is set from a timing row before F1DriverProfile is fetched.
     */
    public static String eventCode = "";
    public static String sessionCode = "";
    /**
     * Set from the F1TrackCountry reply in CountdownPage.
     */
    public static String season = "";
    public static int selectedIndex = 0;
    private boolean myLocalTime = true;
    private Screen owner;
    private int pageType = 0;
    /**
     * Receives the track countries and countdown info that the page loaders add.
     */
    public Lists calendar = new Lists();
    public PageLayout raceWeekend = new PageLayout();
    public RaceStatus raceStatus;
    public CommentaryData commentary;
    public StandingTeam[] teams;
    public TeamInfo teamInfo;
    public DriverInfo[] drivers;
    public DriverProfile profile;
    public DriverSeasons seasons;
    public DriverResults results;
    public DriverCareer career;
    
    public final boolean isMyLocalTime() {
        return this.myLocalTime;
    }

    public final void setMyLocalTime(boolean value) {
        this.myLocalTime = value;
    }
    
    public PageNavigator(Screen owner) {
        this.owner = owner;
    }
    
    // Page navigation router; parses the spec to select and instantiate the target page screen.
    public final void openPage(int pageId, String pageSpec, boolean saveHistory) {
        // The type is read first, but the current page is still captured and pushed below even
        // when the spec turns out to have no type.
        String typeStr = Localizer.getParam(pageSpec, "pagetype");
        
        // Save current page to history stack
        if(Screen.currentScreen != null) {
            if(saveHistory == true) {
                Form current = Screen.currentScreen;
                current.capture();
                
                if(this.history == null) {
                    this.history = new Vector();
                }
                
                // Only the five newest entries keep a full Form. From the sixth push on, the
                // entry five from the end is reduced to its spec before the new one is added. With
                // 6 entries, index 1 is reduced and the push makes 7, with indices 2 to 6 full.
                if(this.history.size() < 5) {
                    this.history.addElement(current);
                } else {
                    Object slot = this.history.elementAt(this.history.size() - 5);
                    
                    // A String in that slot means it was already reduced, so the new Form is
                    // simply appended.
                    if(slot instanceof String) {
                        this.history.addElement(current);
                    } else {
                        // Older entries are kept only by their page spec
                        Form oldState = (Form)this.history.elementAt(this.history.size() - 5);
                        this.history.setElementAt(oldState.pageSpec, this.history.size() - 5);
                        this.history.addElement(current);
                    }
                }
            } else {
                // Without saving history the current screen is still captured but nothing is
                // pushed; goBack calls openPage this way so that a page rebuilt from a spec is not
                // pushed again.
                Screen.currentScreen.capture();
            }
        }
        
        // Validate the page type is present in the navigation spec
        if(typeStr == null) {
            return;
        }
        
        if(typeStr.length() == 0) {
            return;
        }
        
        // Integer.parseInt throws NumberFormatException for a value that is not a whole number,
        // and nothing here catches it.
        this.pageType = Integer.parseInt(typeStr);
        
        // Each case builds a new page on the owner screen and hands it the page id and type; 1001
        // instead starts a feed load, and the page it opens later comes through openPage again.
        switch(this.pageType) {
            case 1001:
                CountdownPage countdown = new CountdownPage(this.owner);
                countdown.reload();
                break;
            case 1002:
                RaceScheduleScreen schedule = new RaceScheduleScreen(this.owner);
                schedule.showSchedule(pageId, this.pageType);
                break;
            case 1003:
                F1TimingScreen timing = new F1TimingScreen(this.owner);
                timing.buildLayout(pageId, this.pageType);
                break;
            case 1004:
                RaceInfoPage2 info2 = new RaceInfoPage2(this.owner);
                info2.buildPage(pageId, this.pageType);
                break;
            case 1005:
                RaceInfoPage info = new RaceInfoPage(this.owner);
                info.buildScreen(pageId, this.pageType);
                break;
            case 1006:
                StandingsScreen2 results = new StandingsScreen2(this.owner);
                results.buildLayout(pageId, this.pageType);
                break;
            case 1007:
                TeamStandingsPage teams = new TeamStandingsPage(this.owner);
                teams.buildLayout(pageId, this.pageType);
                break;
            case 1008:
                DriverProfileScreen profile = new DriverProfileScreen(this.owner);
                profile.buildLayout(pageId, this.pageType);
                break;
            case 1009:
                StandingsScreen standings = new StandingsScreen(this.owner);
                standings.showTeamInfo(pageId, this.pageType);
                break;
            case 1010:
                F1MenuScreen menu = new F1MenuScreen(this.owner);
                menu.buildMenu(pageId, this.pageType);
                break;
            case 1011:
                DriverScreen driver = new DriverScreen(this.owner);
                driver.buildMenu(pageId, this.pageType);
                break;
            case 1012:
                F1Screen f1 = new F1Screen(this.owner);
                f1.buildItems(pageId, this.pageType);
                break;
            case 1013:
                F1Page f1page = new F1Page(this.owner);
                f1page.buildLayout(pageId, this.pageType);
                break;
            case 1014:
                DriverMenuPage menupage = new DriverMenuPage(this.owner);
                menupage.buildLayout(pageId, this.pageType);
                break;
            default:
                break; // Unknown page type; ignore navigation
        }
        
        if(Screen.currentScreen != null) {
            // Set on whatever screen is current after the switch; this spec is what the history
            // keeps once the entry ages past the five newest.
            Screen.currentScreen.pageSpec = pageSpec;
        }
    }
    
    
    /**
     * Returns false when there is no history or it is empty; otherwise it restores or reopens the
     * newest entry, removes it and returns true.
     */
    public final synchronized boolean goBack() {
        if(this.history == null) {
            return false;
        }
               
        if(this.history.size() > 0) {
            Object entry = this.history.lastElement();
            if(Screen.currentScreen != null) {
                Screen.currentScreen.capture();
            }
            
            // A full Form is restored in place with restore(1) and made current without building a
            // new page.
            if(entry instanceof Form) {
                Form state = (Form)entry;
                state.restore(1);
                Screen.currentScreen = state;
                // A screen size other than the one saved at capture means the restored page must be redrawn.
                if(state.getLayoutWidth() != Screen.screenWidth 
                    || Screen.currentScreen.getLayoutHeight() != Screen.screenHeight) {
                    Screen.currentScreen.needsRedraw = true;
                }
            } else if(entry instanceof String) {
                String spec = (String)entry;
                // A reduced entry rebuilds its page from the spec; passing false keeps that page
                // from being pushed while the entry is still on the stack.
                this.openPage(0, spec, false);
            }
            
            // Removed only after the restore, and since nothing was pushed, the last index still
            // points at the entry just used.
            this.history.removeElementAt(this.history.size() - 1);
        } else {
            return false;
        }
        
        return true;
    }
    
    public final synchronized void clearHistory() {
        int index;
        if(this.history == null) {
            return;
        }
        
        if(this.history.size() > 0) {
            index = 0;
            while(index < this.history.size()) {
                this.history.removeElementAt(index);
                ++index;
            }
        }
        
        this.history = null;
    }
}
