/*
 * Output stream that discards every byte written to it.
 */
package bellano.stream;

import java.io.OutputStream;

public class NullOutputStream extends OutputStream {
	
    public final void write(byte buffer[], int offset, int length) {
/* empty */
    }

    public final void write(int b) {
/* empty */
    }

}
