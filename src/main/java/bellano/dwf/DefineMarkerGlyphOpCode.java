/*
 * Reads and writes a glyph definition: an index, an origin point, a unit size and a list of nested
 * opcodes that draw the glyph. The first byte picks the encoding. '(' starts the ASCII form, which
 * ends in a parenthesized list; '{' starts the extended binary form, whose list runs to the
 * closing brace. Each nested entry is parsed by DwfDocument.readOpCode. writeTo mirrors these two
 * layouts for formats 0 and 1 and writes nothing for any other format.
 */
package bellano.dwf;

import java.awt.Point;
import java.util.Vector;

/**
 * MarkerGlyph opcode reader and writer class.
 *
 * <pre>
 *
 * <b>ASCII</b>
 *
 * The opcode token is <tt>Glyph</tt>. The operands are Index, Origin,
 * UnitSize and a parenthesized list of nested opcodes defining the
 * shape of the glyph.
 *
 * <b>Binary</b>
 *
 * The opcode is enclosed in braces. The payload consists of the length,
 * the kind (3), the index, the origin x and y, the unit size and the
 * nested opcodes.
 *
 * </pre>
 */
public class DefineMarkerGlyphOpCode extends OpCode
{
// ----------------------------------------------------------------------------
//  Private Data
// ----------------------------------------------------------------------------

    /**
     * Index of the glyph.
     */
    private int   index;

    /**
     * Origin of the underlying coordinates.
     */
    private Point origin = new Point(0, 0);

    /**
     * Size of one unit.
     */
    private int   unitSize;

    /**
     * Vector containing nested opcodes.
     */
    private Vector nestedOpCodes = new Vector(10);

// ----------------------------------------------------------------------------
//  OpCode Overrides
// ----------------------------------------------------------------------------

    public final void readFrom(DwfReader dwf) throws OpCodeException
    {
        // read char
        int c = dwf.readByte();

        // switch-case char
        switch (c)
        {
            // ascii text
            case '(' :
            {
                // read "Glyph"
                dwf.expectToken("Glyph");

                // read index
                index = dwf.readAsciiInt();

                // read origin
                origin = dwf.readAsciiPoint();

                // read white space(s)
                if (dwf.skipWhitespace() == 0)
                {
                    // The unit size must be separated from the origin by at least one whitespace
                    // byte; after the unit size, whitespace is optional.
                    throw new OpCodeException("DefineMarkerGlyphOpCode : expected white space(s)");
                }

                // read unit size
                unitSize = dwf.readAsciiInt();

                // read whitespace
                dwf.skipWhitespace();

                // read open paren
                if (!DwfReader.isOpenParen(dwf.readByte()))
                {
                    // The nested opcodes sit in their own parentheses inside the glyph's
                    // parentheses.
                    throw new OpCodeException("DefineMarkerGlyphOpCode : expected '('");
                }

                // read to the end of list
                c = dwf.readByte();
                // Each byte that is not ')' is pushed back so that readOpCode starts on the nested
                // opcode's first byte. The loop consumes the list's ')', and expectCloseParen
                // below consumes the glyph's own.
                while (!DwfReader.isCloseParen(c))
                {
                    // unread char
                    dwf.unreadByte(c);

                    // read opcode from file
                    OpCode opCode = DwfDocument.readOpCode(dwf);
                    // Null results are dropped, so reading adds no null entries to nestedOpCodes.
                    if (opCode != null)
                    {
                        // add opcode to vector
                        nestedOpCodes.addElement(opCode);
                    }

                    // read whitespace
                    dwf.skipWhitespace();

                    // read next char
                    c = dwf.readByte();
                }

                // read close paren
                dwf.expectCloseParen();

                // done...
                break;
            }

            // extended binary
            case '{' :
            {
                // read length (ignored) and sub-opcode
                dwf.readInt();
                // The length field is read only to skip it; the sub-opcode after it must be 3, the
                // value writeTo emits for this opcode.
                int op = dwf.readUnsignedShort();
                if (op != 3)
                {
                    throw new OpCodeException("DefineMarkerGlyphOpCode : expected extended binary opcode '" + op + "'");
                }

                // read index
                index = dwf.readUnsignedShort();

                // read origin x & y
                origin = new Point((int)dwf.readInt(), (int)dwf.readInt());

                // read unit size
                unitSize = (int)dwf.readUnsignedInt();

                // read to the end of list
                c = dwf.readByte();
                // Here the closing brace ends both the list and the opcode, and the loop consumes
                // it, so nothing more is read afterwards.
                while (!DwfReader.isCloseBrace(c))
                {
                    // unread char
                    dwf.unreadByte(c);

                    // read opcode from file
                    OpCode opCode = DwfDocument.readOpCode(dwf);
                    if (opCode != null)
                    {
                        // add opcode to vector
                        nestedOpCodes.addElement(opCode);
                    }

                    // read whitespace
                    dwf.skipWhitespace();

                    // read next char
                    c = dwf.readByte();
                }
                break;
            }

            // default...
            default:
            {
                // Any other first byte, including whitespace, is rejected without being pushed
                // back.
                throw new OpCodeException("DefineMarkerGlyphOpCode : unexpected token '" + (char)c + "'");
            }
        }
    }

    public final void writeTo(TokenWriter tw, int format) throws OpCodeException
    {
        // Format 0 is ASCII text and format 1 is binary; other values match no case and leave the
        // writer untouched.
        switch (format)
        {
            // format ascii (text)
            case 0:
            {
                // write opening parenthesis
                tw.writeOpen("Glyph");

                // write index
                tw.writeInteger(index);

                // write origin
                tw.writePoint(origin);

                // space
                tw.writeByte(' ');

                // write unit size
                tw.writeInteger(unitSize);

                // write new line
                tw.writeNewline();

                // write open paren
                tw.writeByte('(');

                // iterate through opcodes
                for (int i = 0; i < nestedOpCodes.size(); i++)
                {
                    // Each nested opcode goes on its own line after one tab and is written in the
                    // same format.
                    OpCode opCode = (OpCode)nestedOpCodes.elementAt(i);

                    // write opcode to file
                    tw.writeNewline();
                    tw.writeTab();
					opCode.writeTo(tw, format);
                }

                // write closing parenthesis
                tw.writeByte(')');
                // The first ')' closes the nested list and this one closes the glyph, matching the
                // two closes readFrom expects.
                tw.writeByte(')');

                // done...
                break;
            }

            // format binary
            case 1:
            {
                // write stand-alone extended binary opcode token
                tw.writeByte('{');

                // write length placeholder
                tw.writeInt(0L);

                // write marker glyph def binary opcode
                tw.writeUnsignedShort(3);

                // write index
                tw.writeUnsignedShort(index);

                // write origin x & y
                tw.writeInt(origin.x);
                // The binary fields follow the order readFrom reads them: sub-opcode 3, index as
                // unsigned short, origin x and y as ints, unit size as unsigned int, then the
                // nested opcodes with no separators.
                tw.writeInt(origin.y);

                // write unit size
                tw.writeUnsignedInt(unitSize);

                // iterate through opcodes
                for (int i = 0; i < nestedOpCodes.size(); i++)
                {
                    OpCode opCode = (OpCode)nestedOpCodes.elementAt(i);

                    // write opcode to file
					opCode.writeTo(tw, format);
                }

                // write stand-alone extended binary opcode token
                tw.writeByte('}');
                // The length stays the 0 written up front. readFrom here skips it, and
                // ExtendedBinaryOpCode treats a 0 length as unknown and scans to the matching
                // brace instead.
                break;
            }
        }
    }

    /**
     * Lists the glyph's fields, then each nested opcode's toString, separated by spaces.
     */
    public final String toString()
    {
		String s = "DefineMarkerGlyphOpCode : [Index = " + index +
                   " Origin = " + origin +
                   " UnitSize = " + unitSize + " Nested OpCodes : ";
		for (int i = 0; i < nestedOpCodes.size(); i++)
        {
			OpCode opCode = (OpCode)nestedOpCodes.elementAt(i);
			s += " " + opCode.toString();
        }
		return s + " ]";
    }

    /**
     * Returns a list of by this opcode recognized tokens.
     */
    public static String[] getTokens()
    {
		return new String[] { "Glyph" };
	}
}
