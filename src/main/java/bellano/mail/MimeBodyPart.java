package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Superclass of the MIME parts containing a content.
 */
public class MimeBodyPart {
    
    protected String charset;
    protected ContentType headers = new ContentType();
    protected String description;
    protected Vector extraHeaders = new Vector();
    
    
    /**
     * @return the name of a MIME charset or <code>null</code> if none is set.
     */
    public final String getCharset() {
        return charset;
    }
    
    /**
     * @param charset The name of a MIME charset or <code>null</code> if none is
     * desired.
     */
    public final void setCharset(String charset) throws IllegalArgumentException {
        if (charset != null && MimeUtility2.isMimeCharset(charset) == false) {
            throw new IllegalArgumentException(
                "Invalid MIME charset : " + charset + "."
                );
        }
        this.charset = charset;
    }
    
    /**
     *
     * @return the content type (MIME type)
     */
    public final String getContentType() {
        if (headers.getMimeType() != null) {
            return headers.getMimeType();
        } else {
            return "application/*";
        }
    }
    
    /**
     * @return the name of the content-transfer-encoding of the MIME part.
     */
    public String getEncoding() {
        
        return null;
    }
    
    public void writeTo(OutputStream out) throws MessagingException {
        
        try {
            CrlfOutputStream buffer = new CrlfOutputStream(out);
            
            buffer.writeMessage(headers);
            buffer.writeMessage(new RawHeader("Content-Transfer-Encoding", getEncoding()));
            
            if (description != null) {
                buffer.writeMessage(new Header("Content-Description", description, charset));
            }
            
            // The part's charset replaces each extra header's own charset before that header is
            // written.
            for (int i = 0; i < extraHeaders.size(); i++) {
                Header header = (Header) extraHeaders.elementAt(i);
                header.setCharset(charset);
                buffer.writeMessage(header);
            }
            // The empty line ends the header block.
            buffer.writeCrlf();
        } catch (IOException e) {
            throw new MessagingException(e);
        }
    }
}
