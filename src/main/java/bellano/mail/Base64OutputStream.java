/*
 * Encodes the bytes written to it as base64, holding up to three in group and emitting four
 * characters per full group, with a CRLF after every 19 groups (76 characters).
 */
package bellano.mail;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the bytes as base64 in lines of 76 characters ended by CRLF. flush writes the last,
 * padded group, so it ends the data.
 */
public class Base64OutputStream extends FilterOutputStream {

    protected static final char[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    protected int[] group = new int[3];
    protected int groupLength;
    /**
     * Characters written on the current line; writeCrlf resets it.
     */
    protected int lineLength;

    public Base64OutputStream(OutputStream out) {
        super(out);
    }

    public final void write(int b) throws IOException {
        group[groupLength++] = b & 0xff;
        if (groupLength == 3) {
            writeGroup();
        }
    }

    public final void flush() throws IOException {
        if (groupLength > 0) {
            writeGroup();
        }
        // A partial last line still gets its CRLF, so once anything has been written, output after
        // flush ends on a line break.
        if (lineLength > 0) {
            writeCrlf();
        }
        out.flush();
    }

    protected final void writeGroup() throws IOException {
        // Packs the group into 24 bits, with missing bytes as zero: two bytes 0x41 0x42 give
        // 0x414200, which yields three characters and one '='.
        int bits = (group[0] << 16) | (groupLength > 1 ? group[1] << 8 : 0)
            | (groupLength > 2 ? group[2] : 0);
        // n bytes give n + 1 characters; '=' pads the group to four.
        for (int i = 0; i < 4; i++) {
            out.write(i <= groupLength ? ALPHABET[(bits >> (18 - 6 * i)) & 0x3f] : '=');
        }
        groupLength = 0;
        lineLength += 4;
        if (lineLength == 76) {
            writeCrlf();
        }
    }

    protected final void writeCrlf() throws IOException {
        out.write('\r');
        out.write('\n');
        lineLength = 0;
    }
}
