package unnamed;

/**
 * Each static slot holds at most one item. Setting a new one before dispatch replaces the earlier
 * one unseen.
 */
public final class EventQueue {
    private static GameEvent pendingMessage = null;
    private static BaseWidget pendingScreen = null;
    private static BaseWidget lastScreen = null;
    private Screen owner;

    public EventQueue(Screen screen) {
        this.owner = screen;
    }

    public static void setPendingMessage(GameEvent event) {
        pendingMessage = event;
    }

    public static void setPendingScreen(BaseWidget widget) {
        pendingScreen = widget;
        lastScreen = widget;
    }

    public final void dispatchPending() {
        try {
            if (pendingMessage != null) {
                int i2 = pendingMessage.eventCode;
                // When no handler accepts the event, 1003 exits the app, and 1001 and 1009 go back
                // one page.
                boolean handled = (pendingMessage.owner == null || !pendingMessage.owner.handleNetworkEvent(pendingMessage)) ? false : true;
                if (!handled) {
                    if (i2 == 1003) {
                        GameEngine.exit();
                    } else if (i2 == 1001 || i2 == 1009) {
                        this.owner.navigator.goBack();
                    }
                }
                // Cleared after handling so each event runs once.
                pendingMessage = null;
            }
            if (pendingScreen != null) {
                int i3 = pendingScreen.eventCode;
                boolean handled2 = pendingScreen.owner != null ? pendingScreen.owner.handleMenuEvent(pendingScreen) : false;
                if (!handled2 && (i3 == 1001 || i3 == 1009)) {
                    this.owner.navigator.goBack();
                }
                pendingScreen = null;
            }
        } catch (Exception e) {
            pendingMessage = null;
            pendingScreen = null;
            Screen.showMessage(e.toString(), AssetLoader.load("Icon.png"), 0);
            e.printStackTrace();
        }
    }
}
