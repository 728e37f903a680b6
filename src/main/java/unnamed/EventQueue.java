/*
 * Holds at most one pending event and one pending widget in static slots and delivers them on the
 * next dispatchPending call, which Screen.update makes every frame once the splash has ended. Each
 * item is offered to its owner first. If there is no owner or the owner returns false, code 1003
 * exits the engine and codes 1001 or 1009 navigate back. A second set before dispatch overwrites
 * the first, and both slots are emptied after dispatch or on any exception.
 */
package unnamed;

public final class EventQueue {
    private static GameEvent pendingEvent = null;
    private static BaseWidget pendingWidget = null;
    private static BaseWidget lastWidget = null;
    private Screen screen;

    public EventQueue(Screen screen) {
        this.screen = screen;
    }

    public static void setPendingEvent(GameEvent event) {
        pendingEvent = event;
    }

    public static void setPendingWidget(BaseWidget widget) {
        pendingWidget = widget;
        lastWidget = widget;
    }

    public final void dispatchPending() {
        try {
            if (pendingEvent != null) {
                int eventCode = pendingEvent.eventCode;
                // handled is true only when an owner exists and its handleNetworkEvent returns
                // true.
                boolean handled = (pendingEvent.owner == null || !pendingEvent.owner.handleNetworkEvent(pendingEvent)) ? false : true;
                if (!handled) {
                    if (eventCode == 1003) {
                        GameEngine.exit();
                    } else if (eventCode == 1001 || eventCode == 1009) {
                        this.screen.navigator.goBack();
                    }
                }
                // The slot is cleared after handling, so each queued event runs at most once.
                pendingEvent = null;
            }
            // The widget slot is handled after the event slot in the same call, so both can fire
            // in one frame.
            if (pendingWidget != null) {
                int eventCode = pendingWidget.eventCode;
                boolean handled = pendingWidget.owner != null ? pendingWidget.owner.handleMenuEvent(pendingWidget) : false;
                if (!handled && (eventCode == 1001 || eventCode == 1009)) {
                    this.screen.navigator.goBack();
                }
                pendingWidget = null;
            }
        } catch (Exception e) {
            pendingEvent = null;
            pendingWidget = null;
            Screen.showMessage(e.toString(), AssetLoader.load("Icon.png"), 0);
            e.printStackTrace();
        }
    }
}
