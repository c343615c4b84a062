package bellano.ftp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FtpClient against Apache FtpServer on 127.0.0.1 (active mode, as the client uses it).
 */
public class FtpClientTest {

    @TempDir
    Path dir;

    Path root;
    Path local;
    FtpServer server;
    /**
     * One client per test instance; JUnit creates a new instance for each test by default, so each
     * test gets a fresh connection.
     */
    FtpClient ftp = new FtpClient();
    /** The server's SYST reply, when a test sets one */
    String system;

    /** Starts an FTP server on 127.0.0.1 whose user reviewer, password s3cret, has the folder as home */
    public static FtpServer serve(Path home, Path usersFile, Ftplet... ftplets) throws Exception {
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        // Files.createFile fails if the file already exists, so each server needs a users file
        // path of its own.
        users.setFile(Files.createFile(usersFile).toFile());
        UserManager userManager = users.createUserManager();
        BaseUser user = new BaseUser();
        user.setName("reviewer");
        user.setPassword("s3cret");
        user.setHomeDirectory(home.toString());
        // WritePermission lets the user store, create and remove files and folders; the upload,
        // MKD, DELE and RMD steps depend on it.
        user.setAuthorities(List.of(new WritePermission()));
        userManager.save(user);

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port; startServer reads the real one back from the
        // started listener.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        factory.setUserManager(userManager);
        for (Ftplet ftplet : ftplets) {
            // Keys are numbered by the current map size, so several ftplets get distinct names and
            // none replaces another.
            factory.getFtplets().put("ftplet" + factory.getFtplets().size(), ftplet);
        }
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    @BeforeEach
    void startServer() throws Exception {
        root = Files.createDirectory(dir.resolve("server"));
        local = Files.createDirectory(dir.resolve("local"));
        server = serve(root, dir.resolve("users.properties"), new DefaultFtplet() {
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws org.apache.ftpserver.ftplet.FtpException, IOException {
                // Any command other than SYST, or any SYST while the test has not set system, goes
                // to the server's normal handling.
                if (system == null || !request.getCommand().equals("SYST")) {
                    return FtpletResult.DEFAULT;
                }
                session.write(new DefaultFtpReply(215, system));
                // SKIP keeps the server from sending its own SYST reply after the 215 written
                // here.
                return FtpletResult.SKIP;
            }
        });
        // The cast reaches DefaultFtpServer's listener to learn which port port 0 resolved to.
        ftp.connect("127.0.0.1", ((DefaultFtpServer) server).getListener("default").getPort());
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    @Test
    void storesRetrievesAndRemovesFilesInBinaryAndAsciiMode() throws Exception {
        ftp.login("reviewer", "s3cret");
        ftp.makeDirectory("project");
        ftp.changeDirectory("project");
        ftp.changeLocalDirectory(local.toString());

        // i*13 cast to byte runs through all 256 byte values, CR and LF included, so any line-end
        // conversion in binary mode would change the file.
        byte[] binary = new byte[3000];
        for (int i = 0; i < binary.length; i++) {
            binary[i] = (byte) (i * 13);
        }
        Files.write(local.resolve("drawing.dwf"), binary);
        ftp.setTransferMode(2);
        ftp.uploadFile("drawing.dwf");
        assertArrayEquals(binary, Files.readAllBytes(root.resolve("project/drawing.dwf")));
        ftp.downloadFileAs("drawing.dwf", "drawing-copy.dwf");
        assertArrayEquals(binary, Files.readAllBytes(local.resolve("drawing-copy.dwf")));

        // ASCII mode: the server keeps its own line ends and sends CRLF back
        Files.writeString(local.resolve("Redline.xml"), "<redlines>\r\n</redlines>\r\n");
        ftp.setTransferMode(1);
        ftp.uploadFile("Redline.xml");
        // The CRLF text arrives with LF ends on the server and is turned back to CRLF on download.
        assertEquals("<redlines>\n</redlines>\n", Files.readString(root.resolve("project/Redline.xml")));
        Files.delete(local.resolve("Redline.xml"));
        ftp.downloadFile("Redline.xml");
        assertEquals("<redlines>\r\n</redlines>\r\n", Files.readString(local.resolve("Redline.xml")));
        // In passive mode a longer local file is cut to what is downloaded
        ftp.enterPassiveMode();
        // drawing-copy.dwf still holds the 3000 binary bytes; downloading the shorter text over it
        // must leave exactly the downloaded bytes, with no old tail.
        ftp.downloadFileAs("Redline.xml", "drawing-copy.dwf");
        assertArrayEquals(Files.readAllBytes(local.resolve("Redline.xml")), Files.readAllBytes(local.resolve("drawing-copy.dwf")));

        ftp.deleteFile("drawing.dwf");
        ftp.deleteFile("Redline.xml");
        // Both files are deleted and the client leaves project before removing it.
        ftp.changeDirectory("/");
        ftp.removeDirectory("project");
        assertFalse(Files.exists(root.resolve("project")));
        ftp.disconnect();
    }

    @Test
    void textIsConvertedFromAndToEbcdicOnMvsHostsInPassiveMode() throws Exception {
        // Setting system makes the ftplet answer SYST with this MVS text, from which the client
        // learns that the host's text is EBCDIC.
        system = "MVS is the operating system of this server.";
        byte[] ebcdic = { (byte) 0xC8, (byte) 0xC9 };
        Files.write(root.resolve("note.txt"), ebcdic);
        ftp.login("reviewer", "s3cret");
        ftp.changeLocalDirectory(local.toString());
        ftp.setTransferMode(1);
        ftp.enterPassiveMode();
        ftp.downloadFile("note.txt");
        // The two EBCDIC bytes must arrive as the two-letter text asserted here, converted in
        // ASCII mode over a passive connection.
        assertEquals("HI", new String(Files.readAllBytes(local.resolve("note.txt")), StandardCharsets.ISO_8859_1));
        ftp.uploadFileAs("note.txt", "back.txt");
        // Uploading the downloaded file converts it back, so the server gets the same bytes it
        // started with.
        assertArrayEquals(ebcdic, Files.readAllBytes(root.resolve("back.txt")));
    }

    @Test
    void refusedCommandsCarryTheServerReply() throws Exception {
        FtpException refused = assertThrows(FtpException.class, () -> ftp.login("reviewer", "wrong"));
        // The reply code reads 5 while the reply text starts with 530, so getCode carries the
        // reply's first digit.
        assertEquals(5, refused.getResponse().getCode());
        assertTrue(refused.getResponse().getMessage().startsWith("530"));

        ftp.login("reviewer", "s3cret");
        ftp.changeLocalDirectory(local.toString());
        FtpException missing = assertThrows(FtpException.class, () -> ftp.downloadFile("missing.xml"));
        // The exception message is the client's own sentence, while getResponse keeps the server's
        // 550 reply.
        assertEquals("Cannot download the file missing.xml.", missing.getMessage());
        assertTrue(missing.getResponse().getMessage().startsWith("550"));
    }
}
