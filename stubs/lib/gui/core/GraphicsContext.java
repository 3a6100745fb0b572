// Replacement for the toolkit's lib.gui.core.GraphicsContext: an lcdui Graphics with a component's origin.
package lib.gui.core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shifts the coordinates of each drawing call by the component origin given at construction, then
 * passes the call to the wrapped lcdui Graphics.
 */
public final class GraphicsContext
{
	private final Graphics g;
	private final int originX, originY;

	public GraphicsContext(Graphics g, int originX, int originY)
	{
		this.g = g;
		this.originX = originX;
		this.originY = originY;
	}

	public void setColor(int rgb)
	{
		g.setColor(rgb);
	}

	public void setFont(TextFont font)
	{
		g.setFont(font.font);
	}

	public void setStrokeStyle(int style)
	{
		g.setStrokeStyle(style);
	}

	public void fillRect(int x, int y, int w, int h)
	{
		g.fillRect(originX + x, originY + y, w, h);
	}

	public void drawRect(int x, int y, int w, int h)
	{
		g.drawRect(originX + x, originY + y, w, h);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		g.drawLine(originX + x1, originY + y1, originX + x2, originY + y2);
	}

	public void fillArc(int x, int y, int w, int h, int start, int arc)
	{
		g.fillArc(originX + x, originY + y, w, h, start, arc);
	}

	/**
	 * Draws with its top-left corner at x, y.
	 */
	public void drawString(String text, int x, int y)
	{
		g.drawString(text, originX + x, originY + y, Graphics.TOP | Graphics.LEFT);
	}

	public void drawImage(Image image, int x, int y, int anchor)
	{
		if (image != null)
			g.drawImage(image, originX + x, originY + y, anchor);
	}
}
