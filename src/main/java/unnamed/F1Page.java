/*
 * Drives a driver-results screen and the feed requests around it. handleNetworkEvent and
 * handleMenuEvent turn event codes into FeedLoader.fetchFeed calls that set the loading state and
 * name this object as the callback. onDataLoaded then gets the reply under the same method name,
 * parses the DataPacket into a model stored on app.navigator, opens the matching page type and
 * clears loading. The calendar path chains two feeds, and fetchCount counts parses across both
 * replies. buildLayout reads the stored profile and results models, adds entries in order with
 * itemIndex as their position, and hands the list to Screen.showForm.
 */
package unnamed;

import java.util.Vector;

public final class F1Page extends BasePage {
	/**
	 * Running position value handed to setPosition. Each added item takes the current value and
	 * bumps it by one, so the order in the form follows the order of addition.
	 */
	private int itemIndex;
	/**
	 * Successful parses in the two-feed calendar chain. Only a count of exactly 2 opens the
	 * calendar page.
	 */
	private int fetchCount;
	
	public F1Page(Screen scrn) {
		super(scrn);

		this.itemIndex = 0;
		this.fetchCount = 0;
	}
	
	/**
	 * Routes a feed reply by its method name, which equals the last name string given to
	 * fetchFeed. A null result clears loading and shows the network error whatever the method was,
	 * so no branch below sees null.
	 */
	public final void onDataLoaded(String method, Object result) {
		if (result == null) {
			Screen.setLoading(false);
			Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
		} else {
			if (method.equals("F1TrackCountry")) {
				if (result != null && (result instanceof DataPacket)) {
					try {
						// Reset when the first reply of the chain arrives, so parses from an
						// earlier chain cannot add up to 2 here.
						this.fetchCount = 0;
						SeasonInfo info = new SeasonInfo((DataPacket)result);
						this.app.navigator.calendar.add(info.getTrackCountries());
						this.fetchCount++;
					} catch (ParseException pe) {}
				}

				// The countdown feed is requested even when the track-country packet failed to
				// parse. Loading stays on until its reply. Because the count was already reset to
				// 0 before that failed parse, it can reach at most 1, so the error is shown.
				FeedLoader.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
			} else {
				if (method.equals("F1CountDownInfo")) {
					try {
						// Here result is cast without the instanceof check used in the branch above.
						RaceCountDown info = new RaceCountDown((DataPacket)result);
						this.app.navigator.calendar.add(info);
						this.fetchCount++;
					} catch (ParseException pe) {}

					// When fewer than two parses succeeded, the page stays and the network error
					// is shown.
					if (this.fetchCount == 2) {
						// Example: both parses succeed, so the count goes 0, 1, 2 and the calendar
						// page (type 1002) opens. One failure leaves 1 and falls to the else
						// branch.
						this.app.navigator.openPage(0, "#pagetype=1002#", true);
						Screen.setLoading(false);
					} else {
						Screen.setLoading(false);
						Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
					}
				} else {
					// In each remaining branch a parse failure shows the network error instead of
					// opening the page. A method name that matches no
					// branch does nothing, and busy stays set.
					if (method.equals("F1StandingDriver")) {	
						try {
							// Only the standings list is kept from the parsed SeasonInfo. The same
							// type supplies the driver profile in the F1DriverProfile branch.
							SeasonInfo info = new SeasonInfo((DataPacket)result);
							this.app.navigator.drivers = info.getStandingDrivers();
						} catch(ParseException pe) {
							// Returning here keeps openPage from running, so navigator.drivers
							// keeps its previous value and the current page stays.
							pe.printStackTrace();
							Screen.setLoading(false);
							Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
							return;
						}
	
						// Each branch opens its page before clearing loading: standings 1006,
						// driver stats 1010, results 1012, career 1014, profile 1008.
						this.app.navigator.openPage(0, "#pagetype=1006#", true);
						Screen.setLoading(false);
					} else {
						if (method.equals("F1DriverENC")) {
							try {
								this.app.navigator.seasons = new DriverSeasons((DataPacket)result);
							} catch(ParseException pe) {
								pe.printStackTrace();
								Screen.setLoading(false);
								Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
								return;
							}
							
							this.app.navigator.openPage(0, "#pagetype=1010#", true);
							Screen.setLoading(false);
						} else {
							if (method.equals("F1DriverResult")) {
								try {
									// buildLayout later indexes this model with
									// PageNavigator.selectedIndex for most of its data rows.
									this.app.navigator.results = new DriverResults((DataPacket)result);
								} catch(ParseException pe) {
									pe.printStackTrace();
									Screen.setLoading(false);
									Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
									return;
								}
							
								this.app.navigator.openPage(0, "#pagetype=1012#", true);
								Screen.setLoading(false);
							} else {
								if (method.equals("F1DriverCareer")) {
									try {
										this.app.navigator.career = new DriverCareer((DataPacket)result);
									} catch (ParseException pe) {
										pe.printStackTrace();
										Screen.setLoading(false);
										Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
										return;
									}
							
									this.app.navigator.openPage(0, "#pagetype=1014#", true);
									Screen.setLoading(false);
								} else {
									if (method.equals("F1DriverProfile")) {
										try {
											SeasonInfo info = new SeasonInfo((DataPacket)result);
											// The stored profile feeds buildLayout's header
											// images, driver number and its Finishing Time, Total
											// Laps and Car rows.
											this.app.navigator.profile = info.getDriverProfile();
										} catch (ParseException pe) {
											pe.printStackTrace();
											Screen.setLoading(false);
											Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
											return;
										}
							
										this.app.navigator.openPage(0, "#pagetype=1008#", true);
										Screen.setLoading(false);
									}
								}
							}
						}
					}
				}
			}	
		}
	}
	
	/**
	 * The layout reads navigator.profile and navigator.results, so both must be set.
	 * PageNavigator.selectedIndex must also be a valid index into getResults(). itemIndex is not reset
	 * here, so positions continue from the last value it held.
	 */
	public final void buildLayout(int pageId, int pageType) {
		// A fresh Vector is made on each build, so entries from an earlier build are dropped while
		// itemIndex keeps counting.
		this.items = new Vector();
		// Panels built with 5 bracket the tab row; one built with 35 ends the list.
		this.separator = new Panel(null, null, 5);
		this.separator.setPosition(0, 0, this.itemIndex++);
		this.items.addElement(this.separator);
		MenuItem[] profileItems = new MenuItem[1];
		// Tabs sit side by side at origin x 5, 92, 179 and 266, a step of 87. Each event code set
		// on a tab is one handleMenuEvent handles: 2010 Profile, 2011 Stats, 2015 Career.
		profileItems[0] = new MenuItem("Profile", 5, 5, 0xffffff, Screen.defaultFont);
		MenuEntry profileTab = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), profileItems, null, null, Screen.defaultFont);
		profileTab.setPosition(0, 0, this.itemIndex++);
		profileTab.setEventCode(2010, 0);
		profileTab.setOriginX(5);
		profileTab.setStyle(1);
		this.items.addElement(profileTab);
		MenuItem[] statsItems = new MenuItem[1];
		statsItems[0] = new MenuItem("Stats", 5, 5, 0xffffff, Screen.defaultFont);
		MenuEntry statsTab = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), statsItems, null, null, Screen.defaultFont);
		statsTab.setPosition(0, 0, this.itemIndex++);
		statsTab.setEventCode(2011, 0);
		statsTab.setOriginX(92);
		statsTab.setStyle(1);
		this.items.addElement(statsTab);
		MenuItem[] resultsItems = new MenuItem[1];
		resultsItems[0] = new MenuItem("Results", 1, 5, 0xffffff, Screen.defaultFont);
		// The Results tab differs from the other three: it has a red icon, text x offset 1 instead
		// of 5, and no setEventCode call.
		MenuEntry resultsTab = new MenuEntry(this, "", AssetLoader.load("icon/top4red.png"), resultsItems, null, null, Screen.defaultFont);
		resultsTab.setPosition(0, 0, this.itemIndex++);
		resultsTab.setOriginX(179);
		resultsTab.setStyle(1);
		this.items.addElement(resultsTab);
		MenuItem[] careerItems = new MenuItem[1];
		careerItems[0] = new MenuItem("Career", 5, 5, 0xffffff, Screen.defaultFont);
		MenuEntry careerTab = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), careerItems, null, null, Screen.defaultFont);
		careerTab.setPosition(0, 0, this.itemIndex++);
		careerTab.setEventCode(2015, 0);
		careerTab.setOriginX(266);
		careerTab.setStyle(1);
		this.items.addElement(careerTab);
		this.separator = new Panel(null, null, 5);
		this.separator.setPosition(0, 0, this.itemIndex++);
		this.items.addElement(this.separator);
		MenuItem[] headerItems = new MenuItem[3];
		// Image paths use lower-cased model values. For example, a birth country of Italy loads
		// /F1-Driver-Country-Flag/italy.png, and a driver id X loads /F1-Driver/driver_x.png.
		headerItems[0] = new MenuItem(AssetLoader.load(new StringBuffer("/F1-Driver-Country-Flag/")
						                 .append(this.app.navigator.profile.getBirthCountry().toLowerCase())
						                 .append(".png").toString()), 20, 80, 0, Screen.defaultFont);
		headerItems[1] = new MenuItem(AssetLoader.load(new StringBuffer("/F1-Driver/driver_")
							             .append(this.app.navigator.profile.getDriverId().toLowerCase()).append(".png")
				                         .toString()), 260, 25, 0, Screen.defaultFont);
		// The driver number is appended to an empty StringBuffer to turn it into text, drawn at x
		// 60, y 78.
		headerItems[2] = new MenuItem(new StringBuffer().append(this.app.navigator.profile.getDriverNumber()).toString(), 60, 78, 0xffffff, Screen.defaultFont);

		MenuEntry headerEntry = new MenuEntry(this, "", AssetLoader.load("icon/profiletop.png"), headerItems, null, null, Screen.defaultFont);
		headerEntry.setPosition(0, 0, this.itemIndex++);
		headerEntry.setStyle(2);	
		this.items.addElement(headerEntry);
		MenuItem[] trackItems = new MenuItem[2];
		// Each data row pairs a label at x 10 in 16776960 (0xFFFF00) with a value at x 170 in
		// 16777215 (0xFFFFFF), over the lightred icon.
		trackItems[0] = new MenuItem("TrackName", 10, 5, 16776960, Screen.defaultFont);
		// These rows come from the result at PageNavigator.selectedIndex. Finishing Time, Total
		// Laps and Car come from the profile instead.
		trackItems[1] = new MenuItem(new StringBuffer().append(this.app.navigator.results.getResults()[PageNavigator.selectedIndex].getTrack())
						                      .toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry trackEntry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), trackItems, null, null, Screen.defaultFont);
		trackEntry.setPosition(0, 0, this.itemIndex++);
		trackEntry.setStyle(2);
		this.items.addElement(trackEntry);
		MenuItem[] raceItems = new MenuItem[2];
		raceItems[0] = new MenuItem("Race", 10, 5, 16776960, Screen.defaultFont);
		raceItems[1] = new MenuItem(new StringBuffer().append(this.app.navigator.results.getResults()[PageNavigator.selectedIndex].getRace()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry raceEntry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), raceItems, null, null, Screen.defaultFont);
		raceEntry.setPosition(0, 0, this.itemIndex++);
		raceEntry.setStyle(2);
		this.items.addElement(raceEntry);
		MenuItem[] seasonItems = new MenuItem[2];
		seasonItems[0] = new MenuItem("Season", 10, 5, 16776960, Screen.defaultFont);
		seasonItems[1] = new MenuItem(new StringBuffer().append(this.app.navigator.results.getResults()[PageNavigator.selectedIndex].getSeason()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry seasonEntry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), seasonItems, null, null, Screen.defaultFont);
		seasonEntry.setPosition(0, 0, this.itemIndex++);
		seasonEntry.setStyle(2);
		this.items.addElement(seasonEntry);
		MenuItem[] scheduleLapsItems = new MenuItem[2];
		scheduleLapsItems[0] = new MenuItem("Schedule Laps", 10, 5, 16776960, Screen.defaultFont);
		scheduleLapsItems[1] = new MenuItem(new StringBuffer().append(this.app.navigator.results.getResults()[PageNavigator.selectedIndex].getScheduleLaps()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry scheduleLapsEntry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), scheduleLapsItems, null, null, Screen.defaultFont);
		scheduleLapsEntry.setPosition(0, 0, this.itemIndex++);
		scheduleLapsEntry.setStyle(2);
		this.items.addElement(scheduleLapsEntry);
		MenuItem[] speedItems = new MenuItem[2];
		speedItems[0] = new MenuItem("Qualifying Speed", 10, 5, 16776960, Screen.defaultFont);
		speedItems[1] = new MenuItem(new StringBuffer().append(this.app.navigator.results.getResults()[PageNavigator.selectedIndex].getQualifyingSpeed()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry speedEntry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), speedItems, null, null, Screen.defaultFont);
		speedEntry.setPosition(0, 0, this.itemIndex++);
		speedEntry.setStyle(2);
		this.items.addElement(speedEntry);
		MenuItem[] startItems = new MenuItem[2];
		startItems[0] = new MenuItem("Starting Position ", 10, 5, 16776960, Screen.defaultFont);
		startItems[1] = new MenuItem(new StringBuffer().append(this.app.navigator.results.getResults()[PageNavigator.selectedIndex].getStartingPosition()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry startEntry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), startItems, null, null, Screen.defaultFont);
		startEntry.setPosition(0, 0, this.itemIndex++);
		startEntry.setStyle(2);
		this.items.addElement(startEntry);
		MenuItem[] placeItems = new MenuItem[2];
		placeItems[0] = new MenuItem("Place", 10, 5, 16776960, Screen.defaultFont);
		placeItems[1] = new MenuItem(new StringBuffer().append(this.app.navigator.results.getResults()[PageNavigator.selectedIndex].getPlace()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry placeEntry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), placeItems, null, null, Screen.defaultFont);
		placeEntry.setPosition(0, 0, this.itemIndex++);
		placeEntry.setStyle(2);
		this.items.addElement(placeEntry);
		MenuItem[] timeItems = new MenuItem[2];
		timeItems[0] = new MenuItem("Finishing Time", 10, 5, 16776960, Screen.defaultFont);
		timeItems[1] = new MenuItem(new StringBuffer().append(this.app.navigator.profile.getFinishingTime()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry timeEntry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), timeItems, null, null, Screen.defaultFont);
		timeEntry.setPosition(0, 0, this.itemIndex++);
		timeEntry.setStyle(2);
		this.items.addElement(timeEntry);
		MenuItem[] totalLapsItems = new MenuItem[2];
		totalLapsItems[0] = new MenuItem("Total Laps", 10, 5, 16776960, Screen.defaultFont);
		totalLapsItems[1] = new MenuItem(new StringBuffer().append(this.app.navigator.profile.getTotalLaps()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry totalLapsEntry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), totalLapsItems, null, null, Screen.defaultFont);
		totalLapsEntry.setPosition(0, 0, this.itemIndex++);
		totalLapsEntry.setStyle(2);
		this.items.addElement(totalLapsEntry);
		MenuItem[] carItems = new MenuItem[2];
		carItems[0] = new MenuItem("Car", 10,
				                  5, 16776960, Screen.defaultFont);
		carItems[1] = new MenuItem(new StringBuffer().append(this.app.navigator.profile.getCar()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry carEntry = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), carItems, null, null, Screen.defaultFont);
		carEntry.setPosition(0, 0, this.itemIndex++);
		carEntry.setStyle(2);
		this.items.addElement(carEntry);
		this.separator = new Panel(null, null, 35);
		this.separator.setPosition(0, 0, this.itemIndex++);
		this.items.addElement(this.separator);
		TouchTable table = new TouchTable();
		// The touch table is loaded for the given pageId under the name touchtable before the form
		// is shown with it.
		table.loadItems(this, pageId, "touchtable", 0);
		Screen.showForm(null, null, this.items, 3, pageType, table);
	}

	/**
	 * Each handled code sets busy and requests a feed for PageNavigator.driverNumber, written as a decimal
	 * string. The reply comes back to onDataLoaded under the same method name. Returns false for
	 * other codes so the caller can handle them.
	 */
	public final boolean handleMenuEvent(BaseWidget widget) {
		switch (widget.eventCode) {
			// Codes 2010, 2011 and 2015 match the Profile, Stats and Career tabs that buildLayout
			// creates.
			case 2010:
					Screen.setLoading(true);
					// Driver feeds put the driver number third and the feed name fourth, unlike
					// the season feeds in handleNetworkEvent, which put the name first. For
					// example, driver number 44 is sent as "44".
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
			default: return false;
		}
	}

	/**
	 * Starts the two season-wide flows: 2000 the calendar chain that ends in F1CountDownInfo, and
	 * 2006 the driver standings. Both set loading first; other codes return false for the caller.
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
			default: return false;
		}
	}
}
