/*
 * Delays the first handle call from CatalogViewer.start until both the document viewer and the
 * info viewer are registered, since handle sends items to them and otherwise falls back to
 * navigating frames.
 */
package bellano.reviewer;

import bellano.util.ComponentRegistry;
import bellano.ui.TreeElement;

import java.applet.Applet;

/**
 * Background thread activity on initialization of the applet.
 * It waits for both of the viewer applets to be registered, before
 * it handles the given item.
 */
class InitialItemThread extends Thread
{
    private CatalogViewer viewer;
    private TreeElement item;

    public InitialItemThread(CatalogViewer viewer, TreeElement item)
    {
        super("InitialNavigatorThread");

        this.viewer = viewer;
        setDaemon(true);

        this.item = item;

        setPriority(Thread.MIN_PRIORITY);
    }

    public final void run()
    {
        Applet applet;

        // Polls once a second with no timeout; as a daemon thread it doesn't keep the VM alive if
        // a viewer never registers.
        while (true)
        {
            // Make sure that both of the viewers are registered.
            if ((applet = ComponentRegistry.get("bellano.reviewer.DocumentViewer")) != null)
            {
                if ((applet = ComponentRegistry.get("bellano.reviewer.InfoViewer")) != null)
                    break;
            }

            // Poll again after a short delay.
            try
            {
                Thread.sleep(1000);
            }
            catch(InterruptedException e)
            {   
            }
        }

        // handle is synchronized, so this call waits for any handle already running on the viewer.
        viewer.handle(item);
    }
}
