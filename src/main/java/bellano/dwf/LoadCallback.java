/*
 * Turns stream progress events into LoadListener calls: onStart, onProgress and onFinish each loop
 * over the listener vector in order and forward the event, adding the drawing's URL only at the
 * start.
 */
package bellano.dwf;

import bellano.h.listener.LoadListener;
import bellano.stream.listener.ProgressListener;

import java.net.URL;
import java.util.Vector;

/**
 * <p> Passes the progress of a drawing's stream on to the load listeners of its DwfDocument. </p>
 */
class LoadCallback implements ProgressListener {

    /*
     * Instance variables
     */

    private Vector listeners;

    /**
     * Passed only with onStart; later events carry no URL.
     */
    private URL url;

    /*
     * Constructors
     */

    LoadCallback( final Vector aListeners, final URL aUrl ) {
        // The vector is kept by reference, so listeners added to it after construction also
        // receive events.
        listeners = aListeners;
        url = aUrl;
    }

    /*
     * Public methods
     */

    public final void onStart( final int aTotal ) {
        for ( int i = 0; i < listeners.size(); i++ ) {
            ( (LoadListener)listeners.elementAt( i ) ).onStart( url, aTotal );
        }
    }

    public final void onProgress( final int aPercent ) {
        for ( int i = 0; i < listeners.size(); i++ ) {
            ( (LoadListener)listeners.elementAt( i ) ).onProgress( aPercent );
        }
    }

    public final void onFinish() {
        for ( int i = 0; i < listeners.size(); i++ ) {
            ( (LoadListener)listeners.elementAt( i ) ).onFinish();
        }
    }

}
