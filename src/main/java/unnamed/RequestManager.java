/*
 * Runs outgoing feed requests on one background thread. A single instance is built when the class
 * loads, and its constructor starts both the worker thread and a Session. submitRequest numbers
 * each request, wraps it in an HttpPostTask in state 2 and appends it to the queue. The worker
 * hands the head task to the TaskQueue dispatcher, removes it, and waits on this object's monitor
 * when the queue is empty. cancelRequest records ids that shouldDeliver later consults, so replies
 * for cancelled requests can be dropped.
 */
package unnamed;

import java.util.Vector;

public final class RequestManager implements Runnable {
	/*
	 * Singleton Pattern
	 */
	private static RequestManager instance;
	
	static {
		instance = new RequestManager();
	}
	
	public static RequestManager getInstance() {
		return instance;
	}
	
	private boolean stopped;
	private Vector queue;
	private Vector cancelledIds;
	private Vector unusedQueueA;
	private Vector unusedQueueB;
	
	private TaskQueue dispatcher;
	private Thread worker;
	private TaskScheduler tracker;
	private Session session;
	
	/**
	 * Pre-incremented before use, so the first id handed out is 1.
	 */
	private int requestCounter;
	
	public final TaskScheduler getTracker() {
		return this.tracker;
	}
	
	private RequestManager() {
		this.stopped = false;
		this.queue = new Vector();
		this.cancelledIds = new Vector();
		this.unusedQueueA = new Vector();
		this.unusedQueueB = new Vector();
		
		this.dispatcher = new TaskQueue();
		this.tracker = new TaskScheduler();
		this.session = new Session("gypsii");
		this.requestCounter = 0;
		this.worker = new Thread(this);
		this.worker.start();	
		this.session.start();	
	}
		
	public final void run() {
		while (true) {
			if (this.queue.size() != 0) {
				HttpTask task = null;
				if (this.queue.size() > 0) {
					task = (HttpTask)this.queue.elementAt(0);
					// States 1 to 4 are dispatched alike; a task in any other state is removed
					// without dispatch.
					switch (task.getState()) {
						case 1:
							this.dispatcher.dispatch(task);
							break;
						case 2:
							this.dispatcher.dispatch(task);
							break;
						case 3:
							this.dispatcher.dispatch(task);
							break;
						case 4:
							this.dispatcher.dispatch(task);
							break;
					}
				}
				
				synchronized (this) {
					if (this.queue.size() > 0) {
						// Removes by identity rather than by position, so tasks enqueued during
						// dispatch stay queued.
						this.queue.removeElement(task);
					}
				}
			} else {
				try {
					synchronized (this) {
						// Rechecking under the lock means a task added by enqueue between the
						// outer check and this point is not missed; enqueue's notify wakes this
						// wait.
						if (this.queue.size() == 0) {
							wait();
						}
					}
				} catch (InterruptedException ie) {
					System.out.println("error in  -run");
				}
			}
		}
	}
	
	private synchronized void enqueue(HttpTask task) {
		this.queue.addElement(task);
		notify();
	}
	
	/**
	 * Removes only the first queued task whose request id matches, and returns false when none does.
	 */
	private synchronized boolean removeQueued(int requestId) {
		HttpTask task;
		for (int i=0;i<this.queue.size();i++) {
			task = (HttpTask)this.queue.elementAt(i);
			if (task.getRequestId() == requestId) {
				this.queue.removeElementAt(i);
				return true;
			}
		}
		
		return false;
	}
	
	public final int submitRequest(String url, String body, String resultKey, boolean running, FeedCallback callback) {
		this.requestCounter++;
	
		HttpPostTask task = new HttpPostTask(url, body, resultKey, running, this, this.requestCounter, callback);
		task.setState(2);
		enqueue(task);
		Constants.lastRequestId = this.requestCounter;
		return this.requestCounter;
	}
	
	public final synchronized boolean cancelRequest(int requestId) {
		this.cancelledIds.addElement(new StringBuffer().append(requestId).toString());
		
		// Short-circuit order: queue first, then dispatcher, then tracker. The id stays recorded
		// even when all three return false.
		return (removeQueued(requestId)
			   || this.dispatcher.contains(requestId)
			   || this.tracker.cancelItem(requestId));
	}
	
	/**
	 * Returns false, and forgets the id, only when cancelRequest recorded it. Once more than 50 ids
	 * are kept, the whole list is cleared.
	 */
	public final synchronized boolean shouldDeliver(int requestId) {
		if (this.cancelledIds.size() > 0) {
			for (int i = 0; i < this.cancelledIds.size(); i++) {
				// Ids are stored as decimal strings, so the lookup compares against requestId
				// converted the same way, for example 7 as "7".
				if (this.cancelledIds.elementAt(i).equals(new StringBuffer().append(requestId).toString())) {
				    this.cancelledIds.removeElementAt(i);
					return false;
				}
			}
		}
		
		if (this.cancelledIds.size() > 50) {
			this.cancelledIds.removeAllElements();
		}

		return true;
	}
}
