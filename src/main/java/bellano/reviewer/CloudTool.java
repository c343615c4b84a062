/*
 * Two-step mouse tool for clouds: with no shape in progress, a left press creates a Cloud centred
 * at the drawing point; mouse movement previews the radius; the next left press, or a release far
 * enough from the first press, fixes the radius and adds the cloud to the layer.
 */
package bellano.reviewer;

import bellano.redline.Cloud;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Places a Cloud by two clicks or a press-drag-release: the first point is the centre, the second
 * sets the radius.
 */
class CloudTool extends CancelableTool {
	private DrawingPanel owner;
	private Cloud shape;
	/**
	 * Screen point of the first press, compared on release to tell a drag from a click; null when
	 * idle.
	 */
	private Point pressPoint;

	public final void mousePressed(MouseEvent event) {
		Point point;

		// Only a plain left button counts; other buttons or held modifier keys change the mask and
		// are ignored.
		if (event.getModifiers() == InputEvent.BUTTON1_MASK) {
			if ((point = owner.dwfView.toDrawingPoint(event.getPoint())) == null) {
				return;
			}

			if (shape == null) {
				shape = new Cloud(owner.dwfView.getLayer());
				shape.setLineColor(owner.objectPanel.getSelectedColor());
				shape.setCenter(point);
				pressPoint = event.getPoint();
			} else {
				// The radius is the truncated distance from the centre: centre (0,0) and point
				// (3,4) give 5.
				shape.setRadius((int)shape.getCenter().distance(point));
				owner.dwfView.getLayer().addShape(shape);
				owner.dwfView.redrawBuffer();
				shape = null;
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

		if (shape != null && (point = owner.dwfView.toDrawingPoint(event.getPoint())) != null) {
			shape.setRadius((int)shape.getCenter().distance(point));

			grOffscreen = owner.getDwfGraphics();
			bounds = owner.dwfView.getBounds2();
			// The view is redrawn into the offscreen buffer first so the previous preview is
			// erased, and then only the view's bounds are copied to the screen.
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
		// Repaints only when a preview may be on screen.
		if (shape != null) {
			owner.dwfView.repaint();
		}
		shape = null;
		pressPoint = null;
	}

	CloudTool(DrawingPanel drawingPanel) {
		owner = drawingPanel;
	}
}
