package bellano.dwf;

/**
 * Text-only opcode "(Creator <string>)", the twin of DefineDrawingAuthorOpCode.
 */
public class DefineDrawingCreatorOpCode extends OpCode {
	private String creator;

	public DefineDrawingCreatorOpCode() {
		creator = "";
	}

	public final void readFrom(final DwfReader atoir) throws OpCodeException {
		if (!DwfReader.isOpenParen(atoir.readByte())) {
			throw (new OpCodeException("DefineDrawingCreatorOpCode : expected '('"));
		}

		atoir.expectToken("Creator");

		creator = atoir.readString();

		atoir.expectCloseParen();
	}

	public final void writeTo(final TokenWriter atow, final int type) throws OpCodeException {
		atow.writeOpen("Creator");
		atow.writeString(creator);
		atow.writeByte(')');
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
