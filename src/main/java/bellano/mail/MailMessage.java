/*
 * Assembles an outgoing message from a sender, ordered To and Cc recipient lists, a subject, an
 * optional charset and a MIME body part, then serializes it. writeTo emits the headers in a fixed
 * order: Date, From, Sender, Subject, To, Cc, Message-Id, Mime-Version. They go through a
 * CrlfOutputStream, and then the body writes itself to the caller's stream. getAllRecipients gives
 * the SMTP layer one recipient array, with To entries first.
 */
package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

public class MailMessage {
    protected MailAddress from;

    protected Vector toRecipients =
        new Vector();

    protected Vector ccRecipients =
        new Vector();

    protected String subject;

    protected MimeBodyPart body;
    
    /**
     * Null means no charset was chosen; otherwise setCharset guarantees it is a name that
     * MimeUtility2 recognizes as a MIME charset.
     */
    protected String charset;

    public MailMessage() {
        new Vector();
    }
    
    
    public MailMessage(String charset) 
        throws IllegalArgumentException 
    {
        new Vector();
        
        setCharset(charset);
    }
    
    
    /**
     * A rejected name throws and keeps the previous charset, so a failed call never leaves an
     * unrecognized value behind.
     */
    public final void setCharset(String charset) 
        throws IllegalArgumentException 
    {
        if(charset == null || MimeUtility2.isMimeCharset(charset)) { 
            this.charset = charset;
        } else {
            throw new IllegalArgumentException
                ("Invalid MIME charset : " + charset + ".");
        }
    }
    
    
    public final MailAddress getFrom() {
        return from;
    }

    public final void setFrom(MailAddress from) {
        this.from = from;
    }
    
    
    public final void addTo(MailAddress address) 
        throws IllegalArgumentException
    {
        if(address == null) {
            throw new IllegalArgumentException("address == null");
        }
        
        toRecipients.addElement(address);
    }

    /**
     * A null element stops the loop with an exception, but the elements before it have already
     * been added; duplicates are kept.
     */
    public final void addToAll(MailAddress addresses[]) 
        throws IllegalArgumentException 
    {
        if(addresses == null) {
            throw new IllegalArgumentException("addresses == null");
        }
        
        for (int i = 0; i < addresses.length; i++)
            addTo(addresses[i]);
    }


    public final void addCc(MailAddress address) 
        throws IllegalArgumentException
    {
        if(address == null) {
            throw new IllegalArgumentException("address == null");
        }
        
        ccRecipients.addElement(address);
    }

    public final void addCcAll(MailAddress addresses[]) 
        throws IllegalArgumentException 
    {
        if(addresses == null) {
            throw new IllegalArgumentException("addresses == null");
        }
        
        for (int i = 0; i < addresses.length; i++)
            addCc(addresses[i]);
    }
    
    /**
     * Returns null rather than an empty array when no one was added. With two To addresses and one
     * Cc address the array has length 3, and the Cc address sits at index 2.
     */
    public final MailAddress[] getAllRecipients() {
        if(ccRecipients.size() + toRecipients.size() == 0) {
            return null;
        }

        MailAddress[] retArray = new MailAddress[toRecipients.size() + 
            ccRecipients.size()];
            
        for(int i=0; i<toRecipients.size(); i++) {
            retArray[i] = (MailAddress)toRecipients.elementAt(i);    
        }
        
        for(int i=0; i<ccRecipients.size(); i++) {
            retArray[toRecipients.size()+i] = (MailAddress)ccRecipients.elementAt(i);    
        }

        return retArray;
    }

	
    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final void setBody(MimeBodyPart body) {
        this.body = body;
    }
    
    public final void writeTo(OutputStream out) 
        throws MessagingException 
    {
        try {
            // At least one recipient and a body are required; otherwise a MessagingException
            // without detail is thrown before anything is written.
            if((toRecipients.size() + ccRecipients.size()) == 0 || body == null) {
                throw new MessagingException();
            }

            CrlfOutputStream os = new CrlfOutputStream(out);
            
            Header header = new RawHeader("Date", 
                new RfcDateFormat().format(new Date()));

            os.writeMessage(header);

            // The sender, when set, appears both as From and as Sender.
            if(from != null) {
                header = new RawHeader("From", from.getAddress());
                os.writeMessage(header);

                header = new RawHeader("Sender", from.getAddress());
                
                os.writeMessage(header);
            }

            // Only the subject is built with the base Header class and the message charset; every
            // other header here is a RawHeader.
            if(subject != null && subject.length() > 0) {
                header = new Header("Subject", subject, charset);

                 os.writeMessage(header);
            }

            if(toRecipients.size() > 0) {
                StringBuffer addresses = new StringBuffer();

                for (int i = 0; i < toRecipients.size(); i++) {
                    MailAddress address = (MailAddress)toRecipients.elementAt(i);

                    addresses.append(address.getAddress());

                    // Separators go between entries only, so addresses a and b become "a, b".
                    if (toRecipients.size() - 1 != i)
                        addresses.append(", ");
                }

                header = new RawHeader("To", addresses.toString());

                os.writeMessage(header);
            }

            if (ccRecipients.size() > 0) {
                StringBuffer addresses = new StringBuffer();

                for (int i = 0; i < ccRecipients.size(); i++) {
                    MailAddress address = (MailAddress)ccRecipients.elementAt(i);

                    addresses.append(address.getAddress());

                    if (ccRecipients.size() - 1 != i)
                        addresses.append(", ");
                }

                header = new RawHeader("Cc", addresses.toString());

                os.writeMessage(header);
            }

            // The generated id is wrapped in angle brackets, the form a Message-Id value takes.
            String messageId = "<" + IdGenerator.generateId() + ">";

            header = new RawHeader("Message-Id", messageId);
            
            os.writeMessage(header);

            header = new RawHeader("Mime-Version", "1.0");

            os.writeMessage(header);
            
            // The body receives the original stream, not the CRLF wrapper used for the headers.
            body.writeTo(out);

            
        } catch(IOException ex) {
            // Any I/O failure is rethrown as a MessagingException carrying the cause.
            throw new MessagingException(ex);
        }
    }
}
