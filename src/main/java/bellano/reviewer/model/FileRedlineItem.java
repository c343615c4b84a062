/*
 * Copies a RedlineItem's id, title, href, type, image index, dates and parent into a new item
 * bound to a File; toURL builds its URL from that file through FileCopier rather than from the
 * href. The local flag starts false and changes only through setLocal.
 */
package bellano.reviewer.model;

import bellano.net.FileCopier;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A redline whose document has a local copy (a drawing saved with its redlines).
 */
public class FileRedlineItem extends RedlineItem implements FileLocation {

	protected File		file;
	/**
	 * Set while the local copy is being written; readers of the file wait until it is cleared.
	 */
	protected boolean	local;


	/**
	 * Creates a copy of the given redline, in the same folder, with a local file.
	 */
	public FileRedlineItem(RedlineItem item, File file) {
		super(item.getId(), item.getTitle(), item.getHref(), item.getItemType(), item.getImageIndex(),
				item.getCreated(), item.getLastModified());
		// The parent is not a constructor argument, so it is set afterwards.
		setParent(item.getParent());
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
