/*
 * Two-point line tool for the redline layer. The first qualifying press starts a line at that
 * drawing point. Mouse moves then preview the end by rendering the view into the off-screen
 * buffer, drawing the line on top and copying the result to the screen. A second press fixes the
 * end, adds the line to the layer and redraws the buffer. A release far enough from the first
 * press also counts as that second click, so press-drag-release draws a line too.
 */
package bellano.reviewer;

import bellano.redline.RedLineLine;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class ShapeTool extends CancelableTool {
    private RedLineLine shape;
    private DrawingPanel owner;
    private Point point;

    public final void mousePressed(java.awt.event.MouseEvent e) {
        Point point;

        if ((e.getModifiers() == e.BUTTON1_MASK)
                && (point = owner.dwfView.toDrawingPoint(e.getPoint())) != null) {
            if (shape == null) {
                shape = new RedLineLine(owner.dwfView.getLayer());
                shape.setLineColor(owner.objectPanel.getSelectedColor());
                shape.setStart(owner.dwfView.toDrawingPoint(e.getPoint()));
                // The screen point, not the drawing point, is kept so mouseReleased can compare
                // screen distances with isFarApart.
                this.point = e.getPoint();
            } else {
                shape.setEnd(point);
                owner.dwfView.getLayer().addShape(shape);
                owner.dwfView.redrawBuffer();
                shape = null;
                this.point = null;
            }
        }
    }

    public final void mouseReleased(java.awt.event.MouseEvent e) {
        Point point;

        // A release near the start does nothing and leaves the line open for a second click. Once
        // a line is finished, point is null and releases are ignored.
        if ((point = this.point) != null && DrawingPanel.isFarApart(point, e.getPoint()))
            mousePressed(e);
    }

    public final void mouseMoved(java.awt.event.MouseEvent e) {
        Point point;
        if (shape != null && (point = owner.dwfView.toDrawingPoint(e.getPoint())) != null) {
            shape.setEnd(point);

            Graphics graphics = owner.getDwfGraphics();
            Rectangle bufferBounds = owner.dwfView.getBounds2();
            owner.dwfView.update(graphics);
            shape.draw(graphics, owner.dwfView.getViewport(), bufferBounds, owner.dwfView.getScale());
            graphics.dispose();
            graphics.finalize();

            // Draw buffer image
            Graphics g = owner.dwfView.getGraphics();
            g.drawImage(owner.dwfBuffer, bufferBounds.x, bufferBounds.y,
                    bufferBounds.x + bufferBounds.width,
                    bufferBounds.y + bufferBounds.height,
                    bufferBounds.x, bufferBounds.y,
                    bufferBounds.x + bufferBounds.width,
                    bufferBounds.y + bufferBounds.height, null);
            g.dispose();
        }
    }

    public final void mouseDragged(java.awt.event.MouseEvent e) {
        mouseMoved(e);
    }

    public final void cancel() {
        // Repainting only while a line is in progress erases its preview.
        if (shape != null)
            owner.dwfView.repaint();
        shape = null;
    }

    ShapeTool(DrawingPanel panel) {
        owner = panel;
    }
}
