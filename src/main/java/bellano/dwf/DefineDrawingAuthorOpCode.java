package bellano.dwf;

/**
 * Text-only opcode "(Author <string>)". writeTo ignores type and writes the same form for every
 * type.
 */
public class DefineDrawingAuthorOpCode extends OpCode {
	private String author;

	public DefineDrawingAuthorOpCode() {
		author = "";
	}

	/////////////////////////////////////////////////////////////////////////

	///// TOKEN + EXTENDED interface

	public final void readFrom(final DwfReader atoir) throws OpCodeException {
		int v;

		if (!DwfReader.isOpenParen(v = atoir.readByte())) {
			throw (new OpCodeException("DefineDrawingAuthorOpCode : expected '('"));
		}

		atoir.expectToken("Author");

		author = atoir.readString();

		atoir.expectCloseParen();
	}

	public final void writeTo(final TokenWriter atow, final int type) throws OpCodeException {
		atow.writeOpen("Author");
		atow.writeString(author);
		atow.writeByte(')');
	}

	public final String toString() {
		return ("DefineDrawingAuthorOpCode : [author = " + author + " ]");
	}

	/////////////////////////////////////////////////////////////////////////
	public final static String[] getTokens() {
		return (new String[] {
			"Author"
		});
	}
}
