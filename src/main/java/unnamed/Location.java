/*
 * Holds a language name and compares it without regard to case, so "English" and "english" are
 * equal; write and read carry the name as one UTF string.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A language of the catalogue, known by its English name. Names compare without regard to case.
 */
public final class Location
{
	private final String name;

	public Location(String name)
	{
		this.name = name;
	}

	public final String getName()
	{
		return name;
	}

	public final boolean matches(Location other)
	{
		return other != null && name.equalsIgnoreCase(other.name);
	}

	public final boolean equals(Object other)
	{
		return other instanceof Location && matches((Location)other);
	}

	public final int hashCode()
	{
		// Lowercased to agree with the case-blind equals, so names that match also hash alike as
		// Hashtable keys.
		return name.toLowerCase().hashCode();
	}

	public final void write(DataOutputStream out) throws IOException
	{
		out.writeUTF(name);
	}

	public static Location read(DataInputStream in) throws IOException
	{
		return new Location(in.readUTF());
	}
}
