/*
 * Holds a rectangle and a name parsed from a text opcode, and writes both back in the same layout.
 * DwfDocument.getViewport matches an initial view's name against getName and takes the matching
 * getView.
 */
package bellano.dwf;

/**
 * Text-only opcode "(NamedView x1,y1 x2,y2 'name')": a view of the drawing kept under a name.
 */
public class DefineNamedViewOpCode extends OpCode
{
   private DWFRectangle view = new DWFRectangle();
   private String name = "";

   public final DWFRectangle getView() {return view;}

   public final String getName() {return name;}

   public final void readFrom(DwfReader reader) throws OpCodeException
   {
      if (!DwfReader.isOpenParen(reader.readByte()))
          throw new OpCodeException("DefineNamedViewOpCode : expected '('");
      reader.expectToken("NamedView");
      int x1 = reader.readAsciiInt();
      if (!DwfReader.isComma(reader.readByte()))
          throw new OpCodeException("DefineNamedViewOpCode : expected ','");
      int y1 = reader.readAsciiInt();
      // The first corner comes as two integers split by a comma, the second through
      // readAsciiPoint; x1,y1 become one corner and the point's x,y the other.
      java.awt.Point p = reader.readAsciiPoint();
      view = new DWFRectangle(x1, y1, p.x, p.y);
      // At least one white space byte must separate the second corner from the name; skipping none
      // is an error.
      if (reader.skipWhitespace() == 0)
          throw new OpCodeException("DefineNamedViewOpCode : expected white space(s)");
      name = reader.readString();
      reader.expectCloseParen();
   }

   public final void writeTo(TokenWriter writer, int format) throws OpCodeException
   {
      writer.writeOpen("NamedView");
      writer.writeInteger(view.x1);
      writer.writeByte(',');
      writer.writeInteger(view.y1);
      writer.writePoint(new java.awt.Point(view.x2, view.y2));
      // This space gives readFrom the white space it requires before the name.
      writer.writeByte(' ');
      writer.writeName(name);
      writer.writeByte(')');
   }

   public final String toString()
   {
      return "DefineNamedViewOpCode : [View = " + view + " Name = " + name + " ]";
   }

   static public String[] getTokens() {return new String[] {"NamedView"};}
}
