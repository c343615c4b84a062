package bellano.net;

import bellano.util.AppFlags;
import bellano.util.RingBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.StringTokenizer;

import netscape.security.PrivilegeManager;

/**
 * Creates FileInfo objects for URLs and caches the most recent ones.
 */
public class FileInfoFactory 
{
	protected static FileInfoFactory instance;
	/**
	 * Holds up to 100 results, newest first. Older entries are overwritten, so a URL that drops
	 * out is queried again.
	 */
	protected RingBuffer cache = new RingBuffer(100);

	/**
	 * Returns the cached result for url if there is one. Otherwise it queries the server and
	 * caches the outcome, failures included. It is synchronized so the lookup and the add act as
	 * one step on the shared cache.
	 */
	public final synchronized FileInfo getFileInfo(URL url) throws IllegalArgumentException {
		if (url == null)
			throw new IllegalArgumentException("url == null");

		// see if there is any useful cache data
		int index;

		if ((index = indexOf(url)) != -1)
			// file found in cache
			return (FileInfo)cache.get(index);
		else {
			// need to query the file from the server
			try {
				// enable universal connect on Netscape
				if (AppFlags.isNetscape())
					PrivilegeManager.enablePrivilege("UniversalConnect");

				URLConnection conn = url.openConnection();

				// Skips cached copies so that existence and length reflect the server's current
				// answer.
				conn.setUseCaches(false);
				conn.connect();

				// get content type
				String	contentType = conn.getContentType();
				// get length
				int length = conn.getContentLength();
				// open a stream - in order to get the headers we need to
				// read the header data
				InputStream stream = conn.getInputStream();

				// check the HTTP status line for a 404 error
				boolean isFileNotFound = false;
				// Header field 0 is the HTTP status line, e.g. "HTTP/1.0 404 Not Found". Its
				// second token is the status code.
				String header = conn.getHeaderField(0);
				if (header != null) {
					StringTokenizer tok = new StringTokenizer(header);
					if (tok.countTokens() >= 2) {
						tok.nextToken(); /* skip */
						try {
							if (Integer.parseInt(tok.nextToken()) == 404)
								isFileNotFound = true;
						} catch (NumberFormatException ex1) {
						}
					}
				}

				// sniff the URL contents
				if (	(contentType == null &&
				 		length == -1 && 
				 		stream == null) || isFileNotFound) {
				 	// could not access file
					cache.add(new FileInfo(url));
				} else {
					// file exists
					cache.add(new FileInfo(url, contentType, length, 
						(conn.getLastModified() == 0 ? null : new Date(conn.getLastModified()))));
					// releasing network resources
					stream.close();
				}
			} catch (IOException ex) {
				// could not open connection / stream
				cache.add(new FileInfo(url));
			}
		}

		// Every path above adds exactly one entry, so last() is the entry just created.
		return (FileInfo)cache.last();
	}

	protected final int indexOf(URL url) {
		for (int i = 0; i < cache.size(); i++)
			if (((FileInfo)cache.get(i)).getUrl().equals(url))
				return i;
 
		return -1;
	}

	public static FileInfoFactory getInstance() {
		if (instance == null)
			instance = new FileInfoFactory();
		return instance;
	}

}

/* vim: set tw=80:sw=4:ts=4 noet: */
