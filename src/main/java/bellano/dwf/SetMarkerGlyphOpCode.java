/*
 * Reads and writes a marker glyph index, either as ASCII 'G' followed by whitespace and a decimal
 * integer, or as byte 135 followed by an unsigned short.
 */
package bellano.dwf;

public class SetMarkerGlyphOpCode extends OpCode {
    
    private int markerGlyphIndex;
    
    
    public SetMarkerGlyphOpCode() {
    }
    
    //######################################
    //  O p C o d e   I n t e r f a c e
    //######################################
    
    public final void readFrom(DwfReader reader) throws OpCodeException {
        
        int opCode = reader.readByte();
        switch (opCode) {
            case 'G' :
                reader.skipWhitespace();
                markerGlyphIndex = reader.readAsciiInt();
                break;
            case 135 :
                // The binary form carries an unsigned 16-bit value, from 0 to 65535.
                markerGlyphIndex = reader.readUnsignedShort();
                break;
            default :
                // Any other lead byte is rejected, with the byte shown as a character in the
                // message.
                throw new OpCodeException("SetMarkerGlyphOpCode : unexpected token '" + (char) opCode + "'");
        }
    }
    
    public final void writeTo(TokenWriter writer, int compressionMode) throws OpCodeException {
        
        // Mode 0 writes 'G', a space and the decimal index, mode 1 writes the binary form, and any
        // other mode writes nothing.
        switch (compressionMode) {
            
            case 0 :  // ascii
                writer.writeByte('G');
                writer.writeByte(32);
                writer.writeInteger(markerGlyphIndex);
                break;

            case 1 :  // binary
                writer.writeByte(135);
                writer.writeUnsignedShort(markerGlyphIndex);
                break;
        }
    }
    
    public final String toString() {
        return "SetMarkerGlyphOpCode : "
            + "[Marker glyph index = " + markerGlyphIndex + " ]";
    }
    
    public static int[] getOpCodes() {
        return new int[] { 'G', 135 };
    }
}
