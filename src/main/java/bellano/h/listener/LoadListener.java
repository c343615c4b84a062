package bellano.h.listener;

import java.net.URL;

/**
 * Interface to receive drawing load events
 * 
 */
public interface LoadListener {
    /* Called to report the progress of the load procedure */
    void onProgress(int percent);
    
    /* Called if the load procedure is cancelled */
    void onCancel();
    
    /* Called after a successful load procedure */
    void documentLoaded(URL source, int hash);
}
