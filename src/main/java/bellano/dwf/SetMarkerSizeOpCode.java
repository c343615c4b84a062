/*
 * Reads and writes the marker size that the marker opcodes use, in either ASCII ('S' followed by
 * an integer) or binary (0x13 followed by an unsigned int). The parsed value is kept only in
 * markerSize, which writeTo emits in the requested form.
 */
package bellano.dwf;

/**
 * This opcode specifies the marker size for the marker opcodes.
 */
public class SetMarkerSizeOpCode extends OpCode {

	private int	markerSize;

	/**
	 * See OpCode
	 */
	public final void readFrom(DwfReader reader)
	throws OpCodeException {
		int extcharValue	= reader.readByte();
		switch(extcharValue) {
			// Whitespace after 'S' is skipped but not required.
			case 0x53:	// 'S'
					// skip white space
					reader.skipWhitespace();

					// read ASCII integer
					markerSize	= reader.readAsciiInt();
				break;
			case 0x13:
					// The unsigned value is narrowed by the cast, so values above
					// Integer.MAX_VALUE become negative.
					markerSize	= (int)reader.readUnsignedInt();
				break;
			default:
				throw new OpCodeException("SetMarkerSizeOpCode : unexpected token '" + (char)extcharValue + "'");
		}
	}

	/**
	 * See OpCode
	 */
	public final void writeTo(TokenWriter writer, int form)
	throws OpCodeException {
		switch(form) {
			case 1:	// binary
					// This binary layout matches the 0x13 branch of readFrom.
					writer.writeByte(0x13);
					writer.writeUnsignedInt(markerSize);
				break;
			case 0:	// ASCII
					writer.writeByte('S');
					writer.writeByte(' ');
					writer.writeInteger(markerSize);
				break;
			default:
				break;
		}
	}

	/**
	 * @see OpCode
	 */
	public final String toString() {
		return "SetMarkerSizeOpCode : [Size = " + markerSize + " ]";
	}

    /**
	 * Returns the opcode bytes recognized by this opcode.
	 */
	public static int[] getOpCodes() {
		return new int[] { 0x53, 0x13 };
	}

}
