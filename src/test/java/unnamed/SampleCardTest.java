/*
 * Starts the application on the sample card, checks where the dictionary search settled and what
 * it stored in the session record store, then follows a link in the shown article.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The application started on the sample memory card, whose dictionary lies in e/dictionary/.
 */
public class SampleCardTest
{
	static MainMidlet app;

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start(new File("stubs/card"), true);
		Phone.waitFor(() -> MainMidlet.getMidlet() != null && MainMidlet.getMidlet().shownId == 26
				&& Session.activeFlow != null && Session.activeFlow.blocks.size() > 0);
		app = MainMidlet.getMidlet();
	}

	@Test
	public void searchFindsTheDictionaryAndCommitsWhereItIs() throws Exception
	{
		assertEquals("file:///e/dictionary/", Session.getPrcUrl());
		assertEquals("e/dictionary/", Session.getPrcPath());
		// Record 1 of the session store starts with an int 0, followed by the dictionary's URL and
		// path as UTF strings.
		RecordStore rs = RecordStore.openRecordStore("session", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		assertEquals(0, in.readInt());
		assertEquals("file:///e/dictionary/", in.readUTF());
		assertEquals("e/dictionary/", in.readUTF());
	}

	@Test
	public void activatingALinkShowsTheArticleFromItsLabel() throws Exception
	{
		TextFlow shown = Session.activeFlow;
		Object anchor = null;
		// Cursor steps (0, 5) until the run under the cursor maps to a LinkInfo; each step is
		// expected to return false.
		while (!(anchor instanceof LinkInfo))
		{
			assertTrue(!app.view.processInput(0, 5));
			anchor = shown.linkMap.get(shown.blocks.elementAt(app.view.getCursor()));
		}
		String label = ((LinkInfo)anchor).label;

		// (-5, 8) activates the link; the test then waits until a different, non-empty flow is
		// active.
		app.view.processInput(-5, 8);
		Phone.waitFor(() -> Session.activeFlow != shown && Session.activeFlow.blocks.size() > 0);

		MenuItem first = (MenuItem)Session.activeFlow.blocks.elementAt(1);
		assertEquals(label, first.text);
		assertTrue(first.newLine);
		assertEquals(null, Session.getPendingLink());
	}
}
