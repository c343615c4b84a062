/*
 * A text/plain body part that holds a string and chooses its transfer encoding from the content.
 * writeTo first settles the charset and lets the superclass write the part headers. It then writes
 * the text bytes in that charset, either unchanged or through a quoted-printable or base64 stream,
 * as getEncoding decides.
 */
package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class MimeText 
    extends MimeBodyPart 
{
    protected String text;


    public MimeText() {
        headers.setPrimaryType("text");
        headers.setSubType("plain");
    }
    
    
    /**
     * setText resets the charset to the default, so the given charset is applied after it in order
     * to take effect.
     */
    public MimeText(String text, String charset) {
        this();
        setText(text);
        super.setCharset(charset);
    }
    
    
    public final void setText(String text) {
        this.text = text;
        setCharset2(MimeUtility2.getDefaultMimeCharset());
    }
    
    
    public final String getEncoding() {
        if (text == null || MimeUtility.isAscii(text)) {
            return "7bit";
        }

        byte[] bytes;
        try {
            bytes = text.getBytes(MimeUtility2.toJavaCharset(charset));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default encoding for the
            // count.
            bytes = text.getBytes();
        }
                
        // For text of 10 chars, the threshold is 10 / 2 = 5: 3 unsafe bytes gives
        // quoted-printable, while 5 or more gives base64. The threshold counts chars and the tally
        // counts encoded bytes.
        int unsafeCount = MimeUtility.countUnsafeBytes(bytes);
        if (unsafeCount < (text.length() / 2)) {
            return "quoted-printable";
        } else {
            return "base64";
        }
    }


    public final void writeTo(OutputStream out) 
        throws MessagingException 
    {
        OutputStream byteOut = null;
        
        try {
            // Null text writes nothing at all, not even the part headers.
            if(text == null) {
                return;
            }
            
            String useCharset = null;
    
            if (super.getCharset() == null) {
                useCharset = MimeUtility2.getDefaultMimeCharset();
            } else {
                useCharset = super.getCharset();
            }
            // The charset is settled before the headers are written, so the charset parameter
            // matches the bytes written below.
            setCharset2(useCharset);
    
            super.writeTo(out);
    
            String encoding = getEncoding();
            if (encoding.equals("7bit")) {
                byteOut = out;
            } else if (encoding.equals("quoted-printable")) {
                byteOut = new QuotedPrintableStream(out);
            } else if (encoding.equals("base64")) {
                byteOut = new Base64OutputStream(out);
            }
    
            if (byteOut != null) {
                byteOut.write(text.getBytes(MimeUtility2.toJavaCharset(useCharset)));
            }
            
            byteOut.flush();
        } catch (IOException e) {
            throw new MessagingException();
        }
    }
    
    
    protected final void setCharset2(String charset) {
        this.charset = charset;
        
        // Unknown charsets fall back to the default MIME charset in the header
        if(MimeUtility2.isMimeCharset(charset)) {
            headers.getParameters().setHeader("charset", charset);
        } else {
            headers.getParameters().setHeader("charset", MimeUtility2.getDefaultMimeCharset());
        }
    }
}
