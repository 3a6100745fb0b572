/*
 * A plain holder of a rectangle (left, top, width, short height) and a short style value.
 */
package unnamed;

final class Span
{
	public int left;
	public int top;
	public int width;
	public short height;
	public short style;
}
