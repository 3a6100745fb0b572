/*
 * Reads a file record as name, length, modification time and active flag; on an I/O error it
 * prints the trace and returns the partly filled entry.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class FileEntry
{
	public boolean active;
	
	String name;
	int length;
	long lastModified;
	
	public static final FileEntry read(DataInputStream in)
	{
		FileEntry res = new FileEntry();
		
		try
		{
			res.name = in.readUTF();
			res.length = in.readInt();
			res.lastModified = in.readLong();
			res.active = in.readBoolean();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return res;
	}
}
