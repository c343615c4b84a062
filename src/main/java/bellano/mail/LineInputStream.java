/*
 * Reads text lines from a byte stream, maps each byte to one char, and accepts CRLF, LF or a lone
 * CR as a line end.
 */
package bellano.mail;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Vector;

public class LineInputStream 
    extends FilterInputStream 
{
    public LineInputStream(InputStream in) {
        // The pushback layer lets readLine return the byte it peeked after a CR when that byte is
        // not LF.
        super(new PushbackInputStream(in));
    }
    
    /**
     * Reads a line terminated by CRLF, LF or a lone CR; returns null at end of stream.
     */
    public final String readLine() 
        throws IOException 
    {
        Vector buf = new Vector(256);
        int ch;

        while ((ch = in.read()) != -1) {
            if (ch == '\r') {
                // For "A\rB" this returns "A" and pushes "B" back, so "B" begins the next line.
                if ((ch = in.read()) != '\n' && ch != -1)
                    ((PushbackInputStream)in).unread(ch);
                break;
            } else if (ch == '\n')
                break;
            else
                buf.addElement(new Character((char) ch));
        }

        if (ch == -1 && buf.isEmpty())
            return null;

        char[] characters = new char[buf.size()];
        
        for(int i=0; i<buf.size(); i++){
            characters[i] = ((Character)buf.elementAt(i)).charValue();
        }

        return new String(characters);
    }

}
