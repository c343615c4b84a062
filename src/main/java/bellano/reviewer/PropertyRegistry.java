/*
 * Lazily created key/value store backed by a Hashtable; getInstance makes it on first use, so all
 * callers share one map. Hashtable throws on a null key or value.
 */
package bellano.reviewer;

import java.util.Hashtable;

public class PropertyRegistry {

	private Hashtable values;
	static private PropertyRegistry instance;

	private PropertyRegistry() {
		this.values = new Hashtable();
	}

	public final Object get(String key) {
		return this.values.get(key);
	}

	public final void put(String key, Object value) {
		this.values.put(key, value);
	}

	// Singleton access
    public static final PropertyRegistry getInstance() {
		if (instance == null)
			instance = new PropertyRegistry();
		return instance;
    }
}
