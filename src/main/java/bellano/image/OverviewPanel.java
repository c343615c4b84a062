/*
 * Keeps the panel in step with one source ImageViewer. setSource registers the panel as its
 * viewport listener and shows the same model in a private viewer zoomed to fit, setBounds keeps
 * that viewer over the content area, and paint draws it through a clipped Graphics.
 * viewportChanged stores the visible region in clientBounds, which paint scales down to outline
 * it.
 */
package bellano.image;

import bellano.ui.BorderedComponent;
import bellano.ui.Theme;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The overview of an image: the whole image, with the part an ImageViewer shows outlined. The
 * canvas only paints into the panel: as a child, its hidden scroll bars would still cover the
 * panel's bottom and right on some toolkits.
 */
public class OverviewPanel
    extends BorderedComponent implements ViewportListener
{
  protected ImageViewer canvas;
  protected ImageViewer source;

  public OverviewPanel()
  {
    canvas = new ImageViewer();
  }

  public final void setSource(ImageViewer source)
  {
    // The previous source stops sending viewport events before the new one is attached.
    if (this.source != null)
      this.source.removeViewListener(this);
    this.source = source;
    if (source != null) {
      source.addViewListener(this);
      canvas.setModel(source.getModel());
      canvas.zoomToFit();
      // Seeds the outline with the current visible region until the first viewport event arrives.
      clientBounds = source.getVisibleRegion();
    } else {
      canvas.setModel((ImageLoader) null);
    }
  }

  public final void setBounds(int x, int y, int width, int height)
  {
    super.setBounds(x, y, width, height);
    // canvas is assigned only after the superclass constructor runs, so calls made before that
    // skip it.
    if (canvas != null) {
      Rectangle r = getContentArea();
      canvas.setBounds(r.x, r.y, r.width, r.height);
    }
  }

  public final void paint(Graphics g)
  {
    super.paint(g);
    Rectangle bounds = getContentArea();
    Theme theme = getStyle();
    // The copy is translated to the content area and clipped to it, and it is disposed on both
    // exits.
    g = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
    g.setColor(source != null ? theme.window : theme.control);
    g.fillRect(0, 0, bounds.width, bounds.height);
    if (source != null) {
      canvas.paintSurface(g, canvas.getBounds2());
      // The outline is drawn only when the visible region is narrower than the source's fit size.
      if (clientBounds.width < source.getFitSize().width) {
        Rectangle imageB = canvas.getImageBounds();
        Dimension canvasSize = canvas.getFitSize();
        if (imageB == null || canvasSize == null) {
          g.dispose();
          return;
        }
        // Maps canvas fit coordinates onto the drawn image: an image 100 wide in a fit width of
        // 400 gives 0.25, so a region at x 200 is outlined 50 pixels right of the image's left
        // edge.
        double sc = ((double) imageB.width) / canvasSize.width;
        Rectangle r =
            new Rectangle(imageB.x + (int) Math.round(clientBounds.x * sc),
                imageB.y + (int) Math.round(clientBounds.y * sc),
                (int) Math.round(clientBounds.width * sc),
                (int) Math.round(clientBounds.height * sc));
        g.setColor(borderColor);
        g.drawRect(r.x, r.y, r.width, r.height);
      }
    }
    g.dispose();
  }

  public final void viewportChanged(Rectangle r)
  {
    clientBounds = r;
    // The Rectangle passed in is stored and changed in place, shifted by half the gap between fit
    // size and image size: fit width 400 and image width 300 add 50 to x.
    clientBounds.x += (canvas.getFitSize().width - source.getModel().getSize().width) / 2;
    clientBounds.y += (canvas.getFitSize().height - source.getModel().getSize().height) / 2;
    repaint();
  }
}
