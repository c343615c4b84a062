/*
 * Models an editable ellipse as the axis-aligned red-line rectangle it is inscribed in, and every
 * operation reads or replaces that rectangle. Hit testing stretches the shorter axis so the
 * outline becomes a circle. When the shape is selected, four edge-midpoint handles resize it
 * symmetrically about its center; when it is active, handle work goes to the shared bounding-box
 * code of RedLineShape. draw maps the rectangle to screen pixels with y flipped. toElements and
 * fromElements write and read it as a center with horizontal and vertical radii, between a header
 * and an end comment.
 */
package bellano.redline;

import bellano.dwf.CommentOpCode;
import bellano.dwf.DWFRectangle;
import bellano.dwf.EllipseOpCode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Red-Line tool for drawing ellipses (including circles). Ellipse's maintain an internal
 * DWFRectangle object which defines the region to be enclosed.
 */

public class Ellipse extends RedLineShape {
/* Red-line coordinates region enclosed by the ellipse */
    protected DWFRectangle bounds = new DWFRectangle(0,0,0,0);
    
    /********************************** PUBLIC ***********************************/
    
    /**
     * Constructs a new ellipse owned by the specified container.
     * @param layer the shape-layer which owns this tool
     */
    public Ellipse(ShapeContainer layer) {
        super(layer);
    }
    
    public final boolean supportsDirectEdit() {
		return true;
	}
    
    /**
     * Returns the bounds of the ellipse. Note that a DWFRectangle defines a simple
     * rectangle with straight edges, so this is just the bounding box of the ellipse.
     */
    public final DWFRectangle getBounds() {
        return new DWFRectangle(bounds);
    }
    
    /**
     * Sets the ellipse bounds. Note that DWfRectangle is a rectangular bounding box.
     */
    public final void setBounds(DWFRectangle bounds) {
        if (bounds == null) {
            throw new IllegalArgumentException("bounds == null");
        }
        // The given rectangle is kept as the object itself, not a new one built from it.
        this.bounds = bounds;
    }
    
    public final boolean containsPoint(Point point) {
        int majorAxis; 
        double px = point.x; 
        double py = point.y;
        double cx = (bounds.x1 + bounds.x2) / 2.0; 
        double cy = (bounds.y1 + bounds.y2) / 2.0;
        
        // compute where on the major axis the point lies.
        if (bounds.getWidth() > bounds.getHeight()) {
            majorAxis = (int)(bounds.getWidth()/2);
            double yFr = ((bounds.getWidth()) / (double)(bounds.getHeight()));
            py = cy + yFr * (py-cy);
        } else {
            majorAxis = (int)(bounds.getHeight()/2);
            double xFr = ((bounds.getHeight()) / (double)(bounds.getWidth()));
            px = cx + xFr * (px-cx);
        }
        
        int radius = (int)Math.sqrt((px-cx)*(px-cx) + (py-cy)*(py-cy));
        
        int halfPick = (int)(layer.getPickTolerance() / layer.getScale()); 
        // Only points within about halfPick of the outline count; points deep inside the ellipse
        // give a smaller radius and are not hits.
        if (majorAxis-halfPick <= radius && radius < majorAxis+halfPick) return true;
        
        return false;        
    }
    
    public final HandleHit getHandleAt(Point point) {
        if (active) return super.getHandleAt(point);

        // Handles sit at the midpoints of the four edges and are tested in the order left, top,
        // right, bottom, and the number returned matches the cases of dragHandle.
        if (selected) {
            int handleSize = (int)(RedLineShape.selectedHandleSize / layer.getScale());
            if (RedLineShape.handleRect(new Point(bounds.x1, (bounds.y1 + bounds.y2)/2), handleSize)
					.contains(point)) {
                return new HandleHit(0, 1); // left handle
            } else if (RedLineShape.handleRect(new Point((bounds.x1 + bounds.x2)/2, bounds.y2), handleSize)
							.contains(point)) {
                return new HandleHit(1, 1); // top handle
            } else if (RedLineShape.handleRect(new Point(bounds.x2, (bounds.y1 + bounds.y2)/2), handleSize)
							.contains(point)) {
                return new HandleHit(2, 1); // right handle
            } else if (RedLineShape.handleRect(new Point((bounds.x1 + bounds.x2)/2, bounds.y1), handleSize)
							.contains(point)) {
                return new HandleHit(3, 1); // bottom handle
            }
        }
        
        // not on a handle
        return null;
    }
    
    public final void moveBy(Point delta) {
        bounds.translate(delta.x, delta.y);
    }
    
    public final void dragHandle(int handleNo, Point point) {
        if (active) {
            super.dragHandle(handleNo, point);
        } else if (selected) {
            // drag the left, top, right or bottom handles of the ellipse.
            // note: each drag moves both opposite sides by the same amount,
            // keeping the ellipse centered on its current center
            int left = bounds.x1;
            int right = bounds.x2;
            int top = bounds.y1;
            int bottom = bounds.y2;
            int centerX = (right + left) / 2;
            int centerY = (bottom + top) / 2;
            int newRad;
            
            // A handle dragged across the center yields a radius of 0. With x from 0 to 100,
            // dragging handle 0 to x 70 gives min 50, newRad 0, and left equal to right. Dragging
            // it to x 20 instead gives newRad 30, so left is 20 and right is 80.
            switch(handleNo) {
                case 0: 
                    newRad = centerX - Math.min(centerX, point.x);
                    left  = centerX - newRad;
                    right = centerX + newRad;
                    break;
                case 1:
                    newRad = Math.max(centerY, point.y)-centerY;
                    top = centerY - newRad;
                    bottom = centerY + newRad;
                    break;
                case 2:
                    newRad = Math.max(centerX, point.x) - centerX;
                    left  = centerX - newRad;
                    right = centerX + newRad;
                    break;
                case 3: 
                    newRad = centerY - Math.min(centerY, point.y);
                    top = centerY - newRad;
                    bottom = centerY + newRad;
                    break;
            }
            
            // Only a rectangle with positive width and height replaces bounds, so a drag that
            // collapses an axis to zero leaves the ellipse as it was.
            if (left < right && top < bottom) {
                bounds = new DWFRectangle(left, top, right, bottom);
            }
        }
    }
    
    public final void applyBounds(DWFRectangle bounds) {
        this.bounds = new DWFRectangle(bounds);
    }
    
    public final void draw(Graphics g, DWFRectangle drawingBounds, Rectangle viewport, double scale) {
        // bounds.y1 is the lower red-line edge, so this first gives the screen row of the
        // ellipse's bottom edge; the line that follows moves it up by the height to the top-left
        // corner that drawOval expects.
        Rectangle screenBounds = new Rectangle(viewport.x + (int)Math.round(scale*(bounds.x1 - drawingBounds.x1)),
                viewport.y + viewport.height - 1 - (int)Math.round(scale*(bounds.y1 - drawingBounds.y1)),
                (int)Math.round(scale*bounds.getWidth()), (int)Math.round(scale*bounds.getHeight()));
        
        screenBounds.y = screenBounds.y - screenBounds.height;
        
        g.setColor(lineColor);
        g.drawOval(screenBounds.x, screenBounds.y, screenBounds.width, screenBounds.height);
        
        // Selected ellipses show the same four edge-midpoint handles that getHandleAt tests,
        // placed in screen pixels.
        if (selected) {
            drawHandle(g, new Point(screenBounds.x, screenBounds.y + (screenBounds.height+1)/2),
					   selectedHandleSize, selectedHandleColor, Color.black);
            drawHandle(g, new Point(screenBounds.x + (screenBounds.width+1)/2, 
					   screenBounds.y + screenBounds.height),
					   selectedHandleSize, selectedHandleColor, Color.black);
            drawHandle(g, new Point(screenBounds.x + screenBounds.width, 
					   screenBounds.y + (screenBounds.height+1)/2),
					   selectedHandleSize, selectedHandleColor, Color.black);
            drawHandle(g, new Point(screenBounds.x + (screenBounds.width+1)/2, screenBounds.y),
					   selectedHandleSize, selectedHandleColor, Color.black);
        } else if (active) {
            super.drawBoundingBox(g, drawingBounds, viewport, scale);
        }        
    }
    
    public final Vector toElements() {
        Vector elements = new Vector();
        super.writeElementHeader(elements, "bellano.dwf.RLEllipse");
                
        // Integer halving drops an odd unit, so a 101-unit-wide ellipse is written with horizontal
        // radius 50 and comes back from fromElements 100 units wide.
        elements.addElement(new EllipseOpCode(new Point((bounds.x1+bounds.x2)/2, (bounds.y1+bounds.y2)/2),
                (int)(bounds.getWidth() / 2L), (int)(bounds.getHeight() / 2L)));
        
        elements.addElement(new CommentOpCode("bellano.dwf.RLEllipse_END"));
  
        return elements;
    }
  
    public final void fromElements(Vector elements) throws RedLineParseException {
        super.checkElements(elements, 5, "bellano.dwf.RLEllipse");
        
        // The ellipse op code must be the element at index 3, directly after the header; its
        // center and radii are turned back into the enclosing rectangle.
        if (elements.elementAt(3) instanceof EllipseOpCode) {
            EllipseOpCode ellipse = (EllipseOpCode)elements.elementAt(3);
            Point center = ellipse.getCenter();
            int yRad = ellipse.getVerticalRadius(); 
            int xRad = ellipse.getHorizontalRadius();
            bounds = new DWFRectangle(center.x-xRad, center.y-yRad, center.x+xRad, center.y+yRad);
        } else {
            throw new RedLineParseException();
        }
    }
}
