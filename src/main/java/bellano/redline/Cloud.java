package bellano.redline;

import bellano.dwf.CommentOpCode;
import bellano.dwf.DWFRectangle;
import bellano.dwf.DrawCircleOpCode;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Red-line tool for red-line bubbles.
 */
public class Cloud extends RedLineShape {
    
    /********************************** PUBLIC ***********************************/
    
    /**
     * The radius is the distance from the center to the outer edge of the
     * bubble's arcs.
     */
    protected int radius; 

    /**
	 * The center of the cloud/bubble shape in red-line coordinates.
	 */ 
    protected Point center = new Point(0,0); 

    /**
     * Constructs a new bubble (cloud) centered at (0, 0).
     * @param container the containing shapecontainer.
     */
    public Cloud(ShapeContainer container) {
        super(container);
    }
    
    /**
     * Returns the central point of the bubble in red-line coordinates.
     */
    public final Point getCenter() {
        // Returns the stored Point, so moveBy changes it in place.
        return center;
    }
    
    /**
	 * Sets the center of the cloud, in red-line coordinates.
     * @param centerPoint the new center of the cloud shape.
     */
    public final void setCenter(Point centerPoint) {
        if (centerPoint == null) {
            throw new IllegalArgumentException("centerPoint == null");
        }
        // Stores the caller's Point itself, so moveBy, applyBounds and fromElements modify that
        // object.
        this.center = centerPoint;
    }
    
    /**
     * Sets the radius of the bubble shape.
     * @param radius non-negative integer specifying the radius in red-line coordinates
     */
    public final void setRadius(int radius) {
        if (radius < 0) {
            // Zero is allowed.
            throw new IllegalArgumentException("radius < 0");
        }
        this.radius = radius;
    }

    
    public final DWFRectangle getBounds() {
        return new DWFRectangle(center.x - radius, center.y - radius, 
			 center.x + radius, center.y + radius);
    }
    
    public final boolean containsPoint(Point point) {
        // radius to selected point
        double r = Math.sqrt((center.x-point.x)*((double)center.x-point.x)
					+ (double)(center.y-point.y)*(center.y-point.y));
        // The compare is strict: interior points hit, points on the circle do not, and radius 0
        // never hits.
        return r  < radius;
    }
    
    public final void moveBy(Point delta) {
        center.x = center.x + delta.x;
        center.y = center.y + delta.y;
    }
    
    public final void dragHandle(int handleNo, Point point) {
        if (active) {
            // Only applies while active. For handles 0–3, cos 45° maps a point at a corner of the
            // square around the circle, which is r·√2 away, back to r. For example, (10,10) from
            // the center is 14.14 away and gives radius 10. Other numbers use the full distance.
            switch(handleNo) {
               case 0: // fall through        
               case 1:
               case 2:
               case 3:
                  radius = (int)(Math.cos(Math.PI/4) 
                         * Math.sqrt((point.x-center.x)*((double)point.x-center.x)
						 + (double)(point.y-center.y)*(point.y-center.y)));
               break;
               default:
                  radius = (int)Math.sqrt((point.x-center.x)*((double)point.x-center.x)
						+ (double)(point.y-center.y)*(point.y-center.y));
            }
        }
    }
    
    public final void applyBounds(DWFRectangle bounds) {
        center.x = (bounds.x1+bounds.x2) / 2;
        center.y= (bounds.y1+bounds.y2) / 2;
        // Gives the largest circle that fits the smaller side; the halving truncates.
        radius = (int)(Math.min(bounds.getWidth(),bounds.getHeight()) / 2L);
    }
    
    public final void draw(Graphics g, DWFRectangle drawingBounds, Rectangle viewport, double scale) {
        Point screenCenter = new Point(viewport.x + (int)(scale * (center.x - drawingBounds.x1)),
                               viewport.y + viewport.height - 1 - (int)(scale*(center.y - drawingBounds.y1)));
        
        // bubbles occur in screen coordinates
        int bubbleRadius = (int)(scale*radius);
        
        g.setColor(lineColor);
        
        int numArcs = 12;
        int deltaAngle = 360/numArcs;
        
        // Arc centers lie on a circle of radius dist, and each arc has radius arcRadius =
        // dist·sin 15°. The outer edge therefore reaches bubbleRadius and neighbours 30° apart
        // meet. bubbleRadius 100 gives dist 79 and arcRadius 20.
        int dist = (int)(bubbleRadius/(Math.sin(toRadians(360.0/numArcs/2.0)) + 1.0)); 
        int arcRadius = ((int)(dist*Math.sin(toRadians(360.0/numArcs/2.0))));
        
        // draw a series of arcs which overlap to give the impression of a cloud shape
        for (int angle = 0; angle < 360; angle += deltaAngle) {
            int arcCenterX = screenCenter.x + (int)(dist*Math.cos(toRadians(angle)));
            int arcCenterY = screenCenter.y + (int)(dist*Math.sin(toRadians(angle)));
            // Screen y points down, so an arc starting at 270−angle and spanning 180° is the half
            // facing outward.
            g.drawArc(arcCenterX - arcRadius, arcCenterY - arcRadius, 
                2*arcRadius - 1,2*arcRadius - 1, 270-angle,180);
        }
        
        // Selection draws no handles; only the active state adds the bounding box.
        if (active) {
            super.drawBoundingBox(g, drawingBounds, viewport, scale);
        }
    }
    
    public final Vector toElements() {
        Vector elements = new Vector();
        
        int numArcs = 12;
        // Same layout in red-line units, unscaled. y points up here, so the start angle is
        // 270+angle instead of 270−angle.
        int dist = (int)(radius/(Math.sin(toRadians(360.0/numArcs/2.0)) + 1.0)); 
        int arcRadius = ((int)(dist*Math.sin(toRadians(360.0/numArcs/2.0))));
        
        super.writeElementHeader(elements, "bellano.dwf.RLCloud");
        
        // fromElements reads Center and Radius from this text. It requires CurveCount to be
        // present but ignores its value.
        elements.addElement(new CommentOpCode(
            "Center = (" +center.x+","+center.y+") "+
            "Radius = "+radius+" "+
            "CurveCount = "+numArcs
        ));
            
        for (int angle = 0; angle < 360; angle += 360 / numArcs) {
            int arcCenterX = center.x + (int)(dist*Math.cos(toRadians(angle)));
            int arcCenterY = center.y + (int)(dist*Math.sin(toRadians(angle)));
            
            int startAngle = 270 + angle;
            int endAngle = 270 + angle + 180;
                     
            // Angles are wrapped into one turn, but exactly 360 is kept. Angle 120 gives start 30
            // and end 210.
            if (startAngle > 360)  startAngle = startAngle % 360;
            if (endAngle > 360)  endAngle = endAngle % 360;
            
            // arc angles are written in units of 1/65536 of a full turn
            elements.addElement(new DrawCircleOpCode(new Point(arcCenterX, arcCenterY),
                                arcRadius, (int)(startAngle/360.0 * 65536.0), 
							   (int)(endAngle/360.0 * 65536.0)));
        }
        
        elements.addElement(new CommentOpCode("bellano.dwf.RLCloud_END"));
        
        return elements;
    }
    
    public final void fromElements(Vector elements) throws RedLineParseException {
        // Only the property comment is read; the arcs are rebuilt from the center and radius.
        super.checkElements(elements, 5, "bellano.dwf.RLCloud");
        
        String propertyComment;
        
        if (elements.elementAt(3) instanceof CommentOpCode) {
            propertyComment = ((CommentOpCode)elements.elementAt(3)).getComment();
        } else {
            throw new RedLineParseException();
        }
    
        int centerPos, radiusPos;
        if ((centerPos = propertyComment.indexOf("Center = ")) != -1 && 
            (radiusPos = propertyComment.indexOf("Radius = ")) != -1 && 
			propertyComment.indexOf("CurveCount = ") != -1) {
                //parse Center 
                java.util.StringTokenizer tok = new java.util.StringTokenizer(
                                    propertyComment.substring(centerPos+"Center = ".length(), radiusPos), "(), ");
                
                if (tok.countTokens() != 2) throw new RedLineParseException(); 
                try {
                    // Values are written as they are parsed, so a bad radius still leaves the
                    // center changed.
                    center.x = Integer.parseInt(tok.nextToken());
                    center.y = Integer.parseInt(tok.nextToken());
                    // trim removes the space before "CurveCount = ".
                    radius = Integer.parseInt(propertyComment.substring(radiusPos + "Radius = ".length(),
                                              propertyComment.indexOf("CurveCount = ")).trim());
                } catch (NumberFormatException e) {
                    throw new RedLineParseException();
                }
                
        } else {
            throw new RedLineParseException();
        }
        
    }
    
    protected static double toRadians(double angle) {
        // Converts degrees to radians, e.g. 180 gives π.
        return angle/360.0*2*Math.PI;
    }
}
