package bellano.reviewer.cache;

import bellano.util.AppFlags;
import bellano.util.PlatformInfo;

import java.io.File;
import java.util.Vector;

import netscape.security.PrivilegeManager;

/**
 * This class stores all files ever added to the temporary directory (common for the
 * whole applet) and deletes them all with a single call to {@link #deleteFiles()}.
 */
public class TempFiles {
	/**
	 * The instance is created lazily by the first getInstance call and is then shared by all
	 * callers.
	 */
	protected static TempFiles	instance;
	protected static File		tempDir;
	protected Vector			files = new Vector();

	/**
	 * Adds the specified file to the list.
	 * @param	file	A file to be added to the list.
	 * @throws	IllegalArgumentException
	 */
	public final void addFile (File file) {
		if (file == null) {
			throw new IllegalArgumentException ("file == null");
		}
		// Duplicates are detected with File.equals, so adding the same path twice keeps one
		// element and deletes it once.
		if (!containsFile (file)) {
			files.addElement (file);
		}
	}

	/**
	 * Deletes all files currently in the list.
	 */
	public final void deleteFiles() {
		if (AppFlags.isNetscape()) {
			PrivilegeManager.enablePrivilege ("UniversalFileRead");
			PrivilegeManager.enablePrivilege ("UniversalFileDelete");
		}
		for (int i = 0; i < files.size(); i++) {
			File file = (File) files.elementAt (i);
			// Only regular files are deleted, so directories and already missing paths are
			// skipped. The result of delete is ignored, and the list is kept until clear() is
			// called.
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	/**
	 * Removes all files currently in the list, without deleting them.
	 */
	public final void clear() {
		files.removeAllElements();
	}

	/**
	 * Returns true if the specified file is already in the list; otherwise false.
	 * @param	file	A given file to check.
	 * @return	True if the list already contains the file.
	 */
	protected final boolean containsFile (File file) {
		for (int i = 0; i < files.size(); i++) {
			if (file.equals (files.elementAt (i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the single instance of the class.
	 * @return	The program's instance of the class.
	 */
	public static TempFiles getInstance() {
		if (instance == null) {
			instance = new TempFiles();
		}
		return instance;
	}

	/**
	 * Returns the general temporary directory where Reviewer keeps all temporarily downloaded files.
	 * @return	The applet's temporary data directory.
	 */
	public static File getTempDir() {
		// The directory is resolved once and cached in a static field. Later calls return the same
		// File even if the properties change.
		if (tempDir == null) {
			if (AppFlags.isNetscape()) {
				PrivilegeManager.enablePrivilege ("UniversalPropertyRead");
				PrivilegeManager.enablePrivilege ("UniversalFileRead");
				PrivilegeManager.enablePrivilege ("UniversalFileWrite");
			}
			SecurityManager security = System.getSecurityManager();
			// try first at JAVA_HOME followed by USER_HOME
			try {
				String path = System.getProperty ("java.home");
				if (path != null) {
					if (security != null) {
						// A denied check throws SecurityException, which is swallowed, so
						// resolution falls through to user.home.
						security.checkWrite (path);
						security.checkRead (path);
					}
					tempDir = new File (path, "ReviewerTemp");
				}
			} catch (SecurityException saef1) {}
			if (tempDir == null) {
				try {
					String path = System.getProperty ("user.home");
					if (path != null) {
						if (security != null) {
							security.checkWrite (path);
							security.checkRead (path);
						}
						tempDir = new File (path, "ReviewerTemp");
					}
				} catch (SecurityException saef2) {}
			}
			// if the directory doesn't exist, create it
			if (tempDir != null) {
				if (!tempDir.exists()) {
					// The mkdir result of this fallback directory is not checked, so callers may
					// receive a directory that does not exist.
					if (!tempDir.mkdir()) {
						String path;
						if (PlatformInfo.useUserDirParent()) {
							path = (new File (System.getProperty ("user.dir"))).getParent();
							tempDir = new File (path, "ReviewerTemp");
						} else {
							path = System.getProperty ("user.home");
							tempDir = new File (path, "ReviewerTemp");
						}
						tempDir.mkdir();
					}
				}
			}
		}
		// This is null when both properties are missing or access to both is denied.
		return tempDir;
	}
}
