/*
 * Drives the application's clock: one shared Timer fires every PERIOD ms on its own thread and
 * bumps BaseScreen.tickCount there, then queues this object with callSerially so that run calls
 * the midlet's tick on the interface thread.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 * The application's clock: advances BaseScreen.tickCount and has the application handle each tick
 * on the interface thread.
 */
final class Ticker implements Runnable
{
	/**
	 * Milliseconds before the first tick and between ticks: 40 ms gives 25 ticks a second.
	 */
	static final int PERIOD = 40;

	private static Ticker instance;
	private Timer timer;

	static synchronized Ticker getInstance()
	{
		if (instance == null)
			instance = new Ticker();
		return instance;
	}

	synchronized void restart()
	{
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				BaseScreen.tickCount++;
				MainMidlet midlet = MainMidlet.getMidlet();
				// With no midlet yet, the tick is still counted but nothing is queued.
				if (midlet != null)
					Display.getDisplay(midlet).callSerially(Ticker.this);
			}
		}, PERIOD, PERIOD);
	}

	synchronized void stop()
	{
		if (timer != null)
			timer.cancel();
		timer = null;
	}

	public void run()
	{
		MainMidlet.getMidlet().tick();
	}
}
