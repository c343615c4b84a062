/*
 * Pairs a url with the bounding-box geometry the viewer hit-tests against; the mouse handler reads
 * the url to name tooltips and menu entries and to follow a pick. Both values are set through
 * setters that reject null, so a target built by the constructor holds both.
 */
package bellano.dwf;

/**
 * <tt>PickTarget</tt> is a composite which associates a
 * <tt>DwfUrl</tt> with a <tt>BoundingBoxList</tt> object.
 *
 * @see DwfUrl
 * @see BoundingBoxList
 */

public class PickTarget
{
// ----------------------------------------------------------------------------
//  Protected Data
// ----------------------------------------------------------------------------

    /**
     * <tt>DwfUrl</tt> associated to the object.
     */
	protected DwfUrl url;

    /**
     * <tt>BoundingBoxList</tt> associated to the object.
     */
	protected BoundingBoxList geometry;

// ----------------------------------------------------------------------------
//  Constructors
// ----------------------------------------------------------------------------

    /**
     * Constructs a new <tt>PickTarget</tt> object.
     *
     * @param url <tt>DwfUrl</tt> to be associated to the object.
     * @param geometry <tt>BoundingBoxList</tt> to be associated to the object.
     *
     * @exception IllegalArgumentException Thrown whenever the
     * <tt>url</tt> or <tt>geometry</tt> argument is a {@code null} object.
     */
	public PickTarget(DwfUrl url, BoundingBoxList geometry)
    {
		// The setters do the null checks, url first, so a null url throws before the geometry is
		// examined and no half-built target is returned.
		setUrl(url);
		setGeometry(geometry);
	}

// ----------------------------------------------------------------------------
//  Public Methods
// ----------------------------------------------------------------------------

    /**
     * Returns the <tt>DwfUrl</tt> associated to this <tt>PickTarget</tt>.
     */
	public final DwfUrl getUrl()
    {
        // return DwfUrl
		return url;
	}

    /**
     * Sets the <tt>DwfUrl</tt> associated to this <tt>PickTarget</tt>.
     *
     * @param url <tt>DwfUrl</tt> which will be associated to <i>this</i>
     * <tt>PickTarget</tt> object.
     *
     * @exception IllegalArgumentException Thrown whenever the
     * <tt>url</tt> argument is a {@code null} object.
     */
	public final void setUrl(DwfUrl url) throws IllegalArgumentException
    {
		// A non-null url lets callers such as the mouse handler call getUrl().getName() without a
		// check.
		if (url == null)
        {
			throw new IllegalArgumentException("url == null");
        }

		this.url = url;
	}

    /**
     * Returns the <tt>BoundingBoxList</tt> assigned to the
     * <tt>PickTarget</tt> object.
     */
	public final BoundingBoxList getGeometry()
    {
        // get the geometry
		return geometry;
	}

    /**
     * Sets the geometry.
     *
     * @param geometry <tt>BoundingBoxList</tt> to be associated to
     * <i>this</i> <tt>PickTarget</tt>.
     */
	public final void setGeometry(BoundingBoxList geometry) throws IllegalArgumentException
    {
		// Same rule for the geometry: a null argument throws and leaves the previous value in
		// place.
		if (geometry == null)
        {
			throw new IllegalArgumentException("geometry == null");
		}

		this.geometry = geometry;
	}
}
