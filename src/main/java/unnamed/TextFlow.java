/*
 * Cuts marked-up text, delivered chunk by chunk through parseChunk, into a flat list of MenuItem
 * blocks for display. Each chunk becomes a MenuItem that layoutBlock cuts into runs of word
 * characters, spaces, punctuation and line breaks, appending them to pendingBlocks, and
 * flushBlocks swaps that list into blocks. startTag and endTag track link and label tags so that
 * addBlock can record in linkMap which link each block belongs to. When free memory falls below a
 * threshold an OutOfMemoryError unwinds into parseChunk, which stores how many chunks were handled
 * via Session.setSkipCount so that a later pass can skip them, then emits a notice block.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import engine.text.markup.ContentHandler;
import engine.text.markup.TextSource;
import engine.text.markup.TextStyle;
import engine.ui.core.MemoryGuard;

/**
 * Разбивка размеченного текста на блоки для вывода
 */
class TextFlow implements ContentHandler, TagHandler
{
	/**
	 * Published blocks; replaced wholesale when flushBlocks swaps it with pendingBlocks.
	 */
	public Vector blocks;
	/**
	 * Maps a block to the LinkInfo or LabelTag that was current when addBlock stored it.
	 */
	protected Hashtable linkMap;
	private Vector pendingBlocks;
	/**
	 * When set, the next chunk is forced onto a new line; set after the title block and by type-8
	 * blocks that start a line.
	 */
	protected boolean breakBefore;
	/**
	 * Set only by state 3: chunks of type 0 or 1 become type 6, and fixPunctuation joins any two
	 * neighbours of equal type without a space.
	 */
	private boolean forceBreakMode;
	/**
	 * Counts chunks since the start of the pass, skipped ones included, so it can be compared with
	 * the stored skip count.
	 */
	private int blockIndex;
	/**
	 * Starts at Config.memoryReserve and grows by 24 per emitted piece; it is passed to
	 * layoutBlock as the free-memory threshold, so with reserve R the threshold is R+240 after ten
	 * pieces.
	 */
	private int memoryThreshold;
	/**
	 * Once set, the next content chunk emits a notice and parseChunk returns false.
	 */
	private boolean outOfMemory;
	private boolean inLink = false;
	/**
	 * Set through requestBreak and consumed by the next chunk that does not already start a line.
	 */
	private boolean needsBreak = false;
	private TextBuffer textBuffer;
	private TextBuffer labelBuffer;
	/**
	 * The newLine value for the next emitted piece; set by a line-starting block or a line-break
	 * run, cleared once a piece takes it.
	 */
	private boolean carryOver;
	private Anchor currentLink;
	/**
	 * Non-ASCII characters that count as punctuation, not word characters.
	 */
	private static String punctuation = "\u2014\u2022\u2192\u2026\u2666\u2243\u203A\u2248\u00F7\u201D\u201C\u223C\u25A0\u25B6\u201E\u2013\u25CA";

	TextFlow()
	{
		blocks = new Vector();
		linkMap = new Hashtable();
		pendingBlocks = new Vector();
		breakBefore = false;
		forceBreakMode = false;
		textBuffer = new TextBuffer();
		// textBuffer reports to this flow, while labelBuffer reports to a ParserListener wrapping it.
		textBuffer.setHandler(this);
		labelBuffer = new TextBuffer();
		labelBuffer.setHandler(new ParserListener(this));
	}

	/**
	 * Returns false only after an out-of-memory notice has been emitted; every other path returns
	 * true.
	 */
	public boolean parseChunk(TextSource source, TextStyle style, char[] chars, int state, int total)
	{
		try
		{
			if (0 == state)
			{
				// State 0 begins a new document: all lists are cleared and a title block built
				// from the locale title is laid out first.
				blocks.removeAllElements();
				pendingBlocks.removeAllElements();
				linkMap.clear();
				outOfMemory = false;
				blockIndex = 0;
				forceBreakMode = false;
				Session.activeFlow = this;
				MenuItem title = new MenuItem();
				title.text = source.format(Strings.getLocale().getTitle(), 2);
				title.type = 3;
				title.color = 0xFFFFFF;
				title.sizeKind = 2;
				memoryThreshold = Config.memoryReserve;
				layoutBlock(title, memoryThreshold);
				// Makes the first content chunk begin on a new line below the title.
				breakBefore = true;
				BaseScreen.setProgress(total);
			}
			else if (3 == state)
			{
				blocks.removeAllElements();
				pendingBlocks.removeAllElements();
				linkMap.clear();
				outOfMemory = false;
				memoryThreshold = Config.memoryReserve;
				blockIndex = 0;
				forceBreakMode = true;
				Session.activeFlow = this;
				BaseScreen.setProgress(total);
			}
			else if (2 == state)
			{
				Session.setSkipCount(0);
				outOfMemory = false;
			}
			// Only state 1 carries content; states 0, 2 and 3 only reset and return.
			if (1 != state)
			{
				return true;
			}
			if (outOfMemory)
			{
				try
				{
					MenuItem temp = new MenuItem();
					// With no skip count stored, the plain out-of-memory text is shown; otherwise
					// a message saying more blocks exist.
					if (Session.getSkipCount() <= 0)
					{
						temp.text = Strings.get("shdd.out_of_memory");
					}
					else
					{
						String[] args = new String[1];
						args[0] = Strings.get("shdd.more");
						temp.text = Strings.format(Strings.get("shdd.hasMoreBlocks"), args);
					}
					temp.type = 6;
					temp.newLine = true;
					temp.preformatted = false;
					// Threshold 0 means the free-memory check inside layoutBlock never fails.
					layoutBlock(temp, 0);
				}
				catch (OutOfMemoryError error)
				{
				}
				return false;
			}
			else if (blockIndex < Session.getSkipCount())
			{
				// Chunks handled in an earlier pass are counted but not laid out again; with a
				// skip count of 40 the first 40 chunks are passed over.
				++blockIndex;
				return true;
			}
			else
			{
				String pendingLink = Session.getPendingLink();
				MenuItem block = new MenuItem(chars, style);
				// While a link is pending, type-8 text goes to labelBuffer and no chunk is laid out.
				if (null != pendingLink)
				{
					if (8 == block.type)
					{
						labelBuffer.append(block.text);
					}
				}
				if (null != pendingLink)
				{
					return true;
				}
				if (needsBreak)
				{
					if (!block.newLine)
					{
						block.newLine = true;
						needsBreak = false;
					}
				}
				// In force-break mode types 0 and 1 become 6; in source mode 0 only type 1 does.
				if (forceBreakMode && (0 == block.type || 1 == block.type))
				{
					block.type = 6;
				}
				else if (0 == source.getMode() && 1 == block.type)
				{
					block.type = 6;
				}
				if (breakBefore)
				{
					breakBefore = false;
					block.newLine = true;
				}
				layoutBlock(block, memoryThreshold);
				++blockIndex;
			}
		}
		catch (OutOfMemoryError error)
		{
			MemoryGuard.release();
			// blockIndex has not yet counted the failing chunk, so a failure on the eleventh chunk
			// (blockIndex 10) stores 9.
			Session.setSkipCount(blockIndex - 1);
			outOfMemory = true;
		}
		return true;
	}

	/**
	 * Sets needsBreak on the given flow; value is not read and the result is always true.
	 */
	static boolean requestBreak(TextFlow flow, boolean value)
	{
		flow.needsBreak = true;
		return true;
	}

	public final void endTag(String tag)
	{
		// A closing label is ignored because addBlock already ends label state after one block.
		if (!tag.equalsIgnoreCase("label"))
		{
			inLink = false;
			currentLink = null;
		}
	}

	public final void startTag(String tag, Hashtable attributes)
	{
		// Every opening tag sets inLink; for tags other than link and label currentLink stays as
		// it was, and if it is null layoutBlock drops the enclosed text.
		inLink = true;
		String link = (String)attributes.get("link");
		String label = (String)attributes.get("label");
		String dir = (String)attributes.get("dir");
		if (tag.equalsIgnoreCase("link"))
		{
			LinkInfo temp = new LinkInfo();
			temp.link = link;
			temp.label = label;
			temp.dir = dir;
			currentLink = temp;
		}
		else if (tag.equalsIgnoreCase("label"))
		{
			currentLink = new LabelTag();
		}
	}

	private void addBlock(MenuItem block)
	{
		if (inLink)
		{
			if (currentLink != null)
			{
				linkMap.put(block, currentLink);
				// A label attaches to one block only, so its state ends here.
				if (currentLink instanceof LabelTag)
				{
					inLink = false;
					currentLink = null;
				}
			}
		}
		pendingBlocks.addElement(block);
	}

	/**
	 * Разбивает блок на слова, пробелы, знаки препинания и переводы строк
	 */
	private void layoutBlock(MenuItem block, int reserve)
	{
		// Type-8 blocks go to textBuffer instead of the block list.
		if (8 == block.type)
		{
			if (block.newLine)
			{
				breakBefore = true;
			}
			textBuffer.append(block.text);
			return;
		}
		else if (inLink && null == currentLink)
		{
			return;
		}
		else if (block.newLine)
		{
			carryOver = true;
		}
		int offset = 0;
		int count = 0;
		if (block.preformatted)
		{
			addBlock(block);
			return;
		}
		else
		{
			// Each pass takes the longest run at offset of one class: word, then spaces, then
			// punctuation, then line breaks; the classifiers together cover every character, so
			// piece is always set at the end of the pass. For "Hi, 42" the runs are "Hi", ",", " "
			// and "42", since digits count as punctuation.
			while (offset < block.text.length())
			{
				MenuItem piece = null;
				int length = block.text.length();
				int start = offset;
				String text = block.text;
				count = 0;
				int textLength = text.length();
				// слово
				while (true)
				{
					if (start + count < textLength)
					{
						if (isWordChar(text.charAt(start + count)))
						{
							++count;
							continue;
						}
					}
					break;
				}
				int runLength = count;
				// A run equal to the full length is only possible at offset 0; the block itself is
				// then reused instead of copied.
				if (count == length)
				{
					block.newLine = carryOver;
					carryOver = false;
					if (offset > 0)
					{
						block.text = block.text.substring(offset, offset + runLength);
					}
					addBlock(block);
					return;
				}
				else if (runLength > 0)
				{
					piece = new MenuItem(block);
					piece.text = block.text.substring(offset, offset + runLength);
					offset += runLength;
				}
				else
				{
					// пробелы и табуляции
					start = offset;
					text = block.text;
					count = 0;
					textLength = text.length();
					while (true)
					{
						if (start + count < textLength)
						{
							switch (text.charAt(start + count))
							{
								case '\t':
								case ' ':
									++count;
									continue;
								default:
							}
						}
						break;
					}
					runLength = count;
					if (count == length)
					{
						if (2 != block.type)
						{
							// Space runs keep type 2, map type 3 to 7 and anything else to 5.
							block.type = ((3 == block.type) ? (byte)7 : (byte)5);
						}
						block.newLine = carryOver;
						carryOver = false;
						if (offset > 0)
						{
							block.text = block.text.substring(offset, offset + runLength);
						}
						addBlock(block);
						return;
					}
					else if (runLength > 0)
					{
						piece = new MenuItem(block);
						piece.type = ((2 == block.type) ? (byte)2 : ((3 == block.type) ? (byte)7 : (byte)5));
						piece.text = block.text.substring(offset, offset + runLength);
						offset += runLength;
					}
					else
					{
						// знаки препинания
						start = offset;
						text = block.text;
						count = 0;
						textLength = text.length();
						while (true)
						{
							if (start + count < textLength)
							{
								if (isPunctuation(text.charAt(start + count)))
								{
									++count;
									continue;
								}
							}
							break;
						}
						runLength = count;
						if (count == length)
						{
							if (2 != block.type)
							{
								// Punctuation runs keep types 2 and 3 and map the rest to 6.
								block.type = ((3 == block.type) ? (byte)3 : (byte)6);
							}
							block.newLine = carryOver;
							carryOver = false;
							if (offset > 0)
							{
								block.text = block.text.substring(offset, offset + runLength);
							}
							addBlock(block);
							return;
						}
						else if (runLength > 0)
						{
							piece = new MenuItem(block);
							piece.type = ((2 == block.type) ? (byte)2 : ((3 == block.type) ? (byte)3 : (byte)6));
							piece.text = block.text.substring(offset, offset + runLength);
							offset += runLength;
						}
						else
						{
							// переводы строк
							start = offset;
							text = block.text;
							count = 0;
							textLength = text.length();
							while (true)
							{
								if (start + count < textLength)
								{
									switch (text.charAt(start + count))
									{
										case '\n':
										case '\r':
											++count;
											continue;
										default:
									}
								}
								break;
							}
							runLength = count;
							if (count > 0)
							{
								offset += runLength;
								// A run of n break characters adds n−1 empty lines, so "\r\n"
								// yields one; a single break adds one only when a line was already
								// pending.
								if (runLength > 1)
								{
									MenuItem emptyLine = new MenuItem();
									emptyLine.newLine = true;
									emptyLine.text = "";
									emptyLine.type = 6;
									for (int i = 0; i < runLength - 1; i++)
									{
										pendingBlocks.addElement(emptyLine);
									}
								}
								else if (carryOver)
								{
									MenuItem emptyLine = new MenuItem();
									emptyLine.newLine = true;
									emptyLine.text = "";
									emptyLine.type = 6;
									pendingBlocks.addElement(emptyLine);
								}
								carryOver = true;
								continue;
							}
						}
					}
				}
				piece.newLine = carryOver;
				carryOver = false;
				addBlock(piece);
				// If free memory stays under the threshold after a collection and a one-second
				// pause, the thrown error unwinds to parseChunk or flushBlocks.
				if (Runtime.getRuntime().freeMemory() < reserve)
				{
					Runtime.getRuntime().gc();
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
					}
					if (Runtime.getRuntime().freeMemory() < reserve)
					{
						throw new OutOfMemoryError();
					}
					else
					{
						memoryThreshold += 24;
					}
				}
				else
				{
					memoryThreshold += 24;
				}
			}
		}
	}

	/**
	 * With blocks present, they are laid out again into pendingBlocks before the swap, and reused
	 * blocks may be changed in place; with none, pendingBlocks is simply published.
	 */
	public final void flushBlocks()
	{
		if (blocks.size() > 0)
		{
			pendingBlocks.removeAllElements();
			// Makes the first re-laid block start a line.
			carryOver = true;
			int size = blocks.size();
			int offset = 0;
			try
			{
				// Re-layout uses half the reserve as its threshold.
				int threshold = Config.memoryReserve >> 1;
				if (Runtime.getRuntime().freeMemory() < threshold)
				{
					Runtime.getRuntime().gc();
					Thread.yield();
					try
					{
						Thread.sleep(50);
					}
					catch (InterruptedException ex)
					{
					}
				}
				while (offset < size)
				{
					MenuItem temp = (MenuItem)blocks.elementAt(offset);
					// Blank lines have no text to lay out and are kept as they are.
					if (0 == temp.text.length())
					{
						pendingBlocks.addElement(temp);
					}
					else
					{
						layoutBlock(temp, threshold);
					}
					offset++;
				}
			}
			catch (OutOfMemoryError memoryError)
			{
				MemoryGuard.release();
				Runtime.getRuntime().gc();

				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException ex)
				{
				}

				try
				{
					MenuItem temp = new MenuItem();
					temp.text = Strings.get("shdd.out_of_memory");
					temp.type = 6;
					temp.newLine = true;
					temp.preformatted = false;
					// Any blocks laid out before the failure are kept, and the notice is appended
					// after them.
					layoutBlock(temp, 0);
				}
				catch (OutOfMemoryError error)
				{
				}
			}
		}
		Vector swapPtr = blocks;
		blocks = pendingBlocks;
		pendingBlocks = swapPtr;
		pendingBlocks.removeAllElements();
	}

	/**
	 * A single-character block matching the literal is blanked if it starts a line without
	 * noSpaceBefore, keeping the line break, and removed otherwise.
	 */
	final void removeZeroWidth()
	{
		int i = 0;
		while (i < blocks.size())
		{
			MenuItem temp = (MenuItem)blocks.elementAt(i);
			boolean zeroWidth = (temp.text.length() == 1) && -1 != "\u200D"
				.indexOf(temp.text.charAt(0));
			if (zeroWidth)
			{
				if (temp.newLine && !temp.noSpaceBefore)
				{
					temp.text = "";
				}
				else
				{
					blocks.removeElement(temp);
					// The next block has moved to i.
					continue;
				}
			}
			i++;
		}
	}

	/**
	 * Sets noSpaceBefore so these blocks are drawn without a leading space: blocks starting with a
	 * closing mark, the block after one starting with an opening mark, same-type neighbours as
	 * forceBreakMode allows, and blocks whose kind is neither 0 nor 3; for "(" followed by "word",
	 * "word" is marked.
	 */
	final void fixPunctuation()
	{
		// Type 6 before the first block, although the i > 0 test skips that comparison.
		byte lastBlockType = 6;
		for (int i = 0; i < blocks.size(); i++)
		{
			MenuItem temp = (MenuItem)blocks.elementAt(i);
			if (temp.text.length() != 0 && 
				-1 != " \u2026?!,.]}):;\u00BB-%\u200D\u00A0\u201D".indexOf(
				temp.text.charAt(0)))
			{
				temp.noSpaceBefore = true;
			}
			if (temp.text.length() != 0 && 
				 -1 != "([{\u00AB\u201C\u00A1\u00BF\u200D\u00A0".indexOf(
				temp.text.charAt(0)) && i < blocks.size() - 1)
			{
				((MenuItem)blocks.elementAt(i + 1)).noSpaceBefore = true;
			}
			if (i > 0)
			{
				if ((0 == temp.type || 1 == temp.type || forceBreakMode)
					&& temp.type == lastBlockType)
				{
					temp.noSpaceBefore = true;
				}
			}
			if (0 != temp.alignment && 3 != temp.alignment)
			{
				temp.noSpaceBefore = true;
			}
			lastBlockType = temp.type;
		}
	}

	void reset()
	{
	}

	/**
	 * An apostrophe counts as a word character, so "don't" stays one run, while digits and ASCII
	 * symbols do not.
	 */
	boolean isWordChar(char c)
	{
		switch (c)
		{
			case 0x9:
			case 0xA:
			case 0xD:
			case 0x20:
				return false;
		}
		if ('\'' == c)
		{
			return true;
		}
		else if (c >= '!' && c <= '@')
		{
			return false;
		}
		else if (c >= '[' && c <= '`')
		{
			return false;
		}
		else if ('\u00B7' == c)
		{
			return true;
		}
		else if (c >= '{' && c <= '\u00BF')
		{
			return false;
		}
		else if (-1 == punctuation.indexOf(c))
		{
			return true;
		}
		return false;
	}

	/**
	 * Mirrors isWordChar, except that tab, space and line breaks are also not punctuation.
	 */
	boolean isPunctuation(char c)
	{
		if ('\'' == c)
		{
			return false;
		}
		else if (c >= '!' && c <= '@')
		{
			return true;
		}
		else if (c >= '[' && c <= '`')
		{
			return true;
		}
		else if ('\u00B7' == c)
		{
			return false;
		}
		else if (c >= '{' && c <= '\u00BF')
		{
			return true;
		}
		else if (-1 != punctuation.indexOf(c))
		{
			return true;
		}
		return false;
	}

	/**
	 * Stores the offsets and persists them at once.
	 */
	public final void storeOffsets(int index, int[] offsets)
	{
		Session.putOffsets(index, offsets);
		Session.saveOffsets();
	}

	public final boolean loadOffsets(int index, int[] offsets)
	{
		return Session.getOffsets(index, offsets);
	}
}
