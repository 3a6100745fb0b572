package unnamed;

/**
 * What a run of text belongs to: a link or a label.
 */
abstract class Anchor
{
}
