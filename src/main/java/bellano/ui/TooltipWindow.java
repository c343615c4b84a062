/*
 * Tooltip box: a black one-pixel border around a TooltipTextPanel, sized to fit its text; null
 * text shows an empty box.
 */
package bellano.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

public class TooltipWindow
    extends BorderPanel {
  protected TooltipTextPanel textPanel;

  public TooltipWindow(String text, Font font) {
    super(new Insets(1, 1, 1, 1), Color.black);
    setFont(font);
    textPanel = new TooltipTextPanel();
    add(textPanel);
    setText(text);
  }

  public final void setText(String text) {
    if (text == null)
      text = "";
    textPanel.setLines(text);
    Dimension d = textPanel.getPreferredSize();
    // The window sets its own size to the text's preferred size plus the border, and places the
    // panel inside the insets by hand, so its size is known before it is shown.
    super.setSize(d.width + borderInsets.left + borderInsets.right,
                  d.height + borderInsets.top + borderInsets.bottom);
    textPanel.setBounds(borderInsets.left, borderInsets.top,
                        d.width, d.height);
    textPanel.validate();
  }

}
