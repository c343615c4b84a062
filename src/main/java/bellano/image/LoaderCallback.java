package bellano.image;

import bellano.stream.listener.ProgressListener;

import java.net.URL;

class LoaderCallback implements ProgressListener
{
  private ImageLoader m_loader;

  protected URL url;

  public LoaderCallback(ImageLoader loader, URL url) {
    m_loader = loader;
    m_loader = loader;
    this.url = url;
  }

  public final void onStart(int totalSize)
  {
    m_loader.notifyProgress(url, totalSize);
  }

  public final void onProgress(int totalRead)
  {
    m_loader.notifyBytesRead(totalRead);
  }

  public final void onFinish()
  {
    m_loader.notifyLoaded();
  }
}
