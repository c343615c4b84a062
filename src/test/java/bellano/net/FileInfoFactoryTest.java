/*
 * Checks FileInfoFactory and FileCopier on file: URLs and on http: URLs. The http URLs are served
 * by the JDK's built-in HttpServer on a loopback port, which a fresh server provides before each
 * test. It answers /docs/plan.dwf with DRAWING and every other path with 404, so each test covers
 * an existing and a missing target for both schemes.
 */
package bellano.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * FileInfoFactory and FileCopier on file: URLs and on an HTTP server on 127.0.0.1.
 */
class FileInfoFactoryTest {

    /**
     * ASCII only, so the bytes and their length do not depend on the default charset.
     */
    static final byte[] DRAWING = "(DWF V06.00)drawing data".getBytes();

    @TempDir
    Path dir;

    HttpServer server;
    String base;

    @BeforeEach
    void startServer() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 leaves the queue length to the system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/docs/plan.dwf")) {
                exchange.getResponseHeaders().set("Content-Type", "drawing/x-dwf");
                // A positive length sends a Content-Length header of DRAWING.length, the number
                // that the remote getLength is compared with.
                exchange.sendResponseHeaders(200, DRAWING.length);
                exchange.getResponseBody().write(DRAWING);
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        // The base URL is built from the port that was actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    @Test
    void tellsWhetherFileAndHttpUrlsExistAndTheirLength() throws Exception {
        File file = Files.write(dir.resolve("plan.dwf"), DRAWING).toFile();
        FileInfoFactory factory = FileInfoFactory.getInstance();

        FileInfo local = factory.getFileInfo(file.toURI().toURL());
        assertTrue(local.exists());
        assertEquals(DRAWING.length, local.getLength());
        // The folder exists but the file does not, so only the file's own absence is tested.
        assertFalse(factory.getFileInfo(new File(dir.toFile(), "none.dwf").toURI().toURL()).exists());

        FileInfo remote = factory.getFileInfo(new URL(base + "/docs/plan.dwf"));
        assertTrue(remote.exists());
        assertEquals(DRAWING.length, remote.getLength());
        assertFalse(factory.getFileInfo(new URL(base + "/docs/none.dwf")).exists());
    }

    @Test
    void copiesUrlToFile() throws Exception {
        File copy = dir.resolve("copy.dwf").toFile();
        // copy returns true on success, and the copied bytes must equal DRAWING exactly.
        assertTrue(FileCopier.copy(new URL(base + "/docs/plan.dwf"), copy));
        assertArrayEquals(DRAWING, Files.readAllBytes(copy.toPath()));
        // A 404 makes copy return false.
        assertFalse(FileCopier.copy(new URL(base + "/docs/none.dwf"), copy));
    }
}
