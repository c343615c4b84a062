/*
 * Handles popup entry 2: it resolves the clicked element's href with CatalogViewer.getItemUrl and
 * sends it to the document viewer as a ReviewItem attachment. The menu listener enables this entry
 * only for elements that aren't nodes or links and only while the viewer is ready, which is why
 * the data is cast to ItemInfo. A malformed href silently does nothing.
 */
package bellano.reviewer;

import bellano.reviewer.cache.FileNames;
import bellano.reviewer.model.ItemInfo;
import bellano.net.FileCopier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Listener for opening the clicked item.
 */
class OpenItemListener implements ActionListener
{
    private CatalogViewer viewer;

    /** Opens the selected item in the media viewer applet, triggered from the popup menu. */
    public final void actionPerformed(ActionEvent e)
    {
        if (viewer.clickedItem != null)
        {
            ItemInfo fileInfo = (ItemInfo)viewer.clickedItem.getData();
            URL cacheFileUrl = null;

            try
            {
                cacheFileUrl = viewer.getItemUrl(fileInfo.getHref());
                
                // The display name is built by FileNames from the element's title and the
                // extension of the URL's last path part.
                ReviewItem item = new ReviewItem(FileNames.composeShortName(viewer.clickedItem.getTitle(),
                                                                            FileNames.getExtension(FileCopier.baseName(cacheFileUrl))),
                                                     cacheFileUrl);
                viewer.sendToDocumentViewer(item);
            }
            catch(MalformedURLException e2)
            {
            }
        }
    }

    protected OpenItemListener(CatalogViewer target)
    {
        viewer = target;
    }
}
