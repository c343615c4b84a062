/*
 * Background thread that runs DwfDocument.load for one URL and reports the outcome to
 * DrawingPanel.onDrawingLoaded.
 */
package bellano.reviewer;

import bellano.dwf.DwfDocument;

import java.net.URL;

/**
 * Loads a drawing off the event thread and hands it to the panel, or null when it fails.
 */
class DocumentLoaderThread extends Thread {
  private DrawingPanel owner;
  private DwfDocument document;
  private URL location;

  public final void run()
  {
    // The callback runs on this loader thread, not on the event thread.
    owner.onDrawingLoaded(document.load(location) ? document : null);
  }

  DocumentLoaderThread(DrawingPanel owner, DwfDocument document, URL location)
  {
    super("DocumentLoaderThread");
    this.owner = owner;
    this.document = document;
    this.location = location;
  }
}
