/*
 * Starts the application on a card that has roots but no main.prc, checks the error screen's text,
 * then drives the direction picker to list a direction's dictionaries and download one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The application started on a memory card with the roots c/ and e/ and no dictionary.
 */
public class EmptyCardTest
{
	static MainMidlet app;

	@BeforeClass
	public static void start() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile();
		// Two roots, c/ and e/, and no dictionary file anywhere under them.
		new File(home, ".microemulator/filesystem/c").mkdirs();
		new File(home, ".microemulator/filesystem/e/books").mkdirs();
		Phone.start(home, true);
		Phone.waitFor(() -> MainMidlet.getMidlet() != null && MainMidlet.getMidlet().shownId == 17);
		app = MainMidlet.getMidlet();
	}

	@Test
	public void errorScreenNamesTheFileAndTheRoots()
	{
		assertEquals("Error", Session.getMessageTitle());
		StringBuilder text = new StringBuilder();
		// The message is a flow of MenuItem runs; joining their texts without separators gives the
		// whole message, hence roots:c/e/ with no spaces.
		for (Object run : Session.getMessage().blocks)
			text.append(((MenuItem)run).text);
		assertEquals("Can't find main.prc on flash. Copy the dictionary file to one of these roots:c/e/", text.toString());
	}

	@Test
	public void pickerListsTheDictionariesOfADirectionAndDownloadsOne() throws Exception
	{
		Phone.onEventThread(() -> app.handleCommand(app.getCommand(41)));
		Field shown = MainMidlet.class.getDeclaredField("directionPicker");
		shown.setAccessible(true);
		DirectionPickerScreen picker = (DirectionPickerScreen)shown.get(app);
		Field nodes = DirectionPickerScreen.class.getDeclaredField("nodes");
		nodes.setAccessible(true);
		// RIGHT is pressed as many times as English's index in the first node list, so the
		// selection reaches English; each press is expected to return false.
		for (int i = ((Vector[])nodes.get(picker))[0].indexOf("English"); i > 0; i--)
			assertTrue(!picker.handleKey(0, Canvas.RIGHT));
		// DOWN, pressed and released, moves to the second list, where German is chosen the same
		// way.
		picker.handleKey(0, Canvas.DOWN);
		picker.handleKeyReleased(0, Canvas.DOWN);
		for (int i = ((Vector[])nodes.get(picker))[1].indexOf("German"); i > 0; i--)
			assertTrue(!picker.handleKey(0, Canvas.RIGHT));
		Phone.onEventThread(() -> app.handleCommand(app.getCommand(21)));

		assertEquals("English-German Comprehensive (48,000)", picker.getItemText(0));
		assertEquals("German-English Pocket (12,500)", picker.getItemText(1));
		picker.handleKey(0, Canvas.DOWN);
		// Key code -5 with FIRE chooses the second item; the download goes out as a platform
		// request, which Phone records, with spaces written as %20.
		picker.handleKey(-5, Canvas.FIRE);
		assertEquals("http://localhost/dictionaries/English%20German%20Pocket.prc", Phone.requests.lastElement());

		Phone.onEventThread(() -> app.handleCommand(app.getCommand(15)));
		assertEquals(17, app.shownId);
	}
}
