/*
 * Handles popup entry 0: it asks for a target file in a save dialog and copies the clicked
 * element's document there. The dialog's extension is taken from the href's base name and its
 * suggested name from the clicked element's title. The source is the URL that getItemUrl builds
 * from the href, and a malformed one silently skips the copy.
 */
package bellano.reviewer;

import bellano.util.AppFlags;
import bellano.reviewer.cache.FileNames;
import bellano.reviewer.model.ItemInfo;
import bellano.reviewer.ui.ExtendedFileDialog;
import bellano.ui.BasePanel;
import bellano.net.FileCopier;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;

import netscape.security.PrivilegeManager;

class SaveAsListener implements ActionListener
{
    private CatalogViewer viewer;

    public final void actionPerformed(ActionEvent e)
    {
        if (viewer.clickedItem != null)
        {
            ItemInfo fileInfo = (ItemInfo)viewer.clickedItem.getData();
            String url = fileInfo.getHref();

            // The dialog title comes from resource key ID-CV-10, and its parent is the frame that
            // contains the applet.
            ExtendedFileDialog fileDialog = new ExtendedFileDialog(BasePanel.getParentFrame(viewer), CatalogViewer.resources.getString("ID-CV-10"), FileDialog.SAVE);
            fileDialog.setExtension(FileNames.getExtension(FileCopier.baseName(url)));

            if (viewer.getTitle() != null)
                fileDialog.setFile(viewer.clickedItem.getTitle());

            // Show the save dialog.
            fileDialog.show();

            // Get the fully qualified file name.
            if (fileDialog.getFile() != null)
            {
                // Reached only when getFile is non-null after show returns; otherwise nothing is
                // copied.
                if (AppFlags.isPrivilegeRequired())
                    PrivilegeManager.enablePrivilege("UniversalFileWrite");

                try
                {
                    // The copy target is the path returned by getFullPath after the dialog closes.
                    FileCopier.copy(viewer.getItemUrl(url), new File(fileDialog.getFullPath()));
                }
                catch(MalformedURLException mue)
                {
                }
            }
        }
    }

    protected SaveAsListener(CatalogViewer target)
    {
        viewer = target;
    }
}
