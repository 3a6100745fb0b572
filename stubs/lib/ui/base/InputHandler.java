// Replacement for the toolkit's lib.ui.base.InputHandler: a screen that takes keys before its components.
package lib.ui.base;

public interface InputHandler
{
	/**
	 * Returns true when the key was not consumed.
	 */
	boolean handleKey(int keyCode, int action);

	boolean handleKeyRepeated(int keyCode, int action);
}
