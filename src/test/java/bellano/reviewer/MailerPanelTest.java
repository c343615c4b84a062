/*
 * Drives the document viewer's mail tab from end to end against a real SMTP server. Each test
 * opens applets through AppletHost on a JUnit temp folder, fills the form and the SMTP settings,
 * and presses the send button through a ToolbarListener. It then polls the lists that the server
 * from SmtpClientTest.serve fills with recipients and raw messages. Failures are read from the
 * single MessageDialog instance. Setup points CatalogViewerTest's temp directory at the folder,
 * and teardown closes the dialog, every host and the server before resetting that directory.
 */
package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.subethamail.smtp.server.SMTPServer;

import bellano.mail.SmtpClientTest;
import host.AppletHost;
import jakarta.mail.BodyPart;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/**
 * The document viewer's mail tab in the applet host, sending to a real SMTP server on 127.0.0.1.
 */
class MailerPanelTest {

    /**
     * The same folder serves as every host's document base and as the temp directory set up in
     * useTempDir.
     */
    @TempDir
    Path dir;

    SMTPServer server;
    /**
     * Holds one entry per accepted recipient across all messages, so one message to two To
     * addresses plus a Cc adds three entries; a thread-safe list because the server fills it while
     * the test thread polls it.
     */
    final List<String> deliveredTo = new CopyOnWriteArrayList<>();
    /**
     * Holds the raw bytes of each delivered message, in delivery order, for parsing back into a
     * MimeMessage.
     */
    final List<byte[]> delivered = new CopyOnWriteArrayList<>();
    /**
     * Every host that is opened is recorded here so teardown can close it, even when a test fails
     * partway.
     */
    final List<AppletHost> hosts = new ArrayList<>();

    @BeforeEach
    void useTempDir() throws Exception {
        CatalogViewerTest.useTempDir(dir.toFile());
    }

    void startServer(boolean requireAuth) {
        // The port is not chosen here; tests read it back from getPortAllocated after serve has
        // bound it.
        server = SmtpClientTest.serve(requireAuth, deliveredTo, delivered);
    }

    @AfterEach
    void close() throws Exception {
        // The dialog is closed first, because a dialog left over from one test would let error()
        // return at once in the next.
        MessageDialog.closeInstance();
        for (AppletHost host : hosts) {
            host.close();
        }
        // The server stays null in tests that never start one, such as the attachment removal
        // test.
        if (server != null) {
            server.stop();
        }
        CatalogViewerTest.useTempDir(null);
    }

    /** Opens an applet on the temp folder. */
    AppletHost host(String applet, String... parameters) throws Exception {
        // The host takes the applet class name, then the document base folder, then name=value
        // parameters.
        List<String> args = new ArrayList<>(List.of(applet, dir.toString()));
        args.addAll(List.of(parameters));
        AppletHost host = new AppletHost(args.toArray(new String[0]));
        hosts.add(host);
        return host;
    }

    /** Opens the document viewer, the art taken from site/images, and shows its mail tab. */
    MailerPanel open() throws Exception {
        List<String> strips = new ArrayList<>();
        // Each strip gets a parameter such as "TabPanel_Image=" followed by the file URI of
        // site/images/TabPanel.gif; the relative path requires the tests to run from the project
        // root.
        for (String strip : new String[] {"TabPanel", "MainToolbar", "RedLineToolbar", "MailerToolbar"}) {
            strips.add(strip + "_Image=" + new File("site/images/" + strip + ".gif").toURI());
        }
        DocumentViewer viewer = (DocumentViewer) host(DocumentViewer.class.getName(),
            strips.toArray(new String[0])).applet;
        return showMailTab(viewer);
    }

    static MailerPanel showMailTab(DocumentViewer viewer) throws Exception {
        // Index 1 is the mail tab; waitForIdle lets AWT finish the tab switch before the
        // controller is used.
        viewer.tabPanel.setSelectedIndex(1);
        new Robot().waitForIdle();
        return viewer.controller;
    }

    /** Opens the info and catalog viewers on a catalog whose first document is an image. */
    byte[] openCatalogWithImage() throws Exception {
        File image = dir.resolve("plan.gif").toFile();
        // Writes a blank 20 by 10 indexed-colour GIF; its bytes are returned later so the test can
        // compare the attachment byte for byte.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_INDEXED), "gif", image);
        // The catalog's location is a file-system path to the temp folder, and its only item is
        // flagged initial, so the catalog viewer opens plan.gif as soon as it starts.
        Files.writeString(dir.resolve("catalog.xml"), "<ProjectCatalog><ImageList src=\""
            + new File("site/images/ImageList.gif").toURI() + "\"/>"
            + "<ProjectInfo><Project>Plant A</Project><Author>J</Author><Set>R1</Set></ProjectInfo>"
            + "<ProjectLocation><FileSystem path=\"" + dir + "\"/></ProjectLocation><ProjectTree>"
            + "<Item id=\"P1\" title=\"Ground plan\" href=\"plan.gif\" type=\"image/gif\" initial=\"yes\"/>"
            + "</ProjectTree></ProjectCatalog>");
        Files.writeString(dir.resolve("Favorites.xml"), "<Favorites><ImageList src=\""
            + new File("site/images/Favorites.gif").toURI() + "\"/><FavoritesTree/></Favorites>");
        host(InfoViewer.class.getName());
        host(CatalogViewer.class.getName(), "Catalog=catalog.xml",
            "Favorites=" + dir.resolve("Favorites.xml").toUri());
        return Files.readAllBytes(image.toPath());
    }

    /** Fills the form and the SMTP settings. */
    void compose(MailerPanel panel, String to, int port) {
        // Callers may override single fields afterwards, for example a blank host or an empty Cc.
        panel.attachments.setFrom("sender@example.org");
        panel.attachments.toField.setText(to);
        panel.attachments.ccField.setText("copy@example.org");
        panel.attachments.subjectField.setText("Plan review");
        panel.attachments.textArea.setText("Please see the changes.");
        panel.smtpPanel.setHost("127.0.0.1");
        panel.smtpPanel.setPort(port);
    }

    /** Presses the send button. */
    static void send(MailerPanel panel) {
        // Button 0 is send; calling itemAdded directly runs the toolbar's press callback without
        // any mouse event.
        new ToolbarListener(panel).itemAdded(panel.toolbar.findButton(0));
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds in all, and then asserts, so a timeout
        // fails the test instead of hanging it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the error dialog and returns its text. */
    static String error() throws InterruptedException {
        // Waits for a visible dialog, which is why callers must close it between checks.
        await(() -> MessageDialog.instance != null && MessageDialog.instance.isVisible());
        return MessageDialog.instance.textArea.getText();
    }

    /** The file name of an attachment (the dates in the header are not MIME tokens). */
    static String fileName(BodyPart part) throws Exception {
        // Group 1 is the text after "filename = " up to the next semicolon; if the header has no
        // such field, the find assertion fails the test.
        Matcher name = Pattern.compile("filename = ([^;]*)").matcher(part.getHeader("Content-Disposition")[0]);
        assertTrue(name.find());
        return name.group(1);
    }

    @Test
    void sendsTextAndAttachmentsAndKeepsTheSettingsButNotThePassword() throws Exception {
        startServer(false);
        // CRLF line ends keep the text unchanged in transfer, so it can be compared byte for byte.
        byte[] notes = "first line\r\nsecond line\r\n".getBytes(StandardCharsets.US_ASCII);
        byte[] drawing = new byte[300];
        // Because 7 shares no factor with 256, the first 256 values of i give every byte value
        // once (i = 37 gives 259, which wraps to 3), so this is binary rather than text content.
        for (int i = 0; i < drawing.length; i++) {
            drawing[i] = (byte) (i * 7);
        }
        File notesFile = Files.write(dir.resolve("notes.txt"), notes).toFile();
        File remote = Files.write(dir.resolve("remote.dwf"), drawing).toFile();

        MailerPanel panel = open();
        // the catalog opens its first document, which the mail tab attaches
        byte[] image = openCatalogWithImage();
        // Waits until the initial catalog document has arrived as the one attachment before the
        // form is filled.
        await(() -> panel.attachments.getItems().length == 1);
        showMailTab(panel.documentViewer);
        // Two comma-separated To addresses plus the Cc from compose make three recipients.
        compose(panel, "one@example.org, two@example.org", server.getPortAllocated());
        panel.smtpPanel.accountField.setText("reviewer");
        panel.smtpPanel.passwordField.setText("s3cret");
        // One item is backed by a local file and one by a file URL, so both kinds of source are
        // sent.
        panel.attachments.addItem(new ReviewItem("notes.txt", notesFile));
        panel.attachments.addItem(new ReviewItem("plan.dwf", remote.toURI().toURL()));
        send(panel);

        // Also waits for the attachment list to empty, which happens only after the send has
        // finished.
        await(() -> deliveredTo.size() == 3 && panel.attachments.getItems().length == 0);
        // To addresses arrive in the order typed, then the Cc address.
        assertEquals(List.of("one@example.org", "two@example.org", "copy@example.org"), deliveredTo);
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()),
            new ByteArrayInputStream(delivered.get(0)));
        assertEquals("Plan review", message.getSubject());
        assertEquals("sender@example.org", message.getFrom()[0].toString());
        MimeMultipart body = (MimeMultipart) message.getContent();
        // Four parts: the text, then the attachments in list order, which are the catalog image,
        // the notes and the drawing.
        assertEquals(4, body.getCount());
        assertEquals("Please see the changes.", body.getBodyPart(0).getContent());
        BodyPart part = body.getBodyPart(1);
        // The image is named from its item's title plus the extension of its href, "Ground plan"
        // and ".gif".
        assertEquals("Ground plan.gif", fileName(part));
        assertArrayEquals(image, part.getInputStream().readAllBytes());
        part = body.getBodyPart(2);
        assertEquals("notes.txt", fileName(part));
        assertArrayEquals(notes, part.getInputStream().readAllBytes());
        part = body.getBodyPart(3);
        assertEquals("plan.dwf", fileName(part));
        assertArrayEquals(drawing, part.getInputStream().readAllBytes());
        // the file the user attached is not deleted after sending
        assertTrue(notesFile.exists());

        // All hosts are closed and a fresh viewer opened, so the settings must come back from
        // stored state rather than from the live panel.
        for (AppletHost host : hosts) {
            host.close();
        }
        hosts.clear();
        MailerPanel next = open();
        assertEquals("127.0.0.1", next.smtpPanel.getHost());
        assertEquals(server.getPortAllocated(), next.smtpPanel.getPort());
        assertEquals("reviewer", next.smtpPanel.getAccount());
        assertEquals("sender@example.org", next.attachments.getFrom());
        // Host, port, account and sender are restored, while the password comes back empty.
        assertEquals("", next.smtpPanel.getPassword());
    }

    @Test
    void logsInWhenTheServerAsksAndReportsARefusedLogin() throws Exception {
        // This server requires authentication.
        startServer(true);
        MailerPanel panel = open();
        compose(panel, "one@example.org", server.getPortAllocated());
        panel.smtpPanel.loginBox.setState(true);
        panel.smtpPanel.accountField.setText("reviewer");
        panel.smtpPanel.passwordField.setText("wrong");
        send(panel);
        // A wrong password reports a refused login.
        assertEquals("The SMTP server refused the login.", error());
        MessageDialog.closeInstance();

        panel.smtpPanel.passwordField.setText("s3cret");
        send(panel);
        await(() -> deliveredTo.size() == 2);
        // The first dialog was closed, so a null instance means the successful send raised no new
        // one.
        assertNull(MessageDialog.instance);
    }

    @Test
    void checkedErrorsComeBackAsMessages() throws Exception {
        startServer(false);
        MailerPanel panel = open();

        compose(panel, "one@example.org", server.getPortAllocated());
        // A blank host is rejected before any connection, and the settings panel is shown.
        panel.smtpPanel.setHost("");
        send(panel);
        assertEquals("Enter the SMTP server in the mail server settings.", error());
        assertTrue(panel.smtpPanel.isVisible());
        MessageDialog.closeInstance();

        // The Cc from compose is still filled in, yet the empty To field alone triggers this
        // message.
        compose(panel, "", server.getPortAllocated());
        send(panel);
        assertEquals("Enter at least one recipient.", error());
        MessageDialog.closeInstance();

        // The server from serve refuses this address; with Cc cleared, no recipient is left to
        // accept.
        compose(panel, "refused@example.org", server.getPortAllocated());
        panel.attachments.ccField.setText("");
        send(panel);
        assertEquals("The SMTP server accepted none of the recipients.", error());
        MessageDialog.closeInstance();

        int closedPort;
        // Binds an ephemeral loopback port and releases it at once, so nothing should be listening
        // on it when the send connects.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        compose(panel, "one@example.org", closedPort);
        send(panel);
        assertEquals("Cannot connect to the SMTP server 127.0.0.1.", error());
        // None of the four failed sends delivered a message.
        assertTrue(delivered.isEmpty());
    }

    @Test
    void removesSelectedAttachmentsAndClears() throws Exception {
        MailerPanel panel = open();
        // The files are never created; removing items from the list does not need them.
        for (String name : new String[] {"a.txt", "b.txt", "c.txt"}) {
            panel.attachments.addItem(new ReviewItem(name, new File(dir.toFile(), name)));
        }
        java.awt.List list = panel.attachments.getItemList();
        // Selects rows 0 and 2 together; the listener, called with a null event, recomputes the
        // toolbar state and enables button 1, the remove button.
        list.select(0);
        list.select(2);
        new SelectionListener(panel).itemStateChanged(null);
        assertTrue(panel.toolbar.isButtonEnabled(1));
        // Pressing remove drops both selected items, leaving b.txt in both the item model and the
        // AWT list.
        new ToolbarListener(panel).itemAdded(panel.toolbar.findButton(1));
        assertEquals(1, panel.attachments.getItems().length);
        assertEquals("b.txt", panel.attachments.getItems()[0].getName());
        assertEquals("b.txt", list.getItem(0));

        // clear empties the model and the visible list together.
        panel.attachments.clear();
        assertEquals(0, panel.attachments.getItems().length);
        assertEquals(0, list.getItemCount());
    }
}
