// Replacement for the toolkit's engine.ui.commands.CommandListener: receives the commands of a soft-key bar.
package engine.ui.commands;

public interface CommandListener
{
	/**
	 * Binds the command to the listener's own soft-key bar.
	 */
	void applyCommand(Command command);

	boolean handleCommand(Command command);
}
