package bellano.mail;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The <code>QuotedPrintableStream</code> class encodes the written bytes
 * as quoted-printable text with lines of at most 76 characters.
 */
public class QuotedPrintableStream extends FilterOutputStream {

   /** The Constant HEX_DIGITS. */
   protected static final char[] HEX_DIGITS =
         {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

   /** Number of bytes in current line. */
   protected int lineLength;

   /** The last character. */
   protected int lastChar;

   /**
    * Instantiates a new quoted-printable stream.
    *
    * @param stream The stream.
    */
   public QuotedPrintableStream(final OutputStream stream) {
      super(stream);
   }

   /**
    * Write.
    *
    * @param bytes The bytes.
    * @param offset The offset.
    * @param length The length.
    *
    * @throws IOException Signals that an I/O exception has occurred.
    */
   public final void write(final byte[] bytes, final int offset, final int length)
         throws IOException {
      // Every byte goes through write(int), so the held-back space and the line length count apply
      // to array writes too.
      for (int i = offset; i < offset + length; ++i) {
         write(bytes[i]);
      }
   }

   /**
    * Writes one byte. A space is held back until the next byte shows
    * whether it ends a line, in which case it is escaped.
    *
    * @param b The byte.
    * @throws IOException Signals that an I/O exception has occurred.
    */
   public final void write(final int b) throws IOException {
      int value = b & 0xff;
      // The previous byte was a space that has not been written yet. Before CR or LF it becomes
      // "=20", so the trailing whitespace survives. Otherwise it goes out as a literal space.
      if (lastChar == ' ') {
         if ((value == '\r') || (value == '\n')) {
            writeEscaped(' ');
         }
         else {
            writeEncoded(' ');
         }
      }
      if (value != ' ') {
         if (value == '\r') {
            writeLineBreak();
         }
         else if (value == '\n') {
            // An LF right after a CR is the second half of a CRLF whose break has already been
            // written. A bare LF also produces one CRLF: "a\nb" and "a\r\nb" both give one break,
            // while "a\r\rb" gives two.
            if (lastChar != '\r') {
               writeLineBreak();
            }
         }
         else {
            char c = (char)value;
            // Only printable ASCII from 0x20 to 0x7E passes through as is, except '=', which
            // starts escapes. So '=' becomes "=3D" and byte 0xE9 becomes "=E9".
            boolean acceptable = ((c >= ' ') && (c < 0x7f) && (c != '='));
            if (acceptable) {
               writeEncoded(value);
            }
            else {
               writeEscaped(value);
            }
         }
      }
      // This records the raw byte, including CR, so the next call can tell a held space or a CRLF
      // pair.
      lastChar = value;
   }

   /**
    * Write.
    *
    * @param bytes The bytes.
    * @throws IOException Signals that an I/O exception has occurred.
    */
   public final void write(final byte[] bytes) throws IOException {
      write(bytes, 0, bytes.length);
   }

   /**
    * Flush.
    *
    * @throws IOException Signals that an I/O exception has occurred.
    */
   public final void flush() throws IOException {
      if (lastChar == ' ') {
         writeEscaped(' ');
         lastChar = 0;
      }
      out.flush();
   }

   /**
    * Close.
    *
    * @throws IOException Signals that an I/O exception has occurred.
    */
   public final void close() throws IOException {
      flush();
      out.close();
      // The line count restarts at zero after the wrapped stream is closed.
      lineLength = 0;
   }

   /**
    * Writes the character as is, adding a soft break at the line limit.
    *
    * @param value The value.
    * @throws IOException Signals that an I/O exception has occurred.
    */
   protected final void writeEncoded(final int value) throws IOException {
      // When the line already holds 75 characters, a soft break ("=" followed by CRLF) comes first,
      // so with its "=" no line exceeds 76 characters.
      if (lineLength + 1 > 75) {
         writeSoftBreak();
      }
      out.write(value);
      lineLength += 1;
   }

   /**
    * Writes the character as an "=XX" escape.
    *
    * @param value The value.
    * @throws IOException Signals that an I/O exception has occurred.
    */
   protected final void writeEscaped(final int value) throws IOException {
      // An escape is never split across lines. With 73 characters on the line, 73 + 3 = 76 > 75,
      // so the soft break comes first, leaving room for a later soft break's "=".
      if (lineLength + 3 > 75) {
         writeSoftBreak();
      }
      out.write('=');
      // Callers pass values from 0 to 255, so both nibbles index the 16-entry table.
      out.write(HEX_DIGITS[value >>> 4]);
      out.write(HEX_DIGITS[value & 0xf]);
      lineLength += 3;
   }

   /**
    * Write soft break.
    *
    * @throws IOException Signals that an I/O exception has occurred.
    */
   protected final void writeSoftBreak() throws IOException {
      out.write('=');
      writeNewline();
   }

   /**
    * Write line break.
    *
    * @throws IOException Signals that an I/O exception has occurred.
    */
   protected final void writeLineBreak() throws IOException {
      writeNewline();
   }

   /**
    * Write newline.
    *
    * @throws IOException Signals that an I/O exception has occurred.
    */
   protected final void writeNewline() throws IOException {
      out.write('\r');
      out.write('\n');
      // Hard and soft breaks both reset the line length.
      lineLength = 0;
   }

}
