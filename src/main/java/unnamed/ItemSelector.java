package unnamed;

import java.util.Vector;

/**
 * Sorts events into three lists of path-tagged groups by kind: 0–2 and above 100 go to primary,
 * 6–8 to secondary, 9–11 to tertiary. It also keeps the current head event for each list. The flag
 * bits 1, 2 and 0x20 match the list codes 1, 2 and 32.
 */
public final class ItemSelector {

    private int flags;
    private Vector primaryItems;
    private Vector secondaryItems;
    private Vector tertiaryItems;
    private GameEvent startItem;
    private GameEvent endItem;
    private GameEvent extraItem;
    private BaseWidget owner;

    public ItemSelector() {
        // -1 sets every flag bit. A null owner skips all owner checks below.
        flags = -1;
        primaryItems = null;
        secondaryItems = null;
        tertiaryItems = null;
        startItem = null;
        endItem = null;
        extraItem = null;
        owner = null;
    }

    public ItemSelector(BaseWidget basewidget) {
        flags = -1;
        primaryItems = null;
        secondaryItems = null;
        tertiaryItems = null;
        startItem = null;
        endItem = null;
        extraItem = null;
        owner = null;
        owner = basewidget;
    }

    /**
     * Codes 1 and -1 both go to the primary list; any other code is dropped without notice.
     */
    private void addToList(ItemGroup itemgroup, int i) {
        if(i == 1) {
            if(primaryItems == null) {
                primaryItems = new Vector();
            }
            primaryItems.addElement(itemgroup);
        } else if(i == 2) {
            if(secondaryItems == null) {
                secondaryItems = new Vector();
            }
            secondaryItems.addElement(itemgroup);
        } else if(i == 32) {
            if(tertiaryItems == null) {
                tertiaryItems = new Vector();
            }
            tertiaryItems.addElement(itemgroup);
        } else if(i == -1) {
            if(primaryItems == null) {
                primaryItems = new Vector();
            }
            primaryItems.addElement(itemgroup);
        }
    }

    /**
     * Code 32 falls back to the primary list while the tertiary list is null, and unknown codes
     * return the primary list.
     */
    public final Vector getList(int i) {
        if(i == 1) {
            return primaryItems;
        }
        if(i == 2) {
            return secondaryItems;
        }
        if(i == 32) {
            return tertiaryItems == null ? primaryItems : tertiaryItems;
        } else {
            return primaryItems;
        }
    }

    public final boolean addItem(GameEvent gameevent) {
        // A null event is accepted as a no-op.
        if(gameevent == null) {
            return true;
        }
        // An event is rejected when both it and the owner carry non-negative flags that differ.
        if(owner != null && owner.flags >= 0 && gameevent.flags >= 0 && owner.flags != gameevent.flags) {
            return false;
        }
        // This path is taken when the event's kind range still has an empty list. Kinds 3–5 and
        // 12–100 never take it.
        if(gameevent.getKind() >= 0 && gameevent.getKind() <= 2 && (primaryItems == null || primaryItems.size() == 0) || gameevent.getKind() >= 6 && gameevent.getKind() <= 8 && (secondaryItems == null || secondaryItems.size() == 0) || gameevent.getKind() > 100 && (primaryItems == null || primaryItems.size() == 0) || gameevent.getKind() >= 9 && gameevent.getKind() <= 11 && (tertiaryItems == null || tertiaryItems.size() == 0)) {
            // An event whose minX differs from the owner's minY is accepted here only in zones
            // 8192 or 0x6000, and never with kind 0, 3 or 6.
            if(owner != null && owner.minY != gameevent.minX) {
                if(gameevent.zone != 8192 && gameevent.zone != 0x6000) {
                    return false;
                }
                if(gameevent.getKind() == 0 || gameevent.getKind() == 3 || gameevent.getKind() == 6) {
                    return false;
                }
            }
            if(gameevent.zone == 8192 || gameevent.zone == 0x6000) {
                if(gameevent.getKind() >= 0 && gameevent.getKind() <= 2) {
                    // The first event of a range must be the head kind (0, 6 or 9). It is stored
                    // as the head and not placed in any list; anything else is rejected.
                    if(startItem == null) {
                        if(owner != null && owner.minY == gameevent.minX && gameevent.getKind() == 0 || owner == null && gameevent.getKind() == 0) {
                            startItem = gameevent;
                            return true;
                        }
                        return false;
                    }
                    // A new head from the owner replaces the old one. If its text is blank, the
                    // head is simply cleared.
                    if(owner != null && owner.minY == gameevent.minX && gameevent.getKind() == 0) {
                        startItem = null;
                        if(gameevent.text == null || gameevent.text.trim().length() == 0) {
                            return true;
                        }
                        startItem = gameevent;
                        return true;
                    }
                    // An owner event is re-parented under the head by taking the head's minY as
                    // its minX. The XOR only runs when the bit is set, so it always clears the
                    // bit.
                    if(owner != null && owner.minY == gameevent.minX) {
                        gameevent.minX = startItem.minY;
                        if((flags & 1) != 0) {
                            flags ^= 1;
                        }
                    } else if(gameevent.minX == startItem.minY && (flags & 1) != 0) {
                        flags ^= 1;
                    }
                } else if(gameevent.getKind() >= 6 && gameevent.getKind() <= 8) {
                    if(endItem == null) {
                        if(owner != null && owner.minY == gameevent.minX && gameevent.getKind() == 6 || owner == null && gameevent.getKind() == 6) {
                            endItem = gameevent;
                            return true;
                        }
                        return false;
                    }
                    if(owner != null && owner.minY == gameevent.minX && gameevent.getKind() == 6) {
                        endItem = null;
                        if(gameevent.text == null || gameevent.text.trim().length() == 0) {
                            return true;
                        }
                        endItem = gameevent;
                        return true;
                    }
                    if(owner != null && owner.minY == gameevent.minX) {
                        gameevent.minX = endItem.minY;
                        if((flags & 2) != 0) {
                            flags ^= 2;
                        }
                    } else if(endItem.minY == gameevent.minX && (flags & 2) != 0) {
                        flags ^= 2;
                    }
                } else if(gameevent.getKind() >= 9 && gameevent.getKind() <= 11) {
                    if(extraItem == null) {
                        if(owner != null && owner.minY == gameevent.minX && gameevent.getKind() == 9 || owner == null && gameevent.getKind() == 9) {
                            extraItem = gameevent;
                            return true;
                        }
                        return false;
                    }
                    // Tertiary events must share the head's group.
                    if(gameevent.getGroup() != extraItem.getGroup()) {
                        return false;
                    }
                    if(owner != null && owner.minY == gameevent.minX && gameevent.getKind() == 9) {
                        extraItem = null;
                        if(gameevent.text == null || gameevent.text.trim().length() == 0) {
                            return true;
                        }
                        extraItem = gameevent;
                        return true;
                    }
                    if(owner != null && owner.minY == gameevent.minX) {
                        gameevent.minX = extraItem.minY;
                        if((flags & 0x20) != 0) {
                            flags ^= 0x20;
                        }
                    } else if(extraItem.minY == gameevent.minX && (flags & 0x20) != 0) {
                        flags ^= 0x20;
                    }
                }
            }
            // The root of a new chain has the path [0].
            ItemGroup itemgroup = new ItemGroup(1);
            itemgroup.addByte((byte)0);
            itemgroup.addItem(gameevent);
            if(gameevent.getKind() >= 6 && gameevent.getKind() <= 8) {
                addToList(itemgroup, 2);
            } else if(gameevent.getKind() >= 9 && gameevent.getKind() <= 11) {
                addToList(itemgroup, 32);
            } else {
                addToList(itemgroup, 1);
            }
            return true;
        }
        // With every list still null, only the branch above can accept an event.
        if(primaryItems != null || secondaryItems != null || tertiaryItems != null) {
            if(primaryItems != null && gameevent.getKind() == 0) {
                if(owner != null && owner.minY == gameevent.minX) {
                    if(startItem != null) {
                        if(primaryItems != null) {
label0:
                            do {
                                boolean flag = false;
                                // Removes each primary group that starts with kind 1 or 2, one per
                                // pass. The scan restarts after each removal because the indexes
                                // shift. The loop ends by setting bit 1.
                                for(int i = 0; i < primaryItems.size(); i++) {
                                    if(primaryItems.elementAt(i) != null && ((ItemGroup)primaryItems.elementAt(i)).getItems() != null && ((ItemGroup)primaryItems.elementAt(i)).getItems().size() > 0 && (((GameEvent)((ItemGroup)primaryItems.elementAt(i)).getItems().elementAt(0)).getKind() == 2 || ((GameEvent)((ItemGroup)primaryItems.elementAt(i)).getItems().elementAt(0)).getKind() == 1)) {
                                        primaryItems.removeElementAt(i);
                                        primaryItems.trimToSize();
                                        flag = true;
                                        break;
                                    }
                                }

                                if(flag) {
                                    continue;
                                }
                                if((flags & 1) == 0) {
                                    flags ^= 1;
                                }
                                break label0;
                            } while(true);
                        }
                        startItem = null;
                    }
                    if(gameevent.text == null || gameevent.text.trim().length() == 0) {
                        return true;
                    }
                    startItem = gameevent;
                    return true;
                }
                // Kind 0 from anyone but the owner is rejected once lists exist.
                return false;
            }
            if(secondaryItems != null && gameevent.getKind() == 6) {
                if(owner != null && owner.minY == gameevent.minX) {
                    if(endItem != null) {
                        if(secondaryItems != null) {
label1:
                            do {
                                boolean flag1 = false;
                                for(int j = 0; j < secondaryItems.size(); j++) {
                                    if(secondaryItems.elementAt(j) != null && ((ItemGroup)secondaryItems.elementAt(j)).getItems() != null && ((ItemGroup)secondaryItems.elementAt(j)).getItems().size() > 0 && (((GameEvent)((ItemGroup)secondaryItems.elementAt(j)).getItems().elementAt(0)).getKind() == 8 || ((GameEvent)((ItemGroup)secondaryItems.elementAt(j)).getItems().elementAt(0)).getKind() == 7)) {
                                        secondaryItems.removeElementAt(j);
                                        secondaryItems.trimToSize();
                                        flag1 = true;
                                        break;
                                    }
                                }

                                if(flag1) {
                                    continue;
                                }
                                if((flags & 2) == 0) {
                                    flags ^= 2;
                                }
                                break label1;
                            } while(true);
                        }
                        endItem = null;
                    }
                    if(gameevent.text == null || gameevent.text.trim().length() == 0) {
                        return true;
                    }
                    endItem = gameevent;
                    return true;
                }
                return false;
            }
            if(owner != null && owner.minY == gameevent.minX) {
                if(gameevent.getKind() == 2 || gameevent.getKind() == 1) {
                    if(startItem != null) {
                        gameevent.minX = startItem.minY;
                        if((flags & 1) != 0) {
                            flags ^= 1;
                        }
                    }
                } else if((gameevent.getKind() == 8 || gameevent.getKind() == 7) && endItem != null) {
                    gameevent.minX = endItem.minY;
                    if((flags & 2) != 0) {
                        flags ^= 2;
                    }
                }
            }
            // A tertiary event from another group than the head's is rejected.
            if(extraItem != null && gameevent.getKind() >= 9 && gameevent.getKind() <= 11 && gameevent.getGroup() != extraItem.getGroup()) {
                return false;
            }
            // with update=1 the event replaces the matching entry instead of being added
            boolean flag2 = false;
            String s = DriverRecord.extractParam((String) gameevent.data, "update");
            if(s != null && s.trim().compareTo("1") == 0) {
                flag2 = true;
            }
            for(int k = 0; k < 3; k++) {
                Vector vector;
                if(k == 0) {
                    vector = primaryItems;
                } else if(k == 1) {
                    vector = secondaryItems;
                } else {
                    vector = tertiaryItems;
                }
                if(vector == null) {
                    continue;
                }
                for(int l = 0; l < vector.size(); l++) {
                    if(vector.elementAt(l) == null) {
                        continue;
                    }
                    Vector vector1 = ((ItemGroup)vector.elementAt(l)).getItems();
                    if(vector1 == null) {
                        continue;
                    }
                    int j1 = vector1.size();
                    for(int k1 = 0; k1 < j1; k1++) {
                        GameEvent gameevent1 = (GameEvent)vector1.elementAt(k1);
                        if(flag2) {
                            // A replacement needs both minX and minY to match. Groups chained
                            // under the replaced event's minY are then dropped.
                            if(gameevent1.minX == gameevent.minX && gameevent1.minY == gameevent.minY) {
                                vector1.setElementAt(gameevent, k1);
                                removeChain(gameevent.minY, vector);
                                return true;
                            }
                        } else if(gameevent1.minX == gameevent.minX) {
                            if(gameevent.pressed) {
                                vector1.addElement(gameevent);
                                return true;
                            }
                            if(k1 >= j1 - 1 || gameevent1.pressed) {
                                if(k1 <= j1 - 1 && gameevent1.pressed) {
                                    vector1.insertElementAt(gameevent, k1);
                                } else {
                                    vector1.addElement(gameevent);
                                }
                                return true;
                            }
                        }
                    }

                }

                // No sibling was found, so the parent is the item whose minY equals the event's
                // minX. The new group copies the parent group's path and appends the parent's
                // index; for example, path [0] with the parent at index 2 gives [0, 2]. It lands
                // in the same list as the parent.
                for(int i1 = 0; i1 < vector.size(); i1++) {
                    if(vector.elementAt(i1) == null) {
                        continue;
                    }
                    Vector vector2 = ((ItemGroup)vector.elementAt(i1)).getItems();
                    if(vector2 == null) {
                        continue;
                    }
                    for(int l1 = 0; l1 < vector2.size(); l1++) {
                        if(((GameEvent)vector2.elementAt(l1)).minY == gameevent.minX) {
                            ItemGroup itemgroup1 = new ItemGroup(((ItemGroup)vector.elementAt(i1)).getCount() + 1);
                            for(int i2 = 0; i2 < ((ItemGroup)vector.elementAt(i1)).getCount(); i2++) {
                                itemgroup1.addByte(((ItemGroup)vector.elementAt(i1)).getBytes()[i2]);
                            }

                            itemgroup1.addByte((byte)l1);
                            itemgroup1.addItem(gameevent);
                            if(vector == tertiaryItems) {
                                addToList(itemgroup1, 32);
                            } else if(vector == secondaryItems) {
                                addToList(itemgroup1, 2);
                            } else {
                                addToList(itemgroup1, 1);
                            }
                            return true;
                        }
                    }

                }

            }

            // An event with no sibling and no parent in any list is rejected.
            return false;
        } else {
            return false;
        }
    }

    public final GameEvent getStartItem() {
        return startItem;
    }

    // removes the group whose first item belongs to the given id, together with its child groups
    private void removeChain(int i, Vector vector) {
        // Groups hanging off each item are removed first, by recursion on that item's minY. Only
        // the first matching group is removed.
        if(vector != null) {
            for(int j = 0; j < vector.size(); j++) {
                if(vector.elementAt(j) == null || ((ItemGroup)vector.elementAt(j)).getItems() == null || ((ItemGroup)vector.elementAt(j)).getItems().size() <= 0 || ((GameEvent)((ItemGroup)vector.elementAt(j)).getItems().elementAt(0)).minX != i) {
                    continue;
                }
                for(int k = 0; k < ((ItemGroup)vector.elementAt(j)).getItems().size(); k++) {
                    removeChain(((GameEvent)((ItemGroup)vector.elementAt(j)).getItems().elementAt(k)).minY, vector);
                }

                vector.removeElementAt(j);
                return;
            }

            return;
        } else {
            return;
        }
    }

    public final GameEvent getEndItem() {
        return endItem;
    }

    public final GameEvent getExtraItem() {
        return extraItem;
    }

    public final int getFlags() {
        return flags;
    }

    public final void draw(GraphicsWrapper g) {
    }
}
