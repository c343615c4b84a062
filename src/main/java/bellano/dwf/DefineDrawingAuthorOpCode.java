/*
 * Reads and writes the drawing author as the text group "(Author string)". writeTo ignores the
 * type argument and always emits this text form.
 */
package bellano.dwf;

public class DefineDrawingAuthorOpCode extends OpCode {
	private String author;

	public DefineDrawingAuthorOpCode() {
		author = "";
	}

	/////////////////////////////////////////////////////////////////////////

	///// TOKEN + EXTENDED interface

	public final void readFrom(final DwfReader reader) throws OpCodeException {
		int v;

		if (!DwfReader.isOpenParen(v = reader.readByte())) {
			throw (new OpCodeException("DefineDrawingAuthorOpCode : expected '('"));
		}

		reader.expectToken("Author");

		author = reader.readString();

		reader.expectCloseParen();
	}

	public final void writeTo(final TokenWriter writer, final int type) throws OpCodeException {
		writer.writeOpen("Author");
		writer.writeString(author);
		writer.writeByte(')');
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
