package bellano.mail;

/**
 * Marker interface for the parts of a MIME email message.
 */
public interface MailPart {
}
