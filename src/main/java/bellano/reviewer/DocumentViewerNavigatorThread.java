/*
 * Waits for the document viewer applet to register with ComponentRegistry, then calls its open
 * with the three stored values; if it doesn't appear within the timeout, nothing is opened.
 * CatalogViewer starts it right after navigating a frame to the viewer page, passing the item URL,
 * type and id, or three nulls to clear the viewer, so the fields named frameName and frameTitle
 * carry the type and id.
 */
package bellano.reviewer;

import bellano.util.ComponentRegistry;

import java.applet.Applet;
import java.net.URL;

/** Opens a document in the document viewer applet in an asynchronous way. */
class DocumentViewerNavigatorThread extends Thread
{
    protected URL url;
    protected String frameName;
    protected String frameTitle;

    public DocumentViewerNavigatorThread(CatalogViewer viewer, URL url, String frameName, String frameTitle)
    {
        super("DocViewerNavigatorThread");
        setDaemon(true);

        this.url = url;
        this.frameName = frameName;
        this.frameTitle = frameTitle;

        setPriority(Thread.MIN_PRIORITY);
    }

    public final void run()
    {
        Applet docViewer;
        int timeoutDelay = 30000;

        /*
        ** Wait for the document viewer applet to register, with a timeout.
        **/
        while ((docViewer = ComponentRegistry.get("bellano.reviewer.DocumentViewer")) == null)
        {
            try
            {
                Thread.sleep(1500);
            }
            catch(InterruptedException e)
            {
            }

            // 30000 ms in 1500 ms steps gives at most 20 sleeps before giving up.
            timeoutDelay -= 1500;

            if (timeoutDelay <= 0)
                break;
        }

        if (docViewer != null)
            ((DocumentViewer)docViewer).open(url, frameName, frameTitle);
    }
}
