/*
 * Removes one redline entry from a catalog stored in a local directory when RedlineRemoverThread
 * calls execute. While holding the lock file it parses Redline.xml, edits the catalog in
 * loadDocument and saves it back. After unlocking, deleteFiles removes the files of the entries
 * collected during the edit. An ItemListPanel row is ticked per phase, and on any failure the lock
 * is released and the error text shown.
 */
package bellano.reviewer.redline;

import bellano.util.AppFlags;
import bellano.util.ComponentRegistry;
import bellano.reviewer.DocumentViewer;
import bellano.reviewer.MessageDialog;
import bellano.reviewer.ItemListPanel;
import bellano.reviewer.model.ProjectLocation;
import bellano.reviewer.model.RedlineCatalogReader;
import bellano.reviewer.model.RedlineCatalogWriter;
import bellano.reviewer.model.RedlineItem;

import java.io.File;
import java.util.Vector;

import netscape.security.PrivilegeManager;

/**
 * 	Removes a redline entry from a catalog stored on the local file system.
 *
 */
class  LocalRedlineTask
	extends LocalRedlineAccess {
		/**
		 * Shares state with the task: loadDocument sets its location and entries, and deleteFiles
		 * reads entries.
		 */
		private RedlineRemoverThread owner;

		/**
		 * 	Constructor.
		 * 
		 *	@param	owner	The main thread.
		 *	@param	location 	The project location of the catalog.
		 */
		public
		LocalRedlineTask (
				RedlineRemoverThread owner,
				ProjectLocation location) {
			super (location);
			this.owner =
				owner;
		}


		/**
		 * 	Runs the local file task.
		 *
		 * 	Locks the redline file, removes the entry from the catalog, saves it,
		 * 	unlocks and deletes the entry's files, then shows the catalog again.
		 */
		public final void
		execute () {

			// Only file privileges are enabled because this path makes no network connections.
			if (AppFlags.usesNetscapeSecurity ()) {
				PrivilegeManager.enablePrivilege (
					"UniversalFileRead"
				);
				PrivilegeManager.enablePrivilege (
					"UniversalFileWrite"
				);
			}

			DocumentViewer resource =
				(DocumentViewer) ComponentRegistry.get (
					"bellano.reviewer.DocumentViewer");
			ItemListPanel itemList =
				new ItemListPanel (
					resource,
					DocumentViewer.resources.getString (
						"ID-DV-1400"));
			itemList.addLine (
				DocumentViewer.resources.getString (
					"ID-DV-1202"));
			itemList.addLine (
				DocumentViewer.resources.getString (
					"ID-DV-1203"));
			itemList.addLine (
				DocumentViewer.resources.getString (
					"ID-DV-1401"));
			try {
				itemList.setListWidth (120);
				itemList.open ();
				// Row indexes 0, 1 and 2 follow the order of the three lines added above.
				itemList.resetItem (0);
				super.lockLocalFile ();
				itemList.setItemChecked (0, true);
				itemList.resetItem (1);
				super.loadLocalDocument ();
				// document is only set when Redline.xml exists and parses, so a missing file is
				// caught here before loadDocument reads it.
				if (document == null) {
					super.fail ("ERR-DV-22");
				}
				loadDocument ();
				super.saveLocalDocument ();
				itemList.setItemChecked (1, true);
				// The lock covers only the read-edit-save of Redline.xml; deleting the files runs
				// after it is released.
				super.unlockLocalFile ();
				itemList.resetItem (2);
				deleteFiles ();
				itemList.setItemChecked (2, true);
				itemList.close ();
				owner.
					viewer.
						showRedlineCatalog (
							catalog, owner.location, true);
			} catch (Throwable e) {
				// After a successful unlock this call does nothing, since the handle was already
				// cleared.
				super.unlockLocalFile ();
				itemList.close ();
				MessageDialog.showErrorText (resource, e.
					getMessage ());
			}
		}


		/**
		 * 	Reads the catalog from the loaded document, removes the entry
		 * 	and writes the catalog back into the document.
		 */
		protected final void
		loadDocument ()
			throws RedlineException {

			if ((catalog = new RedlineCatalogReader (
				document).read ()) == null) {
				super.fail (
					"ERR-DV-16");
			}

			// getEntryName must run before removeNode, since it searches the catalog for the
			// entry's items.
			owner.location =
				owner.getEntryName (catalog);

			owner.entries =
				catalog.findItems (
					owner.entry.getId ());
			catalog.removeNode (
				owner.entry.getId ());
			// An empty Vector stands in when findItems returns null, so the entry itself can be
			// appended and passed on to deleteFiles.
			if (owner.entries == null) {
				owner.entries =
					new Vector ();
			}
			owner.entries.addElement (
				owner.entry);

			if ((document = new RedlineCatalogWriter (
				catalog).toDocument ()) == null) {
				super.fail (
					"ERR-DV-16");
			}
		}


		/**
		 * 	Delete the redline files of the removed items.
		 *
		 * 	The names of files that could not be deleted are reported
		 * 	with ERR-DV-21.
		 */
		protected final void
		deleteFiles ()
			throws RedlineException {

			if (owner.entries != null) {
				StringBuffer failed =
					new StringBuffer ();
				for (int i = 0; i < owner.entries.size (); i++) {
					if (owner.entries.elementAt (i) instanceof RedlineItem) {
						File f;
						// Each href is mapped under the project path; a false from delete, e.g.
						// for a missing file, adds the name to the report list and the loop goes
						// on.
						if (
							!(f =
								toLocalFile (
									((RedlineItem) owner.entries.elementAt (i)).
									getHref ())).
								delete ()) {
							if (failed.length () > 0) {
								failed.append (" ,");
							}
							failed.append (f.getName ());
						}
					}
				}
				if (failed.length () > 0) {
					super.fail (
						"ERR-DV-21",
						failed.toString ());
				}
			}
		}


		/**
		 * 	Maps a reference to a file in the project directory.
		 * 
		 *	@param	href The reference with '/' separators.
		 *	@return	The local file.
		 */
		protected final File
		toLocalFile (
				String href) {
			// On a system whose separator is a backslash, 'redline/a.pdf' becomes 'redline\a.pdf'
			// under the project path; where the separator is '/', it is unchanged.
			return
				new File (
					location.getPath (),
					href.replace ('/', File.separatorChar));
		}

	}
