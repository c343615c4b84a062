/*
 * Wraps one e-mail address string, which must pass a minimal check both at construction and on
 * every later change.
 */
package bellano.mail;

public class MailAddress 
{
    protected String address;

    
    public MailAddress(String address) 
        throws MailAddressException 
    {
        setAddress(address);
    }

    public final String getAddress() {
        return address;
    }

    /**
     * A null argument raises the unchecked IllegalArgumentException and a failed check raises
     * MailAddressException; either way the previously stored address stays in place.
     */
    public final void setAddress(String address) 
        throws MailAddressException 
    {
        if(address == null) {
            throw new IllegalArgumentException("address == null");
        }

        if(!isValidAddress(address)) {
            throw new MailAddressException(address);
        }
        
        this.address = address;
    }


    /**
     * Produces text such as "MailAddress : [ a@b ]".
     */
    public final String toString() {
        return new StringBuffer("MailAddress : [ ").
            append(address).append(" ]").toString();
    }

    
    // Only checks that the address contains an '@' and no line breaks
    protected final boolean isValidAddress(String address) {
        int index = -1;
        
        if(address == null) {
            return false;
        }
        
        if(address.indexOf('\r') != -1 || address.indexOf('\n') != -1) {
            return false;
        }
        
        // Any string with an '@' passes, so "a@b" is accepted while "ab" is rejected.
        if((index = address.indexOf("@")) == -1) {
            return false;
        }
        
        String localPart  = address.substring(0, index);
        String domainPart = address.substring(index + 1);
        
        
        return true;
    }
}
