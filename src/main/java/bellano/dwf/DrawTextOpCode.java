/*
 * Parses, writes, bounds and draws a text string placed at an insertion point. Text may carry
 * optional overscore and underscore offset lists and four bound points. readFrom handles three
 * encodings: 0x18 is binary with all options, 0x78 is binary with none, and '(' is ASCII with any
 * subset. writeTo falls back to ASCII when the options present do not match a binary form. attach
 * sizes the text with ScaledFontMetrics from the state's font and rotation to set the inherited
 * bounds. detach culls against those bounds, then draws the glyphs or, when the painter's font is
 * small, a filled placeholder.
 */
package bellano.dwf;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Point;

/**
 * Implements Text opcode
 */
public class DrawTextOpCode extends BoundsOpCode {

	private	Point		insertionPoint;
	private	String		text;
	/**
	 * Null means the option was absent, which writeTo relies on to choose the encoding.
	 */
	private	int[]		overscoreOffsets;
	private	int[]		underscoreOffsets;
	/**
	 * Holds the four bound points exactly as read, separate from the inherited bounds that attach
	 * computes.
	 */
	private	Point[]		bounds3;

	/**
	 * Nullary constructor
	 */
	public DrawTextOpCode() {
	}

	/**
	 * Constructs a <code>DrawTextOpCode</code> with the given values.
	 *
	 * @param		at			Insertion point of the text
	 * @param		text		String representation of the text
	 * @throws		IllegalArgumentException
	 *					If at or text are null
	 */
	public DrawTextOpCode(Point at, String text)
	throws IllegalArgumentException {
		setInsertionPoint(at);
		setText(text);
	}

	/**
	 * Sets the insertion point of the text object.
	 *
	 * @param		insertionPoint		The insertion point of the text
	 * @throws		IllegalArgumentException
	 *					If insertionPoint is null.
	 */
	public final void setInsertionPoint(Point insertionPoint)
	throws IllegalArgumentException {
		if (insertionPoint == null)
			throw new IllegalArgumentException("insertionPoint == null");
		this.insertionPoint = insertionPoint;
	}

	/**
	 * Sets the string representation of the text.
	 *
	 * @param		text		The string representation of the text
	 * @throws		IllegalArgumentException
	 *					If text is null.
	 */
	public final void setText(String text)
	throws IllegalArgumentException {
		if (text == null)
			throw new IllegalArgumentException("text == null");
		this.text		= text;
	}

	public final void readFrom(DwfReader reader)
	throws OpCodeException {
		int extcharValue	= reader.readByte();
		switch(extcharValue) {
			// The long binary form always carries both offset lists, each a count followed by that
			// many values, and then exactly four absolute points.
			case 0x18:	// binary, with overscore/underscore and bounds
					insertionPoint	= reader.readPointAbsolute();
					text			= reader.readString();
					overscoreOffsets	= new int[readCount(reader.readVarLength())];
					for (int i = 0; i < overscoreOffsets.length; i++)
						overscoreOffsets[i]	= reader.readVarLength();

					underscoreOffsets	= new int[readCount(reader.readVarLength())];
					for (int i = 0; i < underscoreOffsets.length; i++)
						underscoreOffsets[i]	= reader.readVarLength();

					bounds3	= new Point[4];
					for(int i = 0; i < 4; i++)
						bounds3[i]	= reader.readPointAbsolute();

				break;
			case 0x28:	// ASCII
					{
						// In the ASCII form the '(' has already been consumed, so the next token
						// must be Text.
						if(!reader.readTextToken().equals("Text"))
							throw new OpCodeException("DrawTextOpCode : unexpected token 'Text'");
					}
					insertionPoint	= reader.readAsciiPoint();

					// White space(s)
					if(reader.skipWhitespace() == 0)
						throw new OpCodeException("DrawTextOpCode : expected white space(s)");

					text			= reader.readString();

					// check optional parts
					int wsStatus	= reader.skipWhitespace();
					while(DwfReader.isOpenParen(extcharValue = reader.readByte())) {
						// Extra parameter : Overscore/Underscore or Bounds
						// encountered
						// expect at least one white space before it
						if(wsStatus == 0)
							throw new OpCodeException("DrawTextOpCode : expected white space(s)");
						{
							String optionToken = reader.readTextToken();
							if(optionToken.equals("Overscore"))
								overscoreOffsets	= readIntList(reader);
							else if(optionToken.equals("Underscore"))
								underscoreOffsets	= readIntList(reader);
							else if(optionToken.equals("Bounds"))
								readBounds(reader);
							else
								throw new OpCodeException("DrawTextOpCode : unexpected token '" + optionToken + "'");
						}
						// Whitespace is measured again before each further option, because every
						// option must be preceded by whitespace.
						wsStatus	= reader.skipWhitespace();
					}
					reader.unreadByte(extcharValue);

					// close paren
					reader.expectCloseParen();
				break;
			case 0x78:	// binary, short form
					insertionPoint	= reader.readPointAbsolute();
					text			= reader.readString();
				break;
			default:
				throw new OpCodeException("DrawTextOpCode : unexpected token '" + (char)extcharValue + "'");
		}
	}

	public final void writeTo(TokenWriter writer, int form)
	throws OpCodeException {
		switch(form) {
			case 1:	// binary
					// The short form carries no options and the long form all three, so text with
					// only some of them is written as text
					if(((overscoreOffsets == null) != (underscoreOffsets == null)) || ((underscoreOffsets == null) != (bounds3 == null))) {
						writeTo(writer, 0);
						break;
					}
					// All three options have the same presence at this point, so testing one of
					// them is enough.
					writer.writeByte((overscoreOffsets == null) ? 0x78 : 0x18);

					writer.writeRelativePoint(insertionPoint);
					writer.writeBinaryString(text);
					writeIntList(writer, form, overscoreOffsets);
					writeIntList(writer, form, underscoreOffsets);
					writeBounds(writer, form);
				break;
			case 0:	// ASCII
					writer.writeOpen("Text");
					writer.writePoint(insertionPoint);
					writer.writeSpace();
					writer.writeString(text);

					writeIntList(writer, form, overscoreOffsets);
					writeIntList(writer, form, underscoreOffsets);
					writeBounds(writer, form);

					writer.writeByte(')');
				break;
			default:
				break;
		}
	}

	/**
	 * @see OpCode
	 */
	public final void attach(DrawState state) {
		// Bounds are left untouched when there is no font, text or position.
		if (insertionPoint != null && text != null && state.font != null) {
			ScaledFontMetrics sfm = ScaledFontMetrics.create(state.font);
			int width = sfm.stringWidth(text);
			int height = sfm.getHeight();
			int ascent = sfm.getAscent();
			int descent = sfm.getDescent();

			// No rotation: axis-aligned bounds
			if(Math.abs(state.rotation) < 4 || Math.abs(360 - state.rotation) < 4) {
				// The box starts descent below the baseline point and spans the full font height
				// upward.
				bounds = new DWFRectangle(
					insertionPoint.x,
					insertionPoint.y - descent,
					insertionPoint.x + width,
					insertionPoint.y - descent + height);
					return;
			}

			// Rotation
			// angle of text rotation
			double angle = 2 * Math.PI * state.rotation / 360;

			double c = Math.cos(angle);
			double s = Math.sin(angle);

			// Calculate coordinates depend on shifted angle

			int x_0 = insertionPoint.x + (int)(s*descent);
			int y_0 = insertionPoint.y - (int)(c*descent);

			int x_1 = insertionPoint.x + (int)(c*width + s*descent);
			int y_1 = insertionPoint.y + (int)(s*width - c*descent);

			int x_2 = insertionPoint.x + (int)(c*width - s*ascent);
			int y_2 = insertionPoint.y + (int)(s*width + c*ascent);

			int x_3 = insertionPoint.x - (int)(s*ascent);
			int y_3 = insertionPoint.y + (int)(c*ascent);

			// get the min/max

			int x_min = Math.min(  Math.min(x_0, x_1), Math.min(x_2, x_3)  );
			int x_max = Math.max(  Math.max(x_0, x_1), Math.max(x_2, x_3)  );

			int y_min = Math.min(  Math.min(y_0, y_1), Math.min(y_2, y_3)  );
			int y_max = Math.max(  Math.max(y_0, y_1), Math.max(y_2, y_3)  );

			// outgoing bounds
			bounds = new DWFRectangle(x_min, y_min, x_max, y_max);
		}
	}

	/**
	 * @see OpCode
	 */
	public final void detach(DrawState state) {
		// Skips drawing when the state is hidden or the text bounds miss the visible area.
		if( !state.visible) return;
		if(bounds != null && !state.metrics.intersects(bounds)) return;

		if( text != null && text.length() > 0
			&& insertionPoint != null
			&& state.font != null
			&& state.font.getSize() > 0) {
			// Fonts at or below the size limit are drawn as filled boxes

			int pixelFontSize;

			// When the painter's font is at or below fontSizeLimit pixels, the text would be
			// unreadable, so a brightened box or rotated fill stands in for the glyphs.
			if(( (pixelFontSize = state.painter.getFont().getSize()) > 0) && pixelFontSize <= state.fontSizeLimit) {
				FontMetrics fm = state.painter.getFontMetrics();
				int width = fm.stringWidth(text);
				int descent = fm.getDescent();
				int ascent = fm.getAscent();

				Color oldColor = state.painter.getColor();
				state.painter.setColor(oldColor.brighter());
				if(Math.abs(state.rotation) < 4 || Math.abs(360 - state.rotation) < 4) {
					// Fills a box the measured string width wide and ascent plus descent tall,
					// starting descent above the transformed baseline.
					state.painter.fillRect(state.originX + (int)(state.scale * insertionPoint.x),
												state.originY - (int)(state.scale * insertionPoint.y) - descent,
												width, ascent + descent);
				} else {
					state.painter.fillRotatedString(text, state.originX + (int)(state.scale * insertionPoint.x),
													state.originY - (int)(state.scale * insertionPoint.y), state.rotation);


				}
				state.painter.setColor(oldColor);
			} else {
				if(Math.abs(state.rotation) < 4 || Math.abs(360 - state.rotation) < 4) {
					state.painter.drawString(text, state.originX + (int)(state.scale * insertionPoint.x),
									state.originY - (int)(state.scale * insertionPoint.y));
				} else {
					state.painter.drawRotatedString(text, state.originX + (int)(state.scale * insertionPoint.x),
											state.originY - (int)(state.scale * insertionPoint.y),
											state.rotation, state.view);}
			}
		}
	}

	/**
	 * @see OpCode
	 */
	public final String toString() {
		return "DrawTextOpCode : [Insertion point = " + insertionPoint + " Text = " + text + " ]";
	}

	/**
	 * Parses the remainder of an Overscore or Underscore option after its token: whitespace, '('
	 * count, the values separated by commas, ')' and then the option's own ')'. For example, " (2
	 * 3,7))" gives [3,7].
	 */
	private final int[] readIntList(DwfReader reader)
	throws OpCodeException {
		// Expect at least one white space
		if(reader.skipWhitespace() == 0)
			throw new OpCodeException("DrawTextOpCode : expected white space(s)");

		if(!DwfReader.isOpenParen(reader.readByte()))
			throw new OpCodeException("DrawTextOpCode : expected '('");

		// A count of zero is rejected because the first value is read unconditionally.
		int count		= readCount(reader.readAsciiInt());
		if(count == 0)
			throw new OpCodeException("DrawTextOpCode : expected at least one offset");

		int[] result	= new int[count];

		reader.skipWhitespace();
		result[0]		= reader.readAsciiInt();
		for(int i = 1; i < result.length; i++) {
			if(!DwfReader.isComma(reader.readByte()))
				throw new OpCodeException("DrawTextOpCode : expected ','");
			result[i]	= reader.readAsciiInt();
		}

		if(!DwfReader.isCloseParen(reader.readByte()))
			throw new OpCodeException("DrawTextOpCode : expected ')'");

		// close paren of the option
		if(!DwfReader.isCloseParen(reader.readByte()))
			throw new OpCodeException("DrawTextOpCode : expected ')'");

		return result;
	}

	/**
	 * Rejects negative counts before any array is sized from them.
	 */
	private static int readCount(int count) throws OpCodeException {
		if(count < 0)
			throw new OpCodeException("DrawTextOpCode : invalid count " + count);
		return count;
	}

	/**
	 * Reads four ASCII points and then consumes the ')' that closes the Bounds option.
	 */
	private final void readBounds(DwfReader reader) throws OpCodeException {

		bounds3	= new Point[4];
		for(int i = 0; i < 4; i++) {
			bounds3[i] = reader.readAsciiPoint();
		}

		reader.skipWhitespace();

		// close paren of the option
		if(!DwfReader.isCloseParen(reader.readByte()))
			throw new OpCodeException("DrawTextOpCode : expected ')'");
	}

	/**
	 * Skips absent lists so that only the options present are written.
	 */
	private final void writeIntList(TokenWriter writer, int form, int[] list)
	throws OpCodeException {
		if(list == null)
			return;

		switch(form) {
			case 0:	// ASCII
					writer.writeNewline();
					writer.writeTab();

					writer.writeByte('(');

					// The keyword is chosen by identity comparison with the underscoreOffsets
					// field, so any other array is written as Overscore.
					writer.writeToken(list == underscoreOffsets ? "Underscore" : "Overscore");
					writer.writeByte(' ');

					writer.writeByte('(');
					writer.writeInteger(list.length);

					writer.writeByte(' ');
					writer.writeInteger(list[0]);
					for(int i = 1; i < list.length; i++) {
						writer.writeByte(',');
						writer.writeInteger(list[i]);
					}

					writer.writeByte(')');
					writer.writeByte(')');
				break;
			case 1:	// binary
					// The binary layout, a count followed by each value, matches what the 0x18
					// branch of readFrom reads back with readVarLength.
					writer.writeExtendedByte(list.length);
					for(int i = 0; i < list.length; i++) {
						writer.writeExtendedByte(list[i]);
					}
				break;
			default:
				break;
		}
	}

	/**
	 * Writes nothing when no bound points were read or set.
	 */
	private final void writeBounds(TokenWriter writer, int form) throws OpCodeException {
		if(bounds3 == null)
			return;

		switch(form) {
			case 0:	// ASCII
					writer.writeNewline();
					writer.writeTab();

					writer.writeByte('(');
					writer.writeToken("Bounds");

					// put the bounds here:
					for(int i = 0; i < 4;i++)
					 	writer.writePoint(bounds3[i]);

					writer.writeByte(')');
				break;
			case 1:	// binary
				// Binary bound points are written relative to the writer's current position, one
				// after another.
				for(int i = 0; i < 4; i++)
					writer.writeRelativePoint(bounds3[i]);

				break;
			default:
				break;
		}
	}

	/**
	 * Returns the tokens recognized by this opcode.
	 */
	public static String[] getTokens() {
		return new String[] {"Text"};
	}

	/**
	 * Returns the opcode bytes recognized by this opcode.
	 */
	public static int[] getOpCodes()
	{
		return new int[] {0x18, 0x78};
	}

}
