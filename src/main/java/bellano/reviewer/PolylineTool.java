/*
 * Builds one Polyline in shape, which is null while no line is in progress. The first left press
 * starts it with two equal points. In click mode mouseMoved keeps replacing the last point as a
 * rubber band; in freehand mode every move appends a point. commit adds the line to the view's
 * layer and redraws, and cancel drops it and repaints the view to erase the preview.
 */
package bellano.reviewer;

import bellano.redline.Polyline;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Draws a Polyline. Freehand, the line follows the mouse from press to release. Otherwise each
 * click adds a corner, the last segment follows the mouse, and a double click ends the line.
 */
class PolylineTool extends CancelableTool {
	private DrawingPanel owner;
	private boolean freehand;
	private Polyline shape;

	public final void mousePressed(MouseEvent event) {
		Point point;

		// Presses with other buttons or modifiers, or outside the drawing, are ignored.
		if (event.getModifiers() != InputEvent.BUTTON1_MASK || (point = owner.dwfView.toDrawingPoint(event.getPoint())) == null) {
			return;
		}
		if (shape == null) {
			shape = new Polyline(owner.dwfView.getLayer());
			shape.setLineColor(owner.objectPanel.getSelectedColor());
			shape.addPoint(point);
			// the point that follows the mouse
			shape.addPoint(new Point(point));
		} else if (event.getClickCount() >= 2) {
			commit();
		} else {
			shape.addPoint(point);
		}
	}

	public final void mouseReleased(MouseEvent event) {
		if (freehand && shape != null) {
			commit();
		}
	}

	public final void mouseMoved(MouseEvent event) {
		Point point;
		Graphics grOnscreen, grOffscreen;
		Rectangle bounds;

		if (shape != null && (point = owner.dwfView.toDrawingPoint(event.getPoint())) != null) {
			// In click mode the last point is the one following the mouse, so it is replaced;
			// freehand keeps every point.
			if (!freehand) {
				shape.removeLastPoint();
			}
			shape.addPoint(point);

			grOffscreen = owner.getDwfGraphics();
			bounds = owner.dwfView.getBounds2();
			// The view is redrawn into the buffer under the line so the previous preview
			// disappears.
			owner.dwfView.update(grOffscreen);
			shape.draw(grOffscreen, owner.dwfView.getViewport(), bounds, owner.dwfView.getScale());
			grOffscreen.dispose();

			grOnscreen = owner.dwfView.getGraphics();
			grOnscreen.drawImage(owner.dwfBuffer, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, null);
			grOnscreen.dispose();
		}
	}

	public final void mouseDragged(MouseEvent event) {
		mouseMoved(event);
	}

	public final void cancel() {
		if (shape != null) {
			owner.dwfView.repaint();
		}
		shape = null;
	}

	private final void commit() {
		owner.dwfView.getLayer().addShape(shape);
		owner.dwfView.redrawBuffer();
		shape = null;
	}

	PolylineTool(DrawingPanel drawingPanel, boolean freehand) {
		owner = drawingPanel;
		this.freehand = freehand;
	}
}
