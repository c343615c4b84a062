/*
 * Canvas that paints an image centred on its background through an offscreen buffer the size of
 * the component. update calls paint directly, so the screen is not cleared first; the background
 * fill happens inside the buffer instead.
 */
package bellano.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImagePanel
    extends ThemedCanvas {
  protected Image image;
  protected Image buffer;

  public ImagePanel() {
    this( (Image) null);
  }

  public ImagePanel(Image image) {
    super();
    setImage(image);
  }

  public final void setImage(Image value) {
    image = value;
  }

  public final Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public final Dimension getPreferredSize() {
    // With no image the panel asks for 40 by 40 pixels; getMinimumSize returns the same value.
    if (image == null)
      return new Dimension(40, 40);
    else
      return new Dimension(image.getWidth(null), image.getHeight(null));
  }

  public final void paint(Graphics g) {
    Dimension d = getSize();
    if (buffer == null || (buffer.getWidth(null) != d.width ||
                           buffer.getHeight(null) != d.height)) {
      // The buffer is kept between paints and replaced only when the component's size changes; the
      // old one is flushed first.
      if (buffer != null)
        buffer.flush();
      buffer = createImage(d.width, d.height);
    }
    Graphics gBuf = buffer.getGraphics();
    gBuf.setColor(getBackground());
    gBuf.fillRect(0, 0, d.width, d.height);
    if (image != null) {
      // Passing this as the observer lets AWT repaint the panel as the image data loads.
      gBuf.drawImage(image, (d.width - image.getWidth(null)) / 2,
                     (d.height - image.getHeight(null)) / 2, this);
    }
    gBuf.dispose();
    gBuf.finalize();
    g.drawImage(buffer, 0, 0, null);
  }

  public final void update(Graphics g) {
    paint(g);
  }

}
