/*
 * A worker thread that takes jobs in order from the front of its owner's queue and waits on the
 * owner's lock while the queue is empty. Each job runs outside the lock, so other threads can
 * enqueue jobs meanwhile.
 */
package unnamed;

final
class TaskWorker extends Thread
{
    private TaskQueue   owner;

    TaskWorker(TaskQueue owner)
    {
        super();
        this.owner = owner;
    }

    public final void run()
    {
        try
        {
            while (true)
            {
                Runnable job = null;
                boolean  ok  = false;

                synchronized( TaskQueue.getLock(this.owner) )
                {
                    // The queue is rechecked after every wake-up, so a wake-up that finds it still
                    // empty just waits again. Interrupts are ignored and the wait resumes.
                    while ( job == null )
                        if ( TaskQueue.getQueue(this.owner).size() > 0 )
                        {
                            job = (Runnable)TaskQueue.getQueue(this.owner).firstElement();
                            TaskQueue.getQueue(this.owner).removeElementAt( 0 );
                        }
                        else
                            try
                            {
                                TaskQueue.getLock(this.owner).wait();
                            }
                            catch (java.lang.InterruptedException e)
                            {

                            }

                }

                try
                {
                    job.run();
                    ok = true;
                }
                catch (java.lang.Throwable exception)
                {
                    exception.printStackTrace();
                }
                finally
                {
                    // A job that throws starts a new worker on the same owner, which takes over
                    // from this one.
                    if (!ok) new TaskWorker(this.owner).start();
                }
                // Once it has handed off to the replacement worker started above, this worker
                // exits, so the owner keeps the same number of workers.
                if (!ok) return;
            }


        }
        catch (Throwable exception)
        {
            exception.printStackTrace();
        }
    }
}
