package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.ui.TreeElement;
import bellano.util.ComponentRegistry;
import host.AppletHost;

class MainFrameAppletTest
{
    @TempDir
    Path site;

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
            Thread.sleep(50);
    }

    @Test
    void opensTheReviewerWindowWithTheCatalogAndShowsTheChosenDrawing() throws Exception
    {
        // The README's example site: a catalog with a drawing and an image, its favorites, the art.
        Path example = Paths.get("site");
        try (java.util.stream.Stream<Path> files = Files.walk(example))
        {
            for (Path file : (Iterable<Path>)files::iterator)
                if (Files.isRegularFile(file))
                {
                    Path copy = site.resolve(example.relativize(file).toString());
                    Files.createDirectories(copy.getParent());
                    Files.copy(file, copy);
                }
        }
        AppletHost host = new AppletHost(new String[] {MainFrameApplet.class.getName(), site.toString(),
            "Catalog=Catalog.xml"});
        MainFrameApplet applet = (MainFrameApplet)host.applet;
        Button button = (Button)applet.getComponent(0);
        Frame frame = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof ReviewerFrame && f.isVisible())
                frame = f;
        assertNotNull(frame);
        assertEquals(DocumentViewer.resources.getString("ID-M-0"), frame.getTitle());

        // The catalog fills the tree; choosing the drawing shows it and its details.
        waitFor(() -> ComponentRegistry.get(CatalogViewer.class.getName()) != null);
        CatalogViewer catalog = (CatalogViewer)ComponentRegistry.get(CatalogViewer.class.getName());
        waitFor(() -> catalog.view.getRootCount() == 3);
        assertEquals("Drawings", catalog.view.getRootElement(0).getTitle());
        assertEquals("Photo", catalog.view.getRootElement(1).getTitle());
        Vector found = catalog.view.findElements(new ItemIdFilter("D1"));
        catalog.handle((TreeElement)found.elementAt(0));
        DocumentViewer documents = (DocumentViewer)ComponentRegistry.get(DocumentViewer.class.getName());
        InfoViewer info = (InfoViewer)ComponentRegistry.get(InfoViewer.class.getName());
        waitFor(() -> documents.getDocumentPanel().dwfView.getDocument() != null && info.titleLabel.getText().length() > 0);
        assertTrue(documents.getDocumentPanel().dwfView.getDocument().getLayers().size() > 0);
        assertEquals("Plant A", info.titleLabel.getText());
        assertEquals(InfoViewer.resources.getString("ID-IV-200"), info.typeLabel.getText());

        // Closing the window relabels the button; the button opens it again.
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        assertFalse(frame.isVisible());
        assertEquals(DocumentViewer.resources.getString("ID-MA-1"), button.getLabel());
        applet.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
        assertTrue(frame.isVisible());
        assertEquals(DocumentViewer.resources.getString("ID-MA-0"), button.getLabel());
        host.close();
    }
}
