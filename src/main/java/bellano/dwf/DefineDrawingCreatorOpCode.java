/*
 * Parses and writes the drawing's creator as a text opcode: readFrom checks the opening
 * parenthesis, the token and the closing parenthesis around one string, and writeTo emits the same
 * shape again.
 */
package bellano.dwf;

/**
 * Text-only opcode "(Creator <string>)", the twin of DefineDrawingAuthorOpCode.
 */
public class DefineDrawingCreatorOpCode extends OpCode {
	private String creator;

	public DefineDrawingCreatorOpCode() {
		// Starts empty, so toString never shows null before a read.
		creator = "";
	}

	public final void readFrom(final DwfReader reader) throws OpCodeException {
		if (!DwfReader.isOpenParen(reader.readByte())) {
			throw (new OpCodeException("DefineDrawingCreatorOpCode : expected '('"));
		}

		reader.expectToken("Creator");

		creator = reader.readString();

		reader.expectCloseParen();
	}

	public final void writeTo(final TokenWriter writer, final int type) throws OpCodeException {
		writer.writeOpen("Creator");
		writer.writeString(creator);
		writer.writeByte(')');
	}

	public final String toString() {
		return ("DefineDrawingCreatorOpCode : [creator = " + creator + " ]");
	}

	public final static String[] getTokens() {
		return (new String[] {
			"Creator"
		});
	}
}
