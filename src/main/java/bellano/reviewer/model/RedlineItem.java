package bellano.reviewer.model;

import java.util.Date;

/**
 * Redline item node class.
 */
public class RedlineItem extends RedlineNode implements ItemInfo {

	protected String	type;
	protected String	href;
	protected Date		created;
	protected Date		lastModified;


	/**
	 * Creates a new redline item node with the specified unique ID, title, href, type, image index, creation date and
	 * last modification date.
	 * 
	 * @param id Unique identifier.
	 * @param title Title of the redline item.
	 * @param href URL to the redline item.
	 * @param type Type of the redline.
	 * @param imageIndex Zero-based image index in the image list for this node.
	 * @param created Creation date of the link file.
	 * @param lastModified Last modification date of the link file.
	 */
	public RedlineItem(String id, String title, String href, String type, int imageIndex, Date created, Date lastModified) {
		// The superclass validates id, title and a non-negative image index before href and type
		// are checked.
		super(id, title, imageIndex);
		// href and type must be non-null; either date may be null, which is what the catalog
		// reader passes when an attribute is absent.
		setHref(href);
		setItemType(type);
		setCreated(created);
		setLastModified(lastModified);
	}


	/**
	 * Returns the type of the redline item.
	 * 
	 * @return Type of the redline.
	 */
	public final String getItemType() {
		return type;
	}


	/**
	 * Sets the type of this redline item.
	 * 
	 * @param type Type of the redline.
	 * @exception IllegalArgumentException "type" parameter is <code>null</code>.
	 */
	public final void setItemType(String type) {
		// Empty strings are accepted here; the catalog reader is what rejects an empty type.
		if (type == null) {
			throw new IllegalArgumentException("type == null");
		}
		this.type = type;
	}


	/**
	 * Returns the URL of the redline link.
	 * 
	 * @return URL to the redline link.
	 */
	public final String getHref() {
		return href;
	}


	/**
	 * Sets the URL of the redline link.
	 * 
	 * @param href URL to the redline item.
	 * @exception java.lang.IllegalArgumentException "href" parameter is <code>null</code>.
	 */
	public final void setHref(String href) {
		if (href == null) {
			throw new IllegalArgumentException("href == null");
		}
		this.href = href;
	}


	/**
	 * Returns the creation date of the redline xml file.
	 * 
	 * @return Creation date of the redline xml file.
	 */
	public final Date getCreated() {
		return created;
	}


	/**
	 * Sets the creation date of the redline xml file.
	 * 
	 * @param created Creation date of the redline xml file.
	 */
	public final void setCreated(Date created) {
		// Stores the reference itself, so later changes to the Date object show through this item.
		this.created = created;
	}


	/**
	 * Returns the last modification date of the redline xml file.
	 * 
	 * @return Last modification date of the redline xml file.
	 */
	public final Date getLastModified() {
		return lastModified;
	}


	/**
	 * Sets the modification date of the redline xml file.
	 * 
	 * @param lastModified Last modification date of the redline xml file.
	 */
	public final void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

}
