/*
 * Collects markup text over several appends and reports each complete tag to a TagHandler:
 * <tag a="v" b='w'> as startTag, </tag> as endTag, <tag/> as both. Text between tags is dropped;
 * a tag still open at the end of the text is kept until a later append closes it.
 */
package unnamed;

import java.util.Hashtable;

final class TextBuffer
{
	private TagHandler handler;
	/**
	 * What is left after the last append: empty, or an unfinished tag beginning with '<'.
	 */
	private final StringBuffer pending = new StringBuffer();

	void setHandler(TagHandler handler)
	{
		this.handler = handler;
	}

	void append(String text)
	{
		pending.append(text);
		String s = pending.toString();
		pending.setLength(0);
		int length = s.length();
		int pos = 0;
		while (pos < length)
		{
			int start = s.indexOf('<', pos);
			if (start < 0)
			{
				// No tag left: the rest is plain text.
				return;
			}
			int end = findTagEnd(s, start + 1);
			if (end < 0)
			{
				// The tag is not closed yet; keep it for the next append.
				pending.append(s.substring(start));
				return;
			}
			parseTag(s.substring(start + 1, end));
			pos = end + 1;
		}
	}

	/**
	 * The index of the '>' that closes a tag, skipping any inside quoted values, or -1.
	 */
	private static int findTagEnd(String s, int from)
	{
		char quote = 0;
		for (int i = from; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (0 != quote)
			{
				if (c == quote)
				{
					quote = 0;
				}
			}
			else if ('"' == c || '\'' == c)
			{
				quote = c;
			}
			else if ('>' == c)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Parses the text between '<' and '>' and reports it to the handler.
	 */
	private void parseTag(String body)
	{
		body = body.trim();
		boolean closing = body.startsWith("/");
		boolean selfClosing = !closing && body.endsWith("/");
		if (closing)
		{
			body = body.substring(1);
		}
		else if (selfClosing)
		{
			body = body.substring(0, body.length() - 1);
		}
		int length = body.length();
		int i = 0;
		while (i < length && !isSpace(body.charAt(i)))
		{
			i++;
		}
		String name = body.substring(0, i);
		if (name.length() == 0)
		{
			return;
		}
		if (closing)
		{
			handler.endTag(name);
			return;
		}
		Hashtable attributes = new Hashtable();
		while (true)
		{
			i = skipSpaces(body, i);
			if (i >= length)
			{
				break;
			}
			int nameStart = i;
			while (i < length && !isSpace(body.charAt(i)) && '=' != body.charAt(i))
			{
				i++;
			}
			String key = body.substring(nameStart, i);
			String value = "";
			i = skipSpaces(body, i);
			if (i < length && '=' == body.charAt(i))
			{
				i = skipSpaces(body, i + 1);
				if (i < length && ('"' == body.charAt(i) || '\'' == body.charAt(i)))
				{
					int close = body.indexOf(body.charAt(i), i + 1);
					if (close < 0)
					{
						close = length;
					}
					value = body.substring(i + 1, close);
					i = close + 1;
				}
				else
				{
					int valueStart = i;
					while (i < length && !isSpace(body.charAt(i)))
					{
						i++;
					}
					value = body.substring(valueStart, i);
				}
			}
			if (key.length() > 0)
			{
				attributes.put(key, value);
			}
		}
		handler.startTag(name, attributes);
		if (selfClosing)
		{
			handler.endTag(name);
		}
	}

	private static int skipSpaces(String s, int i)
	{
		while (i < s.length() && isSpace(s.charAt(i)))
		{
			i++;
		}
		return i;
	}

	private static boolean isSpace(char c)
	{
		return ' ' == c || '\t' == c || '\n' == c || '\r' == c;
	}
}
