/*
 * Keeps a freehand line as an ordered Vector of red-line Points and draws it as connected segments
 * through them. Editing changes those Point objects in place: moveBy translates them all, a
 * selected line exposes one handle per point, and applyBounds rescales them into a new rectangle.
 * Hit testing and bounds rely only on the box around the points. toElements writes the points as
 * one polyline op code between a header and an end comment, and fromElements reads them back from
 * the first polyline op code after the header.
 */
package bellano.redline;

import bellano.dwf.BoundsOpCode;
import bellano.dwf.CommentOpCode;
import bellano.dwf.DWFRectangle;
import bellano.dwf.PolylineOpCode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Red-Line tool that represents a multi-segment line corresponding to the path of the mouse
 * as it was dragged across the screen. Each of the points on the line is a (red-line) mouse 
 * position.
 * 
 * Polyline stores a vector of points in red-line coordinates. 
 * 
 */

public class Polyline extends RedLineShape {

    /********************************** PUBLIC ***********************************/
    /**
     * Constructs a new polyline owned by the specified container.
     * @param layer The containing shape container.
     */
    public Polyline(ShapeContainer layer) {
        super(layer);
    }
    
    /**
     * Adds a point to the line, in red-line coordinates.
     */
    public final void addPoint(Point point) {
        if (point == null) {
            throw new IllegalArgumentException("point == null");
        }
        // The Point object passed in is stored as is, so later moves and drags change the caller's
        // object too.
        points.addElement(point);
    }
    
    /**
     * Removes the last point from the end, if there is one.
     */
    public final void removeLastPoint() {
        if (points.size() > 0) points.removeElementAt(points.size()-1);
    }
    
    
	public final boolean supportsDirectEdit() {
		return true;
	}

    public final DWFRectangle getBounds() {
        // An empty polyline has no bounds and yields null instead of a rectangle.
        if (points.isEmpty()) return null;
        
        Point[] pointArray = new Point[points.size()];
        points.copyInto(pointArray);
        return BoundsOpCode.boundsOfPoints(pointArray);
    }
    
    
    public final boolean containsPoint(Point point) {
        // A hit is any point inside the box around all the points, not just a point near a
        // segment.
        return getBounds().containsPoint(point);
    }
    
    public final HandleHit getHandleAt(Point point) {
        if (active) return super.getHandleAt(point);
        
        if (selected) {
            int handleSize = (int)(RedLineShape.selectedHandleSize / layer.getScale());
            // Points are scanned from the first, so where handles overlap the earliest point wins;
            // the handle number is the point's index, which dragHandle uses.
            for (int i = 0; i < points.size(); i++) {
                if (RedLineShape.handleRect((Point)points.elementAt(i), handleSize).contains(point)) {
                    return new HandleHit(i, 1);
                }
            }
        }
        
        // not on a handle
        return null;        
    }
    
    public final void moveBy(Point delta) {
        for (int point = 0; point < points.size(); point++) {
            ((Point)points.elementAt(point)).translate(delta.x, delta.y);
        }
    }
    
    public final void dragHandle(int handleNo, Point point) {
        if (active) {
            super.dragHandle(handleNo, point);
        } else if (selected) {
            if (handleNo >= 0 && handleNo < points.size()) {
                ((Point)points.elementAt(handleNo)).setLocation(point);
            }
        }
    }

    public final void applyBounds(DWFRectangle bounds) {
        double scale = layer.getScale();
        // don't allow the shape to become too small         
        if (bounds.getWidth() * scale > 10 && bounds.getHeight() * scale > 10){
            DWFRectangle oldBounds = getBounds();
            double xScale = ((double)bounds.getWidth()) / oldBounds.getWidth();
            double yScale = ((double)bounds.getHeight()) / oldBounds.getHeight();
            
            // Each point keeps its relative position. With old x from 0 to 50 and new x from 10 to
            // 110, xScale is 2, so a point at x 25 moves to 10 + 50 = 60.
            for (int point = 0; point < points.size(); point++) {
                Point oldpoint = (Point)points.elementAt(point);
                oldpoint.x = bounds.x1 + (int)(xScale * (oldpoint.x - oldBounds.x1));
                oldpoint.y = bounds.y1 + (int)(yScale * (oldpoint.y - oldBounds.y1));
            }
        }
    }
    
    public final void draw(Graphics g, DWFRectangle drawingBounds, Rectangle viewport, double scale) {
        Point[] redLinePoints = new Point[points.size()];
        
        // Each point is rounded onto the screen with y flipped, since red-line y grows upward.
        // With scale 1, the viewport at 0 with height 100 and the drawing origin at 0, the point
        // (10,20) lands at (10,79).
        for (int point = 0; point < points.size(); point++) {
            Point oldpoint = (Point)points.elementAt(point);
            redLinePoints[point] = new Point(0,0);
            redLinePoints[point].x = viewport.x + 
                                        (int)Math.round(scale * (oldpoint.x - drawingBounds.x1));
            redLinePoints[point].y = viewport.y + viewport.height - 1 - 
                                        (int)Math.round(scale * (oldpoint.y - drawingBounds.y1));
        }
                
        g.setColor(lineColor);
        
        // n points give n-1 segments, so a single point draws no line and shows only its handle
        // when selected.
        for (int point = 0; point < redLinePoints.length-1; point++) {
            g.drawLine(redLinePoints[point].x, redLinePoints[point].y, 
                            redLinePoints[point+1].x, redLinePoints[point+1].y);
        }
        
        if (selected) {
            for (int point = 0; point < redLinePoints.length; point++) {
                drawHandle(g, redLinePoints[point], selectedHandleSize, selectedHandleColor, Color.black);
            }
        } else if (active) {
            super.drawBoundingBox(g, drawingBounds, viewport, scale);
        }
    }
    
    public final Vector toElements() {
        Vector elements = new Vector();
        super.writeElementHeader(elements, "bellano.dwf.RLFreehandPolyline");
        
        Point[] pointArray;
        if (points.size() > 1) {
            pointArray = new Point[points.size()];
        } else {
            pointArray = new Point[2];
        }
        
        for (int i = 0; i < points.size(); i++) {
            pointArray[i] = (Point)points.elementAt(i);
        }
        
        // A one-point line repeats that point, so it is written as a polyline with two points.
        if (points.size() == 1) {
            pointArray[1] = new Point(pointArray[0]);
        }
        
        // always create a polyline of at least two points
        elements.addElement(new PolylineOpCode(pointArray));
        
        elements.addElement(new CommentOpCode("bellano.dwf.RLFreehandPolyline"+"_END"));
        
        return elements;    
    }
    
    public final void fromElements(Vector elements) throws RedLineParseException {
        super.checkElements(elements, 5, "bellano.dwf.RLFreehandPolyline");
        
        int index = -1;
        
        // The polyline op code is accepted at index 3 or, failing that, at index 4; the points
        // read are appended to those already held.
        if (index == -1 && (elements.elementAt(3) instanceof PolylineOpCode)) {
            index = 3;
        } else if (index == -1 && (elements.elementAt(4) instanceof PolylineOpCode)) {
            index = 4;
        }
        
        if (index != -1) {
            PolylineOpCode polyline = (PolylineOpCode)elements.elementAt(index);
            Point[] newPoints = polyline.getPoints();
            for (int i = 0; i < newPoints.length; i++) {
                points.addElement(newPoints[i]);
            }
        } else {
            throw new RedLineParseException();
        }
    }
    
    /********************************* PROTECTED **********************************/

    /**
     * Vector containing the (red-line coordinate) points of the polyline.
     */
    protected Vector points = new Vector();
  
}
