/*
 * Callbacks for markup: startTag gets a tag name and its attribute table, endTag the closing name.
 */
package unnamed;

import java.util.Hashtable;

public interface TagHandler
{
	void endTag(String tag);
	void startTag(String tag, Hashtable attributes);
}
