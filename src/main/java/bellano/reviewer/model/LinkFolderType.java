package bellano.reviewer.model;

/**
 * LinkFolderType is a FavoriteFolderType class that represents
 * the LinkFolder type elements in a project catalog.
 *
 * @see		FavoriteFolder
 */
public class LinkFolderType implements FavoriteFolderType
{
	/**
	 * Returns the type specific identifier of the LinkFolder type.
	 *
	 * @return 	The string identifier of the LinkFolder type.
	 */
	public final String getId()
	{
		// This is a constant: every instance returns the same identifier.
		return "LinkFolder";
	}
}
