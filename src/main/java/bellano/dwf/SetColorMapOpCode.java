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

	public final void readFrom(final DwfReader atoir) throws OpCodeException {
		int v1;

		v1 = atoir.readByte();

		switch (v1) {
		// Text form: "(ColorMap" followed by a counted color list and ')'.
		case 40: // (
			atoir.expectToken("ColorMap");

			colorMap = new DwfColorMap();

			colorMap.parseCounted(atoir);

			atoir.expectCloseParen();

			break;

		// Binary extended form: '{', a 4-byte size, a 2-byte opcode that must be 1, the colors,
		// then '}'.
		case 123: // Extended
			// The size is read only to advance the stream; its value is not checked.
			atoir.readInt();

			final int v2 = atoir.readUnsignedShort();
			if (v2 != 1) {
				throw (new OpCodeException("SetColorMapOpCode : expected extended opcode '" + 1 + "'"));
			}

			colorMap = new DwfColorMap();

			colorMap.parse(atoir);

			if (!DwfReader.isCloseBrace(atoir.readByte())) {
				throw (new OpCodeException("SetColorMapOpCode : expected '}'"));
			}

			break;

		default:
			throw (new OpCodeException("SetColorMapOpCode : unexpected token '" + (char) v1 + "'"));
		}
	}

	public final void writeTo(final TokenWriter atow, final int type) throws OpCodeException {
		if (colorMap != null) {
			switch (type) {
			case 0:
				atow.writeOpen("ColorMap");
				colorMap.writeCounted(atow);
				atow.writeByte(')');

				break;

			case 1:
				atow.writeByte(123);
				// Size of the extended opcode: header, 4 bytes per color and the closing brace
				atow.writeInt(3 + (4 * colorMap.getColorCount()) + 1);
				// Size example: 256 colors give 3 + 1024 + 1 = 1028.
				atow.writeUnsignedShort(1);

				colorMap.write(atow);

				atow.writeByte(125);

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

	public final static int[] getExtendedBinaryOpCodes() {
		return (new int[] {
			1
		});
	}
}
