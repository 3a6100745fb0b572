/*
 * Checks that a dictionary found in a folder named with capitals, e/Dict, is opened through a URL
 * that keeps that exact case.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The application started on a memory card whose dictionary lies in a folder named with capitals.
 */
public class CapitalFolderTest
{
	@Test
	public void searchOpensTheFolderUnderItsOwnName() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile();
		File folder = new File(home, ".microemulator/filesystem/e/Dict");
		folder.mkdirs();
		Files.copy(new File("stubs/card/.microemulator/filesystem/e/dictionary/main.prc").toPath(),
				new File(folder, "main.prc").toPath());
		Phone.start(home, true);
		// Waiting for either screen 26 or 17 ends the wait on success or on the error screen, so
		// the assertion below reports a failed search rather than a timeout.
		Phone.waitFor(() -> MainMidlet.getMidlet() != null
				&& (MainMidlet.getMidlet().shownId == 26 || MainMidlet.getMidlet().shownId == 17));
		assertEquals(26, MainMidlet.getMidlet().shownId);
		assertEquals("file:///e/Dict/", Session.getPrcUrl());
	}
}
