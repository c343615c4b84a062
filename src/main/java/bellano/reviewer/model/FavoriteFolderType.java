package bellano.reviewer.model;

/**
 * The type of a folder of the favorites tree.
 *
 * @see		LinkFolderType
 */
public interface FavoriteFolderType extends Identified
{
}
