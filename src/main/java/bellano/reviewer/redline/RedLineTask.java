/*
 * Publishes the drawing shown in a DrawingPanel as a new redline, on its own thread at minimum
 * priority. run picks the drawing that owns the current catalog item. publishLocal or
 * publishRemote then locks and loads Redline.xml into an access object, lets addEntry add a folder
 * and an item, and has saveDrawing write the drawing at the item's href. Finally it writes the
 * catalog back. The fields ownerId and title are set in run and entry in addEntry, and later steps
 * read them, so these steps must run in this order on one instance.
 */
package bellano.reviewer.redline;

import bellano.ftp.FtpException;
import bellano.util.AppFlags;
import bellano.util.ComponentRegistry;
import bellano.xml.XmlWriter;
import bellano.reviewer.CatalogViewer;
import bellano.reviewer.DocumentViewer;
import bellano.reviewer.DrawingPanel;
import bellano.reviewer.ItemListPanel;
import bellano.reviewer.LoginPanel;
import bellano.reviewer.MessageDialog;
import bellano.reviewer.model.ItemInfo;
import bellano.reviewer.model.ProjectLocation;
import bellano.reviewer.model.RedlineCatalog;
import bellano.reviewer.model.RedlineCatalogReader;
import bellano.reviewer.model.RedlineCatalogWriter;
import bellano.reviewer.model.RedlineDocument;
import bellano.reviewer.model.RedlineItem;
import bellano.reviewer.model.RedlineNode;
import bellano.reviewer.model.RedlineTree;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import netscape.security.PrivilegeManager;

/**
 * 	Publishes the redline of the shown drawing into the redline catalog of
 * 	the project: the drawing is saved in the "redline" directory next to
 * 	Redline.xml, and an item for it is added to the drawing's redline folder,
 * 	which is created on first use.
 * 	Local projects are updated in place, remote ones over FTP, as
 * 	RedlineRemoverThread does for removals.
 *
 */
public class RedLineTask extends Thread {

	protected DrawingPanel panel;
	protected CatalogViewer viewer;
	protected DocumentViewer resource;
	protected String ownerId;
	protected String title;
	protected RedlineItem entry;


	/**
	 * 	Constructor.
	 *
	 *	@param	panel	The panel showing the drawing to publish.
	 */
	public
	RedLineTask (DrawingPanel panel) {
		super ("RedLineTask");
		this.panel = panel;
		setPriority (MIN_PRIORITY);
	}


	/**
	 * 	Publishes the drawing of the catalog's current item.
	 */
	public final void
	run () {

		// Both viewers are looked up in the ComponentRegistry when the thread runs; without a
		// catalog viewer, a current item or ItemInfo data, the thread ends without any message.
		viewer = (CatalogViewer) ComponentRegistry.get (
			"bellano.reviewer.CatalogViewer");
		resource = (DocumentViewer) ComponentRegistry.get (
			"bellano.reviewer.DocumentViewer");
		if (viewer == null  ||  viewer.getCurrentItem () == null  ||
			!(viewer.getCurrentItem ().getData () instanceof ItemInfo)) {
			return;
		}
		// A redline is filed with the drawing it belongs to.
		Object data = viewer.getCurrentItem ().getData ();
		title = viewer.getCurrentItem ().getTitle ();
		ownerId = ((ItemInfo) data).getId ();
		// When the current item is itself a redline inside a folder, the new redline goes to that
		// folder's drawing and takes the drawing's title, not the redline's.
		if (data instanceof RedlineNode  &&  ((RedlineNode) data).getParent () != null) {
			ownerId = ((RedlineNode) data).getParent ().getOwnerId ();
			title = viewer.getCatalog ().getTree ().findNode (ownerId).getTitle ();
		}

		ProjectLocation location = viewer.getCatalog ().getLocation ();
		if (location.isLocal ()) {
			publishLocal (new LocalRedlineAccess (location));
		} else {
			publishRemote (new FtpRedlinePublisher (location));
		}
	}


	/**
	 * 	Saves the drawing into the project's redline directory and adds it to the
	 * 	local Redline.xml under the catalog lock.
	 */
	protected final void
	publishLocal (LocalRedlineAccess access) {

		// PrivilegeManager file read and write grants are requested only when AppFlags reports
		// that security model in use.
		if (AppFlags.usesNetscapeSecurity ()) {
			PrivilegeManager.enablePrivilege ("UniversalFileRead");
			PrivilegeManager.enablePrivilege ("UniversalFileWrite");
		}
		ItemListPanel itemList = new ItemListPanel (
			resource, DocumentViewer.resources.getString ("ID-DV-101"));
		itemList.addLine (DocumentViewer.resources.getString ("ID-DV-1202"));
		itemList.addLine (DocumentViewer.resources.getString ("ID-DV-1203"));
		try {
			itemList.setListWidth (120);
			itemList.open ();
			itemList.resetItem (0);
			// Locking before loading keeps the read, change and save of the catalog inside one
			// locked span.
			access.lockLocalFile ();
			itemList.setItemChecked (0, true);
			itemList.resetItem (1);
			access.loadLocalDocument ();
			addEntry (access);
			saveDrawing (access, access.location.getPath ());
			access.saveLocalDocument ();
			itemList.setItemChecked (1, true);
			access.unlockLocalFile ();
			itemList.close ();
			viewer.showRedlineCatalog (access.catalog, entry.getId (), false);
		} catch (Throwable e) {
			// Any Throwable unlocks, closes the progress list and shows the exception's message,
			// which for a RedlineException is the resource text chosen in fail.
			access.unlockLocalFile ();
			itemList.close ();
			MessageDialog.showErrorText (resource, e.getMessage ());
		}
	}


	/**
	 * 	Asks for the login, then adds the drawing to the remote Redline.xml
	 * 	under the catalog lock and uploads the drawing into the redline directory.
	 */
	protected final void
	publishRemote (FtpRedlineAccess access) {

		LoginPanel login = new LoginPanel (
			resource,
			access.location.getHost (),
			access.location.getPath (),
			access.location.getAccount ());
		login.setOkLabel (DocumentViewer.resources.getString ("ID-DV-1305"));
		login.open ();
		// The thread blocks until the login panel object is notified; afterwards the panel reports
		// cancellation and holds the typed domain and password.
		synchronized (login) {
			try {
				login.wait ();
			} catch (InterruptedException e) {
			}
		}
		// The Cancel button sets cancelled
		if (login.isCancelled ()) {
			return;
		}
		if (AppFlags.usesNetscapeSecurity ()) {
			PrivilegeManager.enablePrivilege ("UniversalPropertyRead");
			PrivilegeManager.enablePrivilege ("UniversalFileRead");
			PrivilegeManager.enablePrivilege ("UniversalFileWrite");
			PrivilegeManager.enablePrivilege ("UniversalConnect");
		}
		// Four progress lines, ticked after login, after the lock, after catalog and drawing are
		// uploaded, and after logout.
		ItemListPanel itemList = new ItemListPanel (
			resource, DocumentViewer.resources.getString ("ID-DV-101"));
		itemList.addLine (DocumentViewer.resources.getString ("ID-DV-1204"));
		itemList.addLine (DocumentViewer.resources.getString ("ID-DV-1202"));
		itemList.addLine (DocumentViewer.resources.getString ("ID-DV-1203"));
		itemList.addLine (DocumentViewer.resources.getString ("ID-DV-1205"));
		File catalogFile = null;
		File drawingFile = null;
		try {
			itemList.setListWidth (160);
			itemList.open ();
			itemList.resetItem (0);
			access.connect ();
			access.login (login.getDomain (), login.getPassword ());
			itemList.setItemChecked (0, true);
			itemList.resetItem (1);
			access.acquireLock ();
			itemList.setItemChecked (1, true);
			itemList.resetItem (2);
			access.fetchRemote ();
			access.loadLocalDocument ();
			addEntry (access);
			// The drawing, and later Redline.xml, are first written into the FTP client's local
			// directory and uploaded from there.
			drawingFile = saveDrawing (access, access.ftpClient.getLocalDir ());
			// A failure to create the remote "redline" directory is ignored, and the upload below
			// still runs.
			try {
				access.ftpClient.makeDirectory ("redline");
			} catch (FtpException e) {
			}
			// The href is relative, e.g. "redline/RL42.dwf", the same path saveDrawing just wrote
			// under the local directory.
			access.ftpClient.uploadFile (entry.getHref ());
			catalogFile = new File (access.ftpClient.getLocalDir (), "Redline.xml");
			FileOutputStream out = new FileOutputStream (catalogFile);
			XmlWriter.write (access.document, out);
			out.close ();
			access.uploadRedline ();
			access.releaseLock ();
			itemList.setItemChecked (2, true);
			itemList.resetItem (3);
			access.logout ();
			itemList.setItemChecked (3, true);
			itemList.close ();
			viewer.showRedlineCatalog (access.catalog, entry.getId (), false);
		} catch (Throwable e) {
			access.releaseLock ();
			itemList.close ();
			MessageDialog.showErrorText (resource, e.getMessage ());
		} finally {
			// A file is deleted only if its step was reached: drawingFile stays null when
			// saveDrawing failed, and catalogFile stays null when the failure came before it.
			if (catalogFile != null) {
				catalogFile.delete ();
			}
			if (drawingFile != null) {
				drawingFile.delete ();
			}
		}
	}


	/**
	 * 	Reads the catalog from the loaded document, or starts an empty one,
	 * 	adds the entry and writes the catalog back into the document.
	 */
	protected final void
	addEntry (RedlineBase access)
		throws RedlineException {

		// A null document means no Redline.xml was loaded, so an empty catalog is started. A
		// document the reader cannot turn into a catalog fails with ERR-DV-16, and since fail
		// always throws, the code below never sees a null catalog.
		if (access.document == null) {
			access.catalog = new RedlineCatalog (new RedlineTree ());
		} else if ((access.catalog = new RedlineCatalogReader (
			access.document).read ()) == null) {
			access.fail ("ERR-DV-16");
		}
		RedlineTree tree = access.catalog.getTree ();
		RedlineDocument folder = tree.findFolder (ownerId);
		// New redlines take the icons the reader gave those in Redline.xml.
		RedlineDocument read = folder;
		// Falls back to the first redline folder anywhere in the tree. With none at all, both
		// folder indexes and the item index become 0; with an empty folder, only the item index
		// does.
		for (int i = 0; read == null  &&  i < tree.size (); i++) {
			if (tree.getNode (i) instanceof RedlineDocument) {
				read = (RedlineDocument) tree.getNode (i);
			}
		}
		if (folder == null) {
			folder = tree.addFolder (newId (tree), title, ownerId,
				read == null ? 0 : read.getImageIndex (),
				read == null ? 0 : read.getOpenedImageIndex ());
		}
		String id = newId (tree);
		Date now = new Date ();
		// The path follows the new ID, so ID "RL42" gives href "redline/RL42.dwf". Creation and
		// change time are both the same moment.
		entry = tree.addItem (folder, id, title, "redline/" + id + ".dwf", "drawing/x-dwf",
			read == null  ||  read.isEmpty () ? 0 : read.getChild (0).getImageIndex (), now, now);
		if ((access.document = new RedlineCatalogWriter (
			access.catalog).toDocument ()) == null) {
			access.fail ("ERR-DV-16");
		}
	}


	/**
	 * 	Saves the drawing, compressed, as the entry's file in the directory.
	 */
	protected final File
	saveDrawing (RedlineBase access, String directory)
		throws RedlineException {

		// The href is resolved against the directory, e.g. "/proj" and "redline/RL42.dwf" give
		// "/proj/redline/RL42.dwf", and missing parent directories are created first.
		File file = new File (directory, entry.getHref ());
		file.getParentFile ().mkdirs ();
		// A false answer from the panel fails with ERR-DV-23 naming the href; fail always throws,
		// so the file is returned only on success.
		if (!panel.searchDrawing (file.getAbsolutePath (), 2)) {
			access.fail ("ERR-DV-23", entry.getHref ());
		}
		return file;
	}


	/**
	 * 	An id that the tree does not use yet.
	 */
	protected static String
	newId (RedlineTree tree) {
		// IDs are built from the current time in milliseconds. If the tree already uses one, a
		// counter suffix is added and the clock read again, e.g. "RL1000" taken leads to
		// "RL1000-1", then "RL1000-2" while the clock stays at 1000.
		String id = "RL" + System.currentTimeMillis ();
		for (int i = 1; tree.containsId (id); i++) {
			id = "RL" + System.currentTimeMillis () + "-" + i;
		}
		return id;
	}
}
