package bellano.reviewer.model;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * RedlineCatalogWriter is a utility class used for generating
 * dom document from a RedlineCatalog.
 * <p>
 * The RedlineCatalog object is serialized to a DOM document and
 * the resulting DOM document is returned. It is the caller's
 * job to serialize to DOM document into text file.
 * </p>
 *
 * @see		RedlineCatalog
 */
public class RedlineCatalogWriter
{
	protected Document		document;
	protected RedlineCatalog	catalog;

	/**
	 * Constructs RedlineCatalogWriter object from a valid RedlineCatalog object.
	 *
	 * @throws IllegalArgumentException if redlineCatalog is null
	 */
	public RedlineCatalogWriter(RedlineCatalog redlineCatalog)
	{
		if (redlineCatalog == null)
			throw new IllegalArgumentException("redlineCatalog == null");

		catalog = redlineCatalog;
	}

	/**
	 * Generates a DOM document from the RedlineCatalogWriter's
	 * RedlineCatalog data.
	 */
	public final Document toDocument()
	{
		// Each call builds a new document and replaces this field. writeItem and writeFolder
		// create elements through it, so they depend on this line running first.
		document = new DocumentImpl(null);
		document.appendChild(document.createElement("RedlineCatalog"));

		if (!writeTree())
			return null;

		return document;
	}

	/**
	 * Writes the project catalog's redline tree element.
	 */
	protected final boolean writeTree()
	{
		RedlineTree 	redlineTree = catalog.getTree();
		Node		tree;

		// get the <RedlineTree/> element and append to the <RedlineCatalog/> tag
		tree = document.createElement("RedlineTree");
		// Roots are written in RedlineTree order. The element is attached to the root only after
		// all children are built.
		for (int i = 0; i < redlineTree.size(); i++)
			tree.appendChild(writeNode(redlineTree.getNode(i)));

		document.getDocumentElement().appendChild(tree);

		return true;
	}

	/**
	 * Writes a RedlineNode into the Redline tree.
	 * <p>
	 * If the redlineNode object is a RedlineItem this
	 * function calls the writeItem, otherwise it calls
	 * the writeFolder function.
	 * </p>
	 *
	 * @param	redlineNode	The RedlineNode to write.
	 *
	 * @return 	The new XML Element as a result.
	 */
	protected final Element writeNode(RedlineNode redlineNode)
	{
		// Anything that is not a RedlineItem is cast to RedlineDocument.
		if (redlineNode instanceof RedlineItem)
			return writeItem((RedlineItem)redlineNode);
		else
			return writeFolder((RedlineDocument)redlineNode);
	}

	/**
	 * Writes the current RedlineItem object's data to a
	 * XML Element object.
	 *
	 * @param 	redlineItem		The RedlineItem object to write.
	 */
	protected final Element writeItem(RedlineItem redlineItem)
	{
		Element 	element;

		// get the <RedlineItem/> element
		element = document.createElement("RedlineItem");

		// add all the required attributes
		element.setAttribute("id", redlineItem.getId());
		element.setAttribute("title", redlineItem.getTitle());
		element.setAttribute("iImage", Integer.toString(redlineItem.getImageIndex()));
		element.setAttribute("href", redlineItem.getHref());
		element.setAttribute("type", redlineItem.getItemType());

		// add the optional created and last-modified attributes
		if (redlineItem.getCreated() != null)
			element.setAttribute("created", Long.toString(redlineItem.getCreated().getTime() / 1000));
		// Dates are written as whole seconds with milliseconds truncated, so 1,500 ms becomes "1",
		// and created above does the same. A null date omits the attribute.
		if (redlineItem.getLastModified() != null)
			element.setAttribute("last-modified", Long.toString(redlineItem.getLastModified().getTime() / 1000));

		return element;
	}

	/**
	 * Writes the current RedlineFolder object's data to a
	 * XML Element object.
	 *
	 * @param 	redlineFolder	The RedlineDocument object to write.
	 */
	protected final Element writeFolder(RedlineDocument redlineFolder)
	{
		Element	folderElement;

		// get the <RedlineFolder/> element
		folderElement = document.createElement("RedlineFolder");

		// add all the required attributes
		folderElement.setAttribute("id", redlineFolder.getId());
		folderElement.setAttribute("ownerId", redlineFolder.getOwnerId());
		folderElement.setAttribute("title", redlineFolder.getTitle());
		// This stores the serial counter that RedlineTree.addItem puts into item titles.
		folderElement.setAttribute("nextSN", Integer.toString(redlineFolder.getNextSn()));
		folderElement.setAttribute("iImage", Integer.toString(redlineFolder.getImageIndex()));
		folderElement.setAttribute("iOpenedImage", Integer.toString(redlineFolder.getOpenedImageIndex()));

		// write the children nodes
		for (int i = 0; i < redlineFolder.getChildCount(); i++)
			folderElement.appendChild(writeNode(redlineFolder.getChild(i)));

		return folderElement;
	}
}
