/*
 * Reads and writes the ASCII SourceFilename opcode, whose one operand is a string. readFrom checks
 * the open paren and the token, reads the string and requires the close paren; writeTo emits the
 * same sequence. The field starts non-null, so writeTo and toString work before any read.
 */
package bellano.dwf;

/**
 * This class represents the DefineSourceDrawingFilename (or SourceFilename)
 * opcode.
 *<pre>
 *
 * <b>ASCII</b>
 *
 * The opcode token is <tt>SourceFilename</tt>. The single opcode operand is a
 * string.
 *
 *</pre>
 */
public class DefineSourceDrawingFilenameOpCode extends OpCode
{
// ----------------------------------------------------------------------------
//  Private Data
// ----------------------------------------------------------------------------

    /**
     * The source drawing file name.
     */
	private String fileName = "";

// ----------------------------------------------------------------------------
//  OpCode Overrides
// ----------------------------------------------------------------------------

    public final void readFrom(DwfReader dwf) throws OpCodeException
    {
		// read open paren
		if (!DwfReader.isOpenParen(dwf.readByte()))
        {
			// Only a '(' may start the opcode; the token check and string read follow only after
			// it.
			throw new OpCodeException("DefineSourceDrawingFilenameOpCode : expected '('");
		}

        // read "SourceFilename" token
		dwf.expectToken("SourceFilename");

        // read the filename
        fileName = dwf.readString();

		// read close paren
        dwf.expectCloseParen();
    }

    /**
     * The format argument is ignored, so the ASCII layout is written even when binary output is
     * requested.
     */
    public final void writeTo(TokenWriter tw, int format) throws OpCodeException
    {
        // write opening parenthesis
        tw.writeOpen("SourceFilename");

        // write filename
        tw.writeString(fileName);

        // write closing parenthesis
        tw.writeByte(')');
    }

    public final String toString()
    {
		return("DefineSourceDrawingFilenameOpCode : [FileName = " +
               fileName + " ]");
	}

    /**
     * Returns a list of by this opcode recognized tokens.
     */
    public static String[] getTokens()
    {
		return new String[] { "SourceFilename" };
	}
}
