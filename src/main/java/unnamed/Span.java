/*
 * One laid-out line of TextPane: its first and last run, its top y, its descent and its ascent.
 */
package unnamed;

final class Span
{
	public int firstRun;
	public int lastRun;
	public int y;
	public short descent;
	public short ascent;
}
