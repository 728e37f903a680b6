package unnamed;

/**
 * The root of the widget tree (Screen.rootWidget) and the host a PageSwitcher or a widget cursor
 * points at. Every F1 page is a Form, so the root stays an inert, empty container: it keeps the
 * bounds, flags and colours it is given and draws nothing. The statics are shared per frame.
 */
public final class GameState {
    /**
     * Written by Screen; nothing reads them.
     */
    public static int barHeight = 0;
    public static int barDelay = 0;
    /**
     * Height of a PageSwitcher tab strip.
     */
    public static int ITEM_HEIGHT = 0;
    /**
     * Set when something changed this frame; Screen clears it at the start of every frame.
     */
    public static boolean repaintRequested = false;

    /**
     * A null owner means the main game.
     */
    public GameState owner;
    public GameState parent;
    public Rect area = new Rect();
    public Rect clipArea = new Rect();
    public boolean active;
    public boolean layoutDirty;
    public boolean visible;
    public boolean enabled;
    public int flagBits;
    public int foreground = -1;
    public int background = -1;
    public int border = -1;

    public int key;
    public int groupKey;
    public int mode;
    public int headerOffset;
    public int pendingCount;
    public int[] pendingKeys;
    public boolean hasHeader;
    public boolean focusable;
    public boolean detached;
    public boolean allPending;

    public GameState(String title, Object icon, GameState owner, GameState parent) {
        this.owner = owner;
        this.parent = parent;
    }

    public final void setBounds(int x, int y, int width, int height) {
        area.set(x, y, width, height);
    }

    public final void setClip(int x, int y, int width, int height) {
        clipArea.set(x, y, width, height);
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setFlag(int flag, boolean on) {
        if (on) {
            flagBits |= flag;
        } else {
            flagBits &= ~flag;
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * -1 keeps the default colour.
     */
    public final void setColors(int foreground, int background, int border) {
        this.foreground = foreground;
        this.background = background;
        this.border = border;
    }

    /**
     * The root has no children to refresh.
     */
    public final void refresh() {
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Draws nothing: Screen has already drawn the background.
     */
    public final void paint(GraphicsWrapper graphics, int x, int y) {
    }

    public final int getPageId(int fallback) {
        return fallback;
    }

    public final boolean hasPage(int pageId) {
        return false;
    }

    public final void setItemFocus(int index, boolean focused) {
    }

    public final ItemSelector findSelector(int index, int zone) {
        return null;
    }

    /**
     * Makes the next added widget the only selected one.
     */
    public final void clear() {
    }

    public final void add(BaseWidget widget) {
    }

    /**
     * Queues a (group << 8) | flags key for the next PageSwitcher.invalidateLayout.
     */
    public final void queueKey(int key) {
        int[] keys = new int[pendingCount + 1];
        for (int i = 0; i < pendingCount; i++) {
            keys[i] = pendingKeys[i];
        }
        keys[pendingCount] = key;
        pendingKeys = keys;
        pendingCount++;
    }

    public final void selectKey(int key) {
    }

    public final void attach(GameState child) {
    }

    public final int getKeyIndex() {
        return -1;
    }

    public final void refreshSelection() {
    }

    public final void setSelectedWidget(BaseWidget widget) {
    }

    public final boolean setFocus(int index, boolean focused) {
        return false;
    }
}
