/*
 * Wraps InflaterInputStream with a 512-byte input buffer and exposes that buffer and its fill
 * count, so a reader can find raw bytes taken from the source beyond what the inflater consumed.
 */
package bellano.dwf;

import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * An InflaterInputStream that shows its input buffer, so the bytes read past the end of the
 * compressed data can be pushed back. The buffer stays smaller than DwfReader's pushback buffer.
 */
public class InflaterStream extends InflaterInputStream {

    public InflaterStream( final InputStream aIn, final Inflater aInflater ) {
        super( aIn, aInflater, 512 );
    }

    public final byte[] getBuffer() {
        return buf;
    }

    public final int getLength() {
        return len;
    }

}
