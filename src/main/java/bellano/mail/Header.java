/*
 * Holds a named header with an optional value and charset, and writes it as "name: " followed by
 * the encoded value, with no line ending.
 */
package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;

/**
 * MIME and RFC822 headers.
 *
 * @see MailHeaders
 */
public class Header {
    
    protected String name;
    protected String value;
    protected String charset;
    
    
    public Header(String name, String value) {
        setName(name);
        // The value is assigned directly rather than through setValue, so a subclass override of
        // setValue does not run during construction; the value may be null.
        this.value = value;
    }
    
    public Header(String name, String value, String charset) {
        this(name, value);
        setCharset(charset);
    }
    
    public final void setName(String name) throws IllegalArgumentException {
        if (name == null) {
            throw new IllegalArgumentException("name == null");
        }
        this.name = name;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
    
    public final void setCharset(String charset) {
        this.charset = charset;
    }
    
    public String toString() {
        return "Header [ " + name + " : " + value + " <MIME charset = " + charset + "> ]";
    }
    
    public void writeTo(OutputStream out) throws MessagingException {
        
        try {
            out.write(AsciiUtility.toBytes(name));
            out.write(AsciiUtility.toBytes(": "));
            
            // A null charset, or one not found among the MIME charsets, falls back to the
            // single-argument encoding instead of failing.
            if (charset == null || MimeUtility2.isMimeCharset(charset) == false) {
                out.write(AsciiUtility.toBytes(MimeUtility.encodeHeaderText(value)));
            } else {
                out.write(AsciiUtility.toBytes(MimeUtility.encodeHeaderText(value, charset)));
            }
        } catch (IOException e) {
            // The IOException is dropped; the thrown exception carries neither a message nor a
            // nested cause.
            throw new MessagingException();
        }
    }
}
