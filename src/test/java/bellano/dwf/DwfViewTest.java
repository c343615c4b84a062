/*
 * Exercises the drawing view end to end, mostly by painting it into an offscreen image and
 * checking pixel colours at places worked out from the test drawing's 0.2 scale, and partly by
 * checking the viewport, scale and point conversions directly. Every test starts from the shared
 * test drawing that DwfDocumentTest reads. Further tests cover three things: the overview panel
 * outlining what the view shows, the redline subclass drawing again after a resize, and picking
 * links through an applet context that a dynamic proxy stands in for. The frame is disposed after
 * each test, so tests that add components to it leave no window behind.
 */
package bellano.dwf;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import bellano.redline.RedLineView;

class DwfViewTest
{
    /**
     * Opaque ARGB values, which is how getRGB reports pixels of a TYPE_INT_RGB image, so
     * comparisons must include the 0xFF alpha byte.
     */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF;

    /**
     * JUnit builds a new test instance per test, so each test gets its own frame; only the tests
     * that need peers or focus add anything to it.
     */
    Frame frame = new Frame();

    @AfterEach
    void close()
    {
        frame.dispose();
    }

    /** The test drawing in a 201x201 view without bars: 0..1000 at scale 0.2 onto pixels 0..200, y up */
    static DwfView view() throws Exception
    {
        DwfView view = new DwfView();
        view.setBounds(0, 0, 201, 201);
        // ISO_8859_1 turns each char into exactly one byte, so the ASCII drawing reaches the
        // reader unchanged.
        view.setDocument(DwfDocumentTest.read(DwfDocumentTest.ASCII.getBytes(StandardCharsets.ISO_8859_1)));
        return view;
    }

    static BufferedImage paint(DwfView view)
    {
        // The image is the size of the view, so image pixels and view coordinates coincide;
        // painting goes through update, the call an AWT repaint makes.
        BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        view.update(image.getGraphics());
        return image;
    }

    /**
     * Scans the inclusive rectangle and stops at the first match, so a pixel or two of slack
     * around an expected point absorbs rounding of the scale.
     */
    static boolean has(BufferedImage image, int x0, int y0, int x1, int y1, int rgb)
    {
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                if (image.getRGB(x, y) == rgb)
                    return true;
        return false;
    }

    @Test
    void drawsWhereTheFilePutsItAndSkipsHiddenLayers() throws Exception
    {
        DwfView view = view();
        BufferedImage image = paint(view);
        // With scale 0.2 and y up, drawing y 100 is row 200 - 20 = 180, and the line's x 100..900
        // covers pixels 20..180, so (100, 180) lies on it.
        assertEquals(RED, image.getRGB(100, 180), "line 100,100 900,100");
        assertEquals(RED, image.getRGB(100, 20), "polyline edge at y 900");
        assertEquals(WHITE, image.getRGB(100, 100));
        assertTrue(has(image, 60, 130, 100, 141, RED), "text at 300,300");
        // The centre 500,500 maps to pixel 100,100 and the radius of 100 to 20 pixels, so the
        // right edge falls at x 120.
        assertTrue(has(image, 119, 98, 121, 102, BLUE), "circle 500,500 r 100 in blue");
        // the dashed edge 200,200 400,200: four pixels on, two off
        int on = 0;
        // Drawing x 200..400 is pixels 40..80 on row 200 - 40 = 160; the 36 pixels sampled would
        // give about 24 lit at four on and two off, and the 18..30 bounds allow for where the
        // pattern starts.
        for (int x = 42; x < 78; x++)
            if (image.getRGB(x, 160) == BLUE)
                on++;
        assertTrue(on > 18 && on < 30, "dashed: " + on);
        // a shorter dashed polyline after it, 600,600 800,600
        on = 0;
        // Drawing x 600..800 is pixels 120..160, and y 600 is row 200 - 120 = 80.
        for (int x = 122; x < 158; x++)
            if (image.getRGB(x, 80) == BLUE)
                on++;
        assertTrue(on > 18 && on < 30, "dashed: " + on);

        ((Layer) view.getDocument().getLayers().elementAt(1)).setVisible(false);
        image = paint(view);
        assertFalse(has(image, 119, 98, 121, 102, BLUE));
        assertFalse(has(image, 42, 158, 78, 162, BLUE));
        assertEquals(RED, image.getRGB(100, 180));
        // the line drawn after layer 1 is selected again hides with its walls
        assertTrue(has(image, 40, 30, 160, 30, BLUE));
        ((Layer) view.getDocument().getLayers().elementAt(0)).setVisible(false);
        // Row 30 is drawing y 850; once layer 0 is hidden as well, nothing blue is left there.
        assertFalse(has(paint(view), 40, 30, 160, 30, BLUE));

        // ellipses at 500,500 and 500,200, radii 100,50: the whole one spans pixel rows 90..110, the
        // arc from 270 to 90 degrees is the right half of the lower one
        view.setDocument(DwfDocumentTest.read(("(View 0,0 1000,1000)\n(Color 255,0,0,255)\nE 500,500 100,50\n"
            + "(Ellipse 500,200 100,50 49152,16384 -1)\n").getBytes(StandardCharsets.ISO_8859_1)));
        // Centre y 500 is row 100 and the y radius of 50 is 10 rows, so the top is row 90; the
        // lower ellipse's centre y 200 is row 160, and its right end x 600 is pixel 120.
        image = paint(view);
        assertTrue(has(image, 98, 89, 102, 91, RED), "the top of the ellipse");
        // Row 130 lies between the two ellipses: below the first one's bottom at row 110 and above
        // the second one's top at row 150.
        assertFalse(has(image, 98, 129, 102, 131, RED));
        assertTrue(has(image, 119, 158, 121, 162, RED), "the arc's right end");
        // Pixel 80 is the lower ellipse's left end (x 400), which lies outside the right half that
        // runs from 270 to 90 degrees.
        assertFalse(has(image, 79, 158, 81, 162, RED));
    }

    @Test
    void zoomsPansAndConvertsCoordinates() throws Exception
    {
        DwfView view = view();
        assertEquals(new DWFRectangle(0, 0, 1000, 1000), view.getViewport());
        // Screen x 60 / 0.2 = 300, and screen y 140 gives (200 - 140) / 0.2 = 300, with y flipped.
        assertEquals(new Point(300, 300), view.toDrawingPoint(new Point(60, 140)));

        view.setViewport(new DWFRectangle(0, 0, 500, 500));
        // 500 drawing units across the view's 200-pixel span (pixels 0..200) gives 0.4.
        assertEquals(0.4, view.getScale(), 1e-9);
        // Screen x 100 / 0.4 = 250, and screen y 100 gives (200 - 100) / 0.4 = 250.
        assertEquals(new Point(250, 250), view.toDrawingPoint(new Point(100, 100)));
        // Drawing x 100 * 0.4 = 40, and drawing y 100 gives row 200 - 40 = 160.
        assertEquals(new Point(40, 160), view.toScreenPoint(new Point(100, 100)));
        assertEquals(RED, paint(view).getRGB(100, 160));
        // the bars step a tenth of the view and page by a whole view
        Scrollbar bar = (Scrollbar) view.getComponent(0);
        // A tenth of the 500-unit view is 50, and the block step is the whole 500.
        assertEquals(50, bar.getUnitIncrement());
        assertEquals(500, bar.getBlockIncrement());

        view.scrollBy(new Point(-100, 0));
        // scrollBy moves the viewport in drawing units, so both x ends shift by -100 while y stays
        // the same.
        assertEquals(new DWFRectangle(-100, 0, 400, 500), view.getViewport());
        assertEquals(RED, paint(view).getRGB(100, 160));
        // Drawing x 100 now maps to (100 - (-100)) * 0.4 = 80, so pixel 70 is left of the line's
        // start.
        assertEquals(WHITE, paint(view).getRGB(70, 160), "the line starts at x 100, now at 80");
    }

    @Test
    void showsTheFarEdgesOfTheViewportAndKeepsAViewSetAgain() throws Exception
    {
        // the walls 100..900 in a view wider than tall, then taller than wide
        DwfView view = view();
        // In a view wider than tall, the 199 rows set the scale for the 800-unit square, so the
        // bottom wall must land on the last row, 198, rather than being cut off.
        view.setBounds(0, 0, 300, 199);
        view.setViewport(new DWFRectangle(100, 100, 900, 900));
        assertTrue(has(paint(view), 60, 198, 240, 198, RED), "the wall at y 100 on the last row");
        view.setBounds(0, 0, 199, 300);
        view.setViewport(new DWFRectangle(100, 100, 900, 900));
        assertTrue(has(paint(view), 198, 60, 198, 240, RED), "the wall at x 900 on the last column");
        // a view kept and set again, as undo and reopening do, comes back the same
        DWFRectangle kept = view.getViewport();
        assertEquals(100, kept.x1);
        assertEquals(900, kept.x2);
        // Setting the viewport back repeatedly must not drift through rounding of the scale.
        for (int i = 0; i < 3; i++)
            view.setViewport(view.getViewport());
        assertEquals(kept, view.getViewport());
        // a single line on the viewport's top edge is drawn; one just above it is outside
        view.setBounds(0, 0, 300, 199);
        // The viewport's top is y 850, which must map to row 0.
        view.setViewport(new DWFRectangle(100, 100, 900, 850));
        assertTrue(has(paint(view), 60, 0, 240, 0, BLUE), "the line at y 850 on the first row");
        // A line at y 851 does not intersect the viewport, so it is culled rather than drawn.
        assertFalse(view.getViewport().intersects(new DWFRectangle(150, 851, 850, 851)));
    }

    @Test
    void theOverviewShowsTheWholeDrawingAndOutlinesWhatTheViewShows() throws Exception
    {
        DwfView view = view();
        // An array, so the anonymous subclass can update a value that the test reads afterwards.
        int[] repaints = { 0 };
        // Counting repaint calls shows that a viewport change reaches the overview without a real
        // window.
        DwfPanel overview = new DwfPanel()
        {
            public void repaint()
            {
                repaints[0]++;
            }
        };
        overview.setBorderStyle(4);
        overview.setBounds(0, 0, 180, 120);
        // The view is set before the viewport changes, so the overview is already listening when
        // the change comes.
        overview.setView(view);
        view.setViewport(new DWFRectangle(250, 250, 550, 550));
        assertTrue(repaints[0] > 1, "the view's change repaints the overview");

        BufferedImage image = new BufferedImage(180, 120, BufferedImage.TYPE_INT_RGB);
        overview.paint(image.getGraphics());
        // the extent 100..900 on the 176x116 pixels inside the border: walls on its first and last rows
        assertTrue(has(image, 40, 2, 140, 2, RED), "the wall at y 900");
        assertTrue(has(image, 40, 117, 140, 117, RED), "the wall at y 100");
        // Expected pixels come from the overview canvas's own mapping; the +2 accounts for the
        // border, which leaves 176 of the 180 pixels inside.
        Point right = overview.canvas.toScreenPoint(new Point(900, 500));
        assertEquals(RED, image.getRGB(right.x + 2, right.y + 2), "the wall at x 900");
        // the outline around 250..550, where the drawing leaves white
        Point left = overview.canvas.toScreenPoint(new Point(250, 450));
        assertEquals(RED, image.getRGB(left.x + 2, left.y + 2));
        // One pixel further left is white, so the red found there is the outline and not a wall.
        assertEquals(WHITE, image.getRGB(left.x + 1, left.y + 2));
    }

    @Test
    void aRedLineViewFitsTheEdgesAndDrawsAgainWhenItShrinks() throws Exception
    {
        RedLineView view = new RedLineView();
        frame.add(view);
        // addNotify makes the frame and its child displayable without showing them on screen.
        frame.addNotify();
        view.setBounds(0, 0, 200, 200);
        view.setDocument(DwfDocumentTest.read(DwfDocumentTest.ASCII.getBytes(StandardCharsets.ISO_8859_1)));
        BufferedImage[] images = new BufferedImage[2];
        Point[] at = new Point[3];
        // on the event thread, so no repaint of the frame uses the buffer meanwhile
        EventQueue.invokeAndWait(() -> {
            view.fitToDocument();
            view.redrawBuffer();
            images[0] = paint(view);
            // Drawing (900, 100) is the far corner of the extent, so after fitting it must map to
            // the last pixel, 199,199.
            at[0] = view.toScreenPoint(new Point(900, 100));
            at[1] = view.toScreenPoint(new Point(400, 500));
            // narrower about the same centre
            view.setBounds(0, 0, 120, 200);
            images[1] = paint(view);
            at[2] = view.toScreenPoint(new Point(400, 500));
        });
        // the far edges of the extent 100..900: the wall at x 900 and the line at y 100
        assertEquals(new Point(199, 199), at[0]);
        assertEquals(RED, images[0].getRGB(at[0].x, 100));
        assertEquals(RED, images[0].getRGB(100, at[0].y));
        // the circle 500,500 r 100, drawn again from its new left edge
        assertTrue(has(images[1], at[2].x - 1, at[2].y - 2, at[2].x + 1, at[2].y + 2, BLUE));
        // at[1] is the circle's point before the resize and at[2] after it; blue at the new spot
        // and none at the old one shows the buffer was drawn again instead of reused.
        assertFalse(has(images[1], at[1].x - 1, at[1].y - 2, at[1].x + 1, at[1].y + 2, BLUE));
    }

    @Test
    void picksLinksThroughTheAppletContext() throws Exception
    {
        // Collects "url target" strings from each showDocument call the proxy receives.
        Vector shown = new Vector();
        // One proxy serves as both stub and context: getAppletContext returns the proxy itself, so
        // showDocument calls land in the same handler, and the document base lets relative links
        // resolve; every other call returns null.
        Object browser = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { AppletStub.class, AppletContext.class }, (proxy, method, args) -> {
                if (method.getName().equals("getAppletContext"))
                    return proxy;
                if (method.getName().equals("getDocumentBase"))
                    return new URL("http://host/dir/page.html");
                if (method.getName().equals("showDocument"))
                    shown.addElement(args[0] + " " + args[1]);
                return null;
            });
        Applet applet = new Applet();
        applet.setStub((AppletStub) browser);
        applet.setLayout(null);
        DwfView view = view();
        view.setScrollMode(0x100);
        applet.add(view);
        frame.add(applet);
        frame.setSize(300, 300);
        // The frame must be visible and focused before the view can take the keyboard focus.
        frame.setVisible(true);
        // a component takes the focus only in a focused window
        for (int i = 0; i < 100 && !frame.isFocused(); i++)
            Thread.sleep(20);

        // hover: hand cursor, tooltip, real coordinates through the Units matrix
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, 60, 140, 0, false));
        assertEquals(Cursor.HAND_CURSOR, view.getHoverCursor().getType());
        assertTrue(view.tooltip.isVisible());
        // The label shows x after the Units conversion, not the drawing's 300.
        assertEquals("X = 145.0", view.xLabel.getText());

        // one link under the mouse is followed at once
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 60, 140, 1, false));
        // With only one link under the mouse, the press shows that link in a _blank target and no
        // menu appears.
        assertEquals("http://example.com/a _blank", shown.lastElement());
        // the press gives the view the keyboard focus, for the keys of the tools
        for (int i = 0; i < 50 && !view.isFocusOwner(); i++)
            Thread.sleep(20);
        assertTrue(view.isFocusOwner());

        // two links: the popup offers both, the chosen one is shown
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 140, 60, 1, false));
        // Still one entry: with two links, nothing is shown until a menu item is chosen.
        assertEquals(1, shown.size());
        assertEquals(2, view.urlMenu.getItemCount());
        assertEquals("Link C", view.urlMenu.getItem(1).getLabel());
        // Firing the action as if from item 1 picks the second link, whose relative address is
        // resolved against the document base's folder.
        view.urlMenu.actionPerformed(new ActionEvent(view.urlMenu.getItem(1), ActionEvent.ACTION_PERFORMED, ""));
        assertEquals("http://host/dir/c.html _blank", shown.lastElement());

        // nothing under the mouse
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, 100, 100, 0, false));
        assertNotEquals(Cursor.HAND_CURSOR, view.getHoverCursor().getType());
        assertFalse(view.tooltip.isVisible());
    }
}
