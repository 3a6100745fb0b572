// Replacement for the toolkit's engine.ui.core.Label: one line of text in the component's font and colours.
package engine.ui.core;

import lib.gui.core.Component;

public class Label extends Component
{
	private String text;
	/**
	 * Centred horizontally instead of left-aligned.
	 */
	protected boolean centered;

	public Label(Component parent, int x, int y, int width, int height, String text)
	{
		super(parent, x, y, width, height);
		this.text = text;
	}

	public void setText(String text)
	{
		this.text = text;
		repaint();
	}

	/**
	 * Centred vertically on the background colour.
	 */
	public boolean paintFrame()
	{
		graphics.setColor(background);
		graphics.fillRect(0, 0, width, height);
		if (text != null)
		{
			graphics.setColor(foreground);
			graphics.setFont(font);
			graphics.drawString(text, centered ? (width - font.stringWidth(text)) / 2 : 0, (height - font.getHeight()) / 2);
		}
		return false;
	}
}
