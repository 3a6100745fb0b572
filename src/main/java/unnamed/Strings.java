package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The texts of the interface, read from the UTF-8 resource /strings.txt of key=value lines.
 */
final class Strings
{
	private static Strings locale;
	private final Hashtable texts = new Hashtable();

	private Strings()
	{
		InputStream in = Strings.class.getResourceAsStream("/strings.txt");
		if (in == null)
			return;
		try
		{
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			do
			{
				c = reader.read();
				if (c == -1 || c == '\n')
				{
					String s = line.toString().trim();
					int eq = s.indexOf('=');
					if (eq > 0)
						texts.put(s.substring(0, eq), s.substring(eq + 1));
					line.setLength(0);
				}
				else if (c != '\r')
					line.append((char)c);
			}
			while (c != -1);
			reader.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	static synchronized Strings getLocale()
	{
		if (locale == null)
			locale = new Strings();
		return locale;
	}

	/**
	 * The text of key, or the key itself when it has none.
	 */
	static String get(String key)
	{
		String s = (String)getLocale().texts.get(key);
		return s == null ? key : s;
	}

	/**
	 * Puts args[i] in place of each {i} in pattern.
	 */
	static String format(String pattern, String[] args)
	{
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < pattern.length())
		{
			int open = pattern.indexOf('{', i);
			int close = open < 0 ? -1 : pattern.indexOf('}', open);
			if (close < 0)
			{
				sb.append(pattern.substring(i));
				break;
			}
			sb.append(pattern.substring(i, open));
			String index = pattern.substring(open + 1, close);
			try
			{
				sb.append(args[Integer.parseInt(index)]);
			}
			catch (RuntimeException e)
			{
				sb.append('{').append(index).append('}');
			}
			i = close + 1;
		}
		return sb.toString();
	}

	/**
	 * The application's title.
	 */
	String getTitle()
	{
		return get("app.title");
	}

	/**
	 * The language name that localized catalogue entries are keyed by.
	 */
	String getCode()
	{
		return get("locale.code");
	}
}
