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

/*
Redline shape for rectangle.
*/
public class RedLineRectangle extends RedLineShape
{
	/*
	Constructs a RedLineRectangle attached to the specified layer.
	*/
	public RedLineRectangle ( ShapeContainer redLineLayer )
	{
		super ( redLineLayer );
		return;
	}
	
	/*
	Resets the bounding rectangle of the shape. This method throws
	IllegalArgumentException if rectangle is null. The bounds can be empty.
	*/
	public final void setBounds ( DWFRectangle rdwf )
	{
		if ( rdwf == null )
			throw new IllegalArgumentException ( "rectangle == null" );
		// The caller's rectangle itself is kept, so moveBy later translates that same object.
		bounds = rdwf;
		return;
	}
	
	public final boolean supportsDirectEdit ()
	{
		return true;
	}
	
	/*
	Returns a bounding rectangle of the rectangle.
	*/
	public final DWFRectangle getBounds ()
	{
		// A copy is returned, so callers such as the base dragHandle can change it without
		// touching the shape.
		return new DWFRectangle ( bounds );
	}
	
	/*
	Returns true if pt lies near the border of the rectangle.
	*/
	public final boolean containsPoint ( Point pt )
	{
		// The hit band is hotReact units wide and centred on the border. Example: pick tolerance 10
		// and scale 0.5 give 20, so the outer rectangle grows by 10 and the inner one shrinks by
		// 10.
		int			hotReact = ( int )( layer.getPickTolerance () / layer.getScale () );
		DWFRectangle	rdwfOuter = new DWFRectangle ( bounds );
		DWFRectangle	rdwfInner = new DWFRectangle ( bounds );
		rdwfOuter.inflate ( hotReact / 2, hotReact / 2 );
		rdwfInner.inflate ( -hotReact / 2, -hotReact / 2 );
		return rdwfOuter.containsPoint ( pt ) && !rdwfInner.containsPoint ( pt )
			? true : false;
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
			// In the selected state only the four corners are handles, and their size comes from
			// selectedHandleSize.
			int		radHandle = ( int )( selectedHandleSize / layer.getScale () );
			Point	ptHandle = new Point ( bounds.x1, bounds.y1 );
			Rectangle	rHandle = handleRect ( ptHandle, radHandle );
			if ( rHandle.contains ( pt ) )
				return new HandleHit ( 0, 1 );
			ptHandle.setLocation ( bounds.x2, bounds.y1 );
			rHandle = handleRect ( ptHandle, radHandle );
			if ( rHandle.contains ( pt ) )
				return new HandleHit ( 1, 1 );
			ptHandle.setLocation ( bounds.x2, bounds.y2 );
			rHandle = handleRect ( ptHandle, radHandle );
			if ( rHandle.contains ( pt ) )
				return new HandleHit ( 2, 1 );
			ptHandle.setLocation ( bounds.x1, bounds.y2 );
			rHandle = handleRect ( ptHandle, radHandle );
			if ( rHandle.contains ( pt ) )
				return new HandleHit ( 3, 1 );
		}
		return null;
	}
	
	/*
	Shifts the rectangle by (x, y).
	*/
	public final void moveBy ( Point pt )
	{
		bounds.translate ( pt.x, pt.y );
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
			// The edit is made on a copy and clamped against the original opposite edges. If the
			// result reports empty it is discarded, so a drag cannot collapse the rectangle.
			DWFRectangle	rdwf = new DWFRectangle ( bounds );
			if ( ixHandle == 0 || ixHandle == 3 )
				rdwf.x1 = Math.min ( bounds.x2, pt.x );
			else if ( ixHandle == 1 || ixHandle == 2 )
				rdwf.x2 = Math.max ( bounds.x1, pt.x );
			if ( ixHandle == 0 || ixHandle == 1 )
				rdwf.y1 = Math.min ( bounds.y2, pt.y );
			else if ( ixHandle == 2 || ixHandle == 3 )
				rdwf.y2 = Math.max ( bounds.y1, pt.y );
			if ( !rdwf.isEmpty () )
				bounds = rdwf;
		}
		return;
	}
	
	/*
	Modifies the specified shape so that it fits into the supplied bounds.
	No further care or checks are implemented.
	*/
	public final void applyBounds ( DWFRectangle rdwf )
	{
		bounds = new DWFRectangle ( rdwf );
		return;
	}
	
	/*
	Draws the rectangle into g.
	*/
	public final void draw
		(
		Graphics g,
		DWFRectangle rdwfViewport,
		Rectangle rclipFit,
		double sizeZoom
		)
	{
		Rectangle	rclip = new Rectangle
			(
			rclipFit.x + ( int )Math.round ( sizeZoom * ( bounds.x1 - rdwfViewport.x1 ) ),
			rclipFit.y + rclipFit.height - 1
				- ( int )Math.round ( sizeZoom * ( bounds.y1 - rdwfViewport.y1 ) ),
			( int )Math.round ( sizeZoom * bounds.getWidth () ),
			( int )Math.round ( sizeZoom * bounds.getHeight () )
			);
		rclip.y -= rclip.height;
		g.setColor ( lineColor );
		// A degenerate rectangle is drawn as a single line.
		if ( rclip.width == 0 )
			g.drawLine ( rclip.x, rclip.y, rclip.x, rclip.y + rclip.height );
		else if ( rclip.height == 0 )
			g.drawLine ( rclip.x, rclip.y, rclip.x + rclip.width, rclip.y );
		else
			g.drawRect ( rclip.x, rclip.y, rclip.width, rclip.height );
		// Selection takes precedence; the active bounding box is drawn only when the shape is not
		// selected.
		if ( selected )
		{
			drawHandle
				(
				g,
				new Point ( rclip.x, rclip.y ),
				selectedHandleSize,
				selectedHandleColor,
				Color.black
				);
			drawHandle
				(
				g,
				new Point ( rclip.x + rclip.width, rclip.y ),
				selectedHandleSize,
				selectedHandleColor,
				Color.black
				);
			drawHandle
				(
				g,
				new Point ( rclip.x + rclip.width, rclip.y + rclip.height ),
				selectedHandleSize,
				selectedHandleColor,
				Color.black
				);
			drawHandle
				(
				g,
				new Point ( rclip.x, rclip.y + rclip.height ),
				selectedHandleSize,
				selectedHandleColor,
				Color.black
				);
		}
		else if ( active )
			super.drawBoundingBox ( g, rdwfViewport, rclipFit, sizeZoom );
		return;
	}
	
	/**
	 * Conversion of all members to a vector of Elements.
	 */
	public final Vector toElements ()
	{
		Vector	elements = new Vector ();
		super.writeElementHeader ( elements, "bellano.dwf.RLRectangle" );
		// Five points close the outline; fromElements rejects any other count.
		elements.addElement
			(
			new PolylineOpCode
				(
				new Point[]
					{
					new Point ( bounds.x1, bounds.y1 ),
					new Point ( bounds.x2, bounds.y1 ),
					new Point ( bounds.x2, bounds.y2 ),
					new Point ( bounds.x1, bounds.y2 ),
					new Point ( bounds.x1, bounds.y1 )
					}
				)
			);
		elements.addElement ( new CommentOpCode ( "bellano.dwf.RLRectangle_END" ) );
		return elements;
	}
	
	/*
	Extracts all information from Elements and resets all members to these
	values. Elements must be in sync with the format of the draw operations
	created in toElements ().
	*/
	public final void fromElements ( Vector elements ) throws RedLineParseException
	{
		super.checkElements ( elements, 5, "bellano.dwf.RLRectangle" );
		int		ixBounds = -1;
		// The polyline may sit one slot later. At index 4 the end marker must still be the last
		// element, so the vector then holds at least six elements.
		if ( elements.elementAt ( 3 ) instanceof PolylineOpCode )
			ixBounds = 3;
		else if ( elements.elementAt ( 4 ) instanceof PolylineOpCode )
			ixBounds = 4;
		if
		(
		ixBounds == -1
		|| ( ( PolylineOpCode )elements.elementAt ( ixBounds ) ).getPointCount () != 5
		)
			throw new RedLineParseException ();
		// Only the polyline's bounding box is used, not the order of its points. It is taken from
		// the points, as the opcode has its bounds only after the drawing's bounds pass.
		bounds = BoundsOpCode.boundsOfPoints ( ( ( PolylineOpCode )elements.elementAt ( ixBounds ) ).getPoints () );
		return;
	}
	
	protected DWFRectangle	bounds = new DWFRectangle ( 0, 0, 0, 0 );
}
