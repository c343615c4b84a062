/*
 * Forwards progress events from the stream read in ImageLoader.load to that loader's listeners,
 * adding the URL to the start event.
 */
package bellano.image;

import bellano.stream.listener.ProgressListener;

import java.net.URL;

class LoaderCallback implements ProgressListener
{
  private ImageLoader m_loader;

  protected URL url;

  public LoaderCallback(ImageLoader loader, URL url) {
    m_loader = loader;
    this.url = url;
  }

  public final void onStart(int totalSize)
  {
    m_loader.notifyStart(url, totalSize);
  }

  public final void onProgress(int percent)
  {
    m_loader.notifyProgress(percent);
  }

  public final void onFinish()
  {
    m_loader.notifyFinish();
  }
}
