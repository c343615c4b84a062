/*
 * Gives RedLineTask an FTP access object for a project location, adding nothing to
 * FtpRedlineAccess beyond passing the location up.
 */
package bellano.reviewer.redline;

import bellano.reviewer.model.ProjectLocation;

/**
 * 	Access control for publishing a redline into a redline document
 * 	that is on an FTP server; RedLineTask does the publishing.
 *
 */
class  FtpRedlinePublisher
	extends FtpRedlineAccess {

		/**
		 * 	Constructor.
		 * 
		 *	@param	location The project location of the catalog.
		 */
		public
		FtpRedlinePublisher (
				ProjectLocation location) {
			super (location);
		}

	}
