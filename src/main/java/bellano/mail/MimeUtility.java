/*
 * Helpers for writing message headers and choosing transfer encodings: non-ASCII header text
 * becomes a single base64 encoded word, long header lines are folded at spaces, and two byte
 * counters measure how much of a body would need escaping.
 */
package bellano.mail;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * Header encoding (RFC 2047 encoded words, folding) and the byte counts that choose a part's
 * transfer encoding.
 */
public class MimeUtility {

    /**
     * Non-ASCII text in the default MIME charset; see {@link #encodeHeaderText(String, String)}.
     */
    public static String encodeHeaderText(String text) {
        return encodeHeaderText(text, MimeUtility2.getDefaultMimeCharset());
    }

    /**
     * ASCII text is returned as it is; other text becomes one encoded word, "=?charset?B?...?=".
     */
    public static String encodeHeaderText(String text, String charset) {
        if (isAscii(text)) {
            return text;
        }
        // The MIME charset name is mapped to a Java charset name for encoding, but the MIME name
        // is what goes into the encoded word.
        byte[] bytes = text.getBytes(Charset.forName(MimeUtility2.toJavaCharset(charset)));
        return "=?" + charset + "?B?" + encodeBase64(bytes) + "?=";
    }

    /**
     * Folds a whole "Name: value" line before spaces so that its lines keep within 76 characters
     * where the words allow; a longer word stays whole.
     */
    public static String encodeHeaderValue(String line) {
        StringBuffer folded = new StringBuffer();
        while (line.length() > 76) {
            // Finds the last space at or before index 76, so a fold there leaves the first line at
            // most 76 characters.
            int index = line.lastIndexOf(' ', 76);
            // Index 0 is excluded because every continuation line starts with the space it was
            // folded at; folding there would make no progress and loop forever.
            if (index <= 0) {
                index = line.indexOf(' ', 1);
            }
            // There is no space after the first character at all, so the rest is left as one long
            // line.
            if (index <= 0) {
                break;
            }
            // The space stays at the start of the next line, so CRLF followed by whitespace forms
            // a valid fold.
            folded.append(line.substring(0, index)).append("\r\n");
            line = line.substring(index);
        }
        return folded.append(line).toString();
    }

    public static boolean isAscii(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0x7f) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts the bytes that quoted-printable has to escape: '=', controls other than CR and LF,
     * and everything from 0x7F up.
     */
    public static int countUnsafeBytes(byte[] bytes) {
        int count = 0;
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if (b == '=' || b >= 0x7f || (b < ' ' && b != '\r' && b != '\n')) {
                count++;
            }
        }
        return count;
    }

    /**
     * Java bytes are signed, so the bytes 0x80 and above are exactly the negative ones.
     */
    public static int countNonAsciiBytes(byte[] bytes) {
        int count = 0;
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] < 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Base64 on one line, with no line breaks.
     */
    public static String encodeBase64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
