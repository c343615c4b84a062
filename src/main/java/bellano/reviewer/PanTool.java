/*
 * Drag-to-pan tool for the image view. A press records the screen point and the visible region,
 * and each drag pans by the image-space difference and repaints. On release it applies a last drag
 * step and records a ViewChange2 from the starting region to the current one.
 */
package bellano.reviewer;

import java.awt.Point;
import java.awt.Rectangle;

class PanTool extends CancelableTool {
    protected Point lastPoint;
    private DrawingPanel owner;
    protected Rectangle startBounds;

    public final void mouseDragged(java.awt.event.MouseEvent e) {
        if (lastPoint != null) {
            Point p1 = owner.imageView.toImagePoint(lastPoint);
            Point p2 = owner.imageView.toImagePoint(e.getPoint());

            if (p1 != null && p2 != null) {
                lastPoint = e.getPoint();
                owner.imageView.pan(new Point(p1.x - p2.x, p1.y - p2.y));
                owner.imageView.repaint();
            }
        }
    }

    public final void mousePressed(java.awt.event.MouseEvent e) {
        // Each press first clears the earlier state, so a press outside the view or with other
        // buttons leaves a release with nothing to record.
        lastPoint = null;
        startBounds = null;
        if ((e.getModifiers() == e.BUTTON1_MASK)
                && owner.imageView.getBounds2().contains(e.getPoint())) {
            lastPoint = e.getPoint();
            startBounds = owner.imageView.getVisibleRegion();
        }
    }

    public final void mouseReleased(java.awt.event.MouseEvent e) {
        mouseDragged(e);
        if (startBounds != null) {
            owner.commandHistory.execute(new ViewChange2(startBounds, owner.imageView.getVisibleRegion()));
        }
    }

    PanTool(DrawingPanel panel) {
        owner = panel;
    }
}
