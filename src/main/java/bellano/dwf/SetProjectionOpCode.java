package bellano.dwf;

/**
 * Text-only opcode "(Projection type)": how the drawing is projected, kept as written.
 */
public class SetProjectionOpCode extends OpCode {
	private String projection = "";

	public final void readFrom(final DwfReader atoir) throws OpCodeException {
		if (!DwfReader.isOpenParen(atoir.readByte())) {
			throw (new OpCodeException("SetProjectionOpCode : expected '('"));
		}

		atoir.expectToken("Projection");

		projection = atoir.readString();

		atoir.expectCloseParen();
	}

	public final void writeTo(final TokenWriter atow, final int type) throws OpCodeException {
		atow.writeOpen("Projection");
		atow.writeString(projection);
		atow.writeByte(')');
	}

	public final String toString() {
		return ("SetProjectionOpCode : [projection = " + projection + " ]");
	}

	public final static String[] getTokens() {
		return (new String[] {
			"Projection"
		});
	}
}
