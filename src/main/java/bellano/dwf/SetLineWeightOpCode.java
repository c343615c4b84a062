/*
 * Holds a line weight read from either the text or the binary form of the opcode and, in the paint
 * pass, sets the painter's pen width from it, scaled to the view.
 */
package bellano.dwf;

/**
 * Line weight opcode: "(LineWeight n)" as text, byte 0x17 and a 32-bit weight as binary. The
 * weight is in drawing units; the pen is at least one pixel wide.
 */
public class SetLineWeightOpCode extends OpCode {
	private int weight;

	public final void readFrom(final DwfReader reader) throws OpCodeException {
		// The first byte picks the form: '(' means the text form follows, 0x17 the binary one, and
		// anything else is rejected.
		int token = reader.readByte();
		switch (token) {
			case '(':
				reader.expectToken("LineWeight");
				weight = reader.readAsciiInt();
				reader.expectCloseParen();
				break;
			case 0x17:
				weight = (int) reader.readInt();
				break;
			default:
				throw new OpCodeException("SetLineWeightOpCode : unexpected token '" + (char) token + "'");
		}
	}

	public final void writeTo(final TokenWriter writer, final int format) throws OpCodeException {
		// Only format 1 gives the binary form; any other value writes text.
		if (format == 1) {
			writer.writeByte(0x17);
			writer.writeInt(weight);
		} else {
			writer.writeOpen("LineWeight");
			writer.writeInteger(weight);
			writer.writeByte(')');
		}
	}

	public final void detach(final DrawState state) {
		// Scales the weight and rounds: a weight of 5 at scale 0.5 gives 2.5, rounded to a pen
		// width of 3.
		state.painter.setPenWidth((int) Math.round(state.scale * weight));
	}

	public final String toString() {
		return "SetLineWeightOpCode : [weight = " + weight + " ]";
	}

	public static String[] getTokens() {
		return new String[] { "LineWeight" };
	}

	public static int[] getOpCodes() {
		return new int[] { 0x17 };
	}
}
