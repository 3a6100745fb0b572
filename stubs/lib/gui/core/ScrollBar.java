// Replacement for the toolkit's lib.gui.core.ScrollBar: a vertical bar with a thumb for value and visible amount.
package lib.gui.core;

/**
 * Draws only a thumb at least 4 pixels tall, sized by visibleAmount over maximum minus minimum and
 * placed by value.
 */
public final class ScrollBar extends Component
{
	private int visibleAmount, value, minimum, maximum;

	public ScrollBar(Component parent, int x, int y, int width, int height,
			int visibleAmount, int value, int minimum, int maximum)
	{
		super(parent, x, y, width, height);
		this.visibleAmount = visibleAmount;
		this.value = value;
		this.minimum = minimum;
		this.maximum = maximum;
		foreground = 0x0000FF;
		background = 0xDDDDDD;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	public void setMinimum(int minimum)
	{
		this.minimum = minimum;
	}

	public void setMaximum(int maximum)
	{
		this.maximum = maximum;
	}

	public void setVisibleAmount(int visibleAmount)
	{
		this.visibleAmount = visibleAmount;
	}

	public boolean paintFrame()
	{
		graphics.setColor(background);
		graphics.fillRect(0, 0, width, height);
		int range = Math.max(1, maximum - minimum);
		int thumb = Math.max(4, height * Math.min(visibleAmount, range) / range);
		int top = (height - thumb) * Math.max(0, Math.min(value - minimum, range - visibleAmount))
				/ Math.max(1, range - visibleAmount);
		graphics.setColor(foreground);
		graphics.fillRect(1, top, width - 2, thumb);
		return false;
	}
}
