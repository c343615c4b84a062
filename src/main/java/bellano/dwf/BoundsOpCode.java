/*
 * Holds the bounds shared by opcodes with a rectangular operand, and gives static helpers that
 * compute the enclosing rectangle of coordinate arrays or of points. Subclasses fill the protected
 * bounds field while reading, and getBounds only hands it out, so it stays null until a subclass
 * sets it. Both helpers start from the same inverted rectangle and grow it one point at a time.
 */
package bellano.dwf;

import java.awt.Point;

/**
 * This class serves as the abstract base class for those opcodes
 * that have a Bounds operand.
 */
abstract public class BoundsOpCode extends OpCode
{
// ----------------------------------------------------------------------------
//  Protected Data
// ----------------------------------------------------------------------------

    /**
     * The parsed bounds of the opcode.
     */
	protected DWFRectangle bounds;

// ----------------------------------------------------------------------------
//  Public Methods
// ----------------------------------------------------------------------------

	/**
	 * Returns the parsed bounds of the opcode.
     */
	public final DWFRectangle getBounds()
	{
		return bounds;
	}

// ----------------------------------------------------------------------------
//  Static Utility Methods
// ----------------------------------------------------------------------------

    /**
     * Returns the bounds of the specified set of coordinates.
     * @param n Number of coordinates.
     * @param x Array of x coordinates.
     * @param y Array of y coordinates.
     */
    public static final DWFRectangle boundsOfCoords(int n, int[] x, int[] y)
    {
		// The first two constructor arguments start at Integer.MAX_VALUE and the last two at
		// Integer.MIN_VALUE; with n of 0 this rectangle comes back unchanged.
		DWFRectangle	bounds = new DWFRectangle(Integer.MAX_VALUE,
                                                  Integer.MAX_VALUE,
                                                  Integer.MIN_VALUE,
                                                  Integer.MIN_VALUE);

		// Only the first n entries are used, so both arrays must hold at least n values or the
		// loop throws ArrayIndexOutOfBoundsException; entries past n are ignored.
		for (int i = 0; i < n; i++)
        {
			bounds.expand(x[i], y[i]);
		}

        return bounds;
	}

    /**
     * Returns the bounds of the specified set of points.
     * @param p Array of points.
     */
	public static final DWFRectangle boundsOfPoints(Point[] p)
    {
		DWFRectangle	bounds = new DWFRectangle(Integer.MAX_VALUE,
                                                  Integer.MAX_VALUE,
                                                  Integer.MIN_VALUE,
                                                  Integer.MIN_VALUE);

		// Uses the whole array; an empty array returns the inverted starting rectangle.
		for (int i = 0; i < p.length; i++) {
			bounds.expandTo(p[i]);
		}

        return bounds;
	}
}
