package bellano.reviewer;

import bellano.ui.BorderPainter;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Zooms to a rectangle picked within the image view, either by two clicks or by press, drag and
 * release.
 */
class ZoomRectangleTool extends CancelableTool
{
    private DrawingPanel owner;
	protected Point anchor;

    /**
     * The frame is previewed only while the cursor is inside the image bounds; outside them, the
     * last frame stays drawn.
     */
    public final void mouseMoved(MouseEvent event) {
		Graphics grImage, grOnscreen;

        if (anchor != null) {
			// image bounds
			Rectangle bounds = owner.imageView.getBounds2();

			// current position
			Point cur = event.getPoint();

			// draw only on image space
			if (bounds.contains(cur)) {
				// update background
				grImage = owner.getImageGraphics();
				grOnscreen = owner.imageView.getGraphics();
				owner.imageView.update(grImage);

				// draw temporary graphics objects
				BorderPainter.drawDashedBorder(grImage, owner.getSelectionRect(anchor, cur), owner.highlightColor);
                
				// clean up graphics device
				grImage.dispose();
				grImage.finalize();

				// repaint
				grOnscreen.drawImage(owner.imageBuffer, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, null);
				grOnscreen.dispose();
			}
		}
	}

	public final void mouseDragged(MouseEvent event) {
		mouseMoved(event);
	}

    /**
     * The exact match on BUTTON1_MASK ignores a left click made with any modifier key held. A second click
     * outside the image keeps the anchor.
     */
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
					// previous view
					Rectangle oldView = owner.imageView.getVisibleRegion();

					// zoom
					owner.imageView.zoomToRectangle(owner.getSelectionRect(owner.imageView.toImagePoint(anchor), owner.imageView.toImagePoint(event.getPoint())));
					owner.imageView.repaint();

					// add command to History
					ViewChange2 command = new ViewChange2(oldView, owner.imageView.getVisibleRegion());
					// Skips the add when the command equals the last history entry, so an
					// identical zoom is recorded once.
					if (!command.equals(owner.commandHistory.peekOperation())) {
						owner.commandHistory.execute(command);
					}
					anchor = null;
				}
			}
		}
    }

	public final void mouseReleased(MouseEvent event) {
        // A release far enough from the anchor completes a drag as if it were the second click.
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

    ZoomRectangleTool(DrawingPanel drawingPanel) {
        owner = drawingPanel;
    }
}
