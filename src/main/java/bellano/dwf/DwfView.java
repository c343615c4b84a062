/*
 * Displays a document by keeping a centre point and a scale, and derives the viewport from them
 * and the content area's size. Every change of centre, scale or size ends in updateView, which
 * resets the scroll bars over the union of extent and viewport, shows an attached visitor the
 * viewport and repaints the overview. Painting replays the opcodes through detach on a fresh
 * DrawState; the mouse handlers use the pick targets, and handleUrl opens a chosen link through
 * the enclosing applet. A viewport set before the view has a size waits in pendingViewport until
 * setBounds gives it one.
 */
package bellano.dwf;

import bellano.ui.ScrollContainer;
import bellano.ui.Surface;
import bellano.ui.TooltipWindow;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * <p> Shows a DwfDocument: draws its opcodes (the detach pass) scaled into the content area,
 * zooms, pans and scrolls, converts between screen and drawing coordinates, and follows the URL
 * links under the mouse through the applet context. Scroll mode flag 0x100 shows the real
 * coordinates of the mouse. </p>
 * <p> The view keeps the drawing point at the centre of the content area and the scale (pixels
 * per drawing unit); the viewport is what they show. </p>
 */
public class DwfView extends ScrollContainer implements Surface, PickResolver {

    /*
     * Instance variables
     */

    protected DwfDocument document;

    /**
     * Pixels per drawing unit.
     */
    protected double scale = 1.0;

    protected Rectangle selectionBounds;

    /**
     * The link under the mouse; cleared when the document changes, since it belongs to the old
     * document's pick list.
     */
    PickTarget currentTarget;

    boolean pickingEnabled = true;

    TooltipWindow tooltip = new TooltipWindow( "", new Font( "Dialog", Font.PLAIN, 11 ) );

    ItemPopupMenu urlMenu = new ItemPopupMenu( this );

    Label xLabel = new Label();

    Label yLabel = new Label();

    /**
     * The centre is kept as a double so half-unit centres, such as 50.5 for x from 0 to 101, are
     * not rounded away.
     */
    private double centerX;

    private double centerY;

    /**
     * A viewport asked for before the view had a size; it is fitted once it has one.
     */
    private DWFRectangle pendingViewport;

    /**
     * The area the scroll bars cover: the extent and the viewport.
     */
    private DWFRectangle scrollArea;

    /**
     * The visitor told the viewport after every updateView; null means none.
     */
    private OpCodeVisitor layer;

    /**
     * The overview that outlines what this view shows, or null.
     */
    DwfPanel overview;

    /*
     * Constructors
     */

    public DwfView() {
        tooltip.setVisible( false );
        add( tooltip );
        add( urlMenu );
        add( xLabel );
        add( yLabel );
        // Two listeners each receive both mouse and motion events, in the order they are added.
        final ViewerMouseHandler handler = new ViewerMouseHandler( this );
        addMouseListener( handler );
        addMouseMotionListener( handler );
        final ViewerMouseAdapter adapter = new ViewerMouseAdapter( this );
        addMouseListener( adapter );
        addMouseMotionListener( adapter );
    }

    /*
     * Document
     */

    public final DwfDocument getDocument() {
        return document;
    }

    /**
     * Shows a document (or none) at its own viewport.
     */
    public void setDocument( final DwfDocument aDocument ) {
        document = aDocument;
        currentTarget = null;
        if ( document != null ) {
            // setViewport runs updateView itself, so only the no-document branch calls it
            // directly.
            setViewport( document.getViewport() );
        } else {
            updateView();
        }
        repaint();
    }

    public final boolean save( final String aFile, final int aFormat, final boolean aCompressed ) {
        return document != null && document.save( aFile, aFormat, aCompressed );
    }

    /**
     * Attaches a visitor that is shown the viewport whenever the view changes.
     */
    public final void attachLayer( final OpCodeVisitor aLayer ) {
        layer = aLayer;
        // Unlike setLayer, attaching shows the new visitor the current viewport at once.
        updateView();
    }

    public final void setLayer( final OpCodeVisitor aLayer ) {
        layer = aLayer;
    }

    /**
     * Turns following the links under the mouse on or off.
     */
    public final void setPickingEnabled( final boolean aEnabled ) {
        pickingEnabled = aEnabled;
    }

    /*
     * View
     */

    public final Rectangle getDisplayBounds() {
        return getBounds2();
    }

    /**
     * The drawing area the content area shows, from its first pixel to its last.
     */
    public final DWFRectangle getViewport() {
        final Rectangle r = getDisplayBounds();
        // Before the view has a size, the requested area is returned, so callers see what will be
        // shown.
        if ( pendingViewport != null && ( r.width <= 0 || r.height <= 0 ) ) {
            return new DWFRectangle( pendingViewport );
        }
        // Half the viewport's size in drawing units: 201 pixels at scale 2 give 50, so a centre of
        // 100 shows 50 to 150.
        final double w = ( r.width - 1 ) / scale / 2;
        final double h = ( r.height - 1 ) / scale / 2;
        return new DWFRectangle( (int)Math.round( centerX - w ), (int)Math.round( centerY - h ), (int)Math.round( centerX + w ), (int)Math.round( centerY + h ) );
    }

    /**
     * Fits the given drawing area into the content area, centred, its far edges on the last pixels.
     */
    public final void setViewport( final DWFRectangle aViewport ) {
        if ( aViewport == null ) {
            return;
        }
        // The centre is stored even when fitting must wait, so the deferred call keeps it.
        centerX = ( (double)aViewport.x1 + aViewport.x2 ) / 2;
        centerY = ( (double)aViewport.y1 + aViewport.y2 ) / 2;
        final Rectangle r = getDisplayBounds();
        if ( r.width <= 0 || r.height <= 0 ) {
            pendingViewport = new DWFRectangle( aViewport );
            return;
        }
        pendingViewport = null;
        // The smaller ratio makes both sides fit; a 201 by 101 pixel area and a 100 by 100
        // viewport give min(2, 1) = 1. A zero size counts as 1, so there is no division by zero.
        setScale( Math.min( ( r.width - 1 ) / (double)Math.max( aViewport.getWidth(), 1 ), ( r.height - 1 ) / (double)Math.max( aViewport.getHeight(), 1 ) ) );
        updateView();
    }

    public final double getScale() {
        return scale;
    }

    /**
     * Zooms about the centre of the view.
     */
    protected void setScale( final double aScale ) {
        // Only stores the scale; callers must run updateView for the scroll bars and overview to
        // follow.
        scale = aScale;
    }

    /**
     * Moves the view by a distance in drawing units.
     */
    public final void scrollBy( final Point aDelta ) {
        // A positive y moves the view up, since drawing y grows upward.
        centerX += aDelta.x;
        centerY += aDelta.y;
        updateView();
    }

    public void setBounds( final int aX, final int aY, final int aWidth, final int aHeight ) {
        super.setBounds( aX, aY, aWidth, aHeight );
        final Rectangle r = getBounds2();
        final boolean coordinates = ( scrollMode & 0x100 ) == 0x100;
        // The two labels sit side by side in a strip 18 pixels above the bottom of the content
        // area.
        xLabel.setBounds( r.x + 2, r.y + r.height - 18, 110, 16 );
        yLabel.setBounds( r.x + 114, r.y + r.height - 18, 110, 16 );
        xLabel.setVisible( coordinates );
        yLabel.setVisible( coordinates );
        if ( pendingViewport != null ) {
            // Once sized, the waiting viewport is fitted; if the size is still zero, setViewport
            // defers it again.
            setViewport( pendingViewport );
        } else {
            updateView();
        }
    }

    /**
     * Sets the scroll bars again and shows the layer the viewport.
     */
    public final void invalidateLayout() {
        updateView();
    }

    public final void repaintView() {
        repaint();
    }

    protected final void onHorizontalScroll() {
        if ( scrollArea != null ) {
            // The bar's value is the viewport's offset from the scroll area's left edge: x1 = 0,
            // value 40 and a width of 100 put the centre at 90.
            centerX = scrollArea.x1 + horizontalBar.getValue() + getViewport().getWidth() / 2.0;
            updateView();
            repaint();
        }
    }

    protected final void onVerticalScroll() {
        if ( scrollArea != null ) {
            // The vertical bar counts down from the top edge y2, so the centre is y2 minus the
            // value minus half the height.
            centerY = scrollArea.y2 - verticalBar.getValue() - getViewport().getHeight() / 2.0;
            updateView();
            repaint();
        }
    }

    private final void updateView() {
        final DWFRectangle viewport = getViewport();
        if ( document != null ) {
            // The union keeps the bars covering the viewport even when it reaches past the
            // drawing.
            scrollArea = document.getExtent().union( viewport );
            horizontalBar.setValues( viewport.x1 - scrollArea.x1, (int)viewport.getWidth(), 0, (int)scrollArea.getWidth() );
            verticalBar.setValues( scrollArea.y2 - viewport.y2, (int)viewport.getHeight(), 0, (int)scrollArea.getHeight() );
            // One click scrolls a tenth of the viewport, one page a whole viewport.
            horizontalBar.setUnitIncrement( (int)viewport.getWidth() / 10 );
            horizontalBar.setBlockIncrement( (int)viewport.getWidth() );
            verticalBar.setUnitIncrement( (int)viewport.getHeight() / 10 );
            verticalBar.setBlockIncrement( (int)viewport.getHeight() );
        } else {
            scrollArea = null;
        }
        if ( layer != null ) {
            layer.visit( viewport );
            layer.flush();
        }
        if ( overview != null ) {
            overview.repaint();
        }
    }

    /*
     * Coordinates
     */

    /**
     * The drawing point under a point of the view; null with no document.
     */
    public final Point toDrawingPoint( final Point aPoint ) {
        if ( document == null || aPoint == null ) {
            return null;
        }
        final Rectangle r = getDisplayBounds();
        final DWFRectangle viewport = getViewport();
        // The screen x of drawing x 0; y is flipped so that the last pixel row shows viewport.y1.
        final int originX = r.x - (int)( scale * viewport.x1 );
        final int originY = r.y + r.height - 1 + (int)( scale * viewport.y1 );
        // The inverse of toScreenPoint, rounded: with r.x 0, scale 2 and viewport.x1 50, originX
        // is -100 and screen x 20 gives drawing x 60.
        return new Point( (int)Math.round( ( aPoint.x - originX ) / scale ), (int)Math.round( ( originY - aPoint.y ) / scale ) );
    }

    /**
     * The point of the view that shows a drawing point, as the opcodes paint it.
     */
    public final Point toScreenPoint( final Point aPoint ) {
        final Rectangle r = getDisplayBounds();
        final DWFRectangle viewport = getViewport();
        // Each term is truncated on its own, the same mapping painting uses, so outlines land on
        // drawn shapes.
        return new Point( r.x - (int)( scale * viewport.x1 ) + (int)( scale * aPoint.x ), r.y + r.height - 1 + (int)( scale * viewport.y1 ) - (int)( scale * aPoint.y ) );
    }

    /**
     * The real coordinate of a drawing point: the inverse of the drawing's Units matrix, which
     * takes real coordinates (row vector) to drawing ones.
     */
    final Coordinate toCoordinate( final Point aPoint ) {
        final DwfDocument shown = document;
        if ( aPoint == null || shown == null ) {
            return null;
        }
        // Only the first Units opcode counts; it maps a real row vector (rx, ry) to rx*m[0][0] +
        // ry*m[1][0] + m[3][0] and rx*m[0][1] + ry*m[1][1] + m[3][1].
        for ( int i = 0; i < shown.opCodes.size(); i++ ) {
            if ( shown.opCodes.elementAt( i ) instanceof DrawingUnitsOpCode ) {
                final float[][] m = ( (DrawingUnitsOpCode)shown.opCodes.elementAt( i ) ).getTransformMatrix();
                final double det = (double)m[0][0] * m[1][1] - (double)m[0][1] * m[1][0];
                // A singular matrix has no inverse, so no coordinate is given.
                if ( det == 0 ) {
                    return null;
                }
                final double x = aPoint.x - m[3][0];
                final double y = aPoint.y - m[3][1];
                // Inverts that 2x2 part after removing the translation: a scale of 2 with
                // translation (10,10) takes drawing (30,50) back to real (10,20).
                return new Coordinate( ( x * m[1][1] - y * m[1][0] ) / det, ( y * m[0][0] - x * m[0][1] ) / det );
            }
        }
        // Without a Units opcode, real and drawing coordinates are the same.
        return new Coordinate( aPoint.x, aPoint.y );
    }

    /*
     * Painting
     */

    public void paint( final Graphics g ) {
        update( g );
    }

    public void update( final Graphics g ) {
        paintBackground( g );
        render( g, getDisplayBounds(), getViewport(), scale );
    }

    /**
     * Paints the view (background and drawing) into a graphics context.
     */
    protected void repaintInto( final Graphics g ) {
        paintBackground( g );
        render( g, getDisplayBounds(), getViewport(), scale );
    }

    /**
     * Paints the bevel and a white drawing area.
     */
    public final void paintBackground( final Graphics g ) {
        super.paint( g );
        final Rectangle r = getDisplayBounds();
        g.setColor( Color.white );
        g.fillRect( r.x, r.y, r.width, r.height );
    }

    /**
     * Draws the viewport fitted into a rectangle, its far edges on the last pixels.
     */
    public void drawContent( final Graphics g, final Rectangle aBounds ) {
        final DWFRectangle viewport = getViewport();
        // A scale of its own fits the viewport into aBounds; the view's scale and centre are left
        // unchanged.
        render( g, aBounds, viewport, Math.min( ( aBounds.width - 1 ) / (double)Math.max( viewport.getWidth(), 1 ), ( aBounds.height - 1 ) / (double)Math.max( viewport.getHeight(), 1 ) ) );
    }

    public final void paintSurface( final Graphics g, final Rectangle aBounds ) {
        drawContent( g, aBounds );
    }

    /**
     * The paint pass: every opcode is detached in order; drawing opcodes of a hidden layer are
     * skipped.
     */
    private final void render( final Graphics g, final Rectangle aBounds, final DWFRectangle aViewport, final double aScale ) {
        final DwfDocument shown = document;
        if ( shown == null ) {
            return;
        }
        // A separate clipped copy keeps the drawing inside aBounds and leaves the caller's clip
        // alone; it is disposed at the end.
        final Graphics clipped = g.create();
        clipped.clipRect( aBounds.x, aBounds.y, aBounds.width, aBounds.height );
        final DrawState state = new DrawState( aScale, aViewport, aBounds, new StylizedGraphics( clipped ), this );
        // Null until the first layer opcode, so everything before one is always drawn.
        Layer current = null;
        for ( int i = 0; i < shown.opCodes.size(); i++ ) {
            final OpCode op = (OpCode)shown.opCodes.elementAt( i );
            if ( op instanceof SetLayerOp ) {
                current = shown.layerOf( (SetLayerOp)op );
            }
            // Opcodes that are not bounds opcodes always run, so settings made in a hidden layer
            // still reach later opcodes.
            if ( !( op instanceof BoundsOpCode ) || current == null || current.isVisible() ) {
                op.detach( state );
            }
        }
        clipped.dispose();
    }

    /**
     * Outlines the boxes of a link.
     */
    final void drawTarget( final Graphics g, final PickTarget aTarget ) {
        // Without a graphics context nothing is drawn.
        if ( g == null ) {
            return;
        }
        g.setColor( Color.blue );
        final Vector boxes = aTarget.getGeometry().boxes;
        for ( int i = 0; i < boxes.size(); i++ ) {
            final DWFRectangle box = (DWFRectangle)boxes.elementAt( i );
            final Point topLeft = toScreenPoint( new Point( box.x1, box.y2 ) );
            final Point bottomRight = toScreenPoint( new Point( box.x2, box.y1 ) );
            g.drawRect( topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y );
        }
    }

    /*
     * Links
     */

    /**
     * The index of the link to follow, or -1 when the targets lead to different addresses.
     */
    public final int chooseIndex( final PickTarget[] aTargets ) {
        // After duplicates are removed, exactly one address gives index 0; none, or several
        // different ones, give -1.
        return filterCandidates( aTargets ).length == 1 ? 0 : -1;
    }

    /**
     * The targets without those whose address an earlier one has.
     */
    public final PickTarget[] filterCandidates( final PickTarget[] aTargets ) {
        final Vector kept = new Vector();
        final Vector addresses = new Vector();
        for ( int i = 0; i < aTargets.length; i++ ) {
            // The first target for each address is kept and the order is preserved, so index 0 is
            // the earliest.
            if ( !addresses.contains( aTargets[i].getUrl().getAddress() ) ) {
                addresses.addElement( aTargets[i].getUrl().getAddress() );
                kept.addElement( aTargets[i] );
            }
        }
        final PickTarget[] result = new PickTarget[kept.size()];
        kept.copyInto( result );
        return result;
    }

    /**
     * Shows a link's address, relative to the document base, in a new browser window.
     */
    final void handleUrl( final DwfUrl aUrl ) {
        // The parent chain is walked to the enclosing applet; outside an applet the link is
        // ignored.
        for ( Component c = this; c != null; c = c.getParent() ) {
            if ( c instanceof Applet ) {
                final Applet applet = (Applet)c;
                try {
                    applet.getAppletContext().showDocument( new URL( applet.getDocumentBase(), aUrl.getAddress() ), "_blank" );
                } catch ( final MalformedURLException e ) {
                    // A bad address is reported in the applet's status line instead.
                    applet.showStatus( e.getMessage() );
                }
                return;
            }
        }
    }

}
