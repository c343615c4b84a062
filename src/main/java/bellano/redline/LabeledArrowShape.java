/*
 * A callout built as a GroupShape with four fixed members (arrow, leader, label box, text) that
 * forwards bounds, hit tests, moves, resizing and drawing to that group. Each member's position in
 * the group is its identity: the getters cast by index, and fromElements rejects any other count
 * or order.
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
Redline callout: an arrow, a leader line from the arrow to a label box, and
the text in the box. The parts act as one shape.
*/
public class LabeledArrowShape extends RedLineShape
{
	/*
	Constructs an empty callout attached to the specified layer.
	*/
	public LabeledArrowShape ( ShapeContainer redLineLayer )
	{
		super ( redLineLayer );
		parts.addShape ( new ArrowLine ( redLineLayer ) );
		parts.addShape ( new RedLineLine ( redLineLayer ) );
		parts.addShape ( new RedLineRectangle ( redLineLayer ) );
		parts.addShape ( new TextShape ( redLineLayer ) );
		// Starts the parts in the callout's current lineColor.
		parts.setLineColor ( lineColor );
		return;
	}
	
	public final ArrowLine getArrow ()
	{
		return ( ArrowLine )parts.getShape ( 0 );
	}
	
	public final RedLineLine getLeader ()
	{
		return ( RedLineLine )parts.getShape ( 1 );
	}
	
	public final RedLineRectangle getLabelBox ()
	{
		return ( RedLineRectangle )parts.getShape ( 2 );
	}
	
	public final TextShape getTextShape ()
	{
		return ( TextShape )parts.getShape ( 3 );
	}
	
	/*
	Fits the text to its font again and the label box to the text.
	*/
	public final void refresh ()
	{
		// The text is fitted first so the label box takes the text's new bounds, not the old ones.
		getTextShape ().fitBounds ();
		getLabelBox ().setBounds ( getTextShape ().getBounds () );
		return;
	}
	
	public final boolean supportsDirectEdit ()
	{
		return true;
	}
	
	/*
	Recolours the callout and its parts.
	*/
	public final void setLineColor ( Color color )
	{
		super.setLineColor ( color );
		parts.setLineColor ( color );
		return;
	}
	
	public final DWFRectangle getBounds ()
	{
		return parts.getBounds ();
	}
	
	public final boolean containsPoint ( Point pt )
	{
		return parts.containsPoint ( pt );
	}
	
	public final void moveBy ( Point pt )
	{
		parts.moveBy ( pt );
		return;
	}
	
	public final void applyBounds ( DWFRectangle rdwf )
	{
		// Scales all four parts together, so the label box and text stretch with the arrow rather
		// than keeping their size.
		parts.applyBounds ( rdwf );
		return;
	}
	
	public final void draw
		(
		Graphics g,
		DWFRectangle rdwfViewport,
		Rectangle rclipFit,
		double sizeZoom
		)
	{
		parts.draw ( g, rdwfViewport, rclipFit, sizeZoom );
		if ( isHighlighted () )
			super.drawBoundingBox ( g, rdwfViewport, rclipFit, sizeZoom );
		return;
	}
	
	/**
	 * The header, the records of the four parts in order, then the end marker.
	 */
	public final Vector toElements ()
	{
		Vector	elements = new Vector ();
		super.writeElementHeader ( elements, "bellano.dwf.RLLabeledArrow" );
		// The count is four after construction or after a successful fromElements.
		for ( int i = 0; i < parts.getCount (); i++ )
		{
			Vector	partElements = parts.getShape ( i ).toElements ();
			for ( int j = 0; j < partElements.size (); j++ )
				elements.addElement ( partElements.elementAt ( j ) );
		}
		elements.addElement ( new CommentOpCode ( "bellano.dwf.RLLabeledArrow_END" ) );
		return elements;
	}
	
	/*
	Reads the four parts, which must come in the order toElements writes them.
	*/
	public final void fromElements ( Vector elements ) throws RedLineParseException
	{
		super.checkElements ( elements, 4, "bellano.dwf.RLLabeledArrow" );
		Vector	parsed = ShapeContainer.parseShapes ( elements, 3, elements.size () - 4, layer );
		if
		(
		parsed == null
		|| parsed.size () != 4
		|| !( parsed.elementAt ( 0 ) instanceof ArrowLine )
		|| !( parsed.elementAt ( 1 ) instanceof RedLineLine )
		|| !( parsed.elementAt ( 2 ) instanceof RedLineRectangle )
		|| !( parsed.elementAt ( 3 ) instanceof TextShape )
		)
			throw new RedLineParseException ();
		// Replaces the members only after every check passes; on failure the callout keeps its old
		// parts.
		parts.shapes = parsed;
		return;
	}
	
	/**
	 * Field initializers run after the super constructor, so this group exists before the
	 * constructor body adds the four parts to it.
	 */
	protected GroupShape	parts = new GroupShape ( layer );
}
