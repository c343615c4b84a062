/*
 * Keeps an unrecognised parenthesised group as its exact text so it is written back unchanged.
 * readOpCode falls back to it for unknown tokens, and readOpCodes uses isHeader to drop the file
 * header.
 */
package bellano.dwf;

/**
 * This class represents an extended ASCII opcode "(Token ...)" that is kept
 * as raw text, without interpreting it, e.g. the "(DWF V06.00)" header.
 */
public class ExtendedASCIIOpCode extends OpCode
{
    /**
     * The whole group, parentheses included.
     */
    private String text;

    /**
     * Reads one balanced group; parentheses inside quoted strings do not count.
     */
    public final void readFrom(DwfReader dwf) throws OpCodeException
    {
        int c = dwf.readByte();
        if (!DwfReader.isOpenParen(c))
        {
            throw new OpCodeException("ExtendedASCIIOpCode : expected '('");
        }
        StringBuffer sb = new StringBuffer("(");
        // depth counts the open parentheses: in "(A (B) C)" it goes 1, 2, 1, 0 and reading stops
        // at the last ')'.
        int depth = 1;
        while (depth > 0)
        {
            sb.append((char)(c = dwf.readByte()));
            if (DwfReader.isQuote(c))
            {
                // Inside a quoted string each escaped byte is appended without a check, so an
                // escaped quote doesn't end the string.
                do
                {
                    sb.append((char)(c = dwf.readByte()));
                    if (c == '\\')
                    {
                        sb.append((char)dwf.readByte());
                    }
                }
                while (!DwfReader.isQuote(c));
            }
            else if (DwfReader.isOpenParen(c))
            {
                depth++;
            }
            else if (DwfReader.isCloseParen(c))
            {
                depth--;
            }
        }
        text = sb.toString();
    }

    public final void writeTo(TokenWriter tw, int format) throws OpCodeException
    {
        tw.writeRaw(text);
    }

    /**
     * Whether this is the "(DWF Vnn.nn)" header.
     */
    final boolean isHeader()
    {
        // The trailing space is part of the test, so only a token that is exactly "DWF" marks the
        // header.
        return text.startsWith("(DWF ");
    }

    public final String toString()
    {
        return "ExtendedASCIIOpCode : [" + text + " ]";
    }
}
