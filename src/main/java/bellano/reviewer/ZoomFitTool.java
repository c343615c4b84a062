/*
 * Zooms the image view by a framed rectangle. The first left click inside the image sets the
 * anchor, and mouse moves draw a dashed frame within the image bounds. A second click inside them,
 * or a release far from the anchor, scales the visible region about its centre. The change goes
 * onto the command history unless it equals the entry already on top, and clicks outside the image
 * keep the pending anchor.
 */
package bellano.reviewer;

import bellano.ui.BorderPainter;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class ZoomFitTool extends CancelableTool {
    private DrawingPanel owner;
	protected Point anchor;

    public final void mouseMoved(MouseEvent event) {
		Graphics image, onscreen;

        if (anchor != null) {
			// image bounds
			Rectangle bounds = owner.imageView.getBounds2();

			// current position
			Point cur = event.getPoint();

			// draw only on image space
			if (bounds.contains(cur)) {
				// update background
				image = owner.getImageGraphics();
				onscreen = owner.imageView.getGraphics();
				owner.imageView.update(image);

				// draw temporary graphics objects
				BorderPainter.drawDashedBorder(image, owner.getSelectionRect(anchor, cur), owner.highlightColor);

				// clean up graphics device
				image.dispose();
				image.finalize();

				// repaint
				onscreen.drawImage(owner.imageBuffer, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, null);
				onscreen.dispose();
			}
		}
	}

	public final void mouseDragged(MouseEvent event) {
		mouseMoved(event);
	}

    public final void mousePressed(MouseEvent event) {
        // catch left click only
        if (event.getModifiers() == InputEvent.BUTTON1_MASK) {
			// initialize drag operation
			if (anchor == null &&
				owner.imageView.getBounds2().contains(event.getPoint())) {
				anchor = event.getPoint();
			} else {
				// any change?
				if (owner.imageView.getBounds2().contains(event.getPoint())) {
					// ordered selection points
					Point p0 = anchor;
					Point p1 = event.getPoint();
					if (p0.x > p1.x) {
						// A swap in one expression: evaluated left to right it gives old p1.x +
						// old p0.x - old p0.x, so p0.x=50 and p1.x=20 become 20 and 50.
						p0.x = p1.x + (p1.x = p0.x) - p1.x;
					}
					if (p0.y > p1.y) {
						p0.y = p1.y + (p1.y = p0.y) - p1.y;
					}

					// current point coordinates
					p0 = owner.imageView.toImagePoint(p0);
					p1 = owner.imageView.toImagePoint(p1);

					// enlarge the view around its centre by the ratio of view to selection
					Rectangle oldView = owner.imageView.getVisibleRegion();
					// The smaller ratio is used: a 400x300 view at (0,0) framed by 100x100 image
					// units gives min(4, 3) = 3, and so a 1200x900 region at (-400,-300).
					double scale = Math.min((double)oldView.width / (double)(p1.x - p0.x), (double)oldView.height / (double)(p1.y - p0.y));
					Rectangle newView = new Rectangle(oldView.x - ((int)(oldView.width * scale) - oldView.width) / 2, oldView.y - ((int)(oldView.height * scale) - oldView.height) / 2, (int)(oldView.width * scale), (int)(oldView.height * scale));

					// zoom
					owner.imageView.zoomToRectangle(newView);
					owner.imageView.repaint();

					// add command to History
					ViewChange2 command = new ViewChange2(oldView, owner.imageView.getVisibleRegion());
					// Skipping a command equal to the one on top keeps repeated identical zooms
					// from stacking duplicate history entries.
					if (!command.equals(owner.commandHistory.peekOperation())) {
						owner.commandHistory.execute(command);
					}
					// The anchor is reset only after a completed zoom, which also keeps
					// mouseReleased from repeating the zoom.
					anchor = null;
				}
			}
		}
    }

	public final void mouseReleased(MouseEvent event) {
        if (anchor != null && DrawingPanel.isFarApart(anchor, event.getPoint())) {
            mousePressed(event);
        }
    }

	public final void cancel() {
		// framing selection?
		if (anchor != null) {
			owner.imageView.repaint();
		}

		// reset
		anchor = null;
	}

    ZoomFitTool(DrawingPanel drawingPanel) {
        owner = drawingPanel;
    }
}
