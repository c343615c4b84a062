package bellano.util;

import java.util.Vector;

/**
 * Class for handling string operations.
 */
public class StringUtil {

	/**
	 * Splits a string using a character delimiter. Delimiter is not
	 * allowed in any of the substrings.
	 * Example:
	 *   s = "one,two,three", delim = ','
	 *   result = {"one", "two", "three"}
	 *
	 * @param s     string to split
	 * @param delim delimiter character
	 * @return string array
	 */
	public static String[] split(String s, char delim) {
		if (s == null)
			throw new IllegalArgumentException("s == null");
		int pos, index = 0;
		Vector result = new Vector(1);

		// Empty input gives an empty array, and a trailing delimiter adds no final empty element.
		// Leading or doubled delimiters give empty strings, e.g. "a,,b," gives {"a", "", "b"}.
		while (index < s.length()) {
			pos = s.indexOf(delim, index);
			if (pos < 0) {
				result.addElement(s.substring(index));
				break;
			} else
				result.addElement(s.substring(index, pos));
			index = pos +1;
		}
		String[] stringArray = new String[result.size()];
		result.copyInto(stringArray);
		return stringArray;
	}

}

/* vim: set sw=4:ts=4 */
