package bellano.reviewer.model;

/**
 * A node grouping other nodes (a catalog folder or the redline folder of a
 * drawing). Choosing one clears the document and info viewers.
 */
public interface GroupInfo extends Identified
{
}
