/*
 * Writes opcode data to an output stream as text tokens or little-endian binary values, and turns
 * write failures into OpCodeException. It keeps a current position that the relative and delta
 * point writers measure from and then move to the point just written, so each offset depends on
 * the points written before it. Several string writers cover the quoting forms: bare or
 * single-quoted ASCII with backslash escapes, double-quoted four-hex-digit UTF-16 units, and a
 * braced binary form. Static helpers test strings and values before they are written.
 */
package bellano.dwf;

import java.awt.Point;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/*
 *  TokenWriter
 *
 *  Writes opcodes as text or binary data and keeps the current
 *  position used for relative coordinates.
 *
 */

public class TokenWriter extends FilterOutputStream {

    /**
     * The last point written by a relative or delta writer, starting at the origin.
     */
    private Point position = new Point(0, 0);

    public TokenWriter(OutputStream out) {
        super(out);
    }

    /**
     * Returns the live Point, not a copy, so changing it moves the position that later delta
     * writes use.
     */
    public final Point getPosition() {
        return position;
    }
    public final void setPosition(int x, int y) {
        position.x = x;
        position.y = y;
    }

    /**
     * Measures from the current position without moving it. For example, with the position at
     * (10,5), offsetFrom(13,2) gives (3,-3).
     */
    public final Point offsetFrom(int x, int y) {
        return new Point(x - position.x, y - position.y);
    }
    
    /**
     * Values outside 0..255 are rejected rather than truncated by write.
     */
    public final void writeByte(int value) throws OpCodeException {
        try {
            if (value < 0 || value > 255)
                throw new OpCodeException();
            write(value);
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    }

    /**
     * Goes straight to the wrapped stream, bypassing this filter's own write.
     */
    public final void writeBytes(byte[] bytes) throws OpCodeException {
        try {
            out.write(bytes);
        }
        catch(IOException e) {
            throw new OpCodeException("writeBytes");
        }
    }
    
    /**
     * Each int is cast to byte, so only its low 8 bits are kept; for example, 0x1FF becomes 0xFF.
     */
    public final void writeByteArray(int[] values) throws OpCodeException {
        try {
			byte[] bytes = new byte[values.length];
			for(int i=0; i< values.length; i++)
				bytes[i] = (byte)values[i];
			
			write(bytes);
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    }
    
    /**
     * Low byte first. For example, -2 passes the range check and is written as FE FF.
     */
    public final void writeShort(int value) throws OpCodeException {
        try {
            if(value < Short.MIN_VALUE || value > Short.MAX_VALUE)
                throw new OpCodeException(Integer.toString(value));
            int b0 = value&0xff, b1 = (value>>8)&0xff;
            write(b0);
            write(b1);
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    }

    /**
     * There is no range check; only the low 16 bits are written, so 65537 comes out as 01 00.
     */
    public final void writeUnsignedShort(int value) throws OpCodeException {
        try {
            int b0 = value&0xff, b1 = (value>>8)&0xff;
            write(b0);
            write(b1);
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    }

    /**
     * Four bytes, least significant first; 1 is written as 01 00 00 00.
     */
    public final void writeInt(long value) throws OpCodeException {
        try {
            if(value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
                throw new OpCodeException();
            int b0 = (int)value&0xff, b1 = (int)(value>>8)&0xff,
            b2 = (int)(value>>16)&0xff, b3 = (int)(value>>24)&0xff;
            write(b0);
            write(b1);
            write(b2);
            write(b3);
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    }

    /**
     * Only the low 32 bits are written, so 0xFFFFFFFF comes out as FF FF FF FF.
     */
    public final void writeUnsignedInt(long value) throws OpCodeException {
        try {
            if(value < 0 || value > (1L << 32))
                throw new OpCodeException();
            int b0 = (int)value&0xff, b1 = (int)(value>>8)&0xff,
            b2 = (int)(value>>16)&0xff, b3 = (int)(value>>24)&0xff;
            write(b0);
            write(b1);
            write(b2);
            write(b3);
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    }

    
    /**
     * Writes the decimal digits as text, with a leading '-' when negative.
     */
    public final void writeInteger(int value) throws OpCodeException {
        try {
            write(toAsciiBytes(new Integer(value).toString()));
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    }

    public final void writeHexByte(byte b) throws OpCodeException {
        // Maps the signed byte into 0..255 before calling writeHex; for example, -1 becomes 255,
        // which is written as "FF".
        writeHex(b < 0 ? 256 + b : (int)b);
    }

    public final void writeHex(int value) throws OpCodeException {
        try {
            if (value < 0 || value > 255)
                throw new OpCodeException();
            // Writes the high nibble and then the low nibble, using uppercase letters: 0x3A is
            // written as "3A".
            int v1 = (value>>4) & 0xf;
            int v2 = value&0xf;
            write((v1 >= 0 && v1 <= 9) ? '0'+v1 : 'A'+(v1-10));
            write((v2 >= 0 && v2 <= 9) ? '0'+v2 : 'A'+(v2-10));
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    }
   
    public final void writeFloat(float value) throws OpCodeException {
        try {
            write(toAsciiBytes(new Float(value).toString()));
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    }
    
    /**
     * Empty strings become '', and ASCII strings go out bare unless needsQuoting finds a special
     * character. For example, "a b" is written as 'a b' and it's as 'it\'s'. Any character above
     * 0x7F sends the whole string to the double-quoted hex form.
     */
    public final void writeString(String string) throws OpCodeException {
        try {
            if (string.length() == 0) {
                write('\'');
                write('\'');
            }
            else if (isAscii(string)) {
                if (needsQuoting(string)) {
                    write('\'');
                    write(toAsciiBytes(escapeString(string)));
                    write('\'');
                }
                else {
                    write(toAsciiBytes(string));
                }
            }
            else {
                write('"');
                // write out each 16 bit char as four hex digits
                char[] temp = new char[string.length()];
                string.getChars(0, string.length(), temp, 0);
                // Each UTF-16 unit takes four hex digits, high byte first; for example, the unit
                // 0x4E2D is written as "4E2D".
                for (int i = 0; i < temp.length; i++) {
                    writeHex((temp[i] >> 8) & 0xff);
                    writeHex(temp[i] & 0xff);
                }
                write('"');
            }
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    
    }
    
    /**
     * Empty and ASCII strings are written as a quoted name. Other strings are written as '{', a
     * 4-byte character count, one little-endian ushort per UTF-16 unit, and then '}'.
     */
    public final void writeBinaryString(String string) throws OpCodeException {
        try {
            if (string.length() == 0 || isAscii(string)) {
                writeName(string);
            }
            else {
                write('{');
                writeInt(string.length());
                for (int i = 0; i < string.length(); i++)
                    writeUnsignedShort(string.charAt(i) & 0xffff);
                write('}');
            }
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    }

    /**
     * Tokens are written without quotes, so non-ASCII text is rejected.
     */
    public final void writeToken(String token) throws OpCodeException {
        try {
            if (isAscii(token)) {
                write(toAsciiBytes(token));
            }
            else
                throw new OpCodeException();
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    
    }

    /**
     * Writes the bytes as given, with no quoting or escaping.
     */
    public final void writeRaw(String raw) throws OpCodeException {
        try {
            write(toAsciiBytes(raw));
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    }

    /**
     * Unlike writeString, ASCII text is always quoted here, even when it contains no special
     * characters.
     */
    public final void writeLiteral(String literal) throws OpCodeException {
        if (literal.length() == 0 || isAscii(literal)) {
            writeName(literal);
        }
        else
            writeUnicodeString(literal);
    }
    
    /**
     * Non-ASCII text throws here; writeLiteral is the writer that accepts it.
     */
    public final void writeName(String name) throws OpCodeException {
        try {
            if (name.length() == 0) {
                write('\'');
                write('\'');
            }
            else if (isAscii(name)) {
                write('\'');
                write(toAsciiBytes(escapeString(name)));
                write('\'');
            }
            else
                throw new OpCodeException();
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    
    }

    public final void writeUnicodeString(String string) throws OpCodeException {
        try {
            write('"');
            // write out each 16 bit char as four hex digits
            char[] temp = new char[string.length()];
            string.getChars(0, string.length(), temp, 0);
            for (int i = 0; i < temp.length; i++) {
                writeHex((temp[i] >> 8) & 0xff);
                writeHex(temp[i] & 0xff);
            }
            write('"');
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    
    }

    public final void writeSpace() throws OpCodeException {
        try {
            write(' ');
        }
        catch(IOException e) {
            throw new OpCodeException("writeSpace");
        }
    }

    public final void writeTab() throws OpCodeException {
        try {
            write('\t');
        }
        catch(IOException e) {
            throw new OpCodeException("writeTab");
        }
    }

    public final void writeTabs(int count) throws OpCodeException {
        try {
            for (int i = 0; i < count; i++) {
                write('\t');
            }
        }
        catch(IOException e) {
            throw new OpCodeException("writeTabs");
        }
    }

    /**
     * Lines end with a carriage return and a line feed.
     */
    public final void writeNewline() throws OpCodeException {
        try {
            write('\r');
            write('\n');
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    
    }

    /**
     * Writes " (name value)", with the value quoted only as writeString requires.
     */
    public final void writeNamedString(String name, String value) throws OpCodeException {
        writeSpace();
        writeByte('(');
        writeToken(name);
        writeByte(' ');
        writeString(value);
        writeByte(')');
    }
    
    public final void writeNamedName(String name, String value) throws OpCodeException {
        writeSpace();
        writeByte('(');
        writeToken(name);
        writeByte(' ');
        writeLiteral(value);
        writeByte(')');
    }

    public final void writeNamedInt(String name, int value) throws OpCodeException {
        writeSpace();
        writeByte('(');
        writeToken(name);
        writeByte(' ');
        writeInteger(value);
        writeByte(')');
    }

    /**
     * For example, 300 is written as the byte 0 followed by the ushort 44 (2C 00), while 200 is
     * written as a single byte.
     */
    public final void writeExtendedByte(int opCode) throws OpCodeException {
        if (opCode > 255) {
            // write extended opCode (0, ushort)
            writeByte(0);
            writeUnsignedShort(opCode - 256);
        }
        else
            writeByte(opCode);
    }
    
    /**
     * Writes " x,y" in decimal, and the position is not changed.
     */
    public final void writePoint(Point point) throws OpCodeException {
        try {
            write(' ');
            writeInteger(point.x);
            write(',');
            writeInteger(point.y);
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    }
    
    /**
     * Each coordinate offset takes 4 bytes, after which the position moves to p, so the next point
     * is measured from this one.
     */
    public final void writeRelativePoint(Point p) throws OpCodeException {
        writeInt(p.x - position.x);
        writeInt(p.y - position.y);
        position.x = p.x;
        position.y = p.y;
    }

    /**
     * Same as writeRelativePoint but with 2-byte offsets; writeShort throws if either offset is
     * outside the short range.
     */
    public final void writeDeltaPoint(Point p) throws OpCodeException {
        writeShort(p.x - position.x);
        writeShort(p.y - position.y);
        position.x = p.x;
        position.y = p.y;
    }
    
    /**
     * When startPoint is null the first point is measured from itself, giving zero. For example,
     * starting at (0,0), the points (100,0) and (40000,0) fail on the second step of 39900.
     */
    public final boolean canEncodeDeltas(Point startPoint, int count, int[] x, int[] y) {
        int lastX = (startPoint == null) ? x[0] : startPoint.x;
        int lastY = (startPoint == null) ? y[0] : startPoint.y;
        for (int i = 0; i < count; i++) {
            if (!fitsInShort(x[i] - lastX) || !fitsInShort(y[i] - lastY))
                return false;
            lastX = x[i];
            lastY = y[i];
        }
        return true;
    }

    public final void writePointList(int numberOfPoints, int[] x, int[] y) throws OpCodeException {
        try {
            // The first three points share the current line. After that, a CRLF and two tabs come
            // before points 3, 7, 11 and so on, so each following line holds four points.
            for (int i = 0; i < numberOfPoints; i++) {
                // last 2 bits of index are set (i.e. i = 4n + 3)
                // then start a new indented line
                if ((i&0x3) == 3) {
                    writeNewline();
                    writeTabs(2);
                }

                out.write(' ');
                writeInteger(x[i]);
                out.write(',');
                writeInteger(y[i]);
            }
        }
        catch(IOException e) {
            throw new OpCodeException();
        }
    }

    /**
     * Writes the points in the order given, with 32-bit offsets, and leaves the position at the
     * last point written.
     */
    public final void writeDeltaPoints(int numberOfPoints, int[] x, int[] y) throws OpCodeException {
        for (int i = 0; i < numberOfPoints; i++) {
            writeInt(x[i] - position.x);
            writeInt(y[i] - position.y);
            position.x = x[i];
            position.y = y[i];
        }

    }

    /**
     * Uses 16-bit offsets; the caller can test them first with canEncodeDeltas against the same
     * starting position.
     */
    public final void writeSmallDeltaPoints(int numberOfPoints, int[] x, int[] y) throws OpCodeException {
        for (int i = 0; i < numberOfPoints; i++) {
            writeShort(x[i] - position.x);
            writeShort(y[i] - position.y);
            position.x = x[i];
            position.y = y[i];
        }

    }

    
    /**
     * Writes "(" followed by the token and a space, so that the caller can write the first
     * argument straight after it.
     */
    public final void writeOpen(String token) throws OpCodeException {
        writeByte('(');
        writeToken(token);
        writeByte(' ');
    }
    
    public static byte[] toAsciiBytes(String s) throws OpCodeException {
        try {
            // ISO-8859-1 turns each character in the range 0..255 into one byte of the same value.
            return s.getBytes("8859_1");
        }
        catch(UnsupportedEncodingException e) {
            throw new OpCodeException("unicodeStringToAscii");
        }
    
    }

    public static boolean isAscii(String s) {
        for (int i = 0; i < s.length(); i++) {
            // Characters above 0x7F make a string non-ASCII.
            if (s.charAt(i) > 0x7f) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Whitespace, parentheses, braces, the backslash and the single quote all force quoting,
     * because bare text containing them would not read back as one token.
     */
    public static boolean needsQuoting(String s) {
        for(int i=0; i<s.length(); i++) {
            char c = s.charAt(i);
            if (    Character.isWhitespace(c) ||
                    c == '(' || c == ')' ||
                    c == '{' || c == '}' ||
                    c == '\\' ||
                    c == '\'')
                return true;
        }
        return false;
    }

    public static boolean fitsInShort(int value) {
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE)
            return false;
        return true;
    }

    /**
     * Escapes only backslash and single quote; for example, a\b'c becomes a\\b\'c.
     */
    public static String escapeString(String in) {
        StringBuffer s = new StringBuffer();
        for(int i=0; i<in.length(); i++) {
            char c = in.charAt(i);
            if (c == '\\') {
                s.append("\\\\");
            }
            else if (c == '\'') {
                s.append("\\'");
            }
            else
                s.append(c);
        }
        return s.toString();
    }

}
