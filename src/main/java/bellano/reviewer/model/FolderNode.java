/*
 * Keeps child nodes in insertion order and answers subtree queries by recursing into them.
 * findById and getIds first ask the base class about this node itself, then visit each child in
 * order, so results follow a depth-first preorder. addChild both stores the child and calls attach
 * on it with this folder.
 */
package bellano.reviewer.model;

import java.util.Vector;

/**
 * Implements a folder in the project tree: a node holding folders and links.
 */
public class FolderNode extends FavoriteFolder implements GroupInfo {

	/**
	 * Image index used while the folder is open; the closed-state index is kept by the base class.
	 */
	protected int		openedImageIndex;
	protected Vector	children = new Vector();


	/**
	 * Creates a new folder with the specified unique ID, title and image indexes.
	 * 
	 * @param id Unique ID.
	 * @param title Title of this folder.
	 * @param imageIndex Zero-based image index of the closed folder.
	 * @param openedImageIndex Zero-based image index of the opened folder.
	 */
	public FolderNode(String id, String title, int imageIndex, int openedImageIndex) {
		super(id, title, imageIndex);
		this.openedImageIndex = openedImageIndex;
	}


	public final int getOpenedImageIndex() {
		return openedImageIndex;
	}


	/**
	 * Appends a child node and attaches it to this folder.
	 */
	public final void addChild(FavoriteFolder child) {
		children.addElement(child);
		child.attach(this);
	}


	public final int getChildCount() {
		return children.size();
	}


	public final FavoriteFolder getChild(int index) {
		return (FavoriteFolder)children.elementAt(index);
	}


	/**
	 * Finds this folder or a node of its subtree by its unique ID.
	 */
	public FavoriteFolder findById(String id) {
		FavoriteFolder node = super.findById(id);
		// The loop condition stops at the first match, so if two nodes share an ID, the one met
		// first in preorder wins. For children B and C that both hold "x", C is never searched.
		for (int i = 0; node == null && i < children.size(); i++) {
			node = getChild(i).findById(id);
		}
		return node;
	}


	/**
	 * Returns the ID of this folder and all ID's of its subtree.
	 */
	public Vector getIds() {
		Vector ids = super.getIds();
		// Each child's IDs are appended after this node's own list, so for a folder A with
		// children B and C, where C holds D, the result runs A, B, C, D.
		for (int i = 0; i < children.size(); i++) {
			Vector childIds = getChild(i).getIds();
			for (int j = 0; j < childIds.size(); j++) {
				ids.addElement(childIds.elementAt(j));
			}
		}
		return ids;
	}

}
