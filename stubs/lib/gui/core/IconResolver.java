// Replacement for the toolkit's lib.gui.core.IconResolver: only the type is named, by TextPane's constructor.
package lib.gui.core;

public interface IconResolver
{
}
