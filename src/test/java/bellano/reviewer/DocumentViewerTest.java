/*
 * Checks that the document viewer, run in the applet host, loads a DWF drawing or a GIF image into
 * its drawing panel. It checks that only the matching view is shown, and that the panel reports
 * the MIME type and the file path. It also checks that an unreadable file leaves the views empty.
 * Every test gets a fresh host with a catalog viewer registered beside it. The static helpers here
 * are reused by the other panel tests, which must pair openViewer with closeViewer.
 */
package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.ui.TreeElement;
import bellano.util.ComponentRegistry;
import host.AppletHost;

class DocumentViewerTest
{
    /**
     * A small drawing in the text form the viewer reads: a 1000 by 1000 view, a line on layer
     * walls and a four-point polyline on layer doors. Other tests rely on these two layers and on
     * shapes spanning 100 to 900.
     */
    static final String DWF = "(DWF V06.00)\n"
        + "(View 0,0 1000,1000)\n"
        + "(Layer 1 'walls')\n"
        + "L 100,100 900,100\n"
        + "(Layer 2 'doors')\n"
        + "P 4 100,100 900,100 900,900 100,900\n"
        + "(EndOfDWF)\n";

    @TempDir
    File dir;

    AppletHost host;
    DocumentViewer viewer;
    DrawingPanel panel;

    /**
     * Opens the viewer in the applet host beside a catalog viewer whose current item is the
     * document, as the catalog opens documents; the program's temporary files go into the folder.
     */
    static AppletHost openViewer(File dir) throws Exception
    {
        CatalogViewerTest.useTempDir(dir);
        CatalogViewer catalog = new CatalogViewer();
        // The catalog is registered before the host is built, so it is already in place when the
        // host creates the viewer.
        catalog.currentItem = new TreeElement("drawing", 0, null);
        ComponentRegistry.register("bellano.reviewer.CatalogViewer", catalog);
        return new AppletHost(new String[] {"bellano.reviewer.DocumentViewer", "site"});
    }

    static void closeViewer(AppletHost host) throws Exception
    {
        host.close();
        // Undoes openViewer in reverse order. A registration or temp folder left set would carry
        // over into the next test.
        ComponentRegistry.unregister("bellano.reviewer.CatalogViewer");
        CatalogViewerTest.useTempDir(null);
    }

    @BeforeEach
    void open() throws Exception
    {
        host = openViewer(dir);
        viewer = (DocumentViewer)host.applet;
        panel = viewer.getDocumentPanel();
    }

    @AfterEach
    void close() throws Exception
    {
        closeViewer(host);
    }

    static URL write(File dir, String name, String text) throws Exception
    {
        File f = new File(dir, name);
        // ISO-8859-1 stores each character as one byte, so the file holds exactly the given text.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return f.toURI().toURL();
    }

    void open(URL url, String mime, String name) throws Exception
    {
        viewer.open(url, mime, name);
        // Loading runs on the panel's worker thread. Joining it, for at most ten seconds, lets the
        // asserts see the finished load.
        panel.worker.join(10000);
    }

    @Test
    void opensADrawingAndAnImage() throws Exception
    {
        URL dwf = write(dir, "a.dwf", DWF);
        // Prefixing the temp folder's name makes the document name differ on each run.
        open(dwf, "drawing/x-dwf", dir.getName() + "a");
        assertNotNull(panel.dwfView.getDocument());
        assertTrue(panel.dwfView.isVisible());
        assertFalse(panel.imageView.isVisible());
        assertEquals("drawing/x-dwf", panel.getMimeType());
        assertEquals(dwf.getFile(), panel.statusBar.fileValue.getText());
        assertFalse(panel.statusBar.isVisible());

        File gif = new File(dir, "i.gif");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "gif", gif);
        open(gif.toURI().toURL(), "image/gif", "gif");
        assertTrue(panel.imageView.isVisible());
        assertFalse(panel.dwfView.isVisible());
        assertEquals("image/gif", panel.getMimeType());
        assertEquals(40, panel.imageView.getModel().getSize().width);
        assertEquals(gif.toURI().toURL().getFile(), panel.statusBar.fileValue.getText());
    }

    @Test
    void aDocumentThatCannotBeLoadedLeavesAnEmptyView() throws Exception
    {
        // This URL names a file that is never written, so loading fails.
        open(new File(dir, "missing.dwf").toURI().toURL(), "drawing/x-dwf", "missing");
        assertNull(panel.dwfView.getDocument());
        assertFalse(panel.statusBar.isVisible());
        // Button 3 fits the view, so it stays disabled while no document is loaded.
        assertFalse(panel.mainToolbar.isButtonEnabled(3));
        open(new File(dir, "missing.gif").toURI().toURL(), "image/gif", "missing");
        assertNull(panel.imageView.getModel());
        assertFalse(panel.mainToolbar.isButtonEnabled(3));
    }
}
