/*
 * Checks WorkerThread with a task that counts each start and then blocks on a gate: each signal
 * wakes one run, signals sent during a run are kept, and stop ends the thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WorkerThreadTest
{
	final Semaphore runs = new Semaphore(0);
	final Semaphore gate = new Semaphore(0);
	volatile Thread runner;

	/**
	 * A worker whose task records its thread, counts a run and waits at the gate.
	 */
	WorkerThread worker()
	{
		WorkerThread worker = new WorkerThread();
		worker.setTask(() -> {
			runner = Thread.currentThread();
			runs.release();
			gate.acquireUninterruptibly();
		});
		return worker;
	}

	void assertRuns(int count) throws Exception
	{
		// Waits for count runs, then 200 ms more to confirm that no extra run started.
		assertTrue(runs.tryAcquire(count, 5, TimeUnit.SECONDS));
		Thread.sleep(200);
		assertEquals(0, runs.availablePermits());
	}

	@Test
	public void firstSignalStartsTheTaskAndEachLaterSignalRunsItOnceMore() throws Exception
	{
		WorkerThread worker = worker();
		// 100 gate permits let the next runs pass without blocking.
		gate.release(100);
		worker.signal();
		assertRuns(1);
		worker.signal();
		assertRuns(1);
		// With no permits left, the next run blocks at the gate, so the two signals below arrive
		// while it is running.
		gate.drainPermits();
		worker.signal();
		assertTrue(runs.tryAcquire(5, TimeUnit.SECONDS));
		// two signals while the task runs are both kept
		worker.signal();
		worker.signal();
		gate.release(100);
		assertRuns(2);
		worker.stop();
	}

	@Test
	public void stopEndsTheLoopAndALaterSignalStartsANewThread() throws Exception
	{
		WorkerThread worker = worker();
		gate.release(100);
		worker.signal();
		assertRuns(1);
		Thread first = runner;
		worker.stop();
		first.join(5000);
		assertFalse(first.isAlive());
		worker.signal();
		assertRuns(1);
		assertNotSame(first, runner);
		worker.stop();
	}

	@Test
	public void startAfterAStopWhileWaitingRunsTheTaskOnceAndWaits() throws Exception
	{
		WorkerThread worker = worker();
		gate.release(100);
		// startWorker(0) runs the task once and then waits; after a stop, a new start does the
		// same again.
		worker.startWorker(0);
		assertRuns(1);
		Thread first = runner;
		worker.stop();
		first.join(5000);
		worker.startWorker(0);
		assertRuns(1);
		worker.stop();
	}
}
