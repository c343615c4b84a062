/*
 * Draws an ArrowLine with two clicks. The first left click creates the stroke with its end point
 * under the mouse, and mouse moves then drag the start point while a preview is painted through
 * the offscreen buffer. The second click fixes the start point and adds the stroke to the current
 * layer. A release far from the first press counts as that second click, so a single drag also
 * works.
 */
package bellano.reviewer;

import bellano.redline.ArrowLine;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class FreehandTool extends CancelableTool {
    private DrawingPanel owner;
	private ArrowLine stroke;
	private Point pressPoint;

    public final void mousePressed(MouseEvent event) {
		Point point;

        if (event.getModifiers() == InputEvent.BUTTON1_MASK) {
			// left mouse down
			if ((point = owner.dwfView.toDrawingPoint(event.getPoint())) == null) {
				return;
			}

			if (stroke == null) {
				// insert stroke
				stroke = new ArrowLine(owner.dwfView.getLayer());
				stroke.setLineColor(owner.objectPanel.getSelectedColor());
				// The head length is 10 screen pixels expressed in drawing units, e.g. scale 2.0
				// gives (int)(0.5 * 10) = 5; any scale above 10 gives 0.
				stroke.setArrowHeadLength((int)(1.0 / owner.dwfView.getScale() * 10.0));
				stroke.setEndPoint(owner.dwfView.toDrawingPoint(event.getPoint()));
				pressPoint = event.getPoint();
			} else {
				// stroke point
				stroke.setStartPoint(point);

				// commit stroke
				owner.dwfView.getLayer().addShape(stroke);
				owner.dwfView.redrawBuffer();

				// reset
				stroke = null;
				// Clearing pressPoint stops the release that follows this committing click from
				// being treated as another click.
				pressPoint = null;
			}
		}
    }

	public final void mouseReleased(MouseEvent event) {
        if (pressPoint != null &&
			DrawingPanel.isFarApart(pressPoint, event.getPoint())) {
			mousePressed(event);
		}
    }

	public final void mouseMoved(MouseEvent event) {
		Point point;
        Graphics grOnscreen, grOffscreen;
		Rectangle bounds;

		// has stroke?
		if (stroke != null && (point = owner.dwfView.toDrawingPoint(event.getPoint())) != null) {
			// update stroke
			stroke.setStartPoint(owner.dwfView.toDrawingPoint(event.getPoint()));

			// current graphics objects
			grOffscreen = owner.getDwfGraphics();
			bounds = owner.dwfView.getBounds2();

			// update background
            owner.dwfView.update(grOffscreen);

			// update stroke
			stroke.draw(grOffscreen, owner.dwfView.getViewport(), bounds, owner.dwfView.getScale());

			// clean up graphics device
			grOffscreen.dispose();
			grOffscreen.finalize();

			// repaint
			grOnscreen = owner.dwfView.getGraphics();
			// Only the view's bounds are copied from the buffer, so the screen shows the layer
			// plus the uncommitted stroke while the stroke stays out of the layer.
			grOnscreen.drawImage(owner.dwfBuffer, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, null);
			grOnscreen.dispose();
		}
	}

	public final void mouseDragged(MouseEvent event) {
		mouseMoved(event);
	}

	public final void cancel() {
		// drawing in progress?
		if (stroke != null) {
			// The repaint erases the preview, which exists only on screen and in the buffer.
			owner.dwfView.repaint();
		}

		// reset
		stroke = null;
	}

	FreehandTool(DrawingPanel drawingPanel) {
        owner = drawingPanel;
    }
}
