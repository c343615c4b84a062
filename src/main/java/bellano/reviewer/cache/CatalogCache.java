package bellano.reviewer.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

/**
 * A cache for catalogs and items. The items are linked to their catalogs
 * for which an entry has to be given to enable them to be stored.
 */
public class CatalogCache {
	/**
	 * The directory is fixed at construction, so a later change of the temp directory does not
	 * affect this cache.
	 */
	protected File				directory;
	protected RandomAccessFile	lockFile;
	protected Vector			entries = new Vector();

	/**
	 * Creates a catalog cache using the applets temporary directory.
	 */
	public CatalogCache() {
		directory = TempFiles.getTempDir();
	}

	/**
	 * Adds the specified entry to the list.
	 * @param	entry	A cache entry.
	 * @throws	IllegalArgumentException
	 */
	public final void addEntry (CacheEntry entry)
	throws IllegalArgumentException {
		// Entries are appended as given, with no duplicate check, so several entries may share one
		// URL.
		entries.addElement (entry);
	}

	/**
	 * Searches cache entries associated with the specified catalog URL.
	 * @param	catalogURL	A URL to search items for.
	 * @return	A vector with all stored entries associated with the URL or <TT>null</TT>.
	 * @throws	IllegalArgumentException
	 */
	public final Vector findEntries (URL catalogURL)
	throws IllegalArgumentException {
		if (catalogURL == null) {
			throw new IllegalArgumentException ("catalogURL == null");
		}
		Vector vec = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			CacheEntry entry = (CacheEntry) entries.elementAt (i);
			if (entry.getUrl().equals (catalogURL)) {
				vec.addElement (entry);
			}
		}
		// An empty result is returned as null rather than as an empty vector, so callers must test
		// for null.
		return (vec.isEmpty() ? null : vec);
	}

	/**
	 * Removes all cache entries associated with the specified catalog URL.
	 * @param	catalogURL	A URL to remove all associated entries.
	 * @throws	IllegalArgumentException
	 */
	public final void removeEntries (URL catalogURL)
	throws IllegalArgumentException {
		if (catalogURL == null) {
			throw new IllegalArgumentException ("catalogURL == null");
		}
		// The loop walks backwards so that removeElementAt only shifts elements that were already
		// visited.
		for (int i = entries.size() - 1; i >= 0; i--) {
			CacheEntry entry = (CacheEntry) entries.elementAt (i);
			if (catalogURL.equals (entry.getUrl())) {
				entries.removeElementAt (i);
			}
		}
	}

	/**
	 * Opens the lock file, retrying until it can be opened, and then loads the cache contents.
	 */
	public final void lock() {
		// This blocks until the lock file opens, with a 250 ms pause between attempts. Interrupts
		// are ignored, so there is no timeout.
		while (lockFile == null) {
			try {
				lockFile = new RandomAccessFile (new File (directory, ".cachelock"), "rw");
			} catch (IOException ex) {
				// the lock file could not be opened; retry after a short pause
				try {
					Thread.sleep (250);
				} catch (InterruptedException interrupted) {
				}
			}
		}
		// load appends to the current entries without clearing them first.
		load();
	}

	/**
	 * Saves the cache contents and closes the lock file.
	 */
	public final void unlock() {
		save();
		entries.removeAllElements();
		try {
			lockFile.close();
		} catch (IOException ex) {
		}
		lockFile = null;
	}

	/**
	 * Loads the cache contents from the file and deletes the files of expired entries.
	 */
	protected final void load() {
		// read the entries from the cache file in the temporary directory
		DataInputStream input = null;
		try {
			File cacheFile = new File (directory, ".redlinecache");
			input = new DataInputStream (
				new BufferedInputStream (
					new FileInputStream (cacheFile)));
			// The loop ends only by an IOException: normally an EOFException at the end of the
			// file, or a FileNotFoundException when no cache file exists yet. A malformed URL is
			// also an IOException, so it stops reading and drops all later records.
			while (true) {
				// The record layout is catalog URL, item ID and filename as UTF strings, then the
				// expiration as epoch milliseconds. It must match save().
				CacheEntry entry = new CacheEntry (
					new URL (input.readUTF()),
					input.readUTF(),
					input.readUTF(),
					new Date (input.readLong()));
				// Entries whose file is gone are dropped. Expired entries have their file deleted,
				// so only existing, unexpired items are kept.
				if (entry.isCached()) {
					if (entry.isExpired()) {
						entry.getFile().delete();
					} else {
						entries.addElement (entry);
					}
				}
			}
		} catch (IOException ex) {
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Saves the cache contents to the file.
	 */
	protected final void save() {
		// write the entries to the cache file in the temporary directory
		DataOutputStream output = null;
		try {
			File cacheFile = new File (directory, ".redlinecache");
			output = new DataOutputStream (
				new BufferedOutputStream (
					new FileOutputStream (cacheFile)));
			for (int i = 0; i < entries.size(); i++) {
				CacheEntry entry = (CacheEntry) entries.elementAt (i);
				// Writing starts from an empty file, so any entry not in memory is lost from the
				// cache file.
				output.writeUTF (entry.getUrl().toExternalForm());
				output.writeUTF (entry.getItemId());
				output.writeUTF (entry.getFilename());
				output.writeLong (entry.getExpiration().getTime());
			}
			output.flush();
			output.close();
		} catch (IOException ex) {
		}
	}
}
