/*
 * Holds line segments as parallel x and y coordinate arrays, where entries 2i and 2i+1 form
 * segment i. readFrom fills the arrays from one of four encodings chosen by the leading byte.
 * writeTo emits them as ASCII 'L' records or as binary segments. attach computes bounds from the
 * coordinates, and detach paints each segment through the draw state's painter when visibility and
 * bounds allow. append2 merges another instance's segments into this one.
 */
package bellano.dwf;

import java.awt.Point;

public class DrawLineOpCode extends BoundsOpCode {
    
    /**
     * Always replaced together with ys and kept the same length; null means no points, and every
     * method here that reads the coordinates checks for that first.
     */
    private int[] xs;
    private int[] ys;
    
    
    public DrawLineOpCode() {
    }
    
    public DrawLineOpCode(Point[] points) {
        setPoints(points);
    }
    
    public final int getPointCount() {
        if (xs == null) {
            return 0;
        }
        return xs.length;
    }
    
    public final Point[] getPoints() {
        if (xs == null) {
            return null;
        }
        Point[] points = new Point[xs.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(xs[i], ys[i]);
        }
        return points;
    }
    
    /**
     * A null array or one with fewer than two points is ignored and leaves any previous
     * coordinates in place; otherwise the x and y values are copied out of the Point objects.
     */
    public final void setPoints(Point[] points) {
        if ((points == null) || (points.length <= 1)) {
            return;
        }
        xs = new int[points.length];
        ys = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            xs[i] = points[i].x;
            ys[i] = points[i].y;
        }
    }
    
    //######################################
    //  O p C o d e   I n t e r f a c e
    //######################################
    
    public final void readFrom(DwfReader reader) throws OpCodeException {

        int opCode = reader.readByte();
        // The first byte picks the encoding; the three single-segment forms always read exactly
        // two points.
        switch (opCode) {
            case 'L' :
                // draw an ascii line ('L' + whitespace +
                // {[int]','[int]whitespace[int]','[int]}^*)
                xs = new int[2];
                ys = new int[2];
                reader.readAsciiPointList(2, xs, ys);
                break;
            case 'l' :
                // long (i.e. 32-bit integers) form
                xs = new int[2];
                ys = new int[2];
                reader.readPointList32(2, xs, ys);
                break;
            case 12 :
                // short (i.e. 16-bit integers) form
                xs = new int[2];
                ys = new int[2];
                reader.readPointList16(2, xs, ys);
                break;
            case 140 :
                // a segment count followed by that many segments
                int count = reader.readByte();
                if (count > 0) {
                    xs = new int[count * 2];
                    ys = new int[count * 2];
                    reader.readPointList16(count * 2, xs, ys);
                }
                break;
            default :
                throw new OpCodeException("DrawLineOpCode : unexpected token '" + (char) opCode + "'");
        }
    }
    
    public final void writeTo(TokenWriter writer, int compressionMode) throws OpCodeException {
        
        if (xs == null) {
            return;
        }

        switch (compressionMode) {
            
            case 0 :  // ascii

                // Each pair becomes its own tab-indented 'L x,y x,y' record, with every record
                // after the first preceded by a newline; xs.length / 2 drops an unpaired last
                // point.
                for (int i = 0; i < xs.length / 2; i++) {
                    if (i != 0) {
                        writer.writeNewline();
                    }
                    writer.writeTab();
                    writer.writeByte('L');
                        writer.writeByte(32);
                        writer.writeInteger(xs[i * 2]);
                        writer.writeByte(44);
                        writer.writeInteger(ys[i * 2]);
                        writer.writeByte(32);
                        writer.writeInteger(xs[i * 2 + 1]);
                        writer.writeByte(44);
                        writer.writeInteger(ys[i * 2 + 1]);
                    
               }
                break;
                
            case 1 :  // binary
                
                if (xs.length == 2) {
                    writeSegment(writer, 0, xs, ys);
                } else {
                    for (int i = 0; i < xs.length / 2; i++) {
                        writeSegment(writer, 2 * i, xs, ys);
                    }
               }
                break;
                
        }
    }
    
    public final void attach(DrawState drawState) {
        if (xs != null) {
            // drawState is not used here, which is what lets append2 call attach(null) to
            // recompute bounds after merging.
            bounds = boundsOfCoords(xs.length, xs, ys);
        }
    }
    
    public final void detach(DrawState drawState) {
        
        if ((xs != null) && drawState.visible) {
            
            // All segments are skipped together when attach never set bounds or the bounds do not
            // intersect the draw state's metrics.
            if (bounds == null || drawState.metrics.intersects(bounds) == false) {
                return;
            }
            
            // y is subtracted from originY, flipping the y axis; for scale 0.5, origin (100, 200)
            // and point (10, 20), the painted point is (105, 190).
            final int n = (xs.length >> 1);
            for (int i = 0; i < n; i++) {
                drawState.painter.drawLine(
                    drawState.originX + (int) (drawState.scale * xs[i * 2]),
                    drawState.originY - (int) (drawState.scale * ys[i * 2]),
                    drawState.originX + (int) (drawState.scale * xs[i * 2 + 1]),
                    drawState.originY - (int) (drawState.scale * ys[i * 2 + 1])
                    );
            }
        }
    }
    
    /**
     * Concatenates the other opcode's coordinates after this one's; a null argument throws, and an
     * argument without points changes nothing.
     */
    public final void append2(DrawLineOpCode drawLineOpCode) throws IllegalArgumentException {
        
        if (drawLineOpCode == null) {
            throw new IllegalArgumentException("drawLineOpCode == null");
        }
        
        if (drawLineOpCode.xs == null) {
            return;
        }
        
        if (xs == null) {
            // When this opcode is empty it adopts the other's arrays and bounds directly, without
            // copying them.
            xs = drawLineOpCode.xs;
            ys = drawLineOpCode.ys;
            bounds = drawLineOpCode.bounds;
        } else {
            final int[] xs_bigger = new int[xs.length + drawLineOpCode.xs.length];
            final int[] ys_bigger = new int[ys.length + drawLineOpCode.ys.length];
            System.arraycopy(xs, 0, xs_bigger, 0, xs.length);
            System.arraycopy(drawLineOpCode.xs, 0, xs_bigger, xs.length, drawLineOpCode.xs.length);
            System.arraycopy(ys, 0, ys_bigger, 0, ys.length);
            System.arraycopy(drawLineOpCode.ys, 0, ys_bigger, ys.length, drawLineOpCode.ys.length);
            xs = xs_bigger;
            ys = ys_bigger;
            // Bounds are recomputed over the merged coordinates only if either side already had
            // bounds.
            if ((bounds != null) || (drawLineOpCode.bounds != null)) {
                attach(null);
            }
        }
    }
    
    public final String toString() {
        return "";
    }
    
    /**
     * Writes the points at offset and offset + 1 as one binary segment. If the writer says small
     * deltas fit but the first point differs from the writer's position by more than a short in x
     * or y, a SetCurrentPointOpCode is written first. The segment then uses byte 12 with small
     * deltas, or 'l' with full deltas.
     */
    protected final void writeSegment(TokenWriter writer, int offset, int[] a, int[] b) throws OpCodeException {
        
        int[] xpoints = { a[offset], a[offset + 1] };
        int[] ypoints = { b[offset], b[offset + 1] };
        
        boolean smallDeltas = writer.canEncodeDeltas(null, 2, xpoints, ypoints);
        
        Point p = writer.getPosition();
        
        if (smallDeltas && (TokenWriter.fitsInShort(p.x - xpoints[0]) == false || TokenWriter.fitsInShort(p.y - ypoints[0]) == false)) {
            SetCurrentPointOpCode setCurrentPointOpCode = new SetCurrentPointOpCode(xpoints[0], ypoints[0]);
            setCurrentPointOpCode.writeTo(writer, 1);
        }
        writer.writeByte(smallDeltas ? 12 : 'l');
        
        if (smallDeltas) {
            writer.writeSmallDeltaPoints(2, xpoints, ypoints);
        } else {
            writer.writeDeltaPoints(2, xpoints, ypoints);
        }
    }
    
    public static int[] getOpCodes() {
        return new int[] { 'L', 'l', 12, 140 };
    }
}
