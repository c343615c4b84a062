/*
 * Holds a Gouraud-shaded triangle strip as parallel arrays of vertices and per-vertex colours.
 * readFrom accepts one text form and two binary forms, and writeTo chooses between the binary
 * forms by checking whether every vertex step fits in 16 bits. The stored count field is always
 * the vertex count plus two. attach computes the bounds from the vertices, and detach uses those
 * bounds to decide whether to draw the strip's edges as coloured lines through drawState.painter.
 */
package bellano.dwf;

import java.awt.Point;
import java.util.Vector;

/*
     Draws a gouraud shaded triangle strip.

     Data: a vertex count (number of vertices + 2), then each vertex followed by its color.
*/

public class GouraudPolytriangleOp extends BoundsOpCode {

    /**
     * vertices[i] and colors[i] belong together; storeVertices fills both from lists of the same
     * length, so they stay equally long.
     */
    public Point[] vertices = new Point[0];
    public DwfColor[] colors = new DwfColor[0];

    public GouraudPolytriangleOp() {}

    public final void readFrom(DwfReader reader) throws OpCodeException {

        int count;
        Vector pointList;
        Vector colorList;
        // The first byte selects the encoding: '(' for text, 'g' for absolute points, and 0x07 for
        // 16-bit delta points; each binary form is followed by a 32-bit colour per vertex.
        int token = reader.readByte();

        switch (token) {
            case '(' :
                reader.expectToken("Gouraud");
                count = reader.readAsciiInt();
                // A count of 2 or less leaves the arrays as they were. For example, a count of 5
                // reads 3 point/colour pairs.
                if (count > 2) {
                    pointList = new Vector();
                    colorList = new Vector();
                    for (int i = 0; i < count - 2; i++) {
                        pointList.addElement(reader.readAsciiPoint());
                        colorList.addElement(DwfColor.readColor(reader));
                    }
                    storeVertices(pointList, colorList);
                }
                reader.expectCloseParen();
                break;

            // Points come from reader.readPointAbsolute, each followed by an unsigned 32-bit
            // colour.
            case 103 : //g
                count = reader.readVarLength();
                if (count > 2) {
                    pointList = new Vector();
                    colorList = new Vector();
                    for (int i = 0; i < count - 2; i++) {
                        pointList.addElement(reader.readPointAbsolute());
                        colorList.addElement(new DwfColor(reader.readUnsignedInt()));
                    }
                    storeVertices(pointList, colorList);
                }
                break;

            // Same layout as 'g', except that points come from reader.readPointDelta.
            case '\007' :
                count = reader.readVarLength();
                if (count > 2) {
                    pointList = new Vector();
                    colorList = new Vector();
                    for (int i = 0; i < count - 2; i++) {
                        pointList.addElement(reader.readPointDelta());
                        colorList.addElement(new DwfColor(reader.readUnsignedInt()));
                    }
                    storeVertices(pointList, colorList);
                }
                break;

            default:
                throw new OpCodeException("DrawGouraudPolytriangeOpCode : unexpected token '" + (char) token + "'");
        }

    }

    /**
     * Replaces both arrays with new ones sized to the lists, so the previous contents are dropped
     * on every successful read.
     */
    private void storeVertices(Vector pointList, Vector colorList) {
        vertices = new Point[pointList.size()];
        colors = new DwfColor[colorList.size()];
        pointList.copyInto(vertices);
        colorList.copyInto(colors);
    }

    /**
     * format 0 writes the text form and 1 writes the binary form. Any other value writes
     * nothing.
     */
    public final void writeTo(TokenWriter writer, int format) throws OpCodeException {

        switch (format) {
            case 0: // text
                writer.writeOpen("Gouraud");
                writer.writeInteger(vertices.length + 2);
                for (int i = 0; i < vertices.length; i++) {
                    writer.writePoint(vertices[i]);
                    DwfColor.writeColor(writer, colors[i]);
                }
                writer.writeByte(')');
                break;

            case 1: // binary

                // use 16 bit deltas when every step between vertices fits into a short
                boolean delta = true;
                // Starting from vertices[0] makes the first step zero. The writer's current
                // position is checked separately below, because the first delta is written against
                // it.
                Point last = (vertices.length > 0) ? vertices[0] : writer.getPosition();
                for (int i = 0; i < vertices.length; i++) {
                    // For example, the steps from (0,0) to (40000,0) give 40000, which is above
                    // Short.MAX_VALUE, so the 'g' form with 32-bit relative points is chosen.
                    if (!TokenWriter.fitsInShort(vertices[i].x - last.x) ||
                        !TokenWriter.fitsInShort(vertices[i].y - last.y)) {
                        delta = false;
                        break;
                    }
                    else
                        last = vertices[i];
                }

                // Only the delta form needs this check, because writeDeltaPoint encodes the first
                // vertex against the writer's position as a short.
                Point p = writer.getPosition();
                if (delta && vertices.length > 0 &&
                     !(TokenWriter.fitsInShort(p.x - vertices[0].x) && TokenWriter.fitsInShort(p.y - vertices[0].y))) {                    // add SetCurrentPoint
                    SetCurrentPointOpCode setCurrentPoint = new SetCurrentPointOpCode(vertices[0]);
                    setCurrentPoint.writeTo(writer, format);
                }

                // draw it..
                writer.writeByte(delta ? '\007' : 103);
                // Counts up to 255 take a single byte. Larger counts are written as a 0 byte
                // followed by an unsigned short; for example, 300 vertices give a count of 302.
                if (vertices.length + 2 > 255) {
                    // too long - extended format
                    writer.writeByte(0);
                    writer.writeUnsignedShort(vertices.length + 2);
                }
                else
                    writer.writeByte(vertices.length + 2);
                // Both branches move the writer's position to each vertex as they go, so each
                // offset is measured from the vertex before it.
                if (delta) {
                    for (int i = 0; i < vertices.length; i++) {
                        writer.writeDeltaPoint(vertices[i]);
                        writer.writeUnsignedInt(colors[i].toLong());
                    }
                }
                else {
                    for (int i = 0; i < vertices.length; i++) {
                        writer.writeRelativePoint(vertices[i]);
                        writer.writeUnsignedInt(colors[i].toLong());
                    }
                }
                break;
        }

    }

    /**
     * With an empty vertex array the bounds stay at the inverted starting values.
     */
    public final void attach(DrawState drawState) {

        if (vertices != null) {
            bounds = new DWFRectangle(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
            for (int i = 0; i < vertices.length; i++)
                bounds.expandTo(vertices[i]);
        }
    }

    public final void detach(DrawState drawState) {

        // Nothing is drawn unless the state is visible, the bounds meet drawState.metrics, and
        // there are at least three vertices for one triangle.
        if (drawState.visible && bounds != null && drawState.metrics.intersects(bounds) && vertices != null && vertices.length > 2) {
            int x0, y0, x1, y1, x2, y2;

            // Model coordinates are scaled and truncated to int, then placed from originX and
            // mirrored around originY, so a larger y is drawn higher.
            x0 = (int) (drawState.scale * vertices[0].x);
            y0 = (int) (drawState.scale * vertices[0].y);

            x1 = (int) (drawState.scale * vertices[1].x);
            y1 = (int) (drawState.scale * vertices[1].y);
            drawState.painter.setColor(colors[0].toAwtColor());
            drawState.painter.drawLine(drawState.originX + x0, drawState.originY - y0, drawState.originX + x1, drawState.originY - y1);

            x2 = (int) (drawState.scale * vertices[2].x);
            y2 = (int) (drawState.scale * vertices[2].y);
            drawState.painter.setColor(colors[1].toAwtColor());
            drawState.painter.drawLine(drawState.originX + x0, drawState.originY - y0, drawState.originX + x2, drawState.originY - y2);

            // Each later vertex i is joined to vertex i-2 in colours[i-1]. With 5 vertices the
            // lines are 0-1, 0-2, 1-3 and 2-4.
            for (int i = 3; i < vertices.length; i++) {
                x0 = (int) (drawState.scale * vertices[i - 2].x);
                y0 = (int) (drawState.scale * vertices[i - 2].y);
                x1 = (int) (drawState.scale * vertices[i].x);
                y1 = (int) (drawState.scale * vertices[i].y);

                drawState.painter.setColor(colors[i - 1].toAwtColor());
                drawState.painter.drawLine(drawState.originX + x0, drawState.originY - y0, drawState.originX + x1, drawState.originY - y1);
            }
            // Puts the painter back to the state's colour so that later opcodes are not drawn in
            // the last vertex colour.
            drawState.painter.setColor(drawState.color);
        }

    }

    public final String toString() {
        String result = "DrawGouraudPolytriangleOpCode : [vertex count = " + vertices.length + "vertices = ";
        for (int i = 0; i < vertices.length; i++) {
            result += " {coordinates : " + vertices[i] + " color: " + colors[i] + " }";
        }
        return result + " ]";
    }

    public static String[] getTokens() { return new String[] { "Gouraud" }; }

    /**
     * The two binary opcode bytes, 'g' and 0x07, that readFrom accepts.
     */
    public static int[] getOpCodes() {
        return new int[] { 'g', '\007' };
    }

}
