/*
 * Drives the image viewer in a real frame. Each test writes a GIF to a temporary folder, loads it
 * with ImageLoader and sets it as the viewer's model after the frame is shown, then checks the
 * zoom, the visible region in fitted-image coordinates and painted pixels. Painting runs on the
 * event thread, because the viewer's buffer is shared with the frame's own repaints. The overview
 * test reads the screen with Robot, so it needs a real display.
 */
package bellano.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageViewerTest
{
    static final int G = 0xFF00FF00, B = 0xFF0000FF;

    @TempDir
    Path dir;

    Frame frame = new Frame();

    @AfterEach
    void close()
    {
        frame.dispose();
    }

    /** A 200x100 image, green on the left and blue on the right, shown in a 400x300 viewer */
    ImageViewer showImage() throws Exception
    {
        BufferedImage picture = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 200; x++)
                picture.setRGB(x, y, x < 100 ? G : B);
        return show(picture, 400, 300);
    }

    ImageViewer show(BufferedImage picture, int width, int height) throws Exception
    {
        File file = dir.resolve("p.gif").toFile();
        // GIF keeps these flat colours exactly, so pixel checks can use equality.
        ImageIO.write(picture, "gif", file);
        ImageLoader loader = new ImageLoader();
        assertTrue(loader.load(file.toURI().toURL(), "image/gif", new Label()));
        frame.setLayout(null);
        frame.setSize(500, 600);
        ImageViewer viewer = new ImageViewer();
        frame.add(viewer);
        viewer.setBounds(0, 0, width, height);
        frame.setVisible(true);
        viewer.setModel(loader);
        return viewer;
    }

    /** Paints on the event thread, as the frame's own repaints of the viewer share its buffer */
    static void paint(ImageViewer viewer, BufferedImage image) throws Exception
    {
        EventQueue.invokeAndWait(() -> viewer.paint(image.getGraphics()));
    }

    @Test
    void fitsZoomsAndPans() throws Exception
    {
        ImageViewer viewer = showImage();
        // fitted to the view's aspect: 200x150, 2 view pixels a fitted pixel
        assertEquals(2.0, viewer.getZoom());
        assertEquals(new Rectangle(0, 0, 200, 150), viewer.getVisibleRegion());
        BufferedImage shown = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        paint(viewer, shown);
        // The 200x100 image is fitted to 200x150 at zoom 2 with 25 fitted rows above it; view x
        // 100 is fitted x 50 (green), view x 300 is 150 (blue), and view y 20 is fitted row 10,
        // inside the padding.
        assertEquals(G, shown.getRGB(100, 150));
        assertEquals(B, shown.getRGB(300, 150));
        assertNotEquals(G, shown.getRGB(100, 20));  // padding above the image

        viewer.zoomToActual();
        assertEquals(1.0, viewer.getZoom());
        // At zoom 1 the whole fitted area is still reported as visible.
        assertEquals(new Rectangle(0, 0, 200, 150), viewer.getVisibleRegion());

        viewer.zoomToRectangle(new Rectangle(50, 25, 40, 30));
        // The zoom is 400 / 40 = 10 across and 300 / 30 = 10 down.
        assertEquals(10.0, viewer.getZoom());
        assertEquals(new Rectangle(50, 25, 40, 30), viewer.getVisibleRegion());
        paint(viewer, shown);
        // The view centre 200,150 is fitted 50 + 20, 25 + 15 = 70,40, which is in the green half.
        assertEquals(G, shown.getRGB(200, 150));

        viewer.pan(new Point(10, 5));
        assertEquals(new Rectangle(60, 30, 40, 30), viewer.getVisibleRegion());
        // panning stops at the edges of the fitted area
        viewer.pan(new Point(1000, 1000));
        // The pan is clamped at 200 - 40 = 160 and 150 - 30 = 120.
        assertEquals(new Rectangle(160, 120, 40, 30), viewer.getVisibleRegion());
        paint(viewer, shown);
        // View y 20 is fitted row 122, still inside the image, whose rows end at fitted row 125;
        // view y 150 is fitted row 135, which is padding.
        assertEquals(B, shown.getRGB(200, 20));  // the image's bottom right corner, then padding
        assertNotEquals(B, shown.getRGB(200, 150));

        viewer.zoomToFit();
        assertEquals(new Rectangle(0, 0, 200, 150), viewer.getVisibleRegion());

        // a larger view keeps the zoom: the image is drawn at it, centred, bounded by its size
        viewer.setBounds(0, 0, 480, 360);
        // The zoom stays 2, so the 200x150 fitted area is drawn as 400x300, centred in 480x360 at
        // 40,30.
        assertEquals(new Rectangle(40, 30, 400, 300), viewer.getImageBounds());
        BufferedImage larger = new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB);
        paint(viewer, larger);
        // View x 60 is fitted x 10 and view x 420 is fitted x 190, one in each half.
        assertEquals(G, larger.getRGB(60, 180));
        assertEquals(B, larger.getRGB(420, 180));
    }

    @Test
    void printsTheLastRowAndColumn() throws Exception
    {
        // fitted at 2.055 view pixels an image pixel, the image's last row and column must not be lost
        BufferedImage picture = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 200; x++)
                picture.setRGB(x, y, y == 99 ? G : x == 199 ? B : 0);
        // 411 view pixels across the 200-pixel width gives the 2.055 scale.
        ImageViewer viewer = show(picture, 411, 250);
        BufferedImage page = new BufferedImage(411, 250, BufferedImage.TYPE_INT_RGB);
        // The whole view is painted as one page through paintSurface, the path taken for printing.
        viewer.paintSurface(page.getGraphics(), new Rectangle(0, 0, 411, 250));
        // View row 226 falls in the last image row after the padding, and column 410 is the view's
        // last column.
        assertEquals(G, page.getRGB(200, 226));
        assertEquals(B, page.getRGB(410, 100));
    }

    @Test
    void overviewMarksTheVisiblePart() throws Exception
    {
        ImageViewer viewer = showImage();
        OverviewPanel overview = new OverviewPanel();
        frame.add(overview);
        overview.setBounds(0, 320, 200, 100);
        overview.setSource(viewer);
        viewer.zoomToRectangle(new Rectangle(50, 25, 40, 30));
        // The pause lets the overview follow the viewer's zoom change before it is painted.
        Thread.sleep(500);
        overview.paint(overview.getGraphics());
        // sync flushes the drawing to the screen before Robot captures it.
        Toolkit.getDefaultToolkit().sync();
        Point at = overview.getLocationOnScreen();
        BufferedImage screen = new Robot().createScreenCapture(new Rectangle(at.x, at.y, 200, 100));
        // the view shows image rows 0..30 (its padding is 25 rows, the overview has none): the
        // marker frames (50,0,40,30) of the overview in the border colour
        for (Point p : new Point[] {new Point(50, 10), new Point(90, 10), new Point(70, 30), new Point(50, 25)})
            assertEquals(0xFFFF0000, screen.getRGB(p.x, p.y), p.toString());
        assertNotEquals(0xFFFF0000, screen.getRGB(70, 15));
        assertNotEquals(0xFFFF0000, screen.getRGB(20, 80));
        // the whole image, with no scroll bar over its bottom and right
        assertEquals(G, screen.getRGB(0, 99));
        assertEquals(B, screen.getRGB(199, 99));
    }
}
