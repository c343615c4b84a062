/*
 * Reads and writes the point list of a DWF textured polytriangle in the ASCII form: '(' followed
 * by "Texture", a count, the points and ')'. attach turns the points into the bounds of the
 * opcode, and there is no binary output.
 */
package bellano.dwf;

/**
 * This OpCodeEntry is responsible for the reproduction of DWF textured
 * polytriangle objects. Only the point list following the "Texture" token
 * is read and written.
 */
public class TexturedPolytriangleOpCode extends BoundsOpCode {

    /** DWF point points. */
    private int[] xs;
    /**
     * Parallel to xs; readFrom allocates both with the same length.
     */
    private int[] ys;

    /** Creates an empty opcode. */
    public TexturedPolytriangleOpCode() {
        super();
    }

    /** @inheritDoc */
    public final void readFrom(DwfReader reader) throws OpCodeException {
        // Anything other than an opening paren is rejected; after it, the "Texture" token, the
        // count, the points and the closing paren must follow in that order.
        if (DwfReader.isOpenParen(reader.readByte())) {
            reader.expectToken("Texture");

            int numPoints = reader.readAsciiInt();
            // A negative count is rejected before allocation, and zero gives empty arrays.
            if (numPoints < 0) {
                throw new OpCodeException(
                    "DrawTexturedPolytrinagleOpCode : invalid point count "
                        + numPoints
                );
            }
            xs = new int[numPoints];
            ys = new int[numPoints];
            reader.readAsciiPointList(numPoints, xs, ys);

            reader.expectCloseParen();
        } else {
            throw new OpCodeException(
                "DrawTexturedPolytrinagleOpCode : expected '('"
            );
        }
    }

    /** {@inheritDoc} */
    public final void writeTo(TokenWriter writer, int writeSpec) 
                                                throws OpCodeException {
        // Nothing is written before a successful read; binary and unknown specs fall through the
        // default case and also write nothing.
        if (xs != null) {
            switch (writeSpec) {
                case 1: // binary
                default:
                    // no binary form is written
                    break;
                case 0: // ASCII
                    // The trailing ')' closes the group opened here, matching the order readFrom
                    // expects.
                    writer.writeOpen("Texture");
                    writer.writeInteger(xs.length);
                    writer.writePointList(xs.length, xs, ys);
                    writer.writeByte(')');
            }
        }
    }

    /** {@inheritDoc} */
    public final void attach(DrawState state) {
        // Bounds are left unchanged when no points have been read.
        if (xs != null) {
            bounds = BoundsOpCode.boundsOfCoords(xs.length, xs, ys);
        }
    }

    /** {@inheritDoc} */
    public final void detach(DrawState state) {
    }

    /** @inheritDoc */
    public final String toString() {
        StringBuffer str = new StringBuffer(
                "DrawTexturedPolytriangleOpCode : [Points = "
            );
        if (xs != null) {
            for (int i = 0; i < xs.length; i++) {
                str.append(" < X = "); 
                str.append(xs[i]);
                str.append(" Y = ");
                str.append(ys[i]);
                str.append(" > ");
            }
            str.append(" ]");
        } else {
            str.append("null ]"); 
        }
        return str.toString();
    }
    
    /** @return symbols representing the implemented codes. */
    public static String[] getTokens() {
        // Names the one token this class handles, the one readFrom expects after the opening
        // paren.
        String[] codes =
        {
            "Texture"
        };
        return codes;
    }
    
}
