package bellano.redline;

import bellano.dwf.DWFRectangle;
import bellano.dwf.DwfDocument;
import bellano.dwf.DwfView;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/*
RedLineView is a viewer for redline annotation. It automatically creates and
associates a ShapeContainer. Reload of a document or any other changes of the
document can be observed via the ShapeContainer.
*/
public class RedLineView
	extends
		DwfView
	implements
		Observer
{
	/**
	 * Construct an empty view.
	 */
	public RedLineView ()
	{
		super ();
		// The field initializer has already run at this point, so layer is not null.
		layer.setDrawing ( this );
		layer.setVisible ( true );
		super.attachLayer ( layer );
	}
	
	/*
	Sets the document and takes over its ShapeContainer, or a new one if the
	document has none. The offscreen buffer is dropped.
	*/
	public final void setDocument ( DwfDocument dw )
	{
		// Drawings that carry their own shape container share it with the view, so their
		// annotations show up; any other document gets a fresh empty container, so shapes from the
		// previous document are not kept.
		super.setDocument ( dw );
		if ( dw != null && dw instanceof RedLineDrawing )
			setLayer ( ( ( RedLineDrawing )dw ).getLayer () );
		else
			setLayer ( new ShapeContainer () );
		// The buffer still holds the previous document's image; dropping it makes the next update
		// render from scratch.
		if ( buffer != null )
			buffer.flush ();
		buffer = null;
		return;
	}
	
	/*
	If no new ShapeContainer has been set, this method returns the default
	instance that has been created with the view.
	*/
	public final ShapeContainer getLayer ()
	{
		return layer;
	}
	
	/*
	Removes existing ShapeContainer from observing, sets the new one up as an
	observable.
	*/
	public final void setLayer ( ShapeContainer container )
	{
		super.setLayer ( layer );
		// Stop observing the old container first, so its changes no longer repaint this view.
		layer.removeObserver ( this );
		layer = container;
		layer.setDrawing ( this );
		layer.setVisible ( true );
		layer.addObserver ( this );
		super.attachLayer ( layer );
		return;
	}
	
	/*
	Paints the view by delegating to update.
	*/
	public final void paint ( Graphics g )
	{
		update ( g );
		return;
	}
	
	/*
	Draws the content into rclipFit and the shapes scaled to fit it.
	*/
	public final void drawContent ( Graphics g, Rectangle rclipFit )
	{
		super.drawContent ( g, rclipFit );
		if ( layer != null && layer.isVisible () )
		{
			DWFRectangle	rdwfVP = super.getViewport ();
			// The fit zoom keeps the aspect ratio and puts the far edges on the last pixels, as
			// the drawing does, e.g. a 201x101 target and a 400x100 viewport give min(0.5, 1.0) = 0.5.
			double			sizeZoom = Math.min
				(
				( double )( rclipFit.width - 1 ) / rdwfVP.getWidth (),
				( double )( rclipFit.height - 1 ) / rdwfVP.getHeight ()
				);
			g.setClip ( rclipFit.x, rclipFit.y, rclipFit.width, rclipFit.height );
			// The container holds the fit zoom only while these shapes draw. It is put back to the
			// view scale afterwards, because hit tests divide by the container's scale.
			layer.setScale ( sizeZoom );
			Vector	shapes = layer.getShapes ();
			if ( shapes != null )
				for ( int i = 0; i < shapes.size (); i++ )
					( ( RedLineShape )shapes.elementAt ( i ) ).draw ( g, rdwfVP, rclipFit, sizeZoom );
			layer.setScale ( super.getScale () );
		}
		return;
	}
	
	/*
	Redraws the offscreen buffer if needed and copies it into g.
	*/
	public final void update ( Graphics g )
	{
		super.paintBackground ( g );
		Dimension	dimSize = getSize ();
		Rectangle	rclipIntersection = super.getDisplayBounds ();
		// The buffer is reused unless a full redraw is forced, it is missing or smaller than the
		// component, or the display area differs from the size rendered last time.
		boolean		blnRedraw = fullRedraw || buffer == null
			|| buffer.getWidth ( null ) < dimSize.width
			|| buffer.getHeight ( null ) < dimSize.height
			|| rclipIntersection.width != bufferSize.width
			|| rclipIntersection.height != bufferSize.height;
		if ( blnRedraw )
		{
			Graphics	gBuffer = bufferGraphics ();
			super.repaintInto ( gBuffer );
			if ( layer != null && layer.isVisible () )
				drawShapes ( gBuffer );
			bufferSize.width = rclipIntersection.width;
			bufferSize.height = rclipIntersection.height;
			gBuffer.dispose ();
			gBuffer.finalize ();
		}
		Rectangle	rclipNow = g.getClipBounds ();
		// Buffer and screen share component coordinates, so the same rectangle is both source and
		// target; only the part of the display bounds inside the current clip is copied.
		Rectangle	rclip = rclipNow != null ? rclipIntersection.intersection ( rclipNow ) : rclipIntersection;
		g.drawImage
			(
			buffer,
			rclip.x, rclip.y,
			rclip.x + rclip.width, rclip.y + rclip.height,
			rclip.x, rclip.y,
			rclip.x + rclip.width, rclip.y + rclip.height,
			this
			);
		// The selection outline is drawn straight onto g over the copied image, so it never ends
		// up in the buffer.
		if ( selectionBounds != null )
			super.drawContent ( g, selectionBounds );
		return;
	}
	
	/*
	Fully repaints the view on screen, if a graphics context is available.
	*/
	public final void redrawOnScreen ()
	{
		if ( getGraphics () != null )
			repaintInto ( getGraphics () );
		return;
	}
	
	/**
	 * Redraws all shapes regardless if it is needed.
	 */
	public final void redrawBuffer ()
	{
		Rectangle	rclipIntersection = super.getDisplayBounds ();
		Graphics	gScreen = getGraphics ();
		Graphics	gBuffer = bufferGraphics ();
		super.update ( gBuffer );
		drawShapes ( gBuffer );
		gBuffer.dispose ();
		gBuffer.finalize ();
		if ( gScreen != null )
			gScreen.drawImage
				(
				buffer,
				rclipIntersection.x, rclipIntersection.y,
				rclipIntersection.x + rclipIntersection.width,
				rclipIntersection.y + rclipIntersection.height,
				rclipIntersection.x, rclipIntersection.y,
				rclipIntersection.x + rclipIntersection.width,
				rclipIntersection.y + rclipIntersection.height,
				this
				);
		return;
	}
	
	/**
	 * Fits the viewport to the document extent united with the bounds of
	 * the shapes.
	 */
	public final void fitToDocument ()
	{
		DWFRectangle	rdwf = new DWFRectangle ( document.getExtent () );
		DWFRectangle	rdwfShapes;
		if ( ( rdwfShapes = layer.getBounds () ) != null )
			rdwf.unionWith ( rdwfShapes );
		super.setViewport ( rdwf );
		return;
	}
	
	/**
	 * Check used by the observed ShapeContainer to update the view if
	 * needed.
	 */
	public final void update ( Observable o, Object arg )
	{
		if ( document != null && layer != null )
		{
			DWFRectangle	rdwfShapes = layer.getBounds ();
			DWFRectangle	rdwfPlain = document instanceof RedLineDrawing
				? ( ( RedLineDrawing )document ).getPlainBounds () : document.getExtent ();
			// Repaint when no bounds are recorded yet, when the shapes have no bounds, or when
			// their bounds changed and now reach beyond the plain drawing bounds. lastBounds is
			// only updated when a repaint happens.
			boolean			blnRedraw = lastBounds == null
				|| rdwfShapes == null
				|| ( !lastBounds.equals ( rdwfShapes )
					&& !rdwfPlain.union ( rdwfShapes ).equals ( rdwfPlain ) );
			if ( blnRedraw )
			{
				lastBounds = rdwfShapes;
				super.invalidateLayout ();
				super.repaintView ();
			}
		}
		return;
	}
	
	/*
	Draws all shapes on the drawing.
	*/
	protected final void drawShapes ( Graphics gBuffer )
	{
		double		sizeZoom = super.getScale ();
		DWFRectangle	rdwfVP = super.getViewport ();
		Rectangle	rclip = super.getDisplayBounds ();
		// Clipping to the display bounds keeps shapes from drawing outside the displayed area.
		gBuffer.setClip ( rclip.x, rclip.y, rclip.width, rclip.height );
		layer.setScale ( super.getScale () );
		Vector	shapes = layer.getShapes ();
		if ( shapes != null && layer.isVisible () )
			for ( int i = 0; i < shapes.size (); i++ )
				( ( RedLineShape )shapes.elementAt ( i ) ).draw ( gBuffer, rdwfVP, rclip, sizeZoom );
		return;
	}
	
	/*
	Repaints the view into gScratch.
	*/
	protected final void repaintInto ( Graphics gScratch )
	{
		// Forces update to render the buffer again even when the sizes have not changed; it is
		// cleared afterwards so ordinary paints reuse the buffer.
		fullRedraw = true;
		update ( gScratch );
		fullRedraw = false;
		return;
	}
	
	/*
	Returns with a Graphics context that is tied to the internal offscreen
	buffer. If a buffer does not exist or too small it will be allocated.
	*/
	private final Graphics bufferGraphics ()
	{
		Dimension	dimSize = getSize ();
		// The buffer only ever grows; a smaller component keeps the larger image.
		if
		(
		buffer == null
		|| dimSize.width > buffer.getWidth ( null )
		|| dimSize.height > buffer.getHeight ( null )
		)
		{
			if ( buffer != null )
				buffer.flush ();
			buffer = createImage ( dimSize.width, dimSize.height );
		}
		return buffer.getGraphics ();
	}
	
	/*
	Stores the scale and forwards the set operation to the redline layer.
	Public, so the viewer's zoom commands can set it.
	*/
	public final void setScale ( double dbl )
	{
		scale = dbl;
		layer.setScale ( dbl );
		super.invalidateLayout ();
		return;
	}
	
	protected ShapeContainer	layer = new ShapeContainer ();
	private Image				buffer;
	private Dimension			bufferSize = new Dimension ( 0, 0 );
	private boolean				fullRedraw;
	private DWFRectangle		lastBounds;
}
