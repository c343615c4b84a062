/*
 * Saves a redlined DWF drawing to a file on a low-priority daemon thread for CatalogViewer.handle.
 * The FileLocation is marked local in the constructor, before the thread starts, and unmarked once
 * save returns; handle polls that flag before opening the item, so reopening it waits for the
 * write.
 */
package bellano.reviewer;

import bellano.util.AppFlags;
import bellano.dwf.DwfDocument;
import bellano.reviewer.model.FileLocation;

import java.io.File;

import netscape.security.PrivilegeManager;

class DwfSaverThread extends Thread
{
    protected FileLocation item;
    protected DwfDocument saver;
    protected File file;

    public DwfSaverThread(CatalogViewer viewer, FileLocation item, DwfDocument saver, File target)
    {
        super("DWFSaverThread");
        setDaemon(true);

        this.item = item;
        this.saver = saver;
        this.file = target;

        item.setLocal(true);

        setPriority(Thread.MIN_PRIORITY);
    }

    public final void run()
    {
        if (AppFlags.isPrivilegeRequired())
        {
            PrivilegeManager.enablePrivilege("UniversalPropertyRead");
            PrivilegeManager.enablePrivilege("UniversalFileWrite");
        }

        this.saver.save(file.getAbsolutePath(), 1, true);
        item.setLocal(false);
    }
}
