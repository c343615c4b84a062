/*
 * Sets the current drawing point from a binary record: byte 79 followed by two integers. Reading
 * and writing also record the same point on the reader or writer through setPosition.
 */
package bellano.dwf;

import java.awt.Point;

public class SetCurrentPointOpCode extends OpCode {
	private int x, y;

	public SetCurrentPointOpCode() {}

	public SetCurrentPointOpCode(Point pt) {
		setPoint(pt);
	}

	public SetCurrentPointOpCode(int _x, int _y) {
		setXY(_x, _y);
	}	/////////////////////////////////////////////////////////////////////////

	/**
	 * A null point throws IllegalArgumentException and leaves x and y unchanged.
	 */
	public final void setPoint(Point _p) {
		if (_p == null) {
			throw (new IllegalArgumentException("p == null"));
		}

		x = _p.x;
		y = _p.y;
	}

	public final void setXY(int _x, int _y) {
		x = _x;
		y = _y;
	}

	public final void readFrom(final DwfReader reader) throws OpCodeException {
		int v;

		v = reader.readByte();

		switch (v) {
		case 79: // ATOM_SET_CURRENTPOINT
			x = (int) reader.readInt();
			y = (int) reader.readInt();

			// The point is stored on the reader as well as in this opcode.
			reader.setPosition(x, y);

			return;

		default:
			throw (new OpCodeException("SetCurrentPointOpCode : unexpected token '" + (char) v + "'"));
		}
	}

	public final void writeTo(final TokenWriter writer, final int type) throws OpCodeException {
		// Only type 1 writes anything. For type 0 nothing is written and the writer position is
		// not updated.
		switch (type) {
		case 1:
			writer.writeByte(79); // ATOM_SET_CURRENTPOINT
			writer.writeInt(x);
			writer.writeInt(y);
			writer.setPosition(x, y);

			break;

		default:
			break;
		}
	}

	public final String toString() {
		return ("SetCurrentPointOpCode : [x = " + x + " y = " + y + " ]");
	}

	/////////////////////////////////////////////////////////////////////////
	public final static int[] getOpCodes() {
		return (new int[] {
			79
		});
	}
}
