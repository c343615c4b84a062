/*
 * Reads, writes and draws a triangle strip stored as parallel x and y coordinate arrays. readFrom
 * accepts an ASCII form ('T') and two binary forms: 't' with 32-bit points and 0x14 with 16-bit
 * points. writeTo picks the binary form from whether the points can be encoded as small deltas.
 * attach computes the inherited bounds from the points. detach then culls against the visible
 * metrics and paints one triangle per vertex after the first two.
 */
package bellano.dwf;

import java.awt.Point;

/**
 * Implements polytriangle drawing
 */
public class DrawPolytriangleOpCode extends BoundsOpCode {

	/**
	 * Always allocated together with the same length, one entry per vertex.
	 */
	private	int[]		xCoords;
	private	int[]		yCoords;

	/**
	 * See OpCode
	 */
	public final void readFrom(DwfReader reader) throws OpCodeException {
		int extcharValue	= reader.readByte();
		switch(extcharValue) {
			case 0x74:	// 't'
					{
						// The count is checked before allocation, because a negative size would
						// otherwise fail inside the array constructor instead of raising
						// OpCodeException.
						int n	= readCount(reader.readVarLength());
						xCoords	= new int[n];
						yCoords	= new int[n];
						reader.readPointList32(n, xCoords, yCoords);
					}
				break;
			case 0x14:
					{
						int n	= readCount(reader.readVarLength());
						xCoords	= new int[n];
						yCoords	= new int[n];
						reader.readPointList16(n, xCoords, yCoords);
					}
				break;
			case 0x54: // 'T'
					{
						// The ASCII form requires whitespace between the opcode letter and the
						// count.
						if(reader.skipWhitespace() == 0)
							throw new OpCodeException("DrawPolytriangleOpCode : expected white space(s)");

						int n	= readCount(reader.readAsciiInt());
						xCoords	= new int[n];
						yCoords	= new int[n];

						reader.readAsciiPointList(n, xCoords, yCoords);
					}
				break;
			default:
				throw new OpCodeException("DrawPolytriangleOpCode : unexpected token '" + (char)extcharValue + "'");
		}
	}

	/**
	 * See OpCode
	 */
	public final void writeTo(TokenWriter writer, int form)
	throws OpCodeException {
		switch (form) {
			case 0:	// ASCII
					writer.writeByte('T');
					writer.writeByte(' ');

					// Point list with prefixed point count
					writer.writeInteger(xCoords.length);
					writer.writePointList(xCoords.length, xCoords, yCoords);
				break;
			case 1:	// binary
					// Small deltas are chosen when the writer reports that every point can be
					// encoded that way.
					boolean useSmallDeltas	= writer.canEncodeDeltas(null, xCoords.length, xCoords, yCoords);
					Point currentPoint		= writer.getPosition();

					// If the first point's delta from the writer's current position does not fit
					// in a short, a SetCurrentPoint opcode is emitted first so the small-delta
					// stream starts near the first point.
					if(useSmallDeltas && (!TokenWriter.fitsInShort(currentPoint.x - xCoords[0])
							|| !TokenWriter.fitsInShort(currentPoint.y - yCoords[0]))) {
						(new SetCurrentPointOpCode(xCoords[0], yCoords[0])).writeTo(writer, form);
					}

					// Write the opcode byte
					writer.writeByte(useSmallDeltas ? 0x14 : 0x74);

					// Write number of points
					writer.writeExtendedByte(xCoords.length);

					// Delta points
					if(useSmallDeltas) {
						writer.writeSmallDeltaPoints(xCoords.length, xCoords, yCoords);
					} else {
						writer.writeDeltaPoints(xCoords.length, xCoords, yCoords);
					}
				break;
			default:
				break;
		}
	}

	/**
	 * @see OpCode
	 */
	public final void attach(DrawState state) {
		if(xCoords != null) {
			// Bounds stay null when no points were read, and detach then skips the visibility
			// test.
			bounds	= BoundsOpCode.boundsOfCoords(xCoords.length, xCoords, yCoords);
		}
	}

	/**
	 * @see OpCode
	 */
	public final void detach(DrawState state) {
		// Nothing is drawn when the state is hidden or when the strip's bounds miss the visible
		// area.
		if(!state.visible) return;
		if(bounds != null && !state.metrics.intersects(bounds)) return;
		// At least three vertices are needed to form one triangle.
		if(xCoords == null || xCoords.length <= 2) return;

		int[] x = new int[3];
		int[] y = new int[3];

		// Drawing coordinates are scaled and offset. y is subtracted from originY because drawing
		// y grows upward while the painter's y grows downward.
		x[0] = state.originX + (int)(state.scale * xCoords[0]);
		y[0] = state.originY - (int)(state.scale * yCoords[0]);
		x[1] = state.originX + (int)(state.scale * xCoords[1]);
		y[1] = state.originY - (int)(state.scale * yCoords[1]);
		// Each new vertex closes a triangle with the two before it, so 5 vertices give 3
		// triangles: (0,1,2), (1,2,3) and (2,3,4).
		for (int i = 2; i < xCoords.length; i++) {
			x[2] = state.originX + (int)(state.scale * xCoords[i]);
			y[2] = state.originY - (int)(state.scale * yCoords[i]);

			if(state.filled) {
				state.painter.fillPolygon(x, y, 3);
			} else {
				state.painter.drawPolygon(x, y, 3);
			}

			// Slides the three-vertex window forward by one so the next vertex reuses the last
			// two.
			x[0] = x[1];
			y[0] = y[1];
			x[1] = x[2];
			y[1] = y[2];
		}
	}

	/**
	 * @see OpCode
	 */
	public final String toString() {
		StringBuffer result = new StringBuffer("DrawPolytriangleOpCode : [Points = ");

		if(xCoords != null) {
			for(int i=0; i < xCoords.length; i++) {
				result.append("< X = ");
				result.append(xCoords[i]);
				result.append(" Y = ");
				result.append(yCoords[i]);
				result.append(" > ");
			}
			result.append(" ]");
		} else {
			result.append(" null ]");
		}
		return result.toString();
	}

	/**
	 * Rejects negative counts that were read from the stream before any array is sized from them.
	 */
	private static int readCount(int count) throws OpCodeException {
		if(count < 0)
			throw new OpCodeException("DrawPolytriangleOpCode : invalid point count " + count);
		return count;
	}

	/**
	 * Returns the opcode bytes recognized by this opcode.
	 */
	public static int[] getOpCodes()
	{
		return new int[]	{0x54, 0x74, 0x14};
	}
}
