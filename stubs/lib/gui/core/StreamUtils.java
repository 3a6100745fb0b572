// Replacement for the toolkit's lib.gui.core.StreamUtils: strings that may be null in data streams.
package lib.gui.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StreamUtils
{
	/**
	 * A presence flag, then the UTF string when there is one.
	 */
	public static void writeString(DataOutputStream out, String s) throws IOException
	{
		out.writeBoolean(s != null);
		if (s != null)
			out.writeUTF(s);
	}

	public static String readString(DataInputStream in) throws IOException
	{
		return in.readBoolean() ? in.readUTF() : null;
	}
}
