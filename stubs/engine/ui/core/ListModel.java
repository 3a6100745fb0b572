// Replacement for the toolkit's engine.ui.core.ListModel: the items of a list and what their keys do.
package engine.ui.core;

public interface ListModel
{
	String getItemText(int index);

	/**
	 * The selection moved to index.
	 */
	void onSelect(int index);

	/**
	 * The list's fire key was pressed.
	 */
	void onBack();
}
