// Plain stand-in for the dictionary engine's article decoder: hands the marked-up text of a resource file to a ContentHandler in chunks.
package engine.text.markup;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import lib.gui.core.TextFont;
import lib.text.base.DictionaryException;
import lib.text.base.RecordBuffer;
import lib.text.base.ResourceReader;

/**
 * The record layout is this stand-in's own: record "TEXT" index 0 holds the article as UTF-8 text
 * with the tags <link link=".." label="..">..</link> and <label label=".."/>, no '>' in their
 * values. Text between tags becomes type-0 chunks (underlined and blue inside a link), every tag
 * a type-8 chunk holding the whole tag.
 */
public final class ArticleSource implements TextSource
{
	private static final int TEXT_COLOR = 0x000000;
	private static final int LINK_COLOR = 0x0000CC;
	private static final String ELLIPSIS = "...";

	private final ResourceReader reader;
	private final TextFont titleFont;
	private final int width;
	private final int mode;

	public ArticleSource(ResourceReader reader, TextFont titleFont, int width, int mode)
	{
		this.reader = reader;
		this.titleFont = titleFont;
		this.width = width;
		this.mode = mode;
	}

	/**
	 * Sends state 0, each chunk with state 1 until the handler refuses one, then state 2. Returns
	 * whether the handler took every chunk.
	 */
	public boolean parse(ContentHandler handler)
	{
		RecordBuffer record = new RecordBuffer();
		reader.readRecord(record, "TEXT", 0);
		String text;
		try
		{
			text = new String(record.data, 0, record.length, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new DictionaryException(516);
		}
		Vector chunks = new Vector();
		Vector styles = new Vector();
		split(text, chunks, styles);
		int total = chunks.size();
		TextStyle plain = newStyle(0, TEXT_COLOR, false);
		char[] empty = new char[0];
		handler.parseChunk(this, plain, empty, 0, total);
		boolean complete = true;
		for (int i = 0; i < total; i++)
		{
			if (!handler.parseChunk(this, (TextStyle)styles.elementAt(i),
				(char[])chunks.elementAt(i), 1, total))
			{
				complete = false;
				break;
			}
		}
		handler.parseChunk(this, plain, empty, 2, total);
		return complete;
	}

	/**
	 * Cuts text into text and tag chunks; a '<' without a closing '>' stays text.
	 */
	private static void split(String text, Vector chunks, Vector styles)
	{
		TextStyle plain = newStyle(0, TEXT_COLOR, false);
		TextStyle link = newStyle(0, LINK_COLOR, true);
		TextStyle tag = newStyle(8, TEXT_COLOR, false);
		boolean inLink = false;
		int length = text.length();
		int pos = 0;
		while (pos < length)
		{
			int start = text.indexOf('<', pos);
			int end = start < 0 ? -1 : text.indexOf('>', start + 1);
			if (end < 0)
			{
				start = length;
			}
			if (start > pos)
			{
				chunks.addElement(text.substring(pos, start).toCharArray());
				styles.addElement(inLink ? link : plain);
			}
			if (end < 0)
			{
				break;
			}
			String markup = text.substring(start, end + 1);
			chunks.addElement(markup.toCharArray());
			styles.addElement(tag);
			if (markup.startsWith("<link") || markup.startsWith("</link"))
			{
				inLink = !markup.startsWith("</");
			}
			pos = end + 1;
		}
	}

	private static TextStyle newStyle(int type, int color, boolean underlined)
	{
		TextStyle style = new TextStyle();
		style.type = (byte)type;
		style.color = color;
		style.underlined = underlined;
		return style;
	}

	/**
	 * Wraps the words of text into lines of width pixels in the title font; when more than
	 * maxLines lines are needed, the last kept line is cut to end in "...". The kept lines are
	 * returned joined by spaces, for the view to wrap again at the same places.
	 */
	public String format(String text, int maxLines)
	{
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int length = text.length();
		int pos = 0;
		while (pos < length)
		{
			while (pos < length && isSpace(text.charAt(pos)))
			{
				pos++;
			}
			int wordStart = pos;
			while (pos < length && !isSpace(text.charAt(pos)))
			{
				pos++;
			}
			if (pos == wordStart)
			{
				break;
			}
			String word = text.substring(wordStart, pos);
			if (line.length() > 0)
			{
				if (titleFont.stringWidth(line.toString() + ' ' + word) <= width)
				{
					line.append(' ').append(word);
					continue;
				}
				lines.addElement(line.toString());
				line.setLength(0);
			}
			// A word wider than a line is cut into pieces that fit, one character at least.
			while (word.length() > 1 && titleFont.stringWidth(word) > width)
			{
				int cut = word.length() - 1;
				while (cut > 1 && titleFont.stringWidth(word.substring(0, cut)) > width)
				{
					cut--;
				}
				lines.addElement(word.substring(0, cut));
				word = word.substring(cut);
			}
			line.append(word);
		}
		if (line.length() > 0)
		{
			lines.addElement(line.toString());
		}
		if (maxLines < 1)
		{
			return "";
		}
		if (lines.size() > maxLines)
		{
			String last = (String)lines.elementAt(maxLines - 1);
			while (last.length() > 0 && titleFont.stringWidth(last + ELLIPSIS) > width)
			{
				last = last.substring(0, last.length() - 1);
			}
			lines.setElementAt(last.trim() + ELLIPSIS, maxLines - 1);
			lines.setSize(maxLines);
		}
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < lines.size(); i++)
		{
			if (i > 0)
			{
				result.append(' ');
			}
			result.append((String)lines.elementAt(i));
		}
		return result.toString();
	}

	private static boolean isSpace(char c)
	{
		return ' ' == c || '\t' == c || '\n' == c || '\r' == c;
	}

	public int getMode()
	{
		return mode;
	}
}
