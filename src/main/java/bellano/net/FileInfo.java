package bellano.net;

import java.net.URL;
import java.util.Date;

/**
 * Holds information about a file/URL: length and existence.
 */
public class FileInfo {

	protected URL           url;
	/**
	 * Defaults to true. Only the URL-only constructor clears it.
	 */
	protected boolean       exists = true;
	protected int           length;

	/**
	 * Non existing file
	 */
	public FileInfo(URL url) {
		this.url = url;
		exists = false;
	}

	/**
	 * Existing file
	 */
	public FileInfo(URL url, String contentType, int length, Date creationDate) {
		this.url = url;
		this.length = length;
	}

	/**
	 * accessor methods.
	 */
	public final URL getUrl() {
		return url;
	}

	public final boolean exists() {
		return exists;
	}

	public final int getLength() {
		return length;
	}

	/**
	 * Equality depends only on the URL, so an existing and a non-existing entry for the same URL
	 * are equal.
	 */
	public final boolean equals(Object fi) {
		if (fi instanceof FileInfo) {
			// A null url in this object throws NullPointerException here.
			return url.equals(((FileInfo)fi).url);
		} else {
			return false;
		}
	}
}

/* vim: set tw=80:sw=4:ts=4 noet: */
