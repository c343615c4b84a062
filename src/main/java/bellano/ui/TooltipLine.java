/*
 * Canvas that draws one line of tooltip text with two pixels of horizontal padding. Its preferred
 * and minimum size are exactly the text width and font height plus that padding.
 */
package bellano.ui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

class TooltipLine
    extends Canvas {
  protected String text;
  /**
   * Static, so every line shares this one padding object.
   */
  protected static Insets padding = new Insets(0, 2, 0, 2);

  public TooltipLine(String text) {
    this.text = text;
  }

  public final Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public final Dimension getPreferredSize() {
    FontMetrics fontMetrics = getFontMetrics(getFont());
    return new Dimension(padding.left + fontMetrics.stringWidth(text) +
                         padding.right,
                         padding.top + fontMetrics.getHeight() +
                         padding.bottom);
  }

  public final void paint(Graphics g) {
    FontMetrics fontMetrics = getFontMetrics(getFont());
    g.setColor(getForeground());
    g.setFont(getFont());
    // The baseline sits the font's descent above the bottom edge, minus the bottom padding.
    g.drawString(text, padding.left,
                 getSize().height - padding.bottom - fontMetrics.getDescent());
  }

}
