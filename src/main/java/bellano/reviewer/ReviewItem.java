/*
 * Holds one attachment as a fixed pair with no setters: the name goes into the mail form's list,
 * and the value is read when the mail is sent.
 */
package bellano.reviewer;

// ============================================================================
//
// ReviewItem
//   An attachment of the mail being composed.
//
// ============================================================================

/**
 * An attachment of the mail: a name and a value, which is a String for the
 * current document (exported when sent), a File, or a URL (copied when sent).
 */
public class ReviewItem {
    protected String name;
    /**
     * Typed Object and never checked here, so a value of any other kind reaches the sender
     * unchanged.
     */
    protected Object value;
// ------------------------------------------------- Creation
    public ReviewItem(String name, Object value) {
        this.name = name;
        this.value = value;
    }
// ------------------------------------------------- Properties
    public final String getName() {
        return name;
    }
    public final Object getValue() {
        return value;
    }
}
