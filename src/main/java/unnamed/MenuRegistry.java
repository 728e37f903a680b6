/*
 * Fills two static tables from built-in '&'-separated specs: menuItems maps a key to a GameEvent,
 * and menuGroups maps a group name to an ordered list of item keys. loadMenus must run before
 * getMenuGroup, which turns a group's keys into new GameEvent objects built from the stored items.
 * Both tables are shared across the application and rebuilt in place on each load.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class MenuRegistry {
    /**
     * Keyed by the first field of each menu spec; a repeated key overwrites the earlier item.
     */
    private static Hashtable menuItems = new Hashtable();
    /**
     * Values are Vectors of item keys with the group name already removed.
     */
    private static Hashtable menuGroups = new Hashtable();

    public static void loadMenus() {
        try {
            // Cleared before parsing so a reload does not keep stale keys.
            menuItems.clear();
            String[] menuSpecs = {
                    "login&|:menu_login&no&no&1000&0&2000&2013&6&0&0&",
                    "logout&|:menu_logout&no&no&1006&0&2000&2013&0&0&0&",
                    "select&|:menu_select&no&no&1010&0&2002&2013&6&0&0&",
                    "options&|:menu_options&no&no&2004&0&2002&2013&6&0&0&",
                    "search&|:menu_search&no&no&2000&0&2002&2013&6&0&0&",
                    "enter&|:menu_enter&no&no&1013&0&2002&2013&6&0&0&",
                    "back&|:menu_back&no&no&1001&0&2002&2013&6&0&0&",
                    "save&|:menu_save&no&no&2006&0&2002&2013&6&0&0&",
                    "download&|:menu_download&no&no&2002&0&2002&2013&6&0&0&",
                    "cancel&|:menu_cancel&no&no&1009&0&2002&2013&0&0&0&",
                    "setremind&|:menu_setremind&no&no&3004&0&2002&2013&6&0&0&",
                    "selectdv&|:menu_selectdv&no&no&3006&0&2002&2013&6&0&0&",
                    "yes&|:menu_yes&no&no&3011&0&2000&2013&6&0&0&",
                    "no&|:menu_no&no&no&3012&0&2000&2013&0&0&0",
                    "delete&|:menu_delete&no&no&3015&0&2000&2013&6&0&0&",
                    "selectrv&|:menu_select&no&no&3021&0&2000&2013&6&0&0",
                    "exit&|:menu_exit&no&no&1003&0&2002&2013&6&0&0&",
                    "texit&|:menu_exit&exit&exit2&1003&0&2002&2013&12&0&0&",
                    "tback&|:menu_back&back&back2&1001&0&0&4002&12&0&0&",
                    "tcalendar&|:menu_cancel&calendar&calendar2&2000&0&2000&2019&12&0&0&",
                    "tfresh&|:menu_save&refresh&refresh2&1015&0&2000&2020&12&0&0&",
                    "tstandings&|:menu_enter&standing&standing2&2006&0&2000&2021&12&0&0&"
            };
            // Each spec becomes a Vector of its fields; the loop reads field 0 as the key, field 1
            // as the label resource, fields 2 and 3 as strings and fields 4 to 10 as integers.
            Vector specs = Localizer.split(menuSpecs, "&");
            if (specs != null && specs.size() > 0) {
                for (int i = 0; i < specs.size(); i++) {
                    Vector spec = (Vector) specs.elementAt(i);
                    // The label has '##' replaced by '#' before translation; the null, the 0 and
                    // the 8192 arguments are the same for every item.
                    GameEvent item = new GameEvent(
                            (String) spec.elementAt(2),
                            (String) spec.elementAt(3),
                            Localizer.translate(Localizer.replace((String) spec.elementAt(1), "##", "#")),
                            DriverRecord.parseInt((String) spec.elementAt(4)),
                            DriverRecord.parseInt((String) spec.elementAt(5)),
                            null,
                            0,
                            DriverRecord.parseInt((String) spec.elementAt(6)),
                            DriverRecord.parseInt((String) spec.elementAt(7)),
                            8192,
                            DriverRecord.parseInt((String) spec.elementAt(8)),
                            DriverRecord.parseInt((String) spec.elementAt(9)),
                            DriverRecord.parseInt((String) spec.elementAt(10))
                    );
                    menuItems.put(spec.elementAt(0), item);
                }
            }
            // Cleared only after all items parse; an exception earlier leaves the previous groups
            // in place, because the catch below swallows it.
            menuGroups.clear();
            String[] groupSpecs = {
                    "touchexit&tcalendar&tstandings&tfresh&texit&",
                    "touchtable&tcalendar&tstandings&tfresh&tback&",
                    "login&logout&login&",
                    "select&logout&options&",
                    "search&back&search&",
                    "enter&back&enter&",
                    "save&back&save&",
                    "download&cancel&download&",
                    "setreminder&cancel&setremind&",
                    "selectdv&back&selectdv&",
                    "yesno&no&yes&",
                    "delete&back&delete&",
                    "selectrv&back&select&",
                    "back&back&",
                    "exit&exit&",
                    "f1&back&"
            };
            Vector groups = Localizer.split(groupSpecs, "&");
            if (groups != null && groups.size() > 0) {
                for (int i = 0; i < groups.size(); i++) {
                    Vector group = (Vector) groups.elementAt(i);
                    String groupName = (String) group.elementAt(0);
                    // Removing the name leaves just the item keys, so 'yesno&no&yes&' stores the
                    // keys no then yes under yesno.
                    group.removeElementAt(0);
                    menuGroups.put(groupName, group);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns null for an unknown group name; otherwise a new Vector with one newly constructed
     * GameEvent per listed key, in group order.
     */
    public static Vector getMenuGroup(String name) {
        Vector result = null;
        if (menuGroups != null) {
            Vector group = (Vector) menuGroups.get(name);
            if (group != null) {
                result = new Vector();
                for (int i = 0; i < group.size(); i++) {
                    String key = (String) group.elementAt(i);
                    // Each result is built from the registry's item, so the returned Vector never
                    // holds the registry's own instances; the null check only matters if menuItems
                    // is null.
                    GameEvent item = menuItems != null ? new GameEvent((GameEvent) menuItems.get(key)) : null;
                    if (item != null) {
                        result.addElement(item);
                    }
                }
            }
        }
        return result;
    }
}
