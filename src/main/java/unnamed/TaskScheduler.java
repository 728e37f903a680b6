/*
 * Keeps a list of HTTP tasks, unique by request id, and a background thread started by the
 * constructor. Once a second that thread cancels running tasks past their timeout, then drops
 * every cancelled task from the list.
 */
package unnamed;

public final
class TaskScheduler
  implements Runnable
{
  private java.util.Vector items = new java.util.Vector(1);
  
  public TaskScheduler()
  {
    java.lang.Thread thr = new java.lang.Thread(this);
    thr.start();
  }

  /**
   * At most one task per request id; adding another with the same id is silently ignored.
   */
  public final synchronized
  void addItem(HttpTask ti)
  {
    for (int i = 0, n = items.size(); i < n; ++i) 
      if (((HttpTask)items.elementAt(i)).getRequestId() == ti.getRequestId()) return;
    
    items.addElement(ti);
  }

  /**
   * Only marks the task cancelled. It leaves the list on the next sweep in run, and until then
   * addItem still rejects a new task with the same id.
   */
  public final synchronized boolean cancelItem(int requestId)
  {
    for (int i = 0, n = items.size(); i < n; ++i) {      
      HttpTask ti = (HttpTask)items.elementAt(i);
      if (ti.getRequestId() == requestId) {
        ti.cancel();
        return true;
      }
    }
    
    return false;
  }

  public final void run()
  {
    do {
      for (int i = 0, n = items.size(); i < n; ++i) {      
        HttpTask task = (HttpTask)items.elementAt(i);
        if (task.isRunning()) {
          if (java.lang.System.currentTimeMillis() - task.getStartTime() > task.getTimeout()) {
            task.cancel();
          }
        }
      }
      
      for (int i = 0; i < items.size(); ++i) {
        HttpTask ti = (HttpTask)items.elementAt(i);
        if (ti.isCancelled()) {
          synchronized (this) {
            // The i-- makes the loop recheck the slot that the following task shifts into. With
            // cancelled tasks at 0 and 1, both are removed.
            items.removeElementAt(i--);
          }
        }
      }
      
      try {
        java.lang.Thread.sleep(1000);
      }
      catch (java.lang.InterruptedException ex) {
        ex.printStackTrace();
      }
    }
    while (true);
  }
}
