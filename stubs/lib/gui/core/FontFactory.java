// Replacement for the toolkit's lib.gui.core.FontFactory: lcdui fonts by point size and style.
package lib.gui.core;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

public final class FontFactory
{
	private static final Hashtable cache = new Hashtable();

	/**
	 * Sizes up to 9 give the small system font, up to 11 the medium one, larger sizes the large one.
	 */
	public static synchronized TextFont getFont(int size, boolean bold, boolean italic, boolean underlined)
	{
		int style = (bold ? Font.STYLE_BOLD : 0) | (italic ? Font.STYLE_ITALIC : 0)
				| (underlined ? Font.STYLE_UNDERLINED : 0);
		int fontSize = size <= 9 ? Font.SIZE_SMALL : size <= 11 ? Font.SIZE_MEDIUM : Font.SIZE_LARGE;
		Integer key = new Integer(style * 256 + fontSize);
		TextFont f = (TextFont)cache.get(key);
		if (f == null)
		{
			f = new TextFont(Font.getFont(Font.FACE_SYSTEM, style, fontSize));
			cache.put(key, f);
		}
		return f;
	}
}
