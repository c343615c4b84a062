/*
 * Drag-to-scroll tool for the drawing view. A plain left press inside the view records the screen
 * point and the starting viewport. Each drag then scrolls by the drawing-space difference between
 * the previous and current points. On release it applies one last drag step and records a
 * ViewChange from the start viewport to the final one.
 */
package bellano.reviewer;

import bellano.dwf.DWFRectangle;

import java.awt.Point;

class MoveTool extends CancelableTool {

	protected Point lastPoint;
	protected DWFRectangle startRegion;
	private DrawingPanel owner;

	public final void mouseDragged(java.awt.event.MouseEvent e) {
		if (lastPoint != null) {
			Point p1 = owner.dwfView.toDrawingPoint(lastPoint);
			Point p2 = owner.dwfView.toDrawingPoint(e.getPoint());

			if (p1 != null && p2 != null) {
				owner.dwfView.scrollBy(new Point(p1.x - p2.x, p1.y - p2.y));
				owner.dwfView.redrawOnScreen();
				lastPoint = e.getPoint();
			}
		}
	}

	public final void mousePressed(java.awt.event.MouseEvent e) {
		if ((e.getModifiers() == e.BUTTON1_MASK)
				&& owner.dwfView.getBounds2().contains(e.getPoint())) {
			lastPoint = e.getPoint();
			startRegion = owner.dwfView.getViewport();
		}
	}

	public final void mouseReleased(java.awt.event.MouseEvent e) {
		if (lastPoint == null || startRegion == null) {
			return;
		}
		mouseDragged(e);
		owner.commandHistory.execute(new ViewChange(startRegion,
				owner.dwfView.getViewport()));
		lastPoint = null;
		startRegion = null;
	}

	MoveTool(DrawingPanel panel) {
		owner = panel;
	}
}
