/*
 * Adds a key code callback, onKey, to the InputHandler contract.
 */
package unnamed;

import lib.ui.base.InputHandler;

public interface ScreenKeyListener extends InputHandler
{
	public boolean onKey(int keyCode);
}
