/*
 * Parses and writes the SourceModified record, which carries an integer modification time, a
 * description string and an optional GUID string. readFrom expects the opening '(' followed by the
 * token, and it treats the GUID as present only when something other than ')' follows the
 * description. writeTo emits the GUID only when it is non-empty, so an absent GUID is written back
 * as absent.
 */
package bellano.dwf;

/**
 * This opcode is used to save the modification time of the source drawing.
 */
public class DefineSourceDrawingModificationTimeOpCode extends OpCode {

	/**
	 * The modification time is kept exactly as parsed from the ASCII integer.
	 */
	private int		modificationTime;
	private String	description	= "";
	public	String	guid	= "";

	/**
	 * See OpCode
	 */
	public final void readFrom(DwfReader reader)
	throws OpCodeException {
		// Expect open paren
		if(!DwfReader.isOpenParen(reader.readByte()))
			throw new OpCodeException("DefineSourceDrawingModificationTimeOpCode : expected '('");

		// Expect token
		reader.expectToken("SourceModified");

		// Read Ascii int
		modificationTime = reader.readAsciiInt();

		// expect white space(s)
		if(reader.skipWhitespace() == 0)
			throw new OpCodeException("DefineSourceDrawingModificationTimeOpCode : expected white space(s)");

		// read the source file description
		description = reader.readString();

		// check if there is a GUID string or not
		// expect white space
		int wsStatus = reader.skipWhitespace();
		// Holds the first byte after the description, which decides whether a GUID follows.
		int wsButtLast;

		// if there is something else not a close paren...
		if(!DwfReader.isCloseParen(wsButtLast = reader.readByte())) {
			// A GUID must be separated from the description by whitespace. The byte is pushed back
			// so that readString starts at the GUID's first character.
			if(wsStatus == 0)
				throw new OpCodeException("DefineSourceDrawingModificationTimeOpCode : expected white space(s)");
			else
				reader.unreadByte(wsButtLast);

			// read GUID if not a paren
			guid = reader.readString();

			// expect final close paren
			if(!DwfReader.isCloseParen(reader.readByte()))
				throw new OpCodeException("DefineSourceDrawingModificationTimeOpCode : expected ')'");
		}
	}

	/**
	 * See OpCode
	 */
	public final void writeTo(TokenWriter writer, int form)
	throws OpCodeException {
		writer.writeOpen("SourceModified");
		writer.writeInteger(modificationTime);
		writer.writeByte(' ');
		writer.writeLiteral(description);

		// only if there is one - the GUID is an optional parameter,
		// can be omitted
		if(guid.length() > 0) {
			writer.writeByte(' ');
			writer.writeLiteral(guid);
		}
		// Closes the group that writeOpen started.
		writer.writeByte(')');
	}

	/**
	 * @see OpCode
	 */
	public final String toString() {
		return "DefineSourceDrawingModificationTimeOpCode : [SourceModified = [Time = " + modificationTime +
			" Desc = " + description + " GUID = " + guid + " ]";
	}

    /**
	 * Returns the tokens recognized by this opcode.
	 */
	public static String[] getTokens() {
		return new String[] {"SourceModified"};
	}

}
