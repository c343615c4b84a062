/*
 * Carries the state shared while a drawing is rendered. This covers the scale and screen origin
 * that map drawing coordinates to pixels, the current color, font, visibility and fill flags, and
 * the painter. It also keeps a small table of OpCodeFormat values keyed by int. Shapes read
 * originX, originY and scale directly, so the full constructor must set them before anything
 * draws.
 */
package bellano.dwf;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p> Keeps the actual drawing information. </p>
 */
public class DrawState {

    /*
     * Fields
     */

    /**
     * Scale from drawing coordinates to screen coordinates.
     */
    public double scale;

    /**
     * Drawing extents, used to compute the origin.
     */
    public DWFRectangle metrics;

    /**
     * The area to draw into.
     */
    public Rectangle bounds;

    /**
     * Graphics to draw with.
     */
    public StylizedGraphics painter;

    /**
     * The actual view.
     */
    public DwfView view;

    public Font font;

    public Color color;

    public boolean visible;

    public boolean filled;

    public int rotation;

    public double linePatternScale;

    public ColorMap colorMap;

    public Hashtable attributes;

    public int fontSizeLimit;

    public int originX;
    public int originY;

    /*
     * Instance variables
     */

    private Vector entries;

    /*
     * Constructors
     */

    /**
     * Constructor.
     */
    public DrawState() {

        // Defaults are black, visible and a font size limit of 5. With this constructor, painter,
        // bounds and metrics stay null.
        color = Color.black;
        attributes = new Hashtable();
        visible = true;
        fontSizeLimit = 5;

        entries = new Vector( 3 );
    }

    /**
     * Constructor; computes the screen origin from the bounds and the metrics.
     */
    public DrawState( final double aScale, final DWFRectangle aMetrics, final Rectangle aBounds, final StylizedGraphics aPainter, final DwfView aView ) {
        this();
        scale = aScale;
        metrics = aMetrics;
        bounds = aBounds;
        painter = aPainter;
        view = aView;
        // The origin maps metrics.x1 to the left edge and metrics.y1 to the bottom pixel row. For
        // example, bounds (0,0,100,50), scale 0.1 and x1 = y1 = 200 give originX -20 and originY
        // 69, so the point (200,200) lands at (0,49). bounds, metrics and painter must be
        // non-null.
        originX = bounds.x - (int)( scale * metrics.x1 );
        originY = bounds.y + bounds.height - 1 + (int)( scale * metrics.y1 );
        painter.setColor( color );
    }

    /*
     * Public instance methods
     */

    public final boolean hasEntry( final int aToken ) {
        // Linear search over the entries in insertion order.
        for ( int i = 0; i < this.entries.size(); ++i ) {
            if ( ( (Entry)this.entries.elementAt( i ) ).index == aToken ) {
                return true;
            }
        }
        return false;
    }

    public final void addEntry( final int aToken, final OpCodeFormat aValue ) {
        // The first value stored for a token wins. A second add with the same token is ignored,
        // and so is a null value.
        if ( ( this.entries != null ) && ( aValue != null ) && !this.hasEntry( aToken ) ) {
            this.entries.addElement( new Entry( aToken, aValue ) );
        }
    }

    public final OpCodeFormat getEntry( final int aToken ) throws OpCodeException {
        for ( int i = 0; i < this.entries.size(); ++i ) {
            final Entry entry = (Entry)this.entries.elementAt( i );
            if ( entry.index == aToken ) {
                return entry.value;
            }
        }
        // Returns null rather than throwing when no entry has the token.
        return null;
    }

}
