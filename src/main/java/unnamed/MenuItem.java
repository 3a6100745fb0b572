package unnamed;

import engine.text.markup.TextStyle;
import lib.gui.core.TextFont;

/**
 * One run of text: its kind (type), size and placement, and its place on the screen once laid out.
 */
final class MenuItem
{
	String text;
	byte type;
	byte sizeKind;
	byte alignment;
	int color;
	/**
	 * The run starts a line.
	 */
	boolean newLine;
	/**
	 * The run is drawn without a space before it and may not start a line.
	 */
	boolean noSpaceBefore;
	boolean preformatted;
	boolean bold;
	boolean italic;
	boolean underlined;
	boolean centered;
	boolean checked;
	boolean marked;
	boolean group;
	boolean disabled;
	String suffix;
	int id;

	TextFont font;
	short width;
	short x;
	int y;

	MenuItem()
	{
	}

	MenuItem(char[] chars, TextStyle style)
	{
		text = new String(chars);
		type = style.type;
		sizeKind = style.sizeKind;
		color = style.color;
		bold = style.bold;
		italic = style.italic;
		underlined = style.underlined;
	}

	/**
	 * Copies the text and style; the font and the place on the screen are left to the layout.
	 */
	MenuItem(MenuItem other)
	{
		text = other.text;
		type = other.type;
		sizeKind = other.sizeKind;
		alignment = other.alignment;
		color = other.color;
		newLine = other.newLine;
		noSpaceBefore = other.noSpaceBefore;
		preformatted = other.preformatted;
		bold = other.bold;
		italic = other.italic;
		underlined = other.underlined;
		centered = other.centered;
		checked = other.checked;
		marked = other.marked;
		group = other.group;
		disabled = other.disabled;
		suffix = other.suffix;
		id = other.id;
	}
}
