// Replacement for the toolkit's lib.gui.core.TextFont: measurements of an lcdui Font.
package lib.gui.core;

import javax.microedition.lcdui.Font;

public final class TextFont
{
	final Font font;

	TextFont(Font font)
	{
		this.font = font;
	}

	public int stringWidth(String text)
	{
		return font.stringWidth(text);
	}

	/**
	 * The width of text without its last character, given the width of the whole text.
	 */
	public int widthWithoutLastChar(String text, int width)
	{
		return width - font.charWidth(text.charAt(text.length() - 1));
	}

	public boolean isItalic()
	{
		return font.isItalic();
	}

	/**
	 * How far a slanted glyph reaches past its advance: a fifth of the line height for italics.
	 */
	public int charOverhang(char c)
	{
		return font.isItalic() && c != ' ' ? font.getHeight() / 5 : 0;
	}

	/**
	 * Distance from the top of a line to its baseline.
	 */
	public int getAscent()
	{
		return font.getBaselinePosition();
	}

	public int getDescent()
	{
		return font.getHeight() - font.getBaselinePosition();
	}

	public int getHeight()
	{
		return font.getHeight();
	}
}
