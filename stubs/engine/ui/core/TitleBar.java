// Replacement for the toolkit's engine.ui.core.TitleBar: a filled band with a centred title.
package engine.ui.core;

import lib.gui.core.Component;

public final class TitleBar extends Label
{
	public TitleBar(Component parent, int x, int y, int width, int height, String text)
	{
		super(parent, x, y, width, height, text);
		centered = true;
	}
}
