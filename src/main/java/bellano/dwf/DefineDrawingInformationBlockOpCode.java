/*
 * Reads and writes the DrawingInfo opcode, a parenthesized list of other opcodes. readFrom hands
 * each nested entry to DwfDocument.readOpCode and collects the non-null results in elements in
 * file order; writeTo writes them back one per indented line. getElements returns the live Vector,
 * so changes made through it show in later writes and in toString.
 */
package bellano.dwf;

import java.util.Vector;

/**
 * This class represents the DefineDrawingInformationBlock (or DrawingInfo) opcode.
 * It stores nested opcodes, containing additional information about the drawing.
 *<pre>
 *
 * <b>ASCII</b>
 *
 * The opcode token is <tt>DrawingInfo</tt>. The opcode operand is a nested list
 * of opcodes, read until the closing parenthesis.
 *
 *</pre>
 */
public class DefineDrawingInformationBlockOpCode extends OpCode
{
// ----------------------------------------------------------------------------
//  Private Data
// ----------------------------------------------------------------------------

    /**
     * A <tt>Vector</tt> of nested opcodes.
     */
    private Vector elements = new Vector();

// ----------------------------------------------------------------------------
//  Public Methods
// ----------------------------------------------------------------------------

    /**
     * Returns a <tt>Vector</tt> of nested opcodes.
     */
    public final Vector getElements()
    {
        return elements;
    }

// ----------------------------------------------------------------------------
//  OpCode Overrides
// ----------------------------------------------------------------------------

    public final void readFrom(DwfReader dwf) throws OpCodeException
    {
        // read open paren
		if (!DwfReader.isOpenParen(dwf.readByte()))
        {
			throw new OpCodeException("DefineDrawingInformationBlockOpCode : expected '('");
        }

        // read "DrawingInfo" token
		dwf.expectToken("DrawingInfo");

        // initialize local vars
        int c = dwf.readByte();

        // while not close paren
        while (!DwfReader.isCloseParen(c))
        {
            // unread char
            dwf.unreadByte(c);

            // create op code
            OpCode opCode = DwfDocument.readOpCode(dwf);
            // The loop peeks one byte: anything but ')' is pushed back so that readOpCode sees the
            // nested opcode from its first byte. The ')' that ends the loop is the block's own, so
            // no separate close-paren read follows. A null result is dropped, so reading adds no
            // null entries.
            if (opCode != null)
            {
                // add to elements
                elements.addElement(opCode);
            }

            // skip whitespace
			dwf.skipWhitespace();

            // read next char
            c = dwf.readByte();
        }
	}

    /**
     * The format is passed unchanged to every nested opcode; each one starts on a new line after
     * two tabs, and an empty list gives just the opening and the ')'.
     */
    public final void writeTo(TokenWriter tw, int format) throws OpCodeException
    {
        // write the opening parenthesis
        tw.writeOpen("DrawingInfo");

		// write elements
		for (int i = 0; i < elements.size(); i++)
        {
            OpCode	opCode = (OpCode)elements.elementAt(i);
			tw.writeNewline();
			tw.writeTabs(2);
			opCode.writeTo(tw, format);
		}

        // write the closing parenthesis
        tw.writeByte(')');
    }

    public final String toString()
    {
		// Builds the text by string concatenation, appending each nested opcode's own toString
		// after a space.
		String	s = "DefineDrawingInformationBlockOpCode : [Nested OpCodes : ";
		for (int i = 0; i < elements.size(); i++) {
			OpCode	opCode = (OpCode)elements.elementAt(i);
			s += " " + opCode.toString();
		}
		return s + " ]";
	}

    /**
     * Returns a list of by this opcode recognized tokens.
     */
    public static String[] getTokens()
    {
        // return tokens
        return new String[]{ "DrawingInfo" };
    }
}
