// Replacement for the dictionary engine's engine.text.markup.TextSource: the decoder seen by a ContentHandler.
package engine.text.markup;

public interface TextSource
{
	/**
	 * Fits text into maxLines lines of the screen width, cutting it short with an ellipsis.
	 */
	String format(String text, int maxLines);

	/**
	 * 0 when the source shows its own text, where translations are not selectable.
	 */
	int getMode();
}
