/*
 * Node data for a TreeView: a title, a non-negative image index, parent and tree links, an index,
 * a user data object and a selection flag. The expansion methods are overridable defaults: the
 * node reports itself as expanded and collapsible with no children, and onExpand and onCollapse do
 * nothing.
 */
package bellano.ui;

import java.util.Vector;

public class TreeElement {
  protected String title = "";
  protected int imageIndex;
  protected TreeElement parent;
  protected TreeView model;
  protected int index;
  protected Object data;
  protected boolean selected;

  public TreeElement() {
  }

  public TreeElement(String title, int imgIndex, Object data) {
    setTitle(title);
    setImageIndex(imgIndex);
    setData(data);
  }

  public final String getTitle() {
    return title;
  }

  public final void setTitle(String title) {
    if (title == null)
      throw new IllegalArgumentException("title == null");
    this.title = title;
  }

  public final Object getData() {
    return data;
  }

  public final void setData(Object data) {
    this.data = data;
  }

  public final int getIndex() {
    return index;
  }

  public void setIndex(int value) {
    index = value;
  }

  public final TreeElement getParent() {
    return parent;
  }

  public final void setParent(TreeElement parent) {
    this.parent = parent;
  }

  public final TreeView getModel() {
    return model;
  }

  public void setModel(TreeView treeModel) {
    this.model = treeModel;
  }

  public final int getImageIndex() {
    return imageIndex;
  }

  public final void setImageIndex(int imageIndex) {
    // Negative indexes are rejected; no upper bound is checked here.
    if (imageIndex < 0)
      throw new IllegalArgumentException("Invalid image index.");
    this.imageIndex = imageIndex;
  }

  public void onExpand() {
  }

  public void onCollapse() {
  }

  public boolean isExpanded() {
    return true;
  }

  public boolean isCollapsible() {
    return true;
  }

  public boolean hasChildren() {
    return false;
  }

  public final boolean isSelected() {
    return selected;
  }

  public final void setSelected(boolean selected) {
    this.selected = selected;
  }

  /**
   * Returns a new one-element Vector that holds only this node.
   */
  public Vector asVector() {
    Vector v = new Vector(1);
    v.addElement(this);
    return v;
  }

  /**
   * Reads and clears the selection in one step: a selected node is deselected and returned, while
   * an unselected node yields null.
   */
  public TreeElement consumeSelection() {
    if (selected) {
      selected = false;
      return this;
    }
    else
      return null;
  }

  public String toString() {
    return new StringBuffer("[TreeElement Title = \"").append(title).
        append("\"]").toString();
  }

}
