package bellano.reviewer.model;

/**
 * Link target info.
 */
public class LinkTarget {

	protected String	id;
	protected String	href;
	protected String	targetFrame;


	/**
	 * Creates a new link target structure with the specified item ID and URL.
	 * 
	 * @param id Unique item identifier.
	 * @param href URL of the item.
	 */
	public LinkTarget(String id, String href) {
		// The two-argument form always uses the "_blank" target frame.
		this(id, href, "_blank");
	}


	/**
	 * Creates a new link target structure with the specified item ID, URL, and target frame.
	 * 
	 * @param id Unique item identifier.
	 * @param href URL of the item.
	 * @param targetFrame Target frame for opening the item.
	 */
	public LinkTarget(String id, String href, String targetFrame) {
		// No argument is checked, so any of these fields may hold null.
		this.id = id;
		this.href = href;
		this.targetFrame = targetFrame;
	}


	/**
	 * Returns the unique identifier of the item.
	 * 
	 * @return Item ID.
	 */
	public final String getId() {
		return id;
	}


	/**
	 * Returns the URL of the link.
	 * 
	 * @return URL of the item.
	 */
	public final String getHref() {
		return href;
	}


	/**
	 * Returns the target frame for opening the item.
	 * 
	 * @return Target frame.
	 */
	public final String getTargetFrame() {
		return targetFrame;
	}

}
