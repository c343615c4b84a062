/*
 * Parses and writes the ASCII "(PlotInfo ...)" opcode: a show/hide token, a rotation, an mm/in
 * unit token, then width, height and four edge distances, followed by a 3x3 matrix written as
 * three parenthesised rows inside one outer pair. readFrom fills the fields in that order, and
 * writeTo emits them in the same order, putting the matrix on tab-indented lines. The static name
 * and value arrays translate the tokens to a boolean and an int code, and back again.
 */
package bellano.dwf;

//  Reads and writes DefinePlotInfo opcodes in an ASCII stream.

public class DefinePlotInfoOpCode extends OpCode
{

   static public String[] getTokens() {return new String[] {"PlotInfo"};}

   // Static Arrays to facilitate Token Conversion

   private static final String showNames[] = {"hide", "show"};
   /**
    * unitNames and unitValues are parallel arrays: the name at index i pairs with the code at
    * index i. The lookup helpers rely on both arrays having the same order and length.
    */
   private static final String unitNames[] = {"mm", "in"};

   private static final int unitValues[] = {0x00, 0x01};

   // PlotInfo fields

   private boolean showPaper;
   private int rotation;
   /**
    * Holds a code from unitValues: 0 for "mm" and 1 for "in".
    */
   private int unit = 0;
   private float width;
   private float height;
   private float leftDistance;
   private float bottomDistance;
   private float rightDistance;
   private float topDistance;
   /**
    * Row-major: row i is filled from the i-th inner parenthesised group.
    */
   private float transformMatrix[][] = new float[3][3];

   public final void readFrom(DwfReader reader) throws OpCodeException
   {

      // Open Parenthesis

      if (!DwfReader.isOpenParen(reader.readByte()))
          throw new OpCodeException("DefinePlotInfoOpCode : expected '('");

      // PlotInfo

    reader.expectToken("PlotInfo");

    String token = reader.readAsciiString();

    // The token is validated first, so isShowValue only has to tell "show" from "hide".
    if (!isShowToken(token))
        throw new OpCodeException("DefinePlotInfoOpCode : expected valid show paper token");
    showPaper = isShowValue(token);
    
       if (reader.skipWhitespace() == 0)
           throw new OpCodeException("DefinePlotInfoOpCode : expected white space(s)");
    rotation = reader.readAsciiInt();

    if (reader.skipWhitespace() == 0)
        throw new OpCodeException("Define Plot Info OpCode : expected white space(s)");
    token = reader.readAsciiString();

    if (!isUnitToken(token))
        throw new OpCodeException("DefinePlotInfoOpCode : expected valid unit token");
    // isUnitToken has already matched the token, so the -1 result of unitFromToken cannot occur
    // here.
    unit = unitFromToken(token);
    
    if (reader.skipWhitespace() == 0)
              throw new OpCodeException("DefinePlotInfoOpCode : expected white space(s)");
    width = reader.readAsciiFloat();

    if (reader.skipWhitespace() == 0)
        throw new OpCodeException("DefinePlotInfoOpCode : expected white space(s)");
    height = reader.readAsciiFloat();

    if (reader.skipWhitespace() == 0)
        throw new OpCodeException("DefinePlotInfoOpCode : expected white space(s)");
    leftDistance = reader.readAsciiFloat();

    if (reader.skipWhitespace() == 0)
        throw new OpCodeException("DefinePlotInfoOpCode : expected white space(s)");
    bottomDistance = reader.readAsciiFloat();

    if (reader.skipWhitespace() == 0)
        throw new OpCodeException("DefinePlotInfoOpCode : expected white space(s)");
    rightDistance = reader.readAsciiFloat();

    if (reader.skipWhitespace() == 0)
        throw new OpCodeException("DefinePlotInfoOpCode : expected white space(s)");
    topDistance = reader.readAsciiFloat();

       if (reader.skipWhitespace() == 0)
           throw new OpCodeException("DefinePlotInfoOpCode : expected white space(s)");
       // Opens the outer matrix group. The first row's '(' is read right after it with no
       // whitespace skipped, which matches the "((" that writeTo produces.
       if (!DwfReader.isOpenParen(reader.readByte()))
           throw new OpCodeException("DefinePlotInfoOpCodee : expected '('");

       // TransformMatrix Loop

       for (int i = 0; i < 3; i++)
       {
           if (!DwfReader.isOpenParen(reader.readByte()))
               throw new OpCodeException("DefinePlotInfoOpCode : expected '('");

           // Parse a line of Floats

           for (int j = 0; j < 3; j++)
           {
           // Whitespace before each value is optional, so "( 1 0 0)" is accepted.
           reader.skipWhitespace();

           transformMatrix[i][j] = reader.readAsciiFloat();

           // Whitespace is required only between the three values. After the third value, the
           // row's ')' is read as the very next byte.
           if (j != 2)
               {
               if (reader.skipWhitespace() == 0)
                   throw new OpCodeException("DefinePlotInfoOpCode : expected white space(s)");
               }
           }

           // Close Parenthesis for matrix line

           if (!DwfReader.isCloseParen(reader.readByte()))
           throw new OpCodeException("DefinePlotInfoOpCode : expected ')'");

           // Optional whitespace between rows, such as the newline and tab that writeTo puts
           // there.
           reader.skipWhitespace();
       }

       // Closes the matrix group; expectCloseParen then closes the opcode itself.
       if (!DwfReader.isCloseParen(reader.readByte()))
           throw new OpCodeException("DefinePlotInfoOpCode : expected ')'");

      // Close Parenthesis

      reader.expectCloseParen();
   }

   /**
    * The second argument is ignored, so the output is always ASCII.
    */
   public final void writeTo(TokenWriter writer, int unused) throws OpCodeException
   {
      writer.writeOpen("PlotInfo");
      // The boolean is used as an index: false gives "hide" and true gives "show".
      writer.writeRaw(showNames[(showPaper ? 1 : 0)]);
      writer.writeByte(' ');
      writer.writeInteger(rotation);
      writer.writeByte(' ');
      // A unit code that is not in unitValues is written as an empty token.
      writer.writeRaw(unitToToken(unit));
      writer.writeByte(' ');
      writer.writeFloat(width);
      writer.writeByte(' ');
      writer.writeFloat(height);
      writer.writeByte(' ');
      writer.writeFloat(leftDistance);
      writer.writeByte(' ');
      writer.writeFloat(bottomDistance);
      writer.writeByte(' ');
      writer.writeFloat(rightDistance);
      writer.writeByte(' ');
      writer.writeFloat(topDistance);
      writer.writeNewline();
      writer.writeTab();
      // The outer matrix parenthesis. Row 0 writes its own '(' at once, while each later row is
      // first moved to a new tab-indented line.
      writer.writeByte('(');

      for (int j = 0; j < 3; j++)
      {
          if (j != 0)
          {
          writer.writeNewline();
          writer.writeTab();
          }
          writer.writeByte('(');

          writer.writeFloat(transformMatrix[j][0]);
          writer.writeByte(' ');
          writer.writeFloat(transformMatrix[j][1]);
          writer.writeByte(' ');
          writer.writeFloat(transformMatrix[j][2]);

          writer.writeByte(')');
      }

      // The first ')' closes the matrix group and the second closes the opcode opened by
      // writeOpen.
      writer.writeByte(')');
      writer.writeByte(')');
   }

   public final String toString()
   {
      String s = "DefinePlotInfoOpCode : [ShowPaper = " + showPaper
          + " Rotation = " + rotation
          + " Unit = " + unitToToken(unit) + " Width Dimension = " + width
          + " Height Dimension = " + height
          + " LeftDistance = " + leftDistance
          + " BottomDistance = " + bottomDistance
          + " RightDistance = " + rightDistance + "TopDistance = " + topDistance + " TransformMatrix = ";

      s += " { ";

      for (int j = 0; j < 3; j++)
      {
          s += " {";

          for (int k = 0; k < 3; k++)
              s += (" " + transformMatrix[j][k]);

          s += " } ";
      }

      s += " }]";

      return s;
   }

   // Simple static helper functions

   private static final boolean isUnitToken(String token)
    {
        // Exact, case-sensitive linear search over unitNames.
        for (int i = 0; i < unitNames.length; i++)
            if (token.equals(unitNames[i]))
                return true;
        return false;
    }

   private static final int unitFromToken(String token)
    {
        for (int i = 0; i < unitNames.length; i++)
            if (token.equals(unitNames[i]))
                return unitValues[i];
        // -1 for an unknown token; readFrom avoids this case by calling isUnitToken first.
        return -1;
    }

   private static final String unitToToken(int unit)
    {
        for (int i = 0; i < unitValues.length; i++)
            if (unitValues[i] == unit)
                return unitNames[i];
        // An unknown code maps to an empty string, which is what writeTo and toString then show.
        return "";
    }

   private static final boolean isShowToken(String token)
    {
        if(token.equals(showNames[0]) || token.equals(showNames[1]))
            return true;
        else
            return false;
    }

   private static final boolean isShowValue(String token)
    {
        // Anything other than "show", including "hide", returns false.
        if(token.equals(showNames[1]))
            return true;
        else
            return false;
    }
}
