package unnamed;

import engine.ui.commands.Command;
import engine.ui.core.CommandBar;

/**
 * A command of the application, bound to the soft-key bar of the screen that offers it.
 */
final class ButtonBinder extends Command
{
	ButtonBinder(int id, String label, boolean back)
	{
		super(id, label, back);
	}

	static void bind(ButtonBinder binder, CommandBar bar)
	{
		bar.addCommand(binder);
	}

	static void unbind(ButtonBinder binder, CommandBar bar)
	{
		bar.removeCommand(binder);
	}
}
