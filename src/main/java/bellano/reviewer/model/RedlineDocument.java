/*
 * Keeps the redlines filed for one drawing as the children of a folder node, along with the serial
 * number the next redline will get. Children enter and leave only through addChild and
 * removeChildById, which also set or clear each child's parent link. findChild looks at direct
 * children only. findById and getIds walk the whole subtree depth-first, starting with this
 * folder.
 */
package bellano.reviewer.model;

import java.util.Vector;

/**
 * Implements the redline folder of one drawing: a node of the redline tree
 * holding the redlines of its owner, the drawing.
 */
public class RedlineDocument extends RedlineNode implements GroupInfo {

	protected String	ownerId;
	/**
	 * Serial number for the next redline. getNextSn only reads it, so the user of the number must
	 * call incrementSerialNumber, e.g. reading 1 and then moving it to 2.
	 */
	protected int		nextSn;
	protected int		openedImageIndex;
	protected Vector	children = new Vector();


	/**
	 * Creates a new, empty redline folder whose first redline gets serial number 1.
	 */
	public RedlineDocument(String id, String title, String ownerId, int imageIndex, int openedImageIndex) {
		this(id, title, ownerId, 1, imageIndex, openedImageIndex);
	}


	/**
	 * Creates a new redline folder.
	 * 
	 * @param id Unique ID.
	 * @param title Title of this folder.
	 * @param ownerId ID of the drawing this folder belongs to.
	 * @param nextSn Serial number of the next redline.
	 * @param imageIndex Zero-based image index of the closed folder.
	 * @param openedImageIndex Zero-based image index of the opened folder.
	 */
	public RedlineDocument(String id, String title, String ownerId, int nextSn, int imageIndex, int openedImageIndex) {
		super(id, title, imageIndex);
		this.ownerId = ownerId;
		this.nextSn = nextSn;
		this.openedImageIndex = openedImageIndex;
	}


	public final String getOwnerId() {
		return ownerId;
	}


	public final int getNextSn() {
		return nextSn;
	}


	public final void incrementSerialNumber() {
		nextSn++;
	}


	public final int getOpenedImageIndex() {
		return openedImageIndex;
	}


	/**
	 * Returns the live list rather than a copy, so elements added through it skip setParent.
	 */
	public final Vector getChildren() {
		return children;
	}


	/**
	 * Appends a child node and makes this folder its parent.
	 */
	public final void addChild(RedlineNode child) {
		children.addElement(child);
		child.setParent(this);
	}


	public final int getChildCount() {
		return children.size();
	}


	public final RedlineNode getChild(int index) {
		return (RedlineNode)children.elementAt(index);
	}


	public final boolean isEmpty() {
		return children.isEmpty();
	}


	public final int indexOf(RedlineNode child) {
		return children.indexOf(child);
	}


	/**
	 * Returns the direct child with the given ID, or <code>null</code>.
	 */
	public final RedlineNode findChild(String id) {
		for (int i = 0; i < children.size(); i++) {
			// With several children sharing the ID, the first in child order is returned.
			if (getChild(i).getId().equals(id)) {
				return getChild(i);
			}
		}
		return null;
	}


	/**
	 * Removes the direct child with the given ID.
	 * 
	 * @return <code>true</code> if the child was found.
	 */
	public final boolean removeChildById(String id) {
		RedlineNode child = findChild(id);
		if (child == null) {
			return false;
		}
		// removeElement drops the first equal element; clearing the parent afterwards means the
		// removed node no longer points at this folder.
		children.removeElement(child);
		child.setParent(null);
		return true;
	}


	/**
	 * Finds this folder or a node of its subtree by its unique ID.
	 */
	public RedlineNode findById(String id) {
		RedlineNode node = super.findById(id);
		// Stops at the first match in preorder, so a matching ID in an earlier child hides any
		// later duplicate.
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
		for (int i = 0; i < children.size(); i++) {
			Vector childIds = getChild(i).getIds();
			for (int j = 0; j < childIds.size(); j++) {
				ids.addElement(childIds.elementAt(j));
			}
		}
		return ids;
	}

}
