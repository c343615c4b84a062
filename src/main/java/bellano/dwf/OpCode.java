/*
 * Defines the contract every drawing opcode follows: parse itself from a DwfReader, write itself
 * to a TokenWriter, and optionally act in the bounds pass (attach) and the paint pass (detach).
 */
package bellano.dwf;

/**
 * <p> The base of all opcodes. An opcode reads itself from a DwfReader and writes itself to a
 * TokenWriter (format 0 ASCII, 1 binary). attach is the bounds pass, detach the paint pass. </p>
 * <p> OpCodeRegistry finds the static getOpCodes, getTokens and getExtendedBinaryOpCodes of each
 * subclass by reflection; null means none. </p>
 */
public abstract class OpCode {

    public abstract void readFrom( DwfReader aReader ) throws OpCodeException;

    public abstract void writeTo( TokenWriter aWriter, int aFormat ) throws OpCodeException;

    /**
     * Both passes do nothing by default, so an opcode that only carries data need not override
     * them.
     */
    public void attach( final DrawState aState ) {
    }

    public void detach( final DrawState aState ) {
    }

    public static int[] getOpCodes() {
        return null;
    }

    public static String[] getTokens() {
        return null;
    }

    public static int[] getExtendedBinaryOpCodes() {
        return null;
    }

}
