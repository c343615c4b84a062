/*
 * Describes a font change in which each property is optional and a presentMask bit marks it as
 * set: 1 name, 2 charset, 4 pitch, 8 family, 16 style, 32 height, 64 rotation, 128 width scale,
 * 256 spacing, 512 oblique, 1024 flags. readFrom fills the fields either from a text group "(Font
 * (Name x) (Height n) ...)" or from binary opcode 6, which carries the mask first. writeTo emits
 * either form from the same mask. attach and detach build a java.awt.Font on the DrawState, taking
 * each absent property from the state's current font; detach also scales the height by ds.scale.
 */
package bellano.dwf;

import java.awt.Font;
import java.awt.Toolkit;
import java.io.IOException;

public class SetFontOpCode extends OpCode {
	/**
	 * Cache of the system font list, filled on the first resolveFontName call and shared by all
	 * instances. upperSystemFontNames holds the same names upper-cased at the same indexes.
	 */
	protected static String[] systemFontNames;
	protected static String[] upperSystemFontNames;
	// Token Values
	private static final String[] CHARSET_NAMES = {
		"ANSI", 		"DEFAULT", 			"SYMBOL", 		"MAC", 			"SHIFTJIS",
		"HANGEUL", 		"JOHAB", 			"GB2312", 		"CHINESEBIG5", 	"GREEK",
		"TURKISH", 		"VIETNAMESE", 		"HEBREW", 		"ARABIC", 		"BALTIC",
		"RUSSIAN", 		"THAI", 			"EASTEUROPE", 	"OEM"
	};

	/**
	 * Parallel to CHARSET_NAMES: the name and value at the same index belong together, in 19
	 * pairs. The PITCH, FAMILY and STYLE arrays below pair up the same way, and lookups in both
	 * directions depend on the indexes staying aligned.
	 */
	private static final int[] CHARSET_VALUES = {
		0, 1, 2, 77, 128, 129, 130, 134, 136, 161, 162, 163, 177, 178, 186, 204, 222, 238, 255
	};

	private static final String[] PITCH_NAMES = {
		"default", "fixed", "variable"
	};

	private static final int[] PITCH_VALUES = {
		0, 1, 2
	};

	private static final String[] FAMILY_NAMES = {
		"unknown", "roman", "swiss", "modern", "script", "decorative"
	};

	private static final int[] FAMILY_VALUES = {
		0, 16, 32, 48, 64, 80
	};

	private static final String[] STYLE_NAMES = {
		"bold", "italic", "underlined"
	};

	/**
	 * Each style value is a single bit, so several styles combine into one style value; e.g. bold
	 * and underlined give 1 | 4 = 5.
	 */
	private static final int[] STYLE_VALUES = {
		1, 2, 4
	};
	// Data
	private String name; 			// Font name
	private int	   charset; 		// Character set
	private int    style; 			// Font style
	private int    pitch; 			// Font pitch
	private int    family; 			// Font family, e.g. modern,roman...
	private int    height; 			// Font height
	private int    rotation; 		// Text orientation, 65536 units per full turn
	private int    widthScale; 	// Width scale
	private int    spacing; 		// Text spacing
	private int    oblique; 		// Oblique angle
	private long   flags; 			// some flags
	/**
	 * Setters and text parsing OR bits into this mask, while a binary read replaces it whole. The
	 * binary form stores it as an unsigned short.
	 */
	private int  presentMask; 		// Mask of the present font information fields

	public SetFontOpCode() {
		name = "";
		// Width scale and spacing start at 1024 but are only written out once their mask bits are
		// set.
		widthScale = 1024;
		spacing = 1024;
	}

	public SetFontOpCode(String _name, int _height, int _rotation) {
		this();
		setName(_name);
		setHeight(_height);
		setRotation(_rotation);
	}

	/**
	 * Each setter also sets its own presentMask bit, so this constructor marks name, height,
	 * rotation and style as present.
	 */
	public SetFontOpCode(String _name, int _style, int _height, int _rotation) {
		this(_name, _height, _rotation);
		setStyle(_style);
	}	/////////////////////////////////////////////////////////////////////////

	///// TOKEN + Extended + BINARY interface

	public final String getName() {
		return name;
	}

	public final void setName(String n) {
		name = n;
		presentMask |= 1;
	}

	public final int getStyle() {
		return style;
	}

	public final void setStyle(int s) {
		style = s;
		presentMask |= 16;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int h) {
		height = h;
		presentMask |= 32;
	}

	public final void setRotation(int r) {
		rotation = r;
		presentMask |= 64;
	}

	/**
	 * Builds the AWT font from this opcode, falling back to ds.font for each of style, size and
	 * name whose mask bit is clear. The height is used unscaled as the point size. Style bits 1
	 * and 2 map to bold and italic, and bit 4 is not used here. If neither source supplies a name,
	 * ds.font is cleared and the painter is left unchanged.
	 */
	public final void attach(final DrawState ds) {
		int awtStyle = 0;

		if ((presentMask & 16) == 16) {
			if ((style & 1) == 1) {
				awtStyle = Font.BOLD;
			}
			if ((style & 2) == 2) {
				awtStyle |= Font.ITALIC;
			}
		} else if (ds.font != null) {
			awtStyle = ds.font.getStyle();
		}

		if (awtStyle == Font.PLAIN) {
			awtStyle = Font.PLAIN;
		}

		int awtSize = 0;

		if ((presentMask & 32) == 32) {
			awtSize = height;
		} else if (ds.font != null) {
			awtSize = ds.font.getSize();
		}

		String awtName = null;

		if ((presentMask & 1) == 1) {
			awtName = resolveFontName(name);
		} else if (ds.font != null) {
			awtName = ds.font.getName();
		}

		// Don't create with font name == null
		if (awtName == null) {
			ds.font = null;
		} else {
			ds.font = new Font(awtName, awtStyle, awtSize);
			// The painter is only given a font that was actually created.
			if (ds.painter != null) {
				ds.painter.setFont(ds.font);
			}
		}

		if ((presentMask & 64) == 64) {
			// Rotation units become whole degrees by integer division; e.g. 16384 * 360 / 65536 =
			// 90, while 100 gives 0.
			ds.rotation = rotation * 360 / 65536;
		}
	}

	public final void readFrom(final DwfReader reader) throws OpCodeException {
		int v;
		int i;
	
		// The first byte picks the form: 40 '(' starts the text group, 6 starts the binary record.
		v = reader.readByte();
	
		switch (v) {
		case 40: // Extended
			if (!reader.readTextToken().equals("Font")) {
				throw (new OpCodeException("SetFontOpCode : expected 'Font'"));
			}
			
			// Each parameter is a '(' that must follow whitespace. The first byte that is not '('
			// ends the list and must be ')', so "(Font)" with no parameters is accepted.
			while (true) {
				final int ws = reader.skipWhitespace();
				if (!DwfReader.isOpenParen(i = reader.readByte())) {
					break;
				}
				if (ws == 0) {
					throw (new OpCodeException("SetFontOpCode : expected white space(s)"));
				}
				parseParameter(reader);
			}
	
			if (!DwfReader.isCloseParen(i)) {
				throw (new OpCodeException("SetFontOpCode : expected ')'"));
			}
	
			return;
	
		// BINARY :
		case 6: // ATOM_SET_FONT
			// The fields follow the mask in ascending bit order. writeTo's binary branch writes
			// them in the same order, so changing one order without the other breaks reading what
			// was written.
			presentMask = reader.readUnsignedShort();
	
			if ((presentMask & 1) == 1) {
				name = reader.readString();
			}
			if ((presentMask & 2) == 2) {
				charset = reader.readByte();
			}
			if ((presentMask & 4) == 4) {
				pitch = reader.readByte();
			}
			if ((presentMask & 8) == 8) {
				family = reader.readByte();
			}
			if ((presentMask & 16) == 16) {
				// Style is ORed into the current value rather than replaced, so bits from an
				// earlier read or setStyle stay set.
				style |= reader.readByte();
			}
			if ((presentMask & 32) == 32) {
				height = (int) reader.readUnsignedInt();
			}
			if ((presentMask & 64) == 64) {
				rotation = reader.readUnsignedShort();
			}
			if ((presentMask & 128) == 128) {
				widthScale = reader.readUnsignedShort();
			}
			if ((presentMask & 256) == 256) {
				spacing = reader.readUnsignedShort();
			}
			if ((presentMask & 512) == 512) {
				oblique = reader.readUnsignedShort();
			}
			if ((presentMask & 1024) == 1024) {
				flags = reader.readUnsignedInt();
			}
	
			return;
	
		default:
			throw (new OpCodeException("SetFontOpCode : unexpected token '"
					+ (char) v + "'"));
		}
	}

	public final void writeTo(final TokenWriter writer, final int type) throws OpCodeException {
		switch (type) {
		case 0:
			{
				writer.writeOpen("Font");
	
				if ((presentMask & 1) == 1) {
					writer.writeNamedName("Name", name);
				}
	
				// A charset value missing from CHARSET_VALUES is written as an empty string; pitch
				// and family below behave the same way.
				if ((presentMask & 2) == 2) {
					String cn = "";
					int i1 = charset;
	
					for (int i = 0; i < CHARSET_VALUES.length; i++) {
						if (i1 == CHARSET_VALUES[i]) {
							cn = CHARSET_NAMES[i];
	
							break;
						}
					}
	
					writer.writeNamedString("Charset", cn);
				}
	
				if ((presentMask & 4) == 4) {
					int i1 = pitch;
					String cn = "";
	
					for (int i = 0; i < PITCH_VALUES.length; i++) {
						if (i1 == PITCH_VALUES[i]) {
							cn = PITCH_NAMES[i];
	
							break;
						}
					}
	
					writer.writeNamedString("Pitch", cn);
				}
	
				if ((presentMask & 8) == 8) {
					String cn = "";
					int i1 = family;
	
					for (int i = 0; i < FAMILY_VALUES.length; i++) {
						if (i1 == FAMILY_VALUES[i]) {
							cn = FAMILY_NAMES[i];
	
							break;
						}
					}
	
					writer.writeNamedString("Family", cn);
				}
	
				if ((presentMask & 16) == 16) {
					writer.writeSpace();
					writer.writeByte('(');
					writer.writeToken("Style");
	
					// One name is written per set style bit, in the order bold, italic,
					// underlined. E.g. style 5 writes "(Style bold underlined)", and style 0 with
					// bit 16 set writes "(Style)".
					for (int i = 0; i < STYLE_VALUES.length; i++) {
						if ((style & STYLE_VALUES[i]) == STYLE_VALUES[i]) {
							writer.writeByte(' ');
							writer.writeString(STYLE_NAMES[i]);
						}
					}
	
					writer.writeByte(')');
				}
	
				if ((presentMask & 32) == 32) {
					writer.writeNamedInt("Height", height);
				}
	
				if ((presentMask & 64) == 64) {
					writer.writeNamedInt("Rotation", rotation);
				}
	
				if ((presentMask & 128) == 128) {
					writer.writeNamedInt("WidthScale", widthScale);
				}
	
				if ((presentMask & 256) == 256) {
					writer.writeNamedInt("Spacing", spacing);
				}
	
				if ((presentMask & 512) == 512) {
					writer.writeNamedInt("Oblique", oblique);
				}
	
				if ((presentMask & 1024) == 1024) {
					// Flags are held as a long but written in the text form as an int.
					writer.writeNamedInt("Flags", (int) flags);
				}
	
				writer.writeByte(')');
			}
	
			break;
	
		// Field widths match readFrom: bytes for charset, pitch, family and style; unsigned shorts
		// for rotation through oblique; unsigned ints for height and flags.
		case 1:
			writer.writeByte(6); // ATOM_SET_FONT
			writer.writeUnsignedShort(presentMask);
	
			if ((presentMask & 1) == 1) {
				writer.writeBinaryString(name);
			}
			if ((presentMask & 2) == 2) {
				writer.writeByte(charset);
			}
			if ((presentMask & 4) == 4) {
				writer.writeByte(pitch);
			}
			if ((presentMask & 8) == 8) {
				writer.writeByte(family);
			}
			if ((presentMask & 16) == 16) {
				writer.writeByte(style);
			}
			if ((presentMask & 32) == 32) {
				writer.writeUnsignedInt(height);
			}
			if ((presentMask & 64) == 64) {
				writer.writeUnsignedShort(rotation);
			}
			if ((presentMask & 128) == 128) {
				writer.writeUnsignedShort(widthScale);
			}
			if ((presentMask & 256) == 256) {
				writer.writeUnsignedShort(spacing);
			}
			if ((presentMask & 512) == 512) {
				writer.writeUnsignedShort(oblique);
			}
			if ((presentMask & 1024) == 1024) {
				writer.writeUnsignedInt(flags);
			}
	
			break;
	
		// Other type values write nothing at all.
		default:
			break;
		}
	}

	/**
	 * Same as attach, except that a present height is multiplied by ds.scale and rounded; e.g.
	 * scale 0.5 and height 25 give 12.5, which rounds to 13. An absent height still takes
	 * ds.font's size unchanged.
	 */
	public final void detach(final DrawState ds) {
		int awtStyle = 0;

		if ((presentMask & 16) == 16) {
			if ((style & 1) == 1) {
				awtStyle = Font.BOLD;
			}
			if ((style & 2) == 2) {
				awtStyle |= Font.ITALIC;
			}
		} else if (ds.font != null) {
			awtStyle = ds.font.getStyle();
		}

		if (awtStyle == Font.PLAIN) {
			awtStyle = Font.PLAIN;
		}

		int awtSize = 0;

		if ((presentMask & 32) == 32) {
			awtSize = (int) Math.round(ds.scale * height);
		} else if (ds.font != null) {
			awtSize = ds.font.getSize();
		}

		String awtName = null;

		if ((presentMask & 1) == 1) {
			awtName = resolveFontName(name);
		} else if (ds.font != null) {
			awtName = ds.font.getName();
		}

		// Don't create with font name == null
		if (awtName == null) {
			ds.font = null;
		} else {
			ds.font = new Font(awtName, awtStyle, awtSize);
			if (ds.painter != null) {
				ds.painter.setFont(ds.font);
			}
		}

		if ((presentMask & 64) == 64) {
			// Same integer conversion to degrees as in attach.
			ds.rotation = rotation * 360 / 65536;
		}
	}

	public final String toString() {
		return ("SetFontOpCode : [Name = " 
			+ name 
			+ " CharSet = " 
			+ charset 
			+ " Style = " 
			+ style 
			+ " Height = " 
			+ height 
			+ " Rotation = " 
			+ rotation 
			+ " WidthScale = " 
			+ widthScale 
			+ " Spacing = " 
			+ spacing 
			+ " Oblique = " 
			+ oblique 
			+ " Flags = " 
			+ flags 
			+ " ]");
	}

	/////////////////////////////////////////////////////////////////////////

	private final void parseParameter(final DwfReader reader) throws OpCodeException
	{
		int i;

		// Called after readFrom has consumed the '(' of one parameter. Each known name is followed
		// by whitespace and its value, sets its presentMask bit, and ends at the ')' that the
		// check at the bottom consumes.
		final String pn = reader.readTextToken();

		if (pn.equals("Name")) {
			if (reader.skipWhitespace() == 0) {
				throw (new OpCodeException("SetFontOpCode : expected white space(s)"));
			}

			name = reader.readString();
			presentMask |= 1;
		} else if (pn.equals("Charset")) {
			if (reader.skipWhitespace() == 0) {
				throw (new OpCodeException("SetFontOpCode : expected white space(s)"));
			}

			// charsetValue returns -1 for an unknown name, which is rejected here. Names match
			// case-sensitively.
			charset = charsetValue(reader.readString());

			if (charset == -1) {
				throw (new OpCodeException("SetFontOpCode : expected valid character set token"));
			}

			presentMask |= 2;
		} else if (pn.equals("Pitch")) {
			if (reader.skipWhitespace() == 0) {
				throw (new OpCodeException("SetFontOpCode : expected white space(s)"));
			}

			final String token = reader.readString();

			if (!isPitchName(token)) {
				throw (new OpCodeException("SetFontOpCode : unexpected token '" + token + "'"));
			}

			pitch = pitchValue(token);
			presentMask |= 4;
		} else if (pn.equals("Family")) {
			if (reader.skipWhitespace() == 0) {
				throw (new OpCodeException("SetFontOpCode : expected white space(s)"));
			}

			final String token = reader.readString();

			if (!isFamilyName(token)) {
				throw (new OpCodeException("SetFontOpCode : unexpected token '" + token + "'"));
			}

			family = familyValue(token);
			presentMask |= 8;
		} else if (pn.equals("Style")) {
			final int ws;
			final String token;

			// Style takes zero, one or two names. A ')' right away marks style as present without
			// adding bits; otherwise the peeked byte is pushed back as the start of the first
			// name.
			ws = reader.skipWhitespace();

			if (DwfReader.isCloseParen(i = reader.readByte())) {
				presentMask |= 16;

				return;
			}

			if (ws == 0) {
				throw (new OpCodeException("SetFontOpCode : expected white space(s)"));
			}

			reader.unreadByte(i);
			token = reader.readString();

			if (!isStyleName(token)) {
				throw (new OpCodeException("SetFontOpCode : unexpected token '" + token + "'"));
			}

			style |= styleValue(token);
			presentMask |= 16;

			// After the first name, a ')' ends the group here. Otherwise a second,
			// whitespace-separated name is read and the final check below expects the ')'.
			final int ws2 = reader.skipWhitespace();

			if (DwfReader.isCloseParen(i = reader.readByte())) {
				return;
			}

			if (ws2 == 0) {
				throw new OpCodeException("SetFontOpCode : expected white space(s)");
			}

			reader.unreadByte(i);

			final String token2 = reader.readString();

			if (!isStyleName(token2)) {
				throw new OpCodeException("SetFontOpCode : unexpected token '" + token2 + "'");
			}

			style |= styleValue(token2);
		} else if (pn.equals("Height")) {
			if (reader.skipWhitespace() == 0) {
				throw new OpCodeException("SetFontOpCode : expected white space(s)");
			}

			height = reader.readAsciiInt();
			presentMask |= 32;
		} else if (pn.equals("Rotation")) {
			if (reader.skipWhitespace() == 0) {
				throw new OpCodeException("SetFontOpCode : expected white space(s)");
			}

			rotation = reader.readAsciiInt();
			presentMask |= 64;
		} else if (pn.equals("WidthScale")) {
			if (reader.skipWhitespace() == 0) {
				throw new OpCodeException("SetFontOpCode : expected white space(s)");
			}

			widthScale = reader.readAsciiInt();
			presentMask |= 128;
		} else if (pn.equals("Spacing")) {
			if (reader.skipWhitespace() == 0) {
				throw new OpCodeException("SetFontOpCode : expected white space(s)");
			}

			spacing = reader.readAsciiInt();
			presentMask |= 256;
		} else if (pn.equals("Oblique")) {
			if (reader.skipWhitespace() == 0) {
				throw new OpCodeException("SetFontOpCode : expected white space(s)");
			}

			oblique = reader.readAsciiInt();
			presentMask |= 512;
		} else if (pn.equals("Flags")) {
			if (reader.skipWhitespace() == 0) {
				throw new OpCodeException("SetFontOpCode : expected white space(s)");
			}

			// The integer read here is widened into the long flags field.
			flags = reader.readAsciiInt();
			presentMask |= 1024;
		} else {
			// Unknown parameter: push it back and let the generic extended opcode consume it
			final ExtendedASCIIOpCode oc = new ExtendedASCIIOpCode();

			try {
				// The name and then '(' are pushed back for ExtendedASCIIOpCode to read. The
				// opcode it builds is not kept, and no presentMask bit changes.
				reader.unread(TokenWriter.toAsciiBytes(pn));
				reader.unread('(');
			} catch (IOException e) {
				// A failed push-back is reported as an OpCodeException with an empty message.
				throw (new OpCodeException(""));
			}

			oc.readFrom(reader);

			// The final ')' check is skipped, leaving the end of this group to oc.readFrom.
			return;
		}

		if (!DwfReader.isCloseParen(reader.readByte())) {
			throw (new OpCodeException("SetFontOpCode : expected ')'"));
		}
	}

	/**
	 * Linear, case-sensitive lookup of a charset name; returns -1 when the name is not in the
	 * table.
	 */
	private final static int charsetValue(final String cn) {
		int i1 = -1;

		for (int i = 0; i < CHARSET_NAMES.length; i++) {
			if (cn.equals(CHARSET_NAMES[i])) {
				i1 = CHARSET_VALUES[i];

				break;
			}
		}

		return i1;
	}

	private final static boolean isPitchName(final String pn) {
		for (int i = 0; i < PITCH_NAMES.length; i++) {
			if (pn.equals(PITCH_NAMES[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns 0 for an unknown name, but parseParameter only calls this after isPitchName has
	 * accepted the token.
	 */
	private final static int pitchValue(final String pn) {
		for (int i = 0; i < PITCH_NAMES.length; i++) {
			if (pn.equals(PITCH_NAMES[i])) {
				return PITCH_VALUES[i];
			}
		}

		return 0;
	}

	private final static boolean isFamilyName(final String fn) {
		for (int i = 0; i < FAMILY_NAMES.length; i++) {
			if (fn.equals(FAMILY_NAMES[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Like pitchValue, only reached after isFamilyName has accepted the token.
	 */
	private final static int familyValue(final String fn) {
		for (int i = 0; i < FAMILY_NAMES.length; i++) {
			if (fn.equals(FAMILY_NAMES[i])) {
				return FAMILY_VALUES[i];
			}
		}

		return 0;
	}

	private final static boolean isStyleName(final String sn) {
		for (int i = 0; i < STYLE_NAMES.length; i++) {
			if (sn.equals(STYLE_NAMES[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns a single style bit; the caller ORs it into style after isStyleName has accepted the
	 * token.
	 */
	private final static int styleValue(final String sn) {
		for (int i = 0; i < STYLE_NAMES.length; i++) {
			if (sn.equals(STYLE_NAMES[i])) {
				return STYLE_VALUES[i];
			}
		}

		return 0;
	}

	/**
	 * The "Font" keyword and the opcode 6 below are the two entry points that readFrom accepts.
	 */
	public final static String[] getTokens() {
		return new String[] {
			"Font"
		}
		;
	}

	public final static int[] getOpCodes() {
		return (new int[] {
			6
		});
	}

	// Try to resolve font name using the system fonts...
	// Comparison is case insensitive and based on substring matching.
	// The default font will be 'SansSerif'
	protected static String resolveFontName(String fontName) {
		// The list is loaded once and shared. If getFontList returns null, nothing is cached and
		// the load is tried again on the next call.
		if (systemFontNames == null) {
			final Toolkit toolkit = Toolkit.getDefaultToolkit();
			systemFontNames = toolkit.getFontList();
			if (systemFontNames != null) {
				upperSystemFontNames = new String[systemFontNames.length];
				for (int i = 0; i < systemFontNames.length; i++) {
					upperSystemFontNames[i] = systemFontNames[i].toUpperCase();
				}
			}
		}
		if (systemFontNames != null) {
			final String upperFontName = fontName.toUpperCase();
			// Each system name is tested in both substring directions before moving on, so the
			// first match in list order wins. E.g. "serif" would match an entry "SansSerif", since
			// "SANSSERIF" contains "SERIF".
			for (int i = 0; i < systemFontNames.length; i++) {
				// Look if one of the system font names contains 'upperFontName' as a substring
				if (upperSystemFontNames[i].indexOf(upperFontName) != -1) {
					return systemFontNames[i];
				}
				// Look if 'upperFontName' contains one of the system font names...
				if (upperFontName.indexOf(upperSystemFontNames[i]) != -1) {
					return systemFontNames[i];
				}
			}
		}
		// Reached when no system name matches or the font list is unavailable.
		return "SansSerif";
	}
	
}
