/*
 * Checks DwfDocument reading and writing end to end: ASCII, binary and deflate-compressed DWF
 * bytes are parsed into the opCodes vector, layers, viewport, extent and pick list, then written
 * back through write or save and compared. The helpers read and ascii are the two halves of most
 * round trips. read parses a byte array into a fresh document, and ascii renders a document as
 * mode-0 text. Most assertions compare the ascii output of a document with that of the document
 * reread from it. ASCII is the shared sample that the first and third tests both parse.
 */
package bellano.dwf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DwfDocumentTest
{
    /**
     * Sample drawing with one of each op code the tests look for: a units transform, two layers
     * with layer 1 selected again by number, three text variants, and three URL groups each closed
     * by an empty (URL). It ends with an unknown group whose quoted ')' tests bracket matching
     * inside strings.
     */
    static final String ASCII = "(DWF V06.00)\n"
        + "(Author 'tester')\n"
        + "(Units 'mm' ((2 0 0 0) (0 2 0 0) (0 0 1 0) (10 20 0 1)))\n"
        + "(View 0,0 1000,1000)\n"
        + "(Bounds 0,0 1000,1000)\n"
        + "(Layer 1 'walls')\n"
        + "(Color 255,0,0,255)\n"
        + "L 100,100 900,100\n"
        + "P 4 100,100 900,100 900,900 100,900\n"
        + "(Font (Name 'Dialog') (Height 40))\n"
        + "(Text 300,300 'Hello')\n"
        + "(Text 300,300 'Hello' (Bounds 300,290 400,290 400,340 300,340))\n"
        + "(Text 300,300 'Hello' (Underscore (1 0)))\n"
        + "(Layer 2 'doors')\n"
        + "(Color 0,0,255,255)\n"
        + "(LinePattern Dashed)\n"
        + "R 500,500 100\n"
        + "(URL (1 'http://example.com/a' 'Link A'))\n"
        + "P 5 200,200 400,200 400,400 200,400 200,200\n"
        + "(URL)\n"
        + "(URL (2 'b.html' 'Link B') (3 'c.html' 'Link C'))\n"
        + "P 4 600,600 800,600 800,800 600,800\n"
        + "(URL)\n"
        + "(Layer 1)\n"
        + "L 150,850 850,850\n"
        + "(Unknown (nested ')' x) 1)\n"
        + "(EndOfDWF)\n";

    @TempDir
    File dir;

    /**
     * Parses the bytes into a new document; exceptions from DwfDocument.read pass straight to the
     * caller, which is how the truncated-input cases below see an OpCodeException.
     */
    static DwfDocument read(byte[] data) throws Exception
    {
        DwfDocument doc = new DwfDocument();
        doc.read(new ByteArrayInputStream(data));
        return doc;
    }

    /**
     * Writes in mode 0 without compression, the ASCII form, and decodes as ISO-8859-1 so that each
     * byte maps to exactly one char and getBytes(ISO_8859_1) gives the same bytes back for
     * rereading.
     */
    static String ascii(DwfDocument doc) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.write(out, 0, false);
        return out.toString("ISO-8859-1");
    }

    @Test
    void readsAsciiOpCodesLayersUnitsViewAndLinks() throws Exception
    {
        DwfDocument doc = read(ASCII.getBytes(StandardCharsets.ISO_8859_1));

        String[] classes = { "DefineDrawingAuthorOpCode", "DrawingUnitsOpCode", "DefineInitialViewOpCode",
            "DefineDrawingBoundsOpCode", "SetLayerOp", "SetColorOpCode", "DrawLineOpCode", "PolylineOpCode",
            "SetFontOpCode", "DrawTextOpCode", "DrawTextOpCode", "DrawTextOpCode", "SetLayerOp", "SetColorOpCode",
            "SetLinePatternOpCode", "DrawCircleOpCode", "SetURLLinkOp", "PolylineOpCode", "SetURLLinkOp", "SetURLLinkOp",
            "PolylineOpCode", "SetURLLinkOp", "SetLayerOp", "DrawLineOpCode", "ExtendedASCIIOpCode" };
        // 25 entries from 27 input lines: the version header and (EndOfDWF) add no op code, while
        // the unknown group still becomes one, the trailing ExtendedASCIIOpCode.
        assertEquals(classes.length, doc.opCodes.size());
        for (int i = 0; i < classes.length; i++)
            assertEquals(classes[i], doc.opCodes.elementAt(i).getClass().getSimpleName());

        // layer 1 selected again by number is the same layer
        assertEquals(2, doc.getLayers().size());
        assertEquals("walls", ((Layer) doc.getLayers().elementAt(0)).getName());
        assertEquals("mm", ((DrawingUnitsOpCode) doc.opCodes.elementAt(1)).getUnits());
        // The (View) rectangle becomes the viewport as given.
        assertEquals(new DWFRectangle(0, 0, 1000, 1000), doc.getViewport());
        assertEquals(new DWFRectangle(0, 0, 1000, 1000), ((DefineDrawingBoundsOpCode) doc.opCodes.elementAt(3)).getBounds());
        // The extent is the span of the drawn points, here 100 to 900 from the first line and
        // polygon, with the circle and later shapes inside it; the units scale of 2 and offset
        // 10,20 do not shift it.
        assertEquals(new DWFRectangle(100, 100, 900, 900), doc.getExtent());
        // a named initial view is found among the named views; an unknown name shows the extent
        DwfDocument named = read(("(View 'detail')\n(NamedView 200,200 400,400 'detail')\n"
            + "L 100,100 900,900\n").getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(new DWFRectangle(200, 200, 400, 400), named.getViewport());
        // saved, the name stays quoted, so the drawing reads back at the named view
        assertEquals(new DWFRectangle(200, 200, 400, 400), read(ascii(named).getBytes(StandardCharsets.ISO_8859_1)).getViewport());
        assertEquals(new DWFRectangle(100, 100, 900, 900),
            read("(View 'other')\nL 100,100 900,900\n".getBytes(StandardCharsets.ISO_8859_1)).getViewport());

        // the link covers the polygon drawn under it, nothing else
        assertEquals(3, doc.getPickList().getCount());
        // 300,300 lies inside the first linked polygon, 200,200 to 400,400.
        PickTarget[] hit = doc.getPickList().getElementList().elementsAt(new java.awt.Point(300, 300));
        assertEquals("http://example.com/a", hit[0].getUrl().getAddress());
        assertEquals("Link A", hit[0].getUrl().getName());
        // 500,500 is the circle's centre, drawn before any URL and outside both linked polygons
        // (200 to 400 and 600 to 800), so elementsAt gives null rather than an empty array.
        assertNull(doc.getPickList().getElementList().elementsAt(new java.awt.Point(500, 500)));

        // an unknown group is kept whole and written back as read
        assertTrue(ascii(doc).contains("(Unknown (nested ')' x) 1)"));

        // a text with two options, as it is saved, reads back
        DwfDocument options = read("(Text 300,300 'Hello' (Underscore (1 0)) (Bounds 300,290 400,290 400,340 300,340))\n".getBytes(StandardCharsets.ISO_8859_1));
        // Comparing the first and second written forms checks that both options are written in a
        // form the parser accepts and that rereading changes nothing.
        assertEquals(ascii(options), ascii(read(ascii(options).getBytes(StandardCharsets.ISO_8859_1))));
        // a bold italic font is both, and its pitch and family stay apart from the style
        DwfDocument font = read("(Font (Name 'Dialog') (Pitch fixed) (Family modern) (Style bold italic) (Height 40))\n"
            .getBytes(StandardCharsets.ISO_8859_1));
        // Attaching the font op code to a fresh DrawState exposes the resulting AWT style bits
        // through state.font.
        DrawState state = new DrawState();
        ((SetFontOpCode) font.opCodes.elementAt(0)).attach(state);
        assertEquals(java.awt.Font.BOLD | java.awt.Font.ITALIC, state.font.getStyle());
        assertTrue(ascii(font).contains("(Pitch fixed) (Family modern) (Style bold italic)"));
        // a contour set's extent is its points
        assertEquals(new DWFRectangle(100, 100, 900, 900),
            read("(Contour 1 4 100,100 900,100 900,900 100,900)\n".getBytes(StandardCharsets.ISO_8859_1)).getExtent());
        // a file cut off in a quoted string or a token fails to read instead of hanging
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(10), () -> {
            // Each input stops inside a quoted string or a bracket group, and read must throw
            // OpCodeException; the preemptive timeout turns an endless scan into a failure after
            // 10 seconds.
            assertThrows(OpCodeException.class, () -> read("L 100,100 900,100\n(Author 'tes".getBytes(StandardCharsets.ISO_8859_1)));
            assertThrows(OpCodeException.class, () -> read("L 100,100 900,100\n(EndOfDWF".getBytes(StandardCharsets.ISO_8859_1)));
        });
    }

    @Test
    void readsBinaryAndCompressedOpCodes() throws Exception
    {
        // The op code bytes are built once and wrapped twice: plain after the version header, and
        // deflated inside a {...} block, so both documents must give the same text.
        ByteArrayOutputStream ops = new ByteArrayOutputStream();
        // 0x0C: a line as two 16-bit steps from the current point; 0x03: colour r,g,b,a
        ops.write(new byte[] { 0x0C, 100, 0, 100, 0, 32, 3, 0, 0, 0x03, 0, 0, (byte) 255, (byte) 255 });
        ops.write("(EndOfDWF)".getBytes(StandardCharsets.ISO_8859_1));

        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        plain.write("(DWF V06.00)".getBytes(StandardCharsets.ISO_8859_1));
        plain.write(ops.toByteArray());
        DwfDocument doc = read(plain.toByteArray());
        // Two op codes, the line and the colour; the version header and (EndOfDWF) add none.
        assertEquals(2, doc.opCodes.size());
        DrawLineOpCode line = (DrawLineOpCode) doc.opCodes.elementAt(0);
        assertEquals(new java.awt.Point(100, 100), line.getPoints()[0]);
        assertEquals(new java.awt.Point(900, 100), line.getPoints()[1]);

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
        deflater.write(ops.toByteArray());
        deflater.close();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        compressed.write("(DWF V06.00)".getBytes(StandardCharsets.ISO_8859_1));
        // The cast keeps only the low eight bits of the deflated length plus 3; the '}' written
        // after the data closes the block.
        compressed.write(new byte[] { '{', (byte) (zipped.size() + 3), 0, 0, 0, 17, 0 });
        compressed.write(zipped.toByteArray());
        compressed.write('}');
        DwfDocument unzipped = read(compressed.toByteArray());
        // The compressed document must render to the same text as the plain one, and that text
        // holds the decoded line in ASCII form.
        assertEquals(ascii(doc), ascii(unzipped));
        assertTrue(ascii(doc).contains("L 100,100 900,100"));
    }

    @Test
    void savesAsciiBinaryAndCompressedAndReadsThemBack() throws Exception
    {
        DwfDocument doc = read(ASCII.getBytes(StandardCharsets.ISO_8859_1));
        String expected = ascii(doc);
        // Each pair is {format, compress}: ASCII, binary, and binary with compression; every saved
        // file must reread to the same text, extent and three pick targets.
        int[][] modes = { { 0, 0 }, { 1, 0 }, { 1, 1 } };
        long[] sizes = new long[3];
        for (int i = 0; i < modes.length; i++) {
            File file = new File(dir, "out" + i + ".dwf");
            assertTrue(doc.save(file.getPath(), modes[i][0], modes[i][1] == 1));
            sizes[i] = file.length();
            DwfDocument back = new DwfDocument();
            try (InputStream in = new FileInputStream(file)) {
                back.read(in);
            }
            assertEquals(expected, ascii(back), "format " + i);
            assertEquals(doc.getExtent(), back.getExtent());
            assertEquals(3, back.getPickList().getCount());
        }
        // Compression is measured against the uncompressed binary file, not the ASCII one.
        assertTrue(sizes[2] < sizes[1], "compressed is smaller");
        // save reports a folder that does not exist by returning false rather than throwing.
        assertFalse(doc.save(new File(dir, "missing/x.dwf").getPath(), 0, false));
        // a recalled named viewport keeps its name, and a textured polytriangle reads back
        String clip = ascii(read("(Viewport 'a' 4 0,0 500,0 500,500 0,500)\n(Viewport)\n(Viewport 'a')\n(Texture 3 0,0 10,0 0,10)\n"
            .getBytes(StandardCharsets.ISO_8859_1)));
        // Written text uses CRLF line ends, and the recalled viewport is written with its name a
        // after the empty (Viewport).
        assertTrue(clip.contains("(Viewport)\r\n(Viewport a"), clip);
        // The written form rereads to itself unchanged.
        assertEquals(clip, ascii(read(clip.getBytes(StandardCharsets.ISO_8859_1))));
        // Gouraud strips with opaque colours, in 16 and 32-bit steps, save in binary and read back
        DwfDocument gouraud = read(("(Gouraud 5 10,10 255,0,0,255 100,10 0,255,0,255 10,100 0,0,255,255)\n"
            + "(Gouraud 4 10,10 255,0,0,255 100000,10 0,255,0,255)\n").getBytes(StandardCharsets.ISO_8859_1));
        ByteArrayOutputStream binary = new ByteArrayOutputStream();
        gouraud.write(binary, 1, false);
        // The binary bytes go straight back into read, which must find the format in the data
        // itself and give the same ASCII text as the source.
        assertEquals(ascii(gouraud), ascii(read(binary.toByteArray())));
    }
}
