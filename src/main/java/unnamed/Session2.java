package unnamed;

/**
 * The active session slot. Screen clears it whenever the form changes; nothing sets it.
 */
public final class Session2 {
    public static Object activeSession;
}
