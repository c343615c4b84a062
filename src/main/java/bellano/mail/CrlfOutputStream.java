package bellano.mail;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The <code>CrlfOutputStream</code> class writes lines and headers,
 * each terminated by CRLF.
 */
public class CrlfOutputStream extends FilterOutputStream {

   /**
    * Instantiates a new crlf output stream.
    *
    * @param stream The stream.
    */
   public CrlfOutputStream(final OutputStream stream) {
      super(stream);
   }

   /**
    * Write crlf.
    *
    * @throws IOException Signals that an I/O exception has occurred.
    */
   public final void writeCrlf() throws IOException {
      // Both bytes pass through this filter's write(int), so every line ends with CR LF whatever
      // the platform's line separator is.
      write('\r');
      write('\n');
   }

   /**
    * Write line.
    *
    * @param line The line.
    * @throws IOException Signals that an I/O exception has occurred.
    */
   public final void writeLine(final String line) throws IOException {
      // The line goes through AsciiUtility.toBytes before it is written, and it is always followed
      // by CR LF.
      write(AsciiUtility.toBytes(line));
      writeCrlf();
   }

   /**
    * Writes the header followed by CRLF.
    *
    * @param header The header.
    * @throws IOException Signals that an I/O exception has occurred.
    * @throws MessagingException
    */
   public final void writeMessage(final Header header)
         throws IOException, MessagingException {
      // The header writes straight to the wrapped stream, bypassing this filter's write methods.
      // Only the closing CRLF goes through the filter.
      header.writeTo(out);
      writeCrlf();
   }

}
