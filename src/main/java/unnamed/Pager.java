package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Text offsets of the pages of the open article, by page index.
 */
final class Pager
{
	private final Hashtable offsets = new Hashtable();

	synchronized void put(int index, int[] values)
	{
		int[] copy = new int[values.length];
		System.arraycopy(values, 0, copy, 0, values.length);
		offsets.put(new Integer(index), copy);
	}

	/**
	 * Copies the offsets of index into values; false when none are stored.
	 */
	synchronized boolean get(int index, int[] values)
	{
		int[] stored = (int[])offsets.get(new Integer(index));
		if (stored == null)
			return false;
		System.arraycopy(stored, 0, values, 0, Math.min(stored.length, values.length));
		return true;
	}

	synchronized void reset()
	{
		offsets.clear();
	}

	synchronized void write(DataOutputStream out) throws IOException
	{
		out.writeInt(offsets.size());
		Enumeration keys = offsets.keys();
		while (keys.hasMoreElements())
		{
			Integer key = (Integer)keys.nextElement();
			int[] values = (int[])offsets.get(key);
			out.writeInt(key.intValue());
			out.writeInt(values.length);
			for (int i = 0; i < values.length; i++)
				out.writeInt(values[i]);
		}
	}
}
