package bellano.reviewer.model;

import java.util.Date;

/**
 * Redline link node class containing size information.
 */
public class SizedRedlineLink extends RedlineLink {

	/**
	 * Both values are always positive once the constructor has returned.
	 */
	protected int	width;
	protected int	height;


	/**
	 * Creates a new sized redline link node with the specified unique ID, title, href, type, image index, creation date,
	 * last modification date and size.
	 * 
	 * @param id Unique ID.
	 * @param title Title of this node.
	 * @param href URL to the redline link.
	 * @param type Type of the redline.
	 * @param imageIndex Zero-based image index.
	 * @param created Creation date of the link file.
	 * @param lastModified Last modification date of the redline xml file.
	 * @param width Suggested width of the redline item.
	 * @param height Suggested height of the redline node.
	 */
	public SizedRedlineLink(String id, String title, String href, String type, int imageIndex, Date created,
			Date lastModified, int width, int height) {
		// href, type, id, title and image index are validated by the superclass before the size is
		// checked.
		super(id, title, href, type, imageIndex, created, lastModified);
		setWidth(width);
		setHeight(height);
	}


	/**
	 * Returns the suggested width of the link.
	 * 
	 * @return Suggested width of the link.
	 */
	public final int getWidth() {
		return width;
	}


	/**
	 * Sets the suggested width of the link.
	 * 
	 * @param width Suggested width of the link.
	 * @exception IllegalArgumentException Illegal width.
	 */
	public final void setWidth(int width) {
		// Zero is rejected as well as negative values; the smallest accepted size is 1.
		if (width <= 0) {
			throw new IllegalArgumentException("Illegal width.");
		}
		this.width = width;
	}


	/**
	 * Returns the suggested height of the link.
	 * 
	 * @return Suggested height of the link.
	 */
	public final int getHeight() {
		return height;
	}


	/**
	 * Sets the suggested height of the link.
	 * 
	 * @param height Suggested height of the link.
	 * @exception IllegalArgumentException Illegal height.
	 */
	public final void setHeight(int height) {
		// Zero is rejected as well as negative values; the smallest accepted height is 1.
		if (height <= 0) {
			throw new IllegalArgumentException("Illegal height.");
		}
		this.height = height;
	}

}
