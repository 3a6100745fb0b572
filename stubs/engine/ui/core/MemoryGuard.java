// Replacement for the toolkit's engine.ui.core.MemoryGuard: a memory reserve given up on an out-of-memory error.
package engine.ui.core;

public final class MemoryGuard
{
	private static byte[] reserve = new byte[16 * 1024];

	/**
	 * Frees the reserve, so the out-of-memory notice can still be built.
	 */
	public static void release()
	{
		reserve = null;
		System.gc();
	}
}
