package bellano.h.listener;

import java.net.URL;

/**
 * Interface to receive drawing load events
 * 
 */
public interface LoadListener {
    /* Called to report the progress of the load procedure */
    void onProgress(int percent);
    
    /* Called when the load procedure has finished */
    void onFinish();
    
    /* Called when the load procedure starts, with the length of the source */
    void onStart(URL source, int length);
}
