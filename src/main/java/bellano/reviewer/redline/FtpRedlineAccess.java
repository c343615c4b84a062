/*
 * Wraps one FtpClient per instance to give redline tasks the server steps they chain together. The
 * steps are connect, then login (which also enters the project path), acquireLock, fetchRemote
 * into the temp directory, loadLocalDocument to parse that copy into the inherited document,
 * uploadRedline to send it back, releaseLock and logout. fetchRemote sets the client's local
 * directory, which loadLocalDocument and subclasses later read, so it must run before anything
 * that builds a local path. Protocol errors become fail calls with a message key, while lock and
 * delete errors are swallowed.
 */
package bellano.reviewer.redline;

import bellano.ftp.FtpClient;
import bellano.ftp.FtpException;
import bellano.net.FileCopier;
import bellano.util.Stopwatch;
import bellano.util.ComponentRegistry;
import bellano.reviewer.CatalogViewer;
import bellano.reviewer.DocumentViewer;
import bellano.reviewer.model.ProjectLocation;
import bellano.reviewer.cache.TempFiles;

import java.io.File;
import java.net.MalformedURLException;
import java.util.StringTokenizer;

import org.apache.xerces.parsers.DOMParser;

/**
 * 	Access control for an FTP redline document.
 *
 */
abstract class  FtpRedlineAccess
	extends RedlineBase {
		/**
		 * Created in the constructor and used by every step, so connect through logout all act on
		 * one session held by this client.
		 */
		protected FtpClient ftpClient;
		/**
		 * Set by loadLocalDocument: true when Redline.xml was found in the client's local
		 * directory, false otherwise, in which case document is left as it was.
		 */
		protected boolean fileExists;

		/**
		 * 	Constructor.
		 * 
		 *	@param	location The directory entry from which the catalog comes to the application. 
		 */
		public
		FtpRedlineAccess (
				ProjectLocation location) {
			super (location);

			this.ftpClient =
				new FtpClient ();
			ftpClient.
				setResourceManager (
					DocumentViewer.resources);
		}


		/**
		 * 	Connects to the server. A failure is reported with ERR-DV-10.
		 */
		protected final	void
		connect ()
			throws RedlineException {

			try {
				ftpClient.
					connect (
						location.getHost (),
						location.getPort ());
			} catch (FtpException e) {
				// The FtpException text goes along with ERR-DV-10, so the report carries the
				// server's reason for the failure.
				super.fail (
					"ERR-DV-10",
					e.getMessage ());
			}
		}


		/**
		 * 	Authenticates the user, changes to the project directory and sets
		 * 	the transfer mode. A failure is reported with ERR-DV-11.
		 *
		 *	@param	userId	The user's account name.
		 *	@param	password	The user's password.
		 */
		protected final	void
		login (
				String userId,
				String password)
			throws RedlineException {

			try {
				ftpClient.
					login (
						userId,
						password);
				// Entering the project path right after login makes later relative names such as
				// Redline.xml, client.lock and redline resolve inside the project.
				ftpClient.
					changeDirectory (
						location.getPath ());
				ftpClient.
					setTransferMode (
						2);
			} catch (FtpException e) {
				super.fail (
					"ERR-DV-11",
					e.getMessage ());
			}
		}


		/**
		 * 	Disconnects from the server. A failure is reported with ERR-DV-12.
		 */
		protected final	void
		logout ()
			throws RedlineException {

			try {
				ftpClient.
					disconnect ();
			} catch (FtpException e) {
				super.fail (
					"ERR-DV-12",
					e.getMessage ());
			}
		}


		/**
		 * 	Tries to acquire the redline lock for two minutes.
		 *
		 * 	The lock is the 'client.lock' directory on the server; creating it
		 * 	is retried every 2.5 seconds.
		 */
		protected final	void
		acquireLock () {

			Stopwatch sw =
				new Stopwatch ();
			sw.start ();
			// 120 * 1000 = 120000 ms; with a 2500 ms pause after each failed attempt this allows
			// about 48 tries. Creating the directory acts as test-and-set: an FtpException, for
			// example because it already exists, means another client may hold it, so the loop
			// waits and retries.
			while (sw.elapsedMillis () < (120 * 1000)) {
				try {
					ftpClient.
						makeDirectory ("client.lock");
					return;
				} catch (FtpException e) {
				}
				try {
					// Interrupts are ignored, so the loop keeps going until the directory is made
					// or the time budget is spent.
					Thread.sleep (2500);
				} catch (InterruptedException e) {
				}
			}
		}


		/**
		 * 	Releases the lock by removing the 'client.lock' directory.
		 * 	Failures are ignored.
		 */
		protected final	void
		releaseLock () {

			try {
				ftpClient.
					removeDirectory ("client.lock");
			} catch (FtpException e) {
			}
		}


		/**
		 * 	Get the Redline.xml from the FTP site.
		 *
		 * 	If the server answers 550, the file is copied from the catalog
		 * 	viewer's location instead.
		 *
		 * 	@return	true if the file was obtained.
		 */
		protected final	boolean
		fetchRemote ()
			throws RedlineException {

			try {
				// The download goes to the temp directory, and getLocalDir later returns this path
				// for parsing, saving and deleting the copy.
				ftpClient.
					changeLocalDirectory (
						TempFiles.
							getTempDir ().getAbsolutePath ());
				ftpClient.
					downloadFile ("Redline.xml");
				return true;
			} catch (FtpException e) {
				// Only the reply's first token is examined: a message like '550 not found' parses
				// to 550. An empty message or a non-numeric first token falls through to return
				// false.
				if (e.getResponse () != null  &&
					e.getResponse ().getMessage () != null) {
					StringTokenizer st =
						new StringTokenizer (
							e.getResponse ().getMessage ());
					if (st.countTokens () > 0) {
						try {
							int i =
								Integer.parseInt (
									st.nextToken ());
							if (i == 550) {
								CatalogViewer v =
									(CatalogViewer) ComponentRegistry.
										get (
											"bellano.reviewer.CatalogViewer");
								try {
									if (v != null) {
										// Returns whatever FileCopier.copy reports, copying the
										// catalog viewer's Redline.xml into the same local file
										// the download would have created. A missing viewer or a
										// malformed URL leads to false.
										return
											FileCopier.
												copy (
													v.getItemUrl ("Redline.xml"),
													new File (
														ftpClient.getLocalDir (),
														"Redline.xml"));
									}
								} catch (MalformedURLException e1) {
								}
							}
						} catch (NumberFormatException ble) {
						}
					}
				}
				return false;
			}
		}


		/**
		 * 	Parses the downloaded Redline.xml, if it exists.
		 * 	A parse failure is reported with ERR-DV-15.
		 */
		protected final	void
		loadLocalDocument ()
			throws RedlineException {
			File f;
			// This path matches the file fetchRemote wrote, so parsing picks up either the
			// download or the viewer copy.
			if ((f =
				new File (
					ftpClient.getLocalDir (), "Redline.xml")).exists ()) {
				fileExists =
					true;
				try {
					DOMParser parser =
						new DOMParser ();
					// Both SAX features turn off loading of external entities, so parsing reads
					// only this file and fetches no other files or URLs it references.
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
				fileExists =
					false;
			}
		}


		/**
		 * 	Upload the redline document to the FTP site.
		 *
		 * 	The old file is deleted first, ignoring failures. An upload
		 * 	failure is reported with ERR-DV-18.
		 */
		protected final	void
		uploadRedline ()
			throws RedlineException {

			try {
				// The inner try lets a failed delete, for example when no remote copy exists yet,
				// pass unnoticed, so only a failed upload is reported.
				try {
					ftpClient.
						deleteFile ("Redline.xml");
				} catch (FtpException e1) {
				}
				ftpClient.
					uploadFile ("Redline.xml");
			} catch (FtpException e) {
				super.fail (
					"ERR-DV-18",
					e.getMessage ());
			}
		}

	}
