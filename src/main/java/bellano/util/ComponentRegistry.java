/*
 * Keeps a static name-to-Applet table so applets sharing this class can find each other by a
 * registered name.
 */
package bellano.util;

import java.applet.Applet;
import java.util.Hashtable;

/**
 * Applet registry. Allows multiple applet components communicate
 * through static memory.
 */
public class ComponentRegistry {

	private volatile static Hashtable applets;

	static {
		applets = new Hashtable();
	}

	/**
	 * A null name makes Hashtable throw NullPointerException; an unknown name yields null.
	 */
	public static Applet get(String name) {
		return (Applet)applets.get(name);
	}

	/**
	 * Refuses null or empty names and null applets and never replaces an existing entry, so it
	 * returns true only when a new entry was stored.
	 */
	public synchronized static boolean register(String name, Applet applet) {
		if (name != null && name.length() != 0 && applet != null) {
			if (!applets.containsKey(name)) {
				applets.put(name, applet);
				return true;
			} else
				return false;
		} else
			return false;
	}

	/**
	 * Returns false for a null or empty name or one that is not registered.
	 */
	public synchronized static boolean unregister(String name) {
		if (name != null && name.length() != 0) {
			if (applets.containsKey(name)) {
				applets.remove(name);
				return true;
			} else
				return false;
		} else
			return false;
	}
}

/* vim: set tw=80:sw=4:ts=4 noet: */
