/*
 * Places the shape returned by createShape, a rectangle here, by two corners. The first left click
 * anchors a corner in drawing coordinates, and mouse moves resize a preview painted through the
 * offscreen buffer. The second click applies the final bounds and adds the shape to the layer. A
 * release far from the press counts as that second click, and cancel discards the pending shape.
 */
package bellano.reviewer;

import bellano.redline.RedLineRectangle;
import bellano.redline.RedLineShape;
import bellano.redline.ShapeContainer;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class LineTool extends CancelableTool {
    private DrawingPanel owner;
	private RedLineShape shape;
	/**
	 * Corner fixed by the first click, in drawing coordinates; pressPoint keeps the same click in
	 * screen coordinates for the far-apart test.
	 */
	private Point anchor;
	private Point pressPoint;

    public final void mousePressed(MouseEvent event) {
		Point point;

		// rectangle shape tool
        if (event.getModifiers() == InputEvent.BUTTON1_MASK) {
			// left mouse down
			if ((point = owner.dwfView.toDrawingPoint(event.getPoint())) == null) {
				return;
			}

			if (anchor == null) {
				// insert rectangle
				anchor = point;
				shape = createShape(owner.dwfView.getLayer());
				shape.setLineColor(owner.objectPanel.getSelectedColor());

				pressPoint = event.getPoint();
			} else {
				// current position
				shape.applyBounds(owner.getDragRect(anchor, point));

				// add shape
				owner.dwfView.getLayer().addShape(shape);
				owner.dwfView.redrawBuffer();

				// reset
				anchor = null;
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

		// has anchor?
		if (anchor != null && (point = owner.dwfView.toDrawingPoint(event.getPoint())) != null) {
			// update rectangle
			shape.applyBounds(owner.getDragRect(anchor, point));

			// current graphics objects
			grOffscreen = owner.getDwfGraphics();
			bounds = owner.dwfView.getBounds2();

			// update background
			owner.dwfView.update(grOffscreen);

			// draw temporary shape
			shape.draw(grOffscreen, owner.dwfView.getViewport(), bounds, owner.dwfView.getScale());

			// clean up graphics device
			grOffscreen.dispose();
			grOffscreen.finalize();

			// repaint
			grOnscreen = owner.dwfView.getGraphics();
			// Copying just the view's bounds shows the preview without adding the shape to the
			// layer.
			grOnscreen.drawImage(owner.dwfBuffer, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, null);
			grOnscreen.dispose();
		}
	}

	public final void mouseDragged(MouseEvent event) {
		mouseMoved(event);
	}

	public final void cancel() {
		// drawing in progress?
		if (shape != null) {
			owner.dwfView.repaint();
		}

		// reset
		shape = null;
		// Clearing anchor also stops mouseMoved from drawing further previews.
		anchor = null;
	}

	/**
	 * The shape placed; EllipseTool places an Ellipse the same way.
	 */
	RedLineShape createShape(ShapeContainer layer) {
		// Called on each first click; the shape joins the layer only on the second click, through
		// addShape.
		return new RedLineRectangle(layer);
	}

	LineTool(DrawingPanel drawingPanel) {
        owner = drawingPanel;
    }
}
