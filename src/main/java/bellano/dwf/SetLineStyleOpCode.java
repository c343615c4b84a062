package bellano.dwf;

/**
 * This class encapsulates DWF line style opcode.
 *
 */
public class SetLineStyleOpCode extends OpCode {
  /**
   * Names of caps.
   */
  private static final String[] capNames = {"butt", "square", "round", "diamond"};

  /**
   * Codes of caps.
   */
  private static final int[] capCodes = {1, 2, 3, 4};

  /**
   * Names of joins.
   */
  private static final String[] joinNames = {"miter", "bevel", "round", "diamond"};

  /**
   * Codes of joins.
   */
  private static final int[] joinCodes = {1, 2, 3, 4};

  /**
   * Boolean names.
   */
  private static final String[] boolNames = {"false", "true"};

  /**
   * Boolean value of AdaptPatterns.
   */
  private boolean adaptPatterns;

  /**
   * LinePatternScale.
   */
  private float linePatternScale;

  /**
   * Start LineCap.
   */
  private int lineStartCap = 1;

  /**
   * End LineCap.
   */
  private int lineEndCap = 1;

  /**
   * Start DashCap.
   */
  private int dashStartCap = 1;

  /**
   * End DashCap.
   */
  private int dashEndCap = 1;

  /**
   * LineJoin.
   */
  private int lineJoin = 1;

  /**
   * MiterAngle.
   */
  private int miterAngle = 10;

  /**
   * MiterLength.
   */
  private int miterLength = 6;

  /**
   * Initialize from reader.
   * @param reader DwfReader to read from
   * @exception OpCodeException if encounters an error while reading.
   */
  public final void readFrom(DwfReader reader) throws OpCodeException {
    // Only the ASCII form is handled; any first byte other than '(' is rejected.
    int ch = reader.readByte();
    switch (ch) {
    case '(' : {
      reader.expectToken("LineStyle");
      ch = reader.readByte();
      // Each property is a parenthesised "(Name value)" group. The loop ends at the first byte
      // that is not '(', and that byte is consumed as the end of the opcode.
      while (DwfReader.isOpenParen(ch)) {
        readProperty(reader);
        reader.skipWhitespace();
        ch = reader.readByte();
      }
      break;
    }
    default:
      throw new OpCodeException("SetLineStyleOpCode : unexpected token '" + (char)ch + "'");
    }
  }

  /**
   * Write the content of this opcode to the passed writer.
   * @param writer Writer to write to
   * @param format 0 for ASCII, 1 for binary
   * @exception OpCodeException if encounters an error while writing.
   */
  public final void writeTo(TokenWriter writer, int format) throws OpCodeException {
    writer.writeOpen("LineStyle");
    // AdaptPatterns is written only when true, so false is expressed by leaving it out.
    if (adaptPatterns) {
      writer.writeNamedString("AdaptPatterns", adaptPatterns ? boolNames[1] : boolNames[0]);
    }
    // A scale of 0 is left out, so it cannot be told apart from an absent property.
    if (linePatternScale != 0) {
      writer.writeByte(' ');
      writer.writeByte('(');
      writer.writeToken("LinePatternScale");
      writer.writeByte(' ');
      writer.writeFloat(linePatternScale);
      writer.writeByte(')');
    }
    // Cap and join fields are written whenever they are non-zero. capName returns "" for codes
    // outside 1 to 4, including the -1 that capCode gives for an unknown name.
    if (lineStartCap != 0) {
      writer.writeNamedString("LineStartCap", capName(lineStartCap));
    }
    if (lineEndCap != 0) {
      writer.writeNamedString("LineEndCap", capName(lineEndCap));
    }
    if (dashStartCap != 0) {
      writer.writeNamedString("DashStartCap", capName(dashStartCap));
    }
    if (dashEndCap != 0) {
      writer.writeNamedString("DashEndCap", capName(dashEndCap));
    }
    if (lineJoin != 0) {
      writer.writeNamedString("LineJoin", joinName(lineJoin));
    }
    // MiterAngle and MiterLength are written only when they differ from their initial values of 10
    // and 6.
    if (miterAngle != 10) {
      writer.writeNamedInt("MiterAngle", miterAngle);
    }
    if (miterLength != 6) {
      writer.writeNamedInt("MiterLength", miterLength);
    }
    writer.writeByte(')');
  }

  /**
   * Detaches the line style from the draw state.
   */
  public final void detach(DrawState state) {
    // The line pattern scale is handed to the draw state when this opcode is
    // detached.
    state.linePatternScale = linePatternScale;
  }

  /**
   * Compose a string describing the content of this opcode.
   * @return string describing the opcode
   */
  public final String toString() {
    String res = "Set Line Style opcode : [AdaptPatterns = " + adaptPatterns;
    res += "LinePatternScale = " + linePatternScale;
    res += " LineStartCap = " + lineStartCap;
    res += " LineEndCap = " + lineEndCap;
    res += " DashStartCap = " + dashStartCap;
    res += " DashEndCap = " + dashEndCap;
    res += " LineJoin = " + lineJoin;
    res += " MiterAngle = " + miterAngle;
    res += " MiterLength = " + miterLength;
    res += " ]";
    return res;
  }

  /**
   * Returns the tokens used by the specified opcode.
   * @return tokens
   */
  public static String[] getTokens() {
    return new String[] {"LineStyle"};
  }

  /**
   * Returns the code according to the specified the cap name.
   * @param name name of the line cap
   * @return code
   */
  private static int capCode(String name) {
    // Returns -1 for an unknown name; readProperty stores that value without rejecting it.
    for (int i = 0; i < capNames.length; i++) {
      if (name.equals(capNames[i])) {
        return capCodes[i];
      }
    }
    return -1;
  }

  /**
   * Returns the line cap name according to the code.
   * @param code line cap code
   * @return name
   */
  private static String capName(int code) {
    for (int i = 0; i < capCodes.length; i++) {
      if (code == capCodes[i]) {
        return capNames[i];
      }
    }
    return "";
  }

  /**
   * Returns the code according to the specified join name.
   * @param name join name
   * @return code
   */
  private static int joinCode(String name) {
    for (int i = 0; i < joinNames.length; i++) {
      if (name.equals(joinNames[i])) {
        return joinCodes[i];
      }
    }
    return -1;
  }

  /**
   * Reads a property from the reader and fills the appropriate field of the class.
   * @param reader DWF reader to read from
   * @exception OpCodeException if encounters an error while reading or name and value do not match
   */
  private final void readProperty(DwfReader reader) throws OpCodeException {
    String name = reader.readTextToken();
    // At least one whitespace character must separate the property name from its value.
    int whiteSpaces = reader.skipWhitespace();
    if (whiteSpaces == 0) {
      throw new OpCodeException("SetLineStyleOpCode : expected white space(s)");
    }
    if (name.equals("AdaptPatterns")) {
      String value = reader.readString();
      if (value.equals(boolNames[0])) {
        adaptPatterns = false;
      } else if (value.equals(boolNames[1])) {
        adaptPatterns = true;
      } else {
        throw new OpCodeException("SetLineStyleOpCode : expected [" + boolNames[0] + "|" + boolNames[1] + "]");
      }
    } else if (name.equals("LinePatternScale")) {
      linePatternScale = reader.readAsciiFloat();
    } else if (name.equals("LineStartCap")) {
      lineStartCap = capCode(reader.readString());
    } else if (name.equals("LineEndCap")) {
      lineEndCap = capCode(reader.readString());
    } else if (name.equals("DashStartCap")) {
      dashStartCap = capCode(reader.readString());
    } else if (name.equals("DashEndCap")) {
      dashEndCap = capCode(reader.readString());
    } else if (name.equals("LineJoin")) {
      // joinCode likewise yields -1 for a name outside miter, bevel, round and diamond.
      lineJoin = joinCode(reader.readString());
    } else if (name.equals("MiterAngle")) {
      miterAngle = reader.readAsciiInt();
    } else if (name.equals("MiterLength")) {
      miterLength = reader.readAsciiInt();
    } else {
      throw new OpCodeException("SetLineStyleOpCode : unexpected token '" + name + "'");
    }
    // Whitespace is allowed between the value and the property's closing ')'.
    reader.skipWhitespace();
    int ch = reader.readByte();
    if (!DwfReader.isCloseParen(ch)) {
      throw new OpCodeException("SetLineStyleOpCode : expected ')'");
    }
  }

  /**
   * Returns the line join name according to the code.
   * @param code line join code
   * @return name
   */
  private static String joinName(int code) {
    for (int i = 0; i < joinCodes.length; i++) {
      if (code == joinCodes[i]) {
        return joinNames[i];
      }
    }
    return "";
  }
}
