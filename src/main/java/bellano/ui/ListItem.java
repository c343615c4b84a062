package bellano.ui;

import java.awt.Panel;

/**
 * A plain list entry with public fields. New items are enabled by default.
 * Data model for ItemList items.
 * TabBar reads name, panel and enabled; ItemList reads the title, data and check state.
 */
public class ListItem {
  public String name = "";
  public Panel panel;
  public boolean enabled = true;
  /** State flags. */
  protected int flags=FLAG_ENABLED;
  /** Item label. */
  protected String title="";
  /** Associated data object. */
  protected Object data;

  /** Default state. */
  public static final int FLAG_ENABLED=1;
  /** Checked state. */
  public static final int FLAG_CHECKED=2;

  /**
   * Starts with an empty title and only FLAG_ENABLED set.
   */
  public ListItem() {
  }

  public ListItem(String name, int image, Panel panel) {
    this.name = name;
    this.panel = panel;
  }

  public ListItem(String szTitle) {
    setTitle(szTitle);
  }

  /** Gets the item text label. */
  public final String getTitle() {
    return(title);
  }

  /** Sets the item text label. */
  public final void setTitle(String szTitle) {
    // Titles are never null, so ItemList can measure and draw them without checks.
    if(szTitle==null)
      throw new IllegalArgumentException("title == null");
    title=szTitle;
  }

  /** Gets the associated data object. */
  public final Object getData() {
    return(data);
  }

  /** Sets the associated data object. */
  public final void setData(Object o) {
    data=o;
  }

  /** Determines if the item is checked. */
  public final boolean isChecked() {
    return((flags&FLAG_CHECKED)==FLAG_CHECKED);
  }

  /** Sets the check state of the item. */
  public final void setChecked(boolean state) {
    // Only FLAG_CHECKED changes; FLAG_ENABLED and any other bits keep their value.
    if(state)
      flags|=FLAG_CHECKED;
    else
      flags&=~FLAG_CHECKED;
  }

  /** Returns the string representation of this ListItem object. */
  public final String toString() {
    StringBuffer sb=new StringBuffer();
    sb.append("ListItem : [title = ").append(title);
    sb.append(" flags = 0x").append(Integer.toHexString(flags)).append(" ]");
    return(sb.toString());
  }

}
