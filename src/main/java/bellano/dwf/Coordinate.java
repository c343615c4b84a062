/*
 * Pairs an x and a y double in public, mutable fields; the mouse adapter reads them to show the
 * pointer's drawing coordinates.
 */
package bellano.dwf;

/**
 * Utility class for handling coordinates.
 */
class Coordinate
{
    // Public Data

	public double x;
	public double y;

    // Constructors

    /**
     * Constructs a new <tt>Coordinate</tt> object.
     *
     * @param x The x coordinate.
     * @param y The y coordinate.
     */
	public Coordinate(double x, double y)
    {
		this.x = x;
        this.y = y;
	}
}
