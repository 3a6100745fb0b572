/*
 * Searches the device's file roots for the dictionary .prc files, then moves the app to the next
 * screen. onStart shows a waiting message in the shared view and runs the search on a new thread.
 * run calls findPrcFile, which walks each root with searchDirectory. It then either stores the
 * found URL in Session and opens the next screen, or stores an error message and shows screen 17.
 * handleCommand hides the spinner and detaches the view's document.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;

import lib.ui.base.Screen;
import lib.ui.base.Spinner;
import engine.ui.commands.Command;
import engine.ui.commands.CommandListener;
import engine.ui.core.CommandBar;

public final class FileLoadScreen extends Screen implements CommandListener, Runnable
{
	private MainMidlet app;
	private CommandBar commandBar;

	@Override
	public final boolean isCellVisible(int row, int col)
	{
		return app.view.isCellVisible(row, col);
	}

	@Override
	public final boolean isCellSelected(int row, int col)
	{
		return app.view.isCellSelected(row, col);
	}

	@Override
	public final boolean isCellEnabled(int row, int col)
	{
		return app.view.isCellEnabled(row, col);
	}

	public FileLoadScreen(MainMidlet app)
	{
		super(MainMidlet.getRootPanel());
		setVisible(false);
		
		this.app = app;
		
		commandBar = new CommandBar(this, 36);
		commandBar.setCommandListener(app);
		commandBar.setMode((byte)-2);
		Registry.applyStyle(commandBar);
	}

	@Override
	public final void applyCommand(Command event)
	{
		ButtonBinder.bind((ButtonBinder)event, commandBar);
	}

	@Override
	public final void onStart()
	{
		DictionaryMenu menu = new DictionaryMenu();
		menu.addItem(Strings.get("shdd.network_phase_3"), (byte)1, false, false, 0, true, false, true, false, null, true);

		app.view.setDocument(null);
		app.view.setParent(this);
		app.view.setBounds(0, 0, getWidth(), getHeight());
		app.view.setListener(null);
		app.view.setDocument(menu);
		// The view first gets the full screen so it can lay out the menu, then is shrunk to the
		// measured content height.
		int h = app.view.getTotalHeight();
		app.view.setBounds(0, 0, getWidth(), h);
		commandBar.activate();
		setVisible(true);
		repaint();
		
		new Thread(this).start();
	}

	@Override
	public final boolean handleCommand(Command event)
	{
		Spinner g = app.getSpinner();
		g.setVisible(false);
		g.reset();
		setVisible(false);
		
		app.view.setDocument(null);
		app.view.setListener(null);
		return true;
	}

	@Override
	public final void run()
	{
		Spinner g = app.getSpinner();
		g.setParent(this);
		g.setPosition((width-g.getWidth())/2, (height-g.getHeight())/2);
		g.setVisible(true);
		g.repaint();
		
		String msg = null;
		boolean needMessageBox = false; 
		try
		{
			Session.setPrcPath(null);
			
			String prcUrl = findPrcFile();
			if (prcUrl != null)
			{
				Session.setPrcUrl(prcUrl);
				
				// Extended mode sets state 2 before committing and goes to screen 16; otherwise
				// screen 26 follows. Both paths return before the error screen.
				if (Session.isExtendedMode())
				{
					Session.setState(2);
					Session.commit();		
					app.showScreen(16);
					
					return;
				}
				else
				{
					Session.commit();
					app.showScreen(26);
					
					return;
				}
			}
			else
			{
				// For the not-found case, param1 names the expected files: the main file, plus the
				// extra file when an extra dictionary is configured. param2 lists the roots, one
				// per line.
				String prcFileName = new StringBuffer()
						.append(Config.mainPrcName)
						.append(".prc")
						.toString();

				StringBuffer rootNames = new StringBuffer();
				Vector v = Session.getRoots();
				if (v != null)
					for (int i = 0; i < v.size(); i++)
					{
						rootNames.append((String)v.elementAt(i));
						rootNames.append("\n");
					}

				String param1 = prcFileName;
				if (Config.extraDictId.length() > 0)
				{
					prcFileName = new StringBuffer()
							.append(Config.extraPrcName)
							.append(".prc")
							.toString();
					
					param1 += ", "+prcFileName;
					
				}
	
				String param2 = "\n"+rootNames.toString();
				
				needMessageBox = true;
				msg = Strings.format(Strings.get("shdd.cantFindPrcOnFlash"), new String[] {param1, param2});
			}
		}
		catch (OutOfMemoryError e)
		{
			// These failures give plain message text instead of a menu; a SecurityException also
			// arrives when findPrcFile could open no root at all.
			needMessageBox = false;
			msg = Strings.get("shdd.out_of_memory");
		}
		catch (IOException ex)
		{
			needMessageBox = false;
			msg = Strings.get("shdd.fileSystemAccessError");
		}
		catch (SecurityException e)
		{
			needMessageBox = false;
			msg = Strings.get("shdd.fileSystemAccessError");
		}
		
		// Only the not-found case wraps its message in a menu item.
		if (needMessageBox)
		{
			DictionaryMenu menu = new DictionaryMenu();
			menu.addItem(msg, (byte)0, false, false, 0, true, false, true, false, null, true);
			
			Session.setMessage(menu);
		}
		else
			Session.setMessageText(msg);

		Session.setMessageTitle(Strings.get("shdd.error"));
		app.showScreen(17);
	}

	private String findPrcFile() throws IOException
	{
		// Without the file connection API the search is skipped and the files count as not found.
		if (null == System.getProperty("microedition.io.file.FileConnection.version"))
			return null;
			
		// Names are lowercased to match searchDirectory's lowercase comparison; a second name is
		// searched only when an extra dictionary is configured, and both must sit in the same
		// directory.
		String[] names = new String[1 + (Config.extraDictId.length() > 0 ? 1 : 0)];
		names[0] = new StringBuffer()
				.append(Config.mainPrcName.toLowerCase())
				.append(".prc")
				.toString();

		if (Config.extraDictId.length() > 0)
			names[1] = new StringBuffer()
					.append(Config.extraPrcName.toLowerCase())
					.append(".prc")
					.toString();

		Vector roots = Session.getRoots();
		boolean rootsOpenedSuccessfully = false;
		String prcUrl = null;
		
		if (roots != null)
		{
			// Roots count as depth 1, so depth 2 searches a root and its direct subdirectories,
			// and extended mode goes two levels deeper. Roots are tried from last to first, and
			// the first hit wins.
			int depth = Session.isExtendedMode() ? 4 : 2;
			for (int i = roots.size()-1; i >= 0; i--)
			{
				String root = (String)roots.elementAt(i);
				FileConnection fc = null;
				try
				{
					fc = (FileConnection)javax.microedition.io.Connector.open(
							new StringBuffer()
								.append("file:///")
								.append(root)
								.toString());

					rootsOpenedSuccessfully = true;

					prcUrl = searchDirectory(fc, names, 1, depth);
					if (prcUrl != null)
						break;
				}
				catch (Exception ex)
				{
				}
				finally
				{
					if (fc != null)
						fc.close();
				}
			}
		}

		// Failing to open any root, or having a null root list, is reported as a SecurityException
		// rather than as a plain miss.
		if (!rootsOpenedSuccessfully)
			throw new SecurityException();

		return prcUrl;
	}

	private String searchDirectory(FileConnection fc, 
			String[] namesToFind,
			int depth,
			int maxDepth) throws IOException {
		// Each recursion level adds one, so with maxDepth 2 a root (1) and its children (2) are
		// listed, but grandchildren (3) return null at once.
		if (depth > maxDepth)
			return null;
	
		try {
	
			Enumeration files = fc.list();
			Vector subdirs = new Vector(5, 5);
			// Matches are tracked per directory, so the search succeeds only when every name turns
			// up in one listing.
			boolean[] alreadyFound = new boolean[namesToFind.length];
			while (files.hasMoreElements()) {
	
				String fileCurrent = (String) files.nextElement();
				// Names are compared in lower case; the entry keeps its own name for opening.
				String fileLower = fileCurrent.toLowerCase();
	
				for (int i = 0; i < namesToFind.length; i++) {
	
					if (fileLower.equals(namesToFind[i])) {
	
						alreadyFound[i] = true;
	
						boolean allFound = true;
						for (int j = 0; j < alreadyFound.length; j++)
							if (!alreadyFound[j]) {
	
								allFound = false;
								break;
							}
	
						if (allFound) {
	
							// The stored prc path is the directory's path without its leading
							// slash, followed by the directory's name; the returned URL is the
							// directory's, not a file's.
							String fileName = fc.getName();
							
							String filePath = fc.getPath();
							if (filePath.charAt(0) == '/')
								filePath = filePath.substring(1);
							
							Session.setPrcPath(new StringBuffer()
									.append(filePath)
									.append(fileName)
									.toString());
							return fc.getURL();
						}
					}
				}
				subdirs.addElement(fileCurrent);
			}
	
			// Subdirectories are searched depth first after the whole listing; an error in one
			// moves on to the next.
			for (int i = 0; i < subdirs.size(); i++) {
	
				FileConnection subdir = null;
				try {
	
					subdir = (FileConnection) javax.microedition.io.Connector
							.open(new StringBuffer().append(fc.getURL()).append(
									subdirs.elementAt(i)).toString());
					if (!subdir.isDirectory())
						continue;
	
					String prcUrl = searchDirectory(subdir, namesToFind,
							depth + 1, maxDepth);
					if (prcUrl != null)
						return prcUrl;
	
				} catch (Exception ex) {
				} finally {
					if (subdir != null)
						subdir.close();
				}
			}
		} catch (SecurityException ex) {
		}
	
		return null;
	}
}
