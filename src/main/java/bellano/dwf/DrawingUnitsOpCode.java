/*
 * Holds a unit name and a 4x4 float matrix, and converts them to and from the text form "(Units
 * name ((a b c d) ... (m n o p)))". readFrom checks every parenthesis and whitespace separator and
 * fills the matrix row by row. writeTo emits the same nesting, putting each row after the first on
 * its own tab-indented line.
 */
package bellano.dwf;

//  Text token => "Units"
public class DrawingUnitsOpCode extends OpCode {
	private String units = "";
	/**
	 * readFrom and writeTo index rows and columns 0 to 3, so a matrix set through
	 * setTransformMatrix needs at least four rows of four values.
	 */
	private float[][] transformMatrix = new float[4][4];

	public DrawingUnitsOpCode() {
	}

	public DrawingUnitsOpCode(String newUnits, float[][] newTransformMatrix) {
		setUnits(newUnits);
		setTransformMatrix(newTransformMatrix);
	}

	public final String getUnits() {
		return units;
	}

	public final void setUnits(String s) {
		units = s;
	}

	public final float[][] getTransformMatrix() {
		return transformMatrix;
	}

	public final void setTransformMatrix(float[][] m) {
		transformMatrix = m;
	}

	public final void readFrom(DwfReader in) throws OpCodeException {
		// This opcode consumes its own opening parenthesis before expectToken checks the name.
		if (!DwfReader.isOpenParen(in.readByte()))
			throw new OpCodeException("DefineDrawingUnitsOpCode : "
					+ "expected '('");
		in.expectToken("Units");
		units = in.readString();
		if (in.skipWhitespace() == 0)
			throw new OpCodeException("DefineDrawingUnitsOpCode "
					+ ": expected white space(s)");
		// This parenthesis wraps all four rows.
		if (!DwfReader.isOpenParen(in.readByte()))
			throw new OpCodeException("DefineDrawingUnitsOpCode : "
					+ "expected '('");
		for (int i = 0; i < 4; i++) {
			if (!DwfReader.isOpenParen(in.readByte()))
				throw new OpCodeException("DefineDrawingUnitsOpCode : "
						+ "expected '('");
			for (int j = 0; j < 4; j++) {
				in.skipWhitespace();
				transformMatrix[i][j] = in.readAsciiFloat();
				// Whitespace is required between the values in a row but not after the fourth, so
				// "(1 0 0 0)" parses with ')' right after the last number.
				if (j != 3 && in.skipWhitespace() == 0)
					throw new OpCodeException("DefineDrawingUnitsOpCode "
							+ ": expected white space(s)");
			}
			if (!DwfReader.isCloseParen(in.readByte()))
				throw new OpCodeException("DefineDrawingUnitsOpCode : "
						+ "expected ')'");
			in.skipWhitespace();
		}
		// The first ')' closes the matrix and the second closes the Units opcode, matching the two
		// bytes writeTo writes at the end.
		if (!DwfReader.isCloseParen(in.readByte()))
			throw new OpCodeException("DefineDrawingUnitsOpCode : "
					+ "expected ')'");
		if (!DwfReader.isCloseParen(in.readByte()))
			throw new OpCodeException("DefineDrawingUnitsOpCode : "
					+ "expected ')'");
	}

	public final void writeTo(TokenWriter out, int mode) throws OpCodeException {
		out.writeOpen("Units");
		out.writeLiteral(units);
		out.writeNewline();
		out.writeTab();
		out.writeByte('(');
		for (int i = 0; i < 4; i++) {
			if (i != 0) {
				out.writeNewline();
				out.writeTab();
			}
			out.writeByte('(');
			out.writeFloat(transformMatrix[i][0]);
			out.writeByte(' ');
			out.writeFloat(transformMatrix[i][1]);
			out.writeByte(' ');
			out.writeFloat(transformMatrix[i][2]);
			out.writeByte(' ');
			out.writeFloat(transformMatrix[i][3]);
			out.writeByte(')');
		}
		out.writeByte(')');
		out.writeByte(')');
	}

	public final String toString() {
		String s = "Define Drawing Units opcode : [Units = " + units
				+ " transformMatrix = ";
		s += " { ";
		for (int i = 0; i < 4; i++) {
			s += " { ";
			for (int j = 0; j < 4; j++) {
				s += " " + transformMatrix[i][j];
			}
			s += " } ";
		}
		s += " } ]";
		return s;
	}

	public static String[] getTokens() {
		return new String[] { "Units" };
	}
}
