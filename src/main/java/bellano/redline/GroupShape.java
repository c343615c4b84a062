/*
 * A redline shape that holds a list of other shapes and forwards drawing, hit tests, moves,
 * recolouring and resizing to each of them; its bounds are the union of theirs. It serializes
 * itself as a header record, then the records of its members in order, then an end marker. It
 * rebuilds its list from that layout with ShapeContainer.parseShapes.
 */
package bellano.redline;

import bellano.dwf.CommentOpCode;
import bellano.dwf.DWFRectangle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/*
Redline shape that holds other shapes and acts on them as one.
*/
public class GroupShape extends RedLineShape
{
	/*
	Constructs an empty GroupShape attached to the specified layer.
	*/
	public GroupShape ( ShapeContainer redLineLayer )
	{
		super ( redLineLayer );
		return;
	}
	
	/*
	Returns the number of shapes in the group.
	*/
	public final int getCount ()
	{
		return shapes.size ();
	}
	
	/*
	Returns the shape at index i.
	*/
	public final RedLineShape getShape ( int i )
	{
		return ( RedLineShape )shapes.elementAt ( i );
	}
	
	/*
	Adds a shape to the group.
	*/
	public final void addShape ( RedLineShape shape )
	{
		shapes.addElement ( shape );
		return;
	}
	
	public final boolean supportsDirectEdit ()
	{
		return true;
	}
	
	/*
	Recolours the group and its shapes.
	*/
	public final void setLineColor ( Color color )
	{
		super.setLineColor ( color );
		for ( int i = 0; i < shapes.size (); i++ )
			getShape ( i ).setLineColor ( color );
		return;
	}
	
	/*
	Returns the union of the bounds of the shapes, or null for an empty group.
	*/
	public final DWFRectangle getBounds ()
	{
		DWFRectangle	rdwf = null;
		for ( int i = 0; i < shapes.size (); i++ )
		{
			DWFRectangle	rdwfShape = getShape ( i ).getBounds ();
			// Members without bounds are skipped, so a group made only of such members also has
			// null bounds.
			if ( rdwfShape != null )
				rdwf = rdwf == null ? rdwfShape : rdwf.union ( rdwfShape );
		}
		return rdwf;
	}
	
	/*
	Returns true if pt hits one of the shapes.
	*/
	public final boolean containsPoint ( Point pt )
	{
		for ( int i = 0; i < shapes.size (); i++ )
			if ( getShape ( i ).containsPoint ( pt ) )
				return true;
		return false;
	}
	
	/*
	Shifts all shapes by (x, y).
	*/
	public final void moveBy ( Point pt )
	{
		// The group has no position of its own; its bounds follow from the members, so moving them
		// moves the group.
		for ( int i = 0; i < shapes.size (); i++ )
			getShape ( i ).moveBy ( pt );
		return;
	}
	
	/*
	Scales and moves each shape so that the group fits into rdwf.
	*/
	public final void applyBounds ( DWFRectangle rdwf )
	{
		// Resizing maps each member's box linearly from the old group bounds to the new: old
		// (0,0)-(100,50) to new (10,10)-(210,60) gives xScale 2 and yScale 1, so a member at
		// (50,0)-(100,50) becomes (110,10)-(210,60).
		DWFRectangle	rdwfOld = getBounds ();
		if ( rdwfOld == null )
			return;
		// A flat group (e.g. one horizontal line) keeps its size along the flat axis.
		double	xScale = rdwfOld.getWidth () == 0 ? 1 : ( double )rdwf.getWidth () / rdwfOld.getWidth ();
		double	yScale = rdwfOld.getHeight () == 0 ? 1 : ( double )rdwf.getHeight () / rdwfOld.getHeight ();
		for ( int i = 0; i < shapes.size (); i++ )
		{
			RedLineShape	shape = getShape ( i );
			DWFRectangle	rdwfShape = shape.getBounds ();
			if ( rdwfShape != null )
				shape.applyBounds
					(
					new DWFRectangle
						(
						rdwf.x1 + ( int )Math.round ( xScale * ( rdwfShape.x1 - rdwfOld.x1 ) ),
						rdwf.y1 + ( int )Math.round ( yScale * ( rdwfShape.y1 - rdwfOld.y1 ) ),
						rdwf.x1 + ( int )Math.round ( xScale * ( rdwfShape.x2 - rdwfOld.x1 ) ),
						rdwf.y1 + ( int )Math.round ( yScale * ( rdwfShape.y2 - rdwfOld.y1 ) )
						)
					);
		}
		return;
	}
	
	/*
	Draws the shapes, and the bounding box if the group is highlighted.
	*/
	public final void draw
		(
		Graphics g,
		DWFRectangle rdwfViewport,
		Rectangle rclipFit,
		double sizeZoom
		)
	{
		for ( int i = 0; i < shapes.size (); i++ )
			getShape ( i ).draw ( g, rdwfViewport, rclipFit, sizeZoom );
		// The box is drawn after the members so it stays on top of them.
		if ( isHighlighted () )
			super.drawBoundingBox ( g, rdwfViewport, rclipFit, sizeZoom );
		return;
	}
	
	/**
	 * The header, the records of the shapes, then the end marker; ShapeContainer.parseShapes
	 * keeps the nested records inside the group's record.
	 */
	public final Vector toElements ()
	{
		Vector	elements = new Vector ();
		// Member records are copied in flat, so a nested group's own header, members and end
		// marker sit inside this group's record.
		super.writeElementHeader ( elements, "bellano.dwf.RLGroup" );
		for ( int i = 0; i < shapes.size (); i++ )
		{
			Vector	shapeElements = getShape ( i ).toElements ();
			for ( int j = 0; j < shapeElements.size (); j++ )
				elements.addElement ( shapeElements.elementAt ( j ) );
		}
		elements.addElement ( new CommentOpCode ( "bellano.dwf.RLGroup_END" ) );
		return elements;
	}
	
	/*
	Reads the shapes between the header and the end marker.
	*/
	public final void fromElements ( Vector elements ) throws RedLineParseException
	{
		super.checkElements ( elements, 4, "bellano.dwf.RLGroup" );
		Vector	parsed = ShapeContainer.parseShapes ( elements, 3, elements.size () - 4, layer );
		// The member list is replaced only after a successful parse, so a failed read leaves the
		// group as it was.
		if ( parsed == null )
			throw new RedLineParseException ();
		shapes = parsed;
		return;
	}
	
	/**
	 * Members in drawing and serialization order; LabeledArrowShape replaces this vector directly.
	 */
	protected Vector	shapes = new Vector ();
}
