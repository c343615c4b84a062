package bellano.reviewer.cache;

/**
 * This class contains utility methods to operate on file names.
 */
public class FileNames {
	/**
	 * Returns a shortened file name for a given one.
	 * Name reduction is done on the first 27 characters of the given name
	 * and on the first 4 of the extension (if any).
	 * @param	filename	A given filename.
	 * @return	The shortened file name.
	 * @throws	IllegalArgumentException
	 */
	public static String toShortName (String filename)
	throws IllegalArgumentException {
		// A null name is rejected here, while an empty name passes and yields an empty result.
		if (filename == null) {
			throw new IllegalArgumentException ("filename == null");
		}
		String	name = filename;
		String	extension = "";
		int		index;
		// Only the last dot splits, so "a.b.txt" gives name "a.b" and extension ".txt". A name
		// like ".profile" gives an empty name and the extension ".profile".
		if ((index = filename.lastIndexOf (".")) != -1) {
			extension = filename.substring (index);
			name = filename.substring (0, index);
		}
		return composeShortName (name, extension);
	}

	/**
	 * Returns a shortened file name composed of a given name and extension.
	 * Name reduction is done on the first 27 characters of the given name
	 * and on the first 4 of the extension (if any).
	 * @param	name		A given name.
	 * @param	extension	A given extension, including the dot (may be empty).
	 * @return	The shortened file name.
	 * @throws	IllegalArgumentException
	 */
	public static String composeShortName (String name, String extension)
	throws IllegalArgumentException {
		if (name == null) {
			throw new IllegalArgumentException ("filename == null");
		}
		if (extension == null) {
			throw new IllegalArgumentException ("extension == null");
		}
		// The limit of 4 counts the dot, so ".html" becomes ".htm". The whole result is at most 27
		// + 4 = 31 characters.
		if (extension.length() > 4) {
			extension = extension.substring (0, 4);
		}
		if (name.length() > 27) {
			name = name.substring (0, 27);
		}
		return new StringBuffer (name).append (extension).toString();
	}

	/**
	 * Returns the extension part (the last dot and everything following it) of a given name.
	 * If the name doesn't have any extension, an empty string is returned instead.
	 * @param	name	A given name to extract the extension from.
	 * @return	The last dot and the characters following it.
	 */
	public static String getExtension (String name) {
		String	extension = "";
		int		index;
		// A null name fails here with a NullPointerException rather than an
		// IllegalArgumentException.
		if ((index = name.lastIndexOf (".")) != -1) {
			extension = name.substring (index);
		}
		return extension;
	}
}
