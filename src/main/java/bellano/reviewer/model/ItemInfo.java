package bellano.reviewer.model;

import java.util.Date;

/**
 * All items containing items descriptors implement ItemInfo.
 * This means you can get the creation date and last modification
 * date, project-wide unique id and other informations from the
 * implementing object.
 */
public interface ItemInfo extends Identified
{
	/**
	 * Returns the source (href) of the Item.
	 */
	public abstract String getHref();

	/**
	 * Returns the type of the Item.
	 */
	public abstract String getItemType();

	/**
	 * Returns the created date of the Item.
	 * This parameter doesn't has to be present so the return
	 * value can be null.
	 */
	public abstract Date getCreated();

	/**
	 * Returns the last modified date of the Item.
	 * This parameter doesn't has to be present so the return
	 * value can be null.
	 */
	public abstract Date getLastModified();
}
