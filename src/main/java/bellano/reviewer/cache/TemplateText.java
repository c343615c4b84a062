package bellano.reviewer.cache;

import bellano.util.AppFlags;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import netscape.security.PrivilegeManager;

/**
 * This class stores text to be used as a template.
 * It supports markers in the text which can be replaced
 * by given strings when creating the final text.
 */
public class TemplateText {
	protected String	text;

	/**
	 * Creates an empty text to use as a template.
	 */
	public TemplateText() {
		this (null);
	}

	/**
	 * Creates a template from a text.
	 * If the argument is <TT>null</TT> then the template is empty.
	 * @param	text	A string to use as template.
	 */
	public TemplateText (String text) {
		this.text = text;
	}

	/**
	 * Replaces all instances of the marker within the template with a given text.
	 * This method may be called multiple times to change the contents of the template.
	 * Markers are written in the template as the marker name enclosed in '$' characters.
	 * Note that if the text doesn't contain any marker, then it is processed,
	 * but no replacement will be done.
	 * @param	marker	The case sensitive marker inside the template.
	 * @param	text	The text to replace the marker with.
	 * @return	The count of replacements done (if the marker doesn't exist, the method returns 0).
	 * @throws	IllegalArgumentException
	 */
	public final int replaceMarker (String marker, String text) {
		// test the arguments and the template text first
		if (marker == null) {
			throw new IllegalArgumentException ("marker == null");
		}
		if (text == null) {
			throw new IllegalArgumentException ("text == null");
		}
		// A null or empty template returns 0 before any marker is built.
		if (this.text == null || this.text.length() == 0) {
			return 0;
		}
		String markerString = new StringBuffer ("$")
			.append (marker)
			.append ("$")
			.toString();
		int markerLength = markerString.length();
		int count = 0;
		int index = 0;
		// Each search starts after the text put in last, so a replacement that holds the marker
		// is kept as it is. Example: marker "NAME" in "Hi $NAME$!" replaced with "Bob" gives
		// "Hi Bob!" and a count of 1.
		while ((index = this.text.indexOf (markerString, index)) != -1) {
			StringBuffer buffer = new StringBuffer (this.text.substring (0, index));
			buffer.append (text);
			buffer.append (this.text.substring (index + markerLength));
			this.text = buffer.toString();
			index += text.length();
			count++;
		}
		return count;
	}

	/**
	 * Writes the template text to a given filename.
	 * Note that the new contents is a copy of the current template.
	 * You have to call this method every time you want to update the template.
	 * @param	filename	A name (no path or URI) of the new file to be stored inside the cache.
	 * @return	A File object refering to the newly created file, or <TT>null</TT> if nothing was written.
	 */
	public final File writeToFile (String filename) {
		// An empty template writes nothing and leaves any existing file untouched.
		if (text == null || text.length() == 0) {
			return null;
		}
		if (AppFlags.isNetscape()) {
			PrivilegeManager.enablePrivilege ("UniversalPropertyRead");
			PrivilegeManager.enablePrivilege ("UniversalFileWrite");
		}
		// An existing file with this name is overwritten. If the temp directory is null, the name
		// resolves against the working directory.
		File file = new File (TempFiles.getTempDir(), filename);
		try {
			Writer out = new BufferedWriter (
				new OutputStreamWriter (new FileOutputStream (file), "8859_1"), 1024);
			out.write (text.toCharArray());
			out.flush();
			out.close();
			return file;
		} catch (IOException ex) {
			return null;
		}
	}
}
