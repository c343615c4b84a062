/*
 * Reads, writes and draws a set of contours, each a list of points, in the text "(Contour ...)"
 * form or one of two binary forms. readFrom chooses the form from the first byte. In every form
 * all point counts come first, and each contour's points are read after them. attach must run
 * before detach, because attach builds the bounds that detach checks against the sink's metrics
 * before it asks each contour to draw itself.
 */
package bellano.dwf;

//  Text token => "Contour" (0x28)
//  Binary token => 0x6b 0x0b
//  <Contours Count> <Points Count 0> ...
//                      <Points Count N> <Points 0> ... <Points N>
public class ContourSetOpCode extends BoundsOpCode {
	/**
	 * Starts empty so that getContours, writeTo and toString work before any read. setContours
	 * ignores null, so this array is never null.
	 */
	private Contour[] contours = new Contour[0];
	
	public ContourSetOpCode() {
	}
	
	public ContourSetOpCode(Contour[] newContours) {
		setContours(newContours);
	}
	
	public final Contour[] getContours() {
		return contours;
	}
	
	/**
	 * A null argument leaves the current contours in place.
	 */
	public final void setContours(Contour[] c) {
		if (c != null)
			contours = c;
	}

	public final void readFrom(DwfReader in) throws OpCodeException {
		int type = in.readByte();
		if (type == 11) {
			int contourCount = checkCount(in.readVarLength());
			contours = new Contour[contourCount];
			// The stream holds every point count before any point, so the counts are kept here and
			// used by the second loop.
			int[] pointCounts = new int[contours.length];
			for (int i = 0; i < contours.length; i++) {
				contours[i] = new Contour();
				pointCounts[i] = checkCount(in.readVarLength());
			}
			// Byte 11 reads points with mode true and byte 107 with false. writeTo picks 11 only
			// when every contour's matches(out) returns true.
			for (int i = 0; i < contours.length; i++)
				contours[i].readPointsWithMode(in, pointCounts[i], true);
		} else if (type == 107) {
			int contourCount = checkCount(in.readVarLength());
			contours = new Contour[contourCount];
			int[] pointCounts = new int[contours.length];
			for (int i = 0; i < contours.length; i++) {
				contours[i] = new Contour();
				pointCounts[i] = checkCount(in.readVarLength());
			}
			for (int i = 0; i < contours.length; i++)
				contours[i].readPointsWithMode(in, pointCounts[i], false);
		} else if (type == 40) {
			in.expectToken("Contour");
			int contourCount = checkCount(in.readAsciiInt());
			contours = new Contour[contourCount];
			int[] pointCounts = new int[contours.length];
			for (int i = 0; i < contours.length; i++) {
				// Each point count must be preceded by at least one whitespace byte, or parsing
				// fails.
				if (in.skipWhitespace() == 0)
					throw new OpCodeException(
							"DrawContourSetOpCode : "
									+ "expected white space(s)");
				contours[i] = new Contour();
				pointCounts[i] = checkCount(in.readAsciiInt());
			}
			for (int i = 0; i < contours.length; i++)
				contours[i].readPoints(in, pointCounts[i]);
			// The closing parenthesis is checked only after every contour's points have been read.
			in.expectCloseParen();
		} else
			throw new OpCodeException("DrawContourSetOpCode : "
					+ "unexpected token '" + (char) type + "'");
	}

	/**
	 * Rejects negative counts before they are used as array sizes.
	 */
	private static int checkCount(int count) throws OpCodeException {
		if (count < 0)
			throw new OpCodeException("DrawContourSetOpCode : "
					+ "invalid count " + count);
		return count;
	}

	public final void writeTo(TokenWriter out, int mode) throws OpCodeException {
		if (mode == 0) {
			out.writeOpen("Contour");
			out.writeInteger(contours.length);
			for (int i = 0; i < contours.length; i++) {
				out.writeSpace();
				out.writeInteger(contours[i].getPointCount());
			}
			out.writeSpace();
			for (int i = 0; i < contours.length; i++)
				contours[i].writePoints(out, mode);
			out.writeByte(')');
		} else if (mode == 1) {
			boolean canUse16Bit = true;
			for (int i = 0; i < contours.length; i++) {
				if (!contours[i].matches(out)) {
					canUse16Bit = false;
					break;
				}
			}
			// Tells the reader which point mode follows for all contours: 11 if every contour
			// matched the writer, 107 otherwise.
			out.writeByte(canUse16Bit ? 11 : 107);
			// A count above 255 is written as a zero byte followed by the count minus 256 as an
			// unsigned short. For example, 300 contours gives 0 and then 44.
			if (contours.length > 0xff) {
				out.writeByte(0);
				out.writeUnsignedShort(contours.length - 0x100);
			} else {
				out.writeByte(contours.length);
			}
			for (int i = 0; i < contours.length; i++) {
				if (contours[i].getPointCount() > 0xff) {
					out.writeByte(0);
					out.writeUnsignedShort(contours[i].getPointCount() - 0x100);
				} else {
					out.writeByte(contours[i].getPointCount());
				}
			}
			for (int i = 0; i < contours.length; i++) {
				contours[i].writePoints(out, mode);
			}
		}
	}
	
	public final void attach(DrawState sink) {
		if (contours != null) {
			// The extremes start inverted, so the first union takes the first contour's metrics as
			// they are. With no contours the bounds stay inverted.
			bounds = new DWFRectangle(Integer.MAX_VALUE, Integer.MAX_VALUE,
				Integer.MIN_VALUE, Integer.MIN_VALUE);
			for (int i = 0; i < contours.length; i++)
				bounds.unionWith(contours[i].toMetrics());
		}
	}

	public final void detach(DrawState sink) {
		// Drawing is skipped when the sink is invisible, when attach has produced no bounds, or
		// when the bounds miss sink.metrics.
		if (!sink.visible ||
			bounds == null || !sink.metrics.intersects(bounds))
			return;
		for (int i = 0; i < contours.length; i++)
			contours[i].draw(sink);
	}

	public final String toString() {
		String s = getClass().getName() + " : [Contours = ";
		for (int i = 0; i < contours.length; i++)
			s += " { " + contours[i].toString() + " } ";
		return s + " ]";
	}

	public static String[] getTokens() {
		return new String[] { "Contour" };
	}

	// Ordered as above
	public static int[] getOpCodes() {
		// These are the two binary type bytes that readFrom accepts.
		return new int[] { 107, 11 };
	}
}
