// Replacement for the toolkit's engine.ui.core.Panel: a container of components with one focused child panel.
package engine.ui.core;

import lib.gui.core.Component;

public class Panel extends Component
{
	private Panel focus;

	/**
	 * A panel that covers its parent.
	 */
	public Panel(Component parent)
	{
		super(parent, 0, 0, parent.width, parent.height);
	}

	public Panel(Component parent, int x, int y, int width, int height)
	{
		super(parent, x, y, width, height);
	}

	public void activate()
	{
		setVisible(true);
	}

	/**
	 * The focused panel is offered keys before the other children.
	 */
	public final void setFocus(Panel panel)
	{
		focus = panel;
	}

	public boolean processInput(int keyCode, int action)
	{
		if (focus != null && focus.isShown() && !focus.processInput(keyCode, action))
			return false;
		return super.processInput(keyCode, action);
	}
}
