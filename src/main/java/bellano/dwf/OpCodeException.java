/*
 * Checked exception that the opcode read and write methods throw on malformed or unexpected input,
 * optionally with a message.
 */
package bellano.dwf;

/**
 * This exception is thrown if an error occurs during reading or
 * writing an opcode.
 */
public class OpCodeException extends Exception
{
	/**
     * Constructs a new <tt>OpCodeException</tt> object.
	 */
	public OpCodeException()
	{
		super();
	}

    /**
     * Constructs a new <tt>OpCodeException</tt> object.
     * @param msg detail message.
     */
	public OpCodeException(String msg)
	{
		super(msg);
	}
}
