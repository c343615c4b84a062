/*
 * Wraps a Graphics and forwards nearly every call, rerouting outlines through helpers. A pen width
 * above 1 turns line, arc, oval and round-rect calls into filled or nested shapes. A non-empty
 * line style turns lines, polylines and polygons into dash-masked pixels drawn by a Bresenham
 * walk. For polylines and polygons, the dash phase returned by each segment is passed to the next
 * one. The pen width, style and scale are set through setters before drawing. The two scratch
 * buffers are static, so every instance shares them. The class also draws Bezier curves by forward
 * differencing, and it draws or fills rotated text.
 */
package bellano.dwf;

import bellano.clip.LineClipper;
import bellano.ui.image.ImageUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/**
 * This class wraps a Graphics context and forwards all calls to it, adding
 * dashed line styles and thick pen drawing for the graphic commands of an
 * OpCodeEntry.
 */
public class StylizedGraphics extends Graphics {
    /** The wrapped graphics context the calls are forwarded to. */
    private Graphics g;

    /**
     * Widths above 1 send outline calls to the drawThick helpers; setPenWidth keeps the value at
     * least 1.
     */
    private int penWidth = 1;
    
	/**
	 * Compared by identity with OpCodeFormat.formatEmpty, which means a solid line; setLineStyle
	 * stores null as formatEmpty.
	 */
	private OpCodeFormat lineStyle = OpCodeFormat.formatEmpty;
		
	/**
	 * When true, drawDashedLine multiplies every dash and gap length by scaleFactor; when false,
	 * scaleFactor is ignored.
	 */
	private boolean scaled = false;
		
	private double scaleFactor = 1.0;
    
    /** Creates a new instance of the StylizedGraphics class. */
    public StylizedGraphics(Graphics graphics) {
        g = graphics;
    }
    

	public final void setLineStyle( OpCodeFormat lineStyle ) {
		if( lineStyle == null )
			this.lineStyle = OpCodeFormat.formatEmpty;
		else
			this.lineStyle = lineStyle;
	}
	
	public final void setPenWidth( int penWidth ) {
		// A zero or negative width is clamped, so 0 becomes 1.
		this.penWidth = Math.max( penWidth, 1 );
	}
	
	public final void setScaled( boolean scaled ) {
		this.scaled = scaled;
	}
	
	public final void setScaleFactor( double scaleFactor ) {
		this.scaleFactor = scaleFactor;
	}
	
    /**
     * These Graphics methods are forwarded to the wrapped context unchanged.
     */
    
    public final void translate(int x, int y) {
        g.translate(x,y);
    }
    
    public final void setXORMode(Color color) {
        g.setXORMode(color);
    }
    
    public final void setPaintMode() {
        g.setPaintMode();
    }
    
    public final void setFont(Font font) {
        g.setFont(font);
    }
    
    public final void setColor(Color color) {
        g.setColor(color);
    }
    
    public final void setClip(int x, int y, int width, int height) {
        g.setClip(x,y,width,height);
    }
    
    public final void setClip(Shape shape) {
    	g.setClip(shape);
    }
    
    public final FontMetrics getFontMetrics(Font font) { 
        return g.getFontMetrics(font); 
    }
    
    public final Font getFont() { return g.getFont(); }
    
    public final Color getColor() { return g.getColor(); }
    
    public final Rectangle getClipBounds() { 
        return g.getClipBounds(); 
    }
    
    public final Shape getClip() {
    	return g.getClip();
    }
    
    
    /** Fill methods */
    
    public final void fillRoundRect(int x, int y, int nWidth, int nHeight, int nArcWidth, int nArcHeight) {
        g.fillRoundRect(x,y,nWidth,nHeight,nArcWidth,nArcHeight);
    }

    public final void fillRect(int x, int y, int width, int height) {
        g.fillRect(x,y,width,height);
    }

    public final void fillPolygon(int xPoints[], int yPoints[], int nPoints) {
        g.fillPolygon(xPoints,yPoints,nPoints);
    }

    public final void fillOval(int x, int y, int width, int height) {
        g.fillOval(x,y,width,height);
    }

    public final void fillArc(int nX, int nY, int nWidth, int nHeight, int nStartAngle, int nArcAngle) {
        g.fillArc(nX,nY,nWidth,nHeight,nStartAngle,nArcAngle);
    }
    
    
    public final void drawString(String str, int x, int y) {
        g.drawString(str, x, y);
    }

    public final void drawString(AttributedCharacterIterator iterator, int x, int y) {
        g.drawString(iterator, x, y);
    }

    /**
     * Round rects, ovals and arcs only honour the pen width; the dash style applies only to
     * drawLine, drawPolyline and drawPolygon.
     */
    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    	if( penWidth != 1 )
    		drawThickRoundRect(x, y, width, height, arcWidth, arcHeight);
    	else
        	g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * The dashed path plots one-pixel points, so polylines ignore penWidth whenever a style is
     * set.
     */
    public final void drawPolyline(int xPoints[], int yPoints[], int nPoints) {
    	if( lineStyle != OpCodeFormat.formatEmpty )
    		drawStyledPolyline(xPoints, yPoints, nPoints);
    	else
        	g.drawPolyline(xPoints, yPoints, nPoints);
    }

    public final void drawPolygon(int xPoints[], int yPoints[], int nPoints) {
    	if (lineStyle != OpCodeFormat.formatEmpty)
    		drawStyledPolygon(xPoints, yPoints, nPoints);
    	else
        	g.drawPolygon(xPoints,yPoints,nPoints);
    }

    public final void drawOval(int x, int y, int width, int height) {
    	if( penWidth != 1 )
    		drawThickOval( x, y, width, height );
    	else
        	g.drawOval(x, y, width, height);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
    	// The pen width is checked first, so a thick line is always solid; a single dashed line
    	// starts its pattern at phase 0.
    	if( penWidth != 1 )
    		drawThickLine( x1, y1, x2, y2 );
    	else
    		if( lineStyle != OpCodeFormat.formatEmpty )
    			drawDashedLine( x1, y1, x2, y2, 0 );
    		else
        		g.drawLine(x1,y1,x2,y2);
    }

    
    public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public final boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        return g.drawImage(img, x, y, width, height, bgcolor, observer);
    }

    public final boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return g.drawImage(img, x, y, observer);
    }

    public final boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return g.drawImage(img, x, y, width, height, observer);
    }

    public final boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return g.drawImage(img, x, y, bgcolor, observer);
    }

    
    public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    	if( penWidth != 1 )
    		drawThickArc( x, y, width, height, startAngle, arcAngle);
    	else
        	g.drawArc(x, y, width, height, startAngle, arcAngle);
    }


    public final void dispose() {
        g.dispose();
    }

    public final Graphics create() {
        return g.create();
    }

    public final void copyArea(int x, int y, int width, int height, int dx, int dy) { 
        g.copyArea(x, y, width, height, dx, dy); 
    }

    public final void clipRect(int x, int y, int width, int height) {
        g.clipRect(x, y, width, height);
    }

    public final void clearRect(int x, int y, int width, int height) {
        g.clearRect(x, y, width, height);
    }
    
     
    /**
     * This method draws a series of lines into a Graphics context 
     * that approximate the Bezier curve defined by a specified series 
     * of points and the specified number of subdivisions. 
     * @param x an array of ints containing X coordinates for the points
     * @param y an array of ints containing Y coordinates for the points
     * @param tessellation an int that defines the number of subdivisions for
     * the Bezier curve.
     */
    public final void drawCurve(int[] x, int[] y, int tessellation) {
        // At least four points are needed for one cubic segment; null or unequal arrays draw
        // nothing.
        if ((x == null) || (y == null) || x.length < 4 || y.length < 4
                || x.length != y.length) {
            return;
        }
        float[][] forwardDiffMatrix = forwardDifferenceMatrix(tessellation);
        float[][] pointMatrix = new float[4][2];
        float[][] tempMatrix = new float[4][2];
        float[][] coeffMatrix = new float[4][2];

        // Consecutive curves share an endpoint, each using the four points from index 3p, so 7
        // points give curves 0-3 and 3-6; leftover points that do not complete a curve are
        // ignored, so 5 points give one curve.
        for (int p = 0; p < (x.length - 1) / 3; ++p) {  // for each curve
            /** Copy the points into the point matrix. */
            for (int row = 0; row < 4; ++row) {
                pointMatrix[row][0] = x[row + p * 3];
                pointMatrix[row][1] = y[row + p * 3];
            }
            /** Multiply the points by the basis matrix. */
            multiplyMatrices(basisMatrix, pointMatrix, tempMatrix);
            /** Multiply the results by the forward differences matrix. */
            multiplyMatrices(forwardDiffMatrix, tempMatrix, coeffMatrix);

            /** Calculate each pair of points.*/
            float fx = coeffMatrix[0][0];
            // After the two products, row 0 of coeffMatrix holds the start point and rows 1 to 3
            // hold the first, second and third differences for a step of 1/tessellation.
            float nx = fx;
            float fy = coeffMatrix[0][1];
            float ny = fy;

            // Each step adds the first difference to the point and then updates the lower
            // differences in that order; reversing the updates would use already-advanced values.
            // Each curve is drawn as tessellation segments, with coordinates truncated to int.
            for (int i = 0; i < tessellation; ++i) {
                nx += coeffMatrix[1][0];
                coeffMatrix[1][0] += coeffMatrix[2][0];
                coeffMatrix[2][0] += coeffMatrix[3][0];
                ny += coeffMatrix[1][1];
                coeffMatrix[1][1] += coeffMatrix[2][1];
                coeffMatrix[2][1] += coeffMatrix[3][1];
                g.drawLine((int) fx, (int) fy, (int) nx, (int) ny);
                fx = nx;
                fy = ny;
            }
        }
    }

    //
    // The code below is a trick to show a rotated String at full 360 deg
    // using a general rotate() function
    //

    public final void drawRotatedString(String str, int x, int y, int rotation, Component comp) {
        // Renders the text into an offscreen image sized to its width by ascent plus descent. The
        // image is then rotated with ImageUtil and drawn so that the chosen offset is subtracted
        // from (x, y).
        Font fnt = getFont();
        Toolkit tk = Toolkit.getDefaultToolkit();
		FontMetrics fCode = tk.getFontMetrics(fnt);
		int width = fCode.stringWidth(str);
		int height1 = fCode.getAscent();
		int height2 = fCode.getDescent();
        Image im = comp.createImage(width, height1+height2);
        // This local shadows the wrapped field, which is why the final draw names this.g.
        java.awt.Graphics g = im.getGraphics();
        // The white fill becomes an opaque box behind the text once the image is drawn.
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height1+height2);
        g.setFont(getFont());
        g.setColor(getColor());
        g.drawString(str, 0, height1);
        g.dispose();
        g.finalize();
        Image im2;

        // Angles within 4 degrees of 90, 180 or 270 snap to the exact right angle, so 88 rotates
        // by 90.
        if (Math.abs(90-rotation) < 4)
        	im2 = ImageUtil.rotate(im, 90);
        else if (Math.abs(180-rotation) < 4)
        	im2 = ImageUtil.rotate(im, 180);
        else if (Math.abs(270-rotation) < 4)
        	im2 = ImageUtil.rotate(im, 270);
        else 
        	im2 = ImageUtil.rotate(im, rotation);
        
        int offX = 0; int offY = 0;
        double angle1 = 2 * Math.PI * rotation / 360;
        
        // The offset is picked per quadrant from ascent and descent; rotations above 270 and
        // negative ones fall to the last branch.
        if (rotation >= 0 && rotation <= 90) {
        	offX = (int)(Math.sin(angle1) * height1);
        	offY = im2.getHeight(null) - (int)(Math.cos(angle1) * height2);
        } else if (rotation > 90 && rotation <= 180) {
        	offX = im2.getWidth(null) - (int)(Math.sin(angle1 - Math.PI/2) * height2);
        	offY = im2.getHeight(null) - (int)(Math.sin(angle1 - Math.PI/2) * height1);
        } else if (rotation > 180 && rotation <= 270) {
        	offX = im2.getWidth(null) - (int)(Math.sin(angle1 - Math.PI) * height1);
        	offY = (int)(Math.cos(angle1 - Math.PI) * height2);
        } else {
        	offX = (int)(Math.cos(angle1 - 3*Math.PI/2) * height2);
        	offY = (int)(Math.sin(angle1 - 3*Math.PI/2) * height1);
        }
        
        this.g.drawImage(im2, x - offX, y - offY, null);
        // Releases the resources of both temporary images once the rotated copy is drawn.
        im.flush();
        im2.flush();
    }
    
    /**
     * Fills only the rotated text box and draws no glyphs. For rotation 0, width 40, ascent 10,
     * descent 3 and origin (0,0), the corners are (0,-3), (40,-3), (40,10), (0,10). Screen y grows
     * downward, so positive angles turn the box clockwise on screen.
     */
    public final void fillRotatedString(String str, int x, int y, int rotation) {
        FontMetrics fCode = g.getFontMetrics();
		int width = fCode.stringWidth(str);
		int height1 = fCode.getAscent();
		int height2 = fCode.getDescent();

        double angle = 2 * Math.PI * rotation / 360;
        double cos1 = Math.cos(angle);
        double sin1 = Math.sin(angle);
        int nPoints = 4;

        int xPoints[] = new int[nPoints];
        int yPoints[] = new int[nPoints];
        xPoints[0] = x + (int)(height2 * sin1); yPoints[0] = y - (int)(height2 * cos1);
        xPoints[1] = x + (int)(width * cos1 + height2 * sin1); yPoints[1] = y + (int)(width * sin1 - height2 * cos1);
        xPoints[2] = x + (int)(width * cos1 - height1 * sin1); yPoints[2] = y + (int)(width * sin1 + height1 * cos1);
        xPoints[3] = x - (int)(height1 * sin1); yPoints[3] = y + (int)(height1 * cos1);
        g.fillPolygon(xPoints, yPoints, nPoints);
    }

    /** Bezier basis matrix. */
    private static final float[][] basisMatrix =
        {
            { -1.0f,  3.0f, -3.0f, 1.0f },
            { 3.0f, -6.0f,  3.0f, 0.0f },
            { -3.0f,  3.0f,  0.0f, 0.0f },
            { 1.0f,  0.0f,  0.0f, 0.0f }
        };

    /**
     * Multiplies a fixed 4x4 matrix by a 4x2 one; res is cleared first, so it must not be the same
     * array as a or b.
     */
    private final void multiplyMatrices(float[][] a, float[][] b, float[][] res) {
        /** Clear the result matrix. aRowsxbCols */
        for (int row = 0; row < 4; ++row)
            for (int col = 0; col < 2; ++col) res[row][col] = 0;

        /** Multiply the point matrix and the forward difference matrix. */
        for (int row = 0; row < 4; ++row)
            for (int col = 0; col < 2; ++col)
                for (int term = 0; term < 4; ++term)
                    res[row][col] += a[row][term] * b[term][col];
    }

    /**
     * With x = 1/tessellation, the rows are [0,0,0,1], [x³,x²,x,0], [6x³,2x²,0,0] and [6x³,0,0,0],
     * and the unset entries keep Java's default zero. For tessellation 2 the rows become
     * [0.125,0.25,0.5,0], [0.75,0.5,0,0] and [0.75,0,0,0].
     */
    private final float[][] forwardDifferenceMatrix(int tessellation) {
        float x = (float) (1.0 / (float) tessellation);
        float m[][] = new float [4][4];
        m[0][3] = 1.0f;
        m[1][0] = m[1][1] = m[1][2] = x;
        m[1][1] *= x; 
        m[1][0] *= m[1][1];
        m[1][3] = 0.0f;
        m[2][0] = 6.0f * m[1][0];
        m[2][1] = 2.0f * m[1][1];
        m[2][2] = 0;
        m[2][3] = 0;
        m[3][0] = m[2][0];
        m[3][1] = 0;
        m[3][2] = 0;
        m[3][3] = 0;
        return m;
    }

    
   
    /** Scratch buffers shared by drawDashedLine, grown on demand. */
    static int[][] dashPoints;
    /**
     * Only the first maskLength entries are meaningful in a given call; true means the pixel at
     * that pattern position is plotted.
     */
    static boolean[] dashMask;
    
    /** 
     * drawDashedLine Draws a line with the global line dash pattern.
     * It constructs a pixel-dash-mask and draws the line point-by-point
     * according to the line Bresenham-algorithm using the dash mask.
     * But this algorithm is only valid for lines where: 
     * difference-X >= difference-Y. For the other lines the axes must change
     * over. To keep the consistency of the mask we store the dashes in a
     * temporary array and draw these points at the end.
     * @param x1 x of the start point.
     * @param y1 y of the start point.
     * @param x2 x of the end point.
     * @param y2 y of the end point.
     * @param phase defines the point position of the dash mask.
     * @return an integer that defines the new dash position.
     */
    private final int drawDashedLine(int x1, int y1, int x2, int y2, int phase) {
    	int[] clippedLine = null;
    	Rectangle clipBounds = getClipBounds();
		// Returns the phase unchanged when there is no style or when the clipper reports the
		// segment wholly outside the clip. Clipping runs only when an endpoint lies outside the
		// bounds, and the pattern then starts at the clipped start point.
		if( lineStyle == null || clipBounds != null && ( !clipBounds.contains( x1, y1 ) || !clipBounds.contains( x2, y2 ) ) &&
		    ( clippedLine = LineClipper.clipLine( getClipBounds(), x1, y1, x2, y2 ) ) == null )
			return phase;
		
		if( clippedLine != null ) {
			x1 = clippedLine[0];
			y1 = clippedLine[1];
			x2 = clippedLine[2];
			y2 = clippedLine[3];
		}
		
        int errorTerm = 0;
        int dX = x2 - x1;
        int dY = y2 - y1;
        int stepX, stepY;
        int currentX = x1;
        int currentY = y1;
        
        // dash factor scales the dash lengths by the slope of the line;
        // for horizontal and vertical lines this value is 1
        double dash_factor = 1;
        // sin(atan2(major, minor)) equals the major delta over the line length. At 45 degrees that
        // is about 0.707, so a 10-pixel dash becomes 7 major-axis steps, because each step covers
        // about 1.41 pixels of length.
        if( dX != 0 && dY != 0 )
        	dash_factor = Math.sin( Math.atan2( Math.max( Math.abs( dX ), Math.abs( dY ) ), Math.min( Math.abs( dX ), Math.abs( dY ) ) ) );
		if( scaled ) dash_factor *= scaleFactor;
		
		//Calculate the length of the patternMask
        int[] patternMask = lineStyle.getLayout();
        
        int maskLength = 0;
        // This pass only sums the lengths; the pass below must compute the same length per entry,
        // or its writes would run past maskLength. For a pattern {3,2} with factor 1, maskLength
        // is 5 and the mask reads TTTFF.
        for( int i = 0, length; i < lineStyle.getLength(); i++ ) {
        	// even entries are dashes, odd entries are gaps;
        	// a zero length still counts as one pixel
		   	if( ( i & 1 ) == 0 )	length = (int)Math.round( dash_factor * patternMask[i] );
		   	else					// a gap of one pixel stays one pixel
		   		length = patternMask[i] == 1 ? 1 : (int)Math.round( dash_factor * patternMask[i] );
		   	
		    maskLength += ( length == 0 ) ? 1 : length;
        }
		// Each entry adds at least one, so zero happens only for an empty pattern, which is drawn
		// solid and restarts the phase at 0.
		if( maskLength == 0 ) {
			// draw solid line
			g.drawLine( x1, y1, x2, y2 );
			return 0;
		}
				
		// The shared mask only ever grows, so later calls with shorter patterns reuse the larger
		// array.
		if( dashMask == null || dashMask.length < maskLength )
			dashMask = new boolean[ maskLength ];
			
        int[][] dash_cross = dashPoints;
		for( int i = 0, index = 0, dashLength; i < lineStyle.getLength(); i++ ) {
			if( ( i & 1 ) == 0 )
				dashLength = (int)Math.round( dash_factor * patternMask[i] );
			else
				dashLength = patternMask[i] == 1 ? 1 : (int)Math.round( dash_factor * patternMask[i] );
				
			if( dashLength == 0 ) dashLength = 1;
			for( int j = 0; j < dashLength; j++, index++ )
				dashMask[index] = ( i & 1 ) == 0;
	    }

        // The deltas are made non-negative and their signs kept as steps, so one walk serves all
        // octants.
        if( dX >= 0 ) {
            stepX = 1;
		} else {
			stepX = -1;
			dX = -dX;
		}
		
		if( dY >= 0 ) {
			stepY = 1;
		} else {
			stepY = -1;
			dY = -dY;
		}
		
		int dash_count = 0;
		// X is the major axis only when dX exceeds dY, so ties take the Y branch. The buffer holds
		// up to major+1 masked pixels plus the forced endpoint.
		if( dX > dY ) {
			if( dashPoints == null || dashPoints.length < dX + 2 )
				dashPoints = new int[ dX + 2 ][ 2 ];
			dash_cross = dashPoints;
		   
            // Bresenham: the minor delta accumulates into the error term and takes a minor step
            // each time it reaches the major delta. For dX 4 and dY 2, y advances after i = 1 and
            // i = 3, giving y values 0,0,1,1,2.
            for( int i = 0; i <= dX; i++ ) {
            	// The mask index wraps with the phase. With phase 0 and TTTFF over 11 steps,
            	// pixels 0,1,2,5,6,7 and 10 are kept.
            	if( dashMask[ ( phase + i ) % maskLength ] ) {
	            	dash_cross[ dash_count ][ 0 ] = currentX;
					dash_cross[ dash_count ][ 1 ] = currentY;
					dash_count++;
				}
				errorTerm += dY;
				if( errorTerm >= dX ) {
	                errorTerm -= dX;
					currentY += stepY;
                } 
				currentX += stepX;
			}
		} else {
			if( dashPoints == null || dashPoints.length < dY + 2 )
				dashPoints = new int[ dY + 2 ][ 2 ];
			dash_cross = dashPoints;
					
            for( int i = 0; i <= dY; i++ ) {
            	if( dashMask[ ( phase + i ) % maskLength ] ) {
	            	dash_cross[ dash_count ][ 0 ] = currentX;
					dash_cross[ dash_count ][ 1 ] = currentY;
					dash_count++;
				}    
				errorTerm += dX;
				if( errorTerm >= dY ) {
					errorTerm -= dY;
					currentX += stepX;
                } 
				currentY += stepY;
			}
		}
		
		// The endpoint is always plotted, even when the pattern is in a gap there.
		dash_cross[ dash_count ][ 0 ] = x2;
		dash_cross[ dash_count ][ 1 ] = y2;
		dash_count++;
		for( int i = 0; i < dash_count; i++ )
			g.fillRect( dash_cross[i][0], dash_cross[i][1], 1, 1 );

        // The phase advances by the number of major-axis steps, wrapped by the mask buffer size,
        // so the next segment continues the pattern.
        return ( phase + Math.max( dX, dY ) ) % dashMask.length;
    }
    
    public final void drawStyledPolygon( int[] xPoints, int[] yPoints, int nPoints ) {
		// Null arrays, arrays shorter than nPoints or nPoints below 1 draw nothing; the phase
		// returned by each segment feeds the next.
		if( xPoints == null || yPoints == null || nPoints < 1 || xPoints.length < nPoints ||
		    yPoints.length < nPoints )
			return;
			
		int phase = 0;
		for( int i = 0; i < nPoints - 1; i++ )
			phase = drawDashedLine( xPoints[i], yPoints[i], xPoints[i+1], yPoints[i+1], phase );
		
		// close the polygon unless the last point equals the first
		if( xPoints[0] != xPoints[nPoints - 1] || yPoints[0] != yPoints[nPoints - 1] )
			drawDashedLine( xPoints[0], yPoints[0], xPoints[nPoints-1], yPoints[nPoints-1], phase );
    }
    
    public final void drawStyledPolyline( int[] xPoints, int[] yPoints, int nPoints ) {
		// With nPoints of 0 or 1 the loop never runs, so nothing is drawn.
		if( xPoints == null || yPoints == null || xPoints.length < nPoints ||
		    yPoints.length < nPoints )
			return;
			
		int phase = 0;
		for( int i = 0; i < nPoints - 1; i++ )
			phase = drawDashedLine( xPoints[i], yPoints[i], xPoints[i+1], yPoints[i+1], phase );
    }
    
    public final void drawThickLine( int x1, int y1, int x2, int y2 ) {
    	// Fills a quad offset by half the pen width along the perpendicular of the line. For
    	// (0,0)-(10,0) with width 4, the angle is pi/2, giving x {0,11,11,0} and y {-2,-2,3,3}.
    	double w = penWidth / 2.0;
    	
		double dx = x2 - x1;
		double dy = y2 - y1;
		double angle;
		if( x1 == x2 )
			angle = Math.PI;
		else 
			angle = Math.atan( dy / dx ) + Math.PI / 2;
    	
    	int dx_ = (int)( w * Math.cos( angle ) );
    	int dy_ = (int)( w * Math.sin( angle ) );
    	
    	int[] xPoints = new int[]{ x1 - dx_, x2 - dx_ + 1, x2 + dx_ + 1, x1 + dx_ };
    	int[] yPoints = new int[]{ y1 - dy_, y2 - dy_, y2 + dy_ + 1, y1 + dy_ + 1 }; 
    	
    	g.fillPolygon( xPoints, yPoints, 4 );
    }
    
    public final void drawThickArc( int x, int y, int width, int height, int startAngle, int arcAngle ) {
    	// Starts at the outer edge, grown by the pen width, and moves inward one pixel per side
    	// each pass. The four one-smaller arcs between rings fill gaps the integer outlines would
    	// leave. Width 3 starts at x-1 with width+3.
    	int x_ = x - penWidth / 2;
    	int y_ = y - penWidth / 2;
    	int w_ = width + penWidth;
    	int h_ = height + penWidth;
    	
    	for( int i = 0; i < penWidth; i++ ) {
    		g.drawArc( x_, y_, w_, h_, startAngle, arcAngle );
    		if( i + 1 < penWidth ) {
	    		g.drawArc( x_, y_, w_ - 1, h_ - 1, startAngle, arcAngle );
	    		g.drawArc( x_ + 1, y_, w_ - 1, h_ - 1, startAngle, arcAngle );
	    		g.drawArc( x_, y_ + 1, w_ - 1, h_ - 1, startAngle, arcAngle );
	    		g.drawArc( x_ + 1, y_ + 1, w_ - 1, h_ - 1, startAngle, arcAngle );
	    		x_++;
	    		y_++;
	    		w_ -= 2;
	    		h_ -= 2;
    		}
    	}
    }
    
    public final void drawThickOval( int x, int y, int width, int height ) {
    	// Same inward ring scheme as drawThickArc, applied to ovals.
    	int x_ = x - penWidth / 2;
    	int y_ = y - penWidth / 2;
    	int w_ = width + penWidth;
    	int h_ = height + penWidth;    	
    	
    	for( int i = 0; i < penWidth; i++ ) {
    		g.drawOval( x_, y_, w_, h_ );
    		if( i + 1 < penWidth ) {
	    		g.drawOval( x_, y_, w_ - 1, h_ - 1 );
	    		g.drawOval( x_ + 1, y_, w_ - 1, h_ - 1 );
	    		g.drawOval( x_, y_ + 1, w_ - 1, h_ - 1 );
	    		g.drawOval( x_ + 1, y_ + 1, w_ - 1, h_ - 1 );
	    		x_++;
	    		y_++;
	    		w_ -= 2;
	    		h_ -= 2;
    		}
    	}
    }
    
    public final void drawThickRoundRect( int x, int y, int width, int height, int arcWidth, int arcHeight ) {
    	// Same inward ring scheme as drawThickArc; the arc sizes are not shrunk along with the
    	// rings.
    	int x_ = x - penWidth / 2;
    	int y_ = y - penWidth / 2;
    	int w_ = width + penWidth;
    	int h_ = height + penWidth;
    	
    	for( int i = 0; i < penWidth; i++ ) {
    		g.drawRoundRect( x_, y_, w_, h_, arcWidth, arcHeight );
    		if( i + 1 < penWidth ) {
	    		g.drawRoundRect( x_, y_, w_ - 1, h_ - 1, arcWidth, arcHeight );
	    		g.drawRoundRect( x_ + 1, y_, w_ - 1, h_ - 1, arcWidth, arcHeight );
	    		g.drawRoundRect( x_, y_ + 1, w_ - 1, h_ - 1, arcWidth, arcHeight );
	    		g.drawRoundRect( x_ + 1, y_ + 1, w_ - 1, h_ - 1, arcWidth, arcHeight );
	    		x_++;
	    		y_++;
	    		w_ -= 2;
	    		h_ -= 2;
    		}
    	}
    }
    
}
