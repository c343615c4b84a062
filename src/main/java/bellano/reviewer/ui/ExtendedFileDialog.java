package bellano.reviewer.ui;

import bellano.reviewer.cache.FileNames;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

/**
 * Extended file dialog.
 */
public class ExtendedFileDialog extends FileDialog {

	/**
	 * Shared by every dialog instance, so each dialog opens in the directory where the previous
	 * one was closed.
	 */
	private static String	lastDirectory;
	private boolean			decodeFile	= true;
	private String			extension;


	/**
	 * Creates a new extended file dialog box with the specified title and mode.
	 * 
	 * @param parent Parent frame of this dialog.
	 * @param title Title of this dialog.
	 * @param mode Mode (SAVE/OPEN).
	 */
	public ExtendedFileDialog(Frame parent, String title, int mode) {
		super(parent, title, mode);
	}


	/**
	 * Creates a new extended file dialog box with the specified title, mode and decode file naming method.
	 * 
	 * @param parent Parent frame of this dialog.
	 * @param title Title of this dialog.
	 * @param mode Mode (SAVE/OPEN).
	 * @param decodeFile File name decoding method.
	 */
	public ExtendedFileDialog(Frame parent, String title, int mode, boolean decodeFile) {
		super(parent, title, mode);
		this.decodeFile = decodeFile;
	}


	/**
	 * Returns the selected (or default) file.
	 * 
	 * @return Selected (or default) file, or <code>null</code>.
	 */
	public final String getFile() {
		// Extension appending and decoding only apply when the user actually picked a file; a
		// cancelled dialog still yields null.
		if (super.getFile() != null) {
			if (decodeFile) {
				return FileNames.toShortName(appendExtension(super.getFile()));
			} else {
				return appendExtension(super.getFile());
			}
		}
		return null;
	}


	/**
	 * Returns the full path of the selected (or default) file.
	 * 
	 * @return Selected (or default) full path, or <code>null</code>.
	 */
	public final String getFullPath() {
		if (super.getFile() != null) {
			// Builds the path from getFile(), so it carries the appended extension and, when
			// decodeFile is set, the decoded name.
			return new StringBuffer(String.valueOf(getDirectory())).append(File.separator).append(getFile()).toString();
		}
		return null;
	}


	/**
	 * Sets the default file.
	 * 
	 * @param file Name of the file.
	 */
	public final void setFile(String file) {
		if (file == null) {
			throw new IllegalArgumentException("file == null");
		}
		// Always passes the name through toShortName, whatever decodeFile is set to.
		super.setFile(FileNames.toShortName(appendExtension(file)));
	}


	/**
	 * Sets default extension.
	 * 
	 * @param extension Default extension.
	 */
	public final void setExtension(String extension) {
		if (extension == null) {
			throw new IllegalArgumentException("extension == null");
		}
		this.extension = extension;
	}


	/**
	 * Shows the file dialog.
	 */
	public final void show() {
		if (lastDirectory != null) {
			setDirectory(lastDirectory);
		}
		// The file dialog is modal, so this call returns only after the user has closed it.
		super.show();
		if (getDirectory() != null) {
			lastDirectory = getDirectory();
		}
	}


	/**
	 * Appends the default file extension, if a file name doesn't end with it.
	 * 
	 * @param file File name to append the extension to.
	 * @return The file name with the default extension appended.
	 */
	private final String appendExtension(String file) {
		if (extension != null) {
			String upper = extension.toUpperCase();
			// The match ignores case, so "PLAN.XML" is kept as is for extension ".xml". The
			// extension is appended verbatim, so any dot must be part of it: "plan" becomes
			// "plan.xml".
			if (!file.toUpperCase().endsWith(upper)) {
				return new StringBuffer(file).append(extension).toString();
			}
		}
		return file;
	}

}
