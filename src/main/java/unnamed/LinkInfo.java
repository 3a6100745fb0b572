package unnamed;

/**
 * A link tag: the article it points to, the label in it and the translation direction.
 */
final class LinkInfo extends Anchor
{
	String link;
	String label;
	String dir;
}
