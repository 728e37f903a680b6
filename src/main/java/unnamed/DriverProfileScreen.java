/*
 * Loads and shows a driver's profile page and reacts to the tabs and events on it. buildLayout
 * turns the fields of navigator.profile into a form of label/value rows under a four-tab strip.
 * handleMenuEvent and handleNetworkEvent start feed requests and pass this object as the listener.
 * Each result comes back to onDataLoaded tagged with the context string given in the request, and
 * that branch stores the parsed data on the navigator and opens the matching page. The loading
 * indicator is switched on before each request and switched off on every completion path that
 * onDataLoaded recognises.
 */
package unnamed;

import java.util.Vector;

public final
class DriverProfileScreen
  extends BasePage
{
    public DriverProfileScreen(Screen app)
    {
        super(app);
    }

      /**
       * Counts how many of the two calendar feeds (track countries, then countdown) parsed
       * successfully; the page opens only when it reaches exactly 2.
       */
      private int loadedCount =0;
      /**
       * The branch is chosen by requestContext, which is the last string passed to
       * FeedLoader.fetchFeed before this in each request made by this class. A context that
       * matches no branch returns without touching the loading indicator.
       */
      public final void onDataLoaded(String requestContext, Object result)
      {
        // A null result counts as a network failure for every context. For F1TrackCountry it also
        // ends the chain, because the countdown feed is never requested.
        if (result == null)
        {
          Screen.setLoading(false);
          Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
          return;
        }

        if (requestContext.equals("F1TrackCountry")) {
          // If the result is not a DataPacket, parsing is skipped but the countdown fetch below
          // still runs. loadedCount then stays 0 and can reach at most 1, so the error path is
          // taken.
          if ((result != null) && ((result instanceof DataPacket))) {
            try
            {
              // Resetting here, at the start of each chain, keeps a count left at 1 by an earlier
              // failed chain from carrying over into this one.
              loadedCount = 0;
              SeasonInfo seasonInfo = new SeasonInfo((DataPacket)result);
              this.app.navigator.calendar.add(seasonInfo.getTrackCountries());
              loadedCount ++;
            }
            catch (ParseException e)
            {

            }
          }

          // The countdown request is sent even after a failed parse, because the countdown branch
          // is the single place that either opens the page or shows the error for the whole chain.
          FeedLoader.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
          return;
        }

        if (requestContext.equals("F1CountDownInfo")) {
          try
          {
            // Unlike the first step, this cast is not guarded by instanceof. A result of another
            // type throws ClassCastException, which the ParseException handler below does not
            // catch.
            RaceCountDown countDown = new RaceCountDown((DataPacket)result);
            this.app.navigator.calendar.add(countDown);
            loadedCount ++;
          }
          catch (ParseException e)
          {

          }

          // If either parse failed the count stays below 2, so the page does not open and the
          // network error is shown instead.
          if (loadedCount==2) {
            this.app.navigator.openPage(0, "#pagetype=1002#", true);
            Screen.setLoading(false);
          } else {
            Screen.setLoading(false);
            Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
          }

          return;
        }

        // In the branches below a parse failure shows the network error, and the target page does
        // not open.
        if (requestContext.equals("F1StandingDriver"))
        {
            // navigator.drivers is assigned only after SeasonInfo parses without error, so a
            // failed parse leaves the previous list in place.
            try
            {
                SeasonInfo seasonInfo = new SeasonInfo((DataPacket)result);
                this.app.navigator.drivers = seasonInfo.getStandingDrivers();
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            this.app.navigator.openPage(0, "#pagetype=1006#", true);
            Screen.setLoading(false);
            return;
        }

          if (requestContext.equals("F1DriverENC"))
        {
            try
            {
                // The assignment happens only if the DriverSeasons constructor returns, so on a
                // ParseException navigator.seasons keeps its earlier value.
                this.app.navigator.seasons = new DriverSeasons((DataPacket)result);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            this.app.navigator.openPage(0, "#pagetype=1010#", true);
            Screen.setLoading(false);
            return;
        }

          if (requestContext.equals("F1DriverResult"))
        {
            try
            {
                // The same rule applies here: navigator.results changes only when parsing
                // succeeds.
                this.app.navigator.results = new DriverResults((DataPacket)result);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            this.app.navigator.openPage(0, "#pagetype=1012#", true);
            Screen.setLoading(false);
            return;
        }

          if (requestContext.equals("F1DriverCareer"))
        {
            try
            {
                // This is the last branch, so it needs no return. After a failed parse
                // navigator.career still holds its previous value.
                this.app.navigator.career = new DriverCareer((DataPacket)result);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                Screen.setLoading(false);
                Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
                return;
            }
            this.app.navigator.openPage(0, "#pagetype=1014#", true);
            Screen.setLoading(false);
        }
      }

      /**
       * Not reset by buildLayout, so positions keep counting up across rebuilds. Each build adds
       * 18 widgets: the first build uses 0 to 17 and a second build starts at 18.
       */
      private int nextIndex = 0;
      /**
       * Requires navigator.profile to be set, and its birth country and driver id to be non-null,
       * because both are lowercased to build image paths. Every other profile value goes through
       * "" + value, so a null getter result shows as the text "null".
       */
      public final void buildLayout(int pageId, int pageType)
      {
        // A fresh vector on each build discards the widgets of any earlier layout.
        items = new Vector();
        separator = new Panel(null, null, 5);
        separator.setPosition(0, 0, this.nextIndex++);
        items.addElement(this.separator);

        // The tab strip holds four entries placed 87 apart (originX 5, 92, 179, 266). Profile uses
        // the red icon and gets no event code; the other three use the black icon and carry codes
        // 2011, 2013 and 2015, which handleMenuEvent maps to feeds.
        MenuItem[] menuItems = new MenuItem[1];
        menuItems[0] = new MenuItem("Profile", 5, 5, 0xffffff, Screen.defaultFont);
        MenuEntry entry = new MenuEntry(this, "", AssetLoader.load("icon/top4red.png"), menuItems, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, this.nextIndex++);
        entry.setOriginX(5);
        entry.setStyle(1);
        items.addElement(entry);

        menuItems = new MenuItem[1];
        menuItems[0] = new MenuItem("Stats", 5, 5, 0xffffff, Screen.defaultFont);
        entry = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), menuItems, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, this.nextIndex++);
        entry.setEventCode(2011, 0);
        entry.setOriginX(92);
        entry.setStyle(1);
        items.addElement(entry);

        menuItems = new MenuItem[1];
        menuItems[0] = new MenuItem("Results", 1, 5, 0xffffff, Screen.defaultFont);
        entry = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), menuItems, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, this.nextIndex++);
        entry.setEventCode(2013, 0);
        entry.setOriginX(179);
        entry.setStyle(1);
        items.addElement(entry);

        menuItems = new MenuItem[1];
        menuItems[0] = new MenuItem("Career", 5, 5, 0xffffff, Screen.defaultFont);
        entry = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), menuItems, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, this.nextIndex++);
        entry.setEventCode(2015, 0);
        entry.setOriginX(266);
        entry.setStyle(1);
        items.addElement(entry);

        separator = new Panel(null, null, 5);
        separator.setPosition(0, 0, nextIndex++);
        items.addElement(separator);

        menuItems = new MenuItem[3];
        // The flag and portrait image paths are built from lowercased profile values. For example,
        // a driver id of "ABC" loads /F1-Driver/driver_abc.png.
        menuItems[0] = new MenuItem(AssetLoader.load("/F1-Driver-Country-Flag/" + this.app.navigator.profile.getBirthCountry().toLowerCase() + ".png"), 20, 80, 0, Screen.defaultFont);
        menuItems[1] = new MenuItem(AssetLoader.load("/F1-Driver/driver_" + this.app.navigator.profile.getDriverId().toLowerCase() + ".png"), 260, 25, 0, Screen.defaultFont);
        menuItems[2] = new MenuItem("" + this.app.navigator.profile.getFullName(), 60, 78, 0xffffff, Screen.defaultFont);
        entry = new MenuEntry(this, "", AssetLoader.load("icon/profiletop.png"), menuItems, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, nextIndex++);
        entry.setStyle(2);
        items.addElement(entry);

        // Each detail row below shows a yellow label at x 20 and a white value at x 150 on the
        // light red background.
        menuItems = new MenuItem[2];
        menuItems[0] = new MenuItem("Name", 20, 5, 0xffff00, Screen.defaultFont);
        menuItems[1] = new MenuItem("" + this.app.navigator.profile.getFullName(), 150, 5, 0xffffff, Screen.defaultFont);
        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), menuItems, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, nextIndex++);
        entry.setStyle(2);
        items.addElement(entry);

        menuItems = new MenuItem[2];
        menuItems[0] = new MenuItem("Date of Birth", 20, 5, 0xffff00, Screen.defaultFont);
        menuItems[1] = new MenuItem("" + this.app.navigator.profile.getBirthDate(), 150, 5, 0xffffff, Screen.defaultFont);
        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), menuItems, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, nextIndex++);
        entry.setStyle(2);
        items.addElement(entry);

        menuItems = new MenuItem[2];
        menuItems[0] = new MenuItem("Birth City", 20, 5, 0xffff00, Screen.defaultFont);
        menuItems[1] = new MenuItem("" + this.app.navigator.profile.getBirthCity(), 150, 5, 0xffffff, Screen.defaultFont);
        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), menuItems, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, nextIndex++);
        entry.setStyle(2);
        items.addElement(entry);

        menuItems = new MenuItem[2];
        menuItems[0] = new MenuItem("Birth State", 20, 5, 0xffff00, Screen.defaultFont);
        menuItems[1] = new MenuItem("" + this.app.navigator.profile.getBirthState(), 150, 5, 0xffffff, Screen.defaultFont);
        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), menuItems, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, nextIndex++);
        entry.setStyle(2);
        items.addElement(entry);

        menuItems = new MenuItem[2];
        menuItems[0] = new MenuItem("Birth Country", 20, 5, 0xffff00, Screen.defaultFont);
        menuItems[1] = new MenuItem("" + this.app.navigator.profile.getBirthCountry(), 150, 5, 0xffffff, Screen.defaultFont);
        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), menuItems, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, nextIndex++);
        entry.setStyle(2);
        items.addElement(entry);

        menuItems = new MenuItem[2];
        menuItems[0] = new MenuItem("Year-1", 20, 5, 0xffff00, Screen.defaultFont);
        menuItems[1] = new MenuItem("" +  this.app.navigator.profile.getFirstYear(), 150, 5, 0xffffff, Screen.defaultFont);
        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), menuItems, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, nextIndex++);
        entry.setStyle(2);
        items.addElement(entry);

        menuItems = new MenuItem[2];
        menuItems[0] = new MenuItem("Year-Last", 20, 5, 0xffff00, Screen.defaultFont);
        menuItems[1] = new MenuItem("" + this.app.navigator.profile.getLastYear(), 150, 5, 0xffffff, Screen.defaultFont);
        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), menuItems, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, nextIndex++);
        entry.setStyle(2);
        items.addElement(entry);

        menuItems = new MenuItem[2];
        menuItems[0] = new MenuItem("Height", 20, 5, 0xffff00, Screen.defaultFont);
        menuItems[1] = new MenuItem("" + this.app.navigator.profile.getHeight(), 150, 5, 0xffffff, Screen.defaultFont);
        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), menuItems, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, nextIndex++);
        entry.setStyle(2);
        items.addElement(entry);

        menuItems = new MenuItem[2];
        menuItems[0] = new MenuItem("Weight", 20, 5, 0xffff00, Screen.defaultFont);
        menuItems[1] = new MenuItem("" +  this.app.navigator.profile.getWeight(), 150, 5, 0xffffff, Screen.defaultFont);
        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), menuItems, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, nextIndex++);
        entry.setStyle(2);
        items.addElement(entry);

        menuItems = new MenuItem[2];
        menuItems[0] = new MenuItem("Car", 20, 5, 0xffff00, Screen.defaultFont);
        menuItems[1] = new MenuItem("" + this.app.navigator.profile.getCar(), 150, 5, 0xffffff, Screen.defaultFont);
        entry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), menuItems, null, null, Screen.defaultFont);
        entry.setPosition(0, 0, nextIndex++);
        entry.setStyle(2);
        items.addElement(entry);

        // A trailing separator ends the form before it is handed to Screen.showForm together with
        // the touch table loaded for this pageId.
        separator = new Panel(null, null, 35);
        separator.setPosition(0, 0, nextIndex++);
        items.addElement(this.separator);
        TouchTable touchTable = new TouchTable();
        touchTable.loadItems(this, pageId, "touchtable", 0);
        Screen.showForm(null, null, items, 3, pageType, touchTable);
      }

      /**
       * Each tab code requests a feed for the driver in the static PageNavigator.driverNumber. The
       * feed name is also the request context, so the result reaches the branch of onDataLoaded
       * that opens that tab's page. Returns false for any other code so the caller can handle it.
       */
      public final boolean handleMenuEvent(BaseWidget item)
      {
        switch (item.eventCode)
        {
          case 2011:
            // The indicator is cleared in onDataLoaded, on either the page-open path or the error
            // path.
            Screen.setLoading(true);
            FeedLoader.fetchFeed("", "", "" + PageNavigator.driverNumber, "F1DriverENC", "", "", "F1DriverENC", this);
            return true;
          case 2013:
            Screen.setLoading(true);
            FeedLoader.fetchFeed("", "", "" + PageNavigator.driverNumber, "F1DriverResult", "", "", "F1DriverResult", this);
            return true;
          case 2015:
            Screen.setLoading(true);
            FeedLoader.fetchFeed("", "", "" + PageNavigator.driverNumber, "F1DriverCareer", "", "", "F1DriverCareer", this);
            return true;
        }
        return false;
      }

      /**
       * Code 2000 starts the two-step calendar chain (track countries, then countdown), which ends
       * in onDataLoaded. Code 2006 loads driver standings. Any other code returns false.
       */
      public final boolean handleNetworkEvent(GameEvent event)
      {
        if (event.eventCode == 2000)
        {
          Screen.setLoading(true);

          FeedLoader.fetchFeed("F1TrackCountry", "", "", "", "", "", "F1TrackCountry", this);
          return true;
        }

        if (event.eventCode == 2006) {
          Screen.setLoading(true);
          FeedLoader.fetchFeed("F1StandingDriver", "", "", "", "", "", "F1StandingDriver", this);
          return true;
        }

        return false;
      }
}
