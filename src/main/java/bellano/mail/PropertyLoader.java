/*
 * Reads a classpath resource of "name = value" lines into a Hashtable keyed by the upper-cased
 * name. The static load method creates a loader and runs loadEntries, which feeds each line to
 * parseLine. A line with several values stores them as a Vector of Strings, and a single value is
 * stored as a plain String.
 */
package bellano.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class PropertyLoader {
    
    protected String resourceName;
    
    protected Hashtable entries;
    
        
    protected PropertyLoader(String resourceName) {
        this.resourceName = resourceName;

    	entries = new Hashtable(100);
    }
    
    
    /**
     * Returns null when the resource cannot be found. A read error stops parsing and returns the
     * entries gathered so far, or null if there are none.
     */
    protected final Hashtable loadEntries() {

        InputStream   in   = this.getClass().getResourceAsStream(resourceName);
        LineNumberReader reader = null;

        if(in != null) {
        	reader = new LineNumberReader(new InputStreamReader(in));
        } else {
        	return null;
        }
    
        try {
            String line;
            
            while((line = reader.readLine()) != null) {
                parseLine(line);
            }
        } catch(IOException ex) {
            if(entries.isEmpty()) {
                return null;
            } else {
                return entries;
            }
        }
        
        return entries;
        
    }
    
    
    /**
     * Parses a "name = value [; value ...]" line; several values are stored as a Vector.
     */
    protected final void parseLine(String line) {
        line = line.trim(); int index = -1;
        
        if((index = line.indexOf('#')) != -1) {
            line = line.substring(0, index);
        }
        
        
        if(line.length() > 0) {
            StringTokenizer tokenizer = new StringTokenizer(line);
            
            // Tokens split on whitespace, so at least three are needed: "x=y" is a single token
            // and is ignored, while "x = y" stores "y".
            if(tokenizer.countTokens() < 3) {
                return;
            } else {
                String name = tokenizer.nextToken();
                
                if(!tokenizer.nextToken().equals("=")) {
                    return;
                }
                
                Vector tmp = new Vector();
                
                while(tokenizer.hasMoreTokens()) {
                    String tmpValue = tokenizer.nextToken();
                    
                    // Only a standalone ';' is skipped, so "a ; b" yields a and b, while "a;"
                    // stays one value, "a;".
                    if(tmpValue.equals(";")) {
                        continue;
                    }
                    
                    tmp.addElement(tmpValue);
                }
                
                if(tmp.size() > 1) {
                    // A later line with the same name replaces the earlier entry.
                    entries.put(name.toUpperCase(), tmp);
                } else {
                    entries.put(name.toUpperCase(), tmp.firstElement());
                }
            }
        }
    }
    
    
    public static Hashtable load(String resourceName) {
        PropertyLoader handler = 
            new PropertyLoader(resourceName);
        
        return handler.loadEntries();
    }
}
