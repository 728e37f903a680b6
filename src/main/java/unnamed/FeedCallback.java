package unnamed;

/**
 * Receives a feed reply. key is the result key given to FeedLoader.fetchFeed; result is the first
 * "parameters" element (a DataPacket), null on a handled failure, or the Throwable thrown while
 * posting.
 */
public interface FeedCallback {
    void onDataLoaded(String key, Object result);
}
