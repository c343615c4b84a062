/*
 * Background thread that runs ImageLoader.load for one URL and content type, passing the panel to
 * the loader, and reports the outcome to DrawingPanel.onImageLoaded.
 */
package bellano.reviewer;

import bellano.image.ImageLoader;

import java.net.URL;

/**
 * Loads an image off the event thread and hands it to the panel, or null when it fails.
 */
class ImageLoaderThread extends Thread {
  private DrawingPanel owner;
  private ImageLoader loader;
  private URL location;
  private String contentType;

  public final void run()
  {
    // onImageLoaded is called on this loader thread, not on the event thread.
    owner.onImageLoaded(loader.load(location, contentType, owner) ? loader : null);
  }

  ImageLoaderThread(DrawingPanel owner, ImageLoader loader, URL location, String contentType)
  {
    super("ImageLoaderThread");
    this.owner = owner;
    this.loader = loader;
    this.location = location;
    this.contentType = contentType;
  }
}
