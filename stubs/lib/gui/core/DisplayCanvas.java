// Bridge from the toolkit to the host: the MIDP Canvas that paints the component tree and routes keys.
package lib.gui.core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import lib.ui.base.InputHandler;

public final class DisplayCanvas extends Canvas
{
	private static DisplayCanvas current;
	private static long frames;

	private Component root;
	private Component shown;

	public DisplayCanvas()
	{
		setFullScreenMode(true);
		current = this;
	}

	public void setRoot(Component root)
	{
		this.root = root;
	}

	/**
	 * The screen that receives the keys.
	 */
	public void setShown(Component screen)
	{
		shown = screen;
		repaint();
	}

	public static void refresh()
	{
		if (current != null)
			current.repaint();
	}

	/**
	 * Frames painted since the start.
	 */
	public static long getFrames()
	{
		return frames;
	}

	protected void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (root != null)
			root.paint(g, 0, 0);
		frames++;
	}

	protected void keyPressed(int keyCode)
	{
		dispatch(keyCode, false);
	}

	protected void keyRepeated(int keyCode)
	{
		dispatch(keyCode, true);
	}

	/**
	 * An InputHandler screen gets the key first; what it leaves goes down the component tree,
	 * where the text view and the soft-key bar take theirs.
	 */
	private void dispatch(int keyCode, boolean repeated)
	{
		Component screen = shown;
		if (screen == null)
			return;
		int action = 0;
		try
		{
			action = getGameAction(keyCode);
		}
		catch (IllegalArgumentException e)
		{
		}
		if (screen instanceof InputHandler)
		{
			InputHandler h = (InputHandler)screen;
			if (!(repeated ? h.handleKeyRepeated(keyCode, action) : h.handleKey(keyCode, action)))
			{
				repaint();
				return;
			}
		}
		screen.processInput(keyCode, action);
		repaint();
	}
}
