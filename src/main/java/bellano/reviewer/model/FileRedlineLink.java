/*
 * Copies a RedlineLink's id, title, href, type, image index, dates and flag into a new link bound
 * to a File; toURL builds its URL from that file through FileCopier, not from the href. No parent
 * is copied. The local flag starts false and changes only through setLocal.
 */
package bellano.reviewer.model;

import bellano.net.FileCopier;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A catalog link whose document has a local copy (a drawing saved with its redlines).
 */
public class FileRedlineLink extends RedlineLink implements FileLocation {

	protected File		file;
	/**
	 * Set while the local copy is being written; readers of the file wait until it is cleared.
	 */
	protected boolean	local;


	/**
	 * Creates a copy of the given link with a local file.
	 */
	public FileRedlineLink(RedlineLink link, File file) {
		super(link.getId(), link.getTitle(), link.getHref(), link.getItemType(), link.getImageIndex(),
				link.getCreated(), link.getLastModified(), link.isFlagged());
		this.file = file;
	}


	public final File getFile() {
		return file;
	}


	public final URL toURL() throws MalformedURLException {
		return FileCopier.toUrl(file);
	}


	public final boolean isLocal() {
		return local;
	}


	public final void setLocal(boolean local) {
		this.local = local;
	}

}
