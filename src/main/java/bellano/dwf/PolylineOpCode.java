/*
 * Stores a polyline as parallel x and y arrays and reads it from the ASCII 'P' form or from binary
 * forms 112 and 16. When writing, it chooses the small-delta binary form whenever the writer says
 * the points fit. attach computes the bounds from the points. detach uses those bounds to skip
 * lines outside the view, maps the points to device coordinates in shared scratch arrays, and then
 * either fills or strokes them depending on DrawState.filled.
 */
package bellano.dwf;

import java.awt.Point;

//  ASCII opcode 'P' (0x50)
//  <Count> <X 0> <Y 0> ...
//  Binary opcode (0x70)
//  <Variable Count> <X 0> <Y 0> ...
//  Binary opcode with small deltas (0x10)
//  <Variable Count> <X 0> <Y 0> ...
public class PolylineOpCode extends BoundsOpCode {
	// Stores polyline points
	private int[] xs, ys;
	
	public PolylineOpCode() {
	}
	
	public PolylineOpCode(Point[] pts) {
		setPoints(pts);
	}
	
	public final int getPointCount() {
		// Null arrays mean no points were ever set or read, and they count as zero.
		return xs == null ? 0 : xs.length;
	}
	
	/**
	 * Builds new Point objects on each call, and returns null when no points exist.
	 */
	public final Point[] getPoints() {
		if (xs == null)
			return null;
		Point[] pts = new Point[xs.length];
		for (int i = 0; i < pts.length; i++)
			pts[i] = new Point(xs[i], ys[i]);
		return pts;
	}
	
	public final void setPoints(Point[] pts) {
		// A null or empty argument leaves any existing points unchanged.
		if (pts == null || pts.length == 0)
			return;
		xs = new int[pts.length];
		ys = new int[pts.length];
		for (int i = 0; i < pts.length; i++) {
			xs[i] = pts[i].x;
			ys[i] = pts[i].y;
		}
	}

	// We just read in values here
	public final void readFrom(DwfReader in) throws OpCodeException {
		int type = in.readByte();
		// Byte 16 reads points through readPointList16 and byte 112 through readPointList32. Both
		// read a variable-length count first.
		if (type == 16) {
			int pointCount = checkCount(in.readVarLength());
			xs = new int[pointCount];
			ys = new int[pointCount];
			in.readPointList16(pointCount, xs, ys);
		} else if (type == 112) {
			int pointCount = checkCount(in.readVarLength());
			xs = new int[pointCount];
			ys = new int[pointCount];
			in.readPointList32(pointCount, xs, ys);
		} else if (type == 80) {
			// The ASCII form needs whitespace between 'P' and the count.
			if (in.skipWhitespace() == 0)
				throw new OpCodeException(
						"DrawPolylineOpCode : expected white space(s)");
			int pointCount = checkCount(in.readAsciiInt());
			xs = new int[pointCount];
			ys = new int[pointCount];
			in.readAsciiPointList(pointCount, xs, ys);
		} else
			throw new OpCodeException("DrawPolylineOpCode : "
					+ "unexpected token '" + (char) type + "'");
	}

	private static int checkCount(int count) throws OpCodeException {
		if (count < 0)
			throw new OpCodeException("DrawPolylineOpCode : "
					+ "invalid point count " + count);
		return count;
	}

	public final void writeTo(TokenWriter out, int mode) throws OpCodeException {
		// Nothing is written when there are no points.
		if (xs == null)
			return;
		if (mode == 0) {
			out.writeTab();
			out.writeByte('P');
			out.writeByte(' ');
			out.writeInteger(xs.length);
			out.writePointList(xs.length, xs, ys);
		} else if (mode == 1) {
			// The result chooses type byte 16 over 112. The writer's current position is fetched
			// because small deltas are taken from it.
			boolean smallDeltas = out.canEncodeDeltas(null, xs.length, xs, ys);
			Point pos = out.getPosition();
			// Small deltas start from the current point, so move there first
			// when the first point is out of short range from it
			if (smallDeltas && (!TokenWriter.fitsInShort(pos.x - xs[0]) ||
				  !TokenWriter.fitsInShort(pos.y - ys[0])))
				(new SetCurrentPointOpCode(xs[0], ys[0])).writeTo(out, mode);
			out.writeByte(smallDeltas ? 16 : 112);
			// The point count goes out through writeExtendedByte in both binary forms.
			out.writeExtendedByte(xs.length);
			if (smallDeltas)
				out.writeSmallDeltaPoints(xs.length, xs, ys);
			else
				out.writeDeltaPoints(xs.length, xs, ys);
		}
	}

	/**
	 * These arrays are shared by every instance and reused across calls. detach grows them only
	 * when a polyline has more points than they hold, so they can be longer than xs, and the real
	 * count is passed to the painter separately.
	 */
	static int[] scratchX, scratchY;

	// Just compute our bounds
	public final void attach(DrawState destination) {
		if (xs != null)
			// Obtain the bounds for the points
			bounds = boundsOfCoords(xs.length, xs, ys);
	}

	// Actually draw the line
	public final void detach(DrawState destination) {
		// Stop right here if we are not visible
		if (!destination.visible)
			return;
		// If we have bounds but they don't intersect, then quit
		if (bounds != null && !destination.metrics.intersects(bounds))
			return;
		// Nothing to draw without points
		if (xs == null)
			return;
		// Allocate scratch
		if (scratchX == null || scratchX.length < xs.length) {
			scratchX = new int[xs.length];
			scratchY = new int[xs.length];
		}
		// Transform the points to device coordinates
		for (int i = 0; i < xs.length; i++) {
			// The product is truncated to int before the origin is added, and y is flipped. For
			// example, with scale 0.5, originX 10 and originY 600, the point (100, 100) maps to
			// (60, 550).
			scratchX[i] = (int) (destination.scale * xs[i]) + destination.originX;
			scratchY[i] = destination.originY - (int) (destination.scale * ys[i]);
		}
		// Finally, draw the thing
		if (destination.filled)
			destination.painter.fillPolygon(scratchX, scratchY, xs.length);
		else
			destination.painter.drawPolyline(scratchX, scratchY, xs.length);
	}

	public final String toString() {
		StringBuffer s = new StringBuffer("DrawPolylineOpCode : [Points = ");
		if (xs != null) {
			for (int i = 0; i < xs.length; i++) {
				s.append("< X = ");
				s.append(xs[i]);
				s.append(" Y = ");
				s.append(ys[i]);
				s.append(" > ");
			}
			s.append(" ]");
		} else {
			s.append("null ]");
		}
		return s.toString();
	}

	// Ordered as above
	public static int[] getOpCodes() {
		// Same order as readFrom checks: ASCII 80, then 112, then 16.
		return new int[] { 80, 112, 16 };
	}
}
