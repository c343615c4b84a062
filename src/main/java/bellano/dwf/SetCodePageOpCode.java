package bellano.dwf;

/**
 * This class represents SetCodePage opcodes.
 * code is represented by a code page number
 * ASCII  : (CodePage <code>)
 */

public class SetCodePageOpCode extends OpCode {

  /**
   * The page code.
   */
  private int codePage = 1252;

  /**
   * Initialize from the passed reader.
   * @param reader reader
   * @exception OpCodeException if encounters an error while reading
   */
  public final void readFrom(DwfReader reader) throws OpCodeException {
    // No opening '(' is read here, so the reader must already be past it when this is called.
    reader.expectToken("CodePage");
    // Any integer is accepted as it stands. 1252 remains only if readFrom is never called.
    codePage = reader.readAsciiInt();
    reader.expectCloseParen();
  }

  /**
   * Write the content of this opcode to the passed writer.
   * @param writer writer to write to
   * @param format 0 for ASCII, 1 for binary
   * @exception OpCodeException if encounters an error while writing
   */
  public final void writeTo(TokenWriter writer, int format) throws OpCodeException {
    writer.writeOpen("CodePage");
    writer.writeInteger(codePage);
    writer.writeByte(')');
  }

  /**
   * Compose a string describing this opcode.
   * @return string describing this opcode
   */
  public final String toString() {
    return "SetCodePageOpCode : [Code page = " + codePage + " ]";
  }

  /**
   * Return the tokens represented by this opcode.
   * @return tokens represented by this opcode
   */
  public static String[] getTokens() {
    return new String[] { "CodePage" };
  }
}
