/*
 * Publishes a redline drawn over a catalog drawing and checks where it lands. For a file-system
 * project, Redline.xml and the redline file are written beside the catalog. For an FTP project,
 * the redline is uploaded and later removed through the catalog. Each test builds a site in the
 * temp folder from the images, one drawing and a catalog, then runs the document and catalog
 * viewers in separate hosts. Login prompts are answered once the named worker thread is blocked
 * waiting, by filling in the visible login panel.
 */
package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.ftp.FtpClientTest;
import bellano.redline.RedLineDrawing;
import bellano.reviewer.model.ItemInfo;
import bellano.reviewer.model.RedlineItem;
import bellano.ui.TreeElement;
import host.AppletHost;

class DrawingPanelPublishTest
{
    @TempDir
    File dir;

    AppletHost documents;
    AppletHost catalogs;
    DrawingPanel panel;
    CatalogViewer catalog;

    /** Opens the drawing of a catalog whose project is at the given location, draws a rectangle and publishes it */
    void publish(String location) throws Exception
    {
        // The program's temporary files go into their own subfolder, apart from the site files the
        // test inspects.
        new File(dir, "temp").mkdir();
        CatalogViewerTest.useTempDir(new File(dir, "temp"));
        new File(dir, "images").mkdir();
        // The catalog refers to images/ImageList.gif, so the images are copied from the site
        // folder in the working directory.
        for (File f : new File("site/images").listFiles()) {
            Files.copy(f.toPath(), new File(dir, "images/" + f.getName()).toPath());
        }
        DocumentViewerTest.write(dir, "ground.dwf", DocumentViewerTest.DWF);
        // The location element is inserted as raw XML, so the caller passes either a FileSystem or
        // an FTPServer element.
        DocumentViewerTest.write(dir, "catalog.xml", "<ProjectCatalog><ImageList src=\"images/ImageList.gif\"/>"
            + "<ProjectInfo><Project>Plant</Project><Author>J</Author><Set>R1</Set></ProjectInfo>"
            + "<ProjectLocation>" + location + "</ProjectLocation>"
            + "<ProjectTree><Folder id=\"F1\" title=\"Drawings\" iImage=\"0\" iOpenedImage=\"1\">"
            + "<Item id=\"D1\" title=\"Ground floor\" href=\"ground.dwf\" type=\"drawing/x-dwf\" created=\"1000000000\"/>"
            + "</Folder></ProjectTree></ProjectCatalog>");
        documents = new AppletHost(new String[] {"bellano.reviewer.DocumentViewer", dir.getPath()});
        catalogs = new AppletHost(new String[] {"bellano.reviewer.CatalogViewer", dir.getPath(), "Catalog=catalog.xml"});
        panel = ((DocumentViewer)documents.applet).getDocumentPanel();
        catalog = (CatalogViewer)catalogs.applet;
        // Finds the tree element whose item id is D1, the only item, and handles it as a click
        // would. This loads ground.dwf into the document viewer.
        Vector found = catalog.view.findElements(e -> e.getData() instanceof ItemInfo && ((ItemInfo)e.getData()).getId().equals("D1"));
        catalog.handle((TreeElement)found.elementAt(0));
        panel.worker.join(10000);
        DrawingPanelTest.settle();
        // Button 11 shows the redline toolbar and tool 4 draws a rectangle from two presses.
        // Button 1 then publishes.
        DrawingPanelTest.click(panel.mainToolbar, 11);
        DrawingPanelTest.click(panel.redLineToolbar, 4);
        DrawingPanelTest.mouse(panel.dwfView, java.awt.event.MouseEvent.MOUSE_PRESSED, 100, 100, 1);
        DrawingPanelTest.mouse(panel.dwfView, java.awt.event.MouseEvent.MOUSE_PRESSED, 200, 200, 1);
        DrawingPanelTest.click(panel.mainToolbar, 1);
    }

    /** Logs in to the FTP server when the named thread waits for the login */
    void login(String thread) throws Exception
    {
        // A one-element array lets the lambda store the panel it finds.
        LoginPanel[] login = new LoginPanel[1];
        CatalogViewerTest.waitFor(() -> {
            for (java.awt.Component c : ((DocumentViewer)documents.applet).getComponents())
                if (c instanceof LoginPanel && c.isVisible())
                    login[0] = (LoginPanel)c;
            // Waits for both conditions, so the password is entered only once that thread is
            // blocked waiting for it.
            return login[0] != null && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals(thread) && t.getState() == Thread.State.WAITING);
        });
        login[0].setPassword("s3cret");
        // Runs the panel's dismiss action directly, with a null event.
        new DismissListener(login[0]).actionPerformed(null);
    }

    @AfterEach
    void close() throws Exception
    {
        // Each field can still be null if publish failed early, hence the checks.
        if (panel != null)
            panel.dwfView.getLayer().getShapes().removeAllElements();
        if (catalogs != null)
            catalogs.close();
        if (documents != null)
            documents.close();
        CatalogViewerTest.useTempDir(null);
    }

    @Test
    void publishesTheRedlineIntoTheProjectCatalogAndAgainFromIt() throws Exception
    {
        publish("<FileSystem path=\"" + dir.getAbsolutePath() + "\"/>");
        File redline = new File(dir, "Redline.xml");
        // The catalog takes the new redline's title once publishing ends. That title, together
        // with the file existing, marks completion.
        CatalogViewerTest.waitFor(() -> redline.exists() && catalog.getTitle().equals("Ground floor 1"));
        String xml = new String(Files.readAllBytes(redline.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.contains("ownerId=\"D1\""), xml);
        assertTrue(xml.contains("title=\"Ground floor 1\""), xml);
        // The greedy match takes the href of the last RedlineItem. If nothing matches, the whole
        // text is left and the load below fails.
        String href = xml.replaceAll("(?s).*<RedlineItem[^>]* href=\"([^\"]+)\".*", "$1");
        RedLineDrawing published = new RedLineDrawing();
        assertTrue(published.load(new File(dir, href).toURI().toURL()));
        // The published file holds only the one rectangle that was drawn.
        assertEquals(1, published.getLayer().getShapeCount());

        // Published again from the opened redline, the new one is named after the drawing.
        panel.worker.join(10000);
        DrawingPanelTest.settle();
        DrawingPanelTest.click(panel.mainToolbar, 1);
        // The number in the title goes on from the first publish, 1 then 2.
        CatalogViewerTest.waitFor(() -> catalog.getTitle().equals("Ground floor 2"));
        assertEquals("Ground floor 2", catalog.getTitle());
    }

    @Test
    void whatIsPublishedOverFtpIsRemovedThroughTheCatalog() throws Exception
    {
        // Seeds a redline catalog whose folder uses icon indexes 4 and 5 and nextSN 2, and whose
        // item uses icon 6. The asserts below expect the new redline to take these icons.
        DocumentViewerTest.write(dir, "Redline.xml", "<RedlineCatalog><RedlineTree><RedlineFolder id=\"R1\" ownerId=\"D0\" title=\"Redlines\" nextSN=\"2\" iImage=\"4\" iOpenedImage=\"5\">"
            + "<RedlineItem id=\"R1-1\" title=\"Redline 1\" href=\"redline/g_1.dwf\" type=\"drawing/x-dwf\" iImage=\"6\"/>"
            + "</RedlineFolder></RedlineTree></RedlineCatalog>");
        // Serves the temp folder over FTP with the given users file. The listener's port is read
        // back so the catalog can point at it.
        FtpServer server = FtpClientTest.serve(dir.toPath(), dir.toPath().resolve("users.properties"));
        try {
            int port = ((DefaultFtpServer)server).getListener("default").getPort();
            publish("<FTPServer host=\"127.0.0.1\" account=\"reviewer\" path=\"/\" port=\"" + port + "\"/>");
            // The publish waits for a login on the thread named RedLineTask.
            login("RedLineTask");
            CatalogViewerTest.waitFor(() -> catalog.getTitle().equals("Ground floor 1"));
            TreeElement published = catalog.getCurrentItem();
            File file = new File(dir, ((RedlineItem)published.getData()).getHref());
            assertTrue(file.exists());
            // The new redline and its folder have the icons of the redlines read from Redline.xml.
            assertEquals(6, published.getImageIndex());
            assertEquals(4, published.getParent().getImageIndex());
            assertEquals(5, ((bellano.ui.TreeNode)published.getParent()).getExpandedImageIndex());

            // Marks the new redline as the clicked item. The info action then removes it, which
            // asks for another login on the remover thread.
            catalog.clickedItem = published;
            new ShowInfoListener(catalog).actionPerformed(null);
            login("RedLineRemoverThread");
            CatalogViewerTest.waitFor(() -> !file.exists());
            assertFalse(file.exists());
            // No client.lock file may remain in the served folder once removal ends.
            assertFalse(new File(dir, "client.lock").exists());
            String xml = new String(Files.readAllBytes(new File(dir, "Redline.xml").toPath()), StandardCharsets.UTF_8);
            // The removed item's id must no longer appear in Redline.xml.
            assertFalse(xml.contains(((RedlineItem)published.getData()).getId()), xml);
        } finally {
            server.stop();
        }
    }
}
