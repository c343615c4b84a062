/*
 * Converts a string to bytes by taking each character's low eight bits, one byte per character,
 * with no charset lookup.
 */
package bellano.mail;

/**
 * Turns protocol text (commands, headers, lines) into bytes, one byte per character.
 */
public class AsciiUtility {

    /**
     * Each character becomes its low byte, so "\0" stays a NUL byte (AUTH PLAIN needs it).
     */
    public static byte[] toBytes(String text) {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) text.charAt(i);
        }
        return bytes;
    }
}
