/*
 * Shared state of the redline catalog tasks: the location set at construction, plus the DOM
 * document and catalog that task steps fill in as they go. fail turns a resource key, optionally
 * with one argument, into a thrown RedlineException, so callers can treat a call to it as the end
 * of the step.
 */
package bellano.reviewer.redline;

import bellano.reviewer.DocumentViewer;
import bellano.reviewer.model.ProjectLocation;
import bellano.reviewer.model.RedlineCatalog;

import org.w3c.dom.Document;

/**
 * 	Common state of the redline catalog tasks: the project location,
 * 	the loaded Redline.xml document and the catalog read from it.
 *
 */
public abstract class  RedlineBase {
		protected ProjectLocation location;
		/**
		 * Null until a catalog file has been loaded; addEntry takes null to mean no catalog exists
		 * yet.
		 */
		protected Document document;
		protected RedlineCatalog catalog;

		/**
		 * 	Constructor.
		 * 
		 *	@param	location The project location of the catalog.
		 */
		public
		RedlineBase (
				ProjectLocation location) {
			this.location =
				location;
		}


		/**
		 * 	Fails the task with the text of the given resource key.
		 */
		protected final void
		fail (
				String key)
			throws RedlineException {
			throw new RedlineException (
				DocumentViewer.resources.getString (key));
		}


		/**
		 * 	Fails the task with the text of the given resource key and argument.
		 */
		protected final void
		fail (
				String key,
				String argument)
			throws RedlineException {
			throw new RedlineException (
				DocumentViewer.resources.getString (key, argument));
		}

	}
