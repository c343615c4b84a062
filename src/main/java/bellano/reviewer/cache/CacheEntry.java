package bellano.reviewer.cache;

import java.io.File;
import java.net.URL;
import java.util.Date;

/**
 * This class describes a mapping for an item.
 * It contains all information about the specified item.
 */
public class CacheEntry {
	protected URL	url;
	protected String itemId;
	protected String filename;
	protected Date	expiration;

	/**
	 * Creates the internal variables with the given parameters.
	 * @param	url			The URL of the catalog the mapped item is linked to.
	 * @param	itemId		The ID used by the server to identify the item.
	 * @param	filename	The filename of the item.
	 * @param	expiration	The time stamp of the next expiration.
	 * @throws	IllegalArgumentException
	 */
	public CacheEntry (URL url, String itemId, String filename, Date expiration)
	throws IllegalArgumentException {
		// Each setter rejects null, so all four fields are non-null once construction succeeds.
		setUrl (url);
		setItemId (itemId);
		setFilename (filename);
		setExpiration (expiration);
	}

	/**
	 * Returns the URL of the catalog server the mapped item is linked to.
	 * @return	The catalog URL of the item.
	 */
	public final URL getUrl() {
		return url;
	}

	/**
	 * Sets the URL of the catalog server.
	 * @param	url	The new URL of the catalog.
	 * @throws	IllegalArgumentException
	 */
	public final void setUrl (URL url)
	throws IllegalArgumentException {
		if (url == null) {
			throw new IllegalArgumentException ("catalogURL == null");
		}
		this.url = url;
	}

	/**
	 * Returns the server identification of the mapped item.
	 * @return	The server's ID of the item.
	 */
	public final String getItemId() {
		return itemId;
	}

	/**
	 * Sets the server ID of the mapped item.
	 * @param	itemId	A valid ID supplied by the server.
	 * @throws	IllegalArgumentException
	 */
	public final void setItemId (String itemId)
	throws IllegalArgumentException {
		if (itemId == null) {
			throw new IllegalArgumentException ("itemId == null");
		}
		this.itemId = itemId;
	}

	/**
	 * Returns the name of the file this entry refers to.
	 * Note that the filename has no path information because
	 * all downloaded items are stored inside a common temporary
	 * directory.
	 * @return	The file name of the downloaded item.
	 */
	public final String getFilename() {
		return filename;
	}

	/**
	 * Returns a File object for the item's filename.
	 * The path is set to the applet temporary directory.
	 * @return	The full path of the downloaded file.
	 */
	public final File getFile() {
		// The filename is resolved against the current temp directory on every call, so it must
		// stay a bare name without a path.
		return new File (TempFiles.getTempDir(), filename);
	}

	/**
	 * Sets a new filename for the mapping.
	 * @param	filename	The filename of the item.
	 * @throws	IllegalArgumentException
	 */
	public final void setFilename (String filename)
	throws IllegalArgumentException {
		if (filename == null) {
			throw new IllegalArgumentException ("filename == null");
		}
		this.filename = filename;
	}

	/**
	 * Returns the expiration of the mapping.
	 * @return	The time stamp when the item expires.
	 */
	public final Date getExpiration() {
		return expiration;
	}

	/**
	 * Sets the new expiration date time.
	 * @param	expiration	A Date object representing the expiration.
	 * @throws	IllegalArgumentException
	 */
	public final void setExpiration (Date expiration)
	throws IllegalArgumentException {
		if (expiration == null) {
			throw new IllegalArgumentException ("expiration == null");
		}
		this.expiration = expiration;
	}

	/**
	 * Returns true when the entry's expiration has passed the current time stamp.
	 */
	public final boolean isExpired() {
		Date now = new Date();
		// The comparison is strict, so an entry whose expiration equals the current millisecond is
		// not yet expired.
		return expiration.before (now);
	}

	/**
	 * Returns true if the item is actually cached inside the temporary directory.
	 */
	public final boolean isCached() {
		File file = new File (TempFiles.getTempDir(), filename);
		// This is true only for an existing regular file. A directory with the same name counts as
		// not cached.
		if (file.isFile()) {
			if (file.exists()) {
				return true;
			}
		}
		return false;
	}
}
