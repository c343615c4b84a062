/*
 * Tracks one pending corner in anchor, which is null while no rectangle is being picked.
 * mousePressed sets it or, on the second press, turns both corners into drawing coordinates and
 * sets the viewport. mouseReleased sends a drag's release through the same path, and mouseMoved
 * draws the dashed rubber band over a fresh copy of the view. Subclasses may override getNewView
 * to derive another viewport from the pick.
 */
package bellano.reviewer;

import bellano.dwf.DWFRectangle;
import bellano.ui.BorderPainter;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Zoom window of the DWF view: a rectangle picked by two clicks or by press, drag and release
 * becomes the viewport, and the change is recorded in the view history.
 */
class PointSelectTool extends CancelableTool {
	protected DrawingPanel owner;
	protected Point anchor;

	public final void mouseMoved(MouseEvent event) {
		if (anchor != null) {
			Graphics grOffscreen = owner.getDwfGraphics();
			Rectangle bounds = owner.dwfView.getBounds2();
			// The view is redrawn into the buffer first so the previous rubber band is wiped
			// before the new one is drawn; then only the view's area is copied to the screen.
			owner.dwfView.update(grOffscreen);
			BorderPainter.drawDashedBorder(grOffscreen, owner.getSelectionRect(anchor, event.getPoint()), owner.highlightColor);
			grOffscreen.dispose();
			Graphics grOnscreen = owner.dwfView.getGraphics();
			grOnscreen.drawImage(owner.dwfBuffer, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, null);
			grOnscreen.dispose();
		}
	}

	public final void mouseDragged(MouseEvent event) {
		mouseMoved(event);
	}

	public final void mousePressed(MouseEvent event) {
		// Only a plain left-button press inside the view counts; with any modifier key held, the
		// press is ignored.
		if (event.getModifiers() == InputEvent.BUTTON1_MASK && owner.dwfView.getBounds2().contains(event.getPoint())) {
			if (anchor == null) {
				anchor = event.getPoint();
			} else {
				Point p0 = owner.dwfView.toDrawingPoint(anchor);
				Point p1 = owner.dwfView.toDrawingPoint(event.getPoint());
				anchor = null;
				// Corners outside the drawing, or corners sharing an x or a y, give no rectangle;
				// the anchor is still cleared and the view repainted.
				if (p0 != null && p1 != null && p0.x != p1.x && p0.y != p1.y) {
					DWFRectangle oldView = new DWFRectangle(owner.dwfView.getViewport());
					owner.dwfView.setViewport(getNewView(oldView, owner.getDragRect(p0, p1)));
					ViewChange command = new ViewChange(oldView, new DWFRectangle(owner.dwfView.getViewport()));
					// An identical change already on top of the history is not recorded twice.
					if (!command.equals(owner.commandHistory.peekOperation())) {
						owner.commandHistory.execute(command);
					}
				}
				owner.dwfView.redrawOnScreen();
			}
		}
	}

	public final void mouseReleased(MouseEvent event) {
		// A press and release at nearly the same point leave the anchor waiting for a second
		// click.
		if (anchor != null && DrawingPanel.isFarApart(anchor, event.getPoint())) {
			mousePressed(event);
		}
	}

	public final void cancel() {
		if (anchor != null) {
			owner.dwfView.repaint();
		}
		anchor = null;
	}

	/**
	 * The viewport that shows the picked rectangle.
	 */
	protected DWFRectangle getNewView(DWFRectangle oldView, DWFRectangle selection) {
		return selection;
	}

	PointSelectTool(DrawingPanel owner) {
		this.owner = owner;
	}
}
