/*
 * Tokenizes a DWF stream byte by byte on top of a pushback buffer, 1024 bytes by default. Most
 * scanners read one character past their token and push it back, so the next call starts exactly
 * at the delimiter. unreadShort, unreadInt and unreadTextToken push whole values back for
 * re-reading. Binary numbers are little-endian. The binary point readers share a running position:
 * each delta is added to it and the sum becomes the new position, so points must be read in stream
 * order. I/O failures, wrong separators and bad numbers all surface as OpCodeException.
 */
package bellano.dwf;

import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * <p> It provides us the basic reading mechanisms to read DWF file. </p>
 */
public class DwfReader extends PushbackInputStream {

    /*
     * Instance variables
     */

    /**
     * Keeps the actual position.
     */
    private Point position = new Point( 0, 0 );

    /*
     * Constructors
     */

    /**
     * Constructor.
     * @param aReader underlying stream
     */
    public DwfReader( final InputStream aReader ) {
        // The buffer size limits how many bytes can be pushed back at once, for example the length
        // of a string given to unreadTextToken.
        this( aReader, 1024 );
    }

    /**
     * Constructor.
     * @param aReader underlying stream
     * @param aSize size of the pushback buffer
     */
    public DwfReader( final InputStream aReader, final int aSize ) {
        super( aReader, aSize );
    }

    /*
     * Public methods
     */

    public final void setPosition( final Point aPt ) {
        // Copies the coordinates, so later changes to aPt do not move the reader's position.
        position.x = aPt.x;
        position.y = aPt.y;
    }

    public final void setPosition( final int aX, final int aY ) {
        position.x = aX;
        position.y = aY;
    }

    public final Point offsetPosition( final Point aPt ) {
        // Returns a new point offset from the position without changing the position.
        return new Point( position.x + aPt.x, position.y + aPt.y );
    }

    /**
     * Reads an unsigned 8-bit value; the end of the stream is an error.
     */
    public final int readByte() throws OpCodeException {
        try {
            final int r = this.read();
            // Unlike read(), end of stream is reported as an exception, so callers never see -1.
            if ( r == -1 ) {
                throw new OpCodeException();
            }
            return r;
        } catch ( final IOException e ) {
            throw new OpCodeException();
        }
    }

    public final int readBytes( final int[] aValues ) throws OpCodeException {
        try {
            final byte[] buffer = new byte[aValues.length];
            // A single read may return fewer bytes than aValues holds. Only that many entries are
            // filled and the count is returned; -1 at end of stream fills none.
            final int read = this.read( buffer );
            for ( int i = 0; i < read; i++ ) {
                // Java bytes are signed, so negative values are shifted back into 0..255. For
                // example, -1 becomes 255.
                aValues[i] = buffer[i] < 0 ? ( 0x100 + buffer[i] ) : buffer[i];
            }
            return read;
        } catch ( final IOException e ) {
            throw new OpCodeException();
        }
    }

    public final void unreadByte( final int aValue ) throws OpCodeException {
        try {
            // The pushed value is returned by the next read call. A full pushback buffer becomes
            // an OpCodeException.
            this.unread( aValue );
        } catch ( final IOException e ) {
            throw new OpCodeException();
        }
    }

    /**
     * Reads a signed 16-bit little-endian value.
     */
    public final int readShort() throws OpCodeException {
        try {
            final int byte0 = this.read();
            final int byte1 = this.read();
            // Bytes come low then high. If the high byte's top bit is set, the upper 16 bits are
            // filled with ones. For example, 0xFE, 0xFF gives -2 and 0x34, 0x12 gives 0x1234.
            return ( byte1 & 0x80 ) == 0x80 ? 0xFFFF0000 | ( ( byte1 ) << 8 ) | byte0 : ( ( byte1 ) << 8 ) | byte0;
        } catch ( final IOException e ) {
            throw new OpCodeException();
        }
    }

    /**
     * Reads an unsigned 16-bit little-endian value.
     */
    public final int readUnsignedShort() throws OpCodeException {
        try {
            final int byte0 = this.read();
            final int byte1 = this.read();
            // Same byte order without sign extension, so 0xFE, 0xFF gives 65534.
            return ( byte1 << 8 ) | byte0;
        } catch ( final IOException e ) {
            throw new OpCodeException();
        }
    }

    /**
     * Uses only the two least significant bytes.
     */
    public final void unreadShort( final int aValue ) throws OpCodeException {
        try {
            // Pushback is last in, first out, so the high byte goes in first and the low byte is
            // read back first, matching readShort's order.
            this.unread( ( aValue >> 8 ) & 0xff );
            this.unread( aValue & 0xff );
        } catch ( final IOException e ) {
            throw new OpCodeException();
        }
    }

    /**
     * Reads a signed 32-bit little-endian value.
     */
    public final long readInt() throws OpCodeException {
        try {
            final int byte0 = this.read();
            final int byte1 = this.read();
            final int byte2 = this.read();
            final int byte3 = this.read();
            // When byte3 has its top bit set, the upper 32 bits of the long are set to ones to
            // keep the sign. For example, four 0xFF bytes give -1.
            return ( byte3 & 0x80 ) == 0x80 ? ( -1L << 32 ) | ( ( byte3 ) << 24 ) | ( ( byte2 ) << 16 ) | ( ( byte1 ) << 8 ) | byte0 : ( ( byte3 ) << 24 ) | ( ( byte2 ) << 16 ) | ( ( byte1 ) << 8 ) | byte0;
        } catch ( final IOException e ) {
            throw new OpCodeException();
        }
    }

    /**
     * Uses only the four least significant bytes.
     */
    public final void unreadInt( final long aValue ) throws OpCodeException {
        try {
            // Pushed from the highest byte down, so byte0 is read back first.
            this.unread( (int)( aValue >> 24 ) & 0xff );
            this.unread( (int)( aValue >> 16 ) & 0xff );
            this.unread( (int)( aValue >> 8 ) & 0xff );
            this.unread( (int)aValue & 0xff );
        } catch ( final IOException e ) {
            throw new OpCodeException();
        }
    }

    /**
     * Reads a 32-bit little-endian value.
     */
    public final long readUnsignedInt() throws OpCodeException {
        try {
            final int byte0 = this.read();
            final int byte1 = this.read();
            final int byte2 = this.read();
            final int byte3 = this.read();
            // byte3 is widened to long before shifting, so it lands in bits 24 to 31 without sign
            // extension. The result ranges from 0 to 4294967295.
            return ( ( (long)byte3 ) << 24 ) | ( ( byte2 ) << 16 ) | ( ( byte1 ) << 8 ) | byte0;
        } catch ( final IOException e ) {
            throw new OpCodeException();
        }
    }

    /**
     * Reads a decimal integer written in ASCII, optionally starting with '-'.
     */
    public final int readAsciiInt() throws OpCodeException {
        try {
            final int firstCharacter = this.read();
            final StringBuffer valueAsString = new StringBuffer();
            // A leading '-' or digit is required; anything else, including end of stream, is an
            // error.
            if ( firstCharacter == '-' || DwfReader.isDigit( firstCharacter ) ) {
                valueAsString.append( (char)firstCharacter );
            } else {
                throw new OpCodeException();
            }
            int character;
            while ( DwfReader.isDigit( character = this.read() ) ) {
                valueAsString.append( (char)character );
            }
            // we need to unread the more
            this.unread( character );
            // A lone '-' or a value outside the int range makes parseInt fail, and the catch turns
            // that into OpCodeException.
            return Integer.parseInt( valueAsString.toString() );
        } catch ( final Exception e ) {
            throw new OpCodeException();
        }
    }

    /**
     * Reads only two digits.
     */
    public final int readHexByte() throws OpCodeException {
        try {
            final int digit0 = this.read();
            final int digit1 = this.read();
            if ( DwfReader.isHexDigit( digit0 ) && DwfReader.isHexDigit( digit1 ) ) {
                // The high digit comes first. For example, "7F" gives 7*16 + 15 = 127.
                return ( DwfReader.hexValue( digit0 ) * 16 ) + DwfReader.hexValue( digit1 );
            } else {
                throw new OpCodeException();
            }
        } catch ( final IOException e ) {
            throw new OpCodeException();
        }
    }

    /**
     * Reads a floating point number written in ASCII.
     */
    public final float readAsciiFloat() throws OpCodeException {
        try {
            final int firstCharacter = this.read();
            final StringBuffer valueAsString = new StringBuffer();
            if ( firstCharacter == '-' || DwfReader.isDigit( firstCharacter ) ) {
                valueAsString.append( (char)firstCharacter );
            } else {
                throw new OpCodeException();
            }

            int character;
            while ( true ) {
                // Digits, '-', 'E', 'e' and '.' are all taken as part of the number, so "-1.5e-3"
                // is read whole. The first other character is pushed back.
                if ( DwfReader.isDigit( character = this.read() ) || character == '-' || character == 'E' || character == 'e' || character == '.' ) {
                    // is the next part of this float value as well
                } else {
                    // we need to unread the more
                    this.unread( character );
                    break;
                }
                valueAsString.append( (char)character );
            }
            // Validation is left to Float, whose NumberFormatException becomes OpCodeException.
            // For example, "1.2.3" is consumed but rejected.
            return new Float( valueAsString.toString() );
        } catch ( final IOException e ) {
            throw new OpCodeException();
        } catch ( final NumberFormatException e ) {
            throw new OpCodeException();
        }
    }

    /**
     * Reads a string in one of its forms: single quoted with '\' escapes, hex encoded in double quotes,
     * binary Unicode in braces, or a plain token.
     */
    public final String readString() throws OpCodeException {
        try {
            int character = this.read();
            // The first character picks the form: ' for quoted text, " for hex, { for binary
            // Unicode, and anything else for a bare token.
            if ( DwfReader.isQuote( character ) ) {
                final StringBuffer v = new StringBuffer();
                do {
                    character = this.read();
                    if ( character == -1 ) {
                        throw new OpCodeException( "readString : expected '" );
                    }
                    // escape check
                    if ( character == '\\' ) {
                        // A backslash makes the following character literal, so \' puts a quote
                        // into the text instead of ending it.
                        v.append( (char)this.read() );
                    } else if ( DwfReader.isQuote( character ) ) {
                        return v.toString();
                    } else {
                        v.append( (char)character );
                    }
                } while ( true );
            } else if ( character == '\"' ) {
                final StringBuffer v = new StringBuffer();
                do {
                    character = this.read();
                    // Each pass pushes the peeked byte back and decodes four hex digits as one
                    // character, so the content length must be a multiple of four. For example,
                    // "00410042" yields "AB".
                    if ( character == '\"' ) {
                        break;
                    } else {
                        // we need to unread the more
                        this.unread( character );
                        v.append( this.readHexChar() );
                    }
                } while ( true );
                return v.toString();
            } else if ( DwfReader.isOpenBrace( character ) ) {
                // The length is a 32-bit little-endian count of 16-bit characters, each read by
                // readUnsignedShort.
                final long length = this.readInt();
                if ( length < 0 ) {
                    throw new OpCodeException( "readString - [Binary Unicode format] invalid length" );
                }
                final StringBuffer chars = new StringBuffer();
                for ( long i = 0; i < length; ++i ) {
                    final int c = this.readUnsignedShort();
                    // At end of stream, readUnsignedShort combines two -1 reads into -1, which
                    // this check catches.
                    if ( c < 0 ) {
                        throw new OpCodeException( "readString - [Binary Unicode format] unexpected end of stream" );
                    }
                    chars.append( (char)c );
                }
                // The brace must follow the last character immediately.
                if ( !DwfReader.isCloseBrace( this.read() ) ) {
                    throw new OpCodeException( "readString - [Binary Unicode format] expected : '}'" );
                }
                return chars.toString();
            } else {
                final StringBuffer v = new StringBuffer();
                v.append( (char)character );
                // The bare form stops at white space, ')' or end of stream. The stopping character
                // is pushed back, so a closing paren stays for the caller.
                while ( !DwfReader.isWhitespace( character = this.read() ) && !DwfReader.isCloseParen( character ) && character != -1 ) {
                    v.append( (char)character );
                }
                // we need to unread the more
                this.unread( character );
                return v.toString();
            }
        } catch ( final IOException e ) {
            throw new OpCodeException( "I/O error." );
        }
    }

    /**
     * Reads an unquoted token up to white space or ')'.
     */
    public final String readTextToken() throws OpCodeException {
        try {
            int character = this.read();
            // Quoted forms are rejected here; readString handles them.
            if ( DwfReader.isQuote( character ) ) {
                throw new OpCodeException( "readTextToken : unexpected '" );
            } else if ( character == '\"' ) {
                throw new OpCodeException( "readTextToken : unexpected \"" );
            } else {
                final StringBuffer v = new StringBuffer();
                v.append( (char)character );
                // Same stopping rule as the bare form of readString.
                while ( !DwfReader.isWhitespace( character = this.read() ) && !DwfReader.isCloseParen( character ) && character != -1 ) {
                    v.append( (char)character );
                }
                // we need to unread the more
                this.unread( character );
                return v.toString();
            }
        } catch ( final IOException e ) {
            throw new OpCodeException();
        }
    }

    public final void unreadTextToken( final String aValue ) throws OpCodeException {
        try {
            if ( TokenWriter.isAscii( aValue ) ) {
                // Pushes the whole string back so its first byte is read next. The string must be
                // ASCII and fit in the free pushback space.
                this.unread( TokenWriter.toAsciiBytes( aValue ) );
            } else {
                throw new OpCodeException( "unreadTextToken : expected ASCII string" );
            }
        } catch ( final IOException e ) {
            throw new OpCodeException();
        }
    }

    /**
     * Reads an unquoted string up to white space.
     */
    public final String readAsciiString() throws OpCodeException {
        try {
            int character = this.read();
            if ( DwfReader.isQuote( character ) ) {
                throw new OpCodeException( "readAsciiString : unexpected '" );
            } else if ( character == '\"' ) {
                throw new OpCodeException( "readAsciiString : unexpected \"" );
            } else {
                final StringBuffer v = new StringBuffer();
                v.append( (char)character );
                // Unlike readTextToken, ')' does not end the token, so "abc)" comes back whole.
                while ( !DwfReader.isWhitespace( character = this.read() ) && character != -1 ) {
                    v.append( (char)character );
                }
                // we need to unread the more
                this.unread( character );
                return v.toString();
            }
        } catch ( final IOException e ) {
            throw new OpCodeException();
        }
    }

    public final int skipWhitespace() throws OpCodeException {
        try {
            int count = 0;
            int character;
            // Returns how many characters were skipped. Callers treat 0 as a missing required
            // separator.
            while ( DwfReader.isWhitespace( character = this.read() ) ) {
                ++count;
            }
            // we need to unread the more
            this.unread( character );
            return count;
        } catch ( final IOException e ) {
            throw new OpCodeException();
        }
    }

    /**
     * Reads four digits.
     */
    public final char readHexChar() throws OpCodeException {
        try {
            final int digit0 = this.read();
            final int digit1 = this.read();
            final int digit2 = this.read();
            final int digit3 = this.read();
            if ( DwfReader.isHexDigit( digit0 ) && DwfReader.isHexDigit( digit1 ) && DwfReader.isHexDigit( digit2 ) && DwfReader.isHexDigit( digit3 ) ) {
                // Four hex digits, most significant first, form one UTF-16 unit. For example,
                // "0041" gives 0x41.
                return (char)( ( DwfReader.hexValue( digit0 ) << 12 ) | ( DwfReader.hexValue( digit1 ) << 8 ) | ( DwfReader.hexValue( digit2 ) << 4 ) | DwfReader.hexValue( digit3 ) );
            } else {
                throw new OpCodeException();
            }
        } catch ( final IOException e ) {
            throw new OpCodeException();
        }
    }

    /**
     * <pre>
     *             ( if first = 0 ) {
     *                             index = ( next 2 bytes as unsigned shorts ) + 256;
     *             } else {
     *                             index = first;
     *             }
     * </pre>
     *
     * @return Index of the extended opcode.
     */
    public final int readVarLength() throws OpCodeException {
        final int first = this.readByte();
        // A zero byte is followed by an unsigned short plus 256. Single bytes give 1 to 255 and
        // the zero-prefixed form gives 256 to 65791. For example, 00 05 00 gives 261.
        if ( first == 0 ) {
            final int second = this.readUnsignedShort();
            return second + 256;
        } else {
            return first;
        }
    }

    /**
     * Reads white space followed by an ASCII point "x,y".
     */
    public final Point readAsciiPoint() throws OpCodeException {
        final Point point = new Point();
        // White space before the point is required, but none is allowed around the comma.
        if ( this.skipWhitespace() == 0 ) {
            throw new OpCodeException( "readPointAscii : expected white space(s)" );
        }
        point.x = this.readAsciiInt();
        if ( !DwfReader.isComma( this.readByte() ) ) {
            throw new OpCodeException( "readPointAscii : expected ','" );
        }
        // The running position is not updated; only the binary readers use it.
        point.y = this.readAsciiInt();
        return point;
    }

    public final Point readPointAbsolute() throws OpCodeException {
        final Point point = new Point();
        // Each coordinate is a 32-bit value added to the running position, and the sum becomes the
        // new position.
        point.x = position.x + (int)this.readInt();
        point.y = position.y + (int)this.readInt();
        position.x = point.x;
        position.y = point.y;
        return point;
    }

    public final Point readPointDelta() throws OpCodeException {
        final Point point = new Point();
        // Same as readPointAbsolute, but with 16-bit signed deltas. For example, position
        // (100,100) and deltas -2, 5 give (98,105).
        point.x = position.x + this.readShort();
        point.y = position.y + this.readShort();
        position.x = point.x;
        position.y = point.y;
        return point;
    }

    /**
     * Fills the caller's arrays, which must hold at least aPointCount entries. The running
     * position is left untouched.
     */
    public final void readAsciiPointList( final int aPointCount, final int[] aXs, final int[] aYs ) throws OpCodeException {
        for ( int i = 0; i < aPointCount; i++ ) {
            if ( this.skipWhitespace() == 0 ) {
                throw new OpCodeException( "readPointListAscii : expected white space(s)" );
            }
            aXs[i] = this.readAsciiInt();
            if ( !DwfReader.isComma( this.readByte() ) ) {
                throw new OpCodeException( "readPointListAscii : expected ','" );
            }
            aYs[i] = this.readAsciiInt();
        }
    }

    public final void readPointList32( final int aPointCount, final int[] aXs, final int[] aYs ) throws OpCodeException {
        for ( int i = 0; i < aPointCount; ++i ) {
            // Each pair is relative to the previous point. For example, starting at (10,10),
            // deltas (5,-2) then (1,1) give (15,8) and (16,9), and the position ends at (16,9).
            aXs[i] = position.x + (int)this.readInt();
            aYs[i] = position.y + (int)this.readInt();
            position.x = aXs[i];
            position.y = aYs[i];
        }
    }

    public final void readPointList16( final int aPointCount, final int[] aXs, final int[] aYs ) throws OpCodeException {
        for ( int i = 0; i < aPointCount; ++i ) {
            // Same accumulation as readPointList32, with 16-bit signed deltas.
            aXs[i] = position.x + this.readShort();
            aYs[i] = position.y + this.readShort();
            position.x = aXs[i];
            position.y = aYs[i];
        }
    }

    public final void expectToken( final String aValue ) throws OpCodeException {
        // The token ends at white space or ')', so a name followed directly by ')' passes this
        // comparison but fails the white space check below.
        if ( !this.readTextToken().equals( aValue ) ) {
            throw new OpCodeException( "Expected '" + aValue + "'" );
        }
        if ( this.skipWhitespace() == 0 ) {
            throw new OpCodeException( "Expected white space(s)" );
        }
    }

    public final void expectCloseParen() throws OpCodeException {
        // White space before ')' is optional here.
        this.skipWhitespace();
        if ( !DwfReader.isCloseParen( this.readByte() ) ) {
            throw new OpCodeException( "Expected ')'" );
        }
    }

    public static final boolean isWhitespace( final int aChar ) {
        // Only space, tab, CR and LF count; other control characters do not.
        return ( aChar == ' ' ) || ( aChar == '\t' ) || ( aChar == '\r' || ( aChar == '\n' ) );
    }

    public static final boolean isDigit( final int aChar ) {
        return ( aChar >= '0' ) && ( aChar <= '9' );
    }

    public static final boolean isHexDigit( final int aChar ) {
        return DwfReader.isDigit( aChar ) || ( aChar >= 'A' && aChar <= 'F' ) || ( aChar >= 'a' && aChar <= 'f' );
    }

    public static final boolean isQuote( final int aChar ) {
        return ( aChar == '\'' );
    }

    public static final boolean isOpenParen( final int aChar ) {
        return ( aChar == '(' );
    }

    public static final boolean isCloseParen( final int aChar ) {
        return ( aChar == ')' );
    }

    public static final boolean isOpenBrace( final int aChar ) {
        return ( aChar == '{' );
    }

    public static final boolean isCloseBrace( final int aChar ) {
        return ( aChar == '}' );
    }

    public static final boolean isComma( final int aChar ) {
        return ( aChar == ',' );
    }

    public static final int hexValue( final int aChar ) {
        if ( aChar >= '0' && aChar <= '9' ) {
            return aChar - '0';
        } else if ( aChar >= 'A' && aChar <= 'F' ) {
            return aChar + 10 - 'A';
        } else if ( aChar >= 'a' && aChar <= 'f' ) {
            return aChar + 10 - 'a';
        } else {
            // Letters in either case map to 10 to 15, so 'c' and 'C' both give 12. Non-hex
            // characters map to 0, so callers check isHexDigit first.
            return 0;
        }
    }

}
