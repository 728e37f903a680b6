package unnamed;

import java.util.Vector;

/**
 * Race weekend page. It lists the first five sessions, the track details and the two local-time
 * toggles, and starts the feed loads behind them.
 */
public final class F1TimingScreen extends BasePage
{
	private int itemCount;

	private int loadedCount;

	public F1TimingScreen(Screen screen)
	{
		super(screen);
		this.itemCount = 0;
		this.loadedCount = 0;
	}

	/**
	 * A null result means the fetch failed. The loading indicator is cleared and an error message
	 * is shown. Otherwise the type picks the step.
	 */
	public final void onDataLoaded(String type, Object result)
	{
		if (result == null)
		{
			Screen.setLoading(false);
			Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
		}
		else
		{
			if (type.equals("F1TrackCountry"))
			{
				if (result != null && result instanceof DataPacket)
					try
					{
						// Reset here: this is the first of two loads, and page 1002 opens only
						// when both have counted.
						this.loadedCount = 0;
						SeasonInfo seasonInfo = new SeasonInfo((DataPacket) result);
						app.navigator.calendar.add(seasonInfo.getTrackCountries());
						this.loadedCount++;
					}
					catch (ParseException ex)
					{
					}
				// The countdown feed is requested even if the track packet failed to parse or was
				// not a DataPacket. Its response is handled in the branch below.
				FeedLoader.fetchFeed("F1CountDownInfo", "", "", "", "", "", "F1CountDownInfo", this);
			}
			else if (type.equals("F1CountDownInfo"))
			{
				try
				{
					RaceCountDown rcd = new RaceCountDown((DataPacket) result);
					app.navigator.calendar.add(rcd);
					this.loadedCount++;
				}
				catch (ParseException ex)
				{

				}
				// Both packets parsed, so the count is exactly 2. If either failed, page 1002 is
				// not opened from here.
				if (this.loadedCount == 2)
				{
					///Load Navigator
					app.navigator.openPage(0, "#pagetype=1002#", true);
					Screen.setLoading(false);
					return;
				}
				else
				{
					Screen.setLoading(false);
					Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
				}
			}
			else if (type.equals("F1StandingDriver"))
			{
				try
				{
					SeasonInfo seasonInfo = new SeasonInfo((DataPacket) result);
					// If parsing fails, the network error is shown and page 1006 does not
					// open.
					app.navigator.drivers = seasonInfo.getStandingDrivers();
				}
				catch (ParseException ex)
				{
					ex.printStackTrace();
					Screen.setLoading(false);
					Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
					return;
				}
				/////Load Navigator
				app.navigator.openPage(0, "#pagetype=1006#", true);
				Screen.setLoading(false);
				return;
			}
			else if (type.equals("F1TimingData"))
			{
				try
				{
					// If parsing fails, the network error is shown and page 1004 does not
					// open.
					app.navigator.raceStatus = new RaceStatus((DataPacket) result);
				}
				catch (ParseException ex)
				{
					ex.printStackTrace();
					Screen.setLoading(false);
					Screen.showMessage(Localizer.translate("|:network_error"), AssetLoader.load("Icon.png"), 0);
					return;
				}
				//////Load Navigator
				app.navigator.openPage(0, "#pagetype=1004#", true);
				Screen.setLoading(false);
			}
		}
	}

	/**
	 * Rebuilds the page from raceWeekend. getSlots() must hold at least five entries (indices 0 to
	 * 4), and getTrackInfo() must be non-null. itemCount carries on from its current value; it is not
	 * reset here.
	 */
	public final void buildLayout(int pageId, int pageType)
	{
		///Check raceWeekend
		if (app.navigator.raceWeekend == null)
		{
			// No state yet: the previous items are left as they were and nothing is shown.
			return;
		}

		// Replaced on every build, so entries never pile up across rebuilds.
		this.items = new Vector();
		///Track Title
		MenuItem[] title = new MenuItem[1];
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(app.navigator.raceWeekend.getTrackInfo().getCountry());
		title[0] = new MenuItem(strBuf.toString(), 120, 5, 0xFFFFFF, Screen.largeFont);
		MenuEntry titleEntry = new MenuEntry(this, "", AssetLoader.load("icon/title.png"), title, null, null,
				Screen.defaultFont);
		titleEntry.setPosition(0, 0, this.itemCount++);
		titleEntry.setStyle(2);
		this.items.addElement(titleEntry);

		this.separator = new Panel(null, null, 15);
		this.separator.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.separator);

		///Laps over ///Driver schedule 1
		this.header = new CommentItem(this, "", null, new StringBuffer().append(
				app.navigator.raceWeekend.getSlots()[0].getFormattedDate()).toString(), null, null, Screen.defaultFont);
		// This header shows session 0's date. It heads sessions 0 and 1.
		this.header.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.header);

		this.separator = new Panel(null, null, 5);
		this.separator.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.separator);

		MenuItem[] scheduleItem1 = new MenuItem[2];
		scheduleItem1[0] = new MenuItem(app.navigator.raceWeekend.getSlots()[0].getRaceTypeLabel(), 5, 15, 0xFFFFFF,
				Screen.defaultFont);

		// The myLocalTime flag picks the second column: race time when true, local race time when
		// false.
		if (app.navigator.isMyLocalTime())
		{
			scheduleItem1[1] = new MenuItem(app.navigator.raceWeekend.getSlots()[0].getRaceTime(), 200, 15, 0xFFFFFF,
					Screen.defaultFont);
		}
		else
		{
			scheduleItem1[1] = new MenuItem(app.navigator.raceWeekend.getSlots()[0].getLocalRaceTime(), 200, 15,
					0xFFFFFF, Screen.defaultFont);
		}

		MenuEntry scheduleEntry1 = new MenuEntry(this, "",
				AssetLoader.load("icon/schedulebg.png"), scheduleItem1, null, null, Screen.defaultFont);
		scheduleEntry1.setPosition(0, 0, this.itemCount++);
		scheduleEntry1.setExpanded(true);
		// The parameter is the session index. handleMenuEvent uses it to index getSlots(), so it
		// must match the row's session.
		scheduleEntry1.setEventCode(2004, 0);
		scheduleEntry1.setMinWidth(295);
		scheduleEntry1.setPadding(20);
		scheduleEntry1.setOriginX(30);
		scheduleEntry1.setStyle(2);
		this.items.addElement(scheduleEntry1);

		this.separator = new Panel(null, null, 5);
		this.separator.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.separator);

		///Driver schedule 2
		MenuItem[] scheduleItem2 = new MenuItem[2];
		scheduleItem2[0] = new MenuItem(app.navigator.raceWeekend.getSlots()[1].getRaceTypeLabel(), 5, 15, 0xFFFFFF,
				Screen.defaultFont);

		if (app.navigator.isMyLocalTime())
		{
			scheduleItem2[1] = new MenuItem(app.navigator.raceWeekend.getSlots()[1].getRaceTime(), 200, 15, 0xFFFFFF,
					Screen.defaultFont);
		}
		else
		{
			scheduleItem2[1] = new MenuItem(app.navigator.raceWeekend.getSlots()[1].getLocalRaceTime(), 200, 15,
					0xFFFFFF, Screen.defaultFont);
		}

		MenuEntry scheduleEntry2 = new MenuEntry(this, "",
				AssetLoader.load("icon/schedulebg.png"), scheduleItem2, null, null, Screen.defaultFont);
		scheduleEntry2.setPosition(0, 0, this.itemCount++);
		scheduleEntry2.setExpanded(true);
		scheduleEntry2.setEventCode(2004, 1);
		scheduleEntry2.setMinWidth(295);
		scheduleEntry2.setPadding(20);
		scheduleEntry2.setOriginX(30);
		scheduleEntry2.setStyle(2);
		this.items.addElement(scheduleEntry2);

		this.separator = new Panel(null, null, 15);
		this.separator.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.separator);

		///Laps over ///Driver schedule 3
		this.header = new CommentItem(this, "", null, new StringBuffer().append(
				app.navigator.raceWeekend.getSlots()[2].getFormattedDate()).toString(), null, null, Screen.defaultFont);
		// Header with session 2's date, heading sessions 2 and 3.
		this.header.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.header);
		this.separator = new Panel(null, null, 5);
		this.separator.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.separator);

		MenuItem[] scheduleItem3 = new MenuItem[2];
		scheduleItem3[0] = new MenuItem(app.navigator.raceWeekend.getSlots()[2].getRaceTypeLabel(), 5, 15, 0xFFFFFF,
				Screen.defaultFont);

		if (app.navigator.isMyLocalTime())
		{
			scheduleItem3[1] = new MenuItem(app.navigator.raceWeekend.getSlots()[2].getRaceTime(), 200, 15, 0xFFFFFF,
					Screen.defaultFont);
		}
		else
		{
			scheduleItem3[1] = new MenuItem(app.navigator.raceWeekend.getSlots()[2].getLocalRaceTime(), 200, 15,
					0xFFFFFF, Screen.defaultFont);
		}

		MenuEntry scheduleEntry3 = new MenuEntry(this, "",
				AssetLoader.load("icon/schedulebg.png"), scheduleItem3, null, null, Screen.defaultFont);
		scheduleEntry3.setPosition(0, 0, this.itemCount++);
		scheduleEntry3.setExpanded(true);
		scheduleEntry3.setEventCode(2004, 2);
		scheduleEntry3.setMinWidth(295);
		scheduleEntry3.setPadding(20);
		scheduleEntry3.setOriginX(30);
		scheduleEntry3.setStyle(2);
		this.items.addElement(scheduleEntry3);

		this.separator = new Panel(null, null, 5);
		this.separator.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.separator);

		///Driver schedule 4
		MenuItem[] scheduleItem4 = new MenuItem[2];
		scheduleItem4[0] = new MenuItem(app.navigator.raceWeekend.getSlots()[3].getRaceTypeLabel(), 5, 15, 0xFFFFFF,
				Screen.defaultFont);

		if (app.navigator.isMyLocalTime())
		{
			scheduleItem4[1] = new MenuItem(app.navigator.raceWeekend.getSlots()[3].getRaceTime(), 200, 15, 0xFFFFFF,
					Screen.defaultFont);
		}
		else
		{
			scheduleItem4[1] = new MenuItem(app.navigator.raceWeekend.getSlots()[3].getLocalRaceTime(), 200, 15,
					0xFFFFFF, Screen.defaultFont);
		}

		MenuEntry scheduleEntry4 = new MenuEntry(this, "",
				AssetLoader.load("icon/schedulebg.png"), scheduleItem4, null, null, Screen.defaultFont);
		scheduleEntry4.setPosition(0, 0, this.itemCount++);
		scheduleEntry4.setExpanded(true);
		scheduleEntry4.setEventCode(2004, 3);
		scheduleEntry4.setMinWidth(295);
		scheduleEntry4.setPadding(20);
		scheduleEntry4.setOriginX(30);
		scheduleEntry4.setStyle(2);
		this.items.addElement(scheduleEntry4);

		this.separator = new Panel(null, null, 15);
		this.separator.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.separator);

		///Laps over /// Driver schedule 5
		this.header = new CommentItem(this, null, null, new StringBuffer().append(
				app.navigator.raceWeekend.getSlots()[4].getFormattedDate()).toString(), null, null, Screen.defaultFont);
		// Header with session 4's date, heading session 4 alone.
		this.header.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.header);

		this.separator = new Panel(null, null, 5);
		this.separator.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.separator);

		MenuItem[] scheduleItem5 = new MenuItem[2];
		scheduleItem5[0] = new MenuItem(app.navigator.raceWeekend.getSlots()[4].getRaceTypeLabel(), 5, 15, 0xFFFFFF,
				Screen.defaultFont);

		if (app.navigator.isMyLocalTime())
		{
			scheduleItem5[1] = new MenuItem(app.navigator.raceWeekend.getSlots()[4].getRaceTime(), 200, 15, 0xFFFFFF,
					Screen.defaultFont);
		}
		else
		{
			scheduleItem5[1] = new MenuItem(app.navigator.raceWeekend.getSlots()[4].getLocalRaceTime(), 200, 15,
					0xFFFFFF, Screen.defaultFont);
		}

		MenuEntry scheduleEntry5 = new MenuEntry(this, "",
				AssetLoader.load("icon/schedulebg.png"), scheduleItem5, null, null, Screen.defaultFont);
		scheduleEntry5.setPosition(0, 0, this.itemCount++);
		scheduleEntry5.setEventCode(2004, 4);
		scheduleEntry5.setExpanded(true);
		scheduleEntry5.setMinWidth(295);
		scheduleEntry5.setPadding(20);
		scheduleEntry5.setOriginX(30);
		scheduleEntry5.setStyle(2);
		this.items.addElement(scheduleEntry5);

		this.separator = new Panel(null, null, 15);
		this.separator.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.separator);

		///Track Information
		this.header = new CommentItem(this, null, null, "Track", null, null, Screen.defaultFont);
		this.header.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.header);
		this.separator = new Panel(null, null, 5);
		this.separator.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.separator);

		MenuItem[] trackItems = new MenuItem[4];
		trackItems[0] = new MenuItem(new StringBuffer("Name ").append(app.navigator.raceWeekend.getTrackInfo().getName()).toString(),
				5, 10, 0xFFFFFF, Screen.defaultFont);
		// The first line sits at y 10, and each later line at 30 plus a multiple of rowHeight.
		// For example, a rowHeight of 20 gives 50, 70 and 90.
		trackItems[1] = new MenuItem(new StringBuffer("Length ").append(app.navigator.raceWeekend.getTrackInfo().getLength()).toString(),
				5, 30 + Screen.rowHeight, 0xFFFFFF, Screen.defaultFont);
		trackItems[2] = new MenuItem(new StringBuffer("City ").append(app.navigator.raceWeekend.getTrackInfo().getCity()).toString(),
				5, 30 + Screen.rowHeight * 2, 0xFFFFFF, Screen.defaultFont);
		trackItems[3] = new MenuItem(new StringBuffer("Country ").append(app.navigator.raceWeekend.getTrackInfo().getCountry()).toString(),
				5, 30 + Screen.rowHeight * 3, 0xFFFFFF, Screen.defaultFont);
		MenuEntry trackEntry = new MenuEntry(this, "",
				AssetLoader.load("icon/trackbg.png"), trackItems, null, null, Screen.smallFont);
		trackEntry.setPosition(0, 0, this.itemCount++);
		trackEntry.setExpanded(true);
		trackEntry.setMinWidth(295);
		trackEntry.setPadding(140);
		trackEntry.setOriginX(30);
		trackEntry.setStyle(2);
		this.items.addElement(trackEntry);

		this.separator = new Panel(null, null, 15);
		this.separator.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.separator);
		this.separator = new Panel(null, null, 15);
		this.separator.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.separator);

		///Time
		///Show local time
		MenuItem[] localTimeItem = new MenuItem[1];
		// The two time labels always take opposite colours, flipped by the myLocalTime flag.
		if (app.navigator.isMyLocalTime())
		{
			localTimeItem[0] = new MenuItem("My Local Time", 70, 15, 0x090909, Screen.smallFont);
		}
		else
		{
			localTimeItem[0] = new MenuItem("My Local Time", 70, 15, 0xFFFFFF, Screen.smallFont);
		}
		MenuEntry myTimeEntry = new MenuEntry(this, "",
				AssetLoader.load("icon/localtime.png"), localTimeItem, null, null, Screen.smallFont);
		myTimeEntry.setPosition(0, 0, this.itemCount++);
		// Code 2003 sets the myLocalTime flag to true in handleMenuEvent.
		myTimeEntry.setEventCode(2003, 0);
		myTimeEntry.setExpanded(true);
		myTimeEntry.setMinWidth(263);
		myTimeEntry.setPadding(10);
		myTimeEntry.setOriginX(50);
		myTimeEntry.setStyle(2);
		this.items.addElement(myTimeEntry);
		///Race local time
		MenuItem[] raceTimeItem = new MenuItem[1];
		if (app.navigator.isMyLocalTime())
		{
			raceTimeItem[0] = new MenuItem("Race Local Time", 60, 15, 0xFFFFFF, Screen.smallFont);
		}
		else
		{
			raceTimeItem[0] = new MenuItem("Race Local Time", 60, 15, 0x090909, Screen.smallFont);
		}
		MenuEntry raceTimeEntry = new MenuEntry(this, "",
				AssetLoader.load("icon/localtime.png"), raceTimeItem, null, null, Screen.smallFont);
		raceTimeEntry.setPosition(0, 0, this.itemCount++);
		// Code 2002 sets the myLocalTime flag to false in handleMenuEvent.
		raceTimeEntry.setEventCode(2002, 0);
		raceTimeEntry.setExpanded(true);
		raceTimeEntry.setMinWidth(263);
		raceTimeEntry.setPadding(10);
		raceTimeEntry.setOriginX(50);
		raceTimeEntry.setStyle(2);
		this.items.addElement(raceTimeEntry);

		this.separator = new Panel(null, null, 15);
		this.separator.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.separator);
		this.separator = new Panel(null, null, 35);
		this.separator.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.separator);
		this.separator = new Panel(null, null, 50);
		this.separator.setPosition(0, 0, this.itemCount++);
		this.items.addElement(this.separator);

		///Show touch table
		TouchTable touchTable = new TouchTable();
		touchTable.loadItems(this, pageId, "touchtable", 0);

		// Everything is added to items before this call, so the order of addElement is the
		// on-screen order.
		Screen
				.showForm(null, null, this.items, 3, pageType, touchTable);
	}

	/**
	 * Returns true only for codes 2002, 2003 and 2004. Codes 2002 and 2003 set the myLocalTime flag
	 * and reopen page 1003, which rebuilds this layout with the other column and label colours.
	 */
	public final boolean handleMenuEvent(BaseWidget eventWidget)
	{
		int eventCode = eventWidget.eventCode;

		int sessionIndex = eventWidget.eventParam;

		if (eventCode == 2004)
		{
			///Driver time detail
			PageNavigator.selectedIndex = sessionIndex;
			// eventParam is the row's session index, 0 to 4, set by setEventCode(2004, i). That
			// session's game code and race type become the feed parameters.
			PageNavigator.eventCode = app.navigator.raceWeekend.getSlots()[PageNavigator.selectedIndex].getGameCode();
			PageNavigator.sessionCode = app.navigator.raceWeekend.getSlots()[PageNavigator.selectedIndex].getRaceType();

			/////Load timing data for the selected session
			Screen.setLoading(true);
			// The response returns to onDataLoaded as "F1TimingData", which opens page 1004 and
			// clears loading.
			FeedLoader.fetchFeed("", "", "", "F1TimingData", PageNavigator.eventCode, PageNavigator.sessionCode,
					"F1TimingData", this);
			return true;
		}
		else if (eventCode == 2002)
		{
			///Set myLocalTime flag to 'false'
			app.navigator.setMyLocalTime(false);
			///Reload this page for time frame

			app.navigator.openPage(0, "#pagetype=1003#", false);
			return true;
		}
		else if (eventCode == 2003)
		{
			///Set myLocalTime flag to 'true'
			app.navigator.setMyLocalTime(true);

			///Reload this page for time frame
			app.navigator.openPage(0, "#pagetype=1003#", false);
			return true;
		}
		return false;
	}

	public final boolean handleNetworkEvent(GameEvent gameEvent)
	{
		int eventCode = gameEvent.eventCode;
		///Load track country and countdown info
		if (eventCode == 2000)
		{
			// Starts the chained load: track country first, then countdown, then page 1002.
			Screen.setLoading(true);
			FeedLoader.fetchFeed("F1TrackCountry", "", "", "", "", "", "F1TrackCountry", this);
			return true;
		}
		else if (eventCode == 2006)
		{
			////Load standing driver page
			Screen.setLoading(true);
			// The response opens page 1006 once it parses.
			FeedLoader.fetchFeed("F1StandingDriver", "", "", "", "", "", "F1StandingDriver", this);
			return true;
		}
		return false;
	}
}
