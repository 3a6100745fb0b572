package unnamed;

import javax.microedition.lcdui.Canvas;

import engine.ui.core.ListModel;
import lib.gui.core.Component;
import lib.ui.base.InputHandler;

/**
 * A vertical list of the model's items first..last, one row each, with the selected row drawn in
 * swapped colours and scrolled into view.
 */
final class ResultList extends Component implements InputHandler
{
	private ScreenKeyListener listener;
	private ListModel model;
	private int first;
	private int last;
	/**
	 * -1 while the range is empty.
	 */
	private int selected;
	/**
	 * Index of the topmost row drawn.
	 */
	private int top;
	private boolean frameVisible = true;

	ResultList(Component parent, int x, int y, int width, int height, ScreenKeyListener listener,
			int first, int last)
	{
		super(parent, x, y, width, height);
		this.listener = listener;
		setRange(first, last);
	}

	final void setFrameVisible(boolean visible)
	{
		frameVisible = visible;
	}

	final void setModel(ListModel model)
	{
		this.model = model;
	}

	/**
	 * The items first..last inclusive; last below first leaves the list empty. The selection is
	 * kept inside the range.
	 */
	final void setRange(int first, int last)
	{
		this.first = first;
		this.last = last;
		top = first;
		setSelectedIndex(selected);
	}

	final int getSelectedIndex()
	{
		return selected;
	}

	final void setSelectedIndex(int index)
	{
		if (last < first)
		{
			selected = -1;
		}
		else
		{
			selected = Math.max(first, Math.min(last, index));
		}
		repaint();
	}

	/**
	 * Up and down move the selection and tell the model, fire goes to the model's onBack; these
	 * return false. Other keys go to the listener, whose answer is returned.
	 */
	public final boolean handleKey(int keyCode, int action)
	{
		if (Canvas.UP == action || Canvas.DOWN == action)
		{
			int next = selected + (Canvas.UP == action ? -1 : 1);
			if (selected >= 0 && next >= first && next <= last)
			{
				selected = next;
				if (null != model)
				{
					model.onSelect(selected);
				}
				repaint();
			}
			return false;
		}
		if (Canvas.FIRE == action)
		{
			if (null != model)
			{
				model.onBack();
			}
			return false;
		}
		return listener.onKey(keyCode);
	}

	public final boolean handleKeyRepeated(int keyCode, int action)
	{
		return handleKey(keyCode, action);
	}

	public final boolean paintFrame()
	{
		graphics.setColor(background);
		graphics.fillRect(0, 0, width, height);
		int inset = frameVisible ? 1 : 0;
		if (frameVisible)
		{
			graphics.setColor(foreground);
			graphics.drawRect(0, 0, width - 1, height - 1);
		}
		if (null == model || last < first)
		{
			return false;
		}
		int rowHeight = font.getHeight() + 2;
		int rows = Math.max(1, (height - 2 * inset) / rowHeight);
		// Scroll so that the selected row is on screen.
		if (selected < top)
		{
			top = selected;
		}
		else if (selected >= top + rows)
		{
			top = selected - rows + 1;
		}
		graphics.setFont(font);
		int rowWidth = width - 2 * inset;
		for (int i = top; i <= last && i < top + rows; i++)
		{
			int rowY = inset + (i - top) * rowHeight;
			if (i == selected)
			{
				graphics.setColor(foreground);
				graphics.fillRect(inset, rowY, rowWidth, rowHeight);
				graphics.setColor(background);
			}
			else
			{
				graphics.setColor(foreground);
			}
			graphics.drawString(model.getItemText(i), inset + 2, rowY + 1);
		}
		return false;
	}
}
