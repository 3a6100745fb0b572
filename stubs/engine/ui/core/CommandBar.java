// Replacement for the toolkit's engine.ui.core.CommandBar: the soft-key bar at the bottom of a screen.
package engine.ui.core;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import engine.ui.commands.Command;
import engine.ui.commands.CommandListener;
import lib.gui.core.Component;

public final class CommandBar extends Component
{
	/**
	 * Key codes of the left and right soft keys.
	 */
	public static final int LEFT_SOFT_KEY = -6, RIGHT_SOFT_KEY = -7;

	private final int anchor;
	private final Vector commands = new Vector();
	private CommandListener listener;
	private byte mode;

	public CommandBar(Component parent, int anchor)
	{
		super(parent, 0, 0, parent.width, 0);
		this.anchor = anchor;
		place();
	}

	private void place()
	{
		int h = getBarHeight();
		setBounds(0, (anchor & Graphics.BOTTOM) != 0 ? parent.height - h : 0, parent.width, h);
	}

	public void setCommandListener(CommandListener listener)
	{
		this.listener = listener;
	}

	/**
	 * A negative mode shows the bar's own commands on the two soft keys; zero and above hide the bar.
	 */
	public void setMode(byte mode)
	{
		this.mode = mode;
	}

	public int getBarHeight()
	{
		return font.getHeight() + 4;
	}

	/**
	 * Re-anchors the bar to its parent with its current font and shows it.
	 */
	public void activate()
	{
		place();
		setVisible(mode < 0);
	}

	public void addCommand(Command command)
	{
		if (!commands.contains(command))
			commands.addElement(command);
		repaint();
	}

	public void removeCommand(Command command)
	{
		commands.removeElement(command);
		repaint();
	}

	/**
	 * Back commands sit on the right soft key, the others on the left one; the first bound wins.
	 */
	private Command commandAt(boolean right)
	{
		for (int i = 0; i < commands.size(); i++)
		{
			Command c = (Command)commands.elementAt(i);
			if (c.isBack() == right)
				return c;
		}
		return null;
	}

	public boolean paintFrame()
	{
		graphics.setColor(background);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(foreground);
		graphics.setFont(font);
		Command left = commandAt(false), right = commandAt(true);
		if (left != null)
			graphics.drawString(left.getLabel(), 2, 2);
		if (right != null)
			graphics.drawString(right.getLabel(), width - 2 - font.stringWidth(right.getLabel()), 2);
		return false;
	}

	public boolean processInput(int keyCode, int action)
	{
		if (keyCode != LEFT_SOFT_KEY && keyCode != RIGHT_SOFT_KEY)
			return true;
		Command c = commandAt(keyCode == RIGHT_SOFT_KEY);
		if (c == null || listener == null)
			return true;
		listener.handleCommand(c);
		return false;
	}
}
