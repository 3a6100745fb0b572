// Replacement for the dictionary library's lib.text.base.RecordBuffer: a reusable record buffer.
package lib.text.base;

public final class RecordBuffer
{
	/**
	 * Valid bytes in data, which may be longer.
	 */
	public int length;
	public byte[] data;
}
