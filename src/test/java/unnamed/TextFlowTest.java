/*
 * Feeds text and markup chunks to TextFlow through parseChunk and checks the runs it builds: link
 * and label mapping, punctuation spacing, the out-of-memory cutoff and skip count, stored offsets,
 * and DictionaryMenu's header and line breaks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.text.markup.TextStyle;

public class TextFlowTest
{
	@BeforeClass
	public static void device() throws Exception
	{
		Phone.start(Files.createTempDirectory("home").toFile(), false);
	}

	/**
	 * Feeds one chunk in phase 1 with the given style type; the chunks fed with type 8 here are
	 * tags such as <link ...>.
	 */
	static boolean feed(TextFlow flow, String text, int type)
	{
		TextStyle style = new TextStyle();
		style.type = (byte)type;
		return flow.parseChunk(TextPaneTest.SOURCE, style, text.toCharArray(), 1, 9);
	}

	/**
	 * Phase 0 with no characters begins a flow, as TextPaneTest.parse does.
	 */
	static TextFlow started()
	{
		TextFlow flow = new TextFlow();
		flow.parseChunk(TextPaneTest.SOURCE, new TextStyle(), new char[0], 0, 9);
		return flow;
	}

	static MenuItem run(TextFlow flow, String text)
	{
		for (Object o : flow.blocks)
			if (((MenuItem)o).text.equals(text))
				return (MenuItem)o;
		throw new AssertionError(text);
	}

	static String text(TextFlow flow, int from)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < flow.blocks.size(); i++)
			sb.append(((MenuItem)flow.blocks.elementAt(i)).text);
		return sb.toString();
	}

	@Test
	public void linkAndLabelTagsMapTheirRuns()
	{
		TextFlow flow = started();
		// The self-closing label marks the next run, word; the link maps the runs it encloses, go
		// and there, to LinkInfo, and nothing after </link> is mapped.
		feed(flow, "<label label=\"x\"/>", 8);
		feed(flow, "word", 0);
		feed(flow, "<link link=\"l\" label=\"y\">", 8);
		feed(flow, "go there", 0);
		feed(flow, "</link>", 8);
		feed(flow, "after", 0);
		flow.flushBlocks();

		assertTrue(flow.linkMap.get(run(flow, "word")) instanceof LabelTag);
		assertEquals("y", ((LinkInfo)flow.linkMap.get(run(flow, "go"))).label);
		assertEquals("l", ((LinkInfo)flow.linkMap.get(run(flow, "there"))).link);
		assertNull(flow.linkMap.get(run(flow, "after")));
	}

	@Test
	public void punctuationJoinsItsNeighboursAndZeroWidthJoinersGo()
	{
		TextFlow flow = started();
		// The leading joiner leaves an empty run at index 1; the one between spaces goes, so two
		// spaces remain between a and b.
		feed(flow, "\u200D(word) a \u200D b", 0);
		flow.flushBlocks();
		flow.removeZeroWidth();
		flow.fixPunctuation();

		assertEquals("", ((MenuItem)flow.blocks.elementAt(1)).text);
		assertEquals("(word) a  b", text(flow, 2));
		// Brackets hold on to the word they enclose: word follows ( and ) follows word with no
		// space, while a keeps its space.
		assertTrue(run(flow, "word").noSpaceBefore);
		assertTrue(run(flow, ")").noSpaceBefore);
		assertFalse(run(flow, "a").noSpaceBefore);
	}

	@Test
	public void runningOutOfMemoryLeavesANoticeAndASkipCount()
	{
		int reserve = Config.memoryReserve;
		// The huge reserve is in force only while started() runs; afterwards three chunks are
		// accepted, five is refused, and only three of three four is kept before the notice.
		Config.memoryReserve = Integer.MAX_VALUE;
		TextFlow flow = started();
		Config.memoryReserve = reserve;
		assertTrue(feed(flow, "one", 0));
		assertTrue(feed(flow, "two", 0));
		assertTrue(feed(flow, "three four", 0));
		assertFalse(feed(flow, "five", 0));
		flow.flushBlocks();

		// The count of 1 is used up by the next flow: its first chunk, one, is dropped and the
		// count goes back to 0.
		assertEquals(1, Session.getSkipCount());
		assertEquals("onetwothreeNot enough memory to show the rest of the article (more).", text(flow, 1));

		flow = started();
		feed(flow, "one", 0);
		feed(flow, "two", 0);
		flow.parseChunk(TextPaneTest.SOURCE, new TextStyle(), new char[0], 2, 9);
		flow.flushBlocks();
		assertEquals("two", text(flow, 1));
		assertEquals(0, Session.getSkipCount());
	}

	@Test
	public void offsetsAreStoredAndLoadedBack() throws Exception
	{
		TextFlow flow = new TextFlow();
		// Offsets stored under key 3 go to the offsets record store; key 4 was never stored, and
		// the store is expected to hold one record.
		flow.storeOffsets(3, new int[] {5, 6});
		int[] loaded = new int[2];

		assertTrue(flow.loadOffsets(3, loaded));
		assertEquals(6, loaded[1]);
		assertFalse(flow.loadOffsets(4, loaded));
		assertEquals(1, RecordStore.openRecordStore("offsets", false).getNumRecords());
	}

	@Test
	public void menuHeaderIsTheTitleThenTheDemoText()
	{
		// Offsets stored beforehand under key 1 are expected to be gone once the menu starts.
		Session.putOffsets(1, new int[] {1});
		DictionaryMenu menu = new DictionaryMenu();
		menu.parseChunk(TextPaneTest.SOURCE, new TextStyle(), new char[0], 0, 4);

		assertEquals(2, menu.blocks.size());
		MenuItem title = (MenuItem)menu.blocks.elementAt(0);
		MenuItem demo = (MenuItem)menu.blocks.elementAt(1);
		assertEquals("Dictionary 3 2", title.text + " " + title.type + " " + title.sizeKind);
		assertEquals("Demo dictionary 6", demo.text + " " + demo.type);
		assertTrue(demo.newLine);
		assertTrue(Session.activeFlow == menu);
		assertFalse(Session.getOffsets(1, new int[1]));
	}

	@Test
	public void menuItemsBreakAfterClearingAndWhereTheGroupChanges()
	{
		DictionaryMenu menu = new DictionaryMenu();
		menu.clearItems();
		// b, added with the last argument false, is expected to follow a with no space; c sets the
		// eighth argument and starts a line, while d, with the same value, does not.
		menu.addItem("a", (byte)0, false, false, 0, false, false, false, false, null, true);
		menu.addItem("b", (byte)0, false, false, 0, false, false, false, false, null, false);
		menu.addItem("c", (byte)0, false, false, 0, false, false, true, false, null, true);
		menu.addItem("d", (byte)0, false, false, 0, false, false, true, false, null, true);
		menu.reset();

		assertTrue(run(menu, "a").newLine);
		assertFalse(run(menu, "b").newLine);
		assertTrue(run(menu, "b").noSpaceBefore);
		assertTrue(run(menu, "c").newLine);
		assertFalse(run(menu, "d").newLine);
	}
}
