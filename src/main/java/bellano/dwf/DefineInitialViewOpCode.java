/*
 * Parses and writes the ASCII "(View ...)" opcode, which gives the initial view either as a quoted
 * name or as two corners written "x1,y1 x2,y2". The namedView flag records which form readFrom
 * found, and writeTo uses it to emit that same form. setView clears the flag, so a rectangle set
 * after a named view was read replaces the name on output. getViewName returns the name only while
 * the flag is set.
 */
package bellano.dwf;

//  Reads and writes DefineInitialView opcodes to an ASCII stream.

public class DefineInitialViewOpCode extends OpCode
{

   static public String[] getTokens() {return new String[] {"View"};}

   private DWFRectangle view = new DWFRectangle();
   private String viewName = "";
   /**
    * True after reading a quoted name; in that case view keeps whatever rectangle it held before
    * the read.
    */
   private boolean namedView = false;

   public DefineInitialViewOpCode() {}

   public DefineInitialViewOpCode(DWFRectangle view) {this.setView(view);}

   final public DWFRectangle getView() {return this.view;}
   /**
    * The name of the view, or null when the view is given by its rectangle.
    */
   final public String getViewName() {return this.namedView ? this.viewName : null;}
   /**
    * Rejecting null lets writeTo and toString read view's fields without checks; clearing
    * namedView makes the rectangle the form that gets written.
    */
   final public void setView(DWFRectangle view) throws IllegalArgumentException
   {
      if (view != null)
      {
      this.namedView = false;
      this.view = view;
      }
      else
          throw new IllegalArgumentException("view == null");
   }

   public final void readFrom(DwfReader reader) throws OpCodeException
   {

      int c;

      // Open Parenthesis

      if (!DwfReader.isOpenParen(reader.readByte()))
          throw new OpCodeException("DefineInitialViewOpCode : expected '('");

      // View

      if (!reader.readTextToken().equals("View"))
          throw new OpCodeException("DefineInitialViewOpCode : expected 'View'");

      if (reader.skipWhitespace() == 0)
          throw new OpCodeException("DefineInitialViewOpCode : expected white space(s)");

      // The first byte after the whitespace picks the form: a quote means a name, anything else a
      // rectangle. The byte is pushed back in both branches so that readString or readAsciiInt
      // sees the whole token.
      if (DwfReader.isQuote(c = reader.readByte()))
      {
          namedView = true;
          reader.unreadByte(c);
          viewName = reader.readString();
      }
      else
      {
      namedView = false;
      reader.unreadByte(c);

      int x1 = reader.readAsciiInt();

      // Comma

      if (!DwfReader.isComma(reader.readByte()))
          throw new OpCodeException("DefineInitialViewOpCode : expected ','");

      int y1 = reader.readAsciiInt();

      // The two corners must be separated by at least one whitespace byte, while each corner's
      // coordinates are joined by a comma with no space.
      if (reader.skipWhitespace() == 0)
          throw new OpCodeException("DefineInitialViewOpCode : expected white space(s)");

      int x2 = reader.readAsciiInt();

      // Comma

      if (!DwfReader.isComma(reader.readByte()))
          throw new OpCodeException("DefineInitialViewOpCode : expected ','");

      int y2 = reader.readAsciiInt();

      // For example, "(View 0,0 100,200)" gives x1=0, y1=0, x2=100, y2=200.
      view = new DWFRectangle(x1, y1, x2, y2);
      }

      // Close Parenthesis

      reader.expectCloseParen();
   }

   /**
    * format is ignored, so the output is always ASCII. The ')' at the end closes what writeOpen
    * starts.
    */
   public final void writeTo(TokenWriter writer, int format) throws OpCodeException
   {
      writer.writeOpen("View");
      if (namedView)
      {
              writer.writeName(viewName);
      }
      else
      {
      writer.writeInteger(view.x1);
      writer.writeByte(',');
      writer.writeInteger(view.y1);
      // The single space matches the whitespace that readFrom requires between the corners.
      writer.writeByte(' ');
      writer.writeInteger(view.x2);
      writer.writeByte(',');
      writer.writeInteger(view.y2);
      }
      writer.writeByte(')');
   }

   public final String toString()
   {
      // The rectangle is printed even for a named view, and viewName is printed whether or not the
      // flag is set.
      return "DefineInitalViewOpCode : [View = [X1 = " + view.x1 + " Y1 = " + view.y1 + " X2 = " + view.x2 + " Y2 = " + view.y2 + " ], Name = " + viewName + " ]";
   }
}
