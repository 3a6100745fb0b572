package unnamed;

/**
 * A label tag, the target of links.
 */
final class LabelTag extends Anchor
{
}
