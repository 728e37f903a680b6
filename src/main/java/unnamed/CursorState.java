package unnamed;

/**
 * Cursor state values returned by BaseWidget.getCursorState.
 */
public final class CursorState {
    /**
     * Returned while the widget's cursor is active.
     */
    public static final int ACTIVE = 1;
}
