package bellano.dwf;

/**
 * Text-only opcode of the form "(Created <time> <description> [<guid>])".
 */
public class DefineDrawingCreationTimeOpCode extends OpCode {
	private int creationTime;
	private String description;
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

	public final void readFrom(final DwfReader atoir) throws OpCodeException {
		int v;

		if (!DwfReader.isOpenParen(v = atoir.readByte())) {
			throw (new OpCodeException("DefineDrawingCreationTimeOpCode : expected '('"));
		}

		atoir.expectToken("Created");

		creationTime = (int) atoir.readAsciiInt();

		if (atoir.skipWhitespace() == 0) {
			throw (new OpCodeException("DefineDrawingCreationTimeOpCode : expected white space(s)"));
		}

		description = atoir.readString();

		// Whitespace is counted before peeking, so ')' may follow the description directly, while
		// a GUID must be preceded by whitespace.
		final int ws = atoir.skipWhitespace();
		v = atoir.readByte();
		if (DwfReader.isCloseParen(v)) {
			// The GUID is optional
			return;
		}

		if (ws == 0) {
			throw (new OpCodeException("DefineDrawingCreationTimeOpCode : expected white space(s)"));
		}

		atoir.unreadByte(v);
		guid = atoir.readString();
		atoir.expectCloseParen();
	}

	public final void writeTo(final TokenWriter atow, final int type) throws OpCodeException {
		atow.writeOpen("Created");
		atow.writeInteger(creationTime);
		atow.writeByte(' ');
		atow.writeLiteral(description);

		// An empty GUID is left out, so reading the output back into a new instance keeps the
		// default "".
		if (guid.length() > 0) {
			atow.writeByte(' ');
			atow.writeLiteral(guid);
		}

		atow.writeByte(')');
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
