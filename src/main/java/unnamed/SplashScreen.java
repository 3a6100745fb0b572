/*
 * Shows the centered spinner and keeps reposting itself until about two seconds have passed, then
 * repaints and shows the screen.
 */
package unnamed;

import lib.ui.base.Spinner;

public final class SplashScreen extends BaseScreen
{
	public SplashScreen(MainMidlet app)
	{
		super(MainMidlet.getRootPanel());
		setVisible(false);
		
		this.app = app;
		
	}

	@Override
	public final boolean isFinished()
	{
		return true;
	}

	@Override
	public final void onStart()
	{
		BaseScreen.startTime = System.currentTimeMillis();
		BaseScreen.tickCount = 0;
		Ticker.getInstance().restart();

		Spinner g = app.getSpinner();
		g.setParent(this);
		g.setBounds((width - g.getWidth())/2, (height - g.getHeight())/2,
				g.getWidth(), g.getHeight());
		g.setVisible(true);
		repaint();
		post(this);
	}

	@Override
	public final void onIdle()
	{
	}

	@Override
	public final void run()
	{
		long ticks = BaseScreen.getTicks();
		double tickRate = BaseScreen.getTickRate();
		long frames = BaseScreen.getFrames();

		// While any timing value is still zero, wall-clock time since onStart decides the
		// two-second wait instead.
		if (ticks == 0 || frames == 0 || tickRate == 0)
		{
			if (System.currentTimeMillis()-BaseScreen.startTime < 2000)
			{
				post(this);
				return;
			}
			else
			{
				repaint();
	       		app.getSpinner().repaint();
	       		setVisible(true);
	       		return;
			}
		}
		
		// Elapsed milliseconds are computed from ticks; e.g. 50 ticks at a rate of 20 give 2500
		// ms, enough to show the screen.
		double elapsed = 1000.0 * ticks / tickRate;
		if (elapsed >= 2000)
		{
			repaint();
       		app.getSpinner().repaint();
       		setVisible(true);
       		return;
		}
		post(this);
	}
}
