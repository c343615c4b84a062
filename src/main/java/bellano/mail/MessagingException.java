/*
 * Mail-layer checked exception that can carry another exception, whose text toString appends after
 * the usual message.
 */
package bellano.mail;

/**
 * Exception of the mail classes, optionally wrapping a nested exception.
 */
public class MessagingException extends Exception {
    
    protected Exception nestedException;
    
    public MessagingException() {
    }
    
    public MessagingException(String message) {
        this(message, null);
    }
    
    /**
     * The message is left null, so only the nested exception describes the failure.
     */
    public MessagingException(Exception exception) {
        this(null, exception);
    }
    
    public MessagingException(String message, Exception exception) {
        super(message);
        nestedException = exception;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer(super.toString());
        if (nestedException != null) {
            sb.append(" [ Nested Exception : ");
            sb.append(nestedException.toString());
            sb.append(" ]");
        }
        return sb.toString();
    }
}
