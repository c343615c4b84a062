package bellano.redline;

import bellano.dwf.CommentOpCode;
import bellano.dwf.DWFRectangle;
import bellano.dwf.DwfColor;
import bellano.dwf.SetColorOpCode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/*
The abstract redline shape.
*/
public abstract class RedLineShape
{
	/*
	Constructs a RedLineShape attached to the specified layer.
	*/
	public RedLineShape ( ShapeContainer redLineLayer )
	{
		setLayer ( redLineLayer );
		return;
	}
	
	/*
	Resets the redline layer attribute. Throws an IllegalArgumentException,
	if redLineLayer is null.
	*/
	public final void setLayer ( ShapeContainer redLineLayer )
	{
		if ( redLineLayer == null )
			throw new IllegalArgumentException ( "redLineLayer == null" );
		layer = redLineLayer;
		return;
	}
	
	/*
	Returns false if the shape does not support direct editing tools
	(example: dragging and resizing handles).
	*/
	public boolean supportsDirectEdit ()
	{
		return false;
	}
	
	/*
	Returns the current selection state.
	*/
	public final boolean getSelected ()
	{
		return selected;
	}
	
	/*
	Sets the current selection state.
	*/
	public void setSelected ( boolean blnSelected )
	{
		selected = blnSelected;
		return;
	}
	
	/*
	Returns the active state of the shape.
	*/
	public final boolean getActive ()
	{
		return active;
	}
	
	/*
	Sets the current active state of the shape.
	*/
	public final void setActive ( boolean blnActive )
	{
		active = blnActive;
		return;
	}
	
	/*
	Returns with true if the shape is currently selected or active.
	*/
	public final boolean isHighlighted ()
	{
		return active || selected ? true : false;
	}
	
	/*
	Returns the current line color.
	*/
	public final Color getLineColor ()
	{
		return lineColor;
	}
	
	/*
	Resets the line color attribute.
	*/
	public void setLineColor ( Color color )
	{
		if ( color == null )
			throw new IllegalArgumentException ( "color == null" );
		lineColor = color;
		return;
	}
	
	/*
	Returns the note attached to the shape.
	*/
	public final String getNote ()
	{
		return note;
	}
	
	/*
	Resets the note attached to the shape.
	*/
	public final void setNote ( String strNote )
	{
		note = strNote;
		return;
	}
	
	/*
	Returns with the bounds of the shape.
	*/
	public abstract DWFRectangle getBounds ();
	
	/*
	Returns true if pt is located on the border of the shape.
	*/
	public abstract boolean containsPoint ( Point pt );
	
	/*
	Checks the coordinate for hit of a handle. The result identifies the
	hit handle, or is null if no handle was hit.
	*/
	public HandleHit getHandleAt ( Point pt )
	{
		DWFRectangle	rdwf = getBounds ();
		if ( active && rdwf != null )
		{
			// handleSize is in pixels and the scale is pixels per document unit, so this gives the
			// radius in document units, e.g. 5 / 0.5 = 10.
			int		radHandle = ( int )( ( double )handleSize / layer.getScale () );
			// Handle numbering: 0 (x1,y1), 1 (x2,y1), 2 (x2,y2), 3 (x1,y2), 4 and 5 the midpoints
			// of the y1 and y2 edges, 6 and 7 the midpoints of the x1 and x2 edges. dragHandle
			// relies on this order.
			Point	ptHandle = new Point ( rdwf.x1, rdwf.y1 );
			Rectangle	rHandle = handleRect ( ptHandle, radHandle );
			if ( rHandle.contains ( pt ) )
				return new HandleHit ( 0, 3 );
			ptHandle.setLocation ( rdwf.x2, rdwf.y1 );
			rHandle = handleRect ( ptHandle, radHandle );
			if ( rHandle.contains ( pt ) )
				return new HandleHit ( 1, 3 );
			ptHandle.setLocation ( rdwf.x2, rdwf.y2 );
			rHandle = handleRect ( ptHandle, radHandle );
			if ( rHandle.contains ( pt ) )
				return new HandleHit ( 2, 3 );
			ptHandle.setLocation ( rdwf.x1, rdwf.y2 );
			rHandle = handleRect ( ptHandle, radHandle );
			if ( rHandle.contains ( pt ) )
				return new HandleHit ( 3, 3 );
			// Midpoint handles exist only when (int)(width / scale) exceeds 3 * handleSize, which
			// is 15 with the default size. drawBoundingBox uses the same test, so the handles that
			// are drawn and the handles that are hit-tested stay in step.
			if ( ( int )( rdwf.getWidth () / layer.getScale () ) > 3 * handleSize )
			{
				ptHandle.setLocation ( ( rdwf.x1 + rdwf.x2 ) / 2, rdwf.y1 );
				rHandle = handleRect ( ptHandle, radHandle );
				if ( rHandle.contains ( pt ) )
					return new HandleHit ( 4 );
				ptHandle.setLocation ( ( rdwf.x1 + rdwf.x2 ) / 2, rdwf.y2 );
				rHandle = handleRect ( ptHandle, radHandle );
				if ( rHandle.contains ( pt ) )
					return new HandleHit ( 5 );
			}
			if ( ( int )( rdwf.getHeight () / layer.getScale () ) > 3 * handleSize )
			{
				ptHandle.setLocation ( rdwf.x1, ( rdwf.y1 + rdwf.y2 ) / 2 );
				rHandle = handleRect ( ptHandle, radHandle );
				if ( rHandle.contains ( pt ) )
					return new HandleHit ( 6 );
				ptHandle.setLocation ( rdwf.x2, ( rdwf.y1 + rdwf.y2 ) / 2 );
				rHandle = handleRect ( ptHandle, radHandle );
				if ( rHandle.contains ( pt ) )
					return new HandleHit ( 7 );
			}
		}
		return null;
	}
	
	/*
	Shifts the specified shape by (x, y).
	*/
	public abstract void moveBy ( Point pt );
	
	/*
	Uses the internal coordinates of the actual handle for dragging.
	*/
	public void dragHandle ( int ixHandle, Point pt )
	{
		if ( active )
		{
			DWFRectangle	rdwf = getBounds ();
			// Each edge moves only for the handles that touch it. Clamping against the opposite
			// edge keeps x1 <= x2 and y1 <= y2 when the user drags past it.
			if ( ixHandle == 0 || ixHandle == 3 || ixHandle == 6 )
				rdwf.x1 = Math.min ( rdwf.x2, pt.x );
			if ( ixHandle == 0 || ixHandle == 1 || ixHandle == 4 )
				rdwf.y1 = Math.min ( rdwf.y2, pt.y );
			if ( ixHandle == 1 || ixHandle == 2 || ixHandle == 7 )
				rdwf.x2 = Math.max ( rdwf.x1, pt.x );
			if ( ixHandle == 2 || ixHandle == 3 || ixHandle == 5 )
				rdwf.y2 = Math.max ( rdwf.y1, pt.y );
			applyBounds ( rdwf );
		}
		return;
	}
	
	/*
	Modifies the specified shape so that it fits into the supplied bounds.
	*/
	public abstract void applyBounds ( DWFRectangle rdwf );
	
	/*
	Draws the shape in g.
	*/
	public abstract void draw
		(
		Graphics g,
		DWFRectangle rdwfViewport,
		Rectangle rclipFit,
		double sizeZoom
		);
	
	/*
	Draws bounding box and handles.
	*/
	protected final void drawBoundingBox
		(
		Graphics g,
		DWFRectangle rdwfViewport,
		Rectangle rclipFit,
		double sizeZoom
		)
	{
		DWFRectangle	rdwf = getBounds ();
		if ( rdwf != null )
		{
			// Document y grows upward and screen y grows downward, so y is measured from the
			// last row of rclipFit. Example: rclipFit y 0 and height 100, zoom 2, viewport y1 0,
			// shape y1 10 and height 5 give y 79 and height 10, which is moved up to 69 on the
			// next line.
			Rectangle	rshape = new Rectangle
				(
				rclipFit.x + ( int )Math.round ( sizeZoom * ( rdwf.x1 - rdwfViewport.x1 ) ),
				rclipFit.y + rclipFit.height - 1 - ( int )Math.round ( sizeZoom * ( rdwf.y1 - rdwfViewport.y1 ) ),
				( int )Math.round ( sizeZoom * rdwf.getWidth () ),
				( int )Math.round ( sizeZoom * rdwf.getHeight () )
				);
			rshape.y -= rshape.height;
			g.setColor ( outlineColor );
			g.drawRect ( rshape.x, rshape.y, rshape.width, rshape.height );
			drawHandle ( g, new Point ( rshape.x, rshape.y ), handleSize, handleColor, Color.black );
			drawHandle
				( g, new Point ( rshape.x + rshape.width, rshape.y ), handleSize, handleColor, Color.black );
			drawHandle
				(
				g,
				new Point ( rshape.x + rshape.width, rshape.y + rshape.height ),
				handleSize,
				handleColor,
				Color.black
				);
			drawHandle ( g, new Point ( rshape.x, rshape.y + rshape.height ), handleSize, handleColor, Color.black );
			if ( ( int )( rdwf.getWidth () / layer.getScale () ) > 3 * handleSize )
			{
				drawHandle ( g, new Point ( rshape.x + rshape.width / 2, rshape.y ), handleSize, handleColor, Color.black );
				drawHandle ( g, new Point ( rshape.x + rshape.width / 2, rshape.y + rshape.height ), handleSize, handleColor, Color.black );
			}
			if ( ( int )( rdwf.getHeight () / layer.getScale () ) > 3 * handleSize )
			{
				drawHandle ( g, new Point ( rshape.x, rshape.y + rshape.height / 2 ), handleSize, handleColor, Color.black );
				drawHandle ( g, new Point ( rshape.x + rshape.width, rshape.y + rshape.height / 2 ), handleSize, handleColor, Color.black );
			}
		}
		return;
	}
	
	/**
	 * Conversion of all members to a vector of Elements.
	 */
	public abstract Vector toElements ();
	
	/*
	Extracts all information from Elements and resets all members to these
	values. Elements must be in sync with the format of the draw operations
	created in toElements ().
	*/
	public abstract void fromElements ( Vector elements ) throws RedLineParseException;
	
	/*
	Returns true if the element is a comment with a text indicating that this
	element is the start of a new RedLineShape.
	*/
	protected final boolean isStartMarker ( Object obj, String strClass )
	{
		if ( obj instanceof CommentOpCode )
		{
			String	strComment = ( ( CommentOpCode )obj ).getComment ();
			// This is a substring match, not equality, so other text in the comment around the
			// marker is accepted.
			return strComment.indexOf ( strClass + "_START" ) != -1 ? true : false;
		}
		return false;
	}
	
	/*
	Returns true if the element is a comment with a text indicating that this
	element is the end of a new RedLineShape.
	*/
	protected final boolean isEndMarker ( Object obj, String strClass )
	{
		if ( obj instanceof CommentOpCode )
		{
			String	strComment = ( ( CommentOpCode )obj ).getComment ();
			return strComment.indexOf ( strClass + "_END" ) != -1 ? true : false;
		}
		return false;
	}
	
	/*
	Extracts the text from a comment that has the following format: "<<Note>> :
	Text". If obj is not a comment or does not hold a note, the return value
	is null.
	*/
	protected final String extractNote ( Object obj )
	{
		if ( obj instanceof CommentOpCode )
		{
			String	strComment = ( ( CommentOpCode )obj ).getComment ();
			String	strNoteField = "<<Note>> : ";
			int		ixNote;
			// Everything after the first occurrence of the field is returned. An empty note gives
			// "", not null, and still passes checkElements.
			if ( ( ixNote = strComment.indexOf ( strNoteField ) ) != -1 )
				return strComment.substring ( ixNote + strNoteField.length () );
		}
		return null;
	}
	
	/*
	Extracts a color from the SetColorOpCode code. If the color is not properly
	specified or pt is not a SetColorOpCode the return value is null.
	*/
	protected final Color extractColor ( Object pt )
	{
		if ( pt instanceof SetColorOpCode )
		{
			SetColorOpCode	colorop = ( SetColorOpCode )pt;
			if ( colorop.getColor ().isRgb () )
				return colorop.getColor ().toAwtColor ();
		}
		return null;
	}
	
	/*
	Checks basic requirements of the vector data. The first and last elements
	are necessary start and end markers. The second element is always the note
	comment. The third element defines the color of the shape. All members
	will be created and reset by the checkers return values.
	*/
	protected final void checkElements
		(
		Vector elements,
		int cntData,
		String strClass
		) throws RedLineParseException
	{
		// The tests short-circuit in order, so the size check guards the index lookups. note and
		// lineColor are overwritten as side effects while checking, even when a later test throws.
		if
		(
		elements == null
		|| elements.size () < cntData
		|| !isStartMarker ( elements.firstElement (), strClass )
		|| !isEndMarker ( elements.lastElement (), strClass )
		|| ( note = extractNote ( elements.elementAt ( 1 ) ) ) == null
		|| ( lineColor = extractColor ( elements.elementAt ( 2 ) ) ) == null
		)
			throw new RedLineParseException ();
		return;
	}
	
	/*
	Inserts the start marker, store the note in a comment and the line color
	as three records in the Elements vector.
	*/
	protected final void writeElementHeader ( Vector elements, String strClass )
	{
		// These three records land at indexes 0, 1 and 2, exactly where checkElements reads the
		// marker, the note and the color.
		elements.addElement ( new CommentOpCode ( strClass + "_START" ) );
		elements.addElement ( new CommentOpCode ( "<<Note>> : " + note ) );
		elements.addElement
			(
			new SetColorOpCode ( new DwfColor ( lineColor ) )
			);
		return;
	}
	
	/*
	Draws a filled rectangle at pt.
	*/
	protected static void drawHandle
		(
		Graphics g,
		Point pt,
		int radHandle,
		Color clrHandle,
		Color clrOutline
		)
	{
		g.setColor ( clrOutline );
		// The outline square is radHandle wide and the fill is 2 pixels smaller, leaving a 1-pixel
		// border; with size 5 that is a 5x5 square at pt-2 and a 3x3 fill at pt-1.
		g.fillRect ( pt.x - radHandle / 2, pt.y - radHandle / 2, radHandle, radHandle );
		g.setColor ( clrHandle );
		g.fillRect ( pt.x - ( radHandle - 2 ) / 2, pt.y - ( radHandle - 2 ) / 2, radHandle - 2, radHandle - 2 );
		return;
	}
	
	/*
	Returns a small rectangle for the handle of a radius depending on
	handleSize and centered at pt.
	*/
	protected static Rectangle handleRect ( Point pt, int radHandle )
	{
		return new Rectangle
			(
			pt.x - radHandle / 2,
			pt.y - radHandle / 2,
			radHandle,
			radHandle
			);
	}
	
	/**
	 * Creates derived shape object for the specified class name.
	 * If the name not corresponds to any derived shape object then the return
	 * value is null.
	 */
	protected static RedLineShape createShape ( String strClass, ShapeContainer layer )
	{
		// These names are the tags stored in the element stream, not the Java class names. An
		// unknown tag returns null.
		if ( strClass.equals ( "bellano.dwf.RLArrow" ) )
			return new ArrowLine ( layer );
		else if ( strClass.equals ( "bellano.dwf.RLCloud" ) )
			return new Cloud ( layer );
		else if ( strClass.equals ( "bellano.dwf.RLEllipse" ) )
			return new Ellipse ( layer );
		else if ( strClass.equals ( "bellano.dwf.RLFreehandPolyline" ) )
			return new Polyline ( layer );
		else if ( strClass.equals ( "bellano.dwf.RLGroup" ) )
			return new GroupShape ( layer );
		else if ( strClass.equals ( "bellano.dwf.RLLabeledArrow" ) )
			return new LabeledArrowShape ( layer );
		else if ( strClass.equals ( "bellano.dwf.RLLine" ) )
			return new RedLineLine ( layer );
		else if ( strClass.equals ( "bellano.dwf.RLRectangle" ) )
			return new RedLineRectangle ( layer );
		else if ( strClass.equals ( "bellano.dwf.RLText" ) )
			return new TextShape ( layer );
		else
			return null;
	}
	
	/**
	 * These are static, so changing them affects every shape.
	 */
	protected static int	selectedHandleSize = 7;
	protected static int	handleSize = 5;
	protected ShapeContainer	layer;
	protected boolean		selected;
	protected boolean		active;
	protected Color			lineColor = Color.red;
	protected Color			selectedHandleColor = Color.yellow;
	protected Color			outlineColor = Color.gray;
	protected Color			handleColor = Color.green;
	protected String		note = "";
}
