package bellano.reviewer.model;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Interface to be implemented by item node classes in order to provide location information.
 **/
public interface FileLocation extends ItemInfo {

	/**
	 * Returns the file location.
	 * 
	 * @return Location of the file.
	 */
	public File getFile();


	/**
	 * Converts the location to URL object.
	 * 
	 * @return URL representing this file location.
	 * @exception MalformedURLException Malformed URL exception.
	 */
	public URL toURL() throws MalformedURLException;


	/**
	 * Returns whether this node is local file or an ftp item.
	 * 
	 * @return <code>true</code> if this node refers to a local file.
	 */
	public boolean isLocal();


	/**
	 * Sets whether this node is local file or an ftp item.
	 * 
	 * @param local Indicates whether the file is local.
	 */
	public void setLocal(boolean local);

}
