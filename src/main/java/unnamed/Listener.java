package unnamed;

/**
 * Told by the text view where its cursor is and which run was activated.
 */
interface Listener
{
	void cursorChanged(boolean visible, int id);

	void itemActivated(int id);
}
