/*
 * Sets the active layer from a layer number and an optional name. readFrom parses either the text
 * form "(Layer n [name])" or binary opcode 172 followed by the number. writeTo chooses the binary
 * form only when there is no name, since that form carries just the number. getName turns a
 * missing name into an empty string.
 */
package bellano.dwf;

public class SetLayerOp extends OpCode {
	
	/**
	 * Defaults to 1 until setLayer or readFrom replaces it.
	 */
	private int layer = 1;
	private String name;
	
	public SetLayerOp() {}
	
	public SetLayerOp(int layer, String name) {
		setLayer(layer);
		setName(name);
	}

	public final int getLayer() {
		return layer;
	}
	
	public final void setLayer(int layer) {
		this.layer = layer;
	}    

	public final String getName() {
		return name == null ? "" : name;
	}
	
	public final void setName(String name) {
		this.name = name;
    }  
	
    public final void readFrom(DwfReader reader) throws OpCodeException {
        int b, ch; // temporary inputs
        int token = reader.readByte();

		// Cleared before parsing, so a name from an earlier read does not survive a record that
		// has none.
		name = null;
        switch (token) {
            case '(' :
                reader.expectToken("Layer");
                layer = reader.readAsciiInt();
                b = reader.skipWhitespace();
                ch = reader.readByte();
                // A name is read only if something other than ')' follows the number, and
                // whitespace must separate the two.
                if (!DwfReader.isCloseParen(ch)) {
                    // not yet at a close paren, so we should have some more whitespace
                    if (b == 0)
                        throw new OpCodeException("SetLayerOpCode : expected white space(s)");

                    reader.unreadByte(ch);
                    name = reader.readString();
                    ch = reader.readByte();
                    if (!DwfReader.isCloseParen(ch))
                        throw new OpCodeException("SetLayerOpCode : expected ')'");
                }
                break;

            // The binary form carries only the layer number, so the name stays null after reading
            // it.
            case 172 :
                layer = reader.readVarLength();
                break;

            default:
                throw new OpCodeException("SetLayerOpCode : unexpected token '" + (char) token + "'");
        }
    }

	public final void writeTo(TokenWriter writer, int format) throws OpCodeException {
		// Format values other than 0 and 1 write nothing.
		switch(format) {
			case 0: // text
                writer.writeOpen("Layer");
                writer.writeInteger(layer);
                if (name != null) {
                    writer.writeByte(' ');
                    writer.writeLiteral(name);
                }
                writer.writeByte(')');
				break;
			case 1: // binary
				// A named layer falls back to the text form, because opcode 172 has no room for
				// the name.
				if (name != null) 
					writeTo(writer, 0);
				else {
					writer.writeByte(172);
					// Layer numbers above 255 are written as a zero byte and then a ushort of the
					// layer minus 256; for example, 300 gives 0 and then 44.
					writer.writeExtendedByte(layer);
				}
				break;
		}
	}
	
    public final String toString() {
        return "SetLayerOpCode : [Layer number = " + layer + (name != null && name.length() > 0 ? (" name "+ name) : "" ) + " ]";
    }
 
	public static String[] getTokens() {
		return new String[] { "Layer" };
	}
	
	public static int[] getOpCodes() {
		return new int[] { 172 };
	}
	
}
