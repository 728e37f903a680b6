package unnamed;

/**
 * Stand-in for the sign-in session of the social platform the UI kit came from. It is a plain
 * stand-in: it keeps its name, and start() signs nobody in. No request carries session data.
 */
public final class Session {
    private String name;

    public Session(String name) {
        this.name = name;
    }

    public final void start() {
    }
}
