/*
 * Parses and writes the ASCII "(Embed mime desc file url)" and "(EmbedFile mime desc file
 * {bytes})" opcodes. After the three quoted strings, the first form carries a URL string and the
 * second carries raw bytes between braces. writeTo chooses the form by whether data is null, and
 * writes nothing when mimeType is null.
 */
package bellano.dwf;

import java.util.Vector;

//  Reads and writes EmbedSourceFile opcodes to an ASCII stream.

public class EmbedSourceFileOpCode extends OpCode 
{

   static public String[] getTokens() {return new String[] {"Embed", "EmbedFile"};}

   private String mimeType;
   private String description;
   private String fileName;
   private String url;
   private int data[];

   public EmbedSourceFileOpCode() {}

   public final void readFrom(DwfReader reader) throws OpCodeException
   {

      // Open Parenthesis

      if (!DwfReader.isOpenParen(reader.readByte()))
          throw new OpCodeException("EmbedSourceFileOpCode : expected '('");

      // Embed or EmbedFile

      String token = reader.readTextToken();
      // isUrl is true for "Embed". The empty branches only accept the two valid tokens; any other
      // token throws.
      boolean isUrl;
      if (isUrl = token.equals("Embed"))
      {
      }
      else
      if (token.equals("EmbedFile"))
      {
      }
      else
          throw new OpCodeException("EmbedSourceFileOpCode : unexpected token '" + token + "'");

      if (reader.skipWhitespace() == 0)
          throw new OpCodeException("EmbedSourceFileOpCode : expected white space(s)");

      // Each of the three strings, and the part after them, must be preceded by at least one
      // whitespace byte.
      mimeType = reader.readString();

      if (reader.skipWhitespace() == 0)
          throw new OpCodeException("EmbedSourceFileOpCode : expected white space(s)");

      description = reader.readString();

      if (reader.skipWhitespace() == 0)
          throw new OpCodeException("EmbedSourceFileOpCode : expected white space(s)");

      fileName = reader.readString();

      if (reader.skipWhitespace() == 0)
          throw new OpCodeException("EmbedSourceFileOpCode : expected white space(s)");

      if (!isUrl)
      {
          
          if (!DwfReader.isOpenBrace(reader.readByte()))
              throw new OpCodeException("EmbedSourceFileOpCode : expected '{'");

          // Collects bytes up to the first '}', so the content cannot include a raw '}'. The
          // initial capacity of 1000 is only a sizing hint.
          Vector<Integer> v = new Vector<Integer>(1000);
          int c;
          while (!DwfReader.isCloseBrace(c = reader.readByte()))
              v.addElement(new Integer(c));
          // Copies the collected bytes into a plain int array, one entry per byte.
          data = new int[v.size()];
          for (int i = 0; i < data.length; i++) 
                 data[i] = v.elementAt(i).intValue();
      }
      else
         url = reader.readString();

      // Close Parenthesis

      reader.expectCloseParen();
   }

   public final void writeTo(TokenWriter writer, int unused) throws OpCodeException
   {
      // Nothing is written when mimeType is null, as on a fresh instance.
      if (mimeType != null)
      {
          writer.writeOpen((data == null) ? "Embed" : "EmbedFile");
          writer.writeLiteral(mimeType);
          writer.writeByte(' ');
          writer.writeString(description);
          writer.writeByte(' ');
          writer.writeString(fileName);
          if (data != null) 
          {
             writer.writeByte(' ');
             writer.writeByte('{');
             // The bytes are written back exactly as they were read, with no escaping.
             for (int i  = 0; i < data.length; i++)
                writer.writeByte(data[i]);
             writer.writeByte('}');
          }
          else 
          {
             writer.writeByte(' ');
             writer.writeString(url);
          }
          writer.writeByte(')');
      }
   }

   public final String toString()
   {
      // The URL is shown only for the Embed form; the embedded bytes are never printed.
      if (data == null) 
         return "EmbedSourceFileOpCode : [MIME type = " + mimeType + " Desc = " + description + " File name = " + fileName + " URL = " + url + " ]";

      else 
         return "EmbedSourceFileOpCode : [MIME type = " + mimeType + " Desc = " + description + " File name = " + fileName + " ]";
   }
}
