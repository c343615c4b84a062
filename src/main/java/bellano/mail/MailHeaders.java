package bellano.mail;

import java.util.Observable;
import java.util.Vector;

/**
 * The <code>MailHeaders</code> class keeps a list of mail headers whose
 * names are unique regardless of case, and notifies its observers of
 * every change.
 *
 * @see HeaderParameter
 */
public class MailHeaders extends Observable {

   /** The headers. */
   protected Vector headers = new Vector(1);

   /**
    * Adds the header unless a header with the same name is already present.
    *
    * @param header The new header.
    */
   public final void addHeader(final HeaderParameter header) {
      if (header == null) {
         throw new IllegalArgumentException("parameter == null");
      }
      // Names are compared without regard to case, so a header whose name is already present is
      // silently ignored rather than replacing it. Use setHeader to change an existing value.
      if (!containsHeader(header)) {
         headers.addElement(header);
         setChanged();
         notifyObservers();
      }
   }

   /**
    * Sets the value of the named header, adding the header if it is missing.
    *
    * @param name The name.
    * @param value The value.
    */
   public final void setHeader(final String name, final String value) {
      if (name == null) {
         throw new IllegalArgumentException("name == null");
      }
      for (int i = 0; i < headers.size(); ++i) {
         // The case-insensitive match means "Subject" and "SUBJECT" address the same header. Only
         // the first match is updated.
         if (((HeaderParameter)headers.elementAt(i)).getName().equalsIgnoreCase(name)) {
            ((HeaderParameter)headers.elementAt(i)).setValue(value);
            setChanged();
            notifyObservers();
            return;
         }
      }
      addHeader(new HeaderParameter(name, value));
      setChanged();
      notifyObservers();
   }

   /**
    * Contains header.
    *
    * @param header The header.
    *
    * @return true if a header with the same name is present
    */
   public final boolean containsHeader(final HeaderParameter header) {
      // A null header is reported as absent rather than rejected.
      if (header == null) {
         return false;
      }
      for (int i = 0; i < headers.size(); ++i) {
         if (((HeaderParameter)headers.elementAt(i)).getName().equalsIgnoreCase(
               header.getName())) {
            return true;
         }
      }
      return false;
   }

   /**
    * Gets the header text.
    *
    * @return the header text
    */
   public final String getHeaderText() {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < headers.size(); ++i) {
         // Headers are emitted in insertion order with nothing between them, so any line ending
         // must come from toHeaderString. An empty list yields an empty string.
         buffer.append(((HeaderParameter)headers.elementAt(i)).toHeaderString());
      }
      return buffer.toString();
   }

}
