/*
 * Talks SMTP to one server over a plain socket. A caller constructs the client and calls login,
 * which connects, sends EHLO, optionally authenticates and falls back to HELO. Each sendMessage
 * then sends MAIL FROM, RCPT TO per recipient, DATA, the message and the end marker, and
 * disconnect sends QUIT and closes. connect sets the socket and stream fields and closeSocket
 * clears them, so a null socket means not connected. Every reply lands in lastResponse for
 * exception messages, and the EHLO reply fills the extensions table that authenticate consults.
 */
package bellano.mail;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import bellano.util.ResourceBundle2;
import bellano.stream.NullOutputStream;


public class SmtpClient 
{

    /**
     * Shared by all instances as the source of localized error messages, unless setResourceManager
     * replaces it for one client.
     */
    private static ResourceBundle2 defaultResources = 
        new ResourceBundle2("bellano.mail.resource.mail");
    
    
    protected ResourceBundle2 resources = defaultResources;
    
    /**
     * All diagnostic lines, including stack traces of caught exceptions, go through this writer.
     */
    protected PrintWriter debugLog = 
        new PrintWriter(new NullOutputStream());    


    protected String host;
    
    protected int port = 25;
    
    protected Socket socket;

    protected InputStream input;
    
    /**
     * Replies are read line by line from here, while commands go straight to output; writer wraps
     * that same output for the message body.
     */
    protected LineInputStream reader;
    
    
    protected OutputStream output;
    
    protected DotStuffingOutputStream writer;
    
    
    /**
     * Holds the full text of the latest complete reply, with each line ended by "\n".
     */
    protected String lastResponse;


    /**
     * Maps each upper-cased EHLO keyword to the rest of its line, for example "AUTH" to "LOGIN
     * PLAIN".
     */
    protected Hashtable extensions = new Hashtable(100);
    

    /**
     * True only when the last EHLO got a 250 reply; otherwise login sends HELO.
     */
    protected boolean esmtp;
    
    
    /**
     * Validates the arguments only; no connection is opened until login.
     */
    public SmtpClient(String host, int port) {
        if(host == null || host.length() == 0) {
            throw new IllegalArgumentException("invalid host: " + host);
        }

        if(port < 0 || port > 0xffff) {
            throw new IllegalArgumentException("invalid port: " + port);
        }

        this.host    = host;
        this.port    = port;        
    }
    
    
    public final void setResourceManager(ResourceBundle2 resources) 
        throws IllegalArgumentException 
    {
        if(resources == null) {
            throw new IllegalArgumentException("resManager == null");
        }
        
        this.resources = resources;
    }
    
    
    /**
     * EHLO must come before authenticate, because the mechanisms are read from its reply. Failures
     * surface as exceptions, so the shown result is always true.
     */
    public final boolean login(String username, String password) 
        throws MessagingException 
    {
        connect();
        
        esmtp = false;
        
        sendEhlo();

        if(username != null && username.length() > 0 && 
            password != null)
        {
            authenticate(username, password);
        }
        
        if(!esmtp) {
            sendHelo();
        }
        
        return true;
    }

    
    public final void disconnect() 
        throws MessagingException 
    {
        // Calling this while not connected does nothing.
        if(socket == null) {
            return;
        }

        // The QUIT reply is not read; the socket is closed right after.
        sendCommand("QUIT");
            
        try {
            closeSocket();
        } catch (IOException ex) {
            ex.printStackTrace(debugLog);
            
            throw new MessagingException(resources.getString("ID-ME-001"), ex);
        }
    }
    
    
    public final void sendMessage(MailMessage message) 
        throws MessagingException 
    {
        if(message == null) {
            throw new IllegalArgumentException("message == null");
        }
        
        // login must have run first, since a null socket means there is no connection.
        if(socket == null) {
            debugLog.println("Connection to the SMTP hasn't established yet!");
            debugLog.println("Invoke the connect method before send!");
            
            throw new MessagingException(resources.getString("ID-ME-002"));
        }
    
        sendMailFrom(message.getFrom());
            
        sendRcptTo(message.getAllRecipients());

        sendAndCheck("DATA", 354);
    
        message.writeTo(writer);
        
        // Together with the CRLF that sendCommand appends, this sends CRLF . CRLF, the end-of-data
        // marker, and expects 250 for the accepted message.
        sendAndCheck("\r\n.", 250);
    }


    protected final void connect() throws MessagingException {
        try {
            if (host == null) {
                throw new MessagingException();
            }
            
            
            socket = new Socket(host, port);
            
            input  = new BufferedInputStream (socket.getInputStream(),  1024);
            output = new BufferedOutputStream(socket.getOutputStream(), 1024);
            
            reader = new LineInputStream(input);
            writer = new DotStuffingOutputStream(output);
            
            // The server's greeting must carry code 220; any other reply closes the socket and
            // clears every stream field before the exception is thrown.
            if (readResponse() != 220) {
                socket.close();
                
                socket = null;
                input = null;
                output = null;
                reader = null;
                writer = null;
                
                
                debugLog.println("connect : failed to connect to " +
                    "host: " + host + " ," + "port: " + port);

                throw new MessagingException(
                    resources.getString("ID-ME-003", new Object[]{host}));
            }
            
            debugLog.println("connect : connection established to " +
                "host: " + host + " ," + "port: " + port);
        } catch (UnknownHostException ex) {
            // An unresolvable host gets its own message, which is why this catch comes before the
            // IOException one that would otherwise cover it.
            debugLog.println("connect : failed to connect to " +
                "host: " + host + " ," + "port: " + port);

            
            ex.printStackTrace(debugLog);
            
            throw new MessagingException(
                resources.getString("ID-ME-004", new Object[]{host}), ex);
        } catch (IOException ex) {
            debugLog.println("connect : failed to connect to " +
                "host: " + host + " ," + "port: " + port);

            
            ex.printStackTrace(debugLog);
            
            throw new MessagingException(
                resources.getString("ID-ME-003", new Object[]{host}), ex);
        }
    }
        
    
    protected final void closeSocket() 
        throws IOException 
    {
        try {
            socket.close();
        } catch (IOException ex) {
            throw ex;
        } finally {
            // Clearing the fields in finally means a failed close still leaves the client in the
            // not-connected state.
            socket = null;
            
            input  = null;
            output = null;
            
            reader = null;
            writer = null;
        }
    }


    protected final void sendCommand(String command) 
        throws MessagingException 
    {
        debugLog.println("sendCommand - sent : " + command);

        try {
            // Each command is sent as ASCII bytes plus CRLF and flushed at once, so the server
            // sees it before readResponse blocks for the reply.
            output.write(AsciiUtility.toBytes(command));
            output.write('\r');
            output.write('\n');
            output.flush();
        } catch(IOException ex) {
            debugLog.println("sendCommand : failed to send " +
                "command : " + command);

            ex.printStackTrace(debugLog);

            throw new MessagingException
                (resources.getString("ID-ME-001"), ex);
        }
    }

    
    /**
     * Reads a possibly multi-line reply and returns its code, or -1 on failure.
     */
    protected final int readResponse() {
        String line;
        StringBuffer buf = new StringBuffer();

        try {
            // Lines are gathered until isLastLine accepts one. For "250-host", "250-SIZE 100" and
            // "250 OK", all three lines are kept and the code 250 is returned.
            do {
                line = reader.readLine();
                
                if (line != null) {
                    buf.append(line).append("\n");
                }
            } while (line != null && !isLastLine(line));
            
            // The stream ended before a final line, so no code can be trusted.
            if (line == null) {
                return -1;
            }
        } catch (IOException ex) {
            debugLog.println("readResponse - failed - received : "+
                buf.toString());
            
            ex.printStackTrace(debugLog);
            
            return -1;
        }

        lastResponse = buf.toString();
            
        debugLog.println("readResponse - received : " + lastResponse);

        // A reply must be longer than three characters to carry a code.
        if (lastResponse == null || lastResponse.length() <= 3) {
            return -1;
        }

        try {
            return Integer.parseInt(lastResponse.substring(0, 3));
        } catch (NumberFormatException ex) {
            // A non-numeric code is treated as a broken session: the client tries to disconnect
            // and ignores any failure in doing so.
            try {
                disconnect();
            } catch (MessagingException mex) {
            }
            
            return -1;
        }
    }

    
    protected final void sendAndCheck(String command, int expected) 
        throws MessagingException
    {
        sendCommand(command);

        if(readResponse() != expected) {
            // The exception carries the server's full reply text.
            throw new MailException(lastResponse);
        }
        
    }
    

    // A '-' after the reply code marks a continuation line
    protected final boolean isLastLine(String line) {
        // A line must be longer than four characters to end a reply, so "250 OK" ends one while
        // "250-SIZE" does not.
        if (line == null || line.length() <= 4) {
            return false;
        }
        
        char continuation = line.charAt(3);
        
        if (continuation != '-') {
            return true;
        }
        
        return false;
    }
    
    
    
    protected final void sendHelo() 
        throws MessagingException 
    {
        // When the local host cannot be resolved, the name is null and the command goes out
        // without an argument.
        String localhost = getLocalHostName();
        
        if(localhost == null) {
            sendAndCheck("HELO", 250);
        } else {
            sendAndCheck("HELO " + localhost, 250);
        }
    }
    
    
    protected final void sendEhlo() throws MessagingException {
        String localhost = getLocalHostName();
        
        if(localhost == null) {
            sendCommand("EHLO");
        } else {
            sendCommand("EHLO " + localhost);
        }
        
        int result = readResponse();
        
        // Any reply other than 250 leaves esmtp false and the table untouched, so login falls back
        // to HELO.
        if(result != 250) {
            return;
        }
        
        esmtp = true;
        
        BufferedReader in = new BufferedReader(new StringReader(lastResponse));
        
        try {
            String line;
            
            while((line = in.readLine()) != null) {
                if(line.length() < 4) {
                    continue;
                }
                
                // The first four characters, such as "250-" or "250 ", are dropped and the rest
                // splits at the first space. "250-AUTH LOGIN PLAIN" stores AUTH with "LOGIN
                // PLAIN", and "250-8BITMIME" stores 8BITMIME with an empty string. The greeting
                // line is stored the same way under its first word.
                String extension = line.substring(4);
                
                int    index      = extension.indexOf(' ');
                String extName    = (index != -1) ? 
                    extension.substring(0, index) : extension;
                
                String extCommand = (index != -1) ? 
                    extension.substring(index + 1) : "";
                
                extensions.put(extName.toUpperCase(), extCommand);
            }
        } catch(IOException ex) {
            ex.printStackTrace(debugLog);
        }
    }
    
    
    protected final void authenticate(String username, String password) 
        throws MessagingException
    {
        
        debugLog.println("doAuth : checking whether " +
            "'AUTH' extension is supported...");
    
        // LOGIN is tried before PLAIN when both are offered. With neither, or with no AUTH at all,
        // the method only logs and the session continues unauthenticated.
        if(hasExtension("AUTH")) {
            if(supportsAuthMechanism("LOGIN")) {
                debugLog.println("doAuth : attempting to " +
                    "authenticate with 'LOGIN' mechanism...");
                
                try {
                    // The LOGIN exchange sends the command and then the Base64 user name, each
                    // answered by 334, then the Base64 password, answered by 235 on success.
                    sendAndCheck("AUTH LOGIN", 334);

                    sendAndCheck
                        (MimeUtility.encodeBase64(AsciiUtility.toBytes(username)), 334);
                    
                    sendAndCheck
                        (MimeUtility.encodeBase64(AsciiUtility.toBytes(password)), 235);

                    debugLog.println("doAuth : authentication succeeded!");                    
                } catch(MessagingException ex) {
                    // Any failed step closes the socket and throws SendFailedException; an I/O
                    // error while closing becomes a MailException instead.
                    ex.printStackTrace(debugLog);
                    
                    try {
                        debugLog.println("doAuth : authentication failed!");
                        
                        closeSocket();
                    } catch(IOException e1) {
                        throw new MailException(e1);
                    }
                    
                    throw new SendFailedException();
                }
            } else if(supportsAuthMechanism("PLAIN")) {
                debugLog.println("doAuth : attempting to " +
                    "authenticate with 'PLAIN' mechanism...");
            
                try {
                    sendAndCheck("AUTH PLAIN", 334);
                    
                    // The PLAIN credentials are NUL, user name, NUL, password in one Base64
                    // string, which leaves the authorization identity empty.
                    sendAndCheck(
                        MimeUtility.encodeBase64
                            (AsciiUtility.toBytes("\0" + username + "\0" + password)), 235);
                    
                    debugLog.println("doAuth : authentication succeeded!");                    
                } catch(MessagingException ex) {
                    ex.printStackTrace(debugLog);
                    
                    try {
                        debugLog.println("doAuth : authentication failed!");
                        
                        closeSocket();
                    } catch(IOException e1) {
                        throw new MailException(e1);
                    }
                    
                    throw new SendFailedException();
                }
            } else {
                debugLog.println("doAuth : none of 'LOGIN' and 'PLAIN' " +
                    "authentication mechanism are supported by this host!");
            }
        } else {
            debugLog.println("doAuth : 'AUTH' extension is " +
                "not supported by this SMTP host!");
        }
    }
    
    
    protected final void sendMailFrom(MailAddress address) 
        throws MessagingException 
    {
        // Expects 250; formatAddress adds the angle brackets.
        sendAndCheck("MAIL FROM: " + formatAddress(address), 250);
    }
    
    
    protected final void sendRcptTo(MailAddress[] addresses) 
        throws MessagingException 
    {
        int    code;
        String commandString;

        if(addresses == null) {
            throw new IllegalArgumentException("addresses == null");
        }
        
        // Holds recipients answered with 250 or 251. The next two vectors collect the other codes
        // listed in the switch, and all three serve only for logging and the empty check.
        Vector validSentAddr   = new Vector();
        
        Vector validUnsentAddr = new Vector();
        
        Vector invalidAddr     = new Vector();


        for (int i = 0; i < addresses.length; i++) {
            commandString = "RCPT TO:" + formatAddress(addresses[i]);
            
            sendCommand(commandString);

            switch (code = readResponse()) {
                case 250:
                case 251:
                    validSentAddr.addElement(addresses[i]);
                    break;
                case 450:
                case 451:
                case 452:
                case 552:
                    invalidAddr.addElement(addresses[i]);
                    break;
                case 501:
                case 503:
                case 550:
                case 551:
                case 553:
                    validUnsentAddr.addElement(addresses[i]);
                    break;
                default:
                    // An unlisted code resets the transaction with RSET before failing with that
                    // reply.
                    sendAndCheck("RSET", 250);

                    debugLog.println("doRcptTo : unexpected reply code : " + code);
                    
                    throw new MailException(lastResponse);
            }
        }
        
        if (validSentAddr.size() > 0) {
            debugLog.println("doRcptTo : valid sent addresses :");
            
            for (int i = 0; i < validSentAddr.size(); i++)
                debugLog.println(validSentAddr.elementAt(i).toString());
        }

        if (validUnsentAddr.size() > 0) {
            debugLog.println("doRcptTo : valid unsent addresses :");
            
            for (int i = 0; i < validUnsentAddr.size(); i++)
                debugLog.println(validUnsentAddr.elementAt(i).toString());
        }

        if (invalidAddr.size() > 0) {
            debugLog.println("doRcptTo : invalid addresses :");
            
            for (int i = 0; i < invalidAddr.size(); i++)
                debugLog.println(invalidAddr.elementAt(i).toString());
        }

        // Rejected recipients alone do not stop delivery; only when none was accepted is the
        // transaction reset and an exception thrown.
        if (validSentAddr.isEmpty()) {
            try {
                sendAndCheck("RSET", 250);
            } catch (MessagingException ex) {
                // If RSET fails as well, the session is dropped and errors from disconnect are
                // ignored.
                try {
                    disconnect();
                } catch (MessagingException iex) {}
            }

            
            debugLog.println("doRcptTo : there is no valid e-mail address " + 
                "among the specified addresses.");

            throw new MailException(resources.getString("ID-ME-005"));
        }
    }
    

    
    private final boolean hasExtension(String extension) {
        // Keys were upper-cased in sendEhlo, so the lookup ignores case.
        if(extensions.get(extension.toUpperCase()) == null) {
            return false;
        }
        
        return true;
    }


    private final boolean supportsAuthMechanism(String auth) {
        // Splits the AUTH parameters on whitespace and compares ignoring case, so "plain" matches
        // "LOGIN PLAIN".
        String rawMechanisms = (String) extensions.get("AUTH");
        
        if(rawMechanisms == null) {
            return false;
        }
        
        StringTokenizer tokenizer = 
            new StringTokenizer(rawMechanisms);
        
        String mechanism = null;
        
        while(tokenizer.hasMoreTokens()) {
            mechanism = tokenizer.nextToken();
            
            if(auth.equalsIgnoreCase(mechanism)) {
                return true;
            }
        }
        
        return false;
    }
    
    
    protected final String getLocalHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch(UnknownHostException ex) {
            return null;
        }
    }
    
    
    protected final String formatAddress(MailAddress address) {
        String buffer = address.getAddress();
        
        // Wraps only when neither end already has a bracket: "a@b" becomes "<a@b>", while "<a@b>"
        // stays unchanged.
        if(!buffer.startsWith("<") && !buffer.endsWith(">")) {
            return "<" + buffer + ">";
        }
        
        return buffer;
    }
}
