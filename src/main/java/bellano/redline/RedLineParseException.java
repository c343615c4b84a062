/*
 * Checked exception thrown when a stored redline shape's opcodes cannot be parsed.
 */
package bellano.redline;

public class RedLineParseException extends Exception
{
}
