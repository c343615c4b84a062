/*
 * Builds the expandable branch of a tree view. Children sit in a list, and depth index and model
 * are pushed down to every descendant whenever a child is inserted or this node's own index or
 * model changes. asVector flattens the rows currently visible, and consumeSelection searches the
 * same subtree in preorder.
 */
package bellano.ui;

import java.util.Vector;

/**
 * A tree element with children, shown expanded or collapsed. The index of an element is its depth,
 * and children always get their parent's index plus one and its model.
 */
public class TreeNode extends TreeElement {
  protected Vector children = new Vector();
  protected int expandedImageIndex;
  protected boolean expanded;

  public TreeNode(String title, int imgIndex, int expandedImgIndex, Object data) {
    super(title, imgIndex, data);
    expandedImageIndex = expandedImgIndex;
  }

  public final void addChild(TreeElement child) {
    insertChild(child, children.size());
  }

  public final void insertChild(TreeElement child, int index) {
    // Parent, depth and model are set before the child joins the list. A TreeNode child recurses
    // in setIndex and setModel, so a subtree inserted under a depth-1 node gets 2 for its root, 3
    // for that root's children, and so on. The index must lie between 0 and getChildCount;
    // addChild passes the count to append.
    child.setParent(this);
    child.setIndex(getIndex() + 1);
    child.setModel(getModel());
    children.insertElementAt(child, index);
  }

  public final int indexOfChild(TreeElement child) {
    return children.indexOf(child);
  }

  public final int getChildCount() {
    return children.size();
  }

  public final TreeElement getChildAt(int index) {
    return (TreeElement) children.elementAt(index);
  }

  public final TreeElement getLastChild() {
    return children.isEmpty() ? null : (TreeElement) children.lastElement();
  }

  public final int getExpandedImageIndex() {
    return expandedImageIndex;
  }

  public final void setExpandedImageIndex(int index) {
    expandedImageIndex = index;
  }

  public void setIndex(int value) {
    super.setIndex(value);
    for (int i = 0; i < children.size(); i++)
      getChildAt(i).setIndex(value + 1);
  }

  public void setModel(TreeView treeModel) {
    super.setModel(treeModel);
    for (int i = 0; i < children.size(); i++)
      getChildAt(i).setModel(treeModel);
  }

  public void onExpand() {
    expanded = true;
  }

  public void onCollapse() {
    expanded = false;
  }

  /**
   * The expanded state: TreeView collapses a node whose isExpanded() is true.
   */
  public boolean isExpanded() {
    return expanded;
  }

  public boolean hasChildren() {
    return !children.isEmpty();
  }

  /**
   * This node, then the rows of its children while it is expanded.
   */
  public Vector asVector() {
    Vector v = super.asVector();
    // A collapsed node gives only its own rows, hiding the whole subtree however its children are
    // expanded.
    if (expanded)
      for (int i = 0; i < children.size(); i++) {
        Vector rows = getChildAt(i).asVector();
        for (int r = 0; r < rows.size(); r++)
          v.addElement(rows.elementAt(r));
      }
    return v;
  }

  /**
   * Clears the selection of this node or of the first selected descendant, and returns it.
   */
  public TreeElement consumeSelection() {
    TreeElement el = super.consumeSelection();
    // Stops at the first element returned, so one call clears at most one selection, the first in
    // preorder.
    for (int i = 0; el == null && i < children.size(); i++)
      el = getChildAt(i).consumeSelection();
    return el;
  }

}
