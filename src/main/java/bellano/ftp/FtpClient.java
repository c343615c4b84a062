/*
 * Drives an FTP session over a control socket: connect reads the greeting, login sends USER and
 * PASS, and initSession then probes the server's system type, working directory and REST support
 * and reapplies the stored transfer type. The int state field (0 not connected, 1 connected, 2
 * logged in) gates each remote operation through ensureLoggedIn, and readResponse drops it back to
 * 0 whenever the control stream ends or fails. Each transfer opens its own data connection, either
 * a local listener announced with PORT or a socket to the port parsed from PASV, and for MVS hosts
 * recodes every byte through the two static tables. Interrupted downloads can resume by
 * reconnecting and sending REST with the byte count already received.
 */
package bellano.ftp;

import bellano.util.ResourceBundle2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds no locks; commands and replies share one reader, one writer and one state field, so
 * concurrent calls on the same instance would interleave on the control connection.
 */
public class FtpClient
{
    /**
     * Indexed by an unsigned byte value 0..255 received from an MVS host; the entry replaces that
     * byte before it is written to the local file.
     */
    private static final int[] ebcdicToAscii;
    /**
     * Indexed by an unsigned local byte value 0..255; the entry is the byte sent to an MVS host on
     * upload.
     */
    private static final int[] asciiToEbcdic;
    /**
     * Assigned at the end of the static initializer, so it is set before any instance takes it as
     * its default resManager.
     */
    private static ResourceBundle2 defaultResources;
    /**
     * When true, logMessage and logException print to System.out; sendCommand masks the PASS
     * argument before it reaches the log.
     */
    protected boolean debug;
    /**
     * Supplies every FtpException message, looked up by keys such as FTPE-13 with the host, user
     * or file name as argument.
     */
    protected ResourceBundle2 resManager = FtpClient.defaultResources;
    /**
     * Local address of the control socket, recorded in connect; active-mode listeners bind to it,
     * so the address sent in PORT is the interface the server already reaches.
     */
    protected InetAddress localAddress;
    /**
     * host, port, user and password are kept so resumeDownload and resumeDownloadFile can
     * reconnect and log in again with the same values.
     */
    protected String host;
    protected int port;
    protected String user;
    protected String password;
    /**
     * 0 = not connected, 1 = connected but not logged in, 2 = logged in; readResponse resets it to
     * 0 when the control stream ends or fails.
     */
    protected int state = 0;
    /**
     * Milliseconds passed to setSoTimeout on the control socket, data sockets and listeners; 0
     * leaves them without a set timeout, so reads and accept can wait indefinitely.
     */
    protected int timeout;
    protected Socket socket;
    protected BufferedReader reader;
    protected PrintWriter writer;
    /**
     * Remote working directory parsed from the last PWD reply; cleared on disconnect and on a lost
     * connection, and saved by downloads so it can be re-entered after a resume.
     */
    protected String currentDir = "";
    protected String localDir = "";
    /**
     * Emptied or set to null by every operation that changes the remote directory or its contents,
     * by disconnect and by a lost connection.
     */
    protected Vector cachedListing;
    /**
     * Whole SYST reply text, or one of the keywords MVS, VM, OS/400 or WINDOWS found in it; only
     * the value MVS changes transfer behaviour here. disconnect sets it to UNIX.
     */
    protected String systemType = "";
    /**
     * Set by checkRestartSupport; downloads try to resume only when this is true and the host is
     * not MVS.
     */
    protected boolean restartSupported;
    /**
     * 1 = ASCII (TYPE A), 2 = binary (TYPE I); a value set before login is sent to the server by
     * initSession.
     */
    protected int transferMode = 1;
    /**
     * initSession turns this off unless SOCKS proxy properties are set; enterPassiveMode turns it
     * on.
     */
    protected boolean passiveMode;
    /**
     * Port parsed from the last PASV reply; passive data sockets connect to host on this port.
     */
    protected int dataPort;
    /**
     * Bytes written to the local file during the current download, which is also the offset sent
     * with REST when resuming.
     */
    protected int bytesTransferred;
    /**
     * Number of resume attempts in the current download; any value above 0 makes the download
     * re-enter the saved remote directory on the new session.
     */
    protected int retryCount;
    /**
     * Upper bound on reconnect attempts within one resume.
     */
    protected int maxRetries = 5;
    /**
     * Bytes sent during the current upload; reset when each upload starts.
     */
    protected int storedBytes;

    /**
     * Replaces the message source; null is refused because every error path calls
     * resManager.getString.
     */
    public final void setResourceManager(final ResourceBundle2 resManager) {
        if (resManager == null) {
            throw new IllegalArgumentException("resManager == null");
        }
        this.resManager = resManager;
    }

    /**
     * Opens the control connection and reads the server greeting. An existing session is closed
     * first with disconnect, so one instance can be reconnected. A greeting whose first digit is 4
     * or 5, or one that could not be read (code 0), closes reader, writer and socket and leaves
     * state at 0; otherwise state becomes 1 and login may follow.
     */
    public final void connect(final String host, final int port) throws FtpException {
        if (this.state == 1 || this.state == 2) {
            this.disconnect();
        }
        try {
            this.host = new String(host);
            this.port = port;
            this.socket = new Socket(host, port);
            // Recorded right after the socket opens so active-mode listeners later bind to the
            // same interface.
            this.localAddress = this.socket.getLocalAddress();
            if (this.timeout != 0) {
                this.socket.setSoTimeout(this.timeout);
            }
            this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
            this.writer = new PrintWriter(this.socket.getOutputStream());
            final FtpResponse response = this.readResponse();
            // First digit of the greeting's last line, e.g. 220 gives 2 and 421 gives 4.
            final int code = response.getCode();
            if (code == 4 || code == 5 || code == 0) {
                this.state = 0;
                this.reader.close();
                this.writer.close();
                this.socket.close();
                throw new FtpException(this.resManager.getString("FTPE-03", host), response);
            }
            this.state = 1;
        }
        catch (UnknownHostException e) {
            this.logException(e);
            throw new FtpException(this.resManager.getString("FTPE-01", host));
        }
        catch (IOException e) {
            this.logException(e);
            throw new FtpException(this.resManager.getString("FTPE-02", host));
        }
    }

    /**
     * Sends USER, and sends PASS only when the USER reply starts with 3; a 2xx reply to USER logs
     * in without a password. Calling it while already logged in (state 2) does nothing, and state
     * 0 throws.
     */
    public final void login(final String user, final String password) throws FtpException {
        if (this.state == 1) {
            // Stored so a resumed download can log in again with the same credentials.
            this.user = user;
            this.password = password;
            final FtpResponse userResponse = this.sendCommand("USER", user);
            // A 3xx reply such as 331 means the server wants a password next.
            if (userResponse.getCode() == 3) {
                final FtpResponse passResponse = this.sendCommand("PASS", password);
                if (passResponse.getCode() != 2) {
                    throw new FtpException(this.resManager.getString("FTPE-05", user), passResponse);
                }
                // Set before initSession because detectSystemType and the other probes pass
                // through ensureLoggedIn, which needs state 2.
                this.state = 2;
                this.initSession();
            }
            else {
                if (userResponse.getCode() == 2) {
                    this.state = 2;
                    this.initSession();
                    return;
                }
                throw new FtpException(this.resManager.getString("FTPE-04", user), userResponse);
            }
        }
        else if (this.state == 0) {
            throw new FtpStateException(this.resManager.getString("FTPE-1"));
        }
    }

    /**
     * Sends QUIT and reads its reply, then closes writer, reader and socket and resets the session
     * fields; calling it again afterwards throws, since state 0 is refused.
     */
    public final void disconnect() throws FtpException {
        if (this.state == 1 || this.state == 2) {
            try {
                this.sendCommand("QUIT", null);
                this.writer.close();
                this.reader.close();
                this.socket.close();
                this.state = 0;
                this.currentDir = "";
                if (this.cachedListing != null && !this.cachedListing.isEmpty()) {
                    this.cachedListing.removeAllElements();
                }
                // UNIX is the value left after disconnect; the next login replaces it through
                // SYST.
                this.systemType = "UNIX";
            }
            catch (IOException e) {
                this.logException(e);
                this.systemType = "UNIX";
            }
        }
        else if (this.state == 0) {
            throw new FtpStateException(this.resManager.getString("FTPE-1"));
        }
    }

    public final void setTransferMode(final int transferMode) throws FtpException {
        if (transferMode != 1 && transferMode != 2) {
            throw new IllegalArgumentException("Invalid FTP transfer mode.");
        }
        if (this.state == 2) {
            final FtpResponse response;
            if ((response = this.sendCommand("TYPE", (transferMode == 1) ? "A" : "I")).getCode() == 2) {
                this.transferMode = transferMode;
            }
            else {
                throw new FtpException(this.resManager.getString("FTPE-06", (transferMode == 1) ? "ASCII" : "BINARY"), response);
            }
        }
        else {
            this.transferMode = transferMode;
        }
    }

    /**
     * After a 2xx CWD reply it runs PWD so currentDir holds the server's own form of the path
     * rather than the argument, e.g. CWD .. may leave currentDir as /home.
     */
    public final void changeDirectory(final String newDir) throws FtpException {
        if (newDir == null) {
            throw new IllegalArgumentException("newDir == null");
        }
        this.ensureLoggedIn();
        final FtpResponse response;
        // A failing CWD throws before PWD runs, so currentDir and the listing cache stay as they
        // were.
        if ((response = this.sendCommand("CWD", newDir)).getCode() != 2) {
            throw new FtpException(this.resManager.getString("FTPE-07", newDir));
        }
        this.updateCurrentDir();
        if (this.cachedListing != null) {
            this.cachedListing.removeAllElements();
        }
    }

    /**
     * Creates a remote directory with MKD; any reply that is not 2xx throws, and success drops the
     * listing cache.
     */
    public final void makeDirectory(final String dirName) throws FtpException {
        if (dirName == null) {
            throw new IllegalArgumentException("dirName == null");
        }
        this.ensureLoggedIn();
        final FtpResponse response;
        if ((response = this.sendCommand("MKD", dirName)).getCode() != 2) {
            throw new FtpException(this.resManager.getString("FTPE-08", dirName));
        }
        this.cachedListing = null;
    }

    /**
     * Removes a remote directory with RMD; the refusing reply is attached to the exception.
     */
    public final void removeDirectory(final String dirName) throws FtpException {
        if (dirName == null) {
            throw new IllegalArgumentException("dirName == null");
        }
        this.ensureLoggedIn();
        final FtpResponse response;
        if ((response = this.sendCommand("RMD", dirName)).getCode() != 2) {
            throw new FtpException(this.resManager.getString("FTPE-09", dirName), response);
        }
        this.cachedListing = null;
    }

    /**
     * Deletes a remote file with DELE and drops the listing cache on success.
     */
    public final void deleteFile(final String fileName) throws FtpException {
        if (fileName == null) {
            throw new IllegalArgumentException("fileName == null");
        }
        this.ensureLoggedIn();
        final FtpResponse response;
        if ((response = this.sendCommand("DELE", fileName)).getCode() != 2) {
            throw new FtpException(this.resManager.getString("FTPE-10", fileName), response);
        }
        this.cachedListing = null;
    }

    /**
     * Downloads into the local directory under the remote file's own name.
     */
    public final void downloadFile(final String fileName) throws FtpException {
        this.downloadFileAs(fileName, fileName);
    }

    /**
     * Retrieves a remote file into localDir with RETR over a passive or an active data connection.
     * Data is read in 1024-byte blocks and counted in bytesTransferred; a read failure on a
     * restart-capable non-MVS server hands the open local file to a resume routine, which
     * reconnects and continues from that count. After the data stream ends, the completion reply
     * is read from the control connection.
     */
    public final void downloadFileAs(final String fileName, final String localFileName) throws FtpException {
        if (fileName == null) {
            throw new IllegalArgumentException("fileName == null");
        }
        if (localFileName == null) {
            throw new IllegalArgumentException("localFileName == null");
        }
        this.ensureLoggedIn();
        boolean switchedToBinary = false;
        // On MVS the data is fetched as raw bytes and converted from EBCDIC locally;
        // switchedToBinary records that ASCII must be restored at the end.
        if (this.transferMode == 1 && this.systemType.equals("MVS")) {
            switchedToBinary = true;
            this.setTransferMode(2);
        }
        // Both counters start from zero, so a REST sent during a resume asks for exactly the bytes
        // this call has already written.
        this.bytesTransferred = 0;
        this.retryCount = 0;
        boolean transferFailed = false;
        // Saved because a resume reconnects, and the fresh session starts in the server's default
        // directory.
        final String currentDir = this.currentDir;
        if (this.passiveMode) {
            // PASV comes first so dataPort is known; the data socket is connected before RETR is
            // sent.
            this.enterPassiveMode();
            Socket dataSocket;
            try {
                // Connects to the control host on the PASV port; a failure here throws before RETR
                // is sent.
                dataSocket = new Socket(this.host, this.dataPort);
                if (this.timeout != 0) {
                    dataSocket.setSoTimeout(this.timeout);
                }
            }
            catch (IOException e) {
                this.logException(e);
                throw new FtpException(this.resManager.getString("FTPE-13", fileName));
            }
            final FtpResponse response = this.sendCommand("RETR", fileName);
            // Code 1 is a preliminary reply such as 150, meaning data is about to flow; anything
            // else means no transfer will start.
            if (response.getCode() == 1) {
                try {
                    final InputStream inputStream = dataSocket.getInputStream();
                    byte[] buffer = new byte[1024];
                    final String localDirectory = this.getLocalDir();
                    // rw mode creates the file if absent; setLength(0) drops any old contents, and
                    // the file pointer keeps advancing, so a resume appends at the right offset.
                    RandomAccessFile randomAccessFile = new RandomAccessFile(localDirectory + File.separatorChar + localFileName, "rw");
                    randomAccessFile.setLength(0);
                    try {
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            // MVS hosts send EBCDIC, converted here byte by byte
                            if (this.systemType.equals("MVS")) {
                                for (int i = 0; i < len; ++i) {
                                    // & 0xFF turns the signed byte into a table index 0..255, e.g.
                                    // byte -63 becomes 193.
                                    buffer[i] = (byte)FtpClient.ebcdicToAscii[buffer[i] & 0xFF];
                                }
                            }
                            try {
                                randomAccessFile.write(buffer, 0, len);
                            }
                            catch (IOException e) {
                                // A local write failure is not resumable: the download stops with
                                // FTPE-14 naming the local file.
                                this.logException(e);
                                inputStream.close();
                                randomAccessFile.close();
                                throw new FtpException(this.resManager.getString("FTPE-14", localFileName));
                            }
                            // Counted only after the write succeeds, so the total matches the
                            // bytes on disk that REST will skip.
                            this.bytesTransferred += len;
                        }
                    }
                    catch (IOException e) {
                        // A read failure on the data socket, including a timeout, marks the
                        // transfer as interrupted instead of failing at once.
                        this.logException(e);
                        transferFailed = true;
                    }
                    // Resume is tried only when REST was accepted at login and the host is not
                    // MVS; otherwise the partly written file is closed and the download fails.
                    if (transferFailed && !this.systemType.equals("MVS") && this.restartSupported) {
                        this.resumeDownloadFile(randomAccessFile, currentDir, fileName);
                    }
                    else if (transferFailed) {
                        randomAccessFile.close();
                        throw new FtpException(this.resManager.getString("FTPE-13", fileName));
                    }
                    inputStream.close();
                    randomAccessFile.close();
                    // Reads the completion reply (e.g. 226) for the RETR whose data just ended;
                    // without it that reply would be taken as the answer to the next command.
                    this.readResponse();
                    if (!this.systemType.equals("MVS") && this.retryCount > 0) {
                        // After a resume the session is a new one; this re-enters the directory
                        // saved at the start.
                        this.changeDirectory(currentDir + "/");
                    }
                    // Restores ASCII mode only when this call switched to binary for MVS.
                    if (switchedToBinary) {
                        this.setTransferMode(1);
                    }
                }
                catch (IOException e) {
                    this.logException(e);
                    throw new FtpException(this.resManager.getString("FTPE-13", fileName));
                }
            }
            else {
                try {
                    // The prepared data socket is closed because no data will arrive on it.
                    dataSocket.close();
                }
                catch (IOException e) {
                    this.logException(e);
                }
                throw new FtpException(this.resManager.getString("FTPE-13", fileName), response);
            }
        }
        else {
            ServerSocket serverSocket;
            try {
                // Port 0 lets the system pick a free port and 50 is the backlog; binding to
                // localAddress keeps the listener on the control connection's interface.
                serverSocket = new ServerSocket(0, 50, this.localAddress);
                if (this.timeout != 0) {
                    serverSocket.setSoTimeout(this.timeout);
                }
            }
            catch (IOException e) {
                this.logException(e);
                throw new FtpException(this.resManager.getString("FTPE-13", fileName));
            }
            // PORT must precede RETR so the server knows where to connect; accept comes only after
            // RETR's preliminary reply, since the server connects once the transfer starts.
            this.sendPortCommand(serverSocket);
            final FtpResponse response = this.sendCommand("RETR", fileName);
            if (response.getCode() != 1) {
                try {
                    serverSocket.close();
                }
                catch (IOException e) {
                    this.logException(e);
                }
                throw new FtpException(this.resManager.getString("FTPE-13", fileName), response);
            }
            Socket socket;
            FilterInputStream inputStream;
            try {
                socket = serverSocket.accept();
                inputStream = new BufferedInputStream(socket.getInputStream());
            }
            catch (IOException e) {
                this.logException(e);
                throw new FtpException(this.resManager.getString("FTPE-13", fileName));
            }
            try {
                final byte[] buffer = new byte[1024];
                int count = 0;
                boolean writeFailed = false;
                final String localDirectory = this.getLocalDir();
                // FileOutputStream truncates an existing file; resumeDownload keeps writing to
                // this same stream, so resumed bytes follow those already written.
                final DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(localDirectory + File.separatorChar + localFileName));
                try {
                    while (count != -1) {
                        count = inputStream.read(buffer);
                        // End of stream leaves the loop before any conversion or write.
                        if (count == -1) {
                            break;
                        }
                        // MVS hosts send EBCDIC, converted here byte by byte
                        if (this.systemType.equals("MVS")) {
                            for (int i = 0; i < count; ++i) {
                                // Gives the same index as buffer[i] & 0xFF: a negative byte b maps
                                // to 256 - |b|, e.g. -63 gives 193, while 0..127 index directly.
                                if (buffer[i] <= -1) {
                                    buffer[i] = (byte)FtpClient.ebcdicToAscii[256 - Math.abs(buffer[i])];
                                }
                                else {
                                    buffer[i] = (byte)FtpClient.ebcdicToAscii[buffer[i]];
                                }
                            }
                        }
                        try {
                            dataOutputStream.write(buffer, 0, count);
                        }
                        catch (IOException e) {
                            this.logException(e);
                            socket.close();
                            dataOutputStream.close();
                            // A local write failure stops reading without setting transferFailed,
                            // so no resume is attempted; the completion reply is read below and
                            // the download fails.
                            writeFailed = true;
                            break;
                        }
                        this.bytesTransferred += count;
                    }
                }
                catch (Throwable t) {
                    inputStream.close();
                    socket.close();
                    transferFailed = true;
                }
                // The server still sends a completion reply on the control connection; it is
                // consumed before the local write error is reported.
                if (writeFailed) {
                    this.readResponse();
                    throw new FtpException(this.resManager.getString("FTPE-14", localFileName));
                }
                // Same resume rule as the passive branch; resumeDownload continues through the
                // still-open output stream.
                if (transferFailed && !this.systemType.equals("MVS") && this.restartSupported) {
                    this.resumeDownload(dataOutputStream, currentDir, fileName);
                }
                else if (transferFailed) {
                    dataOutputStream.close();
                    throw new FtpException(this.resManager.getString("FTPE-13", fileName));
                }
                inputStream.close();
                dataOutputStream.close();
                socket.close();
                this.readResponse();
                if (!this.systemType.equals("MVS") && this.retryCount > 0) {
                    this.changeDirectory(currentDir + "/");
                }
            }
            catch (IOException e) {
                this.logException(e);
                // Failures while closing the streams or reading the final reply surface as an
                // FtpException without a message.
                throw new FtpException();
            }
            if (switchedToBinary) {
                this.setTransferMode(1);
            }
        }
    }

    /**
     * Uploads a file from localDir under the same remote name.
     */
    public final void uploadFile(final String fileName) throws FtpException {
        this.uploadFileAs(fileName, fileName);
    }

    /**
     * Stores a local file on the server with STOR in 1024-byte blocks over an active or passive
     * data connection. Closing the data stream marks end of file for the server, after which its
     * completion reply is read. Unlike downloads there is no resume: an I/O error closes what is
     * open, reads the pending reply and throws.
     */
    public final void uploadFileAs(final String fileName, final String remoteFileName) throws FtpException {
        if (fileName == null) {
            throw new IllegalArgumentException("fileName == null");
        }
        if (remoteFileName == null) {
            throw new IllegalArgumentException("remoteFileName == null");
        }
        this.ensureLoggedIn();
        boolean switchedToBinary = false;
        // As with downloads, MVS in ASCII mode switches to binary, and the bytes are converted to
        // EBCDIC locally.
        if (this.transferMode == 1 && this.systemType.equals("MVS")) {
            switchedToBinary = true;
            this.setTransferMode(2);
        }
        ServerSocket serverSocket = null;
        OutputStream outputStream = null;
        Socket dataSocket = null;
        this.storedBytes = 0;
        final String localDirectory = this.getLocalDir();
        // e.g. localDir C:\data and fileName a.txt give C:\data\a.txt with a backslash separator.
        final String localPath = localDirectory + File.separatorChar + fileName;
        DataInputStream inputStream;
        // The local file is opened before any data connection, so a missing file fails without
        // sending PORT, PASV or STOR.
        try {
            inputStream = new DataInputStream(new FileInputStream(localPath));
        }
        catch (Exception e) {
            this.logException(e);
            throw new FtpException(this.resManager.getString("FTPE-15", fileName));
        }
        if (!this.passiveMode) {
            try {
                serverSocket = new ServerSocket(0, 50, this.localAddress);
                if (this.timeout != 0) {
                    serverSocket.setSoTimeout(this.timeout);
                }
            }
            catch (IOException e) {
                this.logException(e);
                throw new FtpException(this.resManager.getString("FTPE-16", fileName));
            }
            // PORT and STOR go out first; the server connects to the listener only after accepting
            // STOR, so accept follows the preliminary reply.
            this.sendPortCommand(serverSocket);
            final FtpResponse response = this.sendCommand("STOR", remoteFileName);
            if (response.getCode() != 1) {
                try {
                    serverSocket.close();
                }
                catch (IOException e) {
                    this.logException(e);
                }
                throw new FtpException(this.resManager.getString("FTPE-16", fileName), response);
            }
            try {
                dataSocket = serverSocket.accept();
                outputStream = dataSocket.getOutputStream();
            }
            catch (IOException e) {
                this.logException(e);
                throw new FtpException(this.resManager.getString("FTPE-16", fileName));
            }
            try {
                final byte[] buffer = new byte[1024];
                int len;
                // The loop stops when read returns -1 at end of file; with a non-empty buffer,
                // read never returns 0.
                while ((len = inputStream.read(buffer)) > 0) {
                    // MVS hosts expect EBCDIC
                    if (this.systemType.equals("MVS")) {
                        for (int i = 0; i < len; ++i) {
                            // A negative byte b indexes 256 - |b|, e.g. -23 gives 233, the same
                            // slot as b & 0xFF used in the passive branch.
                            if (buffer[i] <= -1) {
                                buffer[i] = (byte)FtpClient.asciiToEbcdic[256 - Math.abs(buffer[i])];
                            }
                            else {
                                buffer[i] = (byte)FtpClient.asciiToEbcdic[buffer[i]];
                            }
                        }
                    }
                    outputStream.write(buffer, 0, len);
                    this.storedBytes += len;
                }
                inputStream.close();
                // Closing the output ends the data stream, which tells the server the file is
                // complete before its final reply is read.
                outputStream.close();
                dataSocket.close();
                serverSocket.close();
                this.readResponse();
            }
            catch (IOException e) {
                this.logException(e);
                try {
                    inputStream.close();
                    dataSocket.close();
                    serverSocket.close();
                    // The reply to the interrupted STOR is read so it cannot answer a later
                    // command; failures while cleaning up are only logged.
                    this.readResponse();
                }
                catch (Exception inner) {
                    this.logException(inner);
                }
                throw new FtpException(this.resManager.getString("FTPE-16", fileName));
            }
        }
        else {
            // Asks for a passive port and connects to it, and only then sends STOR.
            this.enterPassiveMode();
            try {
                dataSocket = new Socket(this.host, this.dataPort);
            }
            catch (IOException e) {
                this.logException(e);
                throw new FtpException(this.resManager.getString("FTPE-16", fileName));
            }
            final FtpResponse response = this.sendCommand("STOR", remoteFileName);
            if (response.getCode() != 1) {
                try {
                    dataSocket.close();
                }
                catch (IOException e) {
                    this.logException(e);
                }
                throw new FtpException(this.resManager.getString("FTPE-16", fileName), response);
            }
            try {
                outputStream = dataSocket.getOutputStream();
                final byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) > 0) {
                    // MVS hosts expect EBCDIC
                    if (this.systemType.equals("MVS")) {
                        for (int i = 0; i < len; ++i) {
                            buffer[i] = (byte)FtpClient.asciiToEbcdic[buffer[i] & 0xFF];
                        }
                    }
                    outputStream.write(buffer, 0, len);
                    this.storedBytes += len;
                }
                inputStream.close();
                outputStream.close();
                dataSocket.close();
                this.readResponse();
            }
            catch (IOException e) {
                try {
                    inputStream.close();
                    dataSocket.close();
                    this.readResponse();
                }
                catch (Exception inner) {
                    this.logException(inner);
                }
                throw new FtpException(this.resManager.getString("FTPE-15", fileName));
            }
        }
        if (switchedToBinary) {
            this.setTransferMode(1);
        }
        // Reached only after a successful upload, since the remote directory contents changed.
        this.cachedListing = null;
    }

    public final String getLocalDir() {
        return new String(this.localDir);
    }

    /**
     * Moves the local directory used to build transfer paths. A single dot is ignored, .. goes to
     * the parent (throwing FTPE-19 when there is none), an absolute path replaces localDir and a
     * relative one is appended. A target that is not an existing directory leaves localDir
     * unchanged without an error. dirName must not be null, since it is dereferenced at once.
     */
    public final void changeLocalDirectory(final String dirName) throws FtpException {
        if (dirName.equals(".")) {
            return;
        }
        if (dirName.equals("..")) {
            final String current = this.getLocalDir();
            final String parent = new File(current).getParent();
            if (parent != null) {
                this.localDir = parent;
            }
            else {
                throw new FtpException(this.resManager.getString("FTPE-19", ".."));
            }
        }
        else {
            String current = this.getLocalDir();
            final File file = new File(current);
            final File target = new File(dirName);
            // A trailing backslash is stripped before appending so the join has one separator,
            // e.g. C:\data\ and in give C:\data\in.
            if (current.endsWith("\\")) {
                current = new String(current.substring(0, current.length() - 1));
            }
            // Absolute targets are accepted only if they exist as a directory.
            if (target.isAbsolute()) {
                if (target.isDirectory()) {
                    this.localDir = dirName;
                }
            }
            else if (target.equals("..")) {
                final String parent = file.getParent();
                if (parent != null) {
                    this.localDir = parent;
                }
            }
            else if (new File(current + File.separatorChar + dirName).isDirectory()) {
                final String path = current + File.separatorChar + dirName;
                if (path != null) {
                    this.localDir = path;
                }
            }
        }
    }

    /**
     * Collects one complete reply by reading lines until isLastLine accepts one, logging each. The
     * code is the first digit of that last line and the message holds all lines, e.g. 230-Welcome
     * then 230 Logged in gives code 2. End of stream or an IOException such as a socket timeout
     * means the control connection is gone: session fields are cleared, and state and the returned
     * code become 0. Other exceptions return code 0 without changing state.
     */
    protected final FtpResponse readResponse() {
        final StringBuffer sb = new StringBuffer("");
        String line;
        try {
            do {
                line = this.reader.readLine();
                this.logMessage(line);
                if (line == null) {
                    this.currentDir = "";
                    if (this.cachedListing != null && !this.cachedListing.isEmpty()) {
                        this.cachedListing.removeAllElements();
                    }
                    return new FtpResponse(this.state = 0, "");
                }
                // Each line is kept with a trailing newline, so a multi-line reply keeps its line
                // structure in the message.
                sb.append(line + "\n");
            } while (!this.isLastLine(line));
        }
        catch (IOException e) {
            this.logException(e);
            this.currentDir = "";
            if (this.cachedListing != null && !this.cachedListing.isEmpty()) {
                this.cachedListing.removeAllElements();
            }
            return new FtpResponse(this.state = 0, "");
        }
        catch (Exception e) {
            this.logException(e);
            return new FtpResponse(0, "");
        }
        return new FtpResponse(Integer.parseInt(line.substring(0, 1)), sb.toString());
    }

    /**
     * Recognizes the closing line of a reply: three digits followed by a space, e.g. 226 Done,
     * while 226-Transfer continues a multi-line reply.
     */
    protected final boolean isLastLine(final String s) {
        return s != null && s.length() >= 4 && Character.isDigit(s.charAt(0)) && Character.isDigit(s.charAt(1)) && Character.isDigit(s.charAt(2)) && s.charAt(3) == ' ';
    }

    /**
     * Writes one command ending in CRLF and flushes it so it leaves at once, then returns the
     * parsed reply. It never throws; a lost connection shows up as code 0.
     */
    protected final FtpResponse sendCommand(final String command, final String argument) {
        final String formatted = this.formatCommand(command, argument);
        this.writer.print(formatted);
        this.writer.flush();
        // the password is masked in the debug output
        this.logMessage("PASS".equals(command) ? this.formatCommand(command, "****") : formatted);
        return this.readResponse();
    }

    /**
     * e.g. (CWD, pub) gives CWD pub plus CRLF, and (QUIT, null) gives QUIT plus CRLF.
     */
    protected final String formatCommand(final String command, final String argument) {
        if (argument == null) {
            return command + "\r\n";
        }
        return command + " " + argument + "\r\n";
    }

    /**
     * Sends SYST and classifies the reply by case-insensitive substring. The checks run in order
     * and a later match wins, so a reply naming both MVS and WINDOWS yields WINDOWS. With no
     * match, systemType keeps the whole reply text, including its code and newline.
     */
    protected final void detectSystemType() throws FtpException {
        this.ensureLoggedIn();
        final FtpResponse response = this.sendCommand("SYST", null);
        if (response.getCode() == 2) {
            this.systemType = response.getMessage();
            this.systemType = ((response.getMessage().toUpperCase().indexOf("MVS") < 0) ? this.systemType : "MVS");
            this.systemType = ((response.getMessage().toUpperCase().indexOf("VM") < 0) ? this.systemType : "VM");
            this.systemType = ((response.getMessage().toUpperCase().indexOf("OS/400") < 0) ? this.systemType : "OS/400");
            this.systemType = ((response.getMessage().toUpperCase().indexOf("WINDOWS") < 0) ? this.systemType : "WINDOWS");
            return;
        }
        throw new FtpException(this.resManager.getString("FTPE-17", "SYST"), response);
    }

    /**
     * Runs PWD and takes the text between the first pair of double quotes, e.g. 257 "/pub/data" is
     * current gives /pub/data. A reply with fewer than two quote-separated tokens leaves
     * currentDir empty.
     */
    protected final void updateCurrentDir() throws FtpException {
        this.ensureLoggedIn();
        final FtpResponse response = this.sendCommand("PWD", null);
        if (response.getCode() != 2) {
            throw new FtpException(this.resManager.getString("FTPE-17", "PWD"), response);
        }
        final StringTokenizer stringTokenizer = new StringTokenizer(response.getMessage(), "\"");
        if (stringTokenizer.countTokens() < 2) {
            this.currentDir = "";
            return;
        }
        stringTokenizer.nextToken();
        this.currentDir = stringTokenizer.nextToken();
    }

    /**
     * Probes restart support with REST 0: a 3xx reply such as 350 means the server accepts an
     * offset, and ABOR then clears the pending restart marker. Any other reply disables resume for
     * later downloads.
     */
    protected final void checkRestartSupport() throws FtpException {
        this.ensureLoggedIn();
        if (this.sendCommand("REST", "0").getCode() == 3) {
            this.sendCommand("ABOR", null);
            this.restartSupported = true;
            this.logMessage("Restartable feature is able");
        }
        else {
            this.restartSupported = false;
            this.logMessage("Restartable feature is disable");
        }
    }

    /**
     * Only sets the flag; PASV itself is sent by enterPassiveMode at each transfer.
     */
    protected final void setPassiveMode(final boolean passiveMode) {
        this.passiveMode = passiveMode;
    }

    /**
     * Announces the listener from formatPortArgument; a reply that is not 2xx throws before any
     * RETR or STOR is sent.
     */
    protected final void sendPortCommand(final ServerSocket serverSocket) throws FtpException {
        this.ensureLoggedIn();
        FtpResponse response;
        if ((response = this.sendCommand("PORT", this.formatPortArgument(serverSocket))).getCode() != 2) {
            throw new FtpException(this.resManager.getString("FTPE-17", "PORT"), response);
        }
    }

    // builds "h1,h2,h3,h4,p1,p2" from the listening socket's address and port
    private final String formatPortArgument(final ServerSocket serverSocket) {
        final int localPort = serverSocket.getLocalPort();
        try {
            // Only checks that the local host name resolves; when it does not, an empty PORT
            // argument is returned.
            InetAddress.getLocalHost();
        }
        catch (UnknownHostException e) {
            this.logException(e);
            return "";
        }
        // Reads the first four address bytes of the listener, i.e. an IPv4 address.
        final byte[] address = serverSocket.getInetAddress().getAddress();
        final short[] array = new short[4];
        for (int i = 0; i <= 3; ++i) {
            array[i] = address[i];
            // Java bytes are signed, so 192 arrives as -64 and adding 256 restores it.
            if (array[i] < 0) {
                array[i] += 256;
            }
        }
        return array[0] + "," + array[1] + "," + array[2] + "," + array[3] + "," + ((localPort & 0xFF00) >> 8) + "," + (localPort & 0xFF);
    }

    /**
     * Sends PASV and computes the data port from the last two numbers of the reply. For 227
     * Entering Passive Mode (10,0,0,5,19,137). four comma tokens are skipped, 19 is the high byte,
     * and the last token is cut at the parenthesis to 137, giving 19 * 256 + 137 = 5001. The
     * address in the reply is not used; the data socket later connects to host.
     */
    public final void enterPassiveMode() throws FtpException {
        this.ensureLoggedIn();
        final FtpResponse response = this.sendCommand("PASV", null);
        if (response.getCode() == 2) {
            this.passiveMode = true;
            final StringTokenizer stringTokenizer = new StringTokenizer(response.getMessage(), ",");
            for (int i = 0; i < 4; ++i) {
                stringTokenizer.nextToken();
            }
            final int portHigh = Integer.parseInt(stringTokenizer.nextToken());
            final String lastToken = stringTokenizer.nextToken();
            final int index = lastToken.indexOf(")");
            int portLow;
            if (index != -1) {
                portLow = Integer.parseInt(lastToken.substring(0, index));
            }
            else {
                portLow = Integer.parseInt(lastToken);
            }
            this.dataPort = portHigh * 256 + portLow;
            return;
        }
        throw new FtpException(this.resManager.getString("FTPE-17", "PASV"), response);
    }

    // reconnects and continues an interrupted download from the bytes already received
    private final void resumeDownload(DataOutputStream dataOutputStream, final String remoteDir, final String fileName) throws FtpException {
        // Each attempt closes the old session and data sockets, reconnects, logs in, re-enters
        // remoteDir, opens a data connection in the current mode, sends REST with bytesTransferred
        // and then RETR, and appends the remaining data to dataOutputStream. Failures of connect,
        // login or changeDirectory are not caught here and end the download. After maxRetries
        // attempts the stream is closed and FTPE-13 is thrown.
        ServerSocket serverSocket = null;
        Socket passiveSocket = null;
        Socket activeSocket = null;
        for (int attempt = 1; attempt <= this.maxRetries; ++attempt) {
            // Recorded so downloadFileAs knows a new session was opened.
            this.retryCount = attempt;
            this.disconnect();
            // On the first attempt these sockets are still null and the Throwable catches absorb
            // the resulting exception; on later attempts they close the previous attempt's
            // sockets.
            try {
                serverSocket.close();
            }
            catch (Throwable t) {
                this.logException(t);
            }
            try {
                activeSocket.close();
            }
            catch (Throwable t) {
                this.logException(t);
            }
            try {
                passiveSocket.close();
            }
            catch (Throwable t) {
                this.logException(t);
            }
            this.connect(this.host, this.port);
            this.login(this.user, this.password);
            this.changeDirectory(remoteDir);
            // If the new session is not logged in, this attempt is abandoned and the next one
            // reconnects.
            if (this.state != 2) {
                try {
                    passiveSocket.close();
                    continue;
                }
                catch (IOException e) {
                    this.logException(e);
                    continue;
                }
            }
            if (!this.passiveMode) {
                try {
                    serverSocket = new ServerSocket(0, 50, this.localAddress);
                    if (this.timeout != 0) {
                        serverSocket.setSoTimeout(this.timeout);
                    }
                }
                catch (IOException e) {
                    this.logException(e);
                    continue;
                }
                this.sendPortCommand(serverSocket);
                // REST goes directly before RETR; e.g. with 3072 bytes already written the server
                // is asked to start at byte 3072.
                final FtpResponse restResponse = this.sendCommand("REST", String.valueOf(this.bytesTransferred));
                // A 3xx reply (350) accepts the offset; otherwise the listener is closed and the
                // next attempt starts over.
                if (restResponse.getCode() == 3) {
                    final FtpResponse retrResponse = this.sendCommand("RETR", fileName);
                    if (retrResponse.getCode() != 1) {
                        try {
                            serverSocket.close();
                        }
                        catch (Throwable t) {
                            this.logException(t);
                        }
                        try {
                            activeSocket.close();
                        }
                        catch (Throwable t) {
                            this.logException(t);
                        }
                        try {
                            passiveSocket.close();
                        }
                        catch (Throwable t) {
                            this.logException(t);
                        }
                        throw new FtpException(this.resManager.getString("FTPE-13", fileName), retrResponse);
                    }
                    try {
                        // accept waits for the server to connect after RETR's preliminary reply; a
                        // failure here ends the download.
                        activeSocket = serverSocket.accept();
                        if (this.timeout != 0) {
                            activeSocket.setSoTimeout(this.timeout);
                        }
                    }
                    catch (IOException e) {
                        this.logException(e);
                        throw new FtpException(this.resManager.getString("FTPE-13", fileName));
                    }
                    try {
                        final InputStream inputStream = activeSocket.getInputStream();
                        final byte[] buffer = new byte[1024];
                        int len;
                        try {
                            while ((len = inputStream.read(buffer)) != -1) {
                                try {
                                    dataOutputStream.write(buffer, 0, len);
                                }
                                catch (IOException e) {
                                    this.logException(e);
                                    dataOutputStream.close();
                                    throw new FtpException(this.resManager.getString("FTPE-13", fileName));
                                }
                                this.bytesTransferred += len;
                            }
                            // Reaching end of the data stream finishes the resume; downloadFileAs
                            // then reads the completion reply.
                            return;
                        }
                        catch (IOException e) {
                            // A read failure on the data connection falls through to the next
                            // attempt, which continues from the updated byte count.
                            this.logException(e);
                        }
                    }
                    catch (IOException e) {
                        this.logException(e);
                    }
                }
                else {
                    try {
                        serverSocket.close();
                    }
                    catch (IOException e) {
                        this.logException(e);
                    }
                }
            }
            else {
                // Each passive attempt fetches a fresh PASV port, since the old one belonged to
                // the closed session.
                this.enterPassiveMode();
                try {
                    passiveSocket = new Socket(this.host, this.dataPort);
                    if (this.timeout != 0) {
                        passiveSocket.setSoTimeout(this.timeout);
                    }
                }
                catch (IOException e) {
                    this.logException(e);
                    continue;
                }
                final FtpResponse restResponse = this.sendCommand("REST", String.valueOf(this.bytesTransferred));
                if (restResponse.getCode() == 3) {
                    final FtpResponse retrResponse = this.sendCommand("RETR", fileName);
                    if (retrResponse.getCode() != 1) {
                        try {
                            serverSocket.close();
                        }
                        catch (Throwable t) {
                            this.logException(t);
                        }
                        try {
                            activeSocket.close();
                        }
                        catch (Throwable t) {
                            this.logException(t);
                        }
                        try {
                            passiveSocket.close();
                        }
                        catch (Throwable t) {
                            this.logException(t);
                        }
                        throw new FtpException(this.resManager.getString("FTPE-13", fileName), retrResponse);
                    }
                    try {
                        final InputStream inputStream = passiveSocket.getInputStream();
                        final byte[] buffer = new byte[1024];
                        int len;
                        try {
                            while ((len = inputStream.read(buffer)) != -1) {
                                try {
                                    dataOutputStream.write(buffer, 0, len);
                                }
                                catch (IOException e) {
                                    this.logException(e);
                                    dataOutputStream.close();
                                    throw new FtpException(this.resManager.getString("FTPE-13", fileName));
                                }
                                this.bytesTransferred += len;
                            }
                        }
                        catch (IOException e) {
                            this.logException(e);
                        }
                    }
                    catch (IOException e) {
                        this.logException(e);
                    }
                }
            }
        }
        try {
            dataOutputStream.close();
        }
        catch (IOException e) {
            this.logException(e);
        }
        throw new FtpException(this.resManager.getString("FTPE-13", fileName));
    }

    // reconnects and continues an interrupted download from the bytes already received
    private final void resumeDownloadFile(RandomAccessFile randomAccessFile, final String remoteDir, final String fileName) throws FtpException {
        // Runs the same reconnect-and-REST loop as resumeDownload, writing to the RandomAccessFile
        // whose pointer sits after the bytes already received. In active mode a reply to REST that
        // is not 3xx ends the download with FTPE-13, unless closing the listener fails, in which
        // case the next attempt runs; in passive mode the data socket is closed and the next
        // attempt runs. Either branch returns once its data stream ends.
        ServerSocket serverSocket = null;
        Socket passiveSocket = null;
        Socket activeSocket = null;
        for (int attempt = 1; attempt <= this.maxRetries; ++attempt) {
            this.retryCount = attempt;
            this.disconnect();
            try {
                serverSocket.close();
            }
            catch (Throwable t) {
                this.logException(t);
            }
            try {
                activeSocket.close();
            }
            catch (Throwable t) {
                this.logException(t);
            }
            try {
                passiveSocket.close();
            }
            catch (Throwable t) {
                this.logException(t);
            }
            this.connect(this.host, this.port);
            this.login(this.user, this.password);
            this.changeDirectory(remoteDir);
            // If the new session is not logged in, this attempt is skipped.
            if (this.state != 2) {
                continue;
            }
            if (!this.passiveMode) {
                try {
                    serverSocket = new ServerSocket(0, 50, this.localAddress);
                    if (this.timeout != 0) {
                        serverSocket.setSoTimeout(this.timeout);
                    }
                }
                catch (IOException e) {
                    this.logException(e);
                    continue;
                }
                this.sendPortCommand(serverSocket);
                final FtpResponse restResponse = this.sendCommand("REST", String.valueOf(this.bytesTransferred));
                if (restResponse.getCode() != 3) {
                    try {
                        serverSocket.close();
                    }
                    catch (IOException e) {
                        this.logException(e);
                        continue;
                    }
                    throw new FtpException(this.resManager.getString("FTPE-13", fileName));
                }
                final FtpResponse retrResponse = this.sendCommand("RETR", fileName);
                if (retrResponse.getCode() != 1) {
                    try {
                        serverSocket.close();
                    }
                    catch (Throwable t) {
                        this.logException(t);
                    }
                    try {
                        activeSocket.close();
                    }
                    catch (Throwable t) {
                        this.logException(t);
                    }
                    try {
                        passiveSocket.close();
                    }
                    catch (Throwable t) {
                        this.logException(t);
                    }
                    throw new FtpException(this.resManager.getString("FTPE-13", fileName), retrResponse);
                }
                try {
                    // Waits for the server's data connection after RETR's preliminary reply; a
                    // failure here ends the download with an FtpException without a message.
                    activeSocket = serverSocket.accept();
                }
                catch (IOException e) {
                    this.logException(e);
                    throw new FtpException();
                }
                try {
                    if (this.timeout != 0) {
                        activeSocket.setSoTimeout(this.timeout);
                    }
                    final InputStream inputStream = activeSocket.getInputStream();
                    final byte[] buffer = new byte[1024];
                    int len;
                    try {
                        while ((len = inputStream.read(buffer)) != -1) {
                            try {
                                randomAccessFile.write(buffer, 0, len);
                            }
                            catch (IOException e) {
                                this.logException(e);
                                randomAccessFile.close();
                                throw new FtpException(this.resManager.getString("FTPE-13", fileName));
                            }
                            this.bytesTransferred += len;
                        }
                        return;
                    }
                    catch (IOException e) {
                        this.logException(e);
                    }
                }
                catch (IOException e) {
                    this.logException(e);
                }
            }
            else {
                this.enterPassiveMode();
                try {
                    passiveSocket = new Socket(this.host, this.dataPort);
                    if (this.timeout != 0) {
                        passiveSocket.setSoTimeout(this.timeout);
                    }
                }
                catch (IOException e) {
                    this.logException(e);
                    continue;
                }
                final FtpResponse restResponse = this.sendCommand("REST", Integer.toString(this.bytesTransferred));
                if (restResponse.getCode() == 3) {
                    final FtpResponse retrResponse = this.sendCommand("RETR", fileName);
                    if (retrResponse.getCode() != 1) {
                        try {
                            serverSocket.close();
                        }
                        catch (Throwable t) {
                            this.logException(t);
                        }
                        try {
                            activeSocket.close();
                        }
                        catch (Throwable t) {
                            this.logException(t);
                        }
                        try {
                            passiveSocket.close();
                        }
                        catch (Throwable t) {
                            this.logException(t);
                        }
                        throw new FtpException(this.resManager.getString("FTPE-13", fileName), retrResponse);
                    }
                    try {
                        final InputStream inputStream = passiveSocket.getInputStream();
                        final byte[] buffer = new byte[1024];
                        int len;
                        try {
                            while ((len = inputStream.read(buffer)) != -1) {
                                try {
                                    randomAccessFile.write(buffer, 0, len);
                                }
                                catch (IOException e) {
                                    this.logException(e);
                                    randomAccessFile.close();
                                    throw new FtpException(this.resManager.getString("FTPE-13", fileName));
                                }
                                this.bytesTransferred += len;
                            }
                            return;
                        }
                        catch (IOException e) {
                            this.logException(e);
                        }
                    }
                    catch (IOException e) {
                        this.logException(e);
                    }
                }
                else {
                    try {
                        passiveSocket.close();
                    }
                    catch (IOException e) {
                        this.logException(e);
                    }
                }
            }
        }
        // All attempts used: the local file is closed and the download fails.
        try {
            randomAccessFile.close();
        }
        catch (IOException e) {
            this.logException(e);
        }
        throw new FtpException(this.resManager.getString("FTPE-13", fileName));
    }

    /**
     * Runs after each login in this order: SYST, PWD, the REST probe, then the stored transfer
     * type is sent. Properties built on System.getProperties() fall back to the system values, so
     * passive mode stays as set only when both socksProxyHost and socksProxyPort are defined;
     * otherwise it is turned off.
     */
    private final void initSession() throws FtpException {
        this.detectSystemType();
        this.updateCurrentDir();
        this.checkRestartSupport();
        this.setTransferMode(this.transferMode);
        final Properties properties = new Properties(System.getProperties());
        if (properties.getProperty("socksProxyHost") == null || properties.getProperty("socksProxyPort") == null) {
            this.setPassiveMode(false);
        }
    }

    /**
     * Only state 2 passes; states 0 and 1 throw FtpStateException with different message keys, so
     * callers can tell an unconnected client from one still awaiting login.
     */
    protected final void ensureLoggedIn() throws FtpStateException {
        if (this.state == 0) {
            throw new FtpStateException(this.resManager.getString("FTPE-1"));
        }
        if (this.state == 1) {
            throw new FtpStateException(this.resManager.getString("FTPE-2"));
        }
    }

    /**
     * Prints only when debug is true; readResponse passes every reply line here, including the
     * null read at end of stream.
     */
    protected final void logMessage(final String s) {
        if (this.debug) {
            System.out.println(s);
        }
    }

    protected final void logException(final Throwable t) {
        if (this.debug) {
            t.printStackTrace(System.out);
        }
    }

    // EBCDIC <-> ASCII conversion tables used for MVS hosts
    static {
        (ebcdicToAscii = new int[256])[1] = 1;
        // Index 0 is not assigned in either table, so it keeps the array default of 0.
        FtpClient.ebcdicToAscii[2] = 2;
        FtpClient.ebcdicToAscii[3] = 3;
        FtpClient.ebcdicToAscii[4] = 156;
        FtpClient.ebcdicToAscii[5] = 9;
        FtpClient.ebcdicToAscii[6] = 134;
        FtpClient.ebcdicToAscii[7] = 127;
        FtpClient.ebcdicToAscii[8] = 151;
        FtpClient.ebcdicToAscii[9] = 128;
        FtpClient.ebcdicToAscii[10] = 10;
        FtpClient.ebcdicToAscii[11] = 11;
        FtpClient.ebcdicToAscii[12] = 12;
        FtpClient.ebcdicToAscii[13] = 13;
        FtpClient.ebcdicToAscii[14] = 14;
        FtpClient.ebcdicToAscii[15] = 15;
        FtpClient.ebcdicToAscii[16] = 16;
        FtpClient.ebcdicToAscii[17] = 17;
        FtpClient.ebcdicToAscii[18] = 18;
        FtpClient.ebcdicToAscii[19] = 19;
        FtpClient.ebcdicToAscii[20] = 157;
        FtpClient.ebcdicToAscii[21] = 21;
        FtpClient.ebcdicToAscii[22] = 8;
        FtpClient.ebcdicToAscii[23] = 135;
        FtpClient.ebcdicToAscii[24] = 24;
        FtpClient.ebcdicToAscii[25] = 25;
        FtpClient.ebcdicToAscii[26] = 146;
        FtpClient.ebcdicToAscii[27] = 143;
        FtpClient.ebcdicToAscii[28] = 28;
        FtpClient.ebcdicToAscii[29] = 29;
        FtpClient.ebcdicToAscii[30] = 30;
        FtpClient.ebcdicToAscii[31] = 31;
        FtpClient.ebcdicToAscii[32] = 128;
        FtpClient.ebcdicToAscii[33] = 129;
        FtpClient.ebcdicToAscii[34] = 130;
        FtpClient.ebcdicToAscii[35] = 131;
        FtpClient.ebcdicToAscii[36] = 132;
        FtpClient.ebcdicToAscii[37] = 10;
        FtpClient.ebcdicToAscii[38] = 23;
        FtpClient.ebcdicToAscii[39] = 27;
        FtpClient.ebcdicToAscii[40] = 136;
        FtpClient.ebcdicToAscii[41] = 137;
        FtpClient.ebcdicToAscii[42] = 138;
        FtpClient.ebcdicToAscii[43] = 139;
        FtpClient.ebcdicToAscii[44] = 140;
        FtpClient.ebcdicToAscii[45] = 5;
        FtpClient.ebcdicToAscii[46] = 6;
        FtpClient.ebcdicToAscii[47] = 7;
        FtpClient.ebcdicToAscii[48] = 144;
        FtpClient.ebcdicToAscii[49] = 145;
        FtpClient.ebcdicToAscii[50] = 22;
        FtpClient.ebcdicToAscii[51] = 147;
        FtpClient.ebcdicToAscii[52] = 148;
        FtpClient.ebcdicToAscii[53] = 149;
        FtpClient.ebcdicToAscii[54] = 150;
        FtpClient.ebcdicToAscii[55] = 4;
        FtpClient.ebcdicToAscii[56] = 152;
        FtpClient.ebcdicToAscii[57] = 153;
        FtpClient.ebcdicToAscii[58] = 154;
        FtpClient.ebcdicToAscii[59] = 155;
        FtpClient.ebcdicToAscii[60] = 20;
        FtpClient.ebcdicToAscii[61] = 21;
        FtpClient.ebcdicToAscii[62] = 158;
        FtpClient.ebcdicToAscii[63] = 26;
        FtpClient.ebcdicToAscii[64] = 32;
        FtpClient.ebcdicToAscii[65] = 160;
        FtpClient.ebcdicToAscii[66] = 161;
        FtpClient.ebcdicToAscii[67] = 162;
        FtpClient.ebcdicToAscii[68] = 163;
        FtpClient.ebcdicToAscii[69] = 164;
        FtpClient.ebcdicToAscii[70] = 165;
        FtpClient.ebcdicToAscii[71] = 166;
        FtpClient.ebcdicToAscii[72] = 167;
        FtpClient.ebcdicToAscii[73] = 168;
        FtpClient.ebcdicToAscii[74] = 155;
        FtpClient.ebcdicToAscii[75] = 46;
        FtpClient.ebcdicToAscii[76] = 60;
        FtpClient.ebcdicToAscii[77] = 40;
        FtpClient.ebcdicToAscii[78] = 43;
        FtpClient.ebcdicToAscii[79] = 179;
        FtpClient.ebcdicToAscii[80] = 38;
        FtpClient.ebcdicToAscii[81] = 169;
        FtpClient.ebcdicToAscii[82] = 170;
        FtpClient.ebcdicToAscii[83] = 171;
        FtpClient.ebcdicToAscii[84] = 172;
        FtpClient.ebcdicToAscii[85] = 173;
        FtpClient.ebcdicToAscii[86] = 174;
        FtpClient.ebcdicToAscii[87] = 175;
        FtpClient.ebcdicToAscii[88] = 176;
        FtpClient.ebcdicToAscii[89] = 177;
        FtpClient.ebcdicToAscii[90] = 33;
        FtpClient.ebcdicToAscii[91] = 36;
        FtpClient.ebcdicToAscii[92] = 42;
        FtpClient.ebcdicToAscii[93] = 41;
        FtpClient.ebcdicToAscii[94] = 59;
        FtpClient.ebcdicToAscii[95] = 94;
        FtpClient.ebcdicToAscii[96] = 45;
        FtpClient.ebcdicToAscii[97] = 47;
        FtpClient.ebcdicToAscii[98] = 178;
        FtpClient.ebcdicToAscii[99] = 179;
        FtpClient.ebcdicToAscii[100] = 180;
        FtpClient.ebcdicToAscii[101] = 181;
        FtpClient.ebcdicToAscii[102] = 182;
        FtpClient.ebcdicToAscii[103] = 183;
        FtpClient.ebcdicToAscii[104] = 184;
        FtpClient.ebcdicToAscii[105] = 185;
        FtpClient.ebcdicToAscii[106] = 124;
        FtpClient.ebcdicToAscii[107] = 44;
        FtpClient.ebcdicToAscii[108] = 37;
        FtpClient.ebcdicToAscii[109] = 95;
        FtpClient.ebcdicToAscii[110] = 62;
        FtpClient.ebcdicToAscii[111] = 63;
        FtpClient.ebcdicToAscii[112] = 186;
        FtpClient.ebcdicToAscii[113] = 187;
        FtpClient.ebcdicToAscii[114] = 188;
        FtpClient.ebcdicToAscii[115] = 189;
        FtpClient.ebcdicToAscii[116] = 190;
        FtpClient.ebcdicToAscii[117] = 191;
        FtpClient.ebcdicToAscii[118] = 192;
        FtpClient.ebcdicToAscii[119] = 193;
        FtpClient.ebcdicToAscii[120] = 194;
        FtpClient.ebcdicToAscii[121] = 96;
        FtpClient.ebcdicToAscii[122] = 58;
        FtpClient.ebcdicToAscii[123] = 35;
        FtpClient.ebcdicToAscii[124] = 64;
        FtpClient.ebcdicToAscii[125] = 39;
        FtpClient.ebcdicToAscii[126] = 61;
        FtpClient.ebcdicToAscii[127] = 34;
        FtpClient.ebcdicToAscii[128] = 96;
        FtpClient.ebcdicToAscii[129] = 97;
        FtpClient.ebcdicToAscii[130] = 98;
        FtpClient.ebcdicToAscii[131] = 99;
        FtpClient.ebcdicToAscii[132] = 100;
        FtpClient.ebcdicToAscii[133] = 101;
        FtpClient.ebcdicToAscii[134] = 102;
        FtpClient.ebcdicToAscii[135] = 103;
        FtpClient.ebcdicToAscii[136] = 104;
        FtpClient.ebcdicToAscii[137] = 105;
        FtpClient.ebcdicToAscii[138] = 196;
        FtpClient.ebcdicToAscii[139] = 197;
        FtpClient.ebcdicToAscii[140] = 198;
        FtpClient.ebcdicToAscii[141] = 199;
        FtpClient.ebcdicToAscii[142] = 200;
        FtpClient.ebcdicToAscii[143] = 201;
        FtpClient.ebcdicToAscii[144] = 202;
        FtpClient.ebcdicToAscii[145] = 106;
        FtpClient.ebcdicToAscii[146] = 107;
        FtpClient.ebcdicToAscii[147] = 108;
        FtpClient.ebcdicToAscii[148] = 109;
        FtpClient.ebcdicToAscii[149] = 110;
        FtpClient.ebcdicToAscii[150] = 111;
        FtpClient.ebcdicToAscii[151] = 112;
        FtpClient.ebcdicToAscii[152] = 113;
        FtpClient.ebcdicToAscii[153] = 114;
        FtpClient.ebcdicToAscii[154] = 203;
        FtpClient.ebcdicToAscii[155] = 204;
        FtpClient.ebcdicToAscii[156] = 205;
        FtpClient.ebcdicToAscii[157] = 206;
        FtpClient.ebcdicToAscii[158] = 207;
        FtpClient.ebcdicToAscii[159] = 208;
        FtpClient.ebcdicToAscii[160] = 209;
        FtpClient.ebcdicToAscii[161] = 126;
        FtpClient.ebcdicToAscii[162] = 115;
        FtpClient.ebcdicToAscii[163] = 116;
        FtpClient.ebcdicToAscii[164] = 117;
        FtpClient.ebcdicToAscii[165] = 118;
        FtpClient.ebcdicToAscii[166] = 119;
        FtpClient.ebcdicToAscii[167] = 120;
        FtpClient.ebcdicToAscii[168] = 121;
        FtpClient.ebcdicToAscii[169] = 122;
        FtpClient.ebcdicToAscii[170] = 210;
        FtpClient.ebcdicToAscii[171] = 211;
        FtpClient.ebcdicToAscii[172] = 212;
        FtpClient.ebcdicToAscii[173] = 91;
        FtpClient.ebcdicToAscii[174] = 214;
        FtpClient.ebcdicToAscii[175] = 215;
        FtpClient.ebcdicToAscii[176] = 216;
        FtpClient.ebcdicToAscii[177] = 217;
        FtpClient.ebcdicToAscii[178] = 218;
        FtpClient.ebcdicToAscii[179] = 219;
        FtpClient.ebcdicToAscii[180] = 220;
        FtpClient.ebcdicToAscii[181] = 221;
        FtpClient.ebcdicToAscii[182] = 222;
        FtpClient.ebcdicToAscii[183] = 223;
        FtpClient.ebcdicToAscii[184] = 224;
        FtpClient.ebcdicToAscii[185] = 225;
        FtpClient.ebcdicToAscii[186] = 226;
        FtpClient.ebcdicToAscii[187] = 227;
        FtpClient.ebcdicToAscii[188] = 228;
        FtpClient.ebcdicToAscii[189] = 93;
        FtpClient.ebcdicToAscii[190] = 230;
        FtpClient.ebcdicToAscii[191] = 231;
        FtpClient.ebcdicToAscii[192] = 123;
        FtpClient.ebcdicToAscii[193] = 65;
        FtpClient.ebcdicToAscii[194] = 66;
        FtpClient.ebcdicToAscii[195] = 67;
        FtpClient.ebcdicToAscii[196] = 68;
        FtpClient.ebcdicToAscii[197] = 69;
        FtpClient.ebcdicToAscii[198] = 70;
        FtpClient.ebcdicToAscii[199] = 71;
        FtpClient.ebcdicToAscii[200] = 72;
        FtpClient.ebcdicToAscii[201] = 73;
        FtpClient.ebcdicToAscii[202] = 232;
        FtpClient.ebcdicToAscii[203] = 233;
        FtpClient.ebcdicToAscii[204] = 234;
        FtpClient.ebcdicToAscii[205] = 235;
        FtpClient.ebcdicToAscii[206] = 236;
        FtpClient.ebcdicToAscii[207] = 237;
        FtpClient.ebcdicToAscii[208] = 125;
        FtpClient.ebcdicToAscii[209] = 74;
        FtpClient.ebcdicToAscii[210] = 75;
        FtpClient.ebcdicToAscii[211] = 76;
        FtpClient.ebcdicToAscii[212] = 77;
        FtpClient.ebcdicToAscii[213] = 78;
        FtpClient.ebcdicToAscii[214] = 79;
        FtpClient.ebcdicToAscii[215] = 80;
        FtpClient.ebcdicToAscii[216] = 81;
        FtpClient.ebcdicToAscii[217] = 82;
        FtpClient.ebcdicToAscii[218] = 238;
        FtpClient.ebcdicToAscii[219] = 239;
        FtpClient.ebcdicToAscii[220] = 240;
        FtpClient.ebcdicToAscii[221] = 241;
        FtpClient.ebcdicToAscii[222] = 242;
        FtpClient.ebcdicToAscii[223] = 243;
        FtpClient.ebcdicToAscii[224] = 92;
        FtpClient.ebcdicToAscii[225] = 159;
        FtpClient.ebcdicToAscii[226] = 83;
        FtpClient.ebcdicToAscii[227] = 84;
        FtpClient.ebcdicToAscii[228] = 85;
        FtpClient.ebcdicToAscii[229] = 86;
        FtpClient.ebcdicToAscii[230] = 87;
        FtpClient.ebcdicToAscii[231] = 88;
        FtpClient.ebcdicToAscii[232] = 89;
        FtpClient.ebcdicToAscii[233] = 90;
        FtpClient.ebcdicToAscii[234] = 244;
        FtpClient.ebcdicToAscii[235] = 245;
        FtpClient.ebcdicToAscii[236] = 246;
        FtpClient.ebcdicToAscii[237] = 247;
        FtpClient.ebcdicToAscii[238] = 248;
        FtpClient.ebcdicToAscii[239] = 249;
        FtpClient.ebcdicToAscii[240] = 48;
        FtpClient.ebcdicToAscii[241] = 49;
        FtpClient.ebcdicToAscii[242] = 50;
        FtpClient.ebcdicToAscii[243] = 51;
        FtpClient.ebcdicToAscii[244] = 52;
        FtpClient.ebcdicToAscii[245] = 53;
        FtpClient.ebcdicToAscii[246] = 54;
        FtpClient.ebcdicToAscii[247] = 55;
        FtpClient.ebcdicToAscii[248] = 56;
        FtpClient.ebcdicToAscii[249] = 57;
        FtpClient.ebcdicToAscii[250] = 250;
        FtpClient.ebcdicToAscii[251] = 251;
        FtpClient.ebcdicToAscii[252] = 252;
        FtpClient.ebcdicToAscii[253] = 253;
        FtpClient.ebcdicToAscii[254] = 254;
        FtpClient.ebcdicToAscii[255] = 255;
        (asciiToEbcdic = new int[256])[1] = 1;
        // The reverse table, filled the same way and read only by uploads to MVS hosts.
        FtpClient.asciiToEbcdic[2] = 2;
        FtpClient.asciiToEbcdic[3] = 3;
        FtpClient.asciiToEbcdic[4] = 55;
        FtpClient.asciiToEbcdic[5] = 45;
        FtpClient.asciiToEbcdic[6] = 46;
        FtpClient.asciiToEbcdic[7] = 47;
        FtpClient.asciiToEbcdic[8] = 22;
        FtpClient.asciiToEbcdic[9] = 5;
        FtpClient.asciiToEbcdic[10] = 37;
        FtpClient.asciiToEbcdic[11] = 11;
        FtpClient.asciiToEbcdic[12] = 12;
        FtpClient.asciiToEbcdic[13] = 13;
        FtpClient.asciiToEbcdic[14] = 14;
        FtpClient.asciiToEbcdic[15] = 15;
        FtpClient.asciiToEbcdic[16] = 16;
        FtpClient.asciiToEbcdic[17] = 17;
        FtpClient.asciiToEbcdic[18] = 18;
        FtpClient.asciiToEbcdic[19] = 19;
        FtpClient.asciiToEbcdic[20] = 60;
        FtpClient.asciiToEbcdic[21] = 21;
        FtpClient.asciiToEbcdic[22] = 50;
        FtpClient.asciiToEbcdic[23] = 38;
        FtpClient.asciiToEbcdic[24] = 24;
        FtpClient.asciiToEbcdic[25] = 25;
        FtpClient.asciiToEbcdic[26] = 63;
        FtpClient.asciiToEbcdic[27] = 39;
        FtpClient.asciiToEbcdic[28] = 28;
        FtpClient.asciiToEbcdic[29] = 29;
        FtpClient.asciiToEbcdic[30] = 30;
        FtpClient.asciiToEbcdic[31] = 31;
        FtpClient.asciiToEbcdic[32] = 64;
        FtpClient.asciiToEbcdic[33] = 90;
        FtpClient.asciiToEbcdic[34] = 127;
        FtpClient.asciiToEbcdic[35] = 123;
        FtpClient.asciiToEbcdic[36] = 91;
        FtpClient.asciiToEbcdic[37] = 108;
        FtpClient.asciiToEbcdic[38] = 80;
        FtpClient.asciiToEbcdic[39] = 125;
        FtpClient.asciiToEbcdic[40] = 77;
        FtpClient.asciiToEbcdic[41] = 93;
        FtpClient.asciiToEbcdic[42] = 92;
        FtpClient.asciiToEbcdic[43] = 78;
        FtpClient.asciiToEbcdic[44] = 107;
        FtpClient.asciiToEbcdic[45] = 96;
        FtpClient.asciiToEbcdic[46] = 75;
        FtpClient.asciiToEbcdic[47] = 97;
        FtpClient.asciiToEbcdic[48] = 240;
        FtpClient.asciiToEbcdic[49] = 241;
        FtpClient.asciiToEbcdic[50] = 242;
        FtpClient.asciiToEbcdic[51] = 243;
        FtpClient.asciiToEbcdic[52] = 244;
        FtpClient.asciiToEbcdic[53] = 245;
        FtpClient.asciiToEbcdic[54] = 246;
        FtpClient.asciiToEbcdic[55] = 247;
        FtpClient.asciiToEbcdic[56] = 248;
        FtpClient.asciiToEbcdic[57] = 249;
        FtpClient.asciiToEbcdic[58] = 122;
        FtpClient.asciiToEbcdic[59] = 94;
        FtpClient.asciiToEbcdic[60] = 76;
        FtpClient.asciiToEbcdic[61] = 126;
        FtpClient.asciiToEbcdic[62] = 110;
        FtpClient.asciiToEbcdic[63] = 111;
        FtpClient.asciiToEbcdic[64] = 124;
        FtpClient.asciiToEbcdic[65] = 193;
        FtpClient.asciiToEbcdic[66] = 194;
        FtpClient.asciiToEbcdic[67] = 195;
        FtpClient.asciiToEbcdic[68] = 196;
        FtpClient.asciiToEbcdic[69] = 197;
        FtpClient.asciiToEbcdic[70] = 198;
        FtpClient.asciiToEbcdic[71] = 199;
        FtpClient.asciiToEbcdic[72] = 200;
        FtpClient.asciiToEbcdic[73] = 201;
        FtpClient.asciiToEbcdic[74] = 209;
        FtpClient.asciiToEbcdic[75] = 210;
        FtpClient.asciiToEbcdic[76] = 211;
        FtpClient.asciiToEbcdic[77] = 212;
        FtpClient.asciiToEbcdic[78] = 213;
        FtpClient.asciiToEbcdic[79] = 214;
        FtpClient.asciiToEbcdic[80] = 215;
        FtpClient.asciiToEbcdic[81] = 216;
        FtpClient.asciiToEbcdic[82] = 217;
        FtpClient.asciiToEbcdic[83] = 226;
        FtpClient.asciiToEbcdic[84] = 227;
        FtpClient.asciiToEbcdic[85] = 228;
        FtpClient.asciiToEbcdic[86] = 229;
        FtpClient.asciiToEbcdic[87] = 230;
        FtpClient.asciiToEbcdic[88] = 231;
        FtpClient.asciiToEbcdic[89] = 232;
        FtpClient.asciiToEbcdic[90] = 233;
        FtpClient.asciiToEbcdic[91] = 173;
        FtpClient.asciiToEbcdic[92] = 224;
        FtpClient.asciiToEbcdic[93] = 189;
        FtpClient.asciiToEbcdic[94] = 95;
        FtpClient.asciiToEbcdic[95] = 109;
        FtpClient.asciiToEbcdic[96] = 121;
        FtpClient.asciiToEbcdic[97] = 129;
        FtpClient.asciiToEbcdic[98] = 130;
        FtpClient.asciiToEbcdic[99] = 131;
        FtpClient.asciiToEbcdic[100] = 132;
        FtpClient.asciiToEbcdic[101] = 133;
        FtpClient.asciiToEbcdic[102] = 134;
        FtpClient.asciiToEbcdic[103] = 135;
        FtpClient.asciiToEbcdic[104] = 136;
        FtpClient.asciiToEbcdic[105] = 137;
        FtpClient.asciiToEbcdic[106] = 145;
        FtpClient.asciiToEbcdic[107] = 146;
        FtpClient.asciiToEbcdic[108] = 147;
        FtpClient.asciiToEbcdic[109] = 148;
        FtpClient.asciiToEbcdic[110] = 149;
        FtpClient.asciiToEbcdic[111] = 150;
        FtpClient.asciiToEbcdic[112] = 151;
        FtpClient.asciiToEbcdic[113] = 152;
        FtpClient.asciiToEbcdic[114] = 153;
        FtpClient.asciiToEbcdic[115] = 162;
        FtpClient.asciiToEbcdic[116] = 163;
        FtpClient.asciiToEbcdic[117] = 164;
        FtpClient.asciiToEbcdic[118] = 165;
        FtpClient.asciiToEbcdic[119] = 166;
        FtpClient.asciiToEbcdic[120] = 167;
        FtpClient.asciiToEbcdic[121] = 168;
        FtpClient.asciiToEbcdic[122] = 169;
        FtpClient.asciiToEbcdic[123] = 192;
        FtpClient.asciiToEbcdic[124] = 106;
        FtpClient.asciiToEbcdic[125] = 208;
        FtpClient.asciiToEbcdic[126] = 161;
        FtpClient.asciiToEbcdic[127] = 7;
        FtpClient.asciiToEbcdic[128] = 32;
        FtpClient.asciiToEbcdic[129] = 33;
        FtpClient.asciiToEbcdic[130] = 34;
        FtpClient.asciiToEbcdic[131] = 35;
        FtpClient.asciiToEbcdic[132] = 4;
        FtpClient.asciiToEbcdic[133] = 20;
        FtpClient.asciiToEbcdic[134] = 6;
        FtpClient.asciiToEbcdic[135] = 23;
        FtpClient.asciiToEbcdic[136] = 8;
        FtpClient.asciiToEbcdic[137] = 9;
        FtpClient.asciiToEbcdic[138] = 10;
        FtpClient.asciiToEbcdic[139] = 27;
        FtpClient.asciiToEbcdic[140] = 44;
        FtpClient.asciiToEbcdic[141] = 128;
        FtpClient.asciiToEbcdic[142] = 62;
        FtpClient.asciiToEbcdic[143] = 26;
        FtpClient.asciiToEbcdic[144] = 48;
        FtpClient.asciiToEbcdic[145] = 49;
        FtpClient.asciiToEbcdic[146] = 36;
        FtpClient.asciiToEbcdic[147] = 51;
        FtpClient.asciiToEbcdic[148] = 52;
        FtpClient.asciiToEbcdic[149] = 53;
        FtpClient.asciiToEbcdic[150] = 54;
        FtpClient.asciiToEbcdic[151] = 40;
        FtpClient.asciiToEbcdic[152] = 56;
        FtpClient.asciiToEbcdic[153] = 57;
        FtpClient.asciiToEbcdic[154] = 58;
        FtpClient.asciiToEbcdic[155] = 59;
        FtpClient.asciiToEbcdic[156] = 41;
        FtpClient.asciiToEbcdic[157] = 42;
        FtpClient.asciiToEbcdic[158] = 43;
        FtpClient.asciiToEbcdic[159] = 21;
        FtpClient.asciiToEbcdic[160] = 160;
        FtpClient.asciiToEbcdic[161] = 225;
        FtpClient.asciiToEbcdic[162] = 142;
        FtpClient.asciiToEbcdic[163] = 143;
        FtpClient.asciiToEbcdic[164] = 154;
        FtpClient.asciiToEbcdic[165] = 155;
        FtpClient.asciiToEbcdic[166] = 156;
        FtpClient.asciiToEbcdic[167] = 157;
        FtpClient.asciiToEbcdic[168] = 158;
        FtpClient.asciiToEbcdic[169] = 159;
        FtpClient.asciiToEbcdic[170] = 170;
        FtpClient.asciiToEbcdic[171] = 171;
        FtpClient.asciiToEbcdic[172] = 172;
        FtpClient.asciiToEbcdic[173] = 173;
        FtpClient.asciiToEbcdic[174] = 174;
        FtpClient.asciiToEbcdic[175] = 175;
        FtpClient.asciiToEbcdic[176] = 176;
        FtpClient.asciiToEbcdic[177] = 177;
        FtpClient.asciiToEbcdic[178] = 178;
        FtpClient.asciiToEbcdic[179] = 79;
        FtpClient.asciiToEbcdic[180] = 180;
        FtpClient.asciiToEbcdic[181] = 181;
        FtpClient.asciiToEbcdic[182] = 182;
        FtpClient.asciiToEbcdic[183] = 183;
        FtpClient.asciiToEbcdic[184] = 184;
        FtpClient.asciiToEbcdic[185] = 185;
        FtpClient.asciiToEbcdic[186] = 186;
        FtpClient.asciiToEbcdic[187] = 187;
        FtpClient.asciiToEbcdic[188] = 188;
        FtpClient.asciiToEbcdic[189] = 189;
        FtpClient.asciiToEbcdic[190] = 190;
        FtpClient.asciiToEbcdic[191] = 191;
        FtpClient.asciiToEbcdic[192] = 112;
        FtpClient.asciiToEbcdic[193] = 113;
        FtpClient.asciiToEbcdic[194] = 114;
        FtpClient.asciiToEbcdic[195] = 115;
        FtpClient.asciiToEbcdic[196] = 116;
        FtpClient.asciiToEbcdic[197] = 117;
        FtpClient.asciiToEbcdic[198] = 118;
        FtpClient.asciiToEbcdic[199] = 119;
        FtpClient.asciiToEbcdic[200] = 120;
        FtpClient.asciiToEbcdic[201] = 250;
        FtpClient.asciiToEbcdic[202] = 202;
        FtpClient.asciiToEbcdic[203] = 203;
        FtpClient.asciiToEbcdic[204] = 204;
        FtpClient.asciiToEbcdic[205] = 205;
        FtpClient.asciiToEbcdic[206] = 206;
        FtpClient.asciiToEbcdic[207] = 207;
        FtpClient.asciiToEbcdic[208] = 138;
        FtpClient.asciiToEbcdic[209] = 139;
        FtpClient.asciiToEbcdic[210] = 140;
        FtpClient.asciiToEbcdic[211] = 141;
        FtpClient.asciiToEbcdic[212] = 218;
        FtpClient.asciiToEbcdic[213] = 219;
        FtpClient.asciiToEbcdic[214] = 220;
        FtpClient.asciiToEbcdic[215] = 221;
        FtpClient.asciiToEbcdic[216] = 222;
        FtpClient.asciiToEbcdic[217] = 223;
        FtpClient.asciiToEbcdic[218] = 234;
        FtpClient.asciiToEbcdic[219] = 235;
        FtpClient.asciiToEbcdic[220] = 236;
        FtpClient.asciiToEbcdic[221] = 237;
        FtpClient.asciiToEbcdic[222] = 238;
        FtpClient.asciiToEbcdic[223] = 239;
        FtpClient.asciiToEbcdic[224] = 144;
        FtpClient.asciiToEbcdic[225] = 65;
        FtpClient.asciiToEbcdic[226] = 66;
        FtpClient.asciiToEbcdic[227] = 67;
        FtpClient.asciiToEbcdic[228] = 68;
        FtpClient.asciiToEbcdic[229] = 69;
        FtpClient.asciiToEbcdic[230] = 70;
        FtpClient.asciiToEbcdic[231] = 71;
        FtpClient.asciiToEbcdic[232] = 72;
        FtpClient.asciiToEbcdic[233] = 73;
        FtpClient.asciiToEbcdic[234] = 81;
        FtpClient.asciiToEbcdic[235] = 82;
        FtpClient.asciiToEbcdic[236] = 83;
        FtpClient.asciiToEbcdic[237] = 84;
        FtpClient.asciiToEbcdic[238] = 85;
        FtpClient.asciiToEbcdic[239] = 86;
        FtpClient.asciiToEbcdic[240] = 87;
        FtpClient.asciiToEbcdic[241] = 88;
        FtpClient.asciiToEbcdic[242] = 89;
        FtpClient.asciiToEbcdic[243] = 98;
        FtpClient.asciiToEbcdic[244] = 99;
        FtpClient.asciiToEbcdic[245] = 100;
        FtpClient.asciiToEbcdic[246] = 101;
        FtpClient.asciiToEbcdic[247] = 102;
        FtpClient.asciiToEbcdic[248] = 103;
        FtpClient.asciiToEbcdic[249] = 104;
        FtpClient.asciiToEbcdic[250] = 105;
        FtpClient.asciiToEbcdic[251] = 251;
        FtpClient.asciiToEbcdic[252] = 252;
        FtpClient.asciiToEbcdic[253] = 253;
        FtpClient.asciiToEbcdic[254] = 254;
        FtpClient.asciiToEbcdic[255] = 255;
        // Assigned after both tables; each new instance then takes this bundle as its resManager
        // until setResourceManager replaces it.
        FtpClient.defaultResources = new ResourceBundle2("bellano.ftp.resource.ftp");
    }
}
