package bellano.reviewer.model;

import bellano.ui.TreeElement;
import bellano.ui.TreeNode;
import bellano.ui.TreeView;

import java.util.Hashtable;
import java.util.Vector;

/**
 * ProjectTree is a container class used to collect all
 * FavoriteFolder data from the Project File tree. It provides
 * easy handling of the collection by delegating the real
 * work to the FavoriteFolder objects.
 *
 * @see		FavoriteFolder
 */
public class ProjectTree
{
	/**
	 * A FavoriteFolder can be an explicit Folder or
	 * an Item in the Project File.
	 */
protected Vector			nodes = new Vector();
/**
 * This is a set of every id added, keyed by id with "" values. Entries are never removed.
 */
protected Hashtable			ids = new Hashtable();

	/**
	 * Adds a new node to the tree. This is how we build the tree.
	 * We can add Items and Folders as well.
	 *
	 * @throws	IllegalArgumentException	if element is null.
	 */
	public final void addNode(FavoriteFolder element)
	{
		if (element == null)
			throw new IllegalArgumentException("rootElement == null");

		// add the node to the tree
		nodes.addElement(element);

		// add the node's id to our list of ids
		Vector nodeIds = element.getIds();
		for (int i = 0; i < nodeIds.size(); i++)
			ids.put(nodeIds.elementAt(i), "");
	}

	/**
	 * Looks for the id'th FavoriteFolder in the tree.
	 *
	 * @return 	null if the node was not found otherwise the FavoriteFolder itself.
	 */
	public final FavoriteFolder findNode(String id)
	{
		FavoriteFolder node;

		if (id == null)
			throw new IllegalArgumentException("id == null");

		// look for the node
		for (int i = 0; i < nodes.size(); i++)
		{
			// Roots are searched in order, and the first non-null findById result wins.
			node = ((FavoriteFolder)nodes.elementAt(i)).findById(id);
			if (node != null)
				return node;
		}

		return null;
	}

	/**
	 * This is true for any id ever added through addNode, including nested ones. A null id is
	 * rejected.
	 */
	public final boolean containsId(String id)
	{
		if (id == null)
			throw new IllegalArgumentException("id == null");

		return ids.containsKey(id);
	}

	/**
	 * Looks into the tree for a RedlineLink that is the initial item.
	 * <br><br>
	 * If no such item is found the function looks for the first
	 * RedlineLink and returns that.
	 * If we don't have any RedlineLinks the function returns null.
	 */
	public final FavoriteFolder findInitialItem()
	{
		FavoriteFolder node;

		for (int i = 0; i < nodes.size(); i++)
		{
			if ((node = findInitialItemIn((FavoriteFolder)nodes.elementAt(i))) != null)
				return node;
		}

		// This is the fallback when no link is flagged, and it returns null only when the tree has
		// no RedlineLink.
		return findFirstItem();
	}

	/**
	 * Builds the given TreeView from this ProjectTree data.
	 * Used to construct the TreeView visual components at startup
	 * for displaying loaded data to the user.
	 */
	public final void buildTree(TreeView tView)
	{
		for (int i = 0; i < nodes.size(); i++)
		{
			// Every root that is not a RedlineLink is treated as a FolderNode.
			if (nodes.elementAt(i) instanceof RedlineLink)
				tView.addRootElement(toTreeItem((RedlineLink)nodes.elementAt(i)));
			else
				tView.addRootElement(toTreeFolder((FolderNode)nodes.elementAt(i)));
		}
	}

	/**
	 * Looks into the given FavoriteFolder element for elements with
	 * initial attribute set to YES. Returns the first such item,
	 * or null if there is none.
	 */
	protected final FavoriteFolder findInitialItemIn(FavoriteFolder element)
	{
		if (element instanceof RedlineLink)
		{
			// if the FavoriteFolder is a RedlineLink type and it's initial
			// we return the item, otherwise we return null
			if (((RedlineLink)element).isFlagged())
				return element;
			else
				return null;
		}
		else
		{
			// the FavoriteFolder representation of the FolderNode object
			FavoriteFolder folderNode;

			// recursively check the children this folder node
			FolderNode folder = (FolderNode)element;
			// The search is depth-first with children in order, so the first flagged link in
			// document order wins over a later root-level flagged link.
			for (int i = 0; i < folder.getChildCount(); i++)
			{
				folderNode = folder.getChild(i);
				if ((folderNode instanceof RedlineLink) &&
					(((RedlineLink)folderNode).isFlagged()))
				{
					return folderNode;
				}
				else
				{
					if ((folderNode = findInitialItemIn(folderNode)) != null)
						return folderNode;
				}
			}

			return null;
		}
	}

	/**
	 * Embeds the specified RedlineLink into a TreeElement element.
	 */
	protected final TreeElement toTreeItem(RedlineLink redlineLink)
	{
		return new TreeElement(redlineLink.getTitle(), redlineLink.getImageIndex(), redlineLink);
	}

	/**
	 * Embeds the specified FolderNode into a TreeNode element.
	 */
	protected final TreeNode toTreeFolder(FolderNode folderNode)
	{
		TreeNode node = new TreeNode(folderNode.getTitle(), folderNode.getImageIndex(), folderNode.getOpenedImageIndex(), folderNode);

		for(int i = 0; i < folderNode.getChildCount(); i++)
		{
			if(folderNode.getChild(i) instanceof RedlineLink)
				node.addChild(toTreeItem((RedlineLink)folderNode.getChild(i)));
			else
				node.addChild(toTreeFolder((FolderNode)folderNode.getChild(i)));
		}
		return node;
	}

	/**
	 * Looks for the first RedlineLink object in the ProjectTree.
	 *
	 * @return 	The RedlineLink object or null if there are none in the ProjectTree.
	 */
	protected final RedlineLink findFirstItem()
	{
		RedlineLink	redlineLink;

		for (int i = 0; i < nodes.size(); i++)
		{
			// A link nested in an earlier root folder is found before a later root-level link:
			// with roots [Folder(link X), link Y], X is returned.
			if (nodes.elementAt(i) instanceof RedlineLink)
				return (RedlineLink)nodes.elementAt(i);

			if ((redlineLink = findFirstItemIn((FolderNode)nodes.elementAt(i))) != null)
				return redlineLink;
		}

		return null;
	}

	/**
	 * Actually the findFirstItem function's work in the FolderNode.
	 */
	protected final RedlineLink findFirstItemIn(FolderNode folderNode)
	{
		RedlineLink redlineLink;

		for (int i = 0; i < folderNode.getChildCount(); i++)
		{
			if (folderNode.getChild(i) instanceof RedlineLink)
				return (RedlineLink)folderNode.getChild(i);

			if ((redlineLink = findFirstItemIn((FolderNode)folderNode.getChild(i))) != null)
				return redlineLink;
		}

		return null;
	}
}
