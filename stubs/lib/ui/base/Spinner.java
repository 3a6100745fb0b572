// Replacement for the toolkit's lib.ui.base.Spinner: a busy indicator that turns while it is shown.
package lib.ui.base;

import java.util.Timer;
import java.util.TimerTask;

import lib.gui.core.Component;

public final class Spinner extends Component
{
	private static final int STEPS = 8;
	private int step;
	private Timer timer;

	public Spinner(Component parent, int size)
	{
		super(parent, 0, 0, size, size);
		visible = false;
		foreground = 0x0000FF;
	}

	public synchronized void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (visible && timer == null)
		{
			timer = new Timer();
			timer.schedule(new TimerTask()
			{
				public void run()
				{
					step = (step + 1) % STEPS;
					if (isShown())
						repaint();
				}
			}, 125, 125);
		}
		else if (!visible && timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	public void reset()
	{
		step = 0;
	}

	public boolean paintFrame()
	{
		int dot = width / 4;
		for (int i = 0; i < STEPS; i++)
		{
			double a = 2 * Math.PI * i / STEPS;
			int cx = (int)((width - dot) / 2 * (1 + Math.cos(a)));
			int cy = (int)((height - dot) / 2 * (1 + Math.sin(a)));
			graphics.setColor(i == step ? foreground : 0xCCCCCC);
			graphics.fillArc(cx, cy, dot, dot, 0, 360);
		}
		return false;
	}
}
