/*
 * Removes one redline entry from a catalog held on an FTP server, driven by RedlineRemoverThread
 * through saveRemote. It prompts for credentials, then walks the inherited FtpRedlineAccess steps
 * in a fixed order, ticking an ItemListPanel row per phase: session, lock, catalog rewrite, file
 * deletion, logout. loadDocument edits the catalog and fills the owner's entries and location,
 * which uploadFiles and the final showRedlineCatalog call then read. The temp copy of Redline.xml
 * is deleted after both success and failure.
 */
package bellano.reviewer.redline;

import bellano.ftp.FtpException;
import bellano.util.AppFlags;
import bellano.util.ComponentRegistry;
import bellano.xml.XmlWriter;
import bellano.reviewer.DocumentViewer;
import bellano.reviewer.LoginPanel;
import bellano.reviewer.MessageDialog;
import bellano.reviewer.ItemListPanel;
import bellano.reviewer.model.ProjectLocation;
import bellano.reviewer.model.RedlineCatalogReader;
import bellano.reviewer.model.RedlineCatalogWriter;
import bellano.reviewer.model.RedlineItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import netscape.security.PrivilegeManager;

/**
 * 	Access control task for redline.xml files that are
 * 	on an FTP server.
 *
 */
class  FtpRedlineTask
	extends FtpRedlineAccess {
		/**
		 * Shared state holder: loadDocument writes its location and entries, uploadFiles reads
		 * entries, and its viewer shows the result.
		 */
		private RedlineRemoverThread owner;

		/**
		 * 	Constructor.
		 * 
		 *	@param	owner The main thread.
		 *	@param	location The project location of the catalog.
		 */
		public
		FtpRedlineTask (
				RedlineRemoverThread owner,
				ProjectLocation location) {
			super (location);
			this.owner =
				owner;
		}


		/**
		 * 	Asks for the login data, then connects to the server, removes the
		 * 	entry from the remote catalog, deletes the entry's files and
		 * 	disconnects. The temporary local copy is deleted at the end.
		 */
		public final void
		saveRemote () {

			DocumentViewer resource =
				(DocumentViewer) ComponentRegistry.get (
					"bellano.reviewer.DocumentViewer");
			LoginPanel login =
				new LoginPanel (
					resource,
					location.getHost (),
					location.getPath (),
					location.getAccount ());

			// A password typed during an earlier removal is kept in a static field and offered
			// again, so repeat removals need not retype it.
			if (RedlineRemoverThread.lastPassword != null) {
				login.
					setPassword (
						RedlineRemoverThread.lastPassword);
			}

			login.
				setOkLabel (
					DocumentViewer.
						resources.
							getString ("ID-DV-1307"));
			login.open ();

			// wait until the login panel is dismissed
			synchronized (login) {
				try {
					login.wait ();
				} catch (InterruptedException e) {
				}
			}
			// A cancelled dialog ends the method with nothing done and no temp file touched.
			if (!login.isCancelled ()) {

				RedlineRemoverThread.lastPassword =
					login.getPassword ();

				// Under the Netscape security model the property, file and socket privileges must
				// be enabled before the FTP and temp-file work below.
				if (AppFlags.usesNetscapeSecurity ()) {
					PrivilegeManager.enablePrivilege (
						"UniversalPropertyRead"
					);
					PrivilegeManager.enablePrivilege (
						"UniversalPropertyWrite"
					);
					PrivilegeManager.enablePrivilege (
						"UniversalFileRead"
					);
					PrivilegeManager.enablePrivilege (
						"UniversalFileWrite"
					);
					PrivilegeManager.enablePrivilege (
						"UniversalFileDelete"
					);
					PrivilegeManager.enablePrivilege (
						"UniversalConnect"
					);
					PrivilegeManager.enablePrivilege (
						"UniversalListen"
					);
					PrivilegeManager.enablePrivilege (
						"UniversalAccept"
					);
				}

				ItemListPanel itemList =
					new ItemListPanel (
						resource,
						DocumentViewer.resources.getString ("ID-DV-1400"));
				itemList.addLine (
					DocumentViewer.resources.getString ("ID-DV-1204"));
				itemList.addLine (
					DocumentViewer.resources.getString ("ID-DV-1202"));
				itemList.addLine (
					DocumentViewer.resources.getString ("ID-DV-1203"));
				itemList.addLine (
					DocumentViewer.resources.getString ("ID-DV-1401"));
				itemList.addLine (
					DocumentViewer.resources.getString ("ID-DV-1205"));

				// Each resetItem/setItemChecked pair marks one of the five rows added above, by
				// index 0 to 4 in the order they were added.
				try {
					itemList.setListWidth (160);
					itemList.open ();
					itemList.resetItem (0);
					super.connect ();
					super.login (login.getDomain (), login.getPassword ());

					itemList.setItemChecked (0, true);
					itemList.resetItem (1);
					// The lock is taken before the catalog is fetched, so the read-edit-upload
					// cycle on Redline.xml happens while it is held.
					super.acquireLock ();

					itemList.setItemChecked (1, true);
					itemList.resetItem (2);
					if (!super.fetchRemote ()) {
						super.fail ("ERR-DV-22");
					}
					// These four calls must stay in this order: parse the fetched copy, remove the
					// entry in memory, write the result over the same local file, then upload that
					// file.
					super.loadLocalDocument ();
					loadDocument ();
					saveLocalFile ();
					super.uploadRedline ();

					itemList.setItemChecked (2, true);
					// The lock is released as soon as Redline.xml is uploaded, so deleting the
					// entry's files happens outside it.
					super.releaseLock ();
					itemList.resetItem (3);
					uploadFiles ();

					itemList.setItemChecked (3, true);
					itemList.resetItem (4);
					super.logout ();

					itemList.setItemChecked (4, true);
					itemList.close ();

					// loadDocument has set owner.location, so the refreshed catalog can select a
					// node next to the removed one.
					owner.viewer.
						showRedlineCatalog (
							catalog,
							owner.location,
							true);
				} catch (Throwable e) {
					// Any failure, unchecked ones included, releases the lock; if the lock
					// directory was never made, releaseLock ignores the resulting error.
					super.releaseLock ();
					itemList.close ();
					MessageDialog.showErrorText (
						resource,
						e.getMessage ());
				} finally {
					// Runs after both the success and the failure path, removing the local
					// Redline.xml left by fetchRemote or saveLocalFile.
					deleteLocalFile ();
				}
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

			// getEntryName has to run before removeNode, because it looks up the entry's items in
			// the catalog.
			owner.location = owner.getEntryName (catalog);
			// The items under the entry's id are collected before removal, and the entry itself is
			// appended, so the later deletion loop also covers it when it is a RedlineItem.
			owner.entries = catalog.findItems (owner.entry.getId ());
			catalog.removeNode (owner.entry.getId ());

			if (owner.entries == null) {
				owner.entries = new Vector ();
			}
			owner.entries.addElement (owner.entry);
			if ((document = new RedlineCatalogWriter (catalog).toDocument ()) == null) {
				super.fail ("ERR-DV-16");
			}
		}


		/**
		 * 	Save redline document temporarily to local file system.
		 *
		 * 	An I/O failure is reported with ERR-DV-17.
		 */
		protected final void
		saveLocalFile ()
			throws RedlineException {
			try {
				FileOutputStream out =
					new FileOutputStream (
						new File (
							ftpClient.getLocalDir (), "Redline.xml"));
				// Writes the edited document over the file fetchRemote produced, which is the name
				// uploadRedline sends.
				XmlWriter.write (
					document, out);
				out.flush ();
				out.close ();
			} catch (IOException e) {
				super.fail (
					"ERR-DV-17");
			}
		}


		/**
		 * 	Deletes the redline files of the removed items from the
		 * 	server's "redline" directory.
		 *
		 * 	The names of files that could not be deleted are reported
		 * 	with ERR-DV-21.
		 */
		protected final void
		uploadFiles ()
			throws RedlineException {

			try {
				// Resolved relative to the project path entered at login, so deletions happen in
				// its redline subdirectory. Failing to enter it throws a RedlineException
				// directly, without a message key.
				ftpClient.changeDirectory (
					"redline");
			} catch (FtpException e) {
				throw new RedlineException ();
			}

			if (owner.entries != null) {
				StringBuffer failed =
					new StringBuffer ();
				for (int i = 0; i < owner.entries.size (); i++) {
					// Entries that are not RedlineItems, such as a removed RedlineDocument, name
					// no file and are skipped.
					if (owner.entries.elementAt (i) instanceof RedlineItem) {
						String bn =
							baseName (
								((RedlineItem) owner.entries.elementAt (i)).
									getHref ());
						try {
							// Only the base name is needed because the current remote directory is
							// already redline. A failed delete appends the name to a
							// comma-separated list, e.g. 'a.pdf, b.pdf', and the loop continues.
							ftpClient.deleteFile (bn);
						} catch (FtpException e) {
							if (failed.length () > 0) {
								failed.append (", ");
							}
							failed.append (bn);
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
		 * 	Cuts the path and returns with the base name of the document.
		 *
		 *	@param	path The path of the file.
		 *	@return	The file's base name.
		 */
		protected final String
		baseName (
				String path) {
			int pos;
			// For 'redline/sub/a.pdf' the last '/' is at index 11, giving 'a.pdf'; a path without
			// '/' is returned unchanged.
			if ((pos = path.lastIndexOf ("/")) != -1) {
				return path.substring (pos + 1);
			}
			return path;
		}


		/**
		 *	Delete the local file.
		 */
		protected final void
		deleteLocalFile () {
			// The boolean result of delete is ignored, so a missing file is not treated as an
			// error here.
			new File (
				ftpClient.getLocalDir (),
				"Redline.xml").delete ();
		}

	}
