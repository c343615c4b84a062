package bellano.mail;

import java.util.Date;

/**
 * ContentDispositionHeader is contained in a MIME part and holds additional
 * descriptive information on an email attachment.<br>
 * <br>
 * A {@link MimeFilePart} writes its <code>ContentDispositionHeader</code>
 * when it is written to an output stream.
 *
 * @see MimeFilePart
 */
public class ContentDispositionHeader extends RawHeader {
    
    protected String type;
    protected MailHeaders parameters = new MailHeaders();
    /**
     * Rebuilds this header's value whenever the parameter list reports a change.
     */
    protected ParameterObserver observer = new ParameterObserver(this);
    
    
    /**
     * The type must be non-null; the value starts as type plus any parameters.
     */
    public ContentDispositionHeader(String type) {
        super("Content-Disposition", null);
        setType(type);
        
        parameters.addObserver(observer);
    }
    
    /**
     * @param type the disposition type, for example "attachment".
     */
    public final void setType(String type) {
        if (type == null) {
            throw new IllegalArgumentException("type == null");
        } else {
            this.type = type;
            updateValue();
        }
    }
    
   /**
    * Set the filename, without specifying a MIME charset.
    *
    * @param filename the filename
    */
    public final void setFilename(String filename) {        
        
        parameters.setHeader("filename", filename);
    }
    
    /**
     * A null filename is ignored; a charset not found in the MIME charset map throws.
     */
    public final void setFilenameWithCharset(String filename, String charset) throws IllegalArgumentException {
        
        if (filename != null) {
            if (MimeUtility2.isMimeCharset(charset)) {
                parameters.setHeader("filename", MimeUtility.encodeHeaderText(filename, charset));
            } else {
                throw new IllegalArgumentException(
                    "Invalid MIME charset : " + charset + "."
                    );
            }
        }
    }
    
    public final void setCreationDate(Date date) {
        // The date is formatted with the numeric zone offset from RfcDateFormat.
        parameters.setHeader("creation-date", new RfcDateFormat().format(date));
    }
    
    public final void setModificationDate(Date date) {
        parameters.setHeader("modification-date", new RfcDateFormat().format(date));
    }
    
    public final void setSize(long size) {
        parameters.setHeader("size", Long.toString(size));
    }
    
    /**
     * The header value is always the type followed by the parameter text.
     */
    protected final void updateValue() {
        setValue(type + parameters.getHeaderText());
    }
}
