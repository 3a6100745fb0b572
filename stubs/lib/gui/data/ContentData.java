// Replacement for the toolkit's lib.gui.data.ContentData: only the type is named, by TextPane's constructor.
package lib.gui.data;

public interface ContentData
{
}
