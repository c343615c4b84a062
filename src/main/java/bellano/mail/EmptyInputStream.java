package bellano.mail;

import java.io.InputStream;

/**
 * Stream that always reads 0; only used to ask an InputStreamReader
 * for its default encoding.
 */
class EmptyInputStream extends InputStream {

    /**
     * Never signals end of stream, so nothing should read it to the end.
     */
    public final int read() {
        return 0;
    }
}
