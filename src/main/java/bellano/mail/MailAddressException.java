/*
 * Checked messaging exception carrying the rejected address; toString appends the address after
 * the class name when it is non-empty.
 */
package bellano.mail;

public class MailAddressException 
    extends MessagingException 
{
    protected String address = "";


    public MailAddressException(String address) {
        this.address = address;
    }

    
    public final String toString() {
        return "MailAddressException" + 
            ((address.length() == 0) ? "" : ("invalid address = " + address));
    }
}
