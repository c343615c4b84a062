/*
 * Tests reading, hit testing, editing, painting and saving redline markup in DWF drawings. DRAWING
 * is a small ASCII DWF holding one blue wall line. REDLINED appends a layer marked by the
 * RedLineLayer comment, in which every shape sits between START and END comments and begins with a
 * note comment and a colour. RedLineDrawing.read turns that layer into shape objects and leaves
 * only the plain drawing behind. ascii serializes a layer back to text, so two layers can be
 * compared as strings. A Frame gives the RedLineView the native resources it needs for painting
 * and is disposed after each test.
 */
package bellano.redline;

import static org.junit.jupiter.api.Assertions.*;

import bellano.dwf.DWFRectangle;
import bellano.dwf.OpCode;
import bellano.dwf.TokenWriter;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RedLineDrawingTest
{
    /**
     * The only geometry is the line at y 350 from x 0 to 1000, so the plain bounds are
     * (0,350,1000,350).
     */
    static final String DRAWING = "(DWF V06.00)\n"
        + "(View 0,0 1000,1000)\n"
        + "(Layer 1 'walls')\n"
        + "(Color 0,0,255,255)\n"
        + "L 0,350 1000,350\n";

    /**
     * An RLLine block with an empty note and red colour, used both alone and inside the composite
     * shapes.
     */
    static String line(int x1, int y1, int x2, int y2)
    {
        return "(Comment 'bellano.dwf.RLLine_START')\n(Comment '<<Note>> : ')\n(Color 255,0,0,255)\n"
            + "L " + x1 + "," + y1 + " " + x2 + "," + y2 + "\n(Comment 'bellano.dwf.RLLine_END')\n";
    }

    /**
     * The bounds are stored in a comment, and the Text opcode is placed 2 units inside their first
     * corner; the shape read back reports the commented bounds, for example (10,800,200,900) for
     * "Hello".
     */
    static String text(String text, int x1, int y1, int x2, int y2)
    {
        return "(Comment 'bellano.dwf.RLText_START')\n(Comment '<<Note>> : ')\n(Color 255,0,0,255)\n"
            + "(Comment 'Text = " + text + "')\n(Comment 'Bounds = (" + x1 + "," + y1 + "," + x2 + "," + y2 + ")')\n"
            + "(Font (Name 'Dialog') (Height 12))\n(Text " + (x1 + 2) + "," + (y1 + 2) + " '" + text + "')\n"
            + "(Comment 'bellano.dwf.RLText_END')\n";
    }

    /** The drawing with a redline layer holding one shape of each kind */
    static final String REDLINED = DRAWING
        + "(Layer 2 'redline')\n(Comment 'bellano.dwf.RedLineLayer')\nV\nf\n(LinePattern 'Solid')\n"
        + "(Comment 'bellano.dwf.RLLine_START')\n(Comment '<<Note>> : check this')\n(Color 0,128,0,255)\n"
        + "L 10,10 50,60\n(Comment 'bellano.dwf.RLLine_END')\n"
        + "(Comment 'bellano.dwf.RLArrow_START')\n(Comment '<<Note>> : ')\n(Color 255,0,0,255)\n"
        + "(Comment 'ArrowHeadLength = 20')\nL 100,100 200,100\nF\nP 4 100,100 120,95 120,105 100,100\nf\n"
        + "(Comment 'bellano.dwf.RLArrow_END')\n"
        + "(Comment 'bellano.dwf.RLRectangle_START')\n(Comment '<<Note>> : ')\n(Color 255,0,0,255)\n"
        + "P 5 300,300 400,300 400,350 300,350 300,300\n(Comment 'bellano.dwf.RLRectangle_END')\n"
        + "(Comment 'bellano.dwf.RLEllipse_START')\n(Comment '<<Note>> : ')\n(Color 255,0,0,255)\n"
        + "E 500,500 40,20\n(Comment 'bellano.dwf.RLEllipse_END')\n"
        + "(Comment 'bellano.dwf.RLCloud_START')\n(Comment '<<Note>> : ')\n(Color 255,0,0,255)\n"
        + "(Comment 'Center = (600,600) Radius = 50 CurveCount = 12')\n(Comment 'bellano.dwf.RLCloud_END')\n"
        + "(Comment 'bellano.dwf.RLFreehandPolyline_START')\n(Comment '<<Note>> : ')\n(Color 255,0,0,255)\n"
        + "P 3 700,700 720,730 760,710\n(Comment 'bellano.dwf.RLFreehandPolyline_END')\n"
        + text("Hello", 10, 800, 200, 900)
        + "(Comment 'bellano.dwf.RLLabeledArrow_START')\n(Comment '<<Note>> : ')\n(Color 255,0,0,255)\n"
        + "(Comment 'bellano.dwf.RLArrow_START')\n(Comment '<<Note>> : ')\n(Color 255,0,0,255)\n"
        + "(Comment 'ArrowHeadLength = 12')\nL 800,100 850,150\nF\nP 4 800,100 810,105 805,110 800,100\nf\n"
        + "(Comment 'bellano.dwf.RLArrow_END')\n"
        + line(850, 150, 880, 150)
        + "(Comment 'bellano.dwf.RLRectangle_START')\n(Comment '<<Note>> : ')\n(Color 255,0,0,255)\n"
        + "P 5 880,120 990,120 990,180 880,180 880,120\n(Comment 'bellano.dwf.RLRectangle_END')\n"
        + text("Callout", 880, 120, 990, 180)
        + "(Comment 'bellano.dwf.RLLabeledArrow_END')\n"
        + "(Comment 'bellano.dwf.RLGroup_START')\n(Comment '<<Note>> : ')\n(Color 255,0,0,255)\n"
        + line(400, 600, 500, 650) + text("Grouped", 400, 700, 600, 800)
        + "(Comment 'bellano.dwf.RLGroup_END')\n"
        + "(EndOfDWF)\n";

    @TempDir
    File dir;

    /**
     * JUnit makes a new instance per test, so each test gets its own Frame.
     */
    Frame frame = new Frame();

    @AfterEach
    void close()
    {
        frame.dispose();
    }

    RedLineDrawing read(File file) throws Exception
    {
        RedLineDrawing drawing = new RedLineDrawing();
        // The stream is closed after read whether or not read succeeds.
        try (InputStream in = new FileInputStream(file))
        {
            drawing.read(in);
        }
        return drawing;
    }

    File write(String name, String content) throws Exception
    {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // ISO-8859-1 writes each character as one byte, which is how the DWF text is meant to
            // be stored.
            out.write(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }

    /** The layer as the ASCII opcodes it saves */
    static String ascii(ShapeContainer layer) throws Exception
    {
        // Each opcode is written with writeTo and a newline, giving one opcode per line, so layers
        // read from different files can be compared with assertEquals.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TokenWriter writer = new TokenWriter(out);
        Vector ops = layer.serialize();
        for (int i = 0; i < ops.size(); i++)
        {
            ((OpCode) ops.elementAt(i)).writeTo(writer, 0);
            writer.writeNewline();
        }
        writer.flush();
        return out.toString("ISO-8859-1");
    }

    /**
     * addNotify makes the frame displayable without showing it. The view gets 200 by 200 pixels
     * before the document is set, and the test image uses the same size.
     */
    RedLineView show(RedLineDrawing drawing)
    {
        RedLineView view = new RedLineView();
        frame.add(view);
        frame.addNotify();
        view.setBounds(0, 0, 200, 200);
        view.setDocument(drawing);
        return view;
    }

    /**
     * Looks at the 3 by 3 pixels around p to allow for rounding in toScreenPoint; p must be at
     * least one pixel inside the image, or getRGB throws.
     */
    static boolean near(BufferedImage image, Point p, int rgb)
    {
        for (int x = p.x - 1; x <= p.x + 1; x++)
            for (int y = p.y - 1; y <= p.y + 1; y++)
                if (image.getRGB(x, y) == rgb)
                    return true;
        return false;
    }

    @Test
    void loadsTheRedlineLayerAsShapesOfEachKind() throws Exception
    {
        RedLineDrawing drawing = read(write("a.dwf", REDLINED));
        ShapeContainer layer = drawing.getLayer();

        // The order follows the top-level START blocks in REDLINED. Shapes nested inside the
        // labelled arrow and the group are not counted, which leaves nine.
        String[] kinds = { "RedLineLine", "ArrowLine", "RedLineRectangle", "Ellipse", "Cloud", "Polyline",
            "TextShape", "LabeledArrowShape", "GroupShape" };
        assertEquals(kinds.length, layer.getShapeCount());
        for (int i = 0; i < kinds.length; i++)
            assertEquals(kinds[i], layer.getShape(i).getClass().getSimpleName());

        // the redline opcodes and layer leave the drawing
        assertEquals(1, drawing.getLayers().size());
        // The redline shapes do not widen the plain bounds, which cover only the wall line.
        assertEquals(new DWFRectangle(0, 350, 1000, 350), drawing.getPlainBounds());

        RedLineLine line = (RedLineLine) layer.getShape(0);
        assertEquals(new Point(50, 60), line.getEnd());
        assertEquals("check this", line.getNote());
        // Color(0,128,0) is opaque, so it equals the colour read from "Color 0,128,0,255".
        assertEquals(new Color(0, 128, 0), line.getLineColor());
        // The arrow's bounds come from its line from (100,100) to (200,100); the arrowhead
        // polygon, which reaches y 95 to 105, is not included.
        assertEquals(new DWFRectangle(100, 100, 200, 100), layer.getShape(1).getBounds());
        assertEquals(new DWFRectangle(300, 300, 400, 350), layer.getShape(2).getBounds());
        // Centre (500,500) with radii 40 and 20 gives x 460 to 540 and y 480 to 520.
        assertEquals(new DWFRectangle(460, 480, 540, 520), layer.getShape(3).getBounds());
        // Centre (600,600) with radius 50 gives 550 to 650 on both axes.
        assertEquals(new DWFRectangle(550, 550, 650, 650), layer.getShape(4).getBounds());
        // The smallest and largest x and y of the three points: x 700 to 760, y 700 to 730.
        assertEquals(new DWFRectangle(700, 700, 760, 730), layer.getShape(5).getBounds());
        assertEquals("Hello", ((TextShape) layer.getShape(6)).getText());
        assertEquals(new DWFRectangle(10, 800, 200, 900), layer.getShape(6).getBounds());

        LabeledArrowShape callout = (LabeledArrowShape) layer.getShape(7);
        assertEquals(new Point(850, 150), callout.getArrow().getEndPoint());
        assertEquals(new Point(880, 150), callout.getLeader().getEnd());
        assertEquals(new DWFRectangle(880, 120, 990, 180), callout.getLabelBox().getBounds());
        assertEquals("Callout", callout.getTextShape().getText());
        // The union of the arrow from (800,100) to (850,150), the leader and the label box from
        // (880,120) to (990,180).
        assertEquals(new DWFRectangle(800, 100, 990, 180), callout.getBounds());

        GroupShape group = (GroupShape) layer.getShape(8);
        assertEquals(2, group.getCount());
        assertEquals("Grouped", ((TextShape) group.getShape(1)).getText());
        // The union of the line from (400,600) to (500,650) and the text box from (400,700) to
        // (600,800).
        assertEquals(new DWFRectangle(400, 600, 600, 800), group.getBounds());
    }

    @Test
    void drawsHitsSelectsMovesResizesAndSavesShapes() throws Exception
    {
        RedLineDrawing drawing = read(write("a.dwf", REDLINED));
        RedLineView view = show(drawing);
        // The viewport shows the whole 1000 by 1000 drawing in the 200 by 200 view.
        view.setViewport(new DWFRectangle(0, 0, 1000, 1000));
        ShapeContainer layer = view.getLayer();
        // The view works on the drawing's own layer, so shapes added through it belong to the
        // drawing.
        assertSame(drawing.getLayer(), layer);

        RedLineRectangle rect = new RedLineRectangle(layer);
        rect.setBounds(new DWFRectangle(200, 200, 600, 500));
        layer.addShape(rect);

        // drawn over the drawing: where its left edge crosses the blue wall, the pixel is red
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // as the tools do after a change: the buffer is redrawn, then paint copies it (on the
        // event thread, so no repaint of the frame uses the buffer meanwhile)
        EventQueue.invokeAndWait(() -> {
            view.redrawBuffer();
            view.paint(image.getGraphics());
        });
        // (200,350) is where the rectangle's left edge crosses the wall, so red there means the
        // redline is drawn over the drawing. At (800,350), outside the rectangle, the wall stays
        // blue.
        assertTrue(near(image, view.toScreenPoint(new Point(200, 350)), 0xFFFF0000));
        assertTrue(near(image, view.toScreenPoint(new Point(800, 350)), 0xFF0000FF));

        // the border is hit at the screen point of (200,400), the inside is not
        HitResult[] hits = layer.hitTest(view.toDrawingPoint(view.toScreenPoint(new Point(200, 400))));
        assertEquals(1, hits.length);
        assertSame(rect, hits[0].shape);
        // Kind 1 is a hit on the border.
        assertEquals(1, hits[0].kind);
        // A miss gives null, not an empty array.
        assertNull(layer.hitTest(new Point(400, 400)));

        // a line or arrow of one point, as a click without drag makes, is hit only near that point
        RedLineLine dot = new RedLineLine(layer);
        dot.setStart(new Point(900, 900));
        dot.setEnd(new Point(900, 900));
        assertFalse(dot.containsPoint(new Point(400, 400)));
        assertTrue(dot.containsPoint(new Point(900, 900)));
        ArrowLine tip = new ArrowLine(layer);
        tip.setStartPoint(new Point(900, 900));
        tip.setEndPoint(new Point(900, 900));
        assertFalse(tip.containsPoint(new Point(400, 400)));

        // selected, the whole box is hit; active, its corner handle is
        rect.setSelected(true);
        assertSame(rect, layer.hitTest(new Point(400, 400))[0].shape);
        rect.setSelected(false);
        rect.setActive(true);
        hits = layer.hitTest(new Point(600, 500));
        // Kind 3 is a handle hit, and index 2 is the corner at (600,500), the larger x and y.
        // Dragging it to (700,650) gives (200,200,700,650), and moving by (10,-20) gives
        // (210,180,710,630).
        assertEquals(3, hits[0].kind);
        assertEquals(2, hits[0].index);
        rect.dragHandle(hits[0].index, new Point(700, 650));
        rect.moveBy(new Point(10, -20));
        assertEquals(new DWFRectangle(210, 180, 710, 630), rect.getBounds());

        layer.getShape(6).moveBy(new Point(5, 5));
        // The text box at (10,800,200,900) moved by (5,5).
        assertEquals(new DWFRectangle(15, 805, 205, 905), layer.getShape(6).getBounds());

        // binary and compressed, the shapes come back the same
        String before = ascii(layer);
        File saved = new File(dir, "saved.dwf");
        // save returns true when writing succeeds.
        assertTrue(view.save(saved.getPath(), 1, true));
        RedLineDrawing again = read(saved);
        // The nine shapes that were read, plus the added rectangle.
        assertEquals(10, again.getLayer().getShapeCount());
        assertEquals(before, ascii(again.getLayer()));
        // The saved redline shapes must not leak into the plain drawing, so its bounds stay the
        // same.
        assertEquals(drawing.getPlainBounds(), again.getPlainBounds());
        assertEquals(1, again.getLayers().size());

        // without shapes no redline layer is written, so none turns up in the drawing
        while (layer.getShapeCount() > 0)
            layer.removeShapeAt(0);
        assertTrue(view.save(saved.getPath(), 0, false));
        assertEquals(1, read(saved).getLayers().size());
    }

    @Test
    void aGroupResizesAndRecoloursItsShapes() throws Exception
    {
        RedLineDrawing drawing = read(write("a.dwf", REDLINED));
        ShapeContainer layer = drawing.getLayer();
        RedLineShape line = layer.getShape(0);
        RedLineShape text = layer.getShape(6);

        // group the line (10,10)-(50,60) and the text box (10,800)-(200,900)
        GroupShape group = new GroupShape(layer);
        group.addShape(line);
        group.addShape(text);
        // The union of the line from (10,10) to (50,60) and the text box from (10,800) to
        // (200,900).
        assertEquals(new DWFRectangle(10, 10, 200, 900), group.getBounds());
        // (30,35) lies on the line: from (10,10) the slope is 50/40, so at x 30 y is 10 + 20 *
        // 1.25 = 35.
        assertTrue(group.containsPoint(new Point(30, 35)));

        // twice as wide, from x 400: the line keeps its direction
        group.applyBounds(new DWFRectangle(400, 10, 780, 900));
        assertEquals(new Point(400, 10), ((RedLineLine) line).getStart());
        assertEquals(new Point(480, 60), ((RedLineLine) line).getEnd());
        // Setting a colour on the group passes it on to every member.
        group.setLineColor(Color.blue);
        assertEquals(Color.blue, text.getLineColor());
    }
}
