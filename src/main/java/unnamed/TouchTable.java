/*
 * Draws a bottom bar of four equal-width columns filled with icons of registry menu events, and
 * turns a tap on a column into a queued event. Only items whose pageIndex equals the active index
 * take part, and they fill the columns in list order, one item per column. The active index is
 * pageIndex, which is 0, after exactly one loadItems call, and otherwise the current screen's
 * active index. The constructor sets the shared Screen.rowHeight before update, because update
 * sizes the touch bounds from it.
 */
package unnamed;

import java.util.Vector;

public final class TouchTable extends BaseWidget {

    private int itemWidth = 0;

    private Vector items = new Vector();

    /**
     * -1 means no column is pressed. paint draws the selectedIcon for the column equal to this
     * value.
     */
    private int selectedIndex = -1;

    /**
     * Counts loadItems calls; items accumulate across calls and are never cleared.
     */
    private int loadCount = 0;
    
    private int pageIndex = 0;
    
    private Rect barRect = new Rect();

    public TouchTable() {
        ValueBox iconBox = new ValueBox(AssetLoader.load("touch/gg"));
        // Sets the global row height to the icon height plus 6, so a 40-pixel icon gives 46.
        Screen.rowHeight = iconBox.getHeight() + 6;

        update();
    }

    public final void loadItems(BasePage page, int group, String groupName, int unused) {
        Vector newItems = MenuRegistry.getMenuGroup(groupName);
        for (int i = 0; i < newItems.size(); i++) {
            GameEvent menuItem = (GameEvent) newItems.elementAt(i);
            menuItem.group = group;
            menuItem.owner = page;
            // Items of kind 12, 0 or 6 are forced onto page 0; other items keep their own
            // pageIndex.
            if (menuItem.getKind() == 12 || menuItem.getKind() == 0 || menuItem.getKind() == 6) {
                menuItem.pageIndex = 0;
            }
            items.addElement(menuItem);
        }
        
        pageIndex = 0;
        loadCount++;
    }

    public final void release() {
        // Touches are ignored while the busy indicator is on.
        if (Screen.isLoading()) {
            return;
        }
        if (Screen.currentScreen == null || !Screen.touchEnabled || !Tracker.hasEvent(Tracker.POINTER, 0)) {
            return;
        }
        // A press inside the bar picks column ceil(lastX / itemWidth) - 1. With itemWidth 60, x
        // 90 and x 120 both give 1, and x 0 gives -1, which matches no item.
        if (Tracker.isInside(bounds)) {
            // column under the touch point
            selectedIndex = Tracker.lastX / itemWidth + ((Tracker.lastX % itemWidth == 0) ? 0 : 1) - 1;
            // A press that is not yet a tap returns with selectedIndex still set, so paint keeps
            // that column highlighted.
            if (Tracker.isTapped(bounds)) {
                int activeIndex;
                if (loadCount == 1) {
                    activeIndex = pageIndex;
                } else {
                    activeIndex = Screen.currentScreen.getActiveIndex();
                }
                int index = 0;
                // Only items on the active page are counted. With item pages [0, 1, 0], an active
                // index of 0 and column 1, the third item is queued.
                for (int i = 0; i < items.size(); i++) {
                    GameEvent item = (GameEvent) items.elementAt(i);
                    if (item.pageIndex == activeIndex) {
                        if (selectedIndex == index) {
                            EventQueue.setPendingEvent(item);
                            Tracker.consume();
                            break;
                        }
                        index++;
                    }
                }
                // Cleared after every tap, whether or not an item matched.
                selectedIndex = -1;
            } else {
                return;
            }
        } else {
            selectedIndex = -1;
            return;
        }
    }

    public final boolean isFocusable() {
        return false;
    }

    public final boolean isVisible() {
        return false;
    }

    public final void paint(GraphicsWrapper g, int scrollY, int scrollX) {
        if (Screen.currentScreen == null) {
            return;
        }
        // The bar starts one pixel below the top of the touch bounds: a black line, then a white
        // line, then the gradient.
        int tableY = Screen.screenHeight - Screen.rowHeight + 1;
        barRect.set(0, tableY, Screen.screenWidth, Screen.rowHeight);
        WidgetDrawer.drawClippedLine(g, barRect.x, barRect.y, barRect.x + barRect.width, barRect.y, 0, true, clipBounds);
        WidgetDrawer.drawClippedLine(g, barRect.x, barRect.y + 1, barRect.x + barRect.width, barRect.y + 1, 0xFFFFFF, true, clipBounds);
        
        barRect.y = barRect.y + 2;
        barRect.height = barRect.height - 2;
        
        // upper and lower half of the bar
        barRect.height = barRect.height >> 1;
        // The two drawBar calls swap the two color entries, so the lower half mirrors the upper
        // one.
        WidgetDrawer.drawBar(g, SharedTable.table[10][4], SharedTable.table[10][3], barRect, false, false, false, 0xFFFFFF, true, clipBounds);
        
        barRect.y = barRect.y + barRect.height;
        WidgetDrawer.drawBar(g, SharedTable.table[10][3], SharedTable.table[10][4], barRect, false, false, false, 0xFFFFFF, true, clipBounds);
        
        barRect.y = barRect.y - barRect.height;
        // The halving rounds odd heights down, so a 43-pixel gradient area comes back as 42.
        barRect.height = barRect.height * 2;
        barRect.width = itemWidth;
        
        int activeIndex;
        if (loadCount == 1) {
            activeIndex = pageIndex;
        } else {
            activeIndex = Screen.currentScreen.getActiveIndex();
        }
        int index = 0;
        // Exactly four columns are drawn, so matching items past the fourth are never shown. The
        // inner loop skips non-matching items and takes one matching item per column, leaving a
        // column empty when none remain.
        for (int column = 0; column < 4; column++) {
            if (column != 0) {
                // Each divider is a white line at x - 1 followed by a black line at x.
                WidgetDrawer.drawClippedLine(g, barRect.x - 1, barRect.y, barRect.x - 1, barRect.y + barRect.height, 0xFFFFFF, true, clipBounds);
                WidgetDrawer.drawClippedLine(g, barRect.x, barRect.y, barRect.x, barRect.y + barRect.height, 0, true, clipBounds);
            }
            while (index < items.size()) {
                GameEvent item = (GameEvent) items.elementAt(index);
                if (item.pageIndex == activeIndex) {
                    if (selectedIndex == column) {
                        if (item.selectedIcon != null) {
                            WidgetDrawer.drawIcon(g, AssetLoader.load("touch/" + item.selectedIcon), barRect, 36, true, false, 0, clipBounds);
                        }
                    } else if (item.icon != null) {
                        WidgetDrawer.drawIcon(g, AssetLoader.load("touch/" + item.icon), barRect, 36, true, false, 0, clipBounds);
                    }
                    index++;
                    break;
                } else {
                    index++;
                    continue;
                }
            }
            barRect.x = barRect.x + itemWidth;
        }
    }

    public final void update() {
        // Integer division: a 242-pixel screen gives columns of 60, leaving 2 pixels on the right
        // outside every column.
        itemWidth = Screen.screenWidth / 4;
        bounds = new Rect(0, Screen.screenHeight - Screen.rowHeight, Screen.screenWidth, Screen.rowHeight);
        clipBounds = new Rect(0, 0, Screen.screenWidth, Screen.screenHeight);
    }

}
