package bellano.reviewer.model;

import java.util.Vector;

/**
 * Implements a node in the project tree.
 */
public class FavoriteFolder {

	// State and image info
	protected String	id;
	/**
	 * Title and id are never null; image index is never negative.
	 */
	protected String	title;
	protected int		imageIndex;


	/**
	 * Creates a new node with the specified unique ID, title and image index.
	 * 
	 * @param id Unique ID.
	 * @param title Title of this node.
	 * @param imageIndex Zero-based image index.
	 */
	public FavoriteFolder(String id, String title, int imageIndex) {
		// The setters validate their arguments, so a bad value stops construction.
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
		// Only negative values are rejected; no upper bound is checked against any image list.
		this.imageIndex = imageIndex;
	}


	/**
	 * Attaches this node to a parent folder. Has no effect here.
	 * 
	 * @param parent Parent folder node.
	 */
	public final void attach(FolderNode parent) {
		// Do nothing
	}


	/**
	 * Finds a node based on its unique ID.
	 * 
	 * @param id ID string to find the node by.
	 * @return This node if the ID matches, otherwise <code>null</code>.
	 * @exception IllegalArgumentException "id" parameter is <code>null</code>.
	 */
	public FavoriteFolder findById(String id) {
		if (id == null) {
			throw new IllegalArgumentException("id == null");
		}
		// The comparison is exact and case-sensitive; this node only matches its own id.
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
		// Returns a new one-element Vector on every call.
		Vector ids = new Vector();
		ids.addElement(id);
		return ids;
	}

}
