/*
 * Gives local redline tasks file-system versions of the lock, load and save steps, all rooted at
 * the project location's path. lockLocalFile keeps a client.lock handle open until unlockLocalFile
 * closes it. loadLocalDocument and saveLocalDocument read and overwrite Redline.xml in that
 * directory through the inherited document field.
 */
package bellano.reviewer.redline;

import bellano.reviewer.model.ProjectLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import bellano.xml.XmlWriter;

import org.apache.xerces.parsers.DOMParser;

/**
 * 	Local redline file access control.
 *
 */
public class  LocalRedlineAccess
	extends RedlineBase {
		/**
		 * Non-null from a successful lockLocalFile until unlockLocalFile closes and clears it, so
		 * the lock can be taken again later.
		 */
		protected RandomAccessFile lockFile;
		protected boolean redlineExists;

		/**
		 * 	Constructor.
		 * 
		 *	@param	location The directory entry from which the catalog comes to the application . 
		 */
		public
		LocalRedlineAccess (
				ProjectLocation location) {
			super (location);
		}


		/**
		 * 	Opens the 'client.lock' file, retrying every second until it succeeds.
		 */
		protected final	void
		lockLocalFile () {

			// Loops until the open succeeds; an IOException, such as a missing directory, leads to
			// a one-second pause and another try, with no time limit.
			while (lockFile == null) {
				try {
					lockFile =
						new RandomAccessFile (
							new File (
								location.getPath (), "client.lock"), "rw");
				} catch (IOException e) {
					try {
						Thread.sleep (1000);
					} catch (InterruptedException e1) {
					}
				}
			}
		}


		/**
		 * 	Releases the lock file.
		 *
		 * 	The file is closed, ignoring errors, and the handle is cleared.
		 */
		protected final	void
		unlockLocalFile () {

			if (lockFile != null) {
				try {
					lockFile.close ();
				} catch (IOException e) {
				}
				// Clearing the handle makes a second unlock call, as on the error path, do
				// nothing.
				lockFile =
					null;
			}
		}


		/**
		 * 	Parses the local Redline.xml, if it exists, and records whether it does.
		 * 	A parse failure is reported with ERR-DV-15.
		 */
		protected final	void
		loadLocalDocument ()
			throws RedlineException {

			File f;
			if ((f =
				new File (
					location.getPath (), "Redline.xml")).exists ()) {
				redlineExists =
					true;
				try {
					DOMParser parser =
						new DOMParser ();
					// External general and parameter entities are not loaded, so only this file's
					// own content is parsed.
					parser.setFeature (
						"http://xml.org/sax/features/external-general-entities", false);
					parser.setFeature (
						"http://xml.org/sax/features/external-parameter-entities", false);

					parser.parse (
						f.getAbsolutePath ());
					document =
						parser.getDocument ();
				} catch (Exception e) {
					super.fail (
						"ERR-DV-15");
				}
			} else {
				redlineExists =
					false;
			}
		}


		/**
		 * 	Saves the redline document on the local system.
		 *
		 * 	An I/O failure is reported with ERR-DV-17.
		 */
		protected final	void
		saveLocalDocument ()
			throws RedlineException {
			try {
				// Creating the stream truncates the existing Redline.xml, so the file is rewritten
				// in full from the edited document.
				FileOutputStream out =
					new FileOutputStream (
						new File (
							location.getPath (), "Redline.xml"));
				XmlWriter.write (
					document, out);
				out.flush ();
				out.close ();
			} catch (IOException e) {
				super.fail (
					"ERR-DV-17");
			}
		}

	}
