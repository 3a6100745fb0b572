// Replacement for the dictionary engine's engine.text.markup.TextStyle: the style of a text chunk.
package engine.text.markup;

public final class TextStyle
{
	/**
	 * Chunk kind: 0 text, 1 selectable translation, 6 plain, 8 markup tag.
	 */
	public byte type;
	public byte sizeKind;
	public int color;
	public boolean bold;
	public boolean italic;
	public boolean underlined;
}
