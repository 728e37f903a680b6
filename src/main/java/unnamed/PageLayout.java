/*
 * Plain holder for one race weekend: a TrackInfo and an array of RaceSchedule slots, both null
 * until their setters store the given references.
 */
package unnamed;

// Holds the track info and the race schedule slots
public final class PageLayout {
    private TrackInfo trackInfo;
    private RaceSchedule[] slots;

    public final TrackInfo getTrackInfo() {
        return this.trackInfo;
    }

    public final void setTrackInfo(TrackInfo newTrackInfo) {
        this.trackInfo = newTrackInfo;
    }

    public final RaceSchedule[] getSlots() {
        return this.slots;
    }

    public final void setSlots(RaceSchedule[] newSlots) {
        this.slots = newSlots;
    }
}
