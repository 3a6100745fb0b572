package unnamed;

import javax.microedition.lcdui.Display;

import engine.ui.core.Panel;
import lib.gui.core.DisplayCanvas;
import lib.ui.base.Screen;

/**
 * A screen driven by the Ticker: it is told of each idle tick, and the application leaves it once
 * it is visible and finished.
 */
public abstract class BaseScreen extends Screen implements Runnable
{
	static long startTime;
	static long tickCount;
	/**
	 * Chunks in the document being laid out.
	 */
	static int progressTotal;

	protected MainMidlet app;

	public BaseScreen(Panel root)
	{
		super(root);
	}

	static long getTicks()
	{
		return tickCount;
	}

	/**
	 * Ticks per second since startTime.
	 */
	static double getTickRate()
	{
		long elapsed = System.currentTimeMillis() - startTime;
		return elapsed <= 0 ? 0 : tickCount * 1000.0 / elapsed;
	}

	static long getFrames()
	{
		return DisplayCanvas.getFrames();
	}

	/**
	 * A new document of total chunks is being laid out.
	 */
	static void setProgress(int total)
	{
		progressTotal = total;
	}

	/**
	 * Runs r later on the interface thread.
	 */
	protected final void post(Runnable r)
	{
		Display.getDisplay(app).callSerially(r);
	}

	public abstract boolean isFinished();

	public abstract void onIdle();
}
