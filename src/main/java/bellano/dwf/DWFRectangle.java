/*
 * Holds an axis-aligned box as two corner coordinate pairs kept in public int fields, for drawing
 * bounds and hit tests. The constructors store corners exactly as given, and only of() sorts them
 * so the smaller values come first. The in-place methods (expand, unionWith, translate, moveTo,
 * inflate) change this object, while union and intersection return new rectangles. Every
 * comparison treats the edges as inside the box. Width, height and inflate work in long so that
 * extreme coordinates do not overflow.
 */
package bellano.dwf;

import java.awt.Point;

/**
 * A class similar to <code>java.awt.Rectangle</code> except
 * its members are public integers.
 */
public class DWFRectangle {

	/** First X coordinate of corner */
	public int	x1;
	/** First Y coordinate of corner */
	public int	y1;
	/** Second X coordinate of corner */
	public int	x2;
	/** Second Y coordinate of corner */
	public int	y2;

	/**
	 * Constructs a default <code>DWFRectangle</code>.
	 * The members are all set to zero.
	 */
	public DWFRectangle() {
	}

	/**
	 * Constructs a <code>DWFRectangle</code> with the specified coordinates.
	 * @param	x1		First corner X
	 * @param	y1		First corner Y
	 * @param	x2		Second corner X
	 * @param	y2		Second corner Y
	 */
	public DWFRectangle(int x1, int y1, int x2, int y2) {
		// Corners are stored as passed with no reordering, so x1 may be greater than x2. Callers
		// that need ordered corners use of() instead.
		this.x1	= x1;
		this.y1	= y1;
		this.x2	= x2;
		this.y2	= y2;
	}

	/**
	 * Constructs a <code>DWFRectangle</code> with the specified corners.
	 * @param point1	First corner
	 * @param point2	Second corner
	 */
	public DWFRectangle(Point point1, Point point2) {
		// Reads the point fields directly, so a null point throws NullPointerException.
		x1		= point1.x;
		y1		= point1.y;
		x2		= point2.x;
		y2		= point2.y;
	}

	/**
	 * Constructs a <code>DWFRectangle</code> from another.
	 * @param r	The source rectangle
	 */
	public DWFRectangle(DWFRectangle r) {
		x1		= r.x1;
		y1		= r.y1;
		x2		= r.x2;
		y2		= r.y2;
	}

	/**
	 * Extends this rectangle to enclose the given point if necessary.
	 * @param p The point to expand on
	 */
	public final void expandTo(Point p) {
		expand(p.x, p.y);
	}

	/**
	 * Extends this rectangle to enclose the given coordinates if necessary.
	 */
	public final void expand(int x, int y) {
		// Each bound only moves outward. For example, (0,0,10,10).expand(15,-5) gives
		// (0,-5,15,10). A rectangle built with the nullary constructor starts at (0,0,0,0), so it
		// always ends up enclosing the origin.
		x1	= Math.min(x1, x);
		y1	= Math.min(y1, y);
		x2	= Math.max(x2, x);
		y2	= Math.max(y2, y);
	}

	/**
	 * Extends this rectangle to enclose the given rectangle if necessary.
	 * @param r The rectangle to union with this
	 */
	public final void unionWith(DWFRectangle r) {

		// Works like union but changes this object instead of allocating a new one.
		x1	= Math.min(x1, r.x1);
		y1	= Math.min(y1, r.y1);
		x2	= Math.max(x2, r.x2);
		y2	= Math.max(y2, r.y2);
	}

	/**
	 * Tests if the passed <code>Point</code> lies right or on within
	 * this <code>DWFRectangle</code>'s coordinates.
	 * Returns <code>true</code> if the <code>Point</code> specified by the
	 * passed <code>Point</code> coordinates is contained inside this
	 * <code>DWFRectangle</code>; <code>false</code> otherwise.
	 * @param p		the <code>Point</code> to test.
	 */
	public final boolean containsPoint(Point p) {
		return contains(p.x, p.y);
	}

	/**
	 * Tests if the passed <code>x, y</code> coordinates lies right or on within
	 * this <code>DWFRectangle</code>'s coordinates.
	 * Returns <code>true</code> if the <code>Point</code> specified by the
	 * passed <code>x, y</code> coordinates is contained inside this
	 * <code>DWFRectangle</code>; <code>false</code> otherwise.
	 * @param	x		coordinate
	 * @param	y		coordinate
	 */
	public final boolean contains(int x, int y) {
		// All four comparisons are inclusive, so points on the edge count as inside. If x1 > x2 or
		// y1 > y2, no point can satisfy the test.
		return (x1 <= x && y1 <= y && x <= x2 && y <= y2);
	}

	/**
	 * Sets the coordinates, clamping each value to the <code>int</code> range.
	 */
	protected final void setClamped(long i1, long i2, long i3, long i4) {
		// Each long is pinned to the int range before the narrowing cast, so the cast never wraps.
		// For example, x1 = Integer.MIN_VALUE inflated by 5 gives -2147483653, which is stored as
		// Integer.MIN_VALUE.
		x1	= (int)((i1 < 0) ? Math.max(i1, Integer.MIN_VALUE) : Math.min(i1, Integer.MAX_VALUE));
		y1	= (int)((i2 < 0) ? Math.max(i2, Integer.MIN_VALUE) : Math.min(i2, Integer.MAX_VALUE));
		x2	= (int)((i3 < 0) ? Math.max(i3, Integer.MIN_VALUE) : Math.min(i3, Integer.MAX_VALUE));
		y2	= (int)((i4 < 0) ? Math.max(i4, Integer.MIN_VALUE) : Math.min(i4, Integer.MAX_VALUE));
	}

	/**
	 * @see java.lang.Object#equals
	 */
	public final boolean equals(Object b) {
		if(b instanceof DWFRectangle) {
			return x1 == ((DWFRectangle)b).x1 && y1 == ((DWFRectangle)b).y1 &&
				x2 == ((DWFRectangle)b).x2 && y2 == ((DWFRectangle)b).y2;
		} else {
			return false;
		}
	}

	/**
	 * @see java.awt.Rectangle#getWidth
	 */
	public final long getWidth() {
		// The cast to long happens before the subtraction, so x1 = -2000000000 and x2 = 2000000000
		// give 4000000000 rather than an overflowed int. Inverted corners give 0 instead of a
		// negative width.
		return Math.max((long)x2 - x1, 0);
	}

	/**
	 * @see java.awt.Rectangle#getHeight
	 */
	public final long getHeight() {
		return Math.max((long)y2 - y1, 0);
	}

	/**
	 * Grows this rectangle by w horizontally and h vertically on each side,
	 * clamping the result to the <code>int</code> range.
	 */
	public final void inflate(int w, int h) {
		setClamped((long)x1 - w, (long)y1 - h, (long)x2 + w, (long)y2 + h);
	}

	/**
	 * @see java.awt.Rectangle#intersection
	 */
	public final DWFRectangle intersection(DWFRectangle b) {
		// Disjoint rectangles produce inverted corners, for example (0,0,5,5) with (10,10,20,20)
		// gives (10,10,5,5). isEmpty reports that result as empty.
		return new DWFRectangle(Math.max(x1, b.x1), Math.max(y1, b.y1),
									Math.min(x2, b.x2), Math.min(y2, b.y2));
	}

	/**
	 * The corners belong to the rectangles, so a line on the other's edge intersects it.
	 * @see java.awt.Rectangle#intersects
	 */
	public final boolean intersects(DWFRectangle b) {
		// Inclusive comparisons mean rectangles that only share an edge or a corner count as
		// intersecting.
		return x1 <= b.x2 && y1 <= b.y2 && x2 >= b.x1 && y2 >= b.y1;
	}

	/**
	 * @see java.awt.Rectangle#isEmpty
	 */
	public final boolean isEmpty() {
		// A zero-width or zero-height rectangle counts as empty here, even though contains still
		// accepts points on its edge.
		return (x1 >= x2 || y1 >= y2);
	}

	/**
	 * @see java.awt.Rectangle#translate
	 */
	public final void translate(int x, int y) {
		// Unlike inflate, this uses plain int arithmetic with no clamping.
		x1 += x; y1 += y; x2 += x; y2 += y;
	}

	/**
	 * Moves the drawing by the given x and y. The coordinates can be negative numbers.
	 * @param x		X coordinate to move by
	 * @param y		Y coordinate to move by
	 */
	public final void moveTo(int x, int y) {
		// x2 and y2 are computed first because they need the old x1 and y1. For example,
		// (2,3,7,9).moveTo(10,0) gives x2 = 7 + 8 = 15 and y2 = 9 - 3 = 6, so the result is
		// (10,0,15,6) with its size kept.
		x2		= x2 + (x - x1);
		y2		= y2 + (y - y1);
		x1		= x;
		y1		= y;
	}

	/**
	 * Returns a string describing this rectangle.
	 */
	public final String toString() {
		return "DWFRectangle : [x1 = " + x1 + " y1 = " + y1 + " x2 = " + x2 + " y2 = " + y2 + "]";
	}

	/**
	 * @see java.awt.Rectangle#union
	 */
	public final DWFRectangle union(DWFRectangle b) {
		return new DWFRectangle(Math.min(x1, b.x1), Math.min(y1, b.y1),
									Math.max(x2, b.x2), Math.max(y2, b.y2));
	}

	/**
	 * Creates a new <code>DWFRectangle</code> spanning the two given
	 * <code>Point</code> params, with the smaller coordinates first.
	 *
	 * @param p1	first point
	 * @param p2	second point
	 * @return A <code>DWFRectangle</code> made from two points
	 */
	public static final DWFRectangle of(Point p1, Point p2) {
		// Sorting each axis makes x1 <= x2 and y1 <= y2 whichever point is passed first.
		return new DWFRectangle(
			Math.min(p1.x, p2.x), Math.min(p1.y, p2.y),
			Math.max(p1.x, p2.x), Math.max(p1.y, p2.y));
	}
}
