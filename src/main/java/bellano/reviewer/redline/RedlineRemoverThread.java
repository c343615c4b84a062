/*
 * Runs the removal of one catalog node on a low-priority worker thread, choosing a local or FTP
 * task by the viewer's catalog location. The chosen task calls back into getEntryName and fills
 * location and entries. It then reads them to delete the entry's files and to reselect a node in
 * the viewer.
 */
package bellano.reviewer.redline;

import bellano.util.ComponentRegistry;
import bellano.reviewer.CatalogViewer;
import bellano.reviewer.model.ProjectLocation;
import bellano.reviewer.model.RedlineCatalog;
import bellano.reviewer.model.RedlineDocument;
import bellano.reviewer.model.RedlineItem;
import bellano.reviewer.model.RedlineNode;

import java.util.Vector;

/**
 * 	Performs the redline removal.
 *
 */
public class RedlineRemoverThread extends Thread {

	/**
	 * Looked up in the registry at construction; run reads its catalog location, and the tasks
	 * call showRedlineCatalog on it.
	 */
	protected CatalogViewer viewer;

	protected RedlineNode entry;
	/**
	 * Set by the task from getEntryName; null means the viewer keeps its current node.
	 */
	protected String location;
	/**
	 * Nodes found under the entry's id plus the entry itself, filled by the tasks' loadDocument.
	 */
	protected Vector entries;

	/**
	 * Static, so a password entered in one removal is shared by every later thread in the same
	 * JVM.
	 */
	protected static String lastPassword;


	/**
	 * 	Constructor.
	 * 
	 *	@param	entry	The node the user wants to remove.
	 */
	public
	RedlineRemoverThread (RedlineNode entry) {
		super ("RedLineRemoverThread");
		viewer = (CatalogViewer)ComponentRegistry.get (
			"bellano.reviewer.CatalogViewer");
		this.entry = entry;
		setPriority (MIN_PRIORITY);
	}


	/**
	 * 	Runs the local task for a local project, the FTP task otherwise.
	 */
	public final void
	run () {

		ProjectLocation pl =
			viewer.getCatalog ().getLocation ();
		if (pl.isLocal ()) {
			LocalRedlineTask lrt =
				new LocalRedlineTask (
					this, pl);
			lrt.execute ();
		} else {
			FtpRedlineTask frt =
				new FtpRedlineTask (
					this, pl);
			frt.saveRemote ();
		}
	}


	/**
	 *  Get the reference name of the node to show after the entry is removed.
	 *
	 * 	If the removed entry is the active node, a neighbouring item of its
	 * 	document is chosen, or the document itself. If the active node lies
	 * 	below the removed entry, the entry's document is chosen.
	 *
	 * 	@param	catalog	The catalog holding the entry.
	 * 	@return 	The node's name, or null if the active node stays.
	 */
	protected final String
	getEntryName (RedlineCatalog catalog) {
		String location =
			null;

		// The active node is the data of the viewer's current item, or null when nothing is
		// selected.
		Object active =
			viewer.getCurrentItem () == null ? null : viewer.getCurrentItem ().getData ();

		if (active == entry) {
			if (entry instanceof RedlineItem  &&
				entry.getParent () != null) {
				RedlineDocument doc =
					entry.getParent ();
				RedlineNode child;
				// For children [A, B, C], removing A (index 0) selects B, and removing C (index 2)
				// also selects B (index 1). With fewer than two children, or no child with the
				// entry's id, the document's owner id is used.
				if (doc.getChildCount () >= 2  &&
					(child = doc.findChild (entry.getId ())) != null) {
					int num;
					if ((num = doc.indexOf (child)) != -1) {
						location =
							doc.getChild (
								(num == 0) ? num + 1 : num - 1).getId ();
					}
				} else {
					location =
						doc.getOwnerId ();
				}
			} else {
				// An entry that is not an item with a parent is cast to RedlineDocument here.
				location =
					((RedlineDocument)entry).getOwnerId ();
			}
		} else if (active instanceof RedlineNode) {
			boolean isChild =
				false;
			// The active node counts as lying below the entry when its id matches one of the items
			// findItems returns for the entry's id; the entry's owning document is then chosen.
			Vector v =
				catalog.findItems (entry.getId ());
			String reference =
				((RedlineNode) active).getId ();
			if (v != null) {
				for (int i = 0; i < v.size (); i++) {
					if (((RedlineNode) v.elementAt (i)).getId ().equals (
						reference)) {
						isChild =
							true;
						break;
					}
				}
				if (isChild) {
					if (entry instanceof RedlineItem  &&
						entry.getParent () != null) {
						location =
							entry.getParent ().getOwnerId ();
					} else {
						location =
							((RedlineDocument) entry).getOwnerId ();
					}
				}
			}
		}
		// Stays null when the active node is unrelated to the removed entry.
		return location;
	}
}
