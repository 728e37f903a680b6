/*
 * Keeps pages as a Vector of groups, where each group is a Vector of Entry objects, and shows the
 * selected entry of the group at currentIndex beside a strip of tabs for its neighbours.
 * insertEntry and addToGroup place incoming widgets into groups, either by offering them to
 * existing entries or by adding new entries ordered by priority. updateSelection reads Tracker key
 * and pointer input and moves currentIndex, setting direction and needsLayout as it does. draw
 * uses those fields to recompute the visible tab range groupStart..groupEnd and paint it, and it
 * refills cursorRects, which updateSelection later hit-tests for taps. Most other public methods
 * act on getItem(currentIndex), and the active flag they share decides whether key-driven page
 * changes are accepted.
 */
package unnamed;

import java.util.Vector;

public final class PageSwitcher 
{
	/**
	 * Supplies the area, clip area, mode, keys and pending-key list that every method reads, and
	 * also receives queued keys.
	 */
	protected GameState host = null;
	
	/**
	 * Each element is a Vector of Entry. It stays null until the first insertEntry or addToGroup
	 * call, so most public methods check for null first.
	 */
	protected Vector groups = null;
	
	/**
	 * Index into groups of the page being shown. updateSelection changes it on taps, keys and long
	 * drags, and wraps it at both ends.
	 */
	public int currentIndex = 0;
	/**
	 * Set to the old index before currentIndex changes. During a drag it holds the neighbouring
	 * page that draw paints beside the current one, and it is -1 when the drag has no horizontal
	 * movement.
	 */
	private int previousIndex = 0;
	private boolean dirty = false;
	
	private int scrollOffset = 0;
	/**
	 * groupStart and groupEnd form the inclusive range of group indices shown as tabs. draw
	 * recomputes them while needsLayout is set.
	 */
	private int groupStart = 0;
	private int groupEnd = 0;

	/**
	 * Set to 4 after a move to a lower index and to 8 after a move to a higher one. draw uses it
	 * to decide which end of the tab range stays fixed.
	 */
	private int direction = 8;

	private boolean needsLayout = true;
	private int anchorX = -1;
	private boolean locked = false; 
	
	/**
	 * Key-driven page changes in updateSelection happen only while this is true. The header, press
	 * and scroll methods below set and clear it.
	 */
	private boolean active = false;

	private PageListener listener = null;
	
	private boolean animating = false;
	
	/**
	 * Widget of the current page's selected entry, looked up again on every draw call.
	 */
	private BaseWidget selectedItem = null;
	
	/**
	 * Hit rectangles in draw order. Indices 0 and 1 are the two edge strips, and index k from 2 on
	 * belongs to group groupStart + k - 2. draw only refills the list when it is empty.
	 */
	private Vector cursorRects = new Vector();

	/**
	 * Label rectangle of the selected tab. Only mode 256 sets it, but every draw call uses it for
	 * the label and its underline.
	 */
	private Rect cursor = new Rect();

	/**
	 * True while a horizontal drag is in progress. It turns Screen.touchEnabled off and makes draw
	 * paint the current page and its neighbour side by side.
	 */
	private boolean swiping;
	
	//scratch Rects to avoid constant allocation during cursor drawing
	private Rect scratchBounds = new Rect();
	private Rect viewport = new Rect();
	private Rect tempRect = new Rect();
	private Rect thumbRect = new Rect();

	public PageSwitcher(GameState hostGame)
	{
		host = hostGame;
	}
		
	/**
	 * Returns true once the widget has been placed. Widgets carrying the host's own key are tried
	 * first, then a general scan over all groups runs, but only when host.getKeyIndex() is
	 * negative. If nothing in the scan takes the widget, it gets its own entry or goes into group
	 * 0.
	 */
	public final boolean insertEntry(BaseWidget item)
	{
		// Groups are created lazily, and active is set only when they are created for a host
		// without an owner.
		if (groups == null)
		{
			groups = new Vector();
			
			if (host.owner == null) //main game
			{
				active = true;
			}
		}

		int j;
		
		if (host != null && host.key == item.flags)
		{
			// The widget is offered to each group in turn. If every group refuses it, control
			// falls through to the general scan below.
			if (item.minX != host.groupKey)
			{
				//look for the group
				for (j = 0; j < groups.size(); ++j)
				{
					if (tryInsertInto(item,j,false))
					{
						return true;
					}
				}
			}
			else if (item != null)
			{
				// Widgets in zone 65536 get an entry of their own, and the returned group index is
				// passed to attachCursor. The queued key packs cursorIndex into bits 8–15 above
				// the flags: cursorIndex 3 with flags 0x12 gives 0x312, which invalidateLayout
				// splits apart again.
				if (item.zone == 65536)
				{					
					item.attachCursor(host, addToGroup(new Entry(this,item)));
					
					// In mode 256, a host that has an owner also asks the owner to select this
					// host's key.
					if (host.mode == 256 && host.owner != null)
					{
						host.owner.selectKey(host.key);					
					}
					
					host.hasHeader = true;
					host.queueKey( ((item.cursorIndex << 8 ) | item.flags));
					
					return true;
				}
				else
				{
					// Group 0 needs at least one entry before it can be offered anything, so a
					// widgetless entry is added when no groups exist yet.
					if (groups.size() == 0)
					{
						addToGroup(new Entry(this,null));
					}					

					// Group 0 adds no group bits to the selection key.
					if (tryInsertInto(item,0,false))
					{
						host.queueKey(item.flags);
						return true;
					}
					
					// A refusal here returns false right away, and the general scan below is
					// skipped.
					return false;
				
				}
				
			}
		}


		boolean handled = false;

		// When the host reports a key index of 0 or more, this path is skipped entirely and the
		// method returns false.
		if (host != null && host.getKeyIndex() < 0)
		{		
			// Any exception thrown during the scan ends it. handled keeps whatever value it had at
			// that point, and the fallback below still runs.
			try
			{
				int i;
				for (i = 0; i < groups.size(); ++i)
				{
					Vector inner = (Vector)groups.elementAt(i);
					
					// For a zone 65536 widget with minY 0 marked update=1, the widget takes its
					// flags from an entry that matches its high flags (or host.key if that entry
					// has no widget), and cursorIndex becomes this group's index. After that, any
					// entry whose widget has identical flags may accept the widget through offer.
					if (item.zone == 65536 && item.minY == 0)
					{
						String updateParam = DriverRecord.extractParam(item.icon,"update");
						boolean updatable = false;
						// update counts only when its trimmed value is exactly "1".
						if (updateParam != null && updateParam.trim().compareTo("1") == 0)
						{
							updatable = true;
						}

						Entry entry;
						
						for (j = 0 ; j < inner.size(); ++j)
						{
							entry = (Entry)inner.elementAt(j);
							
							if (updatable && entry != null)
							{
								if (entry.matchesFlags(item.getFlagsHigh(),false))
								{
									if (entry.getWidget() != null)
									{
										item.flags = entry.getWidget().flags;
									}
									else
									{
										item.flags = host.key;
									}
									
									item.cursorIndex = i;
								}
							}
							
							if (entry != null && entry.getWidget() != null && entry.getWidget().flags == item.flags)
							{
								if (entry.offer(item,i))
								{
									return true;
								}
							}
						}
					}
					
		
					// Second pass for the same kind of widget. Groups whose lead widget has
					// different low flags are skipped.
					if (item.zone == 65536 && item.minY == 0 && inner.size() > 0)
					{					
						Entry entry = (Entry)inner.elementAt(0);
						
						if (entry != null && entry.getWidget() != null && entry.getWidget().getFlagsLow() != item.getFlagsLow())
						{
							continue;
						}
						
						if (entry != null)
						{
							// Over-full groups drop their first entry whose taskID is not chat, im
							// or mess, compared case-insensitively. Other entries are kept, so a
							// group of only those stays over-full.
							boolean dropped = true;
							while (dropped && inner.size() > Screen.maxItemsPerGroup)
							{
								dropped = false;
								for (j=0; j < inner.size(); ++j)
								{
									entry = (Entry)inner.elementAt(j);

									String type = entry.getWidget() != null ? DriverRecord.extractParam(entry.getWidget().icon,"taskID") : null;


									if (type == null || (type.toLowerCase().compareTo("chat") != 0
											&& type.toLowerCase().compareTo("im") != 0
											&& type.toLowerCase().compareTo("mess") != 0))
									{
										inner.removeElementAt(j);
										dropped = true;
										break;
									}
								}
							}
		
							// While looking for an entry that matches the widget's high flags,
							// every entry is deselected and the index of the last selected one is
							// remembered.
							int lastSel = -1;
							
							boolean matched = false;
							for (j=0; j < inner.size();++j)
							{
								entry = (Entry)inner.elementAt(j);									
									
								if (!matched && entry.matchesFlags(item.getFlagsHigh(),true))
								{
									matched = true;
								}
		
								if (entry.selected)
								{
									entry.setSelected(false);
									lastSel = j;
								}
							}
							// On a match, the widget becomes a new selected entry at the end of
							// this group. active is set only if this group is the page currently
							// shown.
							if (matched)
							{
								if (currentIndex == i)
								{
									active = true;
								}
								
								item.attachCursor(host, i);
								
								entry = new Entry(this,item);
								entry.setSelected(true);
								inner.addElement(entry);
								
								handled = true;
								break;
							}
							
							//restore the previous selection
							if (lastSel >= 0 && lastSel < inner.size())
							{
								entry = (Entry)inner.elementAt(lastSel);
								entry.setSelected(true);
							}
							
							// The scan stops here and reports the widget as handled even though no
							// entry was added for it.
							handled = true;
							break;
						}
					}
						
					// The widget is offered first as it is, and then with the attribute check that
					// may rewrite its flags.
					if (tryInsertInto(item,i,false))
					{
						handled = true;
						break;
					}

					if (tryInsertInto(item,i,true))
					{
						handled = true;
						break;
					}						
				}
			}
			catch (Exception e)
			{
			}					

	
			// Same placement as in the host-key branch above, except that the owner is not asked
			// to select the key.
			if (!handled && item != null)
			{
				if (item.zone == 65536)
				{
					item.attachCursor(host, addToGroup(new Entry(this,item)));

					host.hasHeader = true;
					host.queueKey( ((item.cursorIndex << 8 ) | item.flags));
					return true;
				}
				else
				{
					if (groups.size() == 0)
					{
						addToGroup(new Entry(this,null));
					}
					
					if (tryInsertInto(item,0,false))
					{
						host.queueKey(item.flags);
						return true;
					}
				}
			}			
		}

		return handled;
	}
	
	/**
	 * An entry joins the group whose lead entry has the same flags and minY. Otherwise it starts a
	 * new group ordered by priority. Returns the index of the entry's group, or -1 for null.
	 */
	private int addToGroup(Entry entry)
	{
		if (entry == null)
		{
			return -1;
		}
		
		if (groups == null)
		{
			groups = new Vector();
		}

		// Both loops below reuse j, but the first loop always returns when it finds a group, and
		// the second loop starts again from 0.
		int j = 0;
		boolean inserted = false;
		
		if (entry.getWidget() != null)
		{
			for (j = 0; j < groups.size(); ++j)
			{
				Vector inner = (Vector)groups.elementAt(j);
				
				if (inner.size() > 0)
				{
					Entry lead = (Entry)inner.elementAt(0);
					// A matching group is found by comparing only the lead entry's widget flags
					// and minY.
					if (lead.getWidget() != null && lead.getWidget().flags == entry.getWidget().flags && lead.getWidget().minY == entry.getWidget().minY)
					{
						
						// Over-full groups drop their first entry whose taskID is not chat or im.
						// A group of only those stays over-full.
						boolean dropped = true;
						while (dropped && inner.size() > Screen.maxItemsPerGroup)
						{
							dropped = false;
							for (j=0; j < inner.size(); ++j)
							{
								Entry e = (Entry)inner.elementAt(j);

								String type = e.getWidget() != null ? DriverRecord.extractParam(e.getWidget().icon,"taskID") : null;


								if (type == null || (type.toLowerCase().compareTo("chat") != 0
										&& type.toLowerCase().compareTo("im") != 0))
								{
									inner.removeElementAt(j);
									dropped = true;
									break;
								}
							}
						}
					
						//items flagged for update replace their previous version
						String updateParam = DriverRecord.extractParam(entry.getWidget().icon,"update");
						boolean updatable = false;
						if (updateParam != null && updateParam.trim().compareTo("1") == 0)
						{
							updatable = true;
						}

						if (updatable)
						{
							for (j = 0; j < inner.size(); ++j)
							{
								Entry existing = (Entry)inner.elementAt(j);
								// An update widget replaces the entry whose widget has the same
								// minX and minY. If no such entry exists, it is appended instead.
								if (existing.getWidget() != null && existing.getWidget().minX == entry.getWidget().minX && existing.getWidget().minY == entry.getWidget().minY)
								{
									 inner.setElementAt(entry,j);
									 inserted = true;
									 return groups.indexOf(inner);
								}
							}
						}	
					
						inner.addElement(entry);
						inserted = true;
						return groups.indexOf(inner);
					}
				}
			}				
		}
		
		
		// A new group goes in front of the first group whose lead entry has a greater low-16-bit
		// priority, so equal priorities keep their arrival order. Empty groups are skipped in the
		// comparison.
		Vector newGroup = new Vector();
		newGroup.addElement(entry);
		
		
		for (j = 0; j < groups.size(); ++j)
		{
			Vector inner = (Vector)groups.elementAt(j);
			
			if (inner.size() > 0)
			{
				Entry lead = (Entry)inner.elementAt(0);				

				if ((lead.getPriority() & 0xFFFF) > (entry.getPriority() & 0xFFFF) )
				{	
					groups.insertElementAt(newGroup,j);
					inserted = true;
					break;
				}					
				
			}
		}

		if (!inserted)
		{
			groups.addElement(newGroup);
		}

		// j is the index of the new group in both cases. For lead priorities 2, 5 and 9, a new
		// priority of 6 breaks at j = 2. If the group is appended, the loop ends with j equal to
		// the old size, which is the index the group gets.
		return j;
	}

	/**
	 * Returns true when an entry in the group accepts the widget. Without checkAttrs, each entry
	 * is offered the widget in order. With checkAttrs, the walk stops at the first entry whose
	 * widget is missing or has different low flags, and each entry with matching high flags gives
	 * the widget its flags before offer is called.
	 */
	private boolean tryInsertInto(BaseWidget item, int groupID, boolean checkAttrs)
	{
		boolean accepted = false;
		Entry entry;
		
		int j;
				
		// An index beyond the last group counts as a refusal rather than an error.
		if (groups == null || groups.size() <= groupID)
		{
			return false;
		}

		Vector inner = (Vector)groups.elementAt(groupID);

		if (!checkAttrs)
		{
			for (j = 0; j < inner.size(); ++j)
			{
				entry = (Entry)inner.elementAt(j);
				
				if (entry.offer(item, groupID))
				{
					accepted = true;
					break;
				}
			}
		}
		else if (checkAttrs)
		{
			for (j = 0; j < inner.size(); ++j)
			{
				entry = (Entry)inner.elementAt(j);
				
				if (entry != null)
				{
					if (entry.getWidget() != null && entry.getWidget().getFlagsLow() == item.getFlagsLow())
					{
						if (entry.matchesFlags(item.getFlagsHigh(),false))
						{
							if (entry.getWidget() != null)
							{
								// The flags are overwritten before offer is called, so they stay
								// rewritten even if that entry refuses the widget.
								item.flags = entry.getWidget().flags;
							}
							else
							{
								item.flags = host.key;
							}
							
							if (entry.offer(item, groupID))
							{
								accepted = true;
								break;
							}
						}
					}	
					else
					{
						break;
					}
				}
			}
		}
		
		return accepted;
	
	}
	
	/**
	 * Returns the selected entry of the given group. If no entry in the group is selected, the
	 * last entry becomes selected as a side effect. Returns null for an index out of range or an
	 * empty group.
	 */
	public final Entry getItem(int slotID)
	{
		int j;
		Entry entry;
		
		if (groups != null && slotID >= 0 && slotID < groups.size())
		{		
			Vector inner = (Vector)groups.elementAt(slotID);

			if (inner != null && inner.size() > 0)
			{
				entry = null;
				
				for (j=0; j < inner.size(); ++j)
				{
					entry = (Entry)inner.elementAt(j);
					if (entry.selected)
					{
						break;
					}
					else
					{
						entry = null;
					}
				}
			
				if (entry == null)
				{
					entry = (Entry)inner.lastElement();
					entry.setSelected(true);
				}
				
				return entry;
			}
		}

		return null;
	}
	
	/**
	 * Only the selected entry of each group is compared. The first whose widget flags equal id is
	 * refreshed, and the method returns true.
	 */
	public final boolean refreshItem(int id)
	{
		int i;
		if (groups != null)
		{
			Entry entry;
			for ( i= 0; i < groups.size(); ++i)
			{
				entry = getItem(i);
				if (entry != null)
				{
					if (entry.getWidget() != null && entry.getWidget().flags == id)
					{
						entry.refresh();
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Besides marking layout and redraw as needed, this resets the entries named by
	 * host.pendingKeys, or every entry when allPending is set. The pending list is cleared
	 * afterwards in all cases.
	 */
	public final void invalidateLayout()
	{
		needsLayout = true;
		
		if (Screen.currentScreen != null)
		{
			Screen.currentScreen.needsRedraw = true;
		}
			
		int i;
		Entry entry;
		BaseWidget widget;

		if (groups != null)
		{
			for (i = 0; i < groups.size(); ++i)
			{
				//defined items
				if (host.pendingCount > 0 && !host.allPending)
				{
					for (int j=0 ; j < host.pendingCount; ++j)
					{
						// This decodes the group index from bits 8–15 of a key packed by
						// queueKey in insertEntry.
						int groupID = ((host.pendingKeys[j] >> 8) & 0xFF);
						
						// A key reaches only its own group. There, a widgetless entry is always
						// reset, and an entry with a widget is reset when the widget's flags equal
						// the key with bits 8–15 cleared: key 0x312 gives group 3 and flags 0x12.
						if (groupID == i)
						{
							Vector inner = (Vector)groups.elementAt(i);
							
							for(int k = 0; k < inner.size(); ++k)
							{
								entry = (Entry)inner.elementAt(k);							
								// The entry's group index is brought up to date as each affected
								// entry is visited.
								entry.group = i;
								
								widget = null;
								
								if (entry != null && (widget = entry.getWidget()) != null)
								{
									if (widget.flags == (host.pendingKeys[j] & ~0xFF00))
									{
										//widget should be refreshed
										entry.reset();
									}									
								}
								else if (widget == null)
								{
									entry.reset();
								}
							}
						}				
					}
				}//reset every item
				else if (host.allPending)
				{
					Vector inner = (Vector)groups.elementAt(i);
					
					for(int k = 0; k < inner.size(); ++k)
					{
						entry = (Entry)inner.elementAt(k);							
						entry.group = i;
	
						if (entry != null)
						{
							entry.reset();
						}								
					}
					
				}
			}
		}

		// This runs even when groups is null, so pending keys never carry over to a later call.
		host.pendingCount = 0;
		host.pendingKeys = null;
	}

	/**
	 * Runs in three phases: taps on the stored tab rectangles, key presses inside the keyHandling
	 * block, and horizontal drag detection. At the end, the current entry is selected unless a
	 * horizontal drag stopped the scan or a repaint was requested.
	 */
	public final void updateSelection()
	{		
		int i;		
		

		// Turning touch off while swiping skips the tap phase. The drag phase still runs because
		// its condition also accepts swiping.
		if (swiping)
		{
			Screen.touchEnabled = false;
		}
		
		if (!Screen.isLoading()&& Screen.touchEnabled && !Screen.paused && Tracker.hasEvent(Tracker.POINTER, 0))
		{
			boolean scanning = true;
			Rect bounds;


			//scan swipe list, if tap works - set a position and go
			viewport.set(host.area.x + 2, 
						 host.area.y + (host.parent != null ? host.parent.area.height : 0), 
						 host.area.width - 4, 
						 GameState.ITEM_HEIGHT);

			for (i = 0; i < cursorRects.size(); ++i)
			{	
				bounds = (Rect)cursorRects.elementAt(i);

				if (scanning && i > 1 && Tracker.isInside(bounds) && Tracker.isInside(viewport)) //the two edge strips are skipped
				{
					previousIndex = currentIndex;
					currentIndex = groupStart + i - 2;

					if (currentIndex != previousIndex)
					{
						if (previousIndex > currentIndex)
						{
							direction = 4;
						}
						else
						{
							direction = 8;						
						}
					}					

					needsLayout = true;
					host.refreshSelection();
					host.setSelectedWidget(null);					
					active = true;
					scanning = false;
				}
				
				if (!scanning) { break; }
			}
		
		}
		
		// Each recognised key breaks out of the labelled block, so each call acts on at most one
		// key.
		keyHandling:
		if (!Screen.paused)
		{		
			if (groups != null && groups.size() > 0 && host.focusable)
			{
				if (currentIndex < 0)
				{
					currentIndex = 0;
					active = true;
				}

				Entry current = getItem(currentIndex);
				
				// Keys change pages only when the current entry has no marker.
				if (current.getMarker() == null)
				{
					if (host.focusable && active && (Tracker.isPressed(4) || Tracker.isRepeating(4,5) 
												|| Tracker.isPressed(256) || Tracker.isRepeating(256,5)))
					{
						previousIndex = currentIndex;
						// Keys 4 and 256 move to the previous group, wrapping around: with five
						// groups, index 0 becomes 4.
						currentIndex = (currentIndex - 1 < 0 ? (groups.size() - 1)  : (currentIndex - 1));									
						
						needsLayout = true;
						
						if (Screen.currentScreen != null)
						{
							Screen.currentScreen.needsRedraw = true;
						}
						
						direction = 4;
						
						GameState.repaintRequested = true;
											
						if (!host.detached && host != null && host.owner != null)
						{
							host.owner.attach(host);
						}				

						Entry temp = getItem(currentIndex);
						
						// When the entry reached isLast, active is cleared, and later keys are
						// ignored until something sets it again.
						if (temp.isLast())
						{
							active = false;
							break keyHandling;
						}
						
						active = true;
						break keyHandling;
					}	
					
					if (host.focusable && active && (Tracker.isPressed(8) || Tracker.isRepeating(8,5)
							 						|| Tracker.isPressed(1024) || Tracker.isRepeating(1024,5)))
					{
						previousIndex = currentIndex;
						currentIndex = (currentIndex + 1 >= groups.size() ? 0  : (currentIndex + 1));									
						needsLayout = true;
						
						if (Screen.currentScreen != null)
						{
							Screen.currentScreen.needsRedraw = true;
						}
						
						direction = 8;
						
						GameState.repaintRequested = true;
											
						if (!host.detached && host != null && host.owner != null)
						{
							host.owner.attach(host);
						}				

						Entry temp = getItem(currentIndex);
						
						if (temp.isLast())
						{
							active = false;
							break keyHandling;
						}
						
						active = true;
						break keyHandling;
					}
					
					// Keys 2 and 4096 go to the current entry's handleSwipe. When the entry has a
					// decoration, false is passed in place of canScrollForward.
					if (host.focusable && active && (Tracker.isPressed(2) || Tracker.isRepeating(2,5)
													|| Tracker.isPressed(4096) || Tracker.isRepeating(4096,5)))
					{
						if (groups != null && groups.size() > 0 && currentIndex >= 0 && currentIndex < groups.size())
						{					
							BaseWidget widget = current.getWidget();
	
							if (current.handleSwipe(2,current.getDecoration() != null ? false : canScrollForward(),widget != null ? widget.getItemBounds(0) : null))
							{
								active = false;
								GameState.repaintRequested = true;
							}
							else
							{					
								if (Screen.autoRepeat)
								{
									active = false;
								}
							}						
						}				

						break keyHandling;
					}
		
					// Keys 1 and 64 are consumed without any action.
					if (host.focusable && active && (Tracker.isPressed(1) || Tracker.isRepeating(1,5)
													|| Tracker.isPressed(64) || Tracker.isRepeating(64,5)))
					{
						break keyHandling;
					}				
					
					// Keys 16 and 512 react to a press only, never to repeats. The widget is
					// queued if it has an event code or parameter, or, in mode 1024 with nonzero
					// minX and minY, if it has a non-blank curl parameter.
					if (host.focusable && active && (Tracker.isPressed(16) || Tracker.isPressed(512)))
					{
						if(groups != null && groups.size() > 0 && currentIndex >= 0 && currentIndex < groups.size())
						{
							BaseWidget widget = current.getWidget();
							
							if(widget != null)
							{		
								if(widget.eventCode > 0 || widget.eventParam > 0)
								{	
									EventQueue.setPendingWidget(widget);
								}
								else
								{
									if (host.mode == 1024 && widget.minX != 0 && widget.minY != 0)
									{									
										String param = DriverRecord.extractParam(widget.icon,"curl");
	
										if (param != null && param.trim().length() > 0)
										{
											EventQueue.setPendingWidget(widget);
										}
									}
								}
		
								GameState.repaintRequested = true;
							}
						}
					}
				}
			}
		}

		// This flag is reused for the drag phase. Detecting a horizontal drag clears it, and that
		// skips the final select.
		boolean scanning = true;

		if (!Screen.isLoading() && (Screen.touchEnabled || swiping) && !Screen.paused && groups != null)
		{
			Entry current = getItem(currentIndex);
			BaseWidget widget = current.getWidget(); 

			// Hosts with an owner always take part in dragging, while a host without an owner does
			// so only when the current widget's high flags are 0.
			if ((host.owner == null && widget != null && widget.getFlagsHigh() == 0) || host.owner != null)
			{
				if (scanning && Tracker.hasEvent(Tracker.POINTER, 0))
				{
					
					// The hit area is the clip area minus the current entry's header strip.
					scratchBounds.set(host.clipArea);
					scratchBounds.y += current.getHeaderHeight(); //header	
					scratchBounds.height -= current.getHeaderHeight();
	
					if (Tracker.startedWithin(scratchBounds))
					{
						//check for a swipeDrag
						int vx = Math.abs(Tracker.lastX - Tracker.startX);
						int vy = Math.abs(Tracker.lastY - Tracker.startY);				

						// A drag counts only after it moves more than 10 pixels on either axis.
						int threshold = 10;
						
						if (vx > threshold || vy > threshold)
						{
							// The slope is vy * 1024 / vx, and anything above 591 is treated as
							// vertical. vx 20 with vy 12 gives 614, which is vertical; vx 20 with
							// vy 10 gives 512, which is horizontal. When vx is 0 the slope is
							// Integer.MAX_VALUE, so the drag is always vertical.
							int slope = (vx == 0 ? Integer.MAX_VALUE : (vy << 10) / vx);
		
							if (slope > 591) //it's Y
							{
								scanning = true;
							}
							else if (slope <= 591) //it's X
							{
								scanning = false;

								// While Tracker reports the pointer as repeating, previousIndex
								// names the wrapped neighbour in the drag direction, and draw
								// paints that neighbour next to the current page.
								if (Tracker.isRepeating(Tracker.POINTER, 0))
								{
									swiping = true;
									
									if (Tracker.lastX > Tracker.startX)
									{	
										previousIndex = currentIndex - 1 < 0 ? groups.size() - 1 : currentIndex - 1;
									}
									else if (Tracker.lastX < Tracker.startX)
									{	
										previousIndex = currentIndex + 1 >= groups.size() ? 0 : currentIndex + 1;
									}	
									else	
									{
										previousIndex = -1; //nothing to request
									}
									
								}
								else if (Tracker.isReleased(Tracker.POINTER))
								{
									swiping = false;
									
									// On release, a drag shorter than 20 pixels leaves
									// currentIndex alone and sets scrollOffset to the width minus
									// the distance: width 200 and a drag of 15 give 185.
									if (Math.abs(Tracker.lastX - Tracker.startX) != 0)
									{									
										if (Math.abs(Tracker.lastX - Tracker.startX) < 20)
										{
											if (Tracker.lastX > Tracker.startX)
											{	
												previousIndex = currentIndex - 1 < 0 ? groups.size() - 1 : currentIndex - 1;
												direction = 8;									
											}
											
											if (Tracker.lastX < Tracker.startX)
											{
												previousIndex = currentIndex + 1 >= groups.size() ? 0 : currentIndex + 1;
												direction = 4;
											}								
				
											scrollOffset = host.area.width - Math.abs(Tracker.startX - Tracker.lastX);
										}
										else							
										{
											// A longer drag changes the page. Dragging right moves
											// to the lower index with direction 4, and dragging
											// left moves to the higher index with direction 8.
											needsLayout = true;
											
											previousIndex = currentIndex;
											
											if (Tracker.lastX > Tracker.startX)
											{								
												currentIndex = (currentIndex - 1 < 0 ? (groups.size() - 1)  : (currentIndex - 1));									
												direction = 4;									
											}
											
											if (Tracker.lastX < Tracker.startX)
											{
												currentIndex = (currentIndex + 1 >= groups.size() ? 0  : (currentIndex + 1));
												direction = 8;
											}								
				
											scrollOffset = Math.abs(Tracker.lastX - Tracker.startX);										
										}
									}			
							
								}
							}
						}	
					}
				}
			}
		}
	
		// Selection is applied only when no horizontal drag was seen and nothing asked for a
		// repaint during this call.
		if (scanning && groups != null && !GameState.repaintRequested)
		{
			Entry current = getItem(currentIndex);
			if (current != null)
			{
				current.select();
			}
		}

	}

	/**
	 * The range is inclusive at both ends and order-independent, and indices outside groups are
	 * skipped. Each page adds ITEM_HEIGHT when it has icon data or its label width otherwise, plus
	 * an 8-pixel gap. Example: labels of 40 and 30 give 40+8+30+8 = 86.
	 */
	private int measureRange(int start, int end)
	{
		int j;

		int width = 0;

		BaseWidget widget = null;

		if (start < end)
		{
			j = start;
		}
		else
		{
			j = end;
			end = start;
		}


		for (; j <= end; ++j)
		{
			if (j >= groups.size() || j < 0)
			{
				continue;
			}

			Entry temp = getItem(j);

			if (temp != null)
			{
				widget = temp.getWidget();
			}

			if (widget != null)
			{
				if (widget.data != null)
				{
					width += GameState.ITEM_HEIGHT;

				}
				else
				{
					width += widget.fontMetrics.stringWidth(widget.label);
				}

				width += 8;
			}
		}

		return width;
	}

	/**
	 * This walks from base + srcDir in steps of srcDir and returns the farthest index whose
	 * cumulative width from base + srcDir still fits in width. Example: base 5, srcDir -1, each
	 * page 38 wide, width 80: index 4 gives 38 and index 3 gives 76, both of which fit, while
	 * index 2 gives 114, so 3 is returned. If even the first neighbour does not fit, base itself
	 * is returned. Running off either end returns 0 or groups.size() - 1.
	 */
	private int findEdgeIndex(int base, int srcDir, int width)
	{
		int i = base + srcDir;
		for (; i >= 0 && i < groups.size(); i +=srcDir)
		{
			if (measureRange(base + srcDir, i) > width)
			{
				break;
			}
		}

		return i - srcDir;
	}

	/**
	 * Finds the current page's widget and, when needsLayout is set, recomputes the visible tab
	 * range and the selected tab's bounds. It then paints the tabs, the current page and, during a
	 * drag, its neighbour, and it records hit rectangles while cursorRects is empty.
	 */
	public final void draw(GraphicsWrapper g, int windowY, int windowX)
	{		
		if (groups == null)
		{
			return;
		}
		
		int i;

		selectedItem = null;
		
		ItemSelector decoration = null;
		
		// Usable tab width is the host width minus a 2-pixel margin on each side and an 8-pixel
		// gap.
		int space = host.area.width - 4 - 8;

		for (i=0; i < groups.size(); ++i)
		{
			if (currentIndex != i) //found selection
			{
				continue;
			}

			Entry current = getItem(i);

			if (current != null)
			{
				selectedItem = current.getWidget();
				decoration = current.getDecoration();

			}

			if (selectedItem == null)
			{
				break;
			}

			if (needsLayout)
			{
				cursorRects.removeAllElements();

				// realSize is the selected tab's width plus its 8-pixel gap. A tab wider than
				// space is shown alone, clipped to space.
				int realSize = 8 + selectedItem.getWidth();
				
				if (space < realSize)
				{
					//long item
					tempRect.set(host.area.x + 2 + 8, 
									host.area.y + (host.parent != null ? host.parent.area.height : 0), 
									space, GameState.ITEM_HEIGHT - 4);					

					selectedItem.setBounds(tempRect);
					groupStart = i;
					groupEnd = i;
				}
				else
				{		
					// After a move to a lower index, groupEnd stays fixed if the current index is
					// still at or before it, and groupStart grows leftward into whatever space the
					// tabs after the current one leave. For example, space 200, realSize 60 and 80
					// pixels of later tabs leave 60 pixels for earlier tabs. If nothing is left,
					// the range starts at the current index and grows rightward.
					if (direction == 4)
					{
						if (currentIndex <= groupEnd) 
						{
							if (space - realSize - (currentIndex == groupEnd ? 0 : measureRange(currentIndex + 1,groupEnd)) > 0)
							{
								groupStart = findEdgeIndex(currentIndex,-1,space - realSize - (currentIndex == groupEnd ? 0 : measureRange(currentIndex + 1,groupEnd)));
							}
							else
							{
								groupStart = currentIndex;
								groupEnd = findEdgeIndex(currentIndex,1,space - realSize);
							}
						}
						else
						{
							//reset group
							groupEnd = currentIndex;
							groupStart = findEdgeIndex(currentIndex,-1,space - realSize);
						}
					}
					else if (direction == 8) 
					{
						// This mirrors the branch above: groupStart stays fixed and groupEnd grows
						// rightward, and if the current index is before groupStart, the range
						// restarts at the current index.
						if (currentIndex >= groupStart) 
						{
							if (space - realSize - (currentIndex == groupStart ? 0 : measureRange(currentIndex - 1,groupStart)) > 0)
							{
								groupEnd = findEdgeIndex(currentIndex, 1,space - realSize - (currentIndex == groupStart ? 0 : measureRange(currentIndex - 1,groupStart)));
							}
							else
							{
								groupStart = findEdgeIndex(currentIndex, -1,space - realSize);
								groupEnd = currentIndex;
							}							
						}
						else
						{
							//reset group
							groupStart = currentIndex;
							groupEnd = findEdgeIndex(currentIndex,1,space - realSize);
						}
					}
				}
									
				needsLayout = false;


				// A range that begins at group 0 is refilled to the right, and a range that
				// reaches the last group is clamped there and refilled to the left.
				if (groupStart == 0)
				{
					groupEnd = findEdgeIndex(currentIndex,1,space - realSize - (currentIndex == groupStart ? 0 : measureRange(currentIndex - 1,groupStart)));
				}

				if (groupEnd >= groups.size() - 1)
				{
					groupEnd = groups.size() - 1;
					groupStart = findEdgeIndex(currentIndex,-1,space - realSize - (currentIndex == groupEnd ? 0 : measureRange(currentIndex + 1,groupEnd)));
				}

				groupStart = groupStart < 0 ? 0 : groupStart;
				
				// The selected tab sits after the widths of the tabs from groupStart to the one
				// before it, shifted by windowX. Its width is realSize - 8 + 3, or space when the
				// widget is wider than space.
				tempRect.set(host.area.x + 8 + (currentIndex == groupStart ? 0 : measureRange(currentIndex - 1,groupStart)) + windowX - 2,
						host.area.y + windowY + (host.parent != null ? host.parent.area.height : 1),
						space  < (realSize - 8) ? space : (realSize - 8 + 3), GameState.ITEM_HEIGHT);

				selectedItem.setBounds(tempRect);

				//apply clipping
				selectedItem.setClipBounds(host.clipArea);
			}
		}
			if (selectedItem != null)
			{								
				boolean track = false;				

				// Hit rectangles are collected only on a draw call that finds the list empty,
				// which happens on the first call and after layout clears the list. Later calls
				// reuse them.
				if (cursorRects.size() == 0)
				{
					track = true;
				}

				// The two 2-pixel edge strips at the left and right of the host come first, as
				// indices 0 and 1.
				tempRect.set(host.area.x + 1,
								host.area.y + (host.parent != null ? host.parent.area.height : 0),
								2, GameState.ITEM_HEIGHT - 2);
				
				if (track)
				{
					cursorRects.addElement(new Rect(tempRect));
				}
				tempRect.x  = host.area.x + (host.area.width) - 2 + 3;

				if (track)
				{
					cursorRects.addElement(new Rect(tempRect));

				}

				int xx;
				// One index past groupEnd is also visited, but never past the last group.
				for(xx = groupStart; xx <= groupEnd + 1; ++xx)
				{
					if (xx >= groups.size())
					{
						break;
					}

					if (xx == currentIndex)
					{
						anchorX = selectedItem.bounds.x;

						// Only mode 256 updates the cursor rectangle and draws the selected tab's
						// frame, bottom strip and top line. Modes 1024 and 512 only set tempRect.
						if (host.mode == 256)
						{
							int size = selectedItem.getWidth() + 8 < space ? selectedItem.getWidth() + 8 : space;

							//checking current focus when scrolling with cursor
							if (anchorX + size > selectedItem.bounds.x + selectedItem.getWidth() + 8)
							{
								size = selectedItem.bounds.x + selectedItem.getWidth()+ 8 - anchorX;
							}

							cursor.set(anchorX - windowX,
										host.area.y,
										size + 1,
										GameState.ITEM_HEIGHT - 2);

							tempRect.set(anchorX - windowX,
									host.area.y, 
									size + 1,
									GameState.ITEM_HEIGHT + 1);

							WidgetDrawer.drawFrame(g,tempRect,true,SharedTable.table[9][0],true,SharedTable.table[0][4],true,true,0,host.clipArea);

							//bottom strip
							thumbRect.set(tempRect.x,
									tempRect.y + tempRect.height - 8,
									tempRect.width,
									8);

							WidgetDrawer.drawFrame(g,thumbRect,true,SharedTable.table[9][0],true,SharedTable.table[0][4],true,false,0,host.clipArea);
							
							WidgetDrawer.drawClippedLine(g, 
										thumbRect.x + 1, thumbRect.y,
										thumbRect.x + thumbRect.width - 2,thumbRect.y, SharedTable.table[9][0], false, host.clipArea);
							
							
						}
						else if (host.mode == 1024 || host.mode == 512)
						{
							int size = selectedItem.getWidth() + 8 < space ? selectedItem.getWidth() + 8 : space;

							//checking current focus when scrolling with cursor
							if (anchorX + size > selectedItem.bounds.x + selectedItem.getWidth() + 8)
							{
								size = selectedItem.bounds.x + selectedItem.getWidth()+ 8 - anchorX;
							}
							
							tempRect.set(anchorX - windowX,
										host.area.y + (host.parent != null ? host.parent.area.height : 0), size, GameState.ITEM_HEIGHT - 1);
						}
					}

					// getItem may select an entry as a side effect here, in a group that had no
					// selected entry.
					Entry item = getItem(xx);
					if (item == null)
					{
						continue;
					}

					if (xx != currentIndex)
					{
						BaseWidget itemWidget = item.getWidget();

						if (itemWidget != null)
						{
							//reset selection on unselected thumbns, if any
							if (itemWidget.selected)
							{
								itemWidget.setSelected(false);
							}

							// A tab after the current one is placed after the selected width plus
							// 8, the widths from groupStart up to the tab before the current one,
							// and the widths between the current tab and this one, plus 8. For
							// groupStart 2, current 3 and xx 5, with tab 2 measuring 48, a
							// selected width of 50 and tab 4 measuring 48, the offset is x + 2 +
							// 154 + 8 = x + 164.
							int offsetX = host.area.x + 2 + (xx > currentIndex ? (selectedItem.getWidth() + 8 +  (groupStart == currentIndex ? 0 : measureRange(groupStart,currentIndex - 1) )+ ( currentIndex + 1 == xx ? 0 : measureRange(currentIndex + 1, xx - 1))):  (groupStart == xx ? 0 : measureRange(groupStart, xx - 1))) + 8;									

							Rect clip = new Rect(host.area.x + 2,
									host.area.y + (host.parent != null ? host.parent.area.height : 0),host.area.width - 4, GameState.ITEM_HEIGHT);

							if (host.isEnabled() && clip.intersects(host.clipArea))
							{
								// Tabs with icon data are drawn as an ITEM_HEIGHT square, and
								// other tabs as a framed label as wide as the label plus 9.
								if (itemWidget.data != null)
								{
									//calculate offset and box
									tempRect.set(offsetX , 
											host.area.y + (host.parent != null ? host.parent.area.height : 0),
											GameState.ITEM_HEIGHT, GameState.ITEM_HEIGHT);

									WidgetDrawer.drawIcon(g, itemWidget.data, tempRect, 36, true, false, 0, clip);
								}
								else
								{
									tempRect.set(offsetX - 4,
											host.area.y + (host.parent != null ? host.parent.area.height : 0) + 2,
											itemWidget.fontMetrics.stringWidth(itemWidget.label) + 8 + 1, GameState.ITEM_HEIGHT - 1);

									WidgetDrawer.drawFrame(g,tempRect,true,9868950,true,SharedTable.table[0][4],true,true,0,clip);
										
									//bottom strip
									thumbRect.set(tempRect.x,
											tempRect.y + tempRect.height - 8,
											tempRect.width,
											8);

									WidgetDrawer.drawFrame(g,thumbRect,true,9868950,true,SharedTable.table[0][4],true,false,0,clip);

									WidgetDrawer.drawClippedLine(g, 
												thumbRect.x + 1, thumbRect.y,
												thumbRect.x + thumbRect.width - 2,thumbRect.y, 9868950, false, host.clipArea);
									
									WidgetDrawer.drawLabelAligned(g, tempRect, itemWidget.label, SharedTable.table[0][4], itemWidget.rawFont, 
												36, false, 0, false, 0, true, clip);


								}								
								
								if (track)
								{
									// Rects are stored shifted by windowX, so tap tests use
									// unscrolled coordinates. One that misses the clip area is
									// stored empty, so rect indices still follow the pages.
									tempRect.x = tempRect.x + windowX;
									clip.x += windowX;
									
									if (tempRect.intersects(host.clipArea))
									{
										cursorRects.addElement(new Rect(tempRect));
									}
									else
									{
										cursorRects.addElement(new Rect());
									}

									clip.x -= windowX;
									tempRect.x -= windowX;
								}
							}
							else if (track)
							{
								// An undrawn tab keeps its place with an empty rect.
								cursorRects.addElement(new Rect());
							}
						}
					}
					else
					{			
						// While swiping, the current page is not drawn in its usual place. The
						// swipe block below draws it at offset 0 instead.
						if (!swiping)
						{
							item.draw(g, windowY, windowX);
						}
						
						// The selected widget's selected state follows active.
						if (selectedItem.selected != active)
						{
							selectedItem.setSelected(active);
						}

						if (track)
						{
							// The same applies vertically: the stored rect has windowY removed,
							// and the bounds are restored right after.
							selectedItem.bounds.y -= windowY;
							cursorRects.addElement(new Rect(selectedItem.bounds));
							selectedItem.bounds.y += windowY;
						}							

						WidgetDrawer.drawLabelAligned(g, cursor,selectedItem.label, SharedTable.table[0][3], selectedItem.rawFont,
														36, false, 0, false, 0, true, cursor);

						// A line under the whole clip width is drawn first, then a second line
						// under the cursor tab only.
						if (host.isEnabled())
						{
							WidgetDrawer.drawClippedLine(g, 
									host.clipArea.x, cursor.y + cursor.height + 2,
									host.clipArea.x + host.clipArea.width - 1, cursor.y + cursor.height + 2, 
									SharedTable.table[0][4], true, host.clipArea);

							WidgetDrawer.drawClippedLine(g, 
									cursor.x, cursor.y + cursor.height + 2,
									cursor.x + cursor.width - 1, cursor.y + cursor.height + 2, 
									SharedTable.table[9][0], true, host.clipArea);

						}

						if (decoration != null)
						{
							decoration.draw(g);
							decoration = null;
						}						
						
						// The neighbour page is drawn one host width to the left and the current
						// page at 0, and scrollOffset is overwritten with -host.area.width.
						if (swiping)
						{
							item = getItem(previousIndex);
							if (item != null)
							{
								scrollOffset = -host.area.width;									 										
								
								item.draw(g, windowY, scrollOffset);
							}								
							
							item = getItem(currentIndex);

							item.draw(g, windowY, 0);								
						}
					}
				}				

				return;
			}
		else if (decoration != null)
		{
			decoration.draw(g);
		}
		
		if (groups.size() == 1)
		{
			Entry entry = getItem(0);
			if (entry != null)
			{
				entry.draw(g,windowY,0);
			}
		}
		
		return;
	}
	
	/**
	 * Height of the current page's selected entry, or 0 when there is none.
	 */
	public final int getSelectedHeight()
	{
		Entry item = getItem(currentIndex);
		if (item != null)
		{
			return item.getHeight();
		}
		
		return 0;
	}
	
	/**
	 * The header row spans the host width from area.y - headerOffset + parent height, and it has
	 * height ITEM_HEIGHT only when the host has a header. With direction false, the row must
	 * overlap the clip area vertically; with true, it must lie fully inside it. When the test
	 * passes, active is set and a repaint is requested.
	 */
	public final boolean scrollSelected(boolean start, boolean direction)
	{
			
		if (!direction)
		{
			if (WidgetDrawer.overlapsVertically(new Rect(host.area.x,
											 host.area.y - host.headerOffset + (host.parent != null ? host.parent.area.height : 0), 
											 host.area.width, 
											 host.hasHeader ? GameState.ITEM_HEIGHT : 0),host.clipArea)) 
			{
				active = true;
				
				GameState.repaintRequested = true;

				return true;
			}
		}
		else
		{
			if (WidgetDrawer.containsVertically(new Rect(host.area.x, 
													 host.area.y - host.headerOffset + (host.parent != null ? host.parent.area.height : 0), 
													 host.area.width, 
													 host.hasHeader ? GameState.ITEM_HEIGHT : 0),host.clipArea)) 
			{
				active = true;
				
				GameState.repaintRequested = true;

				return true;
			}	

		}		

		return false;
	}
		
	public final boolean isSelectedReady()
	{
		//we asking selected item
		Entry item = getItem(currentIndex);
		if (item != null)
		{
			return item.isReady();
		}
		
		return false;
	}
	
	/**
	 * Selects the chosen entry of group index, and returns false when that group has no entry.
	 */
	public final boolean selectItem(int index, boolean updateClock)
	{
		Entry item = getItem(index);
		if (item != null)
		{
			return item.select(updateClock);
		}
		
		return false;
	}
	
	public final boolean deselectItem(int index, boolean updateClock)
	{
		Entry item = getItem(index);
		if (item != null)
		{
			return item.deselect(updateClock);
		}
		
		return false;
	}
			
	/**
	 * For type 2 on a host with a header, the result does not depend on ready. It succeeds and
	 * sets active only when the header row lies fully inside the clip area. Other type 2 and type
	 * 1 calls go to the current entry, and any other type returns false.
	 */
	public final boolean handleSwipe(int type, boolean ready, Rect area)
	{
		Entry current = getItem(currentIndex);

		if (groups != null)
		{
			if (type == 2 && host.hasHeader)
			{
				if (!ready)
				{
					if (!WidgetDrawer.containsVertically(new Rect(host.area.x, host.area.y - host.headerOffset + (host.parent != null ? host.parent.area.height : 0),host.area.width, host.hasHeader ? GameState.ITEM_HEIGHT : 0), host.clipArea))
					{
						return false;
					}
				}
				else
				{
					if (!WidgetDrawer.containsVertically(new Rect(host.area.x, host.area.y - host.headerOffset + (host.parent != null ? host.parent.area.height : 0),host.area.width, host.hasHeader ? GameState.ITEM_HEIGHT : 0), host.clipArea))
					{
						return false;
					}
				}
				
				active = true;
				return true; //enable selection
			}
			else if (type == 2)
			{
				if (current != null)
				{
					return current.handleSwipe(type,ready,area);
				}
			}
			else if (type == 1)
			{
				if (current != null)
				{
					return current.handleSwipe(type,ready,area);
				}
			}
		}
	
		return false;		
	}
	
	/**
	 * active is cleared only on hosts with a header, and the current entry's press is cancelled
	 * either way.
	 */
	public final void cancelPress()
	{
		if (groups != null)
		{						
			if (host.hasHeader && active)
			{
				active = false;
			}

			Entry entry = getItem(currentIndex);
			if (entry != null)
			{
				entry.cancel();
			}			
		}		
	}
	
	/**
	 * On a host with a header, active can only go from true to pressed. This method never turns it
	 * back on once it is false.
	 */
	public final void setPressed(boolean pressed)
	{
		if (groups != null)
		{						
			if (host.hasHeader && active)
			{
				active = pressed;
			}
			
			Entry entry = getItem(currentIndex);
			if (entry != null)
			{
				entry.setHighlighted(pressed);
			}			
		}		
	}

	
	/**
	 * When the header is active, the result is whether the header row lies fully inside the clip
	 * area. Otherwise it is whether the current entry is visible.
	 */
	public final boolean canScrollBack()
	{
		if (host.hasHeader && active)
		{
			return WidgetDrawer.containsVertically(new Rect(host.area.x, host.area.y - host.headerOffset + (host.parent != null ? host.parent.area.height : 0),host.area.width, host.hasHeader ? GameState.ITEM_HEIGHT : 0), host.clipArea);
		}
		
		Entry entry = getItem(currentIndex);
		if (entry != null)
		{
			return entry.isVisible();
		}		
		

		return false;
	}
	
	/**
	 * When the header is active, the result is whether the header row overlaps the clip area.
	 * Otherwise it is whether the current entry can scroll.
	 */
	public final boolean canScrollForward()
	{
		if (host.hasHeader && active)
		{
			return WidgetDrawer.overlapsVertically(new Rect(host.area.x, host.area.y - host.headerOffset + (host.parent != null ? host.parent.area.height : 0),host.area.width, host.hasHeader ? GameState.ITEM_HEIGHT : 0), host.clipArea);
		}
		
		Entry entry = getItem(currentIndex);
		if (entry != null)
		{
			return entry.canScroll();
		}		
		
		
		return false;
	}

	/**
	 * If the header row lies fully inside the clip area, active takes state. Otherwise the current
	 * entry moves its focus.
	 */
	public final boolean scrollBack(boolean state)
	{
		if (host.hasHeader && WidgetDrawer.containsVertically(new Rect(host.area.x, host.area.y - host.headerOffset + (host.parent != null ? host.parent.area.height : 0),host.area.width, host.hasHeader ? GameState.ITEM_HEIGHT : 0), host.clipArea))
		{			
			active = state;
			return true;
		}

		Entry entry = getItem(currentIndex);

		if (entry != null)
		{
			return entry.moveFocus(state);
		}
		
		return false;
	}
	
	/**
	 * With an active header, the result comes from the current widget and is null when there is
	 * none. Otherwise it comes from the entry, and falls back to host.area when there is no entry.
	 */
	public final Rect getItemBounds(int index)
	{
		Entry entry = getItem(currentIndex);		

		if (host.hasHeader && active && entry != null)
		{
			BaseWidget current = entry.getWidget();
			if (current == null)
			{
				return null;
			}

			return current.getItemBounds(index);
		}
		
		if	(entry != null)
		{
			return entry.getRect(index);
		}

		return host.area;
	}
	
	public final boolean isItemActive()
	{
		Entry entry = getItem(currentIndex);
		
		if (entry != null)
		{
			return entry.isPending();
		}
		
		return false;
	}
	
	/**
	 * Walks each group's entries while their widget low flags equal the key's low 16 bits,
	 * preparing each entry and raising its order to at least the first entry's order. Entries
	 * whose high flags also match get setOrder. Reaching a group's last entry returns that entry's
	 * order in the high half: order 3 with key 0x00050007 gives 0x00030007.
	 */
	public final int packItemKey(int itemKey)
	{
		int i, j;
		
		if (groups != null)
		{
			Entry entry;
			
											
			for (i = 0; i < groups.size(); ++i)
			{
				Vector inner = (Vector)groups.elementAt(i);
				BaseWidget widget;
				int firstOrder = -1;
				
				for (j = 0; j < inner.size(); ++j)
				{									
					entry = (Entry)inner.elementAt(j);
					
					if (entry == null)
					{
						continue;
					}					
					
					widget = entry.getWidget(); 
					
					if (widget != null)
					{
						if (widget.getFlagsLow() != (itemKey & 0x0000FFFF))
						{
							// A mismatch ends this group without a result, and the walk goes on to
							// the next group.
							break;
						}
						
						entry.prepare();

						if (firstOrder == -1)
						{
							firstOrder = entry.order;
						}
						
						if (entry.order < firstOrder)
						{
							entry.order = firstOrder;
						}						

						if (widget.getFlagsHigh() == ((itemKey >> 16 ) & 0xFFFF))
						{
							entry.setOrder(entry.order);
						}
					}
					
					if (j == inner.size() - 1)
					{
						return ((entry.order  & 0x0000FFFF) << 16 ) | (itemKey & 0x0000FFFF);
					}
					
				} //items
			} //groups			
		}			
						
		// When no group's walk reaches its last entry, only the key's low 16 bits are returned.
		return (0x0000FFFF & itemKey);
	}

	
	public final ItemSelector getItemInfo(int slot, int flags)
	{
		Entry entry = getItem(slot);
		
		if (entry != null)
		{
			return entry.getItemSelector(flags);
		}
		
		return null;
	}
	
	/**
	 * With applyFocus set, a match also asks the host to take focus, and the result of that
	 * request is returned.
	 */
	public final boolean isCurrentMatch(int itemID, boolean applyFocus)
	{
		if (applyFocus)
		{
			if (currentIndex >= 0 && currentIndex == itemID)
			{
				return host.setFocus(0,applyFocus);
			}
		}
		else
		{
			if (currentIndex >= 0 && currentIndex == itemID)
			{
				return true;
			}
		}
		
		return false;				
	}
	
	/**
	 * A host without an owner, or a detached one, lets the current entry scroll. An attached
	 * sub-host instead sets active to direction, but only when its header row overlaps the clip
	 * area.
	 */
	public final boolean scrollToCurrent(boolean direction)
	{
		Entry entry = getItem(currentIndex);
			
		if (host.owner == null) //we in main game
		{
			if (entry != null)
			{
				return entry.scrollItem(direction);
			}			
		}
		else //we in sub game
		{
			if (host.detached) 
			{
				if (entry != null)
				{
					return entry.scrollItem(direction);
				}			
			}
			else
			{
				if (WidgetDrawer.overlapsVertically(new Rect(host.area.x, 
						 									host.area.y - host.headerOffset + (host.parent != null ? host.parent.area.height : 0), 
						 									host.area.width, 
						 									host.hasHeader ? GameState.ITEM_HEIGHT : 0),host.clipArea)) 
				{
					active = direction;
					
					return true;
				}			
			}
		}
		
		return false;
	}
	
	/**
	 * Only the selected entry of each group is checked, and only the low 16 bits of the key are
	 * compared.
	 */
	public final boolean hasItemWithKey(int key)
	{
		if (groups != null)
		{
			for (int i = 0; i < groups.size(); ++i)
			{
				Entry entry = getItem(i);
				if (entry != null && entry.getWidget() != null)
				{
					if (entry.getWidget().getFlagsLow() == (key & 0x0000FFFF))
					{
						return true;
					}
				}
			}

			return false;
		}
		
		return false;
	}
	
	/**
	 * Replaces the widget of the current page's selected entry and does nothing when that page has
	 * none.
	 */
	public final void bindItem(BaseWidget item)
	{
		Entry entry = getItem(currentIndex);
		
		if (entry != null)
		{
			entry.setWidget(item);
		}
	}
	
	/**
	 * Finds the entry whose widget, or target when it has no widget, has exactly the event's
	 * flags. Within a group, the search stops at the first entry whose low flags differ. If no
	 * entry is found, the event counts as accepted and true is returned.
	 */
	public final boolean routeToItem(BaseWidget event)
	{
		Entry entry = null;
		
		int key = event.flags;
		
		if (groups != null)
		{
			search:
			for (int g = 0; g < groups.size(); ++g)
			{
				Vector inner = (Vector)groups.elementAt(g);
				for (int j = 0; j < inner.size(); ++j)
				{
					Entry current = (Entry)inner.elementAt(j);
					if (current.getWidget() != null)
					{
						if (current.getWidget().getFlagsLow() == (key & 0x0000FFFF))
						{
							if (current.getWidget().flags == key)
							{
								entry = current;
								break search;
							}
						}
						else
						{
							break;
						}
					}
					else if (current.getTarget() != null)
					{
						if (current.getTarget().getFlagsLow() == (key & 0x0000FFFF))
						{
							if (current.getTarget().flags == key)
							{
								entry = current;
								break search;
							}
						}
						else
						{
							break;
						}
					}
				}				
			}
		}
		
		if (entry != null)
		{
			return entry.acceptEvent(event);
		}

		return true;
	}


	public final boolean isActive() {
		return active;
	}


	public final void setActive(boolean state) 
	{
		active = state;
	}


	/**
	 * Performs the same action as keys 2 and 4096 in updateSelection: a successful swipe clears
	 * active and requests a repaint, and with autoRepeat on, a failed one also clears active.
	 */
	public final void checkAutoScroll() 
	{		
		Entry current = getItem(currentIndex);

		if (groups != null && groups.size() > 0 && currentIndex >= 0 && currentIndex < groups.size())
		{					
			BaseWidget widget = current.getWidget();

			if (current.handleSwipe(2,current.getDecoration() != null ? false : canScrollForward() ,
								 widget != null ? widget.getItemBounds(0) : null))
			{
				active = false;
				GameState.repaintRequested = true;
				return;
			}
			else
			{					
				if (Screen.autoRepeat)
				{
					active = false;
				}
			}						
		}	
	}


}
