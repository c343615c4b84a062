package bellano.ui;

import java.awt.Panel;

/**
 * A plain list entry with public fields. New items are enabled by default.
 */
public class ListItem {
  public String name = "";
  public Panel panel;
  public boolean enabled = true;

  public ListItem() {
  }

  public ListItem(String name, int image, Panel panel) {
    this.name = name;
    this.panel = panel;
  }

}
