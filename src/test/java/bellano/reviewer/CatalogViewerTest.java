/*
 * Exercises the catalog viewer and the full reviewer against a small project site written into a
 * temp folder. The site holds a catalog, a favorites list, a redline catalog, icon strips, and a
 * drawing whose redline layer holds one line. Each test opens an applet through Host, an
 * AppletHost whose showDocument records page and frame in shown, then waits until the viewer has
 * registered itself in ComponentRegistry. Before each test the program's temporary folder is
 * pointed at site/temp by reflection. Afterwards the host is closed, the folder reset and leftover
 * InitialNavigatorThread threads stopped, so static state does not carry into the next test.
 */
package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.redline.RedLineDrawing;
import bellano.reviewer.cache.TempFiles;
import bellano.reviewer.model.FileLocation;
import bellano.reviewer.model.LinkTarget;
import bellano.reviewer.model.RedlineDocument;
import bellano.reviewer.model.RedlineLink;
import bellano.ui.TreeElement;
import bellano.ui.TreeNode;
import bellano.util.ComponentRegistry;
import host.AppletHost;

class CatalogViewerTest
{
    @TempDir
    Path site;

    /**
     * Synchronized because showDocument runs on the viewer's threads while the test thread polls
     * the size; static so Host can reach it; cleared in makeSite.
     */
    static final List<String> shown = Collections.synchronizedList(new ArrayList<>());

    /** The browser stand-in, keeping the pages it was asked to show */
    static class Host extends AppletHost
    {
        Host(String... args) throws Exception
        {
            super(args);
        }

        /**
         * Joins URL and target frame with one space; tests split on that space or match the end of
         * the string.
         */
        public void showDocument(URL url, String target)
        {
            shown.add(url + " " + target);
        }
    }

    AppletHost host;

    static void write(Path file, String text) throws Exception
    {
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes("UTF-8"));
    }

    /**
     * The strip is 16 pixels wide per icon, so count is the number of icons the tree can index: 4
     * in the catalog and 2 in the favorites make the 6 counted later.
     */
    static void icons(Path file, int count) throws Exception
    {
        Files.createDirectories(file.getParent());
        ImageIO.write(new BufferedImage(16 * count, 16, BufferedImage.TYPE_INT_RGB), "gif", file.toFile());
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 seconds, and returns quietly when time runs out,
     * leaving the next assertion to fail.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
            Thread.sleep(50);
    }

    /** Points the program's temporary folder at a test's own folder, or back at its default with null */
    static void useTempDir(File dir) throws Exception
    {
        // tempDir is static, so it is set with a null instance.
        Field tempDir = TempFiles.class.getDeclaredField("tempDir");
        tempDir.setAccessible(true);
        tempDir.set(null, dir);
    }

    @BeforeEach
    void makeSite() throws Exception
    {
        // shown is static, so pages recorded by an earlier test are dropped.
        shown.clear();
        Files.createDirectories(site.resolve("temp"));
        // site/temp is created before the program is told to use it.
        useTempDir(site.resolve("temp").toFile());

        // The project tree has four roots: a Drawings folder holding drawing D1, and three items,
        // of which X1 points at a file never written. The FileSystem path ties the project to this
        // site.
        write(site.resolve("Catalog.xml"), "<ProjectCatalog><ImageList src=\"images/ImageList.gif\"/>"
            + "<ProjectInfo><Project>Plant A</Project><Author>J</Author><Set>R1</Set></ProjectInfo>"
            + "<ProjectLocation><FileSystem path=\"" + site + "\"/></ProjectLocation>"
            + "<ProjectTree><Folder id=\"F1\" title=\"Drawings\" iImage=\"0\" iOpenedImage=\"1\">"
            + "<Item id=\"D1\" title=\"Ground floor\" href=\"dwf/ground.dwf\" type=\"drawing/x-dwf\" created=\"1000000000\"/>"
            + "</Folder><Item id=\"P1\" title=\"Page\" href=\"page.html\" type=\"text/html\"/>"
            + "<Item id=\"M1\" title=\"Movie $TITLE$\" href=\"m.mov\" type=\"video/quicktime\" width=\"320\" height=\"240\"/>"
            + "<Item id=\"X1\" title=\"Missing\" href=\"missing.dwf\" type=\"drawing/x-dwf\"/></ProjectTree></ProjectCatalog>");
        write(site.resolve("Favorites.xml"), "<Favorites><ImageList src=\"images/Favorites.gif\"/><FavoritesTree>"
            + "<Folder title=\"Links\" iImage=\"0\" iOpenedImage=\"1\"><LinkItem id=\"L1\" title=\"Vendor\" href=\"http://localhost/\" targetframe=\"_blank\"/>"
            + "</Folder></FavoritesTree></Favorites>");
        write(site.resolve("Redline.xml"), "<RedlineCatalog><RedlineTree><RedlineFolder id=\"R1\" ownerId=\"D1\" title=\"Redlines\" nextSN=\"2\" iImage=\"2\" iOpenedImage=\"3\">"
            + "<RedlineItem id=\"R1-1\" title=\"Redline 1\" href=\"redline/g_1.dwf\" type=\"drawing/x-dwf\" iImage=\"2\" created=\"1000000000\"/>"
            + "</RedlineFolder></RedlineTree></RedlineCatalog>");
        icons(site.resolve("images/ImageList.gif"), 4);
        icons(site.resolve("images/Favorites.gif"), 2);
        // A layer marked by the RedLineLayer comment holds one red line between the RLLine START
        // and END comments, which the reviewer loads as a redline shape.
        write(site.resolve("dwf/ground.dwf"), "(DWF V06.00)\n(View 0,0 1000,1000)\nL 0,350 1000,350\n"
            + "(Layer 2 'redline')\n(Comment 'bellano.dwf.RedLineLayer')\nV\nf\n(LinePattern 'Solid')\n(Comment 'bellano.dwf.RLLine_START')\n(Comment '<<Note>> : ')\n"
            + "(Color 255,0,0,255)\nL 10,10 50,60\n(Comment 'bellano.dwf.RLLine_END')\n");
        // The redline file only has to exist, so its deletion can be observed when its item is
        // removed.
        write(site.resolve("redline/g_1.dwf"), "(DWF V00.55)");
        write(site.resolve("page.html"), "<html></html>");
        write(site.resolve("m.mov"), "movie");
    }

    @AfterEach
    @SuppressWarnings("removal")
    void closeHost() throws Exception
    {
        // Tests that close the host themselves set it to null, so it is not closed twice.
        if (host != null)
            host.close();
        // The temporary directory goes with the test: later tests resolve their own.
        useTempDir(null);
        // Initial item threads of closed viewers would still wait for a document viewer.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("InitialNavigatorThread"))
                thread.stop();
    }

    CatalogViewer open(String appletClass) throws Exception
    {
        // The arguments are the applet class, the site folder and name=value parameters; the
        // document viewer page and frame named here are what a missing target sends.
        host = new Host(appletClass, site.toString(), "Catalog=Catalog.xml", "DocViewerPage=viewer.html", "DocViewerFrame=Doc");
        // The host creates the viewer on its own thread, so the test waits for it to appear under
        // its class name.
        waitFor(() -> ComponentRegistry.get(CatalogViewer.class.getName()) != null);
        return (CatalogViewer)ComponentRegistry.get(CatalogViewer.class.getName());
    }

    TreeElement element(CatalogViewer viewer, String id)
    {
        Vector found = viewer.view.findElements(new ItemIdFilter(id));
        // Gives null when no element carries the id, which the removal test waits for.
        return found == null || found.isEmpty() ? null : (TreeElement)found.elementAt(0);
    }

    @Test
    void loadsTheCatalogItsFavoritesAndRedlinesIntoTheTree() throws Exception
    {
        CatalogViewer viewer = open(CatalogViewer.class.getName());

        // The catalog's four roots plus the favorites' Links folder.
        assertEquals(5, viewer.view.getRootCount());
        TreeNode drawings = (TreeNode)viewer.view.getRootElement(0);
        assertEquals("Drawings", drawings.getTitle());
        // The redline folder follows its drawing.
        assertEquals("D1", ((RedlineLink)drawings.getChildAt(0).getData()).getId());
        // Child 1 of Drawings is the redline folder whose ownerId is D1, placed right after that
        // drawing.
        TreeNode redlines = (TreeNode)drawings.getChildAt(1);
        assertEquals("R1", ((RedlineDocument)redlines.getData()).getId());
        assertEquals("Redline 1", redlines.getChildAt(0).getTitle());
        assertEquals("Page", viewer.view.getRootElement(1).getTitle());
        // The favorites come last, their icons after the catalog's.
        TreeNode links = (TreeNode)viewer.view.getRootElement(4);
        // The favorites' two icons follow the catalog's four, so the favorites' indexes 0 and 1
        // become 4 and 5.
        assertEquals(6, viewer.view.getImageSource().getCount());
        assertEquals(4, links.getImageIndex());
        assertEquals(5, links.getExpandedImageIndex());
        assertEquals("L1", ((LinkTarget)links.getChildAt(0).getData()).getId());
        // The first item is chosen at the first start.
        assertTrue(drawings.getChildAt(0).isSelected());
    }

    @Test
    void itemsAreShownThroughTheirTemplatesAndTheLastOneIsChosenAgain() throws Exception
    {
        CatalogViewer viewer = open(CatalogViewer.class.getName());
        File temp = site.resolve("temp").toFile();

        // An HTML page is shown by writing ScrollableFrame.html, which names page.html, into the
        // temporary folder and sending it to the Viewer frame.
        viewer.handle(element(viewer, "P1"));
        waitFor(() -> shown.size() == 1);
        assertEquals(new File(temp, "ScrollableFrame.html"), new File(new URL(shown.get(0).split(" ")[0]).getPath()));
        assertTrue(shown.get(0).endsWith(" Viewer"));
        assertTrue(new String(Files.readAllBytes(new File(temp, "ScrollableFrame.html").toPath())).contains("page.html"));

        // A title that holds its own marker is put in as it is
        CatalogViewer movieViewer = viewer;
        // Run under a timeout because the title holds the same $TITLE$ marker the template uses.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> movieViewer.handle(element(movieViewer, "M1")));
        waitFor(() -> shown.size() == 2);
        String movie = new String(Files.readAllBytes(new File(temp, "QuickTime.html").toPath()));
        // The width 320 passes through unchanged, while the height appears as 256, 16 more than
        // the item's 240.
        assertTrue(movie.contains("m.mov") && movie.contains("\"320\"") && movie.contains("\"256\""), movie);
        assertTrue(movie.contains("<title>Movie $TITLE$</title>"), movie);

        // A missing target sends the document viewer page, which shows the error.
        viewer.handle(element(viewer, "X1"));
        waitFor(() -> shown.size() == 3);
        // X1's file is missing, so the browser gets the DocViewerPage in the DocViewerFrame given
        // in open.
        assertTrue(shown.get(2).endsWith("viewer.html Doc"), shown.get(2));

        // A link opens in its own frame.
        viewer.handle(element(viewer, "L1"));
        waitFor(() -> shown.size() == 4);
        // A link item goes out with its own href and targetframe.
        assertEquals("http://localhost/ _blank", shown.get(3));

        // P1 becomes the last item chosen; once the host is closed and a new viewer opened, P1 is
        // selected instead of the first item.
        viewer.handle(element(viewer, "P1"));
        host.close();
        host = null;
        viewer = open(CatalogViewer.class.getName());
        assertTrue(element(viewer, "P1").isSelected());
        assertFalse(element(viewer, "D1").isSelected());
    }

    @Test
    void theReviewerShowsItemsKeepsRedlinedDrawingsAndRunsThePopupCommands() throws Exception
    {
        // MainFrameApplet brings up the catalog viewer together with the document and info
        // viewers, which are looked up the same way.
        CatalogViewer viewer = open(MainFrameApplet.class.getName());
        waitFor(() -> ComponentRegistry.get(DocumentViewer.class.getName()) != null);
        DocumentViewer docViewer = (DocumentViewer)ComponentRegistry.get(DocumentViewer.class.getName());
        InfoViewer info = (InfoViewer)ComponentRegistry.get(InfoViewer.class.getName());

        // The first item: the drawing opens with its redline, its details are shown.
        TreeElement drawing = element(viewer, "D1");
        // Waits until D1 is current and the shown document is a RedLineDrawing holding the line
        // read from the redline layer.
        waitFor(() -> viewer.getCurrentItem() == drawing && docViewer.getDocumentPanel().getDrawingView().getDocument() instanceof RedLineDrawing
            && ((RedLineDrawing)docViewer.getDocumentPanel().getDrawingView().getDocument()).getLayer().getShapeCount() > 0);
        assertEquals("Plant A", info.titleLabel.getText());
        assertEquals("DWF Drawing", info.typeLabel.getText());
        assertTrue(info.dwfView.isVisible());

        // Leaving it saves the redlined drawing to a temporary DWF.
        viewer.handle(element(viewer, "P1"));
        // Choosing another item replaces D1's data with a FileLocation; the copy is written later,
        // so the test waits until the file has content.
        assertTrue(drawing.getData() instanceof FileLocation);
        FileLocation saved = (FileLocation)drawing.getData();
        waitFor(() -> !saved.isLocal() && saved.getFile().length() > 0);
        // The saved copy lands in site/temp, the folder set in makeSite.
        assertEquals(site.resolve("temp").toFile(), saved.getFile().getParentFile());
        assertFalse(info.dwfView.isVisible());

        // A folder clears both viewers.
        viewer.handle(viewer.view.getRootElement(0));
        assertEquals("", info.typeLabel.getText());

        // A missing target gives the error.
        viewer.handle(element(viewer, "X1"));
        waitFor(() -> MessageDialog.instance != null && MessageDialog.instance.isVisible());
        assertTrue(MessageDialog.instance.textArea.getText().contains("not available"));

        // Mail attachments: the page, and the saved copy of the drawing.
        viewer.clickedItem = element(viewer, "P1");
        new OpenItemListener(viewer).actionPerformed(null);
        viewer.clickedItem = drawing;
        new OpenMediaListener(viewer).actionPerformed(null);
        ReviewItem[] attached = docViewer.controller.getAttachments().getItems();
        assertEquals(2, attached.length);
        // The page is attached under its title plus .htm, and the drawing under its title plus
        // .dwf with the URL of the saved temporary copy rather than the site file.
        assertEquals("Page.htm", attached[0].getName());
        assertEquals("Ground floor.dwf", attached[1].getName());
        assertEquals(saved.toURL(), attached[1].getValue());

        // Removing the redline rewrites the project's Redline.xml and deletes its file.
        viewer.clickedItem = element(viewer, "R1-1");
        // This action on R1-1 removes the redline; its tree element goes away asynchronously,
        // hence the wait.
        new ShowInfoListener(viewer).actionPerformed(null);
        waitFor(() -> element(viewer, "R1-1") == null);
        assertFalse(Files.exists(site.resolve("redline/g_1.dwf")));
        String redlines = new String(Files.readAllBytes(site.resolve("Redline.xml")), "UTF-8");
        assertTrue(redlines.contains("<RedlineTree"), redlines);
        assertFalse(redlines.contains("R1-1"), redlines);

        // The saved drawing comes back from the cache at the next start.
        host.close();
        host = null;
        CatalogViewer next = open(CatalogViewer.class.getName());
        // At the next start D1's data points at the same temporary file, found again in the cache.
        assertEquals(saved.getFile(), ((FileLocation)element(next, "D1").getData()).getFile());
    }
}
