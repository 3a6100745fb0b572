package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import engine.ui.commands.Command;
import engine.ui.commands.CommandListener;
import engine.ui.core.Panel;
import lib.gui.core.DisplayCanvas;
import lib.ui.base.Spinner;

/**
 * The application: builds the screens on one root panel and the shared text view, shows the
 * splash, then the search for the dictionary, and carries out the commands.
 */
public final class MainMidlet extends MIDlet implements CommandListener
{
	private static MainMidlet midlet;
	private static Panel rootPanel;

	/**
	 * The one text view, moved from screen to screen.
	 */
	TextPane view;
	private Spinner spinner;
	private DisplayCanvas canvas;
	private final Hashtable commands = new Hashtable();

	private SplashScreen splashScreen;
	private FileLoadScreen fileLoadScreen;
	private MessageScreen messageScreen;
	private DictionaryScreen dictionaryScreen;
	private DirectionPickerScreen directionPicker;
	private Panel shown;
	int shownId;
	/**
	 * The screen the back command returns to.
	 */
	private int backId;

	protected void startApp()
	{
		if (canvas != null)
			return;
		midlet = this;
		canvas = new DisplayCanvas();
		Display.getDisplay(this).setCurrent(canvas);
		Config.screenWidth = canvas.getWidth();
		rootPanel = new Panel(null, 0, 0, canvas.getWidth(), canvas.getHeight());
		canvas.setRoot(rootPanel);
		view = new TextPane(null, null, 0, 0, 0, 0, null, null);
		spinner = new Spinner(rootPanel, 24);
		commands.put(new Integer(15), new ButtonBinder(15, Strings.get("command.back"), true));
		commands.put(new Integer(16), new ButtonBinder(16, Strings.get("command.exit"), true));
		commands.put(new Integer(21), new ButtonBinder(21, Strings.get("command.select"), false));
		commands.put(new Integer(41), new ButtonBinder(41, Strings.get("command.download"), false));

		splashScreen = new SplashScreen(this);
		fileLoadScreen = new FileLoadScreen(this);
		messageScreen = new MessageScreen(this);
		dictionaryScreen = new DictionaryScreen(this);
		directionPicker = new DirectionPickerScreen(this);

		fileLoadScreen.applyCommand(getCommand(16));
		messageScreen.applyCommand(getCommand(16));
		messageScreen.applyCommand(getCommand(41));
		dictionaryScreen.applyCommand(getCommand(16));

		show(splashScreen, 0);
		splashScreen.onStart();
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}

	static Panel getRootPanel()
	{
		return rootPanel;
	}

	static MainMidlet getMidlet()
	{
		return midlet;
	}

	Spinner getSpinner()
	{
		return spinner;
	}

	Command getCommand(int id)
	{
		return (Command)commands.get(new Integer(id));
	}

	/**
	 * Makes screen the one shown and given the keys; the one before is hidden.
	 */
	private void show(Panel screen, int id)
	{
		if (shown != null && shown != screen)
			shown.setVisible(false);
		shown = screen;
		shownId = id;
		canvas.setShown(screen);
	}

	/**
	 * 15 and 17 are the message screen, 26 the dictionary; 16 is the dictionary when the search
	 * found it in extended mode (state 2), else the message screen.
	 */
	void showScreen(int id)
	{
		if (id == 16)
			id = Session.getState() == 2 ? 26 : 17;
		if (id == 26)
		{
			show(dictionaryScreen, id);
			dictionaryScreen.onStart();
		}
		else
		{
			show(messageScreen, id);
			messageScreen.onStart();
		}
	}

	/**
	 * A tick of the Ticker: the shown BaseScreen is told, and left for the search once it is
	 * visible and finished; the Ticker stops then.
	 */
	void tick()
	{
		if (!(shown instanceof BaseScreen))
			return;
		BaseScreen screen = (BaseScreen)shown;
		screen.onIdle();
		if (screen.isShown() && screen.isFinished())
		{
			Ticker.getInstance().stop();
			show(fileLoadScreen, 0);
			fileLoadScreen.onStart();
		}
	}

	/**
	 * Binds the command to the soft keys of the shown screen.
	 */
	public void applyCommand(Command command)
	{
		if (shown instanceof CommandListener)
			((CommandListener)shown).applyCommand(command);
	}

	/**
	 * The shown screen handles the command first; then back returns to the screen before, exit
	 * ends the application and download on the message screen opens the direction picker.
	 */
	public boolean handleCommand(Command command)
	{
		if (shown instanceof CommandListener)
			((CommandListener)shown).handleCommand(command);
		switch (command.getId())
		{
		case 15:
			showScreen(backId);
			break;
		case 16:
			destroyApp(true);
			notifyDestroyed();
			break;
		case 41:
			if (shown == messageScreen)
			{
				backId = shownId;
				show(directionPicker, 0);
				directionPicker.onEnter();
			}
			break;
		}
		return true;
	}
}
