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
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class for storing instances of {@link PreferenceSet}.
 * Every preference set is associated with an URL for later reference.
 */
public class PreferenceStore {
	protected File				directory;
	protected RandomAccessFile	lockFile;
	/**
	 * Keys compare by URL.equals, which in Java may resolve host names. Two URLs whose hosts
	 * resolve to the same address can therefore share one preference set.
	 */
	protected Hashtable			preferences = new Hashtable();

	/**
	 * Creates a preference store using the applets temporary directory.
	 */
	public PreferenceStore() {
		directory = TempFiles.getTempDir();
	}

	/**
	 * Returns the value associated with the given URL and key or <TT>null</TT> if not found.
	 * @param	url		The URL associated to the preference set.
	 * @param	key		The key for the value.
	 * @throws	IllegalArgumentException
	 */
	public final String getPreference (URL url, String key)
	throws IllegalArgumentException {
		if (url == null) {
			throw new IllegalArgumentException ("url == null");
		}
		// An unknown URL gives null. A null key on a known URL throws IllegalArgumentException
		// from PreferenceSet.getValue.
		if (preferences.containsKey (url)) {
			return ((PreferenceSet) preferences.get (url)).getValue (key);
		}
		return null;
	}

	/**
	 * Sets the value associated with the given URL and key.
	 * @param	url		The URL associated to the preference set.
	 * @param	key		The key for the value.
	 * @param	value	The value to associate with key.
	 * @throws	IllegalArgumentException
	 */
	public final void setPreference (URL url, String key, String value)
	throws IllegalArgumentException {
		if (url == null) {
			throw new IllegalArgumentException ("url == null");
		}
		if (preferences.containsKey (url)) {
			PreferenceSet preferenceSet = (PreferenceSet) preferences.get (url);
			preferenceSet.setValue (key, value);
		} else {
			// If key or value is null, setValue throws before put. An unknown URL then leaves the
			// store unchanged.
			PreferenceSet preferenceSet = new PreferenceSet (url);
			preferenceSet.setValue (key, value);
			preferences.put (url, preferenceSet);
		}
	}

	/**
	 * Opens the lock file, retrying until it can be opened, and then loads the stored preferences.
	 */
	public final void lock() {
		// This blocks until the lock file opens, with a 250 ms pause between attempts. Interrupts
		// are ignored.
		while (lockFile == null) {
			try {
				lockFile = new RandomAccessFile (new File (directory, ".preferenceslock"), "rw");
			} catch (IOException ex) {
				// the lock file could not be opened; retry after a short pause
				try {
					Thread.sleep (250);
				} catch (InterruptedException interrupted) {
				}
			}
		}
		load();
	}

	/**
	 * Saves the stored preferences and closes the lock file.
	 */
	public final void unlock() {
		save();
		try {
			lockFile.close();
		} catch (IOException ex) {
		}
	}

	/**
	 * Loads the storage contents from the file.
	 */
	protected final void load() {
		// read the preference sets from the file in the temporary directory
		DataInputStream input = null;
		try {
			File cacheFile = new File (directory, ".preferences");
			input = new DataInputStream (
				new BufferedInputStream (
					new FileInputStream (cacheFile)));
			// The loop ends at the first IOException, normally the end of the file. A missing file
			// leaves the preferences as they were.
			while (true) {
				PreferenceSet preferenceSet = new PreferenceSet();
				preferenceSet.readFrom (input);
				// A set whose URL failed to parse still consumed its values, so the stream stays
				// aligned, but the set is discarded. A later set for the same URL replaces the
				// earlier one rather than merging.
				if (preferenceSet.getUrl() != null) {
					preferences.put (preferenceSet.getUrl(), preferenceSet);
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
	 * Saves the storage contents to the file.
	 */
	protected final void save() {
		// write the preference sets to the file in the temporary directory
		DataOutputStream output = null;
		try {
			File cacheFile = new File (directory, ".preferences");
			output = new DataOutputStream (
				new BufferedOutputStream (
					new FileOutputStream (cacheFile)));
			// Sets are written in Hashtable enumeration order, which is not insertion order.
			Enumeration enu = preferences.elements();
			while (enu.hasMoreElements()) {
				PreferenceSet preferenceSet = (PreferenceSet) enu.nextElement();
				preferenceSet.writeTo (output);
			}
			output.flush();
			output.close();
		} catch (IOException ex) {
		}
	}
}
