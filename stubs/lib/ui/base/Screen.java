// Replacement for the toolkit's lib.ui.base.Screen: a full-size panel on the root, with a background.
package lib.ui.base;

import engine.ui.core.Panel;

public class Screen extends Panel
{
	public Screen(Panel root)
	{
		super(root);
	}

	/**
	 * Called when the screen is shown.
	 */
	public void onStart()
	{
		setVisible(true);
	}

	/**
	 * A plain screen has no cells; screens laid out in rows and columns override these.
	 */
	public boolean isCellVisible(int row, int col)
	{
		return false;
	}

	public boolean isCellSelected(int row, int col)
	{
		return false;
	}

	public boolean isCellEnabled(int row, int col)
	{
		return false;
	}

	public boolean paintFrame()
	{
		graphics.setColor(background);
		graphics.fillRect(0, 0, width, height);
		return true;
	}
}
