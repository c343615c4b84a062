/*
 * Parses and writes the ASCII Bounds opcode, which carries two corner points. readFrom checks each
 * part in order (open paren, token, x1, comma, y1, whitespace, x2, comma, y2, close paren), throws
 * OpCodeException at the first mismatch, and then stores the corners in a rectangle. writeTo emits
 * the same layout whatever the format argument, and getBounds returns null until a read succeeds.
 */
package bellano.dwf;

/**
 * This class represents the DefineDrawingBounds opcode.
 *
 *<pre>
 *
 * <b>ASCII</b>
 *
 * The opcode token is <tt>Bounds</tt>. The operands are X1,Y1 and X2,Y2,
 * a pair of corner points.
 *
 *</pre>
 */
public class DefineDrawingBoundsOpCode extends OpCode
{
// ----------------------------------------------------------------------------
//  Private Data
// ----------------------------------------------------------------------------

    /**
     * The parsed bounds of the opcode.
     */
	private DWFRectangle bounds;

// ----------------------------------------------------------------------------
//  Public Methods
// ----------------------------------------------------------------------------

    /**
     * Returns the parsed bounds of the opcode.
     */
	public final DWFRectangle getBounds()
	{
		return bounds;
	}

// ----------------------------------------------------------------------------
//  OpCode Overrides
// ----------------------------------------------------------------------------

    public final void readFrom(DwfReader dwf) throws OpCodeException
    {
        // read open paren
		int c = dwf.readByte();
        if (!DwfReader.isOpenParen(c))
        {
			throw new OpCodeException("DefineDrawingBoundsOpCode : expected '('");
        }

        // read "Bounds" token
        dwf.expectToken("Bounds");

		// read (x1, y1)
		int x1 = dwf.readAsciiInt();
		// Each point is x,y with no space before the comma; a missing comma throws before y is
		// read.
		if (!DwfReader.isComma(dwf.readByte()))
        {
			throw new OpCodeException("DefineDrawingBoundsOpCode : expected ','");
		}
		int y1 = dwf.readAsciiInt();

        // expect white space(s)
		if (dwf.skipWhitespace() == 0)
        {
			// skipWhitespace must report a nonzero count, because the two points need at least one
			// whitespace byte between them.
			throw new OpCodeException("DefineDrawingBoundsOpCode : expected white space(s)");
        }

		// read (x2, y2)
		int x2 = dwf.readAsciiInt();
		if (!DwfReader.isComma(dwf.readByte()))
        {
			throw new OpCodeException("DefineDrawingBoundsOpCode : expected ','");
		}
		int y2 = dwf.readAsciiInt();

        // create a bounds object
		bounds = new DWFRectangle(x1, y1, x2, y2);

        // read close paren
        dwf.expectCloseParen();
	}

    /**
     * The format argument is ignored. The corners go out as x1,y1, then one space, then x2,y2,
     * which is exactly the spacing readFrom demands, so written output reads back.
     */
    public final void writeTo(TokenWriter tw, int format) throws OpCodeException
    {
        // write opening parenthesis
        tw.writeOpen("Bounds");

		tw.writeInteger(bounds.x1);
		tw.writeByte(',');
		tw.writeInteger(bounds.y1);
		tw.writeByte(' ');
		tw.writeInteger(bounds.x2);
		tw.writeByte(',');
		tw.writeInteger(bounds.y2);

        // write closing parenthesis
        tw.writeByte(')');
    }

    public final String toString()
    {
		return("DefineDrawingBoundsOpCode : [Bounds = [X1 = " + bounds.x1 + " Y1 = " + bounds.y1 +
               " X2 = " + bounds.x2 + " Y2 = " + bounds.y2 + " ]");
	}

    /**
     * Returns a list of by this opcode recognized tokens.
     */
    public static String[] getTokens()
    {
        // return tokens
        return new String[]{ "Bounds" };
    }
}
