/*
 * Loads an image from a URL while reporting download progress to registered LoadListener objects,
 * and keeps the last successful image with its URL and MIME type. load first reads the URL through
 * a ProgressInputStream, whose events reach the listeners by way of a LoaderCallback and the
 * notify methods. It then builds the image by opening the URL again: GIF and JPEG go through the
 * platform toolkit, other types through BmpDecoder. saveTo copies the bytes behind the stored URL,
 * so it needs a successful load first.
 */
package bellano.image;

import bellano.net.FileInfo;
import bellano.net.FileInfoFactory;
import bellano.h.listener.LoadListener;
import bellano.stream.ProgressInputStream;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

/**
 * This class loads and saves images
 */
public class ImageLoader
{
  protected Image image;
  protected URL url;
  protected String mimeType = "";
  protected Vector listeners = new Vector();

  /**
   * Returns the loaded image
   */
  public final Image getImage2()
  {
    return image;
  }

  /**
   * Returns the size of the loaded image
   */
  public final Dimension getSize()
  {
    // After load the width and height are known, because load waits for the image to finish
    // loading.
    if (image != null) {
      return new Dimension(
          image.getWidth(null),
          image.getHeight(null)
          );
    }
    return null;
  }

  /**
   * Returns the MIME type of the current image
   */
  public final String getMimeType()
  {
    return mimeType;
  }

  public final void addListener(LoadListener listener)
  {
    // Null listeners are ignored, and a listener added twice is notified twice.
    if (listener != null) {
      listeners.addElement(listener);
    }
  }

  /**
   * Loads an image of the given MIME type from a URL, reporting the
   * progress to the listeners. Returns whether the image was loaded.
   */
  public final boolean load(URL url, String type, Component parent)
  {
    try {
      ProgressInputStream in;
      Image image = null;

      FileInfo fInfo = FileInfoFactory.getInstance().getFileInfo(url);
      in = new ProgressInputStream(
          new BufferedInputStream(url.openStream(), 1024), fInfo.getLength());
      in.addListener(new LoaderCallback(this, url));
      // read the whole stream in chunks through the progress stream
      byte[] imageWhole
          = new byte[in.getLength()];
      int MAXCHUNK = 16384;
      int readCount = 0;
      // Reads in chunks of at most 16384 bytes, the last one shorter: a 40000-byte file takes
      // 16384, 16384 and 7232.
      for (int offset = 0; offset < imageWhole.length; offset += MAXCHUNK) {
        readCount = (offset + MAXCHUNK <= imageWhole.length)
            ? MAXCHUNK : imageWhole.length - offset;
        in.read(imageWhole, offset, readCount);
      }
      in.close();
      // create image from readout data

      if ((type.equalsIgnoreCase("image/gif"))
          || (type.equalsIgnoreCase("image/jpeg")))
        image = Toolkit.getDefaultToolkit().getImage(url);
      else
        image = BmpDecoder.loadImage(url);

      if (image != null) {
        MediaTracker tracker = new MediaTracker(parent);
        tracker.addImage(image, 0);
        try {
          // Toolkit images load asynchronously, so waitForAll blocks until loading ends; an
          // interrupt reports failure.
          tracker.waitForAll();
        } catch (InterruptedException e) {
          return false;
        }
        // These fields change only on success, so a failed load keeps the previous image, URL and
        // type.
        this.url = url;
        this.mimeType = type;
        this.image = image;
        return true;
      }
      return false;
    } catch (IOException ioe) {
      return false;
    }
  }

  /**
   * Saves the current image to a file
   */
  public final boolean saveTo(String file)
  {
    if (url != null) {
      try {
        // Copies the raw bytes from the URL, so the file holds the source data rather than a
        // re-encoded image; any exception gives false.
        FilterInputStream in = new BufferedInputStream(url.openStream(), 32768);
        BufferedOutputStream out = new BufferedOutputStream(
            new FileOutputStream(file), 32768);
        int maxBuf = 16384;
        int offset = 0;
        int readCount = 0;
        byte[] b = new byte[maxBuf];
        while ((readCount = in.read(b)) != -1) {
          out.write(b, 0, readCount);
        }
        in.close();
        out.flush();
        out.close();
        return true;
      } catch (Exception e) {
        return false;
      }
    }
    return false;
  }

  protected final void notifyStart(URL url, int totalSize)
  {
    // Listeners are called in the order they were added.
    for (int i = 0; i < listeners.size(); i++)
      ((LoadListener) listeners.elementAt(i)).onStart(url, totalSize);
  }

  protected final void notifyFinish()
  {
    for (int i = 0; i < listeners.size(); i++)
      ((LoadListener) listeners.elementAt(i)).onFinish();
  }

  protected final void notifyProgress(int percent)
  {
    for (int i = 0; i < listeners.size(); i++)
      ((LoadListener) listeners.elementAt(i)).onProgress(percent);
  }
}
