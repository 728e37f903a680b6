package unnamed;

/**
 * The active session slot. Screen clears it whenever the form changes; nothing sets it.
 */
public final class SessionSlot {
    public static Object activeSession;
}
