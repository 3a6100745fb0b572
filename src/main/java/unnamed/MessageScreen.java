/*
 * Builds a screen of a title bar, the shared text view and a soft-key bar whose commands go to the
 * application. onStart takes the title from Session and shows Session's menu, or wraps the plain
 * message text in a one-item menu when no menu is set; handleCommand only hides the screen.
 */
package unnamed;

import engine.ui.commands.Command;
import engine.ui.commands.CommandListener;
import engine.ui.core.CommandBar;
import engine.ui.core.TitleBar;
import lib.gui.core.Component;
import lib.ui.base.Screen;

/**
 * Shows Session's message title over its message, a menu or a plain text, in the text view.
 */
final class MessageScreen extends Screen implements CommandListener
{
	private final MainMidlet app;
	private final TitleBar titleBar;
	private final CommandBar commandBar;

	MessageScreen(MainMidlet app)
	{
		super(MainMidlet.getRootPanel());
		setVisible(false);
		this.app = app;
		// The height of 10 is replaced by the title style, which sizes the bar from its font.
		titleBar = new TitleBar(this, 0, 0, getWidth(), 10, "");
		Registry.applyTitleStyle(titleBar);
		commandBar = new CommandBar(this, 36);
		commandBar.setCommandListener(app);
		commandBar.setMode((byte)-2);
		Registry.applyStyle(commandBar);
	}

	public final void onStart()
	{
		titleBar.setText(Session.getMessageTitle());
		DictionaryMenu menu = Session.getMessage();
		if (menu == null)
		{
			menu = new DictionaryMenu();
			menu.addItem(Session.getMessageText(), (byte)0, false, false, 0, true, false, true, false, null, true);
		}
		// The view is shared with the other screens, so its document, parent, listener and bounds
		// are all reset here before this screen's menu is set.
		app.view.setDocument((TextFlow)null);
		app.view.setParent((Component)this);
		app.view.setListener((Listener)null);
		int top = titleBar.getHeight();
		app.view.setBounds(0, top, getWidth(), getHeight() - top - commandBar.getBarHeight());
		app.view.setDocument(menu);
		commandBar.activate();
		setVisible(true);
	}

	public final void applyCommand(Command command)
	{
		ButtonBinder.bind((ButtonBinder)command, commandBar);
	}

	public final boolean handleCommand(Command command)
	{
		setVisible(false);
		return true;
	}
}
