/*
 * Signals a failed send, using only MessagingException's no-argument constructor.
 */
package bellano.mail;

public class SendFailedException extends MessagingException {
}
