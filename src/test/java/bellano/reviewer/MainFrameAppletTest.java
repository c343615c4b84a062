/*
 * Copies the whole site folder into a temp folder, opens MainFrameApplet on it through AppletHost,
 * and checks that the applet's button and the reviewer frame stay in step. Closing the frame
 * changes the button label, and an action on the button shows the frame again and restores the
 * label. The temp directory is reset in the finally block, so later tests never see it.
 */
package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.AppletHost;

class MainFrameAppletTest
{
    @TempDir
    Path site;

    @Test
    void theButtonReopensTheReviewerWindowAfterItIsClosed() throws Exception
    {
        // The README's example site: a catalog with a drawing and an image, its favorites, the art.
        Path example = Paths.get("site");
        // The stream from Files.walk is closed by try-with-resources; the method reference is cast
        // to Iterable so it can drive a for loop.
        try (java.util.stream.Stream<Path> files = Files.walk(example))
        {
            for (Path file : (Iterable<Path>)files::iterator)
                if (Files.isRegularFile(file))
                {
                    // Resolving the relative path against the copy keeps the subfolder layout, and
                    // each file's parent directories are created before the copy.
                    Path copy = site.resolve(example.relativize(file).toString());
                    Files.createDirectories(copy.getParent());
                    Files.copy(file, copy);
                }
        }
        CatalogViewerTest.useTempDir(site.toFile());
        AppletHost host = new AppletHost(new String[] {MainFrameApplet.class.getName(), site.toString(),
            "Catalog=Catalog.xml"});
        try
        {
            MainFrameApplet applet = (MainFrameApplet)host.applet;
            // The button is taken to be the applet's first component.
            Button button = (Button)applet.getComponent(0);
            Frame frame = null;
            // The reviewer frame is looked up among all open frames; if several are visible, the
            // last one found is used.
            for (Frame f : Frame.getFrames())
                if (f instanceof ReviewerFrame && f.isVisible())
                    frame = f;
            assertNotNull(frame);
            assertEquals(DocumentViewer.resources.getString("ID-M-0"), frame.getTitle());

            // Closing the window relabels the button; the button opens it again.
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            assertFalse(frame.isVisible());
            assertEquals(DocumentViewer.resources.getString("ID-MA-1"), button.getLabel());
            // actionPerformed is called directly, with the button's current label as the action
            // command.
            applet.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
            assertTrue(frame.isVisible());
            assertEquals(DocumentViewer.resources.getString("ID-MA-0"), button.getLabel());
        }
        finally
        {
            host.close();
            CatalogViewerTest.useTempDir(null);
        }
    }
}
