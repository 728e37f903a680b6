package unnamed;

/**
 * Keeps the latest calendar entries and countdown. add takes either kind; anything else,
 * null included, is ignored, so a reply without a list keeps the old entries.
 */
public final class Lists {
    private TrackCountry[] entries;
    private RaceCountDown countdown;

    public final void add(Object value) {
        if (value instanceof TrackCountry[]) {
            this.entries = (TrackCountry[]) value;
        } else if (value instanceof RaceCountDown) {
            this.countdown = (RaceCountDown) value;
        }
    }

    public final TrackCountry[] getEntries() {
        return this.entries;
    }

    public final RaceCountDown getCountdown() {
        return this.countdown;
    }
}
