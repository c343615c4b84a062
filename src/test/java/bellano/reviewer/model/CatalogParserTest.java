/*
 * Parses catalog and favorites XML from strings with the Xerces DOMParser and checks the model
 * built from the DOM: project info, location, the tree of folders and items, which item is
 * initial, and how the tree appears in a TreeView. The CATALOG text is shared, and two tests alter
 * it by string replacement before parsing.
 */
package bellano.reviewer.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import bellano.ui.TreeElement;
import bellano.ui.TreeNode;
import bellano.ui.TreeView;

class CatalogParserTest
{
    /**
     * The location is an FTP server with port and account. Folder F1 holds folder F2 and an item
     * BAD with no type; D2 is flagged initial; M1 has a width and height; created is given in
     * seconds.
     */
    static final String CATALOG = "<ProjectCatalog><ImageList src=\"images/ImageList.gif\"/>"
        + "<ProjectInfo><Project>Plant A</Project><Author>J</Author><Set>R1</Set></ProjectInfo>"
        + "<ProjectLocation><FTPServer host=\"localhost\" account=\"rev\" path=\"/plant\" port=\"2121\"/></ProjectLocation>"
        + "<ProjectTree><Folder id=\"F1\" title=\"Drawings\" iImage=\"0\" iOpenedImage=\"1\">"
        + "<Folder id=\"F2\" title=\"Floors\"><Item id=\"D1\" title=\"Ground floor\" href=\"dwf/ground.dwf\" type=\"drawing/x-dwf\" created=\"1000000000\"/>"
        + "<Item id=\"D2\" title=\"First floor\" href=\"dwf/first.dwf\" type=\"drawing/x-dwf\" initial=\"Yes\"/></Folder>"
        + "<Item id=\"BAD\" title=\"No type\" href=\"x.dwf\"/></Folder>"
        + "<Item id=\"M1\" title=\"Movie\" href=\"m.mov\" type=\"video/quicktime\" width=\"320\" height=\"240\"/>"
        + "</ProjectTree></ProjectCatalog>";

    static Document parse(String xml) throws Exception
    {
        DOMParser parser = new DOMParser();
        // Parses from a StringReader, so no file is needed.
        parser.parse(new InputSource(new StringReader(xml)));
        return parser.getDocument();
    }

    @Test
    void catalogBuildsTheTreeOfFoldersAndItems() throws Exception
    {
        Project project = new CatalogParser(parse(CATALOG)).parse();

        assertEquals("Plant A", project.getInfo().getProject());
        // The image list source is kept as written, relative.
        assertEquals("images/ImageList.gif", project.getImageList());
        ProjectLocation location = project.getLocation();
        // An FTP location is not local, and its port and account come from the attributes.
        assertFalse(location.isLocal());
        assertEquals(2121, location.getPort());
        assertEquals("rev", location.getAccount());

        // The flagged item is the initial one, nested below the first root folder.
        assertEquals("D2", project.getRootFolder().getId());
        assertTrue(project.containsId("D1"));
        // The item without a type is left out of the project.
        assertFalse(project.containsId("BAD"));
        // An item with width and height becomes a SizedRedlineLink.
        assertEquals(320, ((SizedRedlineLink)project.getTree().findNode("M1")).getWidth());

        TreeView view = new TreeView();
        project.getTree().buildTree(view);
        // Two roots, the Drawings folder and the Movie item; with BAD gone, Drawings has only the
        // Floors folder as its child.
        assertEquals(2, view.getRootCount());
        TreeNode drawings = (TreeNode)view.getRootElement(0);
        // The expanded image index comes from iOpenedImage.
        assertEquals(1, drawings.getExpandedImageIndex());
        assertTrue(drawings.getData() instanceof GroupInfo);
        TreeNode floors = (TreeNode)drawings.getChildAt(0);
        assertEquals(1, drawings.getChildCount());
        TreeElement ground = floors.getChildAt(0);
        assertEquals("Ground floor", ground.getTitle());
        RedlineLink link = (RedlineLink)ground.getData();
        // created="1000000000" is in seconds, so times 1000 gives 1000000000000 ms.
        assertEquals(1000000000000L, link.getCreated().getTime());
        // The tree node, the element's data and the view lookup are all the same object.
        assertSame(link, project.getTree().findNode("D1"));
        assertSame(ground, view.findElementByData(link));
    }

    @Test
    void favoritesBecomeTreeElements() throws Exception
    {
        // Links holds a link with an href and one without; Home sits at the root with an image
        // index.
        FavoritesReader reader = new FavoritesReader(parse("<Favorites><ImageList src=\"images/Favorites.gif\"/><FavoritesTree>"
            + "<Folder title=\"Links\" iImage=\"0\" iOpenedImage=\"1\"><LinkItem id=\"L1\" title=\"Vendor\" href=\"http://localhost/\" targetframe=\"_blank\"/>"
            + "<LinkItem title=\"No link\"/></Folder><LinkItem title=\"Home\" href=\"index.html\" iImage=\"2\"/></FavoritesTree></Favorites>"));
        assertTrue(reader.read());
        assertEquals("images/Favorites.gif", reader.getImageListSrc());
        assertEquals(2, reader.getEntries().size());
        TreeNode links = (TreeNode)reader.getEntries().elementAt(0);
        // The link without an href is dropped, leaving one child.
        assertEquals(1, links.getChildCount());
        assertTrue(links.getData() instanceof FavoriteFolderType);
        LinkTarget vendor = (LinkTarget)links.getChildAt(0).getData();
        assertEquals("http://localhost/", vendor.getHref());
        assertEquals("_blank", vendor.getTargetFrame());
        TreeElement home = (TreeElement)reader.getEntries().elementAt(1);
        assertEquals(2, home.getImageIndex());
        // A link without an id gets "F".
        assertEquals("F", ((LinkTarget)home.getData()).getId());
        // Without a target frame a link opens in a new window.
        assertEquals("_blank", ((LinkTarget)home.getData()).getTargetFrame());
        // A document whose root is not Favorites makes read return false.
        assertFalse(new FavoritesReader(parse("<ProjectCatalog/>")).read());
    }

    @Test
    void withoutAFlaggedItemTheFirstItemIsInitial() throws Exception
    {
        // With the flag removed, the first item in document order, D1, becomes initial.
        Project project = new CatalogParser(parse(CATALOG.replace("initial=\"Yes\"", ""))).parse();
        assertEquals("D1", project.getRootFolder().getId());
    }

    @Test
    void aCatalogWithoutLocationIsRejected() throws Exception
    {
        // The regex removes the whole location element because the catalog text is a single line;
        // without a location, parse throws, and a root other than ProjectCatalog gives null.
        String xml = CATALOG.replaceAll("<ProjectLocation>.*</ProjectLocation>", "");
        assertThrows(IllegalArgumentException.class, () -> new CatalogParser(parse(xml)).parse());
        assertNull(new CatalogParser(parse("<Catalog/>")).parse());
    }
}
