/*
 * Runs a task repeatedly on one background thread. The first signal or startWorker call creates
 * the thread, with startWorker giving it minimum priority. Each later call queues one more run,
 * and stop ends the loop.
 */
package unnamed;

public class WorkerThread implements Runnable
{
	private Runnable task;

	private Thread thread = null;
	private int signalCount;

	public final void run()
	{
		while (true)
		{
			doWork();

			if (isStopped())
				return;

			synchronized (this)
			{
				try
				{
					// Pending signals are consumed without waiting, so two signals during a run
					// cause two more runs.
					if (signalCount == 0)
						wait();

					signalCount--;
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
				}
			}

			if (isStopped())
				return;
		}
	}

	public final synchronized void startWorker(int timeoutMillis)
	{
		if (thread == null)
		{
			signalCount = 0;

			thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
		else
		{
			signalCount++;

			notifyAll();
		}
	}
	
	public final synchronized void signal()
	{
		if (thread == null)
		{
			signalCount = 0;
			
			thread = new Thread(this);
			thread.start();
		}
		else
		{
			signalCount++;
			notifyAll();
		}
	}

	public final synchronized void stop()
	{
		thread = null;
		notifyAll();
	}

	protected final boolean isStopped()
	{
		boolean result = false;

		synchronized (this)
		{
			// A thread that is no longer the current thread, after stop or a restart, sees itself
			// as stopped and leaves run.
			if (Thread.currentThread() != thread)
				result = true;
		}

		return result;
	}

	public final void setTask(Runnable b)
	{
		task = b;
	}

	protected void doWork()
	{
		if (task != null)
			task.run();
	}
}
