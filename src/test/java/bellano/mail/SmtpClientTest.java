/*
 * Tests SmtpClient end to end against a SubEthaSMTP server on the loopback address. Each test
 * starts the server with startServer, which stopServer after the test relies on. compose builds a
 * UTF-8 text part, an ASCII notes file and a binary drawing file, and the client sends it. The
 * server's listener appends every delivery to delivered and deliveredTo. assertReceivedAsComposed
 * then cuts the raw bytes at the MIME boundary, and decode checks each part's headers and decodes
 * its body with Jakarta Mail's MimeUtility, so the test compares bytes and not just text.
 */
package bellano.mail;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.auth.PlainAuthenticationHandlerFactory;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.server.SMTPServer;

/**
 * SmtpClient against a real SMTP server on 127.0.0.1; the received message is taken apart and
 * its decoded parts compared with what was composed.
 */
public class SmtpClientTest {

    /**
     * The subject holds non-ASCII characters, so it must arrive as encoded words, which decodeText
     * turns back into this string.
     */
    static final String SUBJECT = "Prüfung der Zeichnung – Größe ✓";
    /**
     * The nine repeats of the 26-character phrase make a line of 234 characters, so the encoded
     * body has to be wrapped; the loop in assertReceivedAsComposed checks that each encoded line
     * is at most 76 characters. The trailing space must also survive the round trip.
     */
    static final String TEXT = "Grüße,\r\nbitte die Änderungen prüfen: " + "Maße, Höhe und Öffnungen. ".repeat(9) + "\r\nDanke ";
    /**
     * A non-ASCII file name, checked after decodeText on the filename parameter of the third part.
     */
    static final String NAME = "Plan-ä.dwf";
    /**
     * The middle line starts with a dot, so the data must be dot-stuffed on the way and unstuffed
     * again, or the received notes would differ from these bytes.
     */
    static final byte[] NOTES = "first line\r\n.starts with a dot\r\nlast line\r\n"
        .getBytes(StandardCharsets.US_ASCII);
    /**
     * Because 7 is odd, i * 7 runs through all 256 byte values before repeating, so the file holds
     * every byte value, including CR, LF and bytes above 127.
     */
    static final byte[] BINARY = new byte[601];
    static {
        for (int i = 0; i < BINARY.length; i++) {
            BINARY[i] = (byte) (i * 7);
        }
    }

    /**
     * JUnit gives each test a fresh folder; compose writes the two attachment files into it.
     */
    @TempDir
    Path dir;

    SMTPServer server;
    /**
     * The listener fills both lists on the server's threads; the tests read them only after
     * disconnect.
     */
    final List<String> deliveredTo = new ArrayList<>();
    final List<byte[]> delivered = new ArrayList<>();

    /**
     * Must be called at the start of each test, because stopServer stops whatever server holds.
     */
    void startServer(boolean requireAuth) {
        server = serve(requireAuth, deliveredTo, delivered);
    }

    /**
     * A started SMTP server on 127.0.0.1 that refuses recipients starting with "refused", and with
     * requireAuth takes only reviewer / s3cret. Each message goes to delivered, then its
     * recipient to deliveredTo.
     */
    public static SMTPServer serve(boolean requireAuth, List<String> deliveredTo, List<byte[]> delivered) {
        // Rejecting a recipient refuses its RCPT. One test checks that the client skips such a
        // recipient; another checks that it fails when every recipient is refused.
        SimpleMessageListener listener = new SimpleMessageListener() {
            public boolean accept(String from, String recipient) {
                return !recipient.startsWith("refused");
            }
            public void deliver(String from, String recipient, java.io.InputStream data)
                    throws java.io.IOException {
                // The bytes go in before the recipient, so index i of delivered and index i of
                // deliveredTo always describe the same delivery.
                delivered.add(data.readAllBytes());
                deliveredTo.add(recipient);
            }
        };
        // Port 0 lets the system pick a free port, which getPortAllocated reports to the client
        // afterwards.
        SMTPServer.Builder builder = SMTPServer.port(0)
            .bindAddress(InetAddress.getLoopbackAddress())
            .simpleMessageListener(listener);
        if (requireAuth) {
            // With requireAuth the server accepts no mail before a successful AUTH. The validator
            // throws LoginFailedException for any pair but the one user and password the tests log
            // in with.
            builder.requireAuth().authenticationHandlerFactory(new EasyAuthenticationHandlerFactory(
                (user, password, context) -> {
                    if (!user.equals("reviewer") || !password.equals("s3cret")) {
                        throw new LoginFailedException();
                    }
                }));
        }
        SMTPServer server = builder.build();
        // The server is started before it is returned, so its port is bound and getPortAllocated
        // is valid.
        server.start();
        return server;
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /**
     * The files are rewritten on every call. The parts are added as text, notes and drawing, which
     * is the order that parts[1] to parts[3] are checked in.
     */
    MailMessage compose(String... to) throws Exception {
        File notes = Files.write(dir.resolve("notes.txt"), NOTES).toFile();
        File drawing = Files.write(dir.resolve("drawing.dwf"), BINARY).toFile();
        MailMessage message = new MailMessage("UTF-8");
        message.setFrom(new MailAddress("sender@example.org"));
        for (String address : to) {
            message.addTo(new MailAddress(address));
        }
        message.setSubject(SUBJECT);
        MimeMultipart body = new MimeMultipart();
        body.addPart(new MimeText(TEXT, "UTF-8"));
        body.addPart(new MimeFilePart(notes, "notes.txt", "UTF-8"));
        body.addPart(new MimeFilePart(drawing, NAME, "UTF-8"));
        message.setBody(body);
        return message;
    }

    /**
     * Each call makes a new client for the port the current server was given.
     */
    SmtpClient client() {
        return new SmtpClient("127.0.0.1", server.getPortAllocated());
    }

    @Test
    void sendsMultipartMessageToOneRecipient() throws Exception {
        startServer(false);
        SmtpClient smtp = client();
        // This server does not require authentication, so the test passes null for both the user
        // and the password.
        smtp.login(null, null);
        smtp.sendMessage(compose("one@example.org"));
        smtp.disconnect();

        assertEquals(List.of("one@example.org"), deliveredTo);
        // The message has one recipient, so there is exactly one delivery.
        assertReceivedAsComposed(delivered.get(0));
    }

    @Test
    void logsInAndSendsToSeveralRecipientsSkippingRefusedOnes() throws Exception {
        startServer(true);
        SmtpClient smtp = client();
        // The refused address sits between accepted ones, and the Cc recipient added next must
        // still be reached.
        MailMessage message = compose("one@example.org", "refused@example.org");
        message.addCc(new MailAddress("two@example.org"));
        smtp.login("reviewer", "s3cret");
        smtp.sendMessage(message);
        smtp.disconnect();

        // The server delivers one copy per accepted recipient, in RCPT order, so delivered.get(1)
        // is the copy for the Cc recipient.
        assertEquals(List.of("one@example.org", "two@example.org"), deliveredTo);
        assertReceivedAsComposed(delivered.get(1));
    }

    @Test
    void refusedRecipientsAndRefusedLoginComeBackAsExceptions() throws Exception {
        startServer(true);
        SmtpClient smtp = client();
        // A wrong password against the server, which offers PLAIN and LOGIN, has to surface as
        // SendFailedException.
        assertThrows(SendFailedException.class, () -> smtp.login("reviewer", "wrong"));
        // A second server that offers only PLAIN and rejects every login, so the failure is also
        // checked on that mechanism. It is stopped here because stopServer only stops server.
        SMTPServer plain = SMTPServer.port(0).bindAddress(InetAddress.getLoopbackAddress())
            .authenticationHandlerFactory(new PlainAuthenticationHandlerFactory(
                (user, password, context) -> { throw new LoginFailedException(); })).build();
        plain.start();
        assertThrows(SendFailedException.class,
            () -> new SmtpClient("127.0.0.1", plain.getPortAllocated()).login("reviewer", "wrong"));
        plain.stop();

        // A new client is used because the first one's login failed.
        SmtpClient other = client();
        other.login("reviewer", "s3cret");
        // When every recipient is refused, sendMessage throws with exactly this message, and
        // nothing reaches the listener.
        MailException e = assertThrows(MailException.class,
            () -> other.sendMessage(compose("refused@example.org")));
        assertEquals("The SMTP server accepted none of the recipients.", e.getMessage());
        other.disconnect();
        assertTrue(delivered.isEmpty());
    }

    /** Splits the raw message at its boundary and compares each decoded part. */
    void assertReceivedAsComposed(byte[] data) throws Exception {
        // ISO-8859-1 maps each byte to one char and back, so string offsets equal byte offsets and
        // decode can recover the exact body bytes.
        String raw = new String(data, StandardCharsets.ISO_8859_1);
        // The first empty line ends the header block.
        int end = raw.indexOf("\r\n\r\n");
        Map<String, String> headers = headers(raw.substring(0, end));
        assertEquals(SUBJECT, jakarta.mail.internet.MimeUtility.decodeText(headers.get("subject")));
        // The pattern is anchored and expects spaces around '=', so any other layout of
        // Content-Type or any extra parameter fails the match.
        Matcher boundary = Pattern.compile("^multipart/mixed; boundary = (\\S+)$")
            .matcher(headers.get("content-type"));
        assertTrue(boundary.matches(), headers.get("content-type"));

        // The CRLF put in front lets a boundary at the very start of the body match the
        // "\r\n--boundary" delimiter. The split then yields the preamble, the three parts and the
        // text after the last delimiter, which makes 5. Pattern.quote keeps boundary characters
        // from acting as regex syntax.
        String[] parts = ("\r\n" + raw.substring(end + 4))
            .split(Pattern.quote("\r\n--" + boundary.group(1)));
        assertEquals(5, parts.length);
        // The last delimiter must be the closing one, which is the boundary followed by "--".
        assertTrue(parts[4].startsWith("--\r\n"));

        // The text part is checked without a file name, so its Content-Disposition is not looked
        // at.
        assertArrayEquals(TEXT.getBytes(StandardCharsets.UTF_8), decode(parts[1], "text/plain; charset = UTF-8", null));
        for (String line : parts[1].split("\r\n")) {
            assertTrue(line.length() <= 76, line);
        }
        // The notes are expected as text/plain with no charset, and the drawing as drawing/x-dwf.
        assertArrayEquals(NOTES, decode(parts[2], "text/plain", "notes.txt"));
        assertArrayEquals(BINARY, decode(parts[3], "drawing/x-dwf", NAME));
    }

    /**
     * part begins with the CRLF left after the delimiter, then its headers, an empty line and the
     * body. The method returns the body decoded by its Content-Transfer-Encoding.
     */
    byte[] decode(String part, String type, String fileName) throws Exception {
        assertTrue(part.startsWith("\r\n"));
        int end = part.indexOf("\r\n\r\n");
        Map<String, String> headers = headers(part.substring(2, end));
        assertEquals(type, headers.get("content-type"));
        if (fileName != null) {
            // The filename value runs up to the next ';' or the end of the header, and decodeText
            // then turns any encoded words into the plain name.
            Matcher name = Pattern.compile("filename = ([^;]*)").matcher(headers.get("content-disposition"));
            assertTrue(name.find());
            assertEquals(fileName, jakarta.mail.internet.MimeUtility.decodeText(name.group(1)));
        }
        // The body is turned back to its original bytes through ISO-8859-1; it ends where the next
        // "\r\n--boundary" was cut away.
        byte[] content = part.substring(end + 4).getBytes(StandardCharsets.ISO_8859_1);
        return jakarta.mail.internet.MimeUtility.decode(new ByteArrayInputStream(content),
            headers.get("content-transfer-encoding")).readAllBytes();
    }

    /** Unfolds the header block into a map keyed by lower-case name. */
    static Map<String, String> headers(String block) {
        // putIfAbsent keeps the first occurrence of a repeated header.
        Map<String, String> headers = new LinkedHashMap<>();
        // Unfolding removes each CRLF that is followed by a space or tab, so a folded line becomes
        // one line again. For example "Subject: a\r\n b" becomes "Subject: a b".
        for (String line : block.replaceAll("\r\n(?=[ \t])", "").split("\r\n")) {
            // Every unfolded line must contain ": "; without it, colon is -1 and substring throws
            // StringIndexOutOfBoundsException.
            int colon = line.indexOf(": ");
            headers.putIfAbsent(line.substring(0, colon).toLowerCase(), line.substring(colon + 2));
        }
        return headers;
    }
}
