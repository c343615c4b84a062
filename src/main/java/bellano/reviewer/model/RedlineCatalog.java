package bellano.reviewer.model;

import java.util.Vector;

/**
 * Redline catalog structure.
 */
public class RedlineCatalog {

	/**
	 * Never null: the constructor and setTree both reject null.
	 */
	protected RedlineTree	tree;


	/**
	 * Create a new redline catalog with the specified redline catalog tree.
	 * 
	 * @param redlineTree Redline tree to work with.
	 */
	public RedlineCatalog(RedlineTree redlineTree) {
		// A null tree makes the constructor throw, so no catalog exists without a tree.
		setTree(redlineTree);
	}


	/**
	 * Returns the redline tree.
	 * 
	 * @return Redline tree object of this class.
	 */
	public final RedlineTree getTree() {
		return tree;
	}


	/**
	 * Sets the redline tree.
	 * 
	 * @param redlineTree Redline tree of the catalog structure.
	 */
	public final void setTree(RedlineTree redlineTree) {
		if (redlineTree == null) {
			throw new IllegalArgumentException("redlineTree == null");
		}
		this.tree = redlineTree;
	}


	/**
	 * Tells us whether this redline catalog tree contains a node with the given ID.
	 * 
	 * @return <code>true</code> if a matching node is found.
	 */
	public final boolean containsId(String id) {
		return tree.containsId(id);
	}


	/**
	 * Finds nodes identified by the given string, and returns the matching ID's as a <code>Vector</code> object.
	 * 
	 * @param id String to find in the tree.
	 * @return Matching ID's, or <code>null</code> if nothing is found.
	 * @exception java.lang.IllegalArgumentException Parameter is <code>null</code>.
	 */
	public final Vector findItems(String id) throws IllegalArgumentException {
		// Delegates entirely to the tree, including how a null id is handled.
		return tree.collectNodes(id);
	}


	/**
	 * Removes the node with the given ID from this tree.
	 * 
	 * @param id ID of the node to remove.
	 * @return <code>true</code> if the node was found and removed, otherwise <code>false</code>.
	 * @exception java.lang.IllegalArgumentException Parameter is <code>null</code>.
	 */
	public final boolean removeNode(String id) throws IllegalArgumentException {
		return tree.removeNode(id);
	}


	/**
	 * Removes a set of nodes from this tree, and returns the list of old subtree node ID's.
	 * 
	 * @param id ID's of the nodes to remove.
	 * @return <code>Vector</code> of all IDs found under this node. (Including the item node.)
	 * @exception java.lang.IllegalArgumentException Parameter is <code>null</code>.
	 */
	public final Vector removeNodes(String id) throws IllegalArgumentException {
		return tree.removeNodes(id);
	}

}
