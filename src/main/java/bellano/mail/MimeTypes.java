package bellano.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Maps file extensions to MIME types using the ext2mimetype.map resource.
 */
public class MimeTypes {

	/**
	 * get the MIME type of a given extension
	 * does not look at file contents
	 */
	public static String getContentType(String extension) {
		
		// first, make sure the extension contains the leading "." character
		String ext= extension;
		// Precondition: extension must not be null. "txt" and ".txt" look up the same key.
		if (! ext.startsWith("."))
			ext= "." + ext;
		
		// try to find a matching MIME type
		String result;
		if ((result= (String) getMimeTypeTable().get(ext.toUpperCase())) != null)
			return result;
		else
			return "application/*"; // fallback
	}
	
	/**
	 * The file extension <-> MIME type table, loaded on first use
	 */	
	protected static Hashtable mimeTypes;
	protected static Hashtable getMimeTypeTable() {
		
		// Loaded lazily on first use. If the resource is missing the table stays empty and every
		// lookup falls back.
		if (mimeTypes == null)
			loadMappings("ext2mimetype.map");
		
		return mimeTypes;
	}


	
	/**
	 * Load the file extension <-> MIME type mappings from a resource file
	 */
	protected static void loadMappings(String propFile) {
	
		// allocate memory for the Hashtable
		mimeTypes= new Hashtable(512);
	
		// The resource is resolved relative to this class's package.
		InputStream in= new MimeTypes().getClass().getResourceAsStream(propFile);
		if (in != null) {
			LineNumberReader lnr= new LineNumberReader(new InputStreamReader(in));
			String ln;
		
			try {
				// A read error stops loading; lines parsed before it stay in the table.
				while ((ln = lnr.readLine()) != null)
					parseLine(ln);
			} catch (IOException e) {
			}
		}
	}



	/**
	 * parse a line and add appropriate entries to the mimeTypes Hashtable
	 */
	protected static void parseLine(String ln) {
		
		int ix;
		StringTokenizer st;
		String type, ext;

		ln= ln.trim();

		// remove trailing comments
		if ((ix= ln.indexOf('#')) != -1)
			ln= ln.substring(0, ix);

		// then parse this line
		if (ln.length() > 0) {
			// Expected line form: "type = .ext1 .ext2"; text after '#' is dropped.
			st= new StringTokenizer(ln);

			if (st.countTokens() >= 3) {

				// first is the MIME type
				type= st.nextToken();
			
				// second is '='
				if (! st.nextToken().equals("="))
					return;
			
				// the remaining tokens are file extensions
				try {
					// nextToken never returns null; the loop ends through NoSuchElementException.
					// Tokens without a leading '.' are skipped.
					while ((ext= st.nextToken()) != null)
						// make sure ext starts with a '.' character
						if (ext.startsWith("."))
							mimeTypes.put(ext.toUpperCase(), type);
				} catch (NoSuchElementException e) {
					return;
				}
			}
		}
	}
}
