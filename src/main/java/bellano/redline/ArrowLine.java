package bellano.redline;

import bellano.dwf.CommentOpCode;
import bellano.dwf.DWFRectangle;
import bellano.dwf.DrawLineOpCode;
import bellano.dwf.PolylineOpCode;
import bellano.dwf.SetFillModeOpCode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Red-line tool for drawing arrows. It is constructed of a
 * line with a filled arrowhead at its start point.
 *
 */

public class ArrowLine extends RedLineShape {
    /********************************** PUBLIC ***********************************/

    public ArrowLine(ShapeContainer layer) {
        super(layer);
    }

    /* Sets the (red-line coordinate) start point of the line, the tip of the arrowhead */
    public final void setStartPoint(Point startPoint) {
        if (startPoint == null) {
            throw new IllegalArgumentException("startPoint == null");
        }
        // setLocation copies the coordinates, so the caller's Point is not kept and later changes
        // to it do not move the arrow.
        this.startPoint.setLocation(startPoint);
    }
    
    /* Gets the (red-line coordinate) end point of the line */
    public final Point getEndPoint() {
        // Returns the stored Point itself, so changing it moves the end of the arrow.
        return endPoint;
    }
    
    /* Sets the (red-line coordinate) end point of the line. */
    public final void setEndPoint(Point endPoint) {
        if (endPoint == null) {
            throw new IllegalArgumentException("endPoint == null");
        }
        this.endPoint.setLocation(endPoint);
    }
    
    /* Sets the (red-line coordinate) length of the arrowhead. */
    public final void setArrowHeadLength(int length) {
        arrowHeadLength = length;
    }
    
    public final boolean supportsDirectEdit() {
		return true;
	}    
    
    public final DWFRectangle getBounds() {
        return DWFRectangle.of(startPoint, endPoint);
    }
    
    public final boolean containsPoint(Point point) {
        // This is the pick tolerance in red-line units: the layer's pick tolerance divided by its
        // scale. For example, 8 at scale 2 gives 4.
        int halfPick = (int)(layer.getPickTolerance()/layer.getScale());
  
        double x0 = startPoint.x;
        double y0 = startPoint.y;
        double x1 = endPoint.x;
        double y1 = endPoint.y;
        
        // project the point onto the line segment
        double length = Math.sqrt((x1-x0)*(x1-x0) + (y1-y0)*(y1-y0));
        // This is the fraction along start→end where the point projects. Start (0,0), end (10,0)
        // and point (5,3) give 50/100 = 0.5.
        double bestRatio = length == 0 ? 0 : ((y0-point.y) * (y0-y1) - (x0-point.x) * (x1-x0))/(length*length);
        
        // Points beyond either end miss, even when they are within the tolerance of an endpoint.
        if (bestRatio < 0 || bestRatio > 1) return false;
        
        double x = x0 + bestRatio*(x1-x0);
        double y = y0 + bestRatio*(y1-y0);
        
        // The distance is truncated before the compare, so 4.9 passes a tolerance of 4.
        if ((int)Math.sqrt((point.x-x)*(point.x-x) + (point.y-y)*(point.y-y)) > halfPick) {
            return false;
        }
        
        return true;
    }
    
    public final HandleHit getHandleAt(Point point) {
        // While active the base class supplies the handles. Only the selected state offers the two
        // endpoints.
        if (active) return super.getHandleAt(point);
        if (selected) {
            int handleSize = (int)(RedLineShape.selectedHandleSize / layer.getScale());
            if (RedLineShape.handleRect(startPoint, handleSize).contains(point)) {
                // Handle 0 is the start point (the arrow tip) and handle 1 is the end point.
                // dragHandle uses the same numbering.
                return new HandleHit(0, 1);
            } else if (RedLineShape.handleRect(endPoint, handleSize).contains(point)) {
                return new HandleHit(1, 1);
            }
        }
        // not on a handle
        return null;        

    }

    public final void moveBy(Point delta) {
        startPoint.translate(delta.x, delta.y);
        endPoint.translate(delta.x, delta.y);
    }
    
    public final void dragHandle(int handleNo, Point point) {
        if (active) {
            super.dragHandle(handleNo, point);
        } else if (selected) {
            if (handleNo == 0) {
                startPoint.setLocation(point);
            } else if (handleNo == 1) {
                endPoint.setLocation(point);
            }
        }
    }

    public final void applyBounds(DWFRectangle bounds) {
        // Keeps the arrow's direction: whichever end had the smaller x (or y) gets the rectangle's
        // low side. Equal coordinates put the start on the high side.
        if (startPoint.x < endPoint.x) {
            startPoint.x = bounds.x1; endPoint.x = bounds.x2;
        } else {
            startPoint.x = bounds.x2; endPoint.x = bounds.x1;
        }
        if (startPoint.y < endPoint.y) {
            startPoint.y = bounds.y1; endPoint.y = bounds.y2;
        } else {
            startPoint.y = bounds.y2; endPoint.y = bounds.y1;
        }
    } 
    
    public final void draw(Graphics g, DWFRectangle drawingBounds, Rectangle viewport, double scale) {
        // Red-line y grows upward and screen y downward, so y is measured up from the viewport's
        // last row. With scale 2, viewport height 100 and both origins at 0, point (10,20) maps to
        // (20,59).
        Point lineStartPoint = new Point(viewport.x + (int)(scale * (startPoint.x - drawingBounds.x1)),
                             viewport.y + viewport.height - 1 - (int)(scale*(startPoint.y - drawingBounds.y1)));
        Point lineEndPoint = new Point(viewport.x + (int)(scale * (this.endPoint.x - drawingBounds.x1)),
                             viewport.y + viewport.height - 1 - (int)(scale*(this.endPoint.y - drawingBounds.y1)));
        
        // The head is built in red-line units and mapped the same way as the line.
        Point[] head = computeArrowHead();
        Point[] transformedHead = new Point[3];
        
        for (int i = 0; i < 3; i++) {
            transformedHead[i] = new Point(viewport.x + (int)(scale * (head[i].x - drawingBounds.x1)),
                                     viewport.y + viewport.height - 1 -(int)(scale*(head[i].y - drawingBounds.y1)));
        }
        
        g.setColor(lineColor);
        g.drawLine(lineStartPoint.x, lineStartPoint.y, lineEndPoint.x, lineEndPoint.y);
        
        int[] xPoints = new int[]{transformedHead[0].x, transformedHead[1].x, transformedHead[2].x};
        int[] yPoints = new int[]{transformedHead[0].y, transformedHead[1].y, transformedHead[2].y};
        g.fillPolygon(xPoints, yPoints, 3);
        
        if (selected) {
            drawHandle(g, lineStartPoint, RedLineShape.selectedHandleSize, selectedHandleColor, Color.black);
            drawHandle(g, lineEndPoint, RedLineShape.selectedHandleSize, selectedHandleColor, Color.black);
        } else if (active) {
            super.drawBoundingBox(g, drawingBounds, viewport, scale);
        }
    }
    
    public final Vector toElements() {
        Vector elements = new Vector();
        // Element order matters: fromElements expects the length comment at index 3 and the line
        // at index 4 or 5.
        super.writeElementHeader(elements, "bellano.dwf.RLArrow");
        Point[] head = computeArrowHead();
                
        // fromElements parses the number that follows this exact prefix.
        elements.addElement(new CommentOpCode("ArrowHeadLength = "+arrowHeadLength));
        
        elements.addElement(new DrawLineOpCode(new Point[] {startPoint, endPoint}));
        // Fill is switched on only around the head and then off again, so later elements are not
        // filled.
        elements.addElement(new SetFillModeOpCode(true));        
        // Repeating the tip closes the triangle.
        elements.addElement(new PolylineOpCode(new Point[] {head[0], head[1], head[2], head[0]}));
        elements.addElement(new SetFillModeOpCode(false));
        
        elements.addElement(new CommentOpCode("bellano.dwf.RLArrow_END"));
        
        return elements;    
    }
    
    public final void fromElements(Vector elements) throws RedLineParseException {
        // The count 9 must match the number of elements toElements writes.
        super.checkElements(elements, 9, "bellano.dwf.RLArrow");
        
        // If there is no comment at index 3, the current head length is kept.
        if (elements.elementAt(3) instanceof CommentOpCode) {
            String comment = ((CommentOpCode)elements.elementAt(3)).getComment();
            int lengthPos;
            if ((lengthPos = comment.indexOf("ArrowHeadLength = ")) != -1) {
                try {
                    // Everything after the prefix must be an integer. Trailing text fails to
                    // parse.
                    arrowHeadLength = Integer.parseInt(comment.substring(lengthPos + "ArrowHeadLength = ".length()));
                } catch (NumberFormatException e) {
                    throw new RedLineParseException();
                }
            } else {
                throw new RedLineParseException();
            }
        }
        
        int index = -1;
        
        if ((index == -1) && (elements.elementAt(4) instanceof DrawLineOpCode)) {
            index = 4;
        } else if ((index == -1) && (elements.elementAt(5) instanceof DrawLineOpCode)) {
            index = 5;
        }
        
        if (index == -1) {
            throw new RedLineParseException();
        } else {
            DrawLineOpCode drawLine = (DrawLineOpCode)elements.elementAt(index);
            if (drawLine.getPointCount() != 2) throw new RedLineParseException(); 
            Point[] points = drawLine.getPoints();
            // Takes the returned points as they are, replacing the default Point objects.
            startPoint = points[0];
            endPoint = points[1];
        }
            
    }
    
    
    /********************************* PROTECTED **********************************/
    
    /**
     * The starting point of the line. Also the top of the arrowhead.
     */
    protected Point startPoint = new Point(0, 0); 
    
    /**
     * The end point of the line.
     */
    protected Point endPoint = new Point(0, 0); 
    
    /**
     * The length of the arrowhead in red-line coordinates.
     */
    protected int arrowHeadLength = 12; 
    
    /**
     * The angle, in degrees, between each side of the arrowhead and the line.
     */
    protected int arrowAngle = 15; 
    
    
    /**
     * Returns the three points of the triangular part of the arrow. The order of the returned 
     * array is the top, left-hand and right-hand corner of the arrowhead.
     * @returns the points of the triangle in a three-point array.
     */
    protected final Point[] computeArrowHead() {
        Point[] head = new Point[3];
        
        // sin and cos give the unit direction pointing from the end toward the start.
        double lineLength = Math.sqrt((double)(startPoint.x-endPoint.x)*(startPoint.x-endPoint.x)
								+ (double)(startPoint.y-endPoint.y)*(startPoint.y-endPoint.y));
		double sin = (startPoint.y - endPoint.y) / lineLength;
		double cos = (startPoint.x - endPoint.x) / lineLength;
		double tan = Math.tan(Math.PI / 180.0 * arrowAngle);
		
		head[0] = startPoint;
		// Each base corner lies arrowHeadLength back along the line and arrowHeadLength·tan(angle)
		// to one side. Start (0,0), end (100,0), length 12 and 15° give corners (12,-3) and
		// (12,3). The casts truncate toward zero.
		head[1] = new Point(startPoint.x-(int)(arrowHeadLength*(cos+sin*tan)),
                        	startPoint.y-(int)(arrowHeadLength*(sin-cos*tan)));
        head[2] = new Point(startPoint.x-(int)(arrowHeadLength*(cos-sin*tan)),
                        	startPoint.y-(int)(arrowHeadLength*(sin+cos*tan)));

		return head;        
    }
}
