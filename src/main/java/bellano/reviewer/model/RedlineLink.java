package bellano.reviewer.model;

import java.util.Date;

/**
 * Redline link node class.
 */
public class RedlineLink extends FavoriteFolder implements ItemInfo {

	/**
	 * Extends FavoriteFolder, which checks id, title and image index before the fields below are
	 * set.
	 */
	protected String	href;
	protected String	type;
	protected Date		created;
	protected Date		lastModified;
	protected boolean	flagged;


	/**
	 * Creates a new redline link node with the specified unique ID, title, href, type, image index, creation date and last
	 * modification date. It is not flagged.
	 * 
	 * @param id Unique ID.
	 * @param title Title of the redline link.
	 * @param href URL to the redline link.
	 * @param type Type of the redline.
	 * @param imageIndex Zero-based image index.
	 * @param created Creation date of the link file.
	 * @param lastModified Last modification date of the link file.
	 */
	public RedlineLink(String id, String title, String href, String type,
			int imageIndex, Date created, Date lastModified) {
		// Links built with this constructor always start unflagged.
		this(id, title, href, type, imageIndex, created, lastModified, false);
	}


	/**
	 * Creates a new redline link node with the specified unique ID, title, href, type, image index, creation date and last
	 * modification date. It can be flagged.
	 * 
	 * @param id Unique ID.
	 * @param title Title of the redline link.
	 * @param href URL to the redline link.
	 * @param type Type of the redline.
	 * @param imageIndex Zero-based image index.
	 * @param created Creation date of the link file.
	 * @param lastModified Last modification date of the link file.
	 * @param flagged <code>true</code> if the item is flagged.
	 */
	public RedlineLink(String id, String title, String href, String type,
			int imageIndex, Date created, Date lastModified, boolean flagged) {
		super(id, title, imageIndex);
		// href and type must be non-null; the creation and modification dates may be null.
		setHref(href);
		setItemType(type);
		setCreated(created);
		setLastModified(lastModified);
		setFlagged(flagged);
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
	 * Sets the URL of the redline link item.
	 * 
	 * @param href URL to the redline link.
	 * @exception java.lang.IllegalArgumentException "href" parameter is <code>null</code>.
	 */
	public final void setHref(String href) {
		// An empty string is accepted; only null is rejected.
		if (href == null) {
			throw new IllegalArgumentException("href == null");
		}
		this.href = href;
	}


	/**
	 * Returns the type of the link node.
	 * 
	 * @return Type of the redline file.
	 */
	public final String getItemType() {
		return type;
	}


	/**
	 * Sets the type of the link node.
	 * 
	 * @param type Type of the redline file.
	 * @exception IllegalArgumentException "type" parameter is <code>null</code>.
	 */
	public final void setItemType(String type) {
		if (type == null) {
			throw new IllegalArgumentException("type == null");
		}
		this.type = type;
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
		// Stores the reference itself, so later changes to the Date object show through this link.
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


	/**
	 * Returns whether this item is flagged.
	 * 
	 * @return <code>true</code> if this item is flagged.
	 */
	public final boolean isFlagged() {
		return flagged;
	}


	/**
	 * Sets whether this item is flagged.
	 * 
	 * @param flagged <code>true</code> if this item is flagged.
	 */
	public final void setFlagged(boolean flagged) {
		// No other state depends on this flag, so it may be changed at any time.
		this.flagged = flagged;
	}

}
