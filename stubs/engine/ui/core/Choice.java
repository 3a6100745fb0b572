// Replacement for the toolkit's engine.ui.core.Choice: a framed "< item >" chooser stepped with left and right.
package engine.ui.core;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import lib.gui.core.Component;
import lib.ui.base.InputHandler;

public final class Choice extends Component implements InputHandler
{
	private static final String LEFT_ARROW = "<", RIGHT_ARROW = ">";

	/**
	 * Width of the frame in pixels.
	 */
	private final int border;
	private Vector items = new Vector();
	private int selected = -1;

	public Choice(Component parent, int x, int y, int width, int height, int border)
	{
		super(parent, x, y, width, height);
		this.border = border;
	}

	/**
	 * The items are strings; the first one is selected.
	 */
	public void setItems(Vector items)
	{
		this.items = items;
		selected = items.size() > 0 ? 0 : -1;
		repaint();
	}

	/**
	 * -1 when there are no items.
	 */
	public int getSelectedIndex()
	{
		return selected;
	}

	/**
	 * Left and right step through the items, wrapping at either end, and return false; other keys,
	 * and any key while there are no items, return true.
	 */
	public boolean handleKey(int keyCode, int action)
	{
		int n = items.size();
		if (n == 0 || (action != Canvas.LEFT && action != Canvas.RIGHT))
			return true;
		selected = (selected + (action == Canvas.RIGHT ? 1 : n - 1)) % n;
		repaint();
		return false;
	}

	public boolean handleKeyRepeated(int keyCode, int action)
	{
		return handleKey(keyCode, action);
	}

	public boolean paintFrame()
	{
		graphics.setColor(background);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(foreground);
		for (int i = 0; i < border; i++)
			graphics.drawRect(i, i, width - 1 - 2 * i, height - 1 - 2 * i);
		graphics.setFont(font);
		int textY = (height - font.getHeight()) / 2;
		int pad = border + 2;
		int arrowWidth = font.stringWidth(LEFT_ARROW);
		if (items.size() > 1)
		{
			graphics.drawString(LEFT_ARROW, pad, textY);
			graphics.drawString(RIGHT_ARROW, width - pad - font.stringWidth(RIGHT_ARROW), textY);
		}
		if (selected >= 0)
		{
			String text = fit((String)items.elementAt(selected), width - 2 * (pad + arrowWidth + 2));
			graphics.drawString(text, (width - font.stringWidth(text)) / 2, textY);
		}
		return false;
	}

	/**
	 * Shortens text with ".." until it fits the given width.
	 */
	private String fit(String text, int room)
	{
		if (font.stringWidth(text) <= room)
			return text;
		int end = text.length();
		while (end > 0 && font.stringWidth(text.substring(0, end) + "..") > room)
			end--;
		return text.substring(0, end) + "..";
	}
}
