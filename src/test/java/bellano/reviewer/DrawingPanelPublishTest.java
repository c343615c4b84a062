package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.redline.RedLineDrawing;
import bellano.reviewer.model.ItemInfo;
import bellano.ui.TreeElement;
import host.AppletHost;

class DrawingPanelPublishTest
{
    @TempDir
    File dir;

    @Test
    void publishesTheRedlineIntoTheProjectCatalog() throws Exception
    {
        new File(dir, "images").mkdir();
        for (File f : new File("site/images").listFiles()) {
            Files.copy(f.toPath(), new File(dir, "images/" + f.getName()).toPath());
        }
        DocumentViewerTest.write(dir, "ground.dwf", DocumentViewerTest.DWF);
        DocumentViewerTest.write(dir, "catalog.xml", "<ProjectCatalog><ImageList src=\"images/ImageList.gif\"/>"
            + "<ProjectInfo><Project>Plant</Project><Author>J</Author><Set>R1</Set></ProjectInfo>"
            + "<ProjectLocation><FileSystem path=\"" + dir.getAbsolutePath() + "\"/></ProjectLocation>"
            + "<ProjectTree><Folder id=\"F1\" title=\"Drawings\" iImage=\"0\" iOpenedImage=\"1\">"
            + "<Item id=\"D1\" title=\"Ground floor\" href=\"ground.dwf\" type=\"drawing/x-dwf\" created=\"1000000000\"/>"
            + "</Folder></ProjectTree></ProjectCatalog>");
        AppletHost documents = new AppletHost(new String[] {"bellano.reviewer.DocumentViewer", dir.getPath()});
        AppletHost catalogs = new AppletHost(new String[] {"bellano.reviewer.CatalogViewer", dir.getPath(), "Catalog=catalog.xml"});
        DrawingPanel panel = ((DocumentViewer)documents.applet).getDocumentPanel();
        CatalogViewer catalog = (CatalogViewer)catalogs.applet;
        try {
            Vector found = catalog.view.findElements(e -> e.getData() instanceof ItemInfo && ((ItemInfo)e.getData()).getId().equals("D1"));
            catalog.handle((TreeElement)found.elementAt(0));
            panel.worker.join(10000);
            DrawingPanelTest.settle();
            DrawingPanelTest.click(panel.mainToolbar, 11);
            DrawingPanelTest.click(panel.redLineToolbar, 4);
            DrawingPanelTest.mouse(panel.dwfView, java.awt.event.MouseEvent.MOUSE_PRESSED, 100, 100, 1);
            DrawingPanelTest.mouse(panel.dwfView, java.awt.event.MouseEvent.MOUSE_PRESSED, 200, 200, 1);

            DrawingPanelTest.click(panel.mainToolbar, 1);
            File redline = new File(dir, "Redline.xml");
            for (int i = 0; i < 100 && !(redline.exists() && catalog.getTitle().equals("Ground floor 1")); i++) {
                Thread.sleep(100);
            }
            String xml = new String(Files.readAllBytes(redline.toPath()), StandardCharsets.UTF_8);
            assertTrue(xml.contains("ownerId=\"D1\""), xml);
            assertTrue(xml.contains("title=\"Ground floor 1\""), xml);
            String href = xml.replaceAll("(?s).*<RedlineItem[^>]* href=\"([^\"]+)\".*", "$1");
            RedLineDrawing published = new RedLineDrawing();
            assertTrue(published.load(new File(dir, href).toURI().toURL()));
            assertEquals(1, published.getLayer().getShapeCount());
        } finally {
            panel.dwfView.getLayer().getShapes().removeAllElements();
            catalogs.close();
            documents.close();
        }
    }
}
