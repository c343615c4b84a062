/*
 * Handles popup entry 3, which the menu listener enables only when the clicked element's data is a
 * FileLocation: it sends the URL of that local file to the document viewer as a ReviewItem, named
 * from the element title plus the file's extension. Unlike OpenItemListener it uses the local
 * file, not a URL built from the href.
 */
package bellano.reviewer;

import bellano.reviewer.cache.FileNames;
import bellano.reviewer.model.FileLocation;
import bellano.net.FileCopier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;

/**
 * Listener for opening the local file of the clicked item.
 */
class OpenMediaListener implements ActionListener
{
    private CatalogViewer viewer;

    /** Opens the selected item in the media viewer applet, triggered from the popup menu. */
    public final void actionPerformed(ActionEvent e)
    {
        if (viewer.clickedItem != null)
        {
            FileLocation fileInfo = (FileLocation)viewer.clickedItem.getData();
            String extension;

            try
            {
                // toURL is called twice; a MalformedURLException from either call ends the action
                // without sending anything.
                extension = FileNames.getExtension(FileCopier.baseName(fileInfo.toURL()));
                ReviewItem item = new ReviewItem(FileNames.composeShortName(viewer.clickedItem.getTitle(), extension),
                                                        fileInfo.toURL());
                viewer.sendToDocumentViewer(item);
            }
            catch(MalformedURLException me)
            {
            }
        }
    }

    protected OpenMediaListener(CatalogViewer target)
    {
        viewer = target;
    }
}
