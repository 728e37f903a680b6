package unnamed;

import java.util.Vector;

/**
 * Driver results page. Feed responses arrive in onDataLoaded keyed by method name, and each one
 * stores its data on the navigator before opening a page.
 */
public final class F1Page extends BasePage {
	private int itemIndex;
	private int fetchCount;
	
	public F1Page(Screen scrn) {
		super(scrn);

		this.itemIndex = 0;
		this.fetchCount = 0;
	}
	
	public final void onDataLoaded(String method, Object result) {
		// A null result means the fetch failed. Busy is cleared and an alert is shown, and no page
		// is opened.
		if (result == null) {
			Screen.setLoading(false);
			Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
		} else {
			// First step of a two-feed chain: track countries, then countdown info. fetchCount
			// counts the parses that succeed, and page 1002 opens only when it reaches 2.
			if (method.equals("F1TrackCountry")) {
				if (result != null && (result instanceof DataPacket)) {
					try {
						// The count is reset here so a value from an earlier chain does not carry
						// over.
						this.fetchCount = 0;
						SeasonInfo info = new SeasonInfo((DataPacket)result);
						this.app.navigator.layoutCache.add(info.getTrackCountries());
						this.fetchCount++;
					} catch (ParseException pe) {}
				}

				// The countdown fetch is requested even when the track data was missing or failed
				// to parse. In that case the count reaches at most 1, so page 1002 is not opened
				// from this chain.
				FeedLoader.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
			} else {
				if (method.equals("F1CountDownInfo")) {
					try {
						// Here result is cast without the instanceof check used in the branch above.
						RaceCountDown info = new RaceCountDown((DataPacket)result);
						this.app.navigator.layoutCache.add(info);
						this.fetchCount++;
					} catch (ParseException pe) {}

					// When fewer than two parses succeeded, the page stays and the network error
					// is shown.
					if (this.fetchCount == 2) {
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
							SeasonInfo info = new SeasonInfo((DataPacket)result);
							this.app.navigator.drivers = info.getStandingDrivers();
						} catch(ParseException pe) {
							pe.printStackTrace();
							Screen.setLoading(false);
							Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
							return;
						}
	
						this.app.navigator.openPage(0, "#pagetype=1006#", true);
						Screen.setLoading(false);
					} else {
						if (method.equals("F1DriverENC")) {
							try {
								this.app.navigator.replay = new DriverSeasons((DataPacket)result);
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
									this.app.navigator.timing = new DriverResults((DataPacket)result);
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
										this.app.navigator.dataRefresh = new DriverCareer((DataPacket)result);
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
	 * The layout reads navigator.profile and navigator.timing, so both must be set.
	 * PageNavigator.lastPageType must also be a valid index into getResults(). itemIndex is not reset
	 * here, so positions continue from the last value it held.
	 */
	public final void buildLayout(int pageId, int pageType) {
		this.items = new Vector();
		this.separator = new Panel(null, null, 5);
		this.separator.setPosition(0, 0, this.itemIndex++);
		this.items.addElement(this.separator);
		// The top row has four tabs. Results is the current one: it has the red icon and no event
		// code. The other tabs send 2010, 2011 and 2015, which handleMenuEvent handles.
		MenuItem[] sitems = new MenuItem[1];
		sitems[0] = new MenuItem("Profile", 5, 5, 0xffffff, Screen.defaultFont);
		MenuEntry a1 = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), sitems, null, null, Screen.defaultFont);
		a1.setPosition(0, 0, this.itemIndex++);
		a1.setEventCode(2010, 0);
		// The tab alignments step by 87: 5, then 5+87=92, 92+87=179 and 179+87=266.
		a1.setAlignment(5);
		a1.setStyle(1);
		this.items.addElement(a1);
		MenuItem[] items2 = new MenuItem[1];
		items2[0] = new MenuItem("Stats", 5, 5, 0xffffff, Screen.defaultFont);
		MenuEntry a2 = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), items2, null, null, Screen.defaultFont);
		a2.setPosition(0, 0, this.itemIndex++);
		a2.setEventCode(2011, 0);
		a2.setAlignment(92);
		a2.setStyle(1);
		this.items.addElement(a2);
		MenuItem[] items3 = new MenuItem[1];
		items3[0] = new MenuItem("Results", 1, 5, 0xffffff, Screen.defaultFont);
		MenuEntry a3 = new MenuEntry(this, "", AssetLoader.load("icon/top4red.png"), items3, null, null, Screen.defaultFont);
		a3.setPosition(0, 0, this.itemIndex++);
		a3.setAlignment(179);
		a3.setStyle(1);
		this.items.addElement(a3);
		MenuItem[] items4 = new MenuItem[1];
		items4[0] = new MenuItem("Career", 5, 5, 0xffffff, Screen.defaultFont);
		MenuEntry a4 = new MenuEntry(this, "", AssetLoader.load("icon/top4black.png"), items4, null, null, Screen.defaultFont);
		a4.setPosition(0, 0, this.itemIndex++);
		a4.setEventCode(2015, 0);
		a4.setAlignment(266);
		a4.setStyle(1);
		this.items.addElement(a4);
		this.separator = new Panel(null, null, 5);
		this.separator.setPosition(0, 0, this.itemIndex++);
		this.items.addElement(this.separator);
		MenuItem[] items5 = new MenuItem[3];
		// The flag path is built from the lower-cased country code. For example, "GB" gives
		// "/F1-Driver-Country-Flag/gb.png".
		items5[0] = new MenuItem(AssetLoader.load(new StringBuffer("/F1-Driver-Country-Flag/")
						                 .append(this.app.navigator.profile.getBirthCountry().toLowerCase())
						                 .append(".png").toString()), 20, 80, 0, Screen.defaultFont);
		// The driver picture path is built the same way, for example "/F1-Driver/driver_abc.png"
		// for code "ABC".
		items5[1] = new MenuItem(AssetLoader.load(new StringBuffer("/F1-Driver/driver_")
							             .append(this.app.navigator.profile.getDriverId().toLowerCase()).append(".png")
				                         .toString()), 260, 25, 0, Screen.defaultFont);
		items5[2] = new MenuItem(new StringBuffer().append(this.app.navigator.profile.getDriverNumber()).toString(), 60, 78, 0xffffff, Screen.defaultFont);

		MenuEntry entry1 = new MenuEntry(this, "", AssetLoader.load("icon/profiletop.png"), items5, null, null, Screen.defaultFont);
		entry1.setPosition(0, 0, this.itemIndex++);
		entry1.setStyle(2);	
		this.items.addElement(entry1);
		// Each detail row has a label at x 10 and a value at x 170. 16776960 equals 0xFFFF00 and
		// 16777215 equals 0xFFFFFF, the same form as 0xffffff above.
		MenuItem[] items6 = new MenuItem[2];
		items6[0] = new MenuItem("TrackName", 10, 5, 16776960, Screen.defaultFont);
		// These rows come from the timing result at PageNavigator.lastPageType. Finishing Time, Total
		// Laps and Car come from the profile instead.
		items6[1] = new MenuItem(new StringBuffer().append(this.app.navigator.timing.getResults()[PageNavigator.lastPageType].getTrack())
						                      .toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry entry2 = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), items6, null, null, Screen.defaultFont);
		entry2.setPosition(0, 0, this.itemIndex++);
		entry2.setStyle(2);
		this.items.addElement(entry2);
		MenuItem[] items7 = new MenuItem[2];
		items7[0] = new MenuItem("Race", 10, 5, 16776960, Screen.defaultFont);
		items7[1] = new MenuItem(new StringBuffer().append(this.app.navigator.timing.getResults()[PageNavigator.lastPageType].getRace()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry entry3 = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), items7, null, null, Screen.defaultFont);
		entry3.setPosition(0, 0, this.itemIndex++);
		entry3.setStyle(2);
		this.items.addElement(entry3);
		MenuItem[] items8 = new MenuItem[2];
		items8[0] = new MenuItem("Season", 10, 5, 16776960, Screen.defaultFont);
		items8[1] = new MenuItem(new StringBuffer().append(this.app.navigator.timing.getResults()[PageNavigator.lastPageType].getSeason()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry entry4 = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), items8, null, null, Screen.defaultFont);
		entry4.setPosition(0, 0, this.itemIndex++);
		entry4.setStyle(2);
		this.items.addElement(entry4);
		MenuItem[] items9 = new MenuItem[2];
		items9[0] = new MenuItem("Schedule Laps", 10, 5, 16776960, Screen.defaultFont);
		items9[1] = new MenuItem(new StringBuffer().append(this.app.navigator.timing.getResults()[PageNavigator.lastPageType].getScheduleLaps()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry entry5 = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), items9, null, null, Screen.defaultFont);
		entry5.setPosition(0, 0, this.itemIndex++);
		entry5.setStyle(2);
		this.items.addElement(entry5);
		MenuItem[] items10 = new MenuItem[2];
		items10[0] = new MenuItem("Qualifying Speed", 10, 5, 16776960, Screen.defaultFont);
		items10[1] = new MenuItem(new StringBuffer().append(this.app.navigator.timing.getResults()[PageNavigator.lastPageType].getQualifyingSpeed()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry entry6 = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), items10, null, null, Screen.defaultFont);
		entry6.setPosition(0, 0, this.itemIndex++);
		entry6.setStyle(2);
		this.items.addElement(entry6);
		MenuItem[] items11 = new MenuItem[2];
		items11[0] = new MenuItem("Starting Position ", 10, 5, 16776960, Screen.defaultFont);
		items11[1] = new MenuItem(new StringBuffer().append(this.app.navigator.timing.getResults()[PageNavigator.lastPageType].getStartingPosition()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry entry7 = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), items11, null, null, Screen.defaultFont);
		entry7.setPosition(0, 0, this.itemIndex++);
		entry7.setStyle(2);
		this.items.addElement(entry7);
		MenuItem[] items12 = new MenuItem[2];
		items12[0] = new MenuItem("Place", 10, 5, 16776960, Screen.defaultFont);
		items12[1] = new MenuItem(new StringBuffer().append(this.app.navigator.timing.getResults()[PageNavigator.lastPageType].getPlace()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry entry8 = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), items12, null, null, Screen.defaultFont);
		entry8.setPosition(0, 0, this.itemIndex++);
		entry8.setStyle(2);
		this.items.addElement(entry8);
		MenuItem[] items13 = new MenuItem[2];
		items13[0] = new MenuItem("Finishing Time", 10, 5, 16776960, Screen.defaultFont);
		items13[1] = new MenuItem(new StringBuffer().append(this.app.navigator.profile.getFinishingTime()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry entry9 = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), items13, null, null, Screen.defaultFont);
		entry9.setPosition(0, 0, this.itemIndex++);
		entry9.setStyle(2);
		this.items.addElement(entry9);
		MenuItem[] items14 = new MenuItem[2];
		items14[0] = new MenuItem("Total Laps", 10, 5, 16776960, Screen.defaultFont);
		items14[1] = new MenuItem(new StringBuffer().append(this.app.navigator.profile.getTotalLaps()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry entry10 = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), items14, null, null, Screen.defaultFont);
		entry10.setPosition(0, 0, this.itemIndex++);
		entry10.setStyle(2);
		this.items.addElement(entry10);
		MenuItem[] items15 = new MenuItem[2];
		items15[0] = new MenuItem("Car", 10,
				                  5, 16776960, Screen.defaultFont);
		items15[1] = new MenuItem(new StringBuffer().append(this.app.navigator.profile.getCar()).toString(), 170, 5, 16777215, Screen.defaultFont);
		MenuEntry entry11 = new MenuEntry(this, "", AssetLoader.load("icon/lightred.png"), items15, null, null, Screen.defaultFont);
		entry11.setPosition(0, 0, this.itemIndex++);
		entry11.setStyle(2);
		this.items.addElement(entry11);
		this.separator = new Panel(null, null, 35);
		this.separator.setPosition(0, 0, this.itemIndex++);
		this.items.addElement(this.separator);
		TouchTable table = new TouchTable();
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
			case 2010:
					Screen.setLoading(true);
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
	 * Code 2000 starts the track-country and countdown chain. Code 2006 loads the driver standings
	 * for page 1006.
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
