/*
 * Static helpers that copy a URL's content into a local file, take the last path segment of a URL
 * or path string, build a file URL whose form depends on the PlatformInfo and AppFlags checks,
 * percent-encode spaces, and test whether a string parses as a URL.
 */
package bellano.net;

import bellano.util.AppFlags;
import bellano.util.PlatformInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * Class for file copy operations
 * 
 */
public class FileCopier {

    /**
     * Streams the URL's bytes into toFile through a BUFFER_SIZE array and returns false as soon as
     * any IOException occurs while opening, reading, writing or closing, true otherwise.
     */
    public static boolean copy(URL targetUrl, File toFile) {

            InputStream fromStream; 
            OutputStream toStream; 
            
            try{
				// create stream
				fromStream = new BufferedInputStream(targetUrl.openStream());
 			    
 			    // create file
 			    toStream = new BufferedOutputStream( 	new FileOutputStream(toFile), 65536 );
 			    
 			    // create buffer
 			    byte[] buf = new byte[ FileCopier.BUFFER_SIZE ];
 			    // copy loop
 			    for( int r,w=0; (r=fromStream.read( buf )) > 0; w = 0 ) {
 			    	toStream.write( buf, w, r );
 			    }

 				// Flushing before close pushes the last buffered bytes, up to 65536, to the file.
 				toStream.flush();
 			    toStream.close();
 			    fromStream.close();

            } catch(IOException ex) {
            	// returns false if copy was unsuccessful
            	return false; 
   			}

            return true;
    }
	
	/**
	 * For file URLs a backslash separator is tried first, so file:/C:\dir\a.txt gives a.txt;
	 * otherwise the text after the last slash is returned, or the whole string if there is no
	 * slash.
	 */
	public static String baseName(URL url) {
		String filePath = url.toString();
		int f = -1;
		
		if (url.getProtocol().equals("file")) {
			int lastBackslash = filePath.lastIndexOf("\\");
				
			if (lastBackslash != -1)
				return filePath.substring(lastBackslash + 1); 
		}

		if ( (f = filePath.lastIndexOf("/")) != -1)
			return filePath.substring(f + 1); 
		else
			return filePath;
	}

	public static String baseName(String filePath) {
		
		String fPath = new String(filePath);
		int f = -1;

		if ( (f = fPath.lastIndexOf("/")) != -1)
			return fPath.substring(f + 1); 
		else
			return fPath;
	}

	public static URL toUrl(File f) throws MalformedURLException {
		if ( PlatformInfo.isSun() ) {
			try {
				return new URL( "file:///" + f.getCanonicalPath() );
			} catch (IOException ioe) {
				return new URL( "file:///" + f.getAbsolutePath() );
			}
		}else {
			if ( AppFlags.isNetscape()) {
				String	path = f.getAbsolutePath().replace(':', '|').replace(File.separatorChar, '/'),
						url = "file:/" + path;

				return  new URL( url );
			} else
				return new URL( "file:////" + f.getAbsolutePath() );
		}
	}
	/**
	 * Encodes the spaces in a path as %20.
	 *
	 */
	public static String encodeSpaces(String path) {
		StringBuffer res = new StringBuffer();
		char c;

		for ( int i=0 ; i<path.length() ; i++ ) {
			c = path.charAt(i);

			// Integer.toHexString(32) is "20", so each space becomes %20, and "a b" gives "a%20b".
			if (c==' ')
				res.append("%" + Integer.toHexString( (int)c ));
			else
				res.append(c);
		}
		return res.toString();
	}

	/**
	 * Checks if global URL string is malformed.
	 *
	 */
	public static boolean isMalformed(String globalUrl) {

		// Only MalformedURLException is caught, so a constructor that returns normally means the
		// string parses.
		try{
			new URL( globalUrl );
			return false;
		}catch ( MalformedURLException ae ){
			return true;
		}
	}

	/**
	 * Private variables
	 *
	 */
    private final static int BUFFER_SIZE = 16384;

};

/* vim: set tw=80:sw=4:ts=4 noet: */
