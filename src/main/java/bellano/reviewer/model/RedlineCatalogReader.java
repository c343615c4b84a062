package bellano.reviewer.model;

import bellano.util.AppFlags;

import java.net.URL;
import java.util.Date;
import java.util.Vector;

import netscape.security.PrivilegeManager;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Redline catalog reader.
 */
public class RedlineCatalogReader {

    protected Document       document;
    protected RedlineCatalog catalog;
    /**
     * Collects the top-level nodes of every RedlineTree element in document order; read() puts
     * them all into one tree.
     */
    private Vector           items = new Vector();


    /**
     * Creates a redline catalog reader for the specified xml document.
     * 
     * @param document Sets document to read from.
     */
    public RedlineCatalogReader(Document document) {
        if (document == null) throw new IllegalArgumentException("domDocument == null");
        this.document = document;
    }


    /**
     * Reads the redline catalog.
     * 
     * @return RedlineCatalog object filled with data, or <code>null</code> if reading failed.
     */
    public final RedlineCatalog read() {
        try {
            Element element = document.getDocumentElement();
            // Only a root element named RedlineCatalog is accepted; any other document yields null
            // rather than an empty catalog.
            if (element != null && element.getTagName().equals("RedlineCatalog")) {
                NodeList nodes = element.getChildNodes();
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE
                            && ((Element)node).getTagName().equals("RedlineTree")) {
                        readTree((Element)node);
                    }
                }

                RedlineTree tree = new RedlineTree();
                for (int i = 0; i < items.size(); i++) {
                    tree.addNode((RedlineNode)items.elementAt(i));
                }

                catalog = new RedlineCatalog(tree);
                return catalog;
            }
        } catch (DOMException e) {
            return null;
        }
        return null;
    }


    // -------------------------------------------------------------------------
    //
    // Methods of reading elements from the XML document
    //

    /**
     * Reads RedlineTree data from the XML document.
     * 
     * @param element The RedlineTree element of the XML document.
     */
    private final void readTree(Element element) {
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element child = (Element)node;
                if (child.getTagName().equals("RedlineFolder")) {
                    // RedlineFolder
                    RedlineNode folder;
                    if ((folder = readFolder(child)) != null) {
                        items.addElement(folder);
                    }
                } else if (child.getTagName().equals("RedlineItem")) {
                    // RedlineItem
                    RedlineNode redlineNode;
                    if ((redlineNode = readItem(child)) != null) {
                        items.addElement(redlineNode);
                    }
                }
            }
        }
    }


    /**
     * Reads RedlineFolder data from the XML document.
     * 
     * @param element The RedlineFolder element of the XML document.
     * @return Created RedlineNode object filled with data, or <code>null</code> if reading failed.
     */
    private final RedlineNode readFolder(Element element) {
        NodeList nodes = element.getChildNodes();
        // Any child node counts here, text included, so only a fully empty element is dropped.
        if (nodes.getLength() == 0) { return null; }

        RedlineDocument redlineDoc = null;
        RedlineNode redlineNode = null;
        String nextSN = "", imageIndex = "", openedImageIndex = "";
        int openedImage = 0, image = 0, next = 0;

        String id = element.getAttribute("id");
        String ownerId = element.getAttribute("ownerId");
        String title = element.getAttribute("title");

        // DOM returns an empty string for a missing attribute, so these checks reject both absent
        // and empty values. A folder without id, ownerId or title is dropped together with its
        // whole subtree.
        if (!id.equals("") && !ownerId.equals("") && !title.equals("")) {
            if ((nextSN = element.getAttribute("nextSN")).length() > 0) {
                next = CatalogParser.parseInt(nextSN);
            }
            if ((imageIndex = element.getAttribute("iImage")).length() > 0) {
                image = CatalogParser.parseInt(imageIndex);
            }
            if ((openedImageIndex = element.getAttribute("iOpenedImage")).length() > 0) {
                openedImage = CatalogParser.parseInt(openedImageIndex);
            }
            // The argument order is id, title, ownerId, which differs from the order the
            // attributes are read in.
            redlineDoc = new RedlineDocument(id, title, ownerId, next, image, openedImage);

            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element child = (Element)node;
                    if (child.getTagName().equals("RedlineFolder")) {
                        // RedlineFolder
                        if ((redlineNode = readFolder(child)) != null) {
                            redlineDoc.addChild(redlineNode);
                        }
                    } else if (child.getTagName().equals("RedlineItem")) {
                        // RedlineItem
                        if ((redlineNode = readItem(child)) != null) {
                            redlineDoc.addChild(redlineNode);
                        }
                    }
                }
            }
        } else { return null; }
        return redlineDoc;
    }


    /**
     * Reads RedlineItem data from the XML document.
     * 
     * @param element The RedlineItem element of the XML document.
     * @return Created RedlineItem object filled with data, or <code>null</code> if reading failed.
     */
    private final RedlineNode readItem(Element element) {
        String imageIndex = "", date = "";
        String created = "";
        String last_modified = "";
        int image = 0;
        Date storedTime = null;
        Date editTime = null;

        String id = element.getAttribute("id");
        String title = element.getAttribute("title");
        String href = element.getAttribute("href");
        String type = element.getAttribute("type");
        if ((created = element.getAttribute("created")).length() > 0) {
            // The attributes hold seconds since the epoch, and Date wants milliseconds:
            // "1000000000" becomes 1000000000000 ms. The 1000L keeps the multiplication in long
            // arithmetic.
            storedTime = new Date(CatalogParser.parseLong(created) * 1000L);
        }
        if ((last_modified = element.getAttribute("last-modified")).length() > 0) {
            editTime = new Date(CatalogParser.parseLong(last_modified) * 1000L);
        }

        // Dates are parsed before this check, but an item missing id, title, href or type is still
        // dropped as a whole.
        if (!id.equals("") && !title.equals("") && !href.equals("") && !type.equals("")) {
            if ((imageIndex = element.getAttribute("iImage")).length() > 0) {
                image = CatalogParser.parseInt(imageIndex);
            }
            return new RedlineItem(id, title, href, type, image, storedTime, editTime);
        }
        return null;
    }


    /**
     * Loads a redline catalog from the specified URL.
     * 
     * @param url URL to the redline catalog.
     * @return RedlineCatalog object or <code>null</code>.
     */
    public static final RedlineCatalog load(URL url) {
        // Request the connect privilege from the Netscape security manager
        if (AppFlags.isPrivilegeRequired()) {
            // The connect privilege has to be granted before the parser opens the URL.
            PrivilegeManager.enablePrivilege("UniversalConnect");
        }

        // Loading XML document
        Document document = null;
        RedlineCatalog catalog = null;

        try {
            DOMParser parser = new DOMParser();

            // Do not resolve external entities of the catalog document
            try {
                // If the parser rejects either feature, parsing still goes ahead with its default
                // entity handling.
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ex) {
                // Parser does not support these features
            }

            parser.parse(url.toExternalForm());
            document = parser.getDocument();

        } catch (Exception e) {
            return null;
        }

        if (document != null) {
            RedlineCatalogReader reader = new RedlineCatalogReader(document);
            catalog = reader.read();
        }
        return catalog;
    }

}
