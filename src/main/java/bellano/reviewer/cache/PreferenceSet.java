package bellano.reviewer.cache;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class containing a set of preferences.
 * This set of preferences is accessible through a string key.
 * The set is associated with an URL for storing.
 */
class PreferenceSet {
	/**
	 * This is null only after the no-arg constructor, until readFrom parses a URL. writeTo
	 * requires it to be non-null.
	 */
	protected URL		url;
	protected Hashtable	values = new Hashtable();

	/**
	 * Creates an object with empty values and null URL.
	 */
	public PreferenceSet() {
	}

	/**
	 * Creates an object with empty values and given URL.
	 * @param	url		The url to connect to this preference set.
	 * @throws	IllegalArgumentException
	 */
	public PreferenceSet (URL url)
	throws IllegalArgumentException {
		setUrl (url);
	}

	/**
	 * Returns the URL of this object.
	 * @return	The URL associated with the contained values.
	 */
	public final URL getUrl() {
		return url;
	}

	/**
	 * Sets the URL identifying the contained values.
	 * @param	url		The URL to use.
	 * @throws	IllegalArgumentException
	 */
	public final void setUrl (URL url)
	throws IllegalArgumentException {
		if (url == null) {
			throw new IllegalArgumentException ("url == null");
		}
		this.url = url;
	}

	/**
	 * Returns the value associated with the specified key.
	 * If there is no value associated with the given key then <TT>null</TT> is returned.
	 * @param	key		The key the value is identified by.
	 * @return	The associated value for the given key or <TT>null</TT>.
	 * @throws	IllegalArgumentException
	 */
	public final String getValue (String key)
	throws IllegalArgumentException {
		if (key == null) {
			throw new IllegalArgumentException ("key == null");
		}
		return (String) values.get (key);
	}

	/**
	 * Sets the value associated with the specified key.
	 * If there were another value associated with the given key it is deleted and replaced.
	 * @param	key		The key the value is identified by.
	 * @param	value	The new value associated with the given key.
	 * @throws	IllegalArgumentException
	 */
	public final void setValue (String key, String value)
	throws IllegalArgumentException {
		if (key == null) {
			throw new IllegalArgumentException ("key == null");
		}
		if (value == null) {
			throw new IllegalArgumentException ("value == null");
		}
		values.put (key, value);
	}

	/**
	 * Reads values from a DataInput.
	 * This will give up reading data after the first IOException.
	 * @param	input	The data source.
	 * @throws	IOException
	 */
	public final void readFrom (DataInput input)
	throws IOException {
		try {
			// A malformed URL is swallowed so that the count and pairs of this record are still
			// consumed and the next record stays in sync.
			url = new URL (input.readUTF());
		} catch (MalformedURLException mfe) {
		}
		// The record layout is URL, then an int count, then count key/value UTF pairs. A zero or
		// negative count reads no pairs.
		int count = input.readInt();
		for (int i = 0; i < count; i++) {
			// Java evaluates arguments left to right, so the key is read before the value. Values
			// already present under the same key are overwritten.
			values.put (input.readUTF(), input.readUTF());
		}
	}

	/**
	 * Writes values to a DataOutput.
	 * This will give up writing data after the first IOException.
	 * @param	output	The data target.
	 * @throws	IOException
	 */
	public final void writeTo (DataOutput output)
	throws IOException {
		output.writeUTF (url.toExternalForm());
		// The count must equal the number of pairs written below, or readFrom misaligns every
		// following record. Strings over 65535 encoded bytes make writeUTF throw.
		output.writeInt (values.size());
		Enumeration enu = values.keys();
		while (enu.hasMoreElements()) {
			Object key = enu.nextElement();
			output.writeUTF ((String) key);
			output.writeUTF ((String) values.get (key));
		}
	}
}
