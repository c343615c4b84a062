/*
 * Reads and writes DWF polymarker point lists in three encodings: ASCII 'M', binary 'm' with
 * full-size relative points, and 0x8D with small relative points. readFrom picks the encoding from
 * its first byte and fills two parallel coordinate arrays. writeTo emits ASCII or binary from
 * those same arrays. In binary it first checks whether every point fits the small delta form, and
 * it may emit a SetCurrentPointOpCode before its own token so the first delta stays in range.
 */
package bellano.dwf;

import java.awt.Point;

/** 
 * This OpCodeEntry is responsible for the reproduction 
 * of DWF marker objects.
 * 
 * Syntax:
 * ASCII:
 *          M <num-points> <points>
 * Binary:
 *          'm'  - point list with full-size relative points
 *          0x8D - point list with small relative points
 */
public class PolyMarkerOpCode extends BoundsOpCode {

    /** DWF marker points. */
    private int[] markerXs;
    /**
     * Parallel to markerXs, so index i of both arrays is one marker; readFrom always allocates
     * both with the same length.
     */
    private int[] markerYs;

    /** Opcode constructor. */
    public PolyMarkerOpCode() {
        super();
    }

    /** @inheritDoc */
    public final void readFrom(DwfReader reader) throws OpCodeException {
        // The first byte selects the encoding; every case reads a count, allocates fresh arrays of
        // that size and lets the reader fill them, so earlier points are replaced on each call.
        int token = reader.readByte();
        switch (token) {
            case 'm':   // full-size relative points
                int numPointsM = checkPointCount(reader.readVarLength());
                markerXs = new int[numPointsM];
                markerYs = new int[numPointsM];
                reader.readPointList32(numPointsM, markerXs, markerYs);
                break;
            case 'M': // ASCII point list
                // The ASCII form requires at least one whitespace byte between 'M' and the count.
                if (reader.skipWhitespace() == 0) {
                    throw new OpCodeException(
                        "DrawPolyMarkerOpCode : expected white space(s)"
                    );
                }
                int numPoints = checkPointCount(reader.readAsciiInt());
                markerXs = new int[numPoints];
                markerYs = new int[numPoints];
                reader.readAsciiPointList(numPoints, markerXs, markerYs);
                break;
            case 0x8D: // small relative points
                int numPointsL = checkPointCount(reader.readVarLength());
                markerXs = new int[numPointsL];
                markerYs = new int[numPointsL];
                reader.readPointList16(numPointsL, markerXs, markerYs);
                break;
            default:
                throw new OpCodeException(
                "DrawPolyMarkerOpCode : unexpected token '"
                        + (char) token + "'"
            );
        }
    }

    /**
     * Turns a negative count into an OpCodeException before it can reach an array allocation; zero
     * passes and gives empty arrays, which writeTo then skips.
     */
    private static int checkPointCount(int numPoints) throws OpCodeException {
        if (numPoints < 0) {
            throw new OpCodeException(
                "DrawPolyMarkerOpCode : invalid point count " + numPoints
            );
        }
        return numPoints;
    }

// =====================================================================

    /** @inheritDoc */
    public final void writeTo(TokenWriter writer, int writeSpec) 
                        throws OpCodeException {
        boolean canSendDelta;

        // Null or empty arrays produce no output, and a writeSpec other than 0 or 1 also writes
        // nothing.
        if (markerXs != null && markerXs.length > 0) {
            switch (writeSpec) {
                case 0: // ASCII
                    writer.writeTab();
                    writer.writeByte('M');
                    writer.writeByte(' ');
                    writer.writeInteger(markerXs.length);  // n
                    writer.writePointList(markerXs.length, markerXs, markerYs);
                    break;
                case 1: // binary
                    canSendDelta =
                        writer.canEncodeDeltas(
                            null, markerXs.length, markerXs, markerYs
                        );

                    // get absolute current point position
                    Point currPt = writer.getPosition();

                    // move the current point to the first marker when it
                    // is out of reach of a small delta
                    if (canSendDelta
                        && (!TokenWriter.fitsInShort(
                            currPt.x - markerXs[0]
                        )
                        || !TokenWriter.fitsInShort(
                            currPt.y - markerYs[0]
                        ))) {
                        (new SetCurrentPointOpCode(
                            markerXs[0], markerYs[0])).writeTo(
                            writer, writeSpec
                        );
                    }

                    // write the token
                    writer.writeByte(canSendDelta ? 0x8D : 0x6D); 

                    // The count follows the token byte, which is 0x8D for small deltas or 0x6D,
                    // the same byte as 'm' that readFrom maps to full-size points.
                    writer.writeExtendedByte(markerXs.length);

                    // The point encoding must match the token byte chosen above, or readFrom would
                    // parse the list with the wrong size.
                    if (canSendDelta) {
                        writer.writeSmallDeltaPoints(
                            markerXs.length, markerXs, markerYs
                        );
                    } else {
                        writer.writeDeltaPoints(
                            markerXs.length, markerXs, markerYs
                        );
                    }
                    break;
            }
        }
    }

// =====================================================================

    /** @return the OPCodes definitions. */
    public final String toString() {
        // Prints each marker as an X/Y pair, or "null" before any read.
        StringBuffer str = new StringBuffer(
                "DrawPolyMarkerOpCode : [Marker points = "
            );
        if (markerXs != null) {
            for (int i = 0; i < markerXs.length; i++) {
                str.append(" < X = "); 
                str.append(markerXs[i]);
                str.append(" Y = ");
                str.append(markerYs[i]);
                str.append(" > ");
            }
            str.append(" ]"); 
        } else {
            str.append("null ]");
        }
        return str.toString();
    }

    /** @return symbols representing the implemented codes. */
    public static int[] getOpCodes() {
        // Lists the same three bytes readFrom switches on; any other first byte ends in its
        // default exception.
        return new int[]
        {
            'M',
            'm',
            0x8D
        };
    }

}
