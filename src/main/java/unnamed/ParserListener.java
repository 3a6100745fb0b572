/*
 * Sees the tags of a document while a link is pending. At the label tag the link points to it
 * clears the pending link and asks the flow to start a new line, so the text is shown from there.
 */
package unnamed;

import java.util.Hashtable;

final class ParserListener implements TagHandler
{
	private final TextFlow flow;

	ParserListener(TextFlow flow)
	{
		this.flow = flow;
	}

	public void startTag(String tag, Hashtable attributes)
	{
		if (!tag.equalsIgnoreCase("label"))
		{
			return;
		}
		String pending = Session.getPendingLink();
		if (null != pending && pending.equals(attributes.get("label")))
		{
			Session.setPendingLink(null);
			TextFlow.requestBreak(flow, true);
		}
	}

	public void endTag(String tag)
	{
		// Only opening label tags are looked at.
	}
}
