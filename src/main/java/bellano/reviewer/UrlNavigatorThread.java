/*
 * Calls showDocument on the applet context from a low-priority daemon thread, so the caller, often
 * the synchronized CatalogViewer.handle, isn't held up by the navigation. The URL goes through
 * CatalogViewer.resolveUrl on the thread just before it is shown.
 */
package bellano.reviewer;

import java.net.URL;

/** Runs the AppletContext.showDocument() method in an asynchronous way. */
class UrlNavigatorThread extends Thread
{
    private CatalogViewer viewer;

    protected URL url;
    protected String frame;

    public UrlNavigatorThread(CatalogViewer viewer, URL url, String frame)
    {
        super("BrowserNavigatorThread");

        this.viewer = viewer;
        setDaemon(true);

        System.out.println("Navigating to: " + url.toString());

        this.url = url;
        this.frame = frame;

        setPriority(Thread.MIN_PRIORITY);
    }

    public final void run()
    {
        // resolveUrl rewrites UNC file URLs only when security is enabled; other URLs pass through
        // unchanged.
        url = viewer.resolveUrl(url);
        viewer.getAppletContext().showDocument(url, frame);
    }
}
