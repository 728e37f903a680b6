package unnamed;

/**
 * Shared values. lastRequestId is the id of the last feed request RequestManager queued.
 */
public final class Constants {
    public static int lastRequestId;
}
