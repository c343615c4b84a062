package bellano.reviewer.model;

import java.util.Vector;

/**
 * Implements a node in the redline tree.
 */
public class RedlineNode {

	// State and image info
	protected RedlineDocument	parent;
	/**
	 * Never null after construction; empty strings pass, since only null is rejected.
	 */
	protected String			id;
	protected String			title;
	/**
	 * Never negative; setImageIndex enforces this.
	 */
	protected int				imageIndex;


	/**
	 * Creates a new redline node with the specified unique ID, title and image index.
	 * 
	 * @param id Unique ID.
	 * @param title Title of this node.
	 * @param imageIndex Zero-based image index.
	 */
	public RedlineNode(String id, String title, int imageIndex) {
		// Each setter validates its argument, so a bad id, title or index stops construction.
		setId(id);
		setTitle(title);
		setImageIndex(imageIndex);
	}


	/**
	 * Returns the unique ID of this node.
	 * 
	 * @return ID string of this node.
	 */
	public final String getId() {
		return id;
	}


	/**
	 * Sets the new ID of the node.
	 * 
	 * @param id ID string of the node to set.
	 * @exception IllegalArgumentException "id" parameter is <code>null</code>.
	 */
	public final void setId(String id) {
		if (id == null) {
			throw new IllegalArgumentException("id == null");
		}
		this.id = id;
	}


	/**
	 * Returns the title of this node.
	 * 
	 * @return Title of this node.
	 */
	public final String getTitle() {
		return title;
	}


	/**
	 * Sets the new title of the node.
	 * 
	 * @param title Title of the node to set.
	 * @exception IllegalArgumentException "title" parameter is <code>null</code>.
	 */
	public final void setTitle(String title) {
		if (title == null) {
			throw new IllegalArgumentException("title == null");
		}
		this.title = title;
	}


	/**
	 * Returns the image index of this node.
	 * 
	 * @return Zero-based image index for this node.
	 */
	public final int getImageIndex() {
		return imageIndex;
	}


	/**
	 * Sets the image index.
	 * 
	 * @param imageIndex Zero-based image index for this node.
	 * @exception IllegalArgumentException Invalid (negative) image index.
	 */
	public final void setImageIndex(int imageIndex) {
		if (imageIndex < 0) {
			throw new IllegalArgumentException("Invalid image index.");
		}
		this.imageIndex = imageIndex;
	}


	/**
	 * Returns the parent of this node.
	 * 
	 * @return Parent of this node.
	 */
	public final RedlineDocument getParent() {
		return parent;
	}


	/**
	 * Sets the parent of this node.
	 * 
	 * @param parent Parent RedlineDocument object.
	 */
	public final void setParent(RedlineDocument parent) {
		// The constructor leaves the parent null; it is set only through this method, and null is
		// allowed.
		this.parent = parent;
	}


	/**
	 * Finds a node based on its unique ID.
	 * 
	 * @param id ID string to find the node by.
	 * @return This node if the ID matches, otherwise <code>null</code>.
	 * @exception IllegalArgumentException "id" parameter is <code>null</code>.
	 */
	public RedlineNode findById(String id) {
		if (id == null) {
			throw new IllegalArgumentException("id == null");
		}
		// The comparison is exact and case-sensitive; a plain node only ever matches itself.
		if (this.id.equals(id)) {
			return this;
		}
		return null;
	}


	// -------------------------------------------------------------------------
	//
	// Collecting all ID's under this node (or subtree)
	//

	/**
	 * Returns all ID's under this node (or subtree).
	 * 
	 * @return Vector of all ID's (including this node's ID).
	 */
	public Vector getIds() {
		// Returns a fresh Vector on every call, so callers may modify it freely.
		Vector ids = new Vector();
		ids.addElement(id);
		return ids;
	}

}
