/*
 * Paints a small picture of another DwfView's whole document inside its border and outlines that
 * view's current viewport on top. setView links the two both ways by setting source.overview,
 * which the source uses to repaint this panel whenever its view changes, and unlinks any earlier
 * source first. setBounds keeps the inner canvas sized to the content area, and paint drives the
 * canvas directly through update.
 */
package bellano.dwf;

import bellano.ui.BorderedComponent;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The overview of a drawing: the whole drawing, with the part a DwfView shows outlined. The DWF
 * twin of image.OverviewPanel. The canvas only paints into the panel: as a child, its hidden
 * scroll bars would still cover the panel's bottom and right on some toolkits.
 */
public class DwfPanel
    extends BorderedComponent
{
  protected DwfView canvas;
  protected DwfView source;

  public DwfPanel()
  {
    canvas = new DwfView();
    // Links are never followed from the overview.
    canvas.pickingEnabled = false;
  }

  /**
   * Shows the view's whole drawing, and follows the part the view shows.
   */
  public final void setView(DwfView source)
  {
    // The old source is unlinked so its changes stop repainting this panel.
    if (this.source != null)
      this.source.overview = null;
    this.source = source;
    canvas.setDocument(source != null ? source.getDocument() : null);
    if (source != null) {
      source.overview = this;
      if (source.getDocument() != null)
        canvas.setViewport(source.getDocument().getExtent());
    }
    repaint();
  }

  public final void setBounds(int x, int y, int width, int height)
  {
    super.setBounds(x, y, width, height);
    if (canvas != null) {
      Rectangle r = getBounds2();
      canvas.setBounds(r.x, r.y, r.width, r.height);
    }
  }

  public final void paint(Graphics g)
  {
    super.paint(g);
    Rectangle bounds = getBounds2();
    g = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
    canvas.update(g);
    if (source != null && source.getDocument() != null) {
      DWFRectangle r = source.getViewport();
      // Drawing y grows upward, so the screen's top-left corner comes from x1 and y2.
      Point topLeft = canvas.toScreenPoint(new Point(r.x1, r.y2));
      Point bottomRight = canvas.toScreenPoint(new Point(r.x2, r.y1));
      g.setColor(borderColor);
      g.drawRect(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
    }
    g.dispose();
  }
}
