package bellano.reviewer.model;

import bellano.ui.TreeElement;
import bellano.ui.TreeNode;
import bellano.ui.TreeView;
import bellano.reviewer.CatalogViewer;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * RedlineTree is a container class used to collect all
 * RedlineNodes from the Project File tree. It provides
 * easy handling of the collection by delegating the real
 * work to the RedlineNode objects.
 *
 * @see		RedlineNode
 */
public class RedlineTree
{
	/**
	 * nodes holds only the root-level nodes. ids holds every id in the tree, roots and
	 * descendants, as a set with "" values, because Hashtable rejects null values.
	 */
	protected Vector	nodes = new Vector();
	protected Hashtable	ids = new Hashtable();

	/**
	 * Adds a new node to the tree. This is how we build the tree.
	 * We can add RedlineItems and RedlineFolders as well.
	 *
	 * @throws	IllegalArgumentException	if element is null.
	 */
	public final void addNode(RedlineNode element)
	{
		if (element == null)
			throw new IllegalArgumentException("element == null");

		// add the node and its ids to our list of ids
		nodes.addElement(element);
		// ids is only ever added to. Ids removed through removeNode or removeNodes stay in it, so
		// containsId keeps reporting them and addFolder and addItem keep rejecting them.
		Vector nodeIds = element.getIds();
		for (int i = 0; i < nodeIds.size(); i++)
			ids.put(nodeIds.elementAt(i), "");
	}

	/**
	 * Returns the number of nodes in the RedlineTree.
	 */
	public final int size()
	{
		return nodes.size();
	}

	/**
	 * Returns the <i>iIndex</i> index's RedlineNode object.
	 * <br>
	 * Indices are zero-based.
	 *
	 * @throws	ArrayIndexOutOfBoundsException if the given index is out of range.
	 */
	public final RedlineNode getNode(int iIndex) throws ArrayIndexOutOfBoundsException
	{
		return (RedlineNode)nodes.elementAt(iIndex);
	}

	/**
	 * Looks for the id'th RedlineNode in the tree.
	 *
	 * @return 	null if the node was not found otherwise the RedlineNode itself.
	 */
	public final RedlineNode findNode(String id)
	{
		RedlineNode node;

		if (id == null)
			throw new IllegalArgumentException("id == null");

		// look for the node
		for (int i = 0; i < nodes.size(); i++)
		{
			// Roots are searched in order, and the first non-null findById result wins.
			node = ((RedlineNode)nodes.elementAt(i)).findById(id);
			if (node != null)
				return node;
		}

		return null;
	}

	/**
	 * Looks for a RedlineFolder in the tree with an ownerId attribute set to ownerId.
	 * <p>
	 * If we want to create a new full-page redline this function is what we need.
	 * </p>
	 *
	 * @return 	null if the RedlineFolder wasn't found.
	 */
	public final RedlineDocument findFolder(String ownerId)
	{
		Object	object;

		// look for the RedlineFolder
		for (int i = 0; i < nodes.size(); i++)
		{
			object = nodes.elementAt(i);
			// Only root-level RedlineDocuments are considered, and the first with an equal ownerId
			// wins.
			if ((object instanceof RedlineDocument) &&
				(((RedlineDocument)object).getOwnerId().equals(ownerId)))
			{
				return (RedlineDocument)object;
			}
		}

		return null;
	}

	/**
	 * Looks into the first level children nodes defined with the ownerId
	 * of a RedlineFolder. If id is the RedlineFolder's id it collects
	 * all children nodes from the RedlineFolder. All collected nodes
	 * are added to the return Vector.
	 * <br><br>
	 * If we want to delete a full-page redline we call this function.
	 * <br><br>
	 *
	 * @return 	A Vector containing Redline Nodes, null if no element is found.
	 *
	 * @throws	IllegalArgumentException if id is null.
	 */
	public final Vector collectNodes(String id) throws IllegalArgumentException
	{
		if (id == null)
			throw new IllegalArgumentException("id == null");

		Vector result = new Vector();
		RedlineDocument redlineFolder;
		Vector tmpVector;
		Vector tmpVector2;

		for (int i = 0; i < nodes.size(); i++)
		{
			if (!(nodes.elementAt(i) instanceof RedlineDocument))
				continue;
			redlineFolder = (RedlineDocument)nodes.elementAt(i);
			// A folder owned by id contributes itself and its children. A folder whose own id
			// matches contributes only its children. Each child's id is then looked up again
			// across all roots, pulling in folders owned by or identified as that child.
			if (redlineFolder.getOwnerId().equals(id))
			{
				result.addElement(redlineFolder);

				// recursive call for children
				tmpVector = redlineFolder.getChildren();
				for (int j = 0; j < tmpVector.size(); j++)
				{
					result.addElement((RedlineNode)tmpVector.elementAt(j));

					tmpVector2 = collectNodes(((RedlineNode)tmpVector.elementAt(j)).getId());
					if (tmpVector2 != null)
					{
						for (int k = 0; k < tmpVector2.size(); k++)
							result.addElement(tmpVector2.elementAt(k));
					}
				}
			}
			else
			if (redlineFolder.getId().equals(id))
			{
				// recursive call for children
				tmpVector = redlineFolder.getChildren();
				for (int j = 0; j < tmpVector.size(); j++)
				{
					result.addElement(tmpVector.elementAt(j));

					tmpVector2 = collectNodes(((RedlineNode)tmpVector.elementAt(j)).getId());
					if (tmpVector2 != null)
					{
						for (int k = 0; k < tmpVector2.size(); k++)
							result.addElement(tmpVector2.elementAt(k));
					}
				}
			}
		}

		// return the result Vector or null if empty
		if (result.isEmpty())
			return null;
		else
			return result;
	}

	/**
	 * Returns true if the passed id is already an id of the
	 * RedlineTree nodes.
	 *
	 * @throws	IllegalArgumentException if id is null.
	 */
	public final boolean containsId(String id)
	{
		if (id == null)
			throw new IllegalArgumentException("id == null");

		return ids.containsKey(id);
	}

	/**
	 * Creates a new RedlineFolder with all the given parameters
	 * and appends it to this RedlineTree.
	 *
	 * @return 	The newly created RedlineFolder.
	 *
	 * @throws	IllegalArgumentException if id contains an already
	 * 			used id.
	 */
	public final RedlineDocument addFolder(String id, String title, String ownerId, int imageIndex, int openedImageIndex)
	{
		// do we have a valid id?
		if (ids.containsKey(id))
			throw new IllegalArgumentException("The specified id is already used.");

		// everything seems OK, so we can add the new RedlineFolder,
		// as a root element
		RedlineDocument rdFolder = new RedlineDocument(id, CatalogViewer.resources.getString("ID-CV-13", title), ownerId, imageIndex, openedImageIndex);
		// New folders always go in at root level. The title passes through the "ID-CV-13"
		// resource, so getTitle may differ from the title argument.
		nodes.addElement(rdFolder);
		ids.put(id, "");

		return rdFolder;
	}

	/**
	 * Creates a new RedlineItem. A new RedlineItem is created
	 * with all the given parameters and appended to to a RedlineFolder.
	 *
	 * @return 	The newly created RedlineItem.
	 *
	 * @throws	IllegalArgumentException if id contains an already
	 * 			used id, or redlineFolder is null.
	 */
	public final RedlineItem addItem(RedlineDocument parent, String id, String title, String href, String type, int imageIndex, Date created, Date lastModified)
	{
		if (parent == null)
			throw new IllegalArgumentException("redlineFolder == null");

		// check if the id is unique
		if (ids.containsKey(id))
			throw new IllegalArgumentException("The specified id is already used.");

		// we can add the new item to the parent as a child
		RedlineItem 		item = new RedlineItem(id, CatalogViewer.resources.getString("ID-CV-12", title, Integer.toString(parent.getNextSn())), href, type, imageIndex, created, lastModified);
		// The title above took the parent's getNextSn() value before this increment, so the serial
		// shown belongs to this item. Reordering these lines shifts every item's serial.
		parent.incrementSerialNumber();
		parent.addChild(item);
		ids.put(id, "");

		return item;
	}

	/**
	 * Lookups the RedlineTree for the RedlineNode with an id attribute
	 * equals to id and removes it on first catch.
	 *
	 * @return 	True if the item was found, otherwise false.
	 *
	 * @throws	IllegalArgumentException	if id is null.
	 */
	public final boolean removeNode(String id) throws IllegalArgumentException
	{
		Object object;
		RedlineDocument redlineFolder;

		if (id == null)
			throw new IllegalArgumentException("id == null");

		// look for the item
		for (int i = 0; i < nodes.size(); i++)
		{
			// is the root node is an item with the given id?
			if (((RedlineNode)nodes.elementAt(i)).getId().equals(id))
			{
				// Only roots and the children reached by removeChildById are searched. Removing a
				// root takes its whole subtree with it.
				nodes.removeElementAt(i);
				return true;
			}
			else
			{
				// check if the node is a RedlineFolder
				object = nodes.elementAt(i);
				if (object instanceof RedlineDocument)
				{
					// Removing a folder's last child also removes the folder from the roots.
					redlineFolder = (RedlineDocument)object;

					// remove that child if the node is there
					if (redlineFolder.removeChildById(id))
					{
						// if the folder got empty we remove the folder itself also
						if (redlineFolder.isEmpty())
							nodes.removeElementAt(i);

						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Removes all the items with a matching ownerId attribute.
	 *
	 * @throws	IllegalArgumentException	if id is null.
	 *
	 * @see		#collectNodes
	 */
	public final Vector removeNodes(String id) throws IllegalArgumentException
	{
		Vector ar;

		// collect the nodes to delete
		ar = collectNodes(id);

		// if there were nodes we go and delete them
		if (ar != null)
		{
			// A collected folder may be removed before its collected children, and removeNode then
			// returns false for those. The full collected Vector is still returned.
			for (int i = 0; i < ar.size(); i++)
			{
				// get the id string
				id = ((RedlineNode)ar.elementAt(i)).getId();
				// safely remove the item
				removeNode(id);
			}

			return ar;
		}
		else
			return ar;
	}

	/**
	 * Inserts the RedlineFolders of this RedlineTree into the given
	 * TreeView, right after the tree element of their owner, or as
	 * root elements if the owner is not found.
	 */
	public final void buildTree(TreeView tView)
	{
		for (int i = 0; i < nodes.size(); i++)
		{
			// Each folder is inserted at owner index + 1, so folders sharing an owner appear in
			// reverse order: with nodes A then B, the view shows owner, B, A. Roots that are not
			// RedlineDocuments are skipped.
			if (nodes.elementAt(i) instanceof RedlineDocument)
			{
				RedlineDocument 	rdFolder = (RedlineDocument)nodes.elementAt(i);
				TreeElement		tNode = findTreeNode(tView, rdFolder.getOwnerId());
				TreeNode 			parent;

				if (tNode != null)
				{
					// An owner at root level has no parent, so the index comes from the view's
					// root list.
					if ((parent = (TreeNode)tNode.getParent()) != null)
						parent.insertChild(toTreeFolder(rdFolder), parent.indexOfChild(tNode) + 1);
					else
						tView.insertRootElement(toTreeFolder(rdFolder), tView.indexOfRootElement(tNode) + 1);
				}
				else
					tView.addRootElement(toTreeFolder(rdFolder));
			}
		}
	}

	/**
	 * Embeds the specified RedlineItem into a TreeElement.
	 */
	protected final TreeElement toTreeItem(RedlineItem rlItem)
	{
		return new TreeElement(rlItem.getTitle(), rlItem.getImageIndex(), rlItem);
	}

	/**
	 * Embeds the specified RedlineFolder into a TreeNode.
	 */
	protected final TreeNode toTreeFolder(RedlineDocument rdFolder)
	{
		TreeNode node = new TreeNode(rdFolder.getTitle(), rdFolder.getImageIndex(), rdFolder.getOpenedImageIndex(), rdFolder);

		for(int i = 0; i < rdFolder.getChildCount(); i++)
		{
			// Children that are not RedlineItems are converted recursively as nested
			// RedlineDocuments.
			if(rdFolder.getChild(i) instanceof RedlineItem)
				node.addChild(toTreeItem((RedlineItem)rdFolder.getChild(i)));
			else
				node.addChild(toTreeFolder((RedlineDocument)rdFolder.getChild(i)));
		}
		return node;
	}

	/**
	 * Looks for the tree element embedding the object with the specified id.
	 *
	 * @return 	The appropriate tree element, or null if the node was not found.
	 */
	protected final TreeElement findTreeNode(TreeView tView, String parentId)
	{
		TreeElement treeNode;

		// look for the node
		for (int i = 0; i < tView.getRootCount(); i++)
		{
			// if we have a TreeNode on the root level
			if (tView.getRootElement(i) instanceof TreeNode)
			{
				// Root TreeNodes are searched through their descendants, while root leaves are
				// matched directly on their data id.
				if ((treeNode = findTreeNodeIn((TreeNode)tView.getRootElement(i), parentId)) != null)
					return treeNode;
			}
			else
			{
				// Element data is cast to Identified, and elements with null data are skipped.
				Identified identified = (Identified)tView.getRootElement(i).getData();
				if (identified != null)
				{
					if (identified.getId().equals(parentId))
						return tView.getRootElement(i);
				}
			}
		}

		return null;
	}

	/**
	 * Does the findTreeNode function's work, used privately.
	 */
	protected final TreeElement findTreeNodeIn(TreeNode tNode, String parentId)
	{
		TreeElement treeNode;

		// look for the specified node among the folderNode's children
		for(int i = 0; i < tNode.getChildCount(); i++)
		{
			// This search is depth-first: a child TreeNode is matched on its own data before its
			// descendants, and the first match in view order is returned.
			if (tNode.getChildAt(i) instanceof TreeNode)
			{
				treeNode  = (TreeNode)tNode.getChildAt(i);
				Identified identified = (Identified)treeNode.getData();
				if (identified != null)
				{
					// is this the specified node?
					if (identified.getId().equals(parentId))
						return treeNode;
				}

				if ((treeNode = findTreeNodeIn((TreeNode)tNode.getChildAt(i), parentId)) != null)
					return treeNode;
			}
			else
			{
				Identified identified = (Identified)tNode.getChildAt(i).getData();
				if (identified != null)
				{
					if (identified.getId().equals(parentId))
						return tNode.getChildAt(i);
				}
			}
		}

		return null;
	}
}
