/*
 * Holds MenuItem blocks shown as a menu. parseChunk fills in a title and a demo notice on the
 * first chunk. addItem appends items built by callers, and clearItems empties the list and arms a
 * line break for the next item. reset forces a new line wherever the group flag changes, and two
 * character tests split text into word and punctuation characters.
 */
package unnamed;

import engine.text.markup.TextSource;
import engine.text.markup.TextStyle;

final class DictionaryMenu extends TextFlow
{
	@Override
	public final boolean parseChunk(TextSource source, TextStyle style, char[] chars, int state, int total)
	{
		// Only state 0 rebuilds the blocks and makes this the session's active flow; later chunks
		// change nothing, and every call reports true.
		if (0 == state)
		{
			Session.setScrollPosition(0);
			Session.pager.reset();
			Session.activeFlow = this;
			
			blocks.removeAllElements();
			MenuItem i = new MenuItem();

			final String AdditionalHeader = "";
			if (AdditionalHeader.length() > 0)
				i.text = AdditionalHeader;
			else
				i.text = source.format(Strings.getLocale().getTitle(), 2);

			i.type = 3;
			i.color = 16777215;
			i.sizeKind = 2;

			blocks.addElement(i);
			
			i = new MenuItem();
			i.text = Strings.get("IDS_STR_DEMO_DICT");
			i.type = 6;
			i.color = 0;
			i.sizeKind = 0;
			i.newLine = true;
			blocks.addElement(i);

			BaseScreen.setProgress(total);
		}
		
		return true;
	}

	public DictionaryMenu()
	{
	}
	
	public final void clearItems()
	{
		blocks.removeAllElements();
		breakBefore = true;
	}
	
	public final void addItem(String text, byte type, boolean checked,
			boolean hotkey, int color, boolean hasTopSeparator,
			boolean isTitle, boolean isCollapsed, boolean disabled,
			String suffix, boolean breakBefore)
	{
		MenuItem i = new MenuItem();
		
		// The type argument goes to sizeKind, while the block type is 0 for titles and 6 for
		// everything else.
		i.type = isTitle ? (byte)0 : (byte)6;
		i.text = text;
		i.checked = checked;
		i.marked = false;
		i.color = color;
		i.sizeKind = type;
		i.newLine = hasTopSeparator || this.breakBefore;
		i.group = isCollapsed;
		i.disabled = disabled;
		i.suffix = suffix;
		// noSpaceBefore follows the breakBefore argument, not the field of the same name.
		i.noSpaceBefore = !breakBefore;
		
		// The pending break from clearItems applies to the first item added after it and no other.
		this.breakBefore = false;
		blocks.addElement(i);
	}
	
	final boolean isWordChar(char c)
	{
		switch (c)
		{
		case ' ':
		case '\t':
		{
			return false;
		}
		case '\r':
		case '\n':
		{
			return false;
		}
		case '\'':
		{
			return true;
		}
		}

		// Spaces, tabs and line ends are neither word nor punctuation characters; for the rest the
		// two tests give opposite answers, e.g. 'a' is a word character and ',' is punctuation.
		if (c >= '!' && c <= '/')
			return false;
		if (c >= ':' && c <= '@')
			return false;
		if (c >= '[' && c <= '`')
			return false;
		if (c == 183)
			return true;
		if (c >= '{' && c <= 191)
			return false;
		if (c == 8212)
			return false;

		return true;
	}
	
	final boolean isPunctuation(char ch)
	{
		if (ch == '\'')
			return false;
		if (ch >= '!' && ch <= '/')
			return true;
		if (ch >= ':' && ch <= '@')
			return true;
		if (ch >= '[' && ch <= '`')
			return true;
		if (ch == 183)
			return false;
		if (ch >= '{' && ch <= 191)
			return true;
		if (ch == 8212)
			return true;
		
		return false;
	}
	
	final void reset()
	{
		// Expects at least one block; each item whose group flag differs from the item before it
		// starts a new line.
		MenuItem previous = (MenuItem)blocks.elementAt(0);
		
		for (int i = 1; i < blocks.size(); i++)
		{
			MenuItem current = (MenuItem)blocks.elementAt(i);
			if (current.group != previous.group)
				current.newLine = true;
			
			previous = current;
		}
	}
}
