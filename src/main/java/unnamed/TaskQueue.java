package unnamed;

import java.util.Vector;

/**
 * Runs dispatched tasks on one TaskWorker thread, in arrival order, so a chain of feed requests
 * stays in order. Also holds two small text helpers.
 */
public final class TaskQueue {
    private Object lock = new Object();
    private Vector queue = new Vector();

    public TaskQueue() {
        new TaskWorker(this).start();
    }

    static Object getLock(TaskQueue owner) {
        return owner.lock;
    }

    static Vector getQueue(TaskQueue owner) {
        return owner.queue;
    }

    /**
     * Queues the task and wakes the worker.
     */
    public final void dispatch(HttpTask task) {
        synchronized (lock) {
            queue.addElement(task);
            lock.notify();
        }
    }

    /**
     * True while the task with this request id waits in the queue; a task the worker has taken is no
     * longer here.
     */
    public final boolean contains(int requestId) {
        synchronized (lock) {
            for (int i = 0; i < queue.size(); i++) {
                if (((HttpTask) queue.elementAt(i)).getRequestId() == requestId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Zero-padded "HH:MM", e.g. 9 and 5 give "09:05".
     */
    public static String formatTime(int hour24, int minute) {
        return (hour24 < 10 ? "0" : "") + hour24 + ":" + (minute < 10 ? "0" : "") + minute;
    }

    /**
     * Turns a name into a file-name part by replacing each space with '_'.
     */
    public static String normalize(String name) {
        return name.replace(' ', '_');
    }
}
