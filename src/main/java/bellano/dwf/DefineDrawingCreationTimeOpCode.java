/*
 * Holds a creation time number, a description and an optional GUID, read from and written to the
 * text group "(Created time description [guid])". The GUID is the only part that may be absent.
 */
package bellano.dwf;

public class DefineDrawingCreationTimeOpCode extends OpCode {
	private int creationTime;
	private String description;
	/**
	 * guid stays "" unless set or read, and that empty value is what makes writeTo leave it out.
	 */
	public String guid;

	public DefineDrawingCreationTimeOpCode() {
		description = "";
		guid = "";
	}

	public DefineDrawingCreationTimeOpCode(int ct, String desc, String guid) {
		this();
		setCreationTime(ct);
		setDescription(desc);
		setGuid(guid);
	}	

	/////////////////////////////////////////////////////////////////////////

	///// TOKEN + EXTENDED interface

	public final void setCreationTime(int ct) {
		creationTime = ct;
	}

	public final void setDescription(String d) {
		description = d;
	}
	
	public final void setGuid(String guid) {
		this.guid = guid;
	}

	public final void readFrom(final DwfReader reader) throws OpCodeException {
		int v;

		if (!DwfReader.isOpenParen(v = reader.readByte())) {
			throw (new OpCodeException("DefineDrawingCreationTimeOpCode : expected '('"));
		}

		reader.expectToken("Created");

		creationTime = reader.readAsciiInt();

		if (reader.skipWhitespace() == 0) {
			throw (new OpCodeException("DefineDrawingCreationTimeOpCode : expected white space(s)"));
		}

		description = reader.readString();

		// Whitespace is counted before peeking at the next byte. A ')' directly after the
		// description is accepted, while a GUID must be separated from it by at least one
		// whitespace byte.
		final int ws = reader.skipWhitespace();
		v = reader.readByte();
		// When the group ends here, guid keeps whatever value it had before this call.
		if (DwfReader.isCloseParen(v)) {
			// The GUID is optional
			return;
		}

		if (ws == 0) {
			throw (new OpCodeException("DefineDrawingCreationTimeOpCode : expected white space(s)"));
		}

		// The peeked byte is the start of the GUID string, so it is pushed back before readString.
		reader.unreadByte(v);
		guid = reader.readString();
		reader.expectCloseParen();
	}

	public final void writeTo(final TokenWriter writer, final int type) throws OpCodeException {
		writer.writeOpen("Created");
		writer.writeInteger(creationTime);
		writer.writeByte(' ');
		writer.writeLiteral(description);

		// Only a non-empty guid is written, so a group read without a GUID is written back in the
		// same shape.
		if (guid.length() > 0) {
			writer.writeByte(' ');
			writer.writeLiteral(guid);
		}

		writer.writeByte(')');
	}

	public final String toString() {
		return ("DefineDrawingCreationTimeOpCode : [Created = [ Time = " + creationTime + " Desc = " + description + " GUID = " + guid + " ]]");
	}

	/////////////////////////////////////////////////////////////////////////
	public final static String[] getTokens() {
		return (new String[] {
			"Created"
		});
	}
}
