package bellano.reviewer.model;

import java.util.Date;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * ProjectCatalog XML file parser.
 * <br><br>
 * Utility class to convert a XML DOM document containing
 * ProjectCatalog data into a Project object.
 * <br><br>
 * Example use:
 * <pre>
 *   Project catalog = new CatalogParser(document).parse();
 * </pre>
 *
 * @see		org.w3c.dom.Document
 */
public class CatalogParser
{
	/**
	 * Defaults used when a tag is absent: an empty tree, no image source, a ProjectInfo with all
	 * fields null, and a null location.
	 */
	private ProjectTree 		tree = new ProjectTree();
	private String				imageSource;
	private ProjectInfo 		projectInfo = new ProjectInfo(null, null, null);
	private ProjectLocation 	location;
	private Document			document;
	private Project			catalog;

	/**
	 * Constructs a CatalogParser that can parse the specified DOM document to a Project.
	 *
	 * @throws IllegalArgumentException if domDocument is null
	 */
	public CatalogParser(Document domDocument)
	{
		if (domDocument == null)
			throw new IllegalArgumentException("domDocument == null");

		document = domDocument;
	}

	/**
	 * Parses the DOM document given in the constructor.
	 *
	 * @return 	The parsed Project object or null if parsing fails.
	 */
	public final Project parse()
	{
		// Call parse() once per instance: fields are not reset, so a second call adds the tree
		// nodes again and stops at an <ImageList/> because imageSource is already set.
		try
		{
			Element 	rootElement;
			NodeList 	childElements;
			Node		tmp;
			Element		tmp2;

			// get the root element <ProjectCatalog/>
			rootElement = document.getDocumentElement();
			// Any other root tag, or a document with no root element, yields null rather than an
			// exception.
			if ((rootElement == null) || (!(rootElement.getTagName().equals("ProjectCatalog"))))
				return null;

			// check if the <ProjectCatalog/> tag contains more than one
			// <ImageList/>, <ProjectInfo/> and <ProjectTree/> tags
			if ((rootElement.getElementsByTagName("ImageList").getLength() > 1) ||
				(rootElement.getElementsByTagName("ProjectInfo").getLength() > 1) ||
				(rootElement.getElementsByTagName("ProjectTree").getLength() > 1))
				return null;

			// get all direct child elements of the <ProjectCatalog/> tag
			childElements = rootElement.getChildNodes();
			// getElementsByTagName above counted matches at any depth, so a nested duplicate also
			// rejects the catalog. Only direct children are walked below. A root holding only
			// whitespace text passes this check and yields a Project with all defaults.
			if (childElements.getLength() == 0)
				return null;

			// scan the child elements for known tags
			for (int i = 0; i < childElements.getLength(); i++)
			{
				// Tags are handled in document order and unknown tags are ignored. Only
				// <ImageList/> and <ProjectTree/> can fail the parse.
				tmp = childElements.item(i);

				// only 'element' types are to be considered
				if (tmp.getNodeType() == Node.ELEMENT_NODE)
				{
					tmp2 = (Element)tmp;

					// parse the next tag
					if (tmp2.getTagName().equals("ImageList"))
					{
						// if the parsing fail we stop
						if (!parseImageList(tmp2))
							return null;
					}
					else
					if (tmp2.getTagName().equals("ProjectInfo"))
						parseProjectInfo(tmp2);
					else
					if (tmp2.getTagName().equals("ProjectLocation"))
						parseProjectLocation(tmp2);
					else
					if (tmp2.getTagName().equals("ProjectTree"))
					{
						// if the parsing fail we stop
						if (!parseProjectTree(tmp2))
							return null;
					}
				}
			}
		}
		catch (DOMException e)
		{
			// Any DOMException during the walk discards everything parsed so far.
			return null;
		}

		// return the resulting Project
		catalog = new Project(projectInfo, location, imageSource, tree);
		return catalog;
	}

	/**
	 * Parses the given <ImageList/> element.
	 *
	 * @return 	false if another <ImageList/> is already parsed, otherwise true.
	 */
	private final boolean parseImageList(Element element)
	{
		String src;

		// was another <ImageList/> present?
		if (imageSource != null)
			return false;

		// get the src attribute if present
		src = element.getAttribute("src");
		// An empty or absent src leaves imageSource null, and the Project then has no image
		// source.
		if (src.length() > 0)
			imageSource = src;

		return true;
	}

	/**
	 * Parses the given <ProjectInfo/> element.
	 */
	private final void parseProjectInfo(Element element)
	{
		NodeList 	childElements;
		// Each child tag missing from <ProjectInfo/> leaves its field null. A repeated tag keeps
		// the last value.
		String		project = null;
		String		author = null;
		String		set = null;
		Element		tmp;

		// get all direct child elements of the <ProjectInfo/> tag
		childElements = element.getChildNodes();

		// scan the child elements for known tags
		for (int i = 0; i < childElements.getLength(); i++)
		{
 			// only 'element' types are to be considered
 			if (childElements.item(i).getNodeType() == Node.ELEMENT_NODE)
 			{
				tmp = (Element)childElements.item(i);

				if (tmp.getTagName().equals("Project"))
					project = getElementText(tmp);
				else
				if (tmp.getTagName().equals("Author"))
					author = getElementText(tmp);
				else
				if (tmp.getTagName().equals("Set"))
					set = getElementText(tmp);
			}
		}

		// we set the ProjectInfo object
		projectInfo = new ProjectInfo(project, author, set);
	}

	/**
	 * Parses the given <ProjectLocation/> element.
	 */
	private final void parseProjectLocation(Element element)
	{
		NodeList 	childElements;
		Element		tmp;
		String		host;
		String		account;
		String		path;
		int			port;

		// get all direct child elements of the <ProjectLocation/> tag
		childElements = element.getChildNodes();

		// scan the child elements for known tags
		for (int i = 0; i < childElements.getLength(); i++)
		{
 			// only 'element' types are to be considered
 			if (childElements.item(i).getNodeType() == Node.ELEMENT_NODE)
 			{
				tmp = (Element)childElements.item(i);

				// Several location children may appear. Each valid one replaces location, so the
				// last valid one wins.
				if (tmp.getTagName().equals("FileSystem"))
				{
					// create a new FileSystem location object
					if (tmp.getAttribute("path").length() > 0)
						location = new ProjectLocation(tmp.getAttribute("path"));
				}
				else
				if (tmp.getTagName().equals("FTPServer"))
				{
					// get the attributes
					host = tmp.getAttribute("host");
					account = tmp.getAttribute("account");
					path = tmp.getAttribute("path");
					// -1 means no port. A non-numeric port parses to 0, which is not -1 and is
					// still passed to setPort.
					port = -1;
					if (tmp.getAttribute("port").length() > 0)
						port = parseInt(tmp.getAttribute("port"));

					// if the attributes are valid we create a new FTPServer location object
					if ((host.length() > 0) && (account.length() > 0) && (path.length() > 0))
					{
						// host, account and path must all be non-empty, and the port is applied
						// only after the object exists.
						location = new ProjectLocation(host, account, path);

						// check if the port number is specified
						if (port != -1)
							location.setPort(port);
					}
				}
			}
		}
	}

	/**
	 * Parses the given <ProjectTree/> element.
	 *
	 * @return 	false if the element has no child nodes, otherwise true.
	 */
	private final boolean parseProjectTree(Element element)
	{
		NodeList		childElements;
		Node			tmp;
		Element		tmp2;
		FavoriteFolder	rootElement;

		// get all direct child elements of the tag
		childElements = element.getChildNodes();
		// A <ProjectTree/> with no child nodes fails the whole parse. One holding only whitespace
		// or unusable children passes with an empty tree.
		if (childElements.getLength() == 0)
			return false;

		// now process the child elements of <ProjectTree/>
		for (int i = 0; i < childElements.getLength(); i++)
		{
			tmp = childElements.item(i);
			if (tmp.getNodeType() == Node.ELEMENT_NODE)
			{
				tmp2 = (Element)tmp;

				if (tmp2.getTagName().equals("Folder"))
				{
					// Children that parse to null are dropped and do not fail the parse.
					if ((rootElement = parseFolder(tmp2)) != null)
						tree.addNode(rootElement);
				}
				else
				if (tmp2.getTagName().equals("Item"))
				{
					if ((rootElement = parseItem(tmp2)) != null)
						tree.addNode(rootElement);
				}
			}
		}

		return true;
	}

	/**
	 * Parses the given <Folder/> element.
	 *
	 * @return 	Returns a FolderNode object representing the <Folder/> element,
	 * 			or null if the element is empty or mandatory attributes are missing.
	 */
	private final FavoriteFolder parseFolder(Element element)
	{
		FolderNode			folder = null;
		FavoriteFolder		tmpFolder;
		NodeList			childElements;
		Node				tmp;
		Element			tmp2;
		String				id;
		String				title;
		int				imageIndex = 0;
		int				openedImageIndex = 0;
		String				attribute;

		// get all direct child elements of the tag
		childElements = element.getChildNodes();
		// A folder with no child nodes at all is dropped. One with only whitespace is kept as an
		// empty folder.
		if (childElements.getLength() == 0)
			return null;

		// get the id and title attributes
		id = element.getAttribute("id");
		title = element.getAttribute("title");
		if ((id.length() == 0) || (title.length() == 0))
			return null;	// we have not all mandatory attributes of the <Folder/> tag

		// get the folder icon index attributes
		attribute = element.getAttribute("iImage");
		// Missing icon indexes default to 0, and unparsable ones also become 0.
		if (attribute.length() > 0)
			imageIndex = parseInt(attribute);

		attribute = element.getAttribute("iOpenedImage");
		if (attribute.length() > 0)
			openedImageIndex = parseInt(attribute);

		// everything is OK, create the folder (only the attributes)
		folder = new FolderNode(id, title, imageIndex, openedImageIndex);

		// now process the child elements of <Folder/>
		for (int i = 0; i < childElements.getLength(); i++)
		{
			// Invalid nested folders and items are skipped one by one, so the folder keeps its
			// valid children.
			tmp = childElements.item(i);
			if (tmp.getNodeType() == Node.ELEMENT_NODE)
			{
				tmp2 = (Element)tmp;

				if (tmp2.getTagName().equals("Folder"))
				{
					if ((tmpFolder = parseFolder(tmp2)) != null)
						folder.addChild(tmpFolder);
				}
				else
				if (tmp2.getTagName().equals("Item"))
				{
					if ((tmpFolder = parseItem(tmp2)) != null)
						folder.addChild(tmpFolder);
				}
			}
		}

		// return the result
		return folder;
	}

	/**
	 * Parses the given <Item/> element.
	 *
	 * @return 	Returns a RedlineLink object representing the <Item/> element,
	 * 			or null if some mandatory elements are missing.
	 */
	private final FavoriteFolder parseItem(Element element)
	{
		String			id = "";
		String			title = "";
		String			href = "";
		String			type = "";
		int			imageIndex = 0;
		Date			created = null;
		Date			lastModified = null;
		String			attributeStr;
		RedlineLink 	link;

		// get to the attributes
		id = element.getAttribute("id");
		title = element.getAttribute("title");
		href = element.getAttribute("href");
		type = element.getAttribute("type");

		// get the icon index attribute
		attributeStr = element.getAttribute("iImage");
		if (attributeStr.length() > 0)
			imageIndex = parseInt(attributeStr);

		// get the created and last-modified attributes if present
		attributeStr = element.getAttribute("created");
		// Timestamps are in seconds: created="1000" becomes Date(1,000,000 ms). An unparsable
		// value gives 0, the epoch, not null.
		if (attributeStr.length() > 0)
			created = new Date(parseLong(attributeStr) * 1000);

		attributeStr = element.getAttribute("last-modified");
		if (attributeStr.length() > 0)
			lastModified = new Date(parseLong(attributeStr) * 1000);

		// All four attributes must be non-empty, or the item is skipped by the caller.
		if ((id.length() == 0) || (title.length() == 0) || (href.length() == 0) || (type.length() == 0))
			return null;	// we didn't have all necessary attributes

		// if all the width/height attributes are present, we create the appropriate type
		if ((element.getAttribute("width").length() > 0) && (element.getAttribute("height").length() > 0))
		{
			// This needs width and height both present. A value that fails to parse becomes 0, but
			// SizedRedlineLink is still chosen.
			link = new SizedRedlineLink(
				id,
				title,
				href,
				type,
				imageIndex,
				created,
				lastModified,
				parseInt(element.getAttribute("width")),
				parseInt(element.getAttribute("height")));
		}
		else
		{
			// if we have no width/height attributes, we create the basic type
			link = new RedlineLink(id, title, href, type, imageIndex, created, lastModified);
		}

		// check for the initial attribute
		attributeStr = element.getAttribute("initial");
		// The match ignores case, so "YES" and "Yes" also mark the item initial.
		if ((attributeStr.length() > 0) && (attributeStr.equalsIgnoreCase("yes")))
			link.setFlagged(true);

		// return the link
		return link;
	}

	/**
	 * Returns the int representation of the string representation argument.
	 *
	 * @return 	If the parameter is not a valid string representation of an int,
	 * 			0 is returned.
	 */
	static int parseInt(String value)
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			// A result of 0 cannot be told apart from a literal "0".
			return 0;
		}
	}

	/**
	 * Returns the long int representation of the string representation argument.
	 *
	 * @return 	If the parameter is not a valid string representation of a long int,
	 * 			0 is returned.
	 */
	static long parseLong(String value)
	{
		try
		{
			return Long.parseLong(value);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * Returns the concatenation of all the child text nodes of the given element.
	 *
	 * @param 	element		The element whose text is collected.
	 * @return 				Returns the concatenation of all the child Text and
	 * 						EntityReference node values, or a blank string if
	 * 						there are none.
	 */
	static String getElementText(Element element)
	{
		// Only direct children are read, so text inside nested elements is ignored.
		NodeList	childElements = element.getChildNodes();
		StringBuffer string = new StringBuffer();

		// collect the text nodes into string
		for (int i = 0; i < childElements.getLength(); i++)
		{
			if (childElements.item(i) instanceof Text)
				string.append(childElements.item(i).getNodeValue());
			else
			if (childElements.item(i) instanceof EntityReference)
				string.append(childElements.item(i).getNodeValue());
		}

		// return result
		return string.toString();
	}
}
