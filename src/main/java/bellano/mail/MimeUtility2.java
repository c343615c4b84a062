package bellano.mail;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Maps Java charset names to MIME charset names and back, using
 * the java2mime.charset.map and mime2java.charset.map files.
 */
public class MimeUtility2 {
    
    /**
     * All four fields are filled lazily on first access and cached after that.
     */
    protected static Hashtable javaToMimeCharsets;
    protected static Hashtable mimeToJavaCharsets;
    protected static String defaultEncoding;
    protected static String defaultMimeCharset;
    
    public static Hashtable getJavaToMimeCharsets() {
        
        if (javaToMimeCharsets == null) {
            javaToMimeCharsets = PropertyLoader.load("java2mime.charset.map");
        }
        return javaToMimeCharsets;
    }
    
    public static Hashtable getMimeToJavaCharsets() {
        
        if (mimeToJavaCharsets == null) {
            mimeToJavaCharsets = PropertyLoader.load("mime2java.charset.map");
        }
        return mimeToJavaCharsets;
    }
    
    public static String getDefaultEncoding() {
        
        if (defaultEncoding == null) {
            try {
                // The system property is read first; the value is cached even when it came from a
                // fallback.
                defaultEncoding = System.getProperty("file.encoding", "8859_1");
            } catch (SecurityException e) {
                // The System property "file.encoding" can't be read,
                // so ask an InputStreamReader for its encoding instead,
                // falling back to 8859_1.
                
                defaultEncoding = new InputStreamReader(new EmptyInputStream()).getEncoding();
                if (defaultEncoding == null) {
                    defaultEncoding = "8859_1";
                }
            }
        }
        return defaultEncoding;
    }
    
    public static String getDefaultMimeCharset() {
        
        if (defaultMimeCharset == null) {
            defaultMimeCharset = toMimeCharset(getDefaultEncoding());
        }
        return defaultMimeCharset;
    }
    
    /**
     * The lookup is upper-cased; a Java name missing from the map is returned unchanged.
     */
    public static String toMimeCharset(String charset) {
        
        String mimeCharset = (String) getJavaToMimeCharsets().get(charset.toUpperCase());
        if (mimeCharset == null) {
            return charset;
        } else {
            return mimeCharset;
        }
    }
    
    public static String toJavaCharset(String mimeCharset) {
        
        // An entry is either a single Java name or a Vector of candidate names in order of
        // preference.
        Object charsetEntry = getMimeToJavaCharsets().get(mimeCharset.toUpperCase());
        if (charsetEntry instanceof String) {
            return (String) charsetEntry;
        } else {
            
            // use the first listed Java charset that is
            // supported by the user's Java environment
            String javaCharset = null;
            Vector charsets = (Vector) charsetEntry;
            // Decoding one byte with each candidate charset tells whether this runtime supports
            // it.
            byte[] b = {'B'};
            
            for (int i = 0; charsets != null && i < charsets.size(); i++) {
                try {
                    String test = new String(b, (String) charsets.elementAt(i));
                    javaCharset = (String) charsets.elementAt(i);
                    break;
                } catch (UnsupportedEncodingException ex) {
                    // not supported, try the next one
                }
            }
            // With no entry or no supported candidate, the MIME name itself is returned.
            if (javaCharset == null) {
                return mimeCharset;
            } else {
                return javaCharset;
            }
        }
    }
    
    public static boolean isMimeCharset(String charset) {
        
        // The key is upper-cased before matching, as in the other lookups.
        return getMimeToJavaCharsets().containsKey(charset.toUpperCase());
    }
}
