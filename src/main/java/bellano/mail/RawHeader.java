/*
 * Writes a header by joining name and value as "name: value", passing that through
 * MimeUtility.encodeHeaderValue and writing it as ASCII bytes; no line ending is added here.
 */
package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;

public class RawHeader 
    extends Header 
{
    public RawHeader(String name, String value) {
        super(name, value);
    }

    public final String toString() {
        return "RawHeader [ " + 
            name + " : " + value + " ]";
    }

    public final void writeTo(OutputStream out) 
        throws MessagingException
    {
        try {
            String encodedValue = 
                MimeUtility.encodeHeaderValue(name + ": " + value);

            byte[] byteBuffer = AsciiUtility.toBytes(encodedValue);

            out.write(byteBuffer);
        } catch(IOException ex) {
            throw new MessagingException();
        }
    }
}
