/*
 * Base for a runnable HTTP request task that holds a request id, a feed callback, an integer state
 * and timing data, while subclasses supply run() and use the protected connection. cancel sets the
 * cancelled flag and closes any open connection. restart clears that flag, records the start time
 * and raises the timeout from its initial 30000 ms to 60000 ms. Only cancel and restart are
 * synchronized; the getters read fields without locking.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.HttpConnection;

public abstract class HttpTask implements Runnable {

    private boolean cancelled;
    private boolean running = true;
    private FeedCallback listener;
    private int requestId;
    private int state;
    private long startTime;
    /**
     * Stays at 30000 until the first restart call, and startTime stays 0 until then as well.
     */
    private long timeout = 30000L;
    protected HttpConnection connection;

    public HttpTask(int requestId, FeedCallback listener) {
        this.requestId = requestId;
        this.listener = listener;
    }

    public final boolean isRunning() {
        return running;
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getTimeout() {
        return timeout;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final FeedCallback getListener() {
        return listener;
    }

    public final int getRequestId() {
        return requestId;
    }

    public final int getState() {
        return state;
    }

    public final boolean isActive() {
        // Only state 1 counts as active; every other state code returns false.
        return (state == 1);
    }

    public final synchronized void cancel() {
        cancelled = true;
        try {
            if (connection == null) {
                // With no open connection, cancelling only sets the flag.
                return;
            }
            connection.close();
            // If close throws, this line is skipped and the connection field stays non-null.
            connection = null;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final synchronized void restart() {
        cancelled = false;
        startTime = System.currentTimeMillis();
        timeout = 60000L;
    }
}
