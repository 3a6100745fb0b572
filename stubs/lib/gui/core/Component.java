// Replacement for the toolkit's lib.gui.core.Component: the widget base, drawn on a MIDP Canvas.
package lib.gui.core;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Component
{
	public int x, y, width, height;
	/**
	 * Drawing context of the paint in progress, with the origin at this component's corner.
	 */
	protected GraphicsContext graphics;
	protected Component parent;
	protected boolean visible = true;
	protected Vector children = new Vector();
	protected int foreground = 0x000000;
	protected int background = 0xFFFFFF;
	protected TextFont font = FontFactory.getFont(0, false, false, false);

	public Component(Component parent, int x, int y, int width, int height)
	{
		// Fields are set directly: subclasses override setBounds with code that needs their own
		// fields, which are not yet initialised here.
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		setParent(parent);
	}

	public void setBounds(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final void setPosition(int x, int y)
	{
		setBounds(x, y, width, height);
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final int getY()
	{
		return y;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
		repaint();
	}

	/**
	 * True when this component and all its parents are visible.
	 */
	public final boolean isShown()
	{
		return visible && (parent == null || parent.isShown());
	}

	public final void setParent(Component newParent)
	{
		if (parent != null)
			parent.children.removeElement(this);
		parent = newParent;
		if (parent != null)
			parent.children.addElement(this);
	}

	/**
	 * Colours and font of the skin, set by the application's style registry.
	 */
	public final void setStyle(int foreground, int background, TextFont font)
	{
		this.foreground = foreground;
		this.background = background;
		this.font = font;
	}

	public final TextFont getFont()
	{
		return font;
	}

	public final void repaint()
	{
		DisplayCanvas.refresh();
	}

	/**
	 * Draws this component; returns whether its children are drawn after it.
	 */
	public boolean paintFrame()
	{
		return true;
	}

	/**
	 * Handles a key; returns true when the key was not consumed. The default offers it to the
	 * visible children, last added first.
	 */
	public boolean processInput(int keyCode, int action)
	{
		for (int i = children.size() - 1; i >= 0; i--)
		{
			Component c = (Component)children.elementAt(i);
			if (c.visible && !c.processInput(keyCode, action))
				return false;
		}
		return true;
	}

	final void paint(Graphics g, int originX, int originY)
	{
		if (!visible)
			return;
		int left = originX + x, top = originY + y;
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(left, top, width, height);
		if (g.getClipWidth() > 0 && g.getClipHeight() > 0)
		{
			graphics = new GraphicsContext(g, left, top);
			if (paintFrame())
				for (int i = 0; i < children.size(); i++)
					((Component)children.elementAt(i)).paint(g, left, top);
		}
		g.setClip(cx, cy, cw, ch);
	}
}
