/*
 * Waits up to 15 seconds, polling every 1.5 seconds (at most 10 tries), for the document viewer
 * applet to register, then opens the failing URL in it and shows the error dialog for the stored
 * resource key. CatalogViewer.handle starts it after loading the viewer page into its frame when
 * the viewer wasn't registered; if the viewer never appears, the error is dropped.
 */
package bellano.reviewer;

import bellano.util.ComponentRegistry;

import java.applet.Applet;
import java.net.URL;

class ErrorMessageThread extends Thread
{
    protected URL url;
    protected String errorCode;

    public ErrorMessageThread(CatalogViewer viewer, URL url, String errorCode)
    {
        super("MessageBoxNavigatorThread");

        setDaemon(true);
        this.url = url;
        this.errorCode = errorCode;

        setPriority(Thread.MIN_PRIORITY);
    }

    public final void run()
    {
        Applet docViewer;
        int timeoutDelay = 15000;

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

            timeoutDelay -= 1500;

            if (timeoutDelay <= 0)
                break;
        }

        if (docViewer != null)
        {
            // Open this item to give an appropriate error message.
            ((DocumentViewer)docViewer).open(url, null, null);
            MessageDialog.showError((DocumentViewer)docViewer, errorCode);
        }
    }
}
