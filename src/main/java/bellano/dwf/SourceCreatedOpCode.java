/*
 * Holds a creation time, a description and an optional guid for the text opcode "(SourceCreated
 * time description [guid])". readFrom reads a guid only when the byte after the description is not
 * ')'. writeTo writes the guid only when it is non-empty, so an empty guid round-trips as absent.
 */
package bellano.dwf;

//  Text token = "SourceCreated"
public class SourceCreatedOpCode extends OpCode {
	/**
	 * An empty string means no guid. readFrom leaves it unchanged when the input has none.
	 */
	public String guid = "";

	private int creationTime;
	private String description = "";
	
	public final void readFrom(DwfReader in) throws OpCodeException {
		if (!DwfReader.isOpenParen(in.readByte()))
			throw new OpCodeException(
					"DefineSourceDrawingCreationTimeOpCode : expected '('");
		in.expectToken("SourceCreated");
		creationTime = in.readAsciiInt();
		if (in.skipWhitespace() == 0)
			throw new OpCodeException(
					"DefineSourceDrawingCreationTimeOpCode : "
							+ "expected white space(s)");
		description = in.readString();
		int whitespaces = in.skipWhitespace();
		int b = in.readByte();
		if (!DwfReader.isCloseParen(b)) {
			// A guid must be separated from the description by whitespace.
			if (whitespaces == 0)
				throw new OpCodeException(
						"DefineSourceDrawingCreationTimeOpCode : "
								+ "expected white space(s)");
			// The byte is pushed back so that readString starts at the guid's first character.
			in.unreadByte(b);
			guid = in.readString();
			in.expectCloseParen();
		}
	}

	public final void writeTo(TokenWriter out, int mode) throws OpCodeException {
		out.writeOpen("SourceCreated");
		out.writeInteger(creationTime);
		out.writeByte(' ');
		out.writeLiteral(description);
		// An empty guid is left out, which matches readFrom finding ')' right after the
		// description.
		if (guid.length() > 0) {
			out.writeByte(' ');
			out.writeLiteral(guid);
		}
		out.writeByte(')');
	}

	public final String toString() {
		return "DefineSourceDrawingCreationTimeOpCode : [Created = [Time = "
				+ creationTime + " Desc = " + description + " GUID = " + guid
				+ " ]";
	}

	public static String[] getTokens() {
		return new String[] { "SourceCreated" };
	}
}
