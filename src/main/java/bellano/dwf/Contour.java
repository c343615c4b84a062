/*
 * Holds one polygon as parallel X and Y integer arrays, which stay null until a read method fills
 * them. Points arrive from a DwfReader either as ASCII pairs or as 16-bit or 32-bit binary deltas.
 * The reader turns the deltas into absolute coordinates using its running position. Points leave
 * through a TokenWriter in the form picked by the data mode. The same arrays feed the bounds
 * calculation and the drawing, which maps each point through the DrawState origin and scale. Most
 * members treat null arrays as an empty contour.
 */
package bellano.dwf;

/**
 * <p> A closed polygon given by its points. </p>
 */
public class Contour {

    /*
     * Instance variables
     */

    /**
     * Coordinates of the X positions in the contour.
     */
    private int[] xs;

    /**
     * Coordinates of the Y positions in the contour.
     */
    private int[] ys;

    /*
     * Public methods
     */

    /**
     * Returns the pointcount of the contour.
     * @return Returns the pointcount of the contour.
     */
    public final int getPointCount() {
        // A contour whose points were never read reports 0 instead of failing.
        return xs == null ? 0 : xs.length;
    }

    /**
     * Check if delta coding is possible.
     *
     * @return It is <b>true</b> if <i>writePoints()</i> can encode points as small deltas, or <b>false</b> otherwise.
     */
    public final boolean matches( final TokenWriter aControl ) {
        // Asks the writer whether every point, starting from the writer's current position, can go
        // out as a small delta. writePoints runs the same test in mode 1. xs must already be
        // filled here.
        return aControl.canEncodeDeltas( aControl.getPosition(), xs.length, xs, ys );
    }

    /**
     * Reads points for ascii format.
     *
     * @param aControl  Reader to read from.
     * @param aPointCount Point count.
     */
    public final void readPoints( final DwfReader aControl, final int aPointCount ) throws OpCodeException {
        xs = new int[aPointCount];
        ys = new int[aPointCount];
        // Both arrays are replaced on every call, so earlier points are dropped. aPointCount sets
        // the array size and also how many pairs the reader must deliver.
        aControl.readAsciiPointList( aPointCount, xs, ys );
    }

    /**
     * Reads binary points as 16-bit or 32-bit deltas.
     */
    public final void readPointsWithMode( final DwfReader aControl, final int aPointCount, final boolean a16Bit ) throws OpCodeException {
        xs = new int[aPointCount];
        ys = new int[aPointCount];
        // In both modes the reader adds each delta to its running position, so the stored values
        // are absolute coordinates.
        if ( a16Bit ) {
            aControl.readPointList16( aPointCount, xs, ys );
        } else {
            aControl.readPointList32( aPointCount, xs, ys );
        }
    }

    /**
     * Writes points according to the data mode.
     */
    public final void writePoints( final TokenWriter aControl, final int aDataMode ) throws OpCodeException {
        if ( xs != null ) {
            // Mode 0 writes the plain point list and mode 1 writes delta-encoded points. Any other
            // mode writes nothing.
            switch ( aDataMode ) {
                case 0:
                    aControl.writePointList( xs.length, xs, ys );
                    break;

                case 1:
                    if ( aControl.canEncodeDeltas( aControl.getPosition(), xs.length, xs, ys ) ) {
                        aControl.writeSmallDeltaPoints( xs.length, xs, ys );
                    } else {
                        aControl.writeDeltaPoints( xs.length, xs, ys );
                    }
                    break;
            }
        }
    }

    /**
     * Returns the bounds of the contour.
     */
    public final DWFRectangle toMetrics() {
        // Returns null when there are no points, so callers must check before using the rectangle.
        return xs == null ? null : BoundsOpCode.boundsOfCoords( xs.length, xs, ys );
    }

    /**
     * Draws the shape.
     */
    public final void draw( final DrawState aDrawState ) {
        if ( aDrawState.visible ) {
            if ( xs != null ) {
                final int[] px = new int[xs.length];
                final int[] py = new int[xs.length];
                for ( int i = 0; i < px.length; ++i ) {
                    // Y is subtracted because screen rows grow downward. For example, originX 10,
                    // scale 0.5 and x 40 give px 30.
                    px[i] = aDrawState.originX + (int)( aDrawState.scale * xs[i] );
                    py[i] = aDrawState.originY - (int)( aDrawState.scale * ys[i] );
                }
                aDrawState.painter.setColor( aDrawState.color );
                aDrawState.painter.drawPolygon( px, py, px.length );
            }
        }
    }

    public final String toString() {
        final StringBuffer s = new StringBuffer( "DWFContour : [Points = " );
        if ( xs != null ) {
            for ( int i = 0; i < xs.length; i++ ) {
                s.append( "<  X = " );
                s.append( xs[i] );
                s.append( " Y = " );
                s.append( ys[i] );
                s.append( " > " );
            }
            s.append( " ]" );
        } else {
            s.append( "null ]" );
        }
        return s.toString();
    }


}
