// Replacement for the dictionary engine's engine.text.markup.ContentHandler: receives decoded chunks.
package engine.text.markup;

public interface ContentHandler
{
	/**
	 * state 0 starts a document of total chunks, 1 carries a chunk, 2 ends it, 3 starts a
	 * re-layout. Returns false to stop the decoder.
	 */
	boolean parseChunk(TextSource source, TextStyle style, char[] chars, int state, int total);
}
