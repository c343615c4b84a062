/*
 * Keeps an extended binary opcode it does not interpret, storing the sub-opcode and the operand
 * bytes between the braces so the data can be written back. The length field counts the two
 * sub-opcode bytes, the operands and the closing brace. A length of 0 means unknown, and the
 * operands then run to the matching close brace.
 */
package bellano.dwf;

import java.util.Vector;

/**
 * This class represents an extended binary opcode that is kept
 * as raw data, without interpreting it.
 */
public class ExtendedBinaryOpCode extends OpCode
{
// ----------------------------------------------------------------------------
//  Private Data
// ----------------------------------------------------------------------------

    /**
     * Extended binary opcode.
     */
    private int subOpCode;

    /**
     * Operands for the opcode.
     */
	private int[] operands;

// ----------------------------------------------------------------------------
//  OpCode Overrides
// ----------------------------------------------------------------------------

    public final void readFrom(DwfReader dwf) throws OpCodeException
    {
        // read '{'
		int c = dwf.readByte();
        if (!DwfReader.isOpenBrace(c))
        {
            throw new OpCodeException("ExtendedBinaryOpCode : expected '{'");
        }

		// read length
		long rawLen = dwf.readInt();
		// A nonzero length below 3 cannot cover the sub-opcode and the closing brace, and one
		// above Integer.MAX_VALUE would not fit the int cast below.
		if (rawLen != 0 && (rawLen < 3 || rawLen > Integer.MAX_VALUE))
        {
			throw new OpCodeException("ExtendedBinaryOpCode : invalid length operand");
        }
		int len = (int)rawLen;

		// read sub opcode
		subOpCode = dwf.readUnsignedShort();

		// length unknown: read operands up to the matching close brace
		if (len == 0)
        {
			// arbitrary initial size
			Vector v = new Vector(200);

			// while not close brace
			int count_open_br  = 0;
			// Nested braces are kept as operand bytes. Each '{' raises the open count, each '}'
			// that has an open partner raises the close count, and the first '}' with equal counts
			// ends the scan. For the bytes x { y } } the inner pair is kept and the last brace
			// stops the scan, giving four operands.
			int count_close_br = 0;
			int c2             = dwf.readByte();
			while (true)
			{
				if (DwfReader.isOpenBrace(c2))
                {
					count_open_br++;
                }
				else if (DwfReader.isCloseBrace(c2))
                {
					if (count_open_br == count_close_br)
                    {
						break;
                    }
					else
                    {
						count_close_br++;
                    }
				}
				// add to vector
				v.addElement(new Integer(c2));

				// read next char
				c2 = dwf.readByte();
			}

			// convert vector to int array
			operands = new int[v.size()];
			for (int i = 0; i < v.size(); i++)
            {
				operands[i] = ((Integer)v.elementAt(i)).intValue();
            }
			// The scan consumed the closing brace, so the check for '}' below applies only when
			// the length is given.
			return;
		}

		// read operands
		operands = new int[len - 3];
		// For length 7 this reads 4 operand bytes; the other 3 are the 2 sub-opcode bytes already
		// read and the brace read next.
		if (operands.length < dwf.readBytes(operands))
        {
			throw new OpCodeException("ExtendedBinaryOpCode : invalid length operand");
        }

		// read '}'
		if (!DwfReader.isCloseBrace(dwf.readByte()))
        {
			throw new OpCodeException("ExtendedBinaryOpCode : expected '}'");
        }
    }

    public final void writeTo(TokenWriter tw, int format) throws OpCodeException
    {
        // write '{'
        tw.writeByte('{');

		// Data read with an unknown length is written with an explicit one, operands plus 3, so
		// the output never uses the length-0 form; with no operands only length 3 and the
		// sub-opcode go out.
		if (operands != null)
        {
            // write length
			tw.writeInt(operands.length + 3);

            // write subopcode
			tw.writeUnsignedShort(subOpCode);

            // write operands
            tw.writeByteArray(operands);
        }
        else
        {
            // write length
			tw.writeInt(3L);

            // write subopcode
			tw.writeUnsignedShort(subOpCode);
        }

        // write '}'
        tw.writeByte('}');
    }
}
