/*
 * Selects the line pattern for the lines that follow. The pattern is either a predefined style
 * chosen by a 1-based number or name, or a custom DashPattern given as dash and gap length pairs.
 * readFrom fills the pattern number, the dashed flag and the length arrays from binary 0xcc or an
 * ASCII LinePattern or DashPattern group. writeTo mirrors that choice. detach applies the pattern
 * to the painter: predefined numbers index patternStyles, while custom patterns are registered in
 * the DrawState under their number and then applied, scaled by the drawing scale.
 */
package bellano.dwf;

import java.util.Vector;

/**
 * This opcode modifies the line pattern function of the dwf file.

 * <br> <code>
 * (DashPattern pattern_number dash_value,gap_value [dash_value,gap_value]*)
 * </code>
 * <br> dash_value - integer value to specify how long a line has to be continued
 * <br> gap_value - integer value to specify how long a the line has to be not drawn
 */
public class SetLinePatternOpCode extends OpCode {

	/**
	 * True selects the DashPattern form in both writing and drawing.
	 */
	private		boolean		dashed;
	/**
	 * The number is 1-based, so 1 is Solid, and it indexes both patternNames and patternStyles.
	 */
	private		int			patternNumber	= 1;
	private		int[]		dashLengths;
	private		int[]		gapLengths;

	// Pattern names
	private final static String[] patternNames =
	{
		"Solid",
		"Dashed",
		"Dotted",
		"Dash_Dot",
		"Short_Dash",
		"Medium_Dash",
		"Long_Dash",
		"Short_Dash_X2",
		"Medium_Dash_X2",
		"Long_Dash_X2",
		"Medium_Dash_Long_Dash",
		"Medium_Dash_Short_Dash_Short_Dash",
		"Long_Dash_Short_Dash",
		"Long_Dash_Dot_Dot",
		"Long_Dash_Dot",
		"Medium_Dash_Dot_Short_Dash_Dot",
		"Sparse_Dot"
	};

	// Line format table
	private final static OpCodeFormat[] patternStyles =
	{
		OpCodeFormat.formatEmpty,		// "Solid",
		OpCodeFormat.format_4_2,		// "Dashed",
		OpCodeFormat.format_1_3,		// "Dotted",
		OpCodeFormat.format_4_3_1_3,		// "Dash_Dot",
		OpCodeFormat.format_2_2, 		// "Short_Dash",
		OpCodeFormat.formatAlt_4_2,		// "Medium_Dash",
		OpCodeFormat.format_8_2,		// "Long_Dash",
		OpCodeFormat.format_2_2_2_4, 	// "Short_Dash_X2",
		OpCodeFormat.format_4_2_4_4, 	// "Medium_Dash_X2",
		OpCodeFormat.format_8_2_8_4, 		// "Long_Dash_X2",
		OpCodeFormat.format_4_2_8_2, 	// "Medium_Dash_Long_Dash",
		OpCodeFormat.format_4_2_2_2_2_2, 	// "Medium_Dash_Short_Dash_Short_Dash",
		OpCodeFormat.format_8_2_2_2, 	// "Long_Dash_Short_Dash",
		OpCodeFormat.format_8_3_1_3_1_3, 	// "Long_Dash_Dot_Dot",
		OpCodeFormat.format_8_3_1_3, 	// "Long_Dash_Dot",
		OpCodeFormat.format_4_3_1_3_2_3_1_3, 	// "Medium_Dash_Dot_Short_Dash_Dot",
		OpCodeFormat.format_1_5		// "Sparse_Dot"
	};


	/**
	 * Nullary constructor
	 */
	public SetLinePatternOpCode() {
		// Empty arrays rather than null let writeTo and detach test lengths without null checks.
		dashLengths	= new int[0];
		gapLengths	= new int[0];
	}

	/**
	 * Constructs a <code>SetLinePatternOpCode</code> with a given pattern number.
	 *
	 * @param patternNumber The pattern number
	 */
	public SetLinePatternOpCode(int patternNumber) {
		dashLengths	= new int[0];
		gapLengths	= new int[0];

		setPatternNumber(patternNumber);
	}

	/**
	 * Sets the pattern number
	 *
	 * @param	patternNumber		The pattern number
	 */
	public final void setPatternNumber(int patternNumber) {
		this.patternNumber	= patternNumber;
	}

	/**
	 * @see OpCode
	 */
	public final void readFrom(DwfReader reader)
	throws OpCodeException {
		int extcharValue	= reader.readByte();
		switch(extcharValue) {
			case 0xcc:	// binary
				 	// A zero byte is an escape: the following unsigned short is added to 0x100.
				 	// For example, 0x00 followed by 5 gives pattern 261.
				 	patternNumber	= reader.readByte();

					// pattern_number
					if(patternNumber == 0x0) {
						patternNumber	= reader.readUnsignedShort() + 0x100;
					}
				break;
			case 0x28:	// '('
					{
						String dashToken	= reader.readTextToken();
						if(dashToken.equals("LinePattern")) {
							dashed	= false;

							// expect white space
							if(reader.skipWhitespace() == 0)
								throw new OpCodeException     (
									"SetLinePatternOpCode : expected token white space(s)"
									);

							// either a pattern_number or a pattern_name
							int digitTest	= reader.readByte();
							// One byte is peeked to choose between a numeric pattern and a name,
							// then pushed back so that the full value is read.
							if(DwfReader.isDigit(digitTest)) {
								reader.unreadByte(digitTest);

								patternNumber = reader.readAsciiInt();
							} else {
								reader.unreadByte(digitTest);

								String pattName = reader.readString();

								if ( ! isPatternName ( pattName ) ) {
									throw new OpCodeException     (
										"SetLinePatternOpCode : unexpected token '"
										+ pattName
										+ "'"
										);
								}

								// The index is 1-based, matching the numbering used in binary and
								// in detach, so Solid gives 1.
								patternNumber	= indexOfPatternName(pattName);
							}

							// ')'
							reader.expectCloseParen();
						} else if(dashToken.equals("DashPattern")) {
							int extraValue;

							dashed	= true;

							if(reader.skipWhitespace() == 0) {
								throw new OpCodeException(
									"SetLinePatternOpCode : expected token white space(s)"
									);
							}

							// pattern_number
							patternNumber = reader.readAsciiInt();

							// expect white space
							reader.skipWhitespace();

							Vector dashes = new Vector(5);
							Vector gaps = new Vector(5);

							// (dash1,gap1, dash2,gap2...)
							while(!DwfReader.isCloseParen(extraValue =  reader.readByte()))
							{
								if(!DwfReader.isComma(extraValue))
									reader.unreadByte(extraValue);

								// dash values
								dashes.addElement(new Integer(reader.readAsciiInt()));

								// gap values
								if(DwfReader.isComma(reader.readByte()))
								{
									gaps.addElement(new Integer(reader.readAsciiInt()));
									reader.skipWhitespace();
								}
								else
								{
									throw new OpCodeException(
										"SetLinePatternOpCode : expected ','"
										);
								}
							}

							// close parantheses mark
							dashLengths	= new int[dashes.size()];
							// Sizing the gaps from the dash count is exact, because every dash is
							// followed by a gap or the parse throws.
							gapLengths	= new int[dashes.size()];

							for (int i = 0; i < dashes.size(); i++) {
								dashLengths[i] = ((Integer)dashes.elementAt(i)).intValue();
								gapLengths[i] = ((Integer)gaps.elementAt(i)).intValue();
							}
						} else {
							throw new OpCodeException("SetLinePatternOpCode : unexpected token '"
									+ dashToken + "'");
						}
					}
				break;
			default:
				throw new OpCodeException("SetLinePatternOpCode : unexpected token '" + (char)extcharValue + "'");
		}
	}

	/**
	 * See OpCode
	 */
	public final void writeTo(TokenWriter writer, int form)
	throws OpCodeException {
        // A custom pattern is always written as an ASCII DashPattern group, whatever form is
        // requested.
        if (dashed) {
			writer.writeOpen("DashPattern");
			writer.writeInteger(patternNumber);

			// The length list is omitted when no pairs were read, leaving only the pattern number.
			if(dashLengths.length != 0 && gapLengths.length != 0) {
				writer.writeByte(' ');

				for (int i = 0; i < dashLengths.length; i++)
				{
					if(i != 0)
						writer.writeByte(' ');

					writer.writeInteger(dashLengths[i]);
					writer.writeByte(',');
					writer.writeInteger(gapLengths[i]);
				}
			}

			writer.writeByte(')');
		} else {
			switch(form) {
				case 0:	// ASCII
						writer.writeOpen("LinePattern");

						// Use pattern name if possible
						if(patternNumber <= patternNames.length) {
						    writer.writeString(patternNames[patternNumber - 1]);
						    writer.writeByte(')');
						} else {
							writer.writeInteger(patternNumber);
						    writer.writeByte(')');
						}
					break;

				case 1:	// binary
						writer.writeByte(0xcc);
						// The binary form writes the pattern number as an extended byte after
						// 0xcc.
						writer.writeExtendedByte(patternNumber);
					break;

				default:
					break;
			}
        }
    }

	/**
	 * @see OpCode
	 */
	public final void detach(DrawState state) {
		if(dashed) {
			// Only the first definition registered under a number is kept, so a later DashPattern
			// reusing that number does not replace it.
			if(!state.hasEntry(patternNumber)) {
				state.addEntry(patternNumber, new OpCodeFormat(dashLengths, gapLengths));
			}
			// Any OpCodeException from looking up the entry is discarded, leaving the painter's
			// line style unchanged.
			try {
				state.painter.setLineStyle(state.getEntry(patternNumber));
			} catch(OpCodeException oce) {
			}
			state.painter.setScaled(true);
			// Pattern lengths follow the drawing scale and the state's percentage. For example,
			// scale 2 with linePatternScale 50 gives a factor of 1.0.
			state.painter.setScaleFactor(state.scale * state.linePatternScale / 100.0);
		} else {
			state.painter.setScaled(false);
			// Numbers outside the predefined table leave the current line style in place.
			if(patternNumber >= 1 && patternNumber <= patternStyles.length) {
				state.painter.setLineStyle(patternStyles[patternNumber - 1]);
			}
		}
	}

	/**
	 * @see OpCode
	 */
	public final String toString() {
		return "Set Line Pattern opcode : [Pattern number = " + patternNumber + " ]";
	}

	private static boolean isPatternName ( String name ) {
		for (int i = 0; i < patternNames.length; i++)
			if ( name.equals( patternNames[i] ) ) return true;

		return false;
	}

	/**
	 * Returns a 1-based position, or -1 when the name is unknown. readFrom calls isPatternName
	 * first, so -1 is not stored there.
	 */
	private static int indexOfPatternName ( String name ) {
		for (int i = 0; i < patternNames.length; i++)
			if ( name.equals( patternNames[i] ) ) return i + 1;

		return -1;
	}

	/**
	 * Returns the tokens which are recognized by this opcode.
	 *
	 * @return				Array of recognizable tokens
	 */
	public static String[] getTokens() {
		return new String[] {"LinePattern", "DashPattern"};
	}

	/**
	 * Returns the opcode bytes recognized by this opcode.
	 */
	public static int[] getOpCodes()
	{
		return new int[] { 0xcc };
	}
}
