package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A translation direction: from the source language to the target language. Stored as the two
 * language names, source first.
 */
public final class RoutePair
{
	private final Location source;
	private final Location target;

	public RoutePair(Location source, Location target)
	{
		this.source = source;
		this.target = target;
	}

	public final Location getSource()
	{
		return source;
	}

	public final Location getTarget()
	{
		return target;
	}

	/**
	 * Both ends match, in the same direction.
	 */
	public final boolean matches(RoutePair other)
	{
		return source.matches(other.source) && target.matches(other.target);
	}

	public static RoutePair read(DataInputStream in) throws IOException
	{
		Location source = Location.read(in);
		return new RoutePair(source, Location.read(in));
	}

	public final void write(DataOutputStream out) throws IOException
	{
		source.write(out);
		target.write(out);
	}
}
