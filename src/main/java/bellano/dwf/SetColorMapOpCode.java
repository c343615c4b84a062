/*
 * Carries a DwfColorMap in one of two encodings. The text form is a group "(ColorMap ...)" whose
 * colors DwfColorMap reads in counted form. The binary form is an extended block opened by '{' and
 * tagged with opcode 1. detach turns the parsed colors into an AWT palette on the draw state.
 */
package bellano.dwf;

import java.awt.Color;

public class SetColorMapOpCode extends OpCode {
	protected DwfColorMap colorMap;

	public SetColorMapOpCode() {}

	public SetColorMapOpCode(DwfColorMap _cm) {
		setColorMap(_cm);
	}

	/////////////////////////////////////////////////////////////////////////
	public final DwfColorMap getColorMap() {
		return colorMap;
	}

	public final void setColorMap(DwfColorMap _cm) {
		colorMap = _cm;
	}

	public final void readFrom(final DwfReader reader) throws OpCodeException {
		int v1;

		v1 = reader.readByte();

		// The first byte picks the encoding: 40 is '(' for the text form, 123 is '{' for the
		// extended binary form.
		switch (v1) {
		case 40: // (
			reader.expectToken("ColorMap");

			colorMap = new DwfColorMap();

			colorMap.parseCounted(reader);

			reader.expectCloseParen();

			break;

		case 123: // Extended
			// The size field after '{' is read past without its value being used. The following
			// unsigned short must be opcode 1.
			reader.readInt();

			final int v2 = reader.readUnsignedShort();
			if (v2 != 1) {
				throw (new OpCodeException("SetColorMapOpCode : expected extended opcode '" + 1 + "'"));
			}

			colorMap = new DwfColorMap();

			colorMap.parse(reader);

			if (!DwfReader.isCloseBrace(reader.readByte())) {
				throw (new OpCodeException("SetColorMapOpCode : expected '}'"));
			}

			break;

		default:
			throw (new OpCodeException("SetColorMapOpCode : unexpected token '" + (char) v1 + "'"));
		}
	}

	public final void writeTo(final TokenWriter writer, final int type) throws OpCodeException {
		if (colorMap != null) {
			// Type 0 writes the text form and type 1 the binary form; any other type writes
			// nothing. A null colorMap also writes nothing.
			switch (type) {
			case 0:
				writer.writeOpen("ColorMap");
				colorMap.writeCounted(writer);
				writer.writeByte(')');

				break;

			case 1:
				writer.writeByte(123);
				// Size of the extended opcode: header, 4 bytes per color and the closing brace
				writer.writeInt(3 + (4 * colorMap.getColorCount()) + 1);
				writer.writeUnsignedShort(1);

				colorMap.write(writer);

				writer.writeByte(125);

				break;

			default:
				break;
			}
		}
	}

	public final void detach(final DrawState ds) {
		if (colorMap != null) {
			// Builds the AWT palette by index and replaces ds.colorMap. A null colorMap leaves the
			// state's color map unchanged.
			final Color[] awtColorMap = new Color[colorMap.getColorCount()];
			final DwfColor[] cmc = colorMap.getColors();

			// cmc is indexed up to getColorCount, so getColors must hold at least that many
			// entries.
			for (int i = 0; i < awtColorMap.length; i++) {
				awtColorMap[i] = cmc[i].toAwtColor();
			}

			ds.colorMap = new ColorMap(awtColorMap);
		}
	}

	public final String toString() {
		return ("SetColorMapOpCode : [ColorMap = " + colorMap + " ]");
	}

	/////////////////////////////////////////////////////////////////////////
	public final static String[] getTokens() {
		return (new String[] {
			"ColorMap"
		});
	}

	/**
	 * This 1 matches the opcode number that readFrom checks and writeTo writes.
	 */
	public final static int[] getExtendedBinaryOpCodes() {
		return (new int[] {
			1
		});
	}
}
