package bellano.reviewer.model;

import bellano.ui.TreeElement;
import bellano.ui.TreeNode;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a favorites XML document.
 */
public class FavoritesReader {

    private Document document;
    private String   imageListSrc;
    /**
     * Entries accumulate across calls to read() and every FavoritesTree element in the document.
     */
    private Vector   entries = new Vector(1);


    /**
     * Creates a favorites reader for the specified xml document.
     * 
     * @param document Sets document to read from.
     */
    public FavoritesReader(Document document) {
        if (document == null) throw new IllegalArgumentException("document == null");
        this.document = document;
    }


    /**
     * Returns the image list source.
     * 
     * @return Source name of the image list.
     */
    public final String getImageListSrc() {
        return imageListSrc;
    }


    /**
     * Returns the entries found under the favorites tree.
     * 
     * @return Favorites item entries.
     */
    public final Vector getEntries() {
        return entries;
    }


    /**
     * Reads data from the xml document.
     * 
     * @return <code>true</code> if successful, <code>false</code> is reading failed.
     */
    public final boolean read() {
        // Check if this is a favorites document
        Node root = document.getDocumentElement();
        // Only a root named Favorites is accepted. A matching root returns true even if it has no
        // ImageList or FavoritesTree.
        if (root == null || !root.getNodeName().equals("Favorites")) { return false; }
        // Look for ImageList and FavoritesTree elements
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                Element element = (Element)nodes.item(i);
                if (element.getTagName().equals("ImageList")) {
                    readImageList(element);
                } else if (element.getTagName().equals("FavoritesTree")) {
                    readFavorites(element);
                }
            }
        }
        return true;
    }


    /**
     * Reads the ImageList data from the xml document.
     * 
     * @param element The ImageList element of the xml document.
     */
    private final void readImageList(Element element) {
        // Stays null when there is no ImageList element; when there are several, the last one
        // wins.
        imageListSrc = element.getAttribute("src");
    }


    /**
     * Reads the favorites document from the xml document.
     * 
     * @param element The FavoritesTree element of the xml document.
     */
    private final void readFavorites(Element element) {
        // Read data of the child elements, recursively.
        TreeElement root = null;
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                Element child = (Element)nodes.item(i);
                if (child.getTagName().equals("Folder")) {
                    root = readFolder(child);
                } else if (child.getTagName().equals("LinkItem")) {
                    root = readLinkItem(child);
                }

                if (root != null) entries.addElement(root);
            }
        }
    }


    /**
     * Reads a Folder element from the xml document.
     * 
     * @param element The Folder element of the xml document.
     */
    private final TreeElement readFolder(Element element) {
        int iImage = 0, iOpenedImage = 0;

        // A folder without child nodes is skipped
        NodeList nodes = element.getChildNodes();
        // Any child node counts, so only a completely empty Folder element is skipped.
        if (nodes.getLength() > 0) {
            String text = element.getAttribute("title");
            // Title is required. A non-numeric image index falls back to 0 through parseInt.
            if (text.length() == 0) return null;

            if ((text = element.getAttribute("iImage")).length() > 0) {
                iImage = parseInt(text);
            }
            if ((text = element.getAttribute("iOpenedImage")).length() > 0) {
                iOpenedImage = parseInt(text);
            }

            TreeElement node = null;
            TreeNode root = new TreeNode(element.getAttribute("title"), iImage, iOpenedImage,
                    new LinkFolderType());

            // Read and add items to the current node recursively
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) instanceof Element) {
                    Element child = (Element)nodes.item(i);
                    if (child.getTagName().equals("Folder")) {
                        node = readFolder(child);
                    } else if (child.getTagName().equals("LinkItem")) {
                        node = readLinkItem(child);
                    }
                    if (node != null) {
                        root.addChild(node);
                    }
                }
            }
            return root;
        }
        return null;
    }


    /**
     * Reads a LinkItem element from the xml document.
     * 
     * @param element The LinkItem element of the xml document.
     */
    private final TreeElement readLinkItem(Element element) {
        int iImage = 0;
        String id = "";
        TreeElement elem = null;

        // ID is optional, but not empty. Fix it to "F"
        if ((id = element.getAttribute("id")).length() == 0) {
            // An empty or missing id is replaced with "F", so every link target has a non-empty
            // id.
            id = "F";
        }

        // Get title
        String title;
        // Title and href are both required; a LinkItem lacking either one is dropped.
        if ((title = element.getAttribute("title")).length() == 0) { return null; }

        // Get image index
        iImage = parseInt(element.getAttribute("iImage"));

        // Get HREF
        String href;
        if ((href = element.getAttribute("href")).length() == 0) { return null; }

        // Getting target frame
        String targetFrame;
        // A missing target frame (the DOM gives an empty string) selects the two-argument
        // constructor, which defaults the frame to "_blank".
        elem = new TreeElement(title, iImage,
                (targetFrame = element.getAttribute("targetframe")).length() == 0 ? new LinkTarget(id,
                        href) : new LinkTarget(id, href, targetFrame));

        return elem;
    }


    /**
     * Parse string to integer with zero as default.
     */
    static int parseInt(String val) {
        try {
            // Null, empty and non-numeric input all throw NumberFormatException and map to 0.
            return Integer.parseInt(val);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

}
