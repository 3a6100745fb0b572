// Replacement for the toolkit's engine.ui.core.TitleBar: a filled band with a centred title.
package engine.ui.core;

import lib.gui.core.Component;

public final class TitleBar extends Component
{
	private String text;

	public TitleBar(Component parent, int x, int y, int width, int height, String text)
	{
		super(parent, x, y, width, height);
		this.text = text;
	}

	public void setText(String text)
	{
		this.text = text;
		repaint();
	}

	public boolean paintFrame()
	{
		graphics.setColor(background);
		graphics.fillRect(0, 0, width, height);
		if (text != null)
		{
			graphics.setColor(foreground);
			graphics.setFont(font);
			graphics.drawString(text, (width - font.stringWidth(text)) / 2, (height - font.getHeight()) / 2);
		}
		return false;
	}
}
