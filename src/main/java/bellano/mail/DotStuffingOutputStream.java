package bellano.mail;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A DotStuffingOutputStream inserts an extra dot (.) in front of every dot
 * that starts the stream or a line, to prevent the premature end of data
 * indicator for SMTP servers. CR, LF and CRLF line endings are all written
 * as CRLF.
 */
public class DotStuffingOutputStream extends FilterOutputStream {
    
    /**
     * -1 means nothing has been written yet, so a dot at the very start is doubled too.
     */
    protected int lastByte = -1;
    
    public DotStuffingOutputStream(OutputStream out) {
        super(out);
    }
    
    public final void write(byte[] b, int offset, int len) throws IOException {
        
        for (int i = offset; i < offset + len; i++) {
            write(b[i]);
        }
    }

    public final void write(int b) throws IOException {
        
        // 46 is '.'. For the input "\r\n.x" the output is CRLF, then "..x".
        if (((lastByte == 13) || (lastByte == 10) || (lastByte == -1)) && (b == 46)) {
            out.write(46);
        }
        
        if (b == 13) {  // cr => crlf
            writeCrlf();
        } else if (b == 10) {  // lf => crlf
            // A CR already produced the CRLF, so the LF that follows it is dropped. lastByte still
            // records it.
            if (lastByte != 13) {
                writeCrlf();
            }  // ignore lf preceded by cr
        } else {
            out.write(b);
        }
        
        lastByte = b;
    }
    
    public final void write(byte[] b) throws IOException {
        
        write(b, 0, b.length);
    }
    
    protected final void writeCrlf() throws IOException {
       
        out.write(13); 
        out.write(10);
    }    
}
