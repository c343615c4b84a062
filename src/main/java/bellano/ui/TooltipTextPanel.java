/*
 * Shows multi-line text as one TooltipLine per newline-separated part, stacked in a one-column
 * grid; each call replaces the previous lines.
 */
package bellano.ui;

import bellano.util.StringUtil;

import java.awt.GridLayout;
import java.awt.Panel;

class TooltipTextPanel
    extends Panel {

  public final void setLines(String tmpStr) {
    String[] lines = StringUtil.split(tmpStr, '\n');
    removeAll();
    setLayout(new GridLayout(lines.length, 1));
    for (int i = 0; i < lines.length; i++) {
      TooltipLine line = new TooltipLine(lines[i]);
      add(line);
      line.setSize(line.getPreferredSize());
    }
  }

}
