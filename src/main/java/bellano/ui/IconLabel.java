/*
 * Panel that draws an optional image followed by a single line of text, and shortens the text with
 * "..." when it does not fit the current width. setImage also builds a greyed contour copy of the
 * image, which paint uses while the component is disabled. getPreferredSize, paint and
 * getDisplayText share one horizontal layout: left padding, image, the left padding again as a
 * gap, the text, then right padding. Any colors the caller left unset are taken from the theme
 * when the component is added to a container.
 */
package bellano.ui;

import bellano.ui.image.ContourFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;

public class IconLabel
    extends BasePanel {
  protected String text = "";
  protected Image image;
  protected Image disabledImage;
  /**
   * Top, left, bottom and right spacing in pixels; padding.left is used twice, once before the
   * image and once as the gap between image and text.
   */
  protected Insets padding = new Insets(3, 5, 3, 5);
  /**
   * When null, getDisplayText only trims characters from the front; otherwise it first replaces
   * the segments between separators with "...".
   */
  protected String ellipsisSeparator;

  public IconLabel() {
    this(null, null);
  }

  public IconLabel(String separator) {
    this(separator, null, null);
  }

  // The string given here is the separator used when shortening the text.
  public IconLabel(String separator, Color background, Color foreground) {
    super();
    setLayout(null);
    setEllipsisSeparator(separator);
    super.setBackground(background);
    super.setForeground(foreground);
  }

  /**
   * Leaves ellipsisSeparator null; the no-argument constructor also ends up here, because
   * this(null, null) matches this two-argument signature.
   */
  public IconLabel(Color background, Color foreground) {
    setLayout(null);
    super.setBackground(background);
    super.setForeground(foreground);
  }

  public final void setText(String text) {
    if (text == null)
      throw new IllegalArgumentException("info == null");
    this.text = text;
  }

  public final void setEllipsisSeparator(String separator) {
    ellipsisSeparator = separator;
  }

  public final void setImage(Image image) {
    if (image == null)
      throw new IllegalArgumentException("image == null");
    this.image = image;
    // The disabled copy is rebuilt on every setImage from the image's producer, so it always
    // matches the current image; paint draws it in place of image while the component is disabled.
    disabledImage = Toolkit.getDefaultToolkit().createImage(
        new FilteredImageSource(image.getSource(),
                                new ContourFilter(SystemColor.
        controlHighlight,
        SystemColor.
        controlLtHighlight, 200)));
  }

  public final Dimension getPreferredSize() {
    Dimension imgSize;
    FontMetrics fm = getFont() != null ? getToolkit().getFontMetrics(getFont()) :
        null;
    if (image == null)
      imgSize = new Dimension(0, 0);
    else
      imgSize = new Dimension(image.getWidth(null), image.getHeight(null));
    // Width example with the default padding, a 16-pixel-wide image and 60 pixels of text: 5 + 5 +
    // 16 + 5 + 60 = 91. Without a font, a fixed 100 pixels is allowed for the text and the height
    // ignores the text.
    if (fm != null)
      return new Dimension(padding.left + padding.right +
                           imgSize.width + padding.left +
                           fm.stringWidth(text),
                           padding.top + padding.bottom +
                           Math.max(imgSize.height, fm.getHeight()));
    else
      return new Dimension(padding.left + padding.right +
                           imgSize.width + padding.left +
                           100,
                           padding.top + padding.bottom +
                           imgSize.height);
  }

  public final void addNotify() {
    super.addNotify();
    Theme theme = super.getStyle();
    if (!isBackgroundSet())
      setBackground(theme.inactiveCaption);
    if (!isForegroundSet())
      setForeground(theme.inactiveCaptionText);
  }

  public final void paint(Graphics g) {
    String info = getDisplayText();
    FontMetrics fm = getToolkit().getFontMetrics(getFont());
    Rectangle bounds = getBounds();
    Dimension imgSize;
    if (image == null)
      imgSize = new Dimension(0, 0);
    else
      imgSize = new Dimension(image.getWidth(null), image.getHeight(null));
    g.setColor(getForeground());
    g.setFont(getFont());
    if (image != null)
      if (!isEnabled() && disabledImage != null)
        g.drawImage(disabledImage, padding.left,
            (bounds.height - imgSize.height) /
            2, null);
      else
        g.drawImage(image, padding.left,
                    (bounds.height - imgSize.height) /
                    2, null);
    // x starts after the image gap; y centres the font height between the top and bottom padding,
    // then moves down to the baseline by subtracting the descent.
    int x = padding.left + imgSize.width + padding.left,
        y = padding.top +
        (bounds.height - padding.top - padding.bottom -
         fm.getHeight()) / 2 +
        fm.getHeight() - fm.getDescent();
    // Enabled text gets a copy in the background color, offset by one pixel, underneath it;
    // disabled text is drawn once with no shadow.
    if (isEnabled()) {
      g.setColor(getBackground());
      g.drawString(info, x + 1, y + 1);
      g.setColor(getForeground());
      g.drawString(info, x, y);
    }
    else
      g.drawString(info, x, y);
  }

  // Shortens the text with "..." so that it fits beside the image; with a
  // separator set, the parts between separators are elided first.
  protected final String getDisplayText() {
    FontMetrics fm = getToolkit().getFontMetrics(getFont());
    Dimension d, imgSize;
    d = getSize();
    if (image == null)
      imgSize = new Dimension(0, 0);
    else
      imgSize = new Dimension(image.getWidth(null), image.getHeight(null));
    // The available width subtracts the same padding and image width as paint does; text narrower
    // than that is returned unchanged.
    if (fm.stringWidth(text) < d.width - 2 * padding.left - padding.right -
        imgSize.width)
      return text;
    else {
      if (ellipsisSeparator != null) {
        StringBuffer sb = new StringBuffer(text);
        // Each pass finds the separator at i and the next one at j and replaces what lies between
        // them with "...". For example, "a/b/c/d" with "/" becomes "a/.../c/d" and then
        // "a/.../.../d". The loop stops once the text fits or fewer than two separators remain
        // from i onward.
        for (int i = 0, j;
             fm.stringWidth(sb.toString()) > d.width - 2 * padding.left -
             padding.right -
             imgSize.width && (i = sb.toString().indexOf(ellipsisSeparator, i)) !=
             -1 &&
             (j = sb.toString().indexOf(ellipsisSeparator, i + 1)) != -1;
             i = sb.toString().indexOf(ellipsisSeparator, i + 1)) {
          String s = sb.toString();
          sb = new StringBuffer(s.substring(0, i +
              ellipsisSeparator.length()));
          sb.append("...");
          sb.append(s.substring(j));
        }
        // If eliding segments is not enough, leading characters are dropped one at a time behind a
        // "..." prefix, until the text fits or only "..." remains.
        if (fm.stringWidth(sb.toString()) > d.width - 2 * padding.left -
            padding.right -
            imgSize.width) {
          StringBuffer sb1 = sb;
          sb = new StringBuffer("...");
          sb.append(sb1.toString());
          while (sb1.length() > 0 &&
                 fm.stringWidth(sb.toString()) > d.width - 2 * padding.left -
                 padding.right -
                 imgSize.width) {
            sb1 = new StringBuffer(sb1.toString().substring(1));
            sb = new StringBuffer("...");
            sb.append(sb1.toString());
          }
          return sb.toString();
        }
        return sb.toString();
      }
      // Without a separator, trimming is from the front only, so the end of the text stays
      // visible, e.g. "...ng name".
      StringBuffer sb = new StringBuffer("...");
      sb.append(text);
      StringBuffer sb1 = new StringBuffer(text);
      while (sb1.length() > 0 &&
             fm.stringWidth(sb.toString()) > d.width - 2 * padding.left -
             padding.right - imgSize.width) {
        sb1 = new StringBuffer(sb1.toString().substring(1));
        sb = new StringBuffer("...");
        sb.append(sb1.toString());
      }
      return sb.toString();
    }
  }

}
