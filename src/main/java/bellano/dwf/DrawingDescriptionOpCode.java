/*
 * Carries a drawing's description text, which is read and written as a parenthesised Description
 * group holding one string; the text stays "unknown" until readFrom replaces it.
 */
package bellano.dwf;

public class DrawingDescriptionOpCode extends OpCode
{
	public	DrawingDescriptionOpCode()
	{
	}

	/**
	 * Reads '(' first, then the Description keyword, the string and the closing ')' in that order.
	 */
	public final void readFrom(DwfReader is) throws OpCodeException
	{
		if (!DwfReader.isOpenParen(is.readByte()))
		{
			throw new OpCodeException("DefineDrawingDescriptionOpCode" +
									  " : expected '('");
		}
		is.expectToken("Description");
		description = is.readString();
		is.expectCloseParen();
	}

	public final void writeTo(TokenWriter os, int format) throws OpCodeException
	{
		os.writeOpen("Description");
		os.writeString(description);
		os.writeByte(')');
	}

	public final String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("DefineDrawingDescriptionOpCode : [Description = ");
		buffer.append(description);
		buffer.append(" ]");
		return buffer.toString();
	}

	public static String[] getTokens()
	{
		String[] ret = { "Description" };
		return ret;
	}

	private String 	description = "unknown";
}
