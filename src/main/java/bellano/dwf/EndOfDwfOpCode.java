/*
 * Reads and writes the marker "(EndOfDWF)" that closes a DWF stream. getTokens exposes the token
 * so OpCodeRegistry can map "EndOfDWF" to this class.
 */
package bellano.dwf;

/**
 * <p> EndOfDwfOpCode is the last opcode in the stream. </p>
 */
public class EndOfDwfOpCode extends OpCode {

    /*
     * Constructors
     */

    /**
     * Constructor.
     */
    public EndOfDwfOpCode() {

    }

    /*
     * Public instance methods
     */

    /**
     * Reads "(EndOfDWF)" from the stream.
     */
    public final void readFrom( final DwfReader aReader ) throws OpCodeException {
        if ( !DwfReader.isOpenParen( aReader.readByte() ) ) {
            throw new OpCodeException( "EndOfDWFOpCode : expected '('" );
        }
        // readTextToken stops at ')', leaving it for the final check. No white space is allowed
        // anywhere in the marker.
        if ( !aReader.readTextToken().equals( "EndOfDWF" ) ) {
            throw new OpCodeException( "EndOfDWFOpCode : expected 'EndOfDWF'" );
        }
        if ( !DwfReader.isCloseParen( aReader.readByte() ) ) {
            throw new OpCodeException( "EndOfDWFOpCode : expected ')'" );
        }
    }

    /**
     * Writes "(EndOfDWF)" to the stream.
     */
    public final void writeTo( final TokenWriter aWriter, final int dataMode ) throws OpCodeException {
        // The data mode has no effect; the ASCII form is always written.
        aWriter.writeByte( '(' );
        aWriter.writeToken( "EndOfDWF" );
        aWriter.writeByte( ')' );
    }

    public final String toString() {
        return "EndOfDWFOpCode";
    }

    /*
     * Public static methods
     */

    /**
     * Tokens that map to this opcode class.
     */
    public static String[] getTokens() {
        // OpCodeRegistry calls this reflectively, so it must stay public and static.
        return new String[]{
            "EndOfDWF"
        };
    }

}
