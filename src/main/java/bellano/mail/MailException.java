package bellano.mail;

/**
 * The <code>MailException</code> class is a messaging exception that may
 * carry a nested exception.
 */
public class MailException extends MessagingException {

   /**
    * Instantiates a new mail exception.
    *
    * @param message The message.
    */
   public MailException(final String message) {
      this(message, null);
   }

   /**
    * Instantiates a new mail exception.
    *
    * @param cause The cause.
    */
   public MailException(final Exception cause) {
      // There is no message here, only the nested exception.
      this(null, cause);
   }

   /**
    * Instantiates a new mail exception.
    *
    * @param message The message.
    * @param cause The cause.
    */
   public MailException(final String message, final Exception cause) {
      super(message);
      // nestedException is inherited from MessagingException. It is set after super(message)
      // because that constructor takes only the message.
      nestedException = cause;
   }

}
