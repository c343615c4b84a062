/*
 * Turns filling on or off: byte 70 is read and written as on, byte 102 as off. detach copies the
 * flag into the draw state's filled field.
 */
package bellano.dwf;

public class SetFillModeOpCode extends OpCode {
	private boolean fillOn;

	public SetFillModeOpCode() {
		fillOn = false;
	}

	public SetFillModeOpCode(boolean _fillOn) {
		this();
		setFillOn(_fillOn);
	}

	/////////////////////////////////////////////////////////////////////////

	public final void setFillOn(boolean _fillOn) {
		fillOn = _fillOn;
	}

	public final void readFrom(final DwfReader reader) throws OpCodeException {
		int v;

		// Any byte other than 70 or 102 throws and leaves fillOn unchanged.
		v = reader.readByte();

		switch (v) {
		case 102: // ATOM_FILL_OFF
			fillOn = false;

			return;

		case 70: // ATOM_FILL_ON
			fillOn = true;

			return;

		default:
			throw (new OpCodeException("SetFillModeOpCode : unexpected token '" + (char) v + "'"));
		}
	}

	public final void writeTo(final TokenWriter writer, final int type) throws OpCodeException {
		// The tab and the same single byte are written for every type value.
		writer.writeTab();

		if (fillOn) {
			writer.writeByte(70); // ATOM_FILL_ON
		} else {
			writer.writeByte(102); // ATOM_FILL_OFF
		}
	}

	public final void detach(final DrawState ds) {
		ds.filled = fillOn;
	}

	public final String toString() {
		return ("SetFillModeOpCode : [ " + (fillOn ? "ON" : "OFF") + " ]");
	}

	public final static int[] getOpCodes() {
		return (new int[] {
			70, 102
		});
	}
}
