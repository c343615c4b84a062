/*
 * Loads a redline catalog from a file, adds an item and a folder, writes it back with
 * RedlineCatalogWriter and XmlWriter, reloads it, and removes items until the folder goes away.
 * The resource bundle is set on CatalogViewer before loading, ahead of the generated titles
 * checked below.
 */
package bellano.reviewer.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.reviewer.CatalogViewer;
import bellano.util.ResourceBundle2;
import bellano.xml.XmlWriter;

class RedlineCatalogTest
{
    @TempDir
    Path dir;

    @Test
    void redlinesAreAddedWrittenReadBackAndRemoved() throws Exception
    {
        CatalogViewer.resources = new ResourceBundle2("bellano.reviewer.resource.Reviewer");
        Path file = dir.resolve("Redline.xml");
        // Folder R1 belongs to D1 and starts at nextSN 2; the folder without an ownerId is dropped
        // along with its item, so the tree has one folder and B-1 is absent.
        Files.write(file, ("<RedlineCatalog><RedlineTree><RedlineFolder id=\"R1\" ownerId=\"D1\" title=\"Redlines\" nextSN=\"2\" iImage=\"4\" iOpenedImage=\"5\">"
            + "<RedlineItem id=\"R1-1\" title=\"Redline 1\" href=\"redline/g_1.dwf\" type=\"drawing/x-dwf\" iImage=\"6\" created=\"1000000000\"/>"
            + "</RedlineFolder><RedlineFolder id=\"BAD\" title=\"No owner\"><RedlineItem id=\"B-1\" title=\"x\" href=\"x\" type=\"x\"/></RedlineFolder>"
            + "</RedlineTree></RedlineCatalog>").getBytes("UTF-8"));
        RedlineCatalog catalog = RedlineCatalogReader.load(file.toUri().toURL());
        RedlineTree tree = catalog.getTree();
        assertEquals(1, tree.size());
        assertFalse(catalog.containsId("B-1"));

        RedlineDocument folder = tree.findFolder("D1");
        // The title "Redline" gets the serial number 2 appended, giving "Redline 2", and the
        // folder's next number moves to 3, as read back below.
        RedlineItem second = tree.addItem(folder, "R1-2", "Redline", "redline/g_2.dwf", "drawing/x-dwf", 6, new Date(2000000000000L), null);
        assertEquals("Redline 2", second.getTitle());
        // The new folder's title is built from the owner title "First floor".
        RedlineDocument other = tree.addFolder("R2", "First floor", "D2", 4, 5);
        assertEquals("Redlines of First floor", other.getTitle());
        // R1-1 is already used by an item, so a folder with that id is rejected.
        assertThrows(IllegalArgumentException.class, () -> tree.addFolder("R1-1", "x", "D3", 4, 5));

        // Overwrites the file that was loaded.
        try (OutputStream out = new FileOutputStream(file.toFile()))
        {
            XmlWriter.write(new RedlineCatalogWriter(catalog).toDocument(), out);
        }
        RedlineCatalog read = RedlineCatalogReader.load(file.toUri().toURL());
        RedlineDocument readFolder = read.getTree().findFolder("D1");
        assertEquals(3, readFolder.getNextSn());
        assertEquals(5, readFolder.getOpenedImageIndex());
        assertEquals(2, readFolder.getChildCount());
        RedlineItem readSecond = (RedlineItem)read.getTree().findNode("R1-2");
        assertEquals("redline/g_2.dwf", readSecond.getHref());
        assertEquals(2000000000000L, readSecond.getCreated().getTime());
        // Reloading restores the link from the item to its folder.
        assertSame(readFolder, readSecond.getParent());

        // A redline item at root level, as Redline.xml may hold, is passed over.
        read.getTree().addNode(new RedlineItem("L-1", "Loose", "redline/l.dwf", "drawing/x-dwf", 6, null, null));
        // Removing a folder's redlines one by one removes the folder with the last one.
        Vector items = read.findItems("R1");
        // The loose item at root level is not counted among R1's items.
        assertEquals(2, items.size());
        assertTrue(read.removeNode("R1-1"));
        assertNotNull(read.getTree().findFolder("D1"));
        // Removing the last item removes the folder too; a second removal finds nothing and
        // returns false.
        assertTrue(read.removeNode("R1-2"));
        assertNull(read.getTree().findFolder("D1"));
        assertFalse(read.removeNode("R1-2"));
    }
}
