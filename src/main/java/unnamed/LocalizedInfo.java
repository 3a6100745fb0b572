/*
 * Reads a localized info block from a stream and answers string lookups by id.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import lib.gui.core.StreamUtils;

public final class LocalizedInfo
{
	int version;
	int flags;
	Hashtable strings = new Hashtable();

	String title;
	String locale;
	
	int entryCount;
	
	RoutePair primarySection;
	RoutePair secondarySection;
	
	public final void read(DataInputStream in) throws IOException
	{
		version = in.readInt();
		
		flags = in.readInt();		
		
		// The string table count is a signed byte, so at most 127 pairs are read; the old entries
		// are cleared first.
		byte size = in.readByte();
		strings.clear();
		for (int i = 0; i < size; i++)
		{
			String id = in.readUTF();
			String value = in.readUTF();
			strings.put(id, value);
		}
		
		title = StreamUtils.readString(in);
		locale = StreamUtils.readString(in);
		
		entryCount = in.readInt();

		primarySection = RoutePair.read(in);

		// The second section is read only when this flag is true; otherwise the field keeps
		// whatever value it had before.
		boolean secondarySectionExists = in.readBoolean();
		if (secondarySectionExists)
			secondarySection = RoutePair.read(in);
	}

	public final String lookup(String id)
	{
		// An unknown id falls back to the value stored under the id English, which may itself be
		// null.
		String res = (String)strings.get(id);
		return res == null ? 
				(String)strings.get("English") : res;
	}
}
