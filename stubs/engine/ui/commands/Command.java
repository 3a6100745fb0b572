// Replacement for the toolkit's engine.ui.commands.Command: an identified soft-key command with a label.
package engine.ui.commands;

public class Command
{
	private final int id;
	private final String label;
	private final boolean back;

	/**
	 * back puts the command on the right soft key.
	 */
	public Command(int id, String label, boolean back)
	{
		this.id = id;
		this.label = label;
		this.back = back;
	}

	public final int getId()
	{
		return id;
	}

	public final String getLabel()
	{
		return label;
	}

	public final boolean isBack()
	{
		return back;
	}
}
