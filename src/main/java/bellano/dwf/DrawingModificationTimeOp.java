/*
 * Reads and writes the text-only "(Modified time description [guid])" record, holding the time, a
 * description and an optional guid. readFrom consumes the opening parenthesis itself, and throws
 * OpCodeException when the keyword, a separating whitespace run or the closing parenthesis is
 * missing. writeTo writes the same shape back and leaves out the guid while it is empty.
 */
package bellano.dwf;

/*
 *  DrawModificationTimeOp
 *
 *      (Modified <time> <description> [<guid>])
 *
 */

public class DrawingModificationTimeOp extends OpCode {
	
	private int time;
    private String description = "";
    /**
     * Empty means no guid: writeTo then skips it, and readFrom leaves it unchanged when the record
     * ends straight after the description.
     */
    public String guid = "";

    public DrawingModificationTimeOp() {}

    public DrawingModificationTimeOp(int time, String description, String guid) {
        setTime(time);
        setDescription(description);
        setGuid(guid);
    }

    public final void setTime(int time) {
        this.time = time;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setGuid(String guid) {
        this.guid = guid;
    }
    
	public final void readFrom(DwfReader reader) throws OpCodeException {

        // The record must begin with '(' here, because there is no binary opcode case.
        boolean isOpenParen = DwfReader.isOpenParen(reader.readByte());
        if (!isOpenParen)
            throw new OpCodeException("DefineDrawingModificationTimeOpCode : expected '('");

        String token = reader.readTextToken();
        if (!token.equals("Modified"))
            throw new OpCodeException("DefineDrawingModificationTimeOpCode : expected 'Modified'");

        // A zero return is treated as "no whitespace skipped", so a time joined directly to the
        // keyword is rejected.
        int b = reader.skipWhitespace();
        if (b == 0)
            throw new OpCodeException("DefineDrawingModificationTimeOpCode : expected white space(s)");

        time = reader.readAsciiInt();

        b = reader.skipWhitespace();
        if (b == 0)
            throw new OpCodeException("DefineDrawingModificationTimeOpCode : expected white space(s)");

        description = reader.readString();

        // Whitespace is optional only when ')' comes next; a guid must be separated from the
        // description, otherwise the byte is pushed back and read as the start of the guid.
        b = reader.skipWhitespace();
        int ch = reader.readByte();
        if (!DwfReader.isCloseParen(ch)) {
            // not yet at a close paren, so we should have some more whitespace
            if (b == 0) {
                throw new OpCodeException("DefineDrawingModificationTimeOpCode : expected white space(s)");
            }
            reader.unreadByte(ch);
            guid = reader.readString();
            reader.expectCloseParen();
        }
    }
	
	/**
	 * The same text form is written for every format value.
	 */
	public final void writeTo(TokenWriter writer, int format) throws OpCodeException {

        // Output such as "(Modified 12345 'note' 'id')": writeLiteral puts plain-ASCII text in
        // single quotes and other text in double-quoted hex.
        writer.writeOpen("Modified");
        writer.writeInteger(time);
        writer.writeByte(' ');
        writer.writeLiteral(description);
        if (guid.length() > 0) {
            writer.writeByte(' ');
            writer.writeLiteral(guid);
        }
        writer.writeByte(')');

    }
    
	public final String toString() {
        return "DefineDrawingModificationTimeOpCode : [Modified = [Time = " + time + " Desc = " + description + " GUID = " + guid + " ]";
    }

    public static String[] getTokens() { return new String[] { "Modified" }; }
	
}
