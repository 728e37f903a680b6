package unnamed;

// Holds the track info and the race schedule slots
public final class PageLayout {
    private TrackInfo layout;
    private RaceSchedule[] slots;

    public final TrackInfo getLayout() {
        return this.layout;
    }

    public final void setLayout(TrackInfo newLayout) {
        this.layout = newLayout;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show here.
     */
    public final RaceSchedule[] getSlots() {
        return this.slots;
    }

    public final void setSlots(RaceSchedule[] newSlots) {
        this.slots = newSlots;
    }
}
