/*
 * Lays out parsed flows in TextPane and checks run splitting and types, line positions, wrapping
 * within the width, keeping punctuation with the word before it, cursor movement with its listener
 * calls, and paging with keys 9 and 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.text.markup.TextSource;
import engine.text.markup.TextStyle;

public class TextPaneTest
{
	/**
	 * Returns text unchanged with mode 1; TextFlowTest shares it.
	 */
	static final TextSource SOURCE = new TextSource()
	{
		public String format(String text, int maxLines)
		{
			return text;
		}

		public int getMode()
		{
			return 1;
		}
	};

	@BeforeClass
	public static void device() throws Exception
	{
		Phone.start(Files.createTempDirectory("home").toFile(), false);
	}

	/**
	 * Phase 0 begins the flow, each chunk goes in as phase 1, and phase 2 ends it, with the chunk
	 * count passed each time.
	 */
	static TextFlow parse(String... chunks)
	{
		TextFlow flow = new TextFlow();
		TextStyle style = new TextStyle();
		flow.parseChunk(SOURCE, style, new char[0], 0, chunks.length);
		for (String chunk : chunks)
			flow.parseChunk(SOURCE, style, chunk.toCharArray(), 1, chunks.length);
		flow.parseChunk(SOURCE, style, new char[0], 2, chunks.length);
		return flow;
	}

	static TextPane pane(TextFlow flow, int width, int height)
	{
		TextPane pane = new TextPane(null, null, 0, 0, width, height, null, null);
		pane.setDocument(flow);
		return pane;
	}

	/**
	 * Encodes each run as text/type, with | in front of runs that start a line.
	 */
	static String runs(TextFlow flow)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < flow.blocks.size(); i++)
		{
			MenuItem item = (MenuItem)flow.blocks.elementAt(i);
			sb.append(item.newLine ? "|" : "").append(item.text).append('/').append(item.type).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void chunksBecomeTypedRunsOnTheirLines()
	{
		TextFlow flow = parse("Hi, 42", "\nok");
		TextPane pane = pane(flow, 176, 200);

		// Run 0 is the Dictionary header of type 3; Hi, 42 splits into a word (0), punctuation and
		// digits (6) and a space (5), and the newline in the second chunk puts ok on its own line.
		assertEquals("|Dictionary/3 |Hi/0 ,/6  /5 42/6 |ok/0", runs(flow));
		MenuItem title = (MenuItem)flow.blocks.elementAt(0);
		MenuItem hi = (MenuItem)flow.blocks.elementAt(1);
		MenuItem ok = (MenuItem)flow.blocks.elementAt(5);
		assertTrue(title.y < hi.y && hi.y < ok.y);
		assertTrue(pane.isCellEnabled(1, 0));
		assertFalse(pane.isCellEnabled(1, 1));
		assertTrue(pane.isCellEnabled(2, 0));
		assertTrue(pane.isCellSelected(1, 0));
		// The total height is the last line's top plus its font height.
		assertEquals(ok.y + ok.font.getHeight(), pane.getTotalHeight());
	}

	@Test
	public void longTextWrapsWithinTheTextWidth()
	{
		TextFlow flow = parse("one two three four five six seven eight nine ten eleven twelve");
		pane(flow, 100, 200);

		int wrapped = 0;
		for (Object o : flow.blocks)
		{
			MenuItem run = (MenuItem)o;
			if (run.newLine && run.x == 0 && run.type == 0 && !run.text.equals("one"))
				wrapped++;
			if (run.type != 5)
				assertTrue(run.text, run.x + run.width < 100 - 14);
		}
		assertTrue(wrapped >= 2);
	}

	@Test
	public void aRunThatMayNotStartALinePullsTheBreakBack()
	{
		TextFlow flow = parse("aa bb cc dd,");
		TextPane pane = pane(flow, 400, 200);
		// Runs 1 to 8 are aa, space, bb, space, cc, space, dd and the comma.
		MenuItem dd = (MenuItem)flow.blocks.elementAt(7);
		MenuItem comma = (MenuItem)flow.blocks.elementAt(8);
		assertEquals(",", comma.text);

		// The width fits dd plus one pixel besides the 14 reserved, so the comma cannot fit; since
		// it may not start a line, dd moves down with it.
		pane.setBounds(0, 0, dd.x + dd.width + 1 + 14, 200);

		assertTrue(dd.newLine);
		assertFalse(comma.newLine);
		assertEquals(dd.y, comma.y);
	}

	@Test
	public void cursorMovesOverWordGroupsAndTellsTheListener()
	{
		final int[] told = new int[2];
		TextPane pane = new TextPane(null, null, 0, 0, 176, 200, new Listener()
		{
			public void cursorChanged(boolean visible, int id)
			{
				told[0]++;
			}

			public void itemActivated(int id)
			{
				told[1]++;
			}
		}, null);
		pane.setDocument(parse("ab", "cd", " ef"));

		// ab and cd arrive in separate chunks with no space between them, so the cursor covers
		// them as one group; (0, 5) moves forward, (0, 2) moves back to 1, and (-5, 8) activates.
		assertEquals("abcd", pane.getCurrentText());
		assertFalse(pane.processInput(0, 5));
		assertEquals("ef", pane.getCurrentText());
		assertFalse(pane.processInput(0, 2));
		assertEquals(1, pane.getCursor());
		assertFalse(pane.processInput(-5, 8));
		// the document set and the two moves
		assertEquals(3, told[0]);
		assertEquals(1, told[1]);
	}

	@Test
	public void nineAndThreePageDownAndUp()
	{
		String[] lines = new String[30];
		for (int i = 0; i < lines.length; i++)
			lines[i] = "\nline " + i;
		TextPane pane = pane(parse(lines), 176, 100);

		// With 100 pixels of height, 9 pages down far enough to hide cell (1, 0) and show cell (8,
		// 0), and 3 pages back up.
		assertFalse(pane.processInput(Canvas.KEY_NUM9, 0));
		assertFalse(pane.isCellVisible(1, 0));
		assertTrue(pane.isCellVisible(8, 0));
		assertFalse(pane.processInput(Canvas.KEY_NUM3, 0));
		assertTrue(pane.isCellVisible(1, 0));
	}
}
