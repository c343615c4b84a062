/*
 * Represents a Content-Type header as a primary type, a subtype and a parameter list, and keeps
 * the inherited header value in step with all three. Each setter rebuilds the value as primary/sub
 * followed by the parameters' header text. Each notification from the parameter list does the
 * same, through the ContentTypeObserver registered in the constructor. setValue takes a whole type
 * string only after isValidType approves it.
 */
package bellano.mail;

public class ContentType 
    extends RawHeader 
{
    protected String primaryType;

    protected String subType;
    
    protected MailHeaders parameters;
    
    protected ContentTypeObserver observer;


    public ContentType() {
        super("Content-Type", null);

        parameters = new MailHeaders();

        // Once registered, parameter edits made through getParameters rebuild this header's value
        // without any call back into this class.
        observer = new ContentTypeObserver(this);
        
        parameters.addObserver(observer);
    }


    /**
     * A string that fails isValidType is ignored and the current parts stay as they are;
     * "text/plain" splits at the slash into "text" and "plain", and each setter rebuilds the value
     * in turn.
     */
    public final void setValue(String value) {
        if(isValidType(value)) {
            setPrimaryType(value.substring(0, value.indexOf('/')));
            setSubType(value.substring(value.indexOf('/') + 1));
        }
    }


    public final void setPrimaryType(String type) {
        if(type == null) {
            throw new IllegalArgumentException("type == null");
        }

        this.primaryType = type;
        
        updateHeaderValue();
    }

    public final void setSubType(String type) {
        if(type == null) {
            throw new IllegalArgumentException("subType == null");
        }

        subType = type;
        
        updateHeaderValue();
    }


    public final MailHeaders getParameters() {
        return parameters;
    }


    /**
     * Returns null until both parts are set, and never includes the parameters.
     */
    public final String getMimeType() {
        if(primaryType == null || subType == null) {
            return null;
        } else {
            return primaryType + "/" + subType;
        }
    }






    protected final void updateHeaderValue() {
        value = primaryType + "/" + subType + parameters.getHeaderText();
    }


    // Accepts letters, digits, '-', '_', '*' and exactly one '/'
    protected final boolean isValidType(String value) {
        int separateNum = 0;
        
        char c;

        for(int i=0; i<value.length(); i++) {
            c = value.charAt(i);

            if(!Character.isLetterOrDigit(c)
                && c != '-'
                && c != '_'
                && c != '*')
            {
                if(c == '/') {
                    ++separateNum;
                } else {
                    return false;
                }
            }
        }

        // For example "text/plain" passes, while "text", the empty string and "a/b/c" fail this
        // count.
        if(separateNum != 1) {
            return false;
        }

        return true;
    }
}
