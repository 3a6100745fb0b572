// Replacement for the toolkit's engine.ui.core.UrlCodec: percent-encoding of URLs as UTF-8.
package engine.ui.core;

public final class UrlCodec
{
	/**
	 * Characters kept as they are: the unreserved marks, the reserved ones and '%'.
	 */
	private static final String KEPT = "-_.!~*'();/?:@&=+$,#%";
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Percent-encodes every other character as the bytes of its UTF-8 form ("a b" -> "a%20b",
	 * "é" -> "%C3%A9").
	 */
	public static String encode(String url)
	{
		StringBuffer out = new StringBuffer(url.length() + 16);
		int n = url.length();
		for (int i = 0; i < n; i++)
		{
			char c = url.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| KEPT.indexOf(c) >= 0)
			{
				out.append(c);
			}
			else if (c < 0x80)
			{
				appendByte(out, c);
			}
			else if (c < 0x800)
			{
				appendByte(out, 0xC0 | (c >> 6));
				appendByte(out, 0x80 | (c & 0x3F));
			}
			else if (c >= 0xD800 && c <= 0xDBFF && i + 1 < n
					&& url.charAt(i + 1) >= 0xDC00 && url.charAt(i + 1) <= 0xDFFF)
			{
				// A surrogate pair is one code point of four bytes.
				int cp = 0x10000 + ((c - 0xD800) << 10) + (url.charAt(++i) - 0xDC00);
				appendByte(out, 0xF0 | (cp >> 18));
				appendByte(out, 0x80 | ((cp >> 12) & 0x3F));
				appendByte(out, 0x80 | ((cp >> 6) & 0x3F));
				appendByte(out, 0x80 | (cp & 0x3F));
			}
			else
			{
				appendByte(out, 0xE0 | (c >> 12));
				appendByte(out, 0x80 | ((c >> 6) & 0x3F));
				appendByte(out, 0x80 | (c & 0x3F));
			}
		}
		return out.toString();
	}

	private static void appendByte(StringBuffer out, int b)
	{
		out.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
	}
}
