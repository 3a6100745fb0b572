/*
 * Reads a name and a timestamp from a stream; on an I/O error it prints the trace and returns the
 * partly filled entry.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ResourceEntry
{
	String name;
	long timestamp;
	
	public static final ResourceEntry read(DataInputStream in)
	{
		ResourceEntry res = new ResourceEntry();
		
		try
		{
			res.name = in.readUTF();
			res.timestamp = in.readLong();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return res;
	}
}
