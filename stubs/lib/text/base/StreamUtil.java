// Replacement for the dictionary library's lib.text.base.StreamUtil: big-endian words of a resource file.
package lib.text.base;

import java.io.DataInputStream;
import java.io.IOException;

public final class StreamUtil
{
	/**
	 * An unsigned 16-bit word.
	 */
	public static int readWord(DataInputStream in) throws IOException
	{
		return in.readUnsignedShort();
	}

	/**
	 * An unsigned 32-bit word, in the bits of an int.
	 */
	public static int readDword(DataInputStream in) throws IOException
	{
		return in.readInt();
	}
}
