/*
 * Callbacks for read progress: total length, percentage, then finish.
 */
package bellano.stream.listener;

public interface ProgressListener {

    void onStart(int length);
    void onProgress(int percent);
    void onFinish();
    
}
