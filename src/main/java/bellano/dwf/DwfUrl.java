/*
 * Parses and writes one URL entry of the form (index address [name]), keeping the index, the
 * address and the optional name in fields. parse fills the fields in order, and write emits them
 * back in the same shape. write produces nothing when no address is set and leaves out the name
 * when it is null.
 */
package bellano.dwf;

public class DwfUrl
{
    public final	int   		getIndex()
    {
		return index;
    }

    public final	String		getAddress()
    {
		return address;
    }

    public final	String		getName()
    {
		return name;
    }

    public final	void		parse(DwfReader is) throws OpCodeException
    {
		if (!DwfReader.isOpenParen(is.readByte()))
		{
			throw new OpCodeException("DWFURL : expected '('");
		}
		is.skipWhitespace();
		index = is.readAsciiInt();

		// At least one whitespace byte must separate the index from the address.
		if (is.skipWhitespace() == 0)
		{
			throw new OpCodeException("DWFURL : expected white space(s)");
		}
		address = is.readString();
		int	ch;

		// The whitespace count is kept so that, when the next byte is not ')', a name is accepted
		// only if whitespace came before it; that byte is pushed back before the name is read.
		int count = is.skipWhitespace();
		if (DwfReader.isCloseParen(ch = is.readByte()))
		{
			return;
		}
		is.unreadByte(ch);
		if (count == 0)
		{
			throw new OpCodeException("DWFURL : expected white space(s)");
		}
		name = is.readString();
		is.skipWhitespace();
		if (!DwfReader.isCloseParen(is.readByte()))
		{
			throw new OpCodeException("DWFURL : expected ')'");
		}
    }

    public final	void		write(TokenWriter os, int format)
										throws OpCodeException
    {
       	if( address != null )
		{
			os.writeByte('(');
			os.writeInteger(index);
			os.writeByte(' ');
			os.writeString(address);
			if (name != null)
			{
				os.writeByte(' ');
				os.writeString(name);
			}
			os.writeByte(')');
		}
    }

    public final	String		toString()
    {
		StringBuffer buffer = new StringBuffer();
		buffer.append("DWFURL : [Index = ");
		buffer.append(index);
		buffer.append(" Address = ");
		buffer.append(address);
		buffer.append(" Name = ");
		buffer.append(name);
		buffer.append(" ]");
		return buffer.toString();
    }

	private	int         index;
    private	String 		address;
    private	String      name;
}
