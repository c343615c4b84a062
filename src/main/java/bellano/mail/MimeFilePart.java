/*
 * Represents a file attached to a MIME message. setFile derives the content type from the file
 * extension and fills the Content-Disposition header with the file name, dates and size.
 * getEncoding scans the whole file to choose 7bit, quoted-printable or base64. writeTo refreshes
 * those headers, writes them and a blank line, then sends the file body through the stream
 * matching the chosen encoding. The part's charset decides whether the file name is written as
 * MIME-encoded text.
 */
package bellano.mail;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class MimeFilePart extends MimeBodyPart {
    
    /**
     * Always of type attachment; writeTo writes it after the content type and transfer encoding
     * headers.
     */
    protected ContentDispositionHeader disposition = new ContentDispositionHeader("attachment");
    protected File file;
    protected String fileName;
    
    public MimeFilePart() {
        super();
    }
    
    public MimeFilePart(File file, String charset) throws IllegalArgumentException {
        super();
        headers.setValue("application/*");
        // The charset must be set before setFile, which reads it to choose how the file name is
        // encoded; an invalid charset throws here.
        super.setCharset(charset);
        setFile(file);
    }
    
    public MimeFilePart(File file, String fileName, String charset) throws IllegalArgumentException {
        this(file, charset);
        setFileName(fileName);
    }
    
    public final void setFile(File file) {
        
        this.file = file;
        
        int index = -1;
        if ((index = file.getName().lastIndexOf('.')) != -1) {
            headers.setValue(MimeTypes.getContentType(file.getName().substring(index)));
        } else {
            headers.setValue("application/*");
        }
        
        if (charset != null) {
            // Throws IllegalArgumentException when charset is not a known MIME charset.
            disposition.setFilenameWithCharset(
                file.getName(),
                charset
                );
        } else {
            disposition.setFilename(file.getName());
        }
        // Both dates come from the file's last-modified time.
        disposition.setCreationDate(new Date(file.lastModified()));
        disposition.setModificationDate(new Date(file.lastModified()));
        disposition.setSize(file.length());
    }
    
    /**
     * This name only replaces the file's own name in the disposition header when writeTo runs.
     */
    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    /**
     * Without a file the part reports 7bit, and a read error below also yields 7bit.
     */
    public final String getEncoding() {
        
        if (file == null) {
            return "7bit";
        }
        
        try {
            // Reads through a 262144-byte buffered stream in 16384-byte chunks.
            InputStream in = new BufferedInputStream(new FileInputStream(file), 8192 << 5);
            byte[] data = new byte[8192 << 1];
            
            int len;
            int nonAsciiCount = 0;
            
            while ((len = in.read(data)) != -1) {
                // A short read is copied into an exactly sized array, so bytes left over from the
                // previous chunk are not counted again.
                if (len != data.length) {
                    byte[] readBytes = new byte[len];
                    System.arraycopy(data, 0, readBytes, 0, len);
                    nonAsciiCount += MimeUtility.countNonAsciiBytes(readBytes);
                } else {
                    nonAsciiCount += MimeUtility.countNonAsciiBytes(data);
                }
            }
            in.close();
            
            // Content with no non-ASCII bytes is sent as 7bit, whatever its type.
            if (nonAsciiCount == 0) {
                return "7bit";  // nincs binary leírj 7biten
            }
            
            // ha binary az adat...
            
            if (super.getContentType().startsWith("text/")) {
                
                if (nonAsciiCount == 0) {
                    return "7bit";
                } else if (nonAsciiCount <= file.length()) {
                    return "quoted-printable";
                } else {
                    return "base64";
                }
            } else {
                if (nonAsciiCount == 0) {
                    return "7bit";
                } else {
                    return "base64";
                }
            }
            
        } catch (IOException e) {
            return "7bit";
        }
    }
    
    public final void writeTo(OutputStream out) throws MessagingException {
        try {
            if (file != null) {
                // The encoding is chosen from the file contents before the headers are refreshed.
                String encoding = getEncoding();
                CrlfOutputStream buffer = new CrlfOutputStream(out);
                
                // Re-running setFile refreshes the content type, dates and size, and resets the
                // filename to the file's own name before fileName can override it.
                setFile(file);
                if (fileName != null) {
                    if (charset != null) {
                        disposition.setFilenameWithCharset(
                            fileName,
                            charset
                            );
                    } else {
                        disposition.setFilename(fileName);
                    }
                }
                
                buffer.writeMessage(headers);
                buffer.writeMessage(new RawHeader("Content-Transfer-Encoding", encoding));
                buffer.writeMessage(disposition);
                
                if (description != null) {
                    buffer.writeMessage(new Header("Content-Description", description, charset));
                }
                
                for (int i = 0; i < extraHeaders.size(); i++) {
                    Header header = (Header) extraHeaders.elementAt(i);
                    // Each extra header is given the part's charset, replacing any charset it had.
                    header.setCharset(charset);
                    buffer.writeMessage(header);
                }
                
                buffer.writeCrlf();
                
                OutputStream dataOut = null;
                
                // 7bit data goes to out unchanged, while the other two encodings wrap out in an
                // encoding stream.
                if (encoding.equals("7bit")) {
                    dataOut = out;
                } else if (encoding.equals("quoted-printable")) {
                    dataOut = new QuotedPrintableStream(out);
                } else if (encoding.equals("base64")) {
                    dataOut = new Base64OutputStream(out);
                }
                
                if (dataOut != null) {
                    InputStream in = new BufferedInputStream(new FileInputStream(file), 8192 << 5);
                    
                    byte[] data = new byte[8192 << 1];
                    int len;
                    
                    while ((len = in.read(data)) != -1) {
                        dataOut.write(data, 0, len);
                    }
                    in.close();
                    
                    // The encoding stream is flushed but not closed, so out is not closed here.
                    dataOut.flush();
                }
            }
        } catch (IOException e) {
            throw new MessagingException(e);
        }
    }
}
