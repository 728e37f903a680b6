/*
 * Sorts incoming GameEvents into three lists of ItemGroups by kind: kinds 6–8 go to the secondary
 * list, 9–11 to the tertiary list, and the other accepted kinds to the primary list. An ItemGroup
 * holds a byte path plus its events. An event whose minX equals an existing item's minY is filed
 * as a child group, whose path extends the parent's path with that item's index. The head fields
 * keep the kind 0, 6 or 9 event that opens each list, and flags bits 1, 2 and 0x20 record whether
 * replies have been tied to those heads. addItem is the only writer; getList, the head getters and
 * getFlags read the state it builds.
 */
package unnamed;

import java.util.Vector;

public final class ItemSelector {

    /**
     * Starts at -1, so every bit is set. addItem clears bit 1, 2 or 0x20 when an event is tied to
     * the primary, secondary or tertiary head. It sets bit 1 or 2 again when an owner's kind 0 or
     * 6 event clears the old replies.
     */
    private int flags;
    /**
     * Created lazily by addToList, so it stays null until the first group for kinds 0–2, 3–5 via
     * linking, or above 100 arrives; getList can therefore return null.
     */
    private Vector primaryItems;
    private Vector secondaryItems;
    private Vector tertiaryItems;
    /**
     * Kind 0 event that opens the primary list; owner events of kind 1 or 2 are relinked under it
     * by copying its minY into their minX.
     */
    private GameEvent primaryHead;
    private GameEvent secondaryHead;
    private GameEvent tertiaryHead;
    /**
     * When set, the owner's flags must match each event's flags, and owner.minY is compared with
     * event.minX to recognise the owner's own events.
     */
    private BaseWidget owner;

    public ItemSelector() {
        flags = -1;
        primaryItems = null;
        secondaryItems = null;
        tertiaryItems = null;
        primaryHead = null;
        secondaryHead = null;
        tertiaryHead = null;
        owner = null;
    }

    /**
     * Same empty state as the no-argument constructor, except that owner is set, which turns on
     * the flag and minY checks in addItem.
     */
    public ItemSelector(BaseWidget widget) {
        flags = -1;
        primaryItems = null;
        secondaryItems = null;
        tertiaryItems = null;
        primaryHead = null;
        secondaryHead = null;
        tertiaryHead = null;
        owner = null;
        owner = widget;
    }

    /**
     * Creates the chosen Vector on first use. Code -1 also lands in the primary list; any other
     * code outside 1, 2 and 32 drops the group without error.
     */
    private void addToList(ItemGroup group, int code) {
        if(code == 1) {
            if(primaryItems == null) {
                primaryItems = new Vector();
            }
            primaryItems.addElement(group);
        } else if(code == 2) {
            if(secondaryItems == null) {
                secondaryItems = new Vector();
            }
            secondaryItems.addElement(group);
        } else if(code == 32) {
            if(tertiaryItems == null) {
                tertiaryItems = new Vector();
            }
            tertiaryItems.addElement(group);
        } else if(code == -1) {
            if(primaryItems == null) {
                primaryItems = new Vector();
            }
            primaryItems.addElement(group);
        }
    }

    /**
     * Code 32 falls back to the primary list while no tertiary list has been created; every code
     * other than 1, 2 or 32 returns the primary list.
     */
    public final Vector getList(int code) {
        if(code == 1) {
            return primaryItems;
        }
        if(code == 2) {
            return secondaryItems;
        }
        if(code == 32) {
            return tertiaryItems == null ? primaryItems : tertiaryItems;
        } else {
            return primaryItems;
        }
    }

    /**
     * Returns true when the event was stored or taken as a head, and false when it was rejected. A
     * null event counts as accepted and changes nothing.
     */
    public final boolean addItem(GameEvent event) {
        if(event == null) {
            return true;
        }
        // The check applies only when both flags are non-negative, so a negative value on either
        // side lets the event through.
        if(owner != null && owner.flags >= 0 && event.flags >= 0 && owner.flags != event.flags) {
            return false;
        }
        // Matches the first event for an empty list: kinds 0–2 or above 100 with no primary
        // groups, 6–8 with no secondary groups, 9–11 with no tertiary groups. Kinds 3–5 and 12–100
        // never take this path and must link to an existing item below.
        if(event.getKind() >= 0 && event.getKind() <= 2 && (primaryItems == null || primaryItems.size() == 0) || event.getKind() >= 6 && event.getKind() <= 8 && (secondaryItems == null || secondaryItems.size() == 0) || event.getKind() > 100 && (primaryItems == null || primaryItems.size() == 0) || event.getKind() >= 9 && event.getKind() <= 11 && (tertiaryItems == null || tertiaryItems.size() == 0)) {
            // An event whose minX differs from the owner's minY passes only in zone 8192 or
            // 0x6000, and only if its kind is not 0, 3 or 6.
            if(owner != null && owner.minY != event.minX) {
                if(event.zone != 8192 && event.zone != 0x6000) {
                    return false;
                }
                if(event.getKind() == 0 || event.getKind() == 3 || event.getKind() == 6) {
                    return false;
                }
            }
            // In these two zones the head must exist before anything is listed. Only a kind 0, 6
            // or 9 event can become the head; it is kept as the head and not added to a list.
            if(event.zone == 8192 || event.zone == 0x6000) {
                if(event.getKind() >= 0 && event.getKind() <= 2) {
                    if(primaryHead == null) {
                        if(owner != null && owner.minY == event.minX && event.getKind() == 0 || owner == null && event.getKind() == 0) {
                            primaryHead = event;
                            return true;
                        }
                        return false;
                    }
                    // A new kind 0 event from the owner replaces the head. If its text is null or
                    // blank, the head is simply cleared.
                    if(owner != null && owner.minY == event.minX && event.getKind() == 0) {
                        primaryHead = null;
                        if(event.text == null || event.text.trim().length() == 0) {
                            return true;
                        }
                        primaryHead = event;
                        return true;
                    }
                    // An owner reply is redirected under the head by taking the head's minY as its
                    // minX, and this clears bit 1. An event from someone else clears the bit only
                    // if it already points at the head.
                    if(owner != null && owner.minY == event.minX) {
                        event.minX = primaryHead.minY;
                        if((flags & 1) != 0) {
                            flags ^= 1;
                        }
                    } else if(event.minX == primaryHead.minY && (flags & 1) != 0) {
                        flags ^= 1;
                    }
                } else if(event.getKind() >= 6 && event.getKind() <= 8) {
                    if(secondaryHead == null) {
                        if(owner != null && owner.minY == event.minX && event.getKind() == 6 || owner == null && event.getKind() == 6) {
                            secondaryHead = event;
                            return true;
                        }
                        return false;
                    }
                    if(owner != null && owner.minY == event.minX && event.getKind() == 6) {
                        secondaryHead = null;
                        if(event.text == null || event.text.trim().length() == 0) {
                            return true;
                        }
                        secondaryHead = event;
                        return true;
                    }
                    if(owner != null && owner.minY == event.minX) {
                        event.minX = secondaryHead.minY;
                        if((flags & 2) != 0) {
                            flags ^= 2;
                        }
                    } else if(secondaryHead.minY == event.minX && (flags & 2) != 0) {
                        flags ^= 2;
                    }
                } else if(event.getKind() >= 9 && event.getKind() <= 11) {
                    if(tertiaryHead == null) {
                        if(owner != null && owner.minY == event.minX && event.getKind() == 9 || owner == null && event.getKind() == 9) {
                            tertiaryHead = event;
                            return true;
                        }
                        return false;
                    }
                    // Tertiary events must share the head's group. Any other group is rejected
                    // before the head checks.
                    if(event.getGroup() != tertiaryHead.getGroup()) {
                        return false;
                    }
                    if(owner != null && owner.minY == event.minX && event.getKind() == 9) {
                        tertiaryHead = null;
                        if(event.text == null || event.text.trim().length() == 0) {
                            return true;
                        }
                        tertiaryHead = event;
                        return true;
                    }
                    if(owner != null && owner.minY == event.minX) {
                        event.minX = tertiaryHead.minY;
                        if((flags & 0x20) != 0) {
                            flags ^= 0x20;
                        }
                    } else if(tertiaryHead.minY == event.minX && (flags & 0x20) != 0) {
                        flags ^= 0x20;
                    }
                }
            }
            // Builds a root group with the single path byte 0. The kind picks the list: kind 7
            // goes to code 2, kind 10 to code 32, and kind 1 or 150 to code 1.
            ItemGroup group = new ItemGroup(1);
            group.addByte((byte)0);
            group.addItem(event);
            if(event.getKind() >= 6 && event.getKind() <= 8) {
                addToList(group, 2);
            } else if(event.getKind() >= 9 && event.getKind() <= 11) {
                addToList(group, 32);
            } else {
                addToList(group, 1);
            }
            return true;
        }
        // With at least one list present, the event either becomes a new head or must attach next
        // to, or under, an existing item.
        if(primaryItems != null || secondaryItems != null || tertiaryItems != null) {
            // Only the owner's own kind 0 event is accepted here. It drops every primary group
            // whose first item is kind 1 or 2, sets bit 1 and clears the head. It then becomes the
            // new head unless its text is blank. A kind 0 event from anyone else is rejected.
            if(primaryItems != null && event.getKind() == 0) {
                if(owner != null && owner.minY == event.minX) {
                    if(primaryHead != null) {
                        if(primaryItems != null) {
                            // Each pass removes at most one match and then rescans from the start,
                            // because a removal shifts the later indexes. The loop ends on a pass
                            // that removes nothing, and only then is bit 1 set.
                            do {
                                boolean removed = false;
                                for(int i = 0; i < primaryItems.size(); i++) {
                                    if(primaryItems.elementAt(i) != null && ((ItemGroup)primaryItems.elementAt(i)).getItems() != null && ((ItemGroup)primaryItems.elementAt(i)).getItems().size() > 0 && (((GameEvent)((ItemGroup)primaryItems.elementAt(i)).getItems().elementAt(0)).getKind() == 2 || ((GameEvent)((ItemGroup)primaryItems.elementAt(i)).getItems().elementAt(0)).getKind() == 1)) {
                                        primaryItems.removeElementAt(i);
                                        primaryItems.trimToSize();
                                        removed = true;
                                        break;
                                    }
                                }

                                if(removed) {
                                    continue;
                                }
                                if((flags & 1) == 0) {
                                    flags ^= 1;
                                }
                                break;
                            } while(true);
                        }
                        primaryHead = null;
                    }
                    if(event.text == null || event.text.trim().length() == 0) {
                        return true;
                    }
                    primaryHead = event;
                    return true;
                }
                return false;
            }
            // Same as the primary case, using kind 6 as head, kinds 7 and 8 as replies, and bit 2.
            if(secondaryItems != null && event.getKind() == 6) {
                if(owner != null && owner.minY == event.minX) {
                    if(secondaryHead != null) {
                        if(secondaryItems != null) {
                            do {
                                boolean removed = false;
                                for(int j = 0; j < secondaryItems.size(); j++) {
                                    if(secondaryItems.elementAt(j) != null && ((ItemGroup)secondaryItems.elementAt(j)).getItems() != null && ((ItemGroup)secondaryItems.elementAt(j)).getItems().size() > 0 && (((GameEvent)((ItemGroup)secondaryItems.elementAt(j)).getItems().elementAt(0)).getKind() == 8 || ((GameEvent)((ItemGroup)secondaryItems.elementAt(j)).getItems().elementAt(0)).getKind() == 7)) {
                                        secondaryItems.removeElementAt(j);
                                        secondaryItems.trimToSize();
                                        removed = true;
                                        break;
                                    }
                                }

                                if(removed) {
                                    continue;
                                }
                                if((flags & 2) == 0) {
                                    flags ^= 2;
                                }
                                break;
                            } while(true);
                        }
                        secondaryHead = null;
                    }
                    if(event.text == null || event.text.trim().length() == 0) {
                        return true;
                    }
                    secondaryHead = event;
                    return true;
                }
                return false;
            }
            // An owner reply of kind 1 or 2, or of kind 7 or 8, is moved under the current head
            // and clears that list's bit. This happens here without the zone test used for first
            // events.
            if(owner != null && owner.minY == event.minX) {
                if(event.getKind() == 2 || event.getKind() == 1) {
                    if(primaryHead != null) {
                        event.minX = primaryHead.minY;
                        if((flags & 1) != 0) {
                            flags ^= 1;
                        }
                    }
                } else if((event.getKind() == 8 || event.getKind() == 7) && secondaryHead != null) {
                    event.minX = secondaryHead.minY;
                    if((flags & 2) != 0) {
                        flags ^= 2;
                    }
                }
            }
            if(tertiaryHead != null && event.getKind() >= 9 && event.getKind() <= 11 && event.getGroup() != tertiaryHead.getGroup()) {
                return false;
            }
            // with update=1 the event replaces the matching entry instead of being added
            boolean replace = false;
            // Only a trimmed value of exactly "1" turns on replacement; a missing parameter leaves
            // it off.
            String update = DriverRecord.extractParam((String) event.data, "update");
            if(update != null && update.trim().compareTo("1") == 0) {
                replace = true;
            }
            // Visits the primary, secondary and tertiary lists in that order. For each list, the
            // first pass looks for a sibling with the same minX, and the second pass looks for a
            // parent whose minY equals the event's minX.
            for(int k = 0; k < 3; k++) {
                Vector list;
                if(k == 0) {
                    list = primaryItems;
                } else if(k == 1) {
                    list = secondaryItems;
                } else {
                    list = tertiaryItems;
                }
                if(list == null) {
                    continue;
                }
                for(int l = 0; l < list.size(); l++) {
                    if(list.elementAt(l) == null) {
                        continue;
                    }
                    Vector items = ((ItemGroup)list.elementAt(l)).getItems();
                    if(items == null) {
                        continue;
                    }
                    int count = items.size();
                    for(int k1 = 0; k1 < count; k1++) {
                        GameEvent existing = (GameEvent)items.elementAt(k1);
                        if(replace) {
                            // A match needs both minX and minY to be equal. After the swap,
                            // removeChain drops the groups hanging off the replaced entry, which
                            // are the groups whose first item's minX is event.minY.
                            if(existing.minX == event.minX && existing.minY == event.minY) {
                                items.setElementAt(event, k1);
                                removeChain(event.minY, list);
                                return true;
                            }
                        } else if(existing.minX == event.minX) {
                            if(event.pressed) {
                                items.addElement(event);
                                return true;
                            }
                            if(k1 >= count - 1 || existing.pressed) {
                                if(k1 <= count - 1 && existing.pressed) {
                                    items.insertElementAt(event, k1);
                                } else {
                                    items.addElement(event);
                                }
                                return true;
                            }
                        }
                    }

                }

                // The child's path copies the parent group's bytes and appends the parent item's
                // index. An event under item 2 of root group [0] therefore gets path [0, 2], and
                // the child is added to the same list as its parent.
                for(int i1 = 0; i1 < list.size(); i1++) {
                    if(list.elementAt(i1) == null) {
                        continue;
                    }
                    Vector items = ((ItemGroup)list.elementAt(i1)).getItems();
                    if(items == null) {
                        continue;
                    }
                    for(int l1 = 0; l1 < items.size(); l1++) {
                        if(((GameEvent)items.elementAt(l1)).minY == event.minX) {
                            // Capacity is one more than the parent's path length, which leaves
                            // room for the appended index.
                            ItemGroup child = new ItemGroup(((ItemGroup)list.elementAt(i1)).getCount() + 1);
                            for(int i2 = 0; i2 < ((ItemGroup)list.elementAt(i1)).getCount(); i2++) {
                                child.addByte(((ItemGroup)list.elementAt(i1)).getBytes()[i2]);
                            }

                            child.addByte((byte)l1);
                            child.addItem(event);
                            if(list == tertiaryItems) {
                                addToList(child, 32);
                            } else if(list == secondaryItems) {
                                addToList(child, 2);
                            } else {
                                addToList(child, 1);
                            }
                            return true;
                        }
                    }

                }

            }

            // No sibling or parent was found in any list, so the event is rejected.
            return false;
        } else {
            // No list exists yet and the event did not qualify as a first event, so it is
            // rejected.
            return false;
        }
    }

    public final GameEvent getPrimaryHead() {
        return primaryHead;
    }

    // removes the group whose first item belongs to the given id, together with its child groups
    private void removeChain(int parentId, Vector list) {
        if(list != null) {
            for(int j = 0; j < list.size(); j++) {
                if(list.elementAt(j) == null || ((ItemGroup)list.elementAt(j)).getItems() == null || ((ItemGroup)list.elementAt(j)).getItems().size() <= 0 || ((GameEvent)((ItemGroup)list.elementAt(j)).getItems().elementAt(0)).minX != parentId) {
                    continue;
                }
                // Before the group is removed, each of its items' minY values is used to remove
                // that item's own child group in turn, so whole subtrees go. Each call removes
                // only the first group that matches.
                for(int k = 0; k < ((ItemGroup)list.elementAt(j)).getItems().size(); k++) {
                    removeChain(((GameEvent)((ItemGroup)list.elementAt(j)).getItems().elementAt(k)).minY, list);
                }

                list.removeElementAt(j);
                return;
            }

            return;
        } else {
            return;
        }
    }

    public final GameEvent getSecondaryHead() {
        return secondaryHead;
    }

    public final GameEvent getTertiaryHead() {
        return tertiaryHead;
    }

    /**
     * Stays -1 until a bit is first cleared.
     */
    public final int getFlags() {
        return flags;
    }

    /**
     * Draws nothing.
     */
    public final void draw(GraphicsWrapper g) {
    }
}
