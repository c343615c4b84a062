/*
 * Reads and writes the text-only projection opcode, keeping its value as a string that nothing
 * interprets; it plays no part in the bounds or paint passes.
 */
package bellano.dwf;

/**
 * Text-only opcode "(Projection type)": how the drawing is projected, kept as written.
 */
public class SetProjectionOpCode extends OpCode {
	private String projection = "";

	public final void readFrom(final DwfReader reader) throws OpCodeException {
		if (!DwfReader.isOpenParen(reader.readByte())) {
			throw (new OpCodeException("SetProjectionOpCode : expected '('"));
		}

		reader.expectToken("Projection");

		projection = reader.readString();

		reader.expectCloseParen();
	}

	/**
	 * The type argument is ignored: the opcode has no binary form, so it is always written as
	 * text.
	 */
	public final void writeTo(final TokenWriter writer, final int type) throws OpCodeException {
		writer.writeOpen("Projection");
		writer.writeString(projection);
		writer.writeByte(')');
	}

	public final String toString() {
		return ("SetProjectionOpCode : [projection = " + projection + " ]");
	}

	/**
	 * There is no getOpCodes override, so the inherited null registers no binary opcode.
	 */
	public final static String[] getTokens() {
		return (new String[] {
			"Projection"
		});
	}
}
