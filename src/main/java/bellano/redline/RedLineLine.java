package bellano.redline;

import bellano.dwf.CommentOpCode;
import bellano.dwf.DWFRectangle;
import bellano.dwf.DrawLineOpCode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/*
Redline shape for line.
*/
public class RedLineLine extends RedLineShape
{
	/*
	Constructs a RedLineLine attached to the specified layer.
	*/
	public RedLineLine ( ShapeContainer redLineLayer )
	{
		super ( redLineLayer );
		return;
	}
	
	/*
	Returns the starting point of the line.
	*/
	public final Point getStart ()
	{
		// This returns the live point, so a caller that changes it changes the line.
		return start;
	}
	
	/*
	Resets the starting point of the line. This method throws
	IllegalArgumentException if p1 is null.
	*/
	public final void setStart ( Point pt )
	{
		if ( pt == null )
			throw new IllegalArgumentException ( "p1 == null" );
		// The coordinates are copied into the existing point, so the caller's object is not kept.
		start.setLocation ( pt );
		return;
	}
	
	/*
	Returns the end point of the line.
	*/
	public final Point getEnd ()
	{
		return end;
	}
	
	/*
	Resets the end point of the line. This method throws IllegalArgumentException
	if p2 is null.
	*/
	public final void setEnd ( Point pt )
	{
		if ( pt == null )
			throw new IllegalArgumentException ( "p2 == null" );
		end.setLocation ( pt );
		return;
	}
	
	public final boolean supportsDirectEdit ()
	{
		return true;
	}
	
	/*
	Returns a bounding rectangle of the redline shape.
	*/
	public final DWFRectangle getBounds ()
	{
		return DWFRectangle.of ( start, end );
	}
	
	/*
	Returns true if p is located on the border of the line.
	*/
	public final boolean containsPoint ( Point pt )
	{
		int		hotReact = ( int )( layer.getPickTolerance () / layer.getScale () );
		double	xStart = start.x, yStart = start.y, xEnd = end.x, yEnd = end.y;
		double	dbLength = Math.sqrt
			( ( xEnd - xStart ) * ( xEnd - xStart ) + ( yEnd - yStart ) * ( yEnd - yStart ) );
		// u is the projection of pt onto the line, with 0 at start and 1 at end. Example: start
		// (0,0), end (10,0) and pt (5,3) give u = 50 / 100 = 0.5, closest point (5,0) and distance
		// 3, which is a hit when hotReact >= 3.
		double	u = dbLength == 0 ? 0 : ( ( yStart - pt.y ) * ( yStart - yEnd )
			- ( xStart - pt.x ) * ( xEnd - xStart ) ) / ( dbLength * dbLength );
		if ( u < 0 || u > 1 )
			return false;
		else
		{
			double	xClosest = xStart + u * ( xEnd - xStart );
			double	yClosest = yStart + u * ( yEnd - yStart );
			dbLength = Math.sqrt
				( ( xClosest - pt.x ) * ( xClosest - pt.x )
				+ ( yClosest - pt.y ) * ( yClosest - pt.y ) );
			return ( int )dbLength <= hotReact ? true : false;
		}
	}
	
	/*
	Checks the coordinate for hit of a handle. The result identifies the
	hit handle, or is null if no handle was hit.
	*/
	public final HandleHit getHandleAt ( Point pt )
	{
		if ( active )
			return super.getHandleAt ( pt );
		else if ( selected )
		{
			int		hotReact = ( int )( layer.getPickTolerance () / layer.getScale () );
			// In the selected state the end points are grabbed within a hotReact-sized square, not
			// the drawn handle size.
			Rectangle	rzoneStart = handleRect ( start, hotReact );
			Rectangle	rzoneEnd = handleRect ( end, hotReact );
			if ( rzoneStart.contains ( pt ) )
				return new HandleHit ( 0, 1 );
			else if ( rzoneEnd.contains ( pt ) )
				return new HandleHit ( 1, 1 );
		}
		return null;
	}
	
	/*
	Shifts the line by (x,y).
	*/
	public final void moveBy ( Point pt )
	{
		start.translate ( pt.x, pt.y );
		end.translate ( pt.x, pt.y );
		return;
	}
	
	/*
	Uses the internal coordinates of the actual handle for dragging.
	*/
	public final void dragHandle ( int ixHandle, Point pt )
	{
		if ( active )
			super.dragHandle ( ixHandle, pt );
		else if ( selected )
		{
			if ( ixHandle == 0 )
				start.setLocation ( pt );
			else if ( ixHandle == 1 )
				end.setLocation ( pt );
		}
		return;
	}
	
	/*
	Modifies the specified shape so that it fits into the supplied bounds.
	*/
	public final void applyBounds ( DWFRectangle rdwf )
	{
		// The directions are taken before start changes, so end follows the old order.
		boolean	blnX = start.x < end.x, blnY = start.y < end.y;
		start.x = blnX ? rdwf.x1 : rdwf.x2;
		start.y = blnY ? rdwf.y1 : rdwf.y2;
		end.x = blnX ? rdwf.x2 : rdwf.x1;
		end.y = blnY ? rdwf.y2 : rdwf.y1;
		return;
	}
	
	/*
	Draws the line into g in clip coordinates.
	*/
	public final void draw
		(
		Graphics g,
		DWFRectangle rdwfViewport,
		Rectangle rclipFit,
		double sizeZoom
		)
	{
		// Unlike the rectangle, coordinates are truncated rather than rounded; y is flipped
		// against the last row of rclipFit.
		Point	ptStart = new Point
			(
			rclipFit.x + ( int )( sizeZoom * ( start.x - rdwfViewport.x1 ) ),
			rclipFit.y + rclipFit.height - 1
				- ( int )( sizeZoom * ( start.y - rdwfViewport.y1 ) )
			);
		Point	ptEnd = new Point
			(
			rclipFit.x + ( int )( sizeZoom * ( end.x - rdwfViewport.x1 ) ),
			rclipFit.y + rclipFit.height - 1
				- ( int )( sizeZoom * ( end.y - rdwfViewport.y1 ) )
			);
		g.setColor ( lineColor );
		g.drawLine ( ptStart.x, ptStart.y, ptEnd.x, ptEnd.y );
		if ( selected )
		{
			drawHandle ( g, ptStart, selectedHandleSize, selectedHandleColor, Color.black );
			drawHandle ( g, ptEnd, selectedHandleSize, selectedHandleColor, Color.black );
		}
		else if ( active )
			super.drawBoundingBox ( g, rdwfViewport, rclipFit, sizeZoom );
		return;
	}
	
	/**
	 * Serializes this object into dwf elements.
	 */
	public final Vector toElements ()
	{
		Vector	elements = new Vector ();
		super.writeElementHeader ( elements, "bellano.dwf.RLLine" );
		elements.addElement
			(
			new DrawLineOpCode ( new Point[] { start, end } )
			);
		elements.addElement ( new CommentOpCode ( "bellano.dwf.RLLine_END" ) );
		return elements;
	}
	
	/*
	Extracts all information from elements and resets all members to these
	values. Elements must be in sync with the format of the draw operations
	created in toElements ().
	*/
	public final void fromElements ( Vector elements ) throws RedLineParseException
	{
		super.checkElements ( elements, 5, "bellano.dwf.RLLine" );
		int			ixLine = -1;
		if ( elements.elementAt ( 3 ) instanceof DrawLineOpCode )
			ixLine = 3;
		else if ( elements.elementAt ( 4 ) instanceof DrawLineOpCode )
			ixLine = 4;
		// The line must carry exactly the two points written by toElements.
		if
		(
		ixLine == -1
		|| ( ( DrawLineOpCode )elements.elementAt ( ixLine ) ).getPointCount () != 2
		)
			throw new RedLineParseException ();
		Point[]	points = ( ( DrawLineOpCode )elements.elementAt ( ixLine ) ).getPoints ();
		// The points from the opcode replace the fields themselves, not just their coordinates.
		start = points[0];
		end = points[1];
		return;
	}
	
	protected Point		start = new Point ( 0, 0 );
	protected Point		end = new Point ( 0, 0 );
}
