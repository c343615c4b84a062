/*
 * Holds a drawing background colour as an opcode. It parses the colour from a parenthesised
 * Background group and writes it back in ASCII. The colour is DwfColor(0, 0, 0, 0) until readFrom
 * fills it in place, and getBackground returns that same object, so changes made through it show
 * up in later writes.
 */
package bellano.dwf;

public class DrawingBackgroundOpCode extends OpCode
{
	public DrawingBackgroundOpCode 	()
	{
	}

	public final DwfColor getBackground()
	{
		return background;
	}

	/**
	 * Consumes the leading '(' and the Background token before reading the colour, then requires
	 * the closing ')' last.
	 */
	public final void readFrom(DwfReader is) throws OpCodeException
	{
		if (!DwfReader.isOpenParen(is.readByte()))
		{
			throw new OpCodeException("DefineDrawingBackgroundOpCode : " +
									  "expected '('");
		}
		if (!(is.readTextToken().equals("Background")))
		{
			throw new OpCodeException("DefineDrawingBackgroundOpCode : " +
									  "expected 'Background'");
		}
		background.readAscii(is);
		is.expectCloseParen();
	}
	public		final void writeTo(TokenWriter os, int format) throws OpCodeException
	{
		os.writeOpen("Background");
		background.writeAscii(os);
		// Closes the group opened by writeOpen. format is ignored and the colour is always
		// written in ASCII.
		os.writeByte(')');
	}

	public final String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("DefineDrawingBackgroundOpCode : [Background = ");
		buffer.append(background);
		buffer.append(" ]");
		return buffer.toString();
	}

	public static String[] getTokens()
	{
		String[] ret = { "Background" };
		return ret;
	}

	private DwfColor	background = new DwfColor(0, 0, 0, 0);
}
