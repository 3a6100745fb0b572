package unnamed;

import engine.text.markup.ArticleSource;
import engine.ui.commands.Command;
import engine.ui.commands.CommandListener;
import engine.ui.core.CommandBar;
import lib.gui.core.Component;
import lib.gui.core.FontFactory;
import lib.text.base.DictionaryException;
import lib.ui.base.Spinner;
import lib.ui.base.Screen;

/**
 * Opens the dictionary file the search found, lays its article out on a worker thread and shows
 * it in the text view. Activating a link lays the article out again from the link's label.
 */
final class DictionaryScreen extends Screen implements CommandListener, Listener, Runnable
{
	private final MainMidlet app;
	private final CommandBar commandBar;
	private final WorkerThread worker = new WorkerThread();
	private TextFlow flow;

	DictionaryScreen(MainMidlet app)
	{
		super(MainMidlet.getRootPanel());
		setVisible(false);
		this.app = app;
		commandBar = new CommandBar(this, 36);
		commandBar.setCommandListener(app);
		commandBar.setMode((byte)-2);
		Registry.applyStyle(commandBar);
		worker.setTask(this);
	}

	public final void onStart()
	{
		app.view.setDocument((TextFlow)null);
		app.view.setParent((Component)this);
		app.view.setBounds(0, 0, getWidth(), getHeight() - commandBar.getBarHeight());
		app.view.setListener(this);
		commandBar.activate();
		setVisible(true);
		worker.signal();
	}

	/**
	 * The worker's task: reads the article into a new flow and shows it.
	 */
	public final void run()
	{
		Spinner spinner = app.getSpinner();
		spinner.setParent(this);
		spinner.setPosition((width - spinner.getWidth())/2, (height - spinner.getHeight())/2);
		spinner.setVisible(true);
		PrcReader reader = new PrcReader();
		try
		{
			reader.open(Session.getPrcUrl(), Config.mainPrcName);
			TextFlow next = new TextFlow();
			new ArticleSource(reader, FontFactory.getFont(Config.tertiaryFontSize, false, false, false),
					Config.screenWidth, 1).parse(next);
			flow = next;
			app.view.setDocument(next);
		}
		catch (DictionaryException e)
		{
			Session.setMessageTitle(Strings.get("shdd.error"));
			Session.setMessageText(Strings.get("shdd.fileSystemAccessError"));
			app.showScreen(17);
		}
		finally
		{
			reader.close2();
			spinner.setVisible(false);
			repaint();
		}
	}

	public final void cursorChanged(boolean visible, int id)
	{
		// The cursor frame is drawn by the view; nothing else shows where it is.
	}

	/**
	 * On a link run, lays the article out again from the link's label.
	 */
	public final void itemActivated(int id)
	{
		TextFlow shownFlow = flow;
		if (shownFlow == null)
			return;
		Object anchor = shownFlow.linkMap.get(shownFlow.blocks.elementAt(app.view.getCursor()));
		if (anchor instanceof LinkInfo)
		{
			Session.setPendingLink(((LinkInfo)anchor).label);
			worker.signal();
		}
	}

	public final void applyCommand(Command command)
	{
		ButtonBinder.bind((ButtonBinder)command, commandBar);
	}

	public final boolean handleCommand(Command command)
	{
		worker.stop();
		setVisible(false);
		return true;
	}
}
