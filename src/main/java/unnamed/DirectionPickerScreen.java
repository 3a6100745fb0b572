/*
 * A screen for choosing a dictionary to download by language pair, with two modes. In mode 0,
 * onEnter builds linkGraph from registry dictionaries whose version differs from
 * Config.localVersion, mapping each source Location to a table of target Locations, and fills the
 * source and target choosers. A command other than download or back then moves to mode 1:
 * handleCommand collects matching dictionaries into matches, which a ResultList shows through this
 * screen's ListModel methods. In mode 1 the download command passes the selected dictionary's
 * encoded title to platformRequest.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;

import engine.ui.commands.Command;
import engine.ui.commands.CommandListener;
import engine.ui.core.Choice;
import engine.ui.core.CommandBar;
import engine.ui.core.Label;
import engine.ui.core.ListModel;
import engine.ui.core.Panel;
import engine.ui.core.TitleBar;
import engine.ui.core.UrlCodec;

/**
 * Экран выбора направления перевода
 */
public final class DirectionPickerScreen extends Panel implements
	ListModel, CommandListener, ScreenKeyListener
{
	private MainMidlet app;
	private CommandBar commandBar;
	private TitleBar titleBar;
	private Panel directionPanel, downloadPanel;
	private Vector dictionaries;
	private Vector matches = new Vector(5);
	private ResultList resultList;
	/**
	 * Only the keys of each inner table are read; its values are this screen.
	 */
	private Hashtable linkGraph;
	private DictionaryMenu optionsMenu;
	private Choice[] choosers = new Choice[2];
	private Label[] labels = new Label[2];
	/**
	 * Display names per chooser; nodeObjects holds the Location at the same index.
	 */
	private Vector[] nodes = new Vector[2];
	private Vector[] nodeObjects = new Vector[2];
	/**
	 * The chooser that has focus, 0 for source and 1 for target.
	 */
	private int selectedIndex;
	/**
	 * 0 while choosing the pair, 1 while the result list is shown.
	 */
	private int mode;

	public final boolean handleKey(int keyCode, int action)
	{
		if (0 == mode)
		{
			// DOWN and UP cycle the focus forward and back, wrapping at either end.
			if (Canvas.DOWN == action)
			{
				selectedIndex++;
				if (selectedIndex >= choosers.length)
				{
					selectedIndex = 0;
				}
				refreshChoosers();
				repaint();
			}
			else if (Canvas.UP == action)
			{
				selectedIndex--;
				if (selectedIndex < 0)
				{
					selectedIndex = choosers.length - 1;
				}
				refreshChoosers();
				repaint();
			}
			else if (action != Canvas.RIGHT && action != Canvas.LEFT)
			{
				return true;
			}
			else
			{
				if (choosers[selectedIndex].handleKey(keyCode, action))
				{
					return true;
				}
				// Changing the source reloads the target list when the chooser does not return
				// true itself.
				if (0 == selectedIndex)
				{
					loadTargets();
					choosers[1].repaint();
				}
			}
			return false;
		}
		else
		{
			return resultList.handleKey(keyCode, action);
		}
	}

	/**
	 * The press has already moved the focus or the choice, so a release is not acted on again.
	 */
	public final boolean handleKeyReleased(int keyCode, int action)
	{
		return true;
	}

	public final boolean handleKeyRepeated(int keyCode, int action)
	{
		if (0 != mode)
		{
			return resultList.handleKeyRepeated(keyCode, action);
		}
		if (action != Canvas.RIGHT && action != Canvas.LEFT)
		{
			return true;
		}
		else
		{
			return choosers[selectedIndex].handleKeyRepeated(keyCode, action);
		}
	}

	/**
	 * Конструктор
	 *
	 * @param app экземпляр {@link MainMidlet}
	 */
	public DirectionPickerScreen(MainMidlet app)
	{
		// Positions set here are provisional, because onEnter lays out labels and choosers again.
		super(MainMidlet.getRootPanel());
		setVisible(false);
		this.app = app;
		commandBar = new CommandBar(this, 36);
		commandBar.setCommandListener(app);
		commandBar.setMode((byte) -2);
		Registry.applyStyle(commandBar);
		titleBar = new TitleBar(this, 0, 0, getWidth(), 10, Strings.get(
				"shdd.dictionaries"));
		Registry.applyTitleStyle(titleBar);
		optionsMenu = new DictionaryMenu();
		directionPanel = new Panel(this);
		downloadPanel = new Panel(this);
		directionPanel.setVisible(false);
		downloadPanel.setVisible(false);
		// The list gets the height left below three title-bar heights and above the command bar.
		int listHeight = getHeight() - commandBar.getBarHeight() - titleBar.getHeight() * 3;
		resultList = new ResultList(downloadPanel, 0, titleBar.getHeight() * 3,
				getWidth(), listHeight, this, 0, 0);
		resultList.setFrameVisible(false);
		resultList.setModel(this);
		Registry.applyStyle(resultList);
		selectedIndex = 0;
		for (int i = 0; i < choosers.length; i++)
		{
			labels[i] = new Label(directionPanel, 10, 10 + i * 80, getWidth() - 20,
				10, "");
			choosers[i] = new Choice(directionPanel, 10, 40 + i * 80, getWidth() -
				20, 10, 2);
			Registry.applyStyle(labels[i]);
			Registry.applyStyle(choosers[i], i == selectedIndex, true);
		}
		labels[0].setText(Strings.get("shdd.directions.from"));
		labels[1].setText(Strings.get("shdd.directions.to"));
	}

	public final void applyCommand(Command command)
	{
		ButtonBinder.bind((ButtonBinder)command, commandBar);
	}

	public final void onEnter()
	{
		// A 1×1 panel is activated and given focus at the end of onEnter.
		Panel temp = new Panel(this, 0, 0, 1, 1);
		temp.activate();
		mode = 0;
		ButtonBinder downloadCommand = (ButtonBinder)(app.getCommand(41));
		ButtonBinder backCommand = (ButtonBinder)(app.getCommand(15));
		ButtonBinder selectCommand = (ButtonBinder)(app.getCommand(21));
		// Unbinding all three first means repeated entries leave only back and select bound.
		ButtonBinder.unbind(downloadCommand, commandBar);
		ButtonBinder.unbind(backCommand, commandBar);
		ButtonBinder.unbind(selectCommand, commandBar);
		ButtonBinder.bind(backCommand, commandBar);
		ButtonBinder.bind(selectCommand, commandBar);
		optionsMenu.clearItems();
		optionsMenu.addItem(Strings.get("IDS_SELECT_PRODUCT_FOR_DOWNLOAD"),
			(byte) 0, false, false, 0, true,
			false, false, false, null, true);
		app.view.setDocument(null);
		app.view.setParent(directionPanel);
		// The view is first sized to two title heights, then to its measured content height.
		app.view.setBounds(0, titleBar.getHeight(), getWidth(), titleBar.getHeight() << 1);
		app.view.setListener(null);
		app.view.setDocument(optionsMenu);
		int viewHeight = app.view.getTotalHeight();
		app.view.setBounds(0, titleBar.getHeight(), getWidth(), viewHeight);
		int margin = Config.screenWidth / 30;
		int labelHeight = labels[0].getHeight();
		int chooserHeight = choosers[0].getHeight();
		int top = app.view.getY() + app.view.getHeight();
		// With labelHeight 20 and chooserHeight 30 the step is 54, so choosers sit at top+22 and
		// top+76.
		int step = (int)(1.2 * labelHeight) + chooserHeight;
		for (int i = 0; i < labels.length; i++)
		{
			labels[i].setBounds(margin, top + i * step, width - margin * 2, labelHeight);
			choosers[i].setBounds(margin, top + labelHeight + 2 + i * step, width - margin * 2, chooserHeight);
		}
		selectedIndex = 0;
		refreshChoosers();
		directionPanel.setVisible(true);
		downloadPanel.setVisible(false);
		try
		{
			dictionaries = DictionaryRegistry.getInstance().dictionaries;
		}
		catch (OutOfMemoryError error)
		{
			Session.setMessageTitle(Strings.get("shdd.error"));
			Session.setMessageText(Strings.get("shdd.out_of_memory"));
			app.showScreen(16);
			return;
		}
		// With no dictionaries, screen 15 is shown instead.
		if (null == dictionaries || 0 == dictionaries.size())
		{
			app.showScreen(15);
			return;
		}
		linkGraph = new Hashtable();
		for (int i = dictionaries.size() - 1; i >= 0; i--)
		{
			LocalizedInfo info;
			// Only dictionaries whose version differs from the local one are offered.
			if ((info = ((LocalizedInfo)(dictionaries.elementAt(i)))).version != Config.localVersion)
			{
				if (null != info.primarySection)
				{
					Hashtable targets;
					if (null == (targets = (Hashtable)(linkGraph.get(info.primarySection.getSource()))))
					{
						targets = new Hashtable();
						linkGraph.put(info.primarySection.getSource(), targets);
					}
					targets.put(info.primarySection.getTarget(), this);
				}
				if (null != info.secondarySection)
				{
					Hashtable targets;
					if (null == (targets = (Hashtable)(linkGraph.get(info.secondarySection.getSource()))))
					{
						targets = new Hashtable();
						linkGraph.put(info.secondarySection.getSource(), targets);
					}
					targets.put(info.secondarySection.getTarget(), this);
				}
			}
		}
		nodes[0] = new Vector(5, 5);
		nodeObjects[0] = new Vector(5, 5);
		Enumeration keys = linkGraph.keys();
		while (keys.hasMoreElements())
		{
			Location location = (Location)(keys.nextElement());
			// Inserting at 0 reverses the enumeration order; names and Locations stay at matching
			// indexes.
			nodes[0].insertElementAt(location.getName(), 0);
			nodeObjects[0].insertElementAt(location, 0);
		}
		choosers[0].setItems(nodes[0]);
		loadTargets();
		commandBar.activate();
		setFocus(temp);
		setVisible(true);
		repaint();
	}

	/**
	 * Requires a non-empty source list; if the source has no targets, the previous target list
	 * stays.
	 */
	private void loadTargets()
	{
		Location source = (Location)(nodeObjects[0].elementAt(choosers[0].getSelectedIndex()));
		Hashtable targets;
		if ((targets = (Hashtable)(linkGraph.get(source))) == null)
		{
			return;
		}
		nodes[1] = new Vector(5, 5);
		nodeObjects[1] = new Vector(5, 5);
		Enumeration keys = targets.keys();
		while (keys.hasMoreElements())
		{
			Location location = (Location)(keys.nextElement());
			nodes[1].insertElementAt(location.getName(), 0);
			nodeObjects[1].insertElementAt(location, 0);
		}
		choosers[1].setItems(nodes[1]);
	}

	public final boolean handleCommand(Command command)
	{
		int id;
		// Back-type ids release the dictionary data and hide the screen.
		if ((id = command.getId()) == 16 || 15 == id)
		{
			if (null != dictionaries)
			{
				dictionaries.removeAllElements();
			}
			matches.removeAllElements();
			linkGraph = null;
			resultList.setRange(0, 0);
			setVisible(false);
		}
		else if (1 == mode && 41 == id)
		{
			LocalizedInfo info;
			info = (LocalizedInfo)(matches.elementAt(resultList.getSelectedIndex()));
			try
			{
				app.getMidlet().platformRequest(UrlCodec.encode(
					info.title));
			}
			catch (ConnectionNotFoundException e)
			{
				e.printStackTrace();
				return false;
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		else
		{
			if (41 == id)
			{
				// Download is ignored while still choosing the pair.
				return false;
			}
			if (0 == mode)
			{
				mode = 1;
				optionsMenu.clearItems();
				optionsMenu.addItem(Strings.get(
					"IDS_DOWNLOADABLE_DICTIONARIES"), (byte) 0, false, false,
					0, true, false, false, false, null,
					true);
				app.view.setDocument(null);
				app.view.setParent(downloadPanel);
				app.view.setBounds(0, titleBar.getHeight(), getWidth(), titleBar.getHeight() << 1);
				app.view.setListener(null);
				app.view.setDocument(optionsMenu);
				int viewHeight = app.view.getTotalHeight();
				app.view.setBounds(0, titleBar.getHeight(), getWidth(), viewHeight);
				int listHeight = getHeight() - commandBar.getBarHeight() - (app.view.getY() + app.view.getHeight());
				resultList.setBounds(0, app.view.getY() + app.view.getHeight(), getWidth(), listHeight);
				ButtonBinder downloadCommand = (ButtonBinder)(app.getCommand(41));
				ButtonBinder backCommand = (ButtonBinder)(app.getCommand(15));
				ButtonBinder selectCommand = (ButtonBinder)(app.getCommand(21));
				ButtonBinder.unbind(downloadCommand, commandBar);
				ButtonBinder.unbind(backCommand, commandBar);
				ButtonBinder.unbind(selectCommand, commandBar);
				ButtonBinder.bind(downloadCommand, commandBar);
				ButtonBinder.bind(backCommand, commandBar);
				Location source = (Location)(nodeObjects[0].elementAt(choosers[0]
					.getSelectedIndex()));
				Location target = (Location)(nodeObjects[1].elementAt(choosers[1]
					.getSelectedIndex()));
				RoutePair route = new RoutePair(source, target);
				matches.removeAllElements();
				for (int i = dictionaries.size() - 1; i >= 0; i--)
				{
					LocalizedInfo info;
					if ((info = ((LocalizedInfo)(dictionaries.elementAt(i)))).version != Config.localVersion)
					{
						// A dictionary matches if its primary section matches the route, if both
						// ends of the primary section match the route's source or both match its
						// target, or if its secondary section matches the route.
						if (null != info.primarySection && info.primarySection.matches(route))
						{
							matches.addElement(info);
						}
						else if (null != info.primarySection && info.primarySection.getSource().matches(route
								.getSource()) &&
							info.primarySection.getTarget().matches(route.getSource()))
						{
							matches.addElement(info);
						}
						else if (null != info.primarySection && info.primarySection.getSource().matches(route
								.getTarget()) &&
							info.primarySection.getTarget().matches(route.getTarget()))
						{
							matches.addElement(info);
						}
						else if (null != info.secondarySection &&
							info.secondarySection.matches(route))
						{
							matches.addElement(info);
						}
					}
				}
				// The range runs from 0 to the last index of matches.
				resultList.setRange(0, matches.size() - 1);
				resultList.setSelectedIndex(0);
				directionPanel.setVisible(false);
				downloadPanel.setVisible(true);
				downloadPanel.repaint();
				// Switching modes returns false; the other handled paths return true.
				return false;
			}
			else
			{
				setVisible(false);
			}
		}
		return true;
	}

	public final String getItemText(int index)
	{
		LocalizedInfo info = (LocalizedInfo)(matches.elementAt(index));
		// Shows the localized name, trimmed, followed by the formatted entry count in parentheses.
		return info.lookup(Strings.getLocale().getCode()).trim() + " (" +
			DictionaryRegistry.formatCount(info.entryCount) + ")";
	}

	public final void onSelect(int index)
	{
	}

	public final void onBack()
	{
		// Back in the list is routed to the app as command 41.
		app.handleCommand(app.getCommand(41));
	}

	public final boolean onKey(int keyCode)
	{
		return true;
	}

	/**
	 * Restyles both choosers so that only the focused one is highlighted.
	 */
	private void refreshChoosers()
	{
		for (int i = 0; i < choosers.length; i++)
		{
			Registry.applyStyle(choosers[i], i == selectedIndex, false);
		}
	}
}
