/*
 * Callback receiving the visible region of an ImageViewer, as OverviewPanel uses it.
 */
package bellano.image;

import java.awt.Rectangle;

public interface ViewportListener
{
  void viewportChanged(Rectangle r);
}
