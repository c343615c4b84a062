/*
 * Shows a pop-up menu with one entry per url and passes the chosen url to the viewer's handleUrl.
 * addEntry appends the menu item and its url to two parallel Vectors at the same index.
 * actionPerformed finds the clicked item's index in one Vector and reads the url at that index
 * from the other. The menu registers itself as the action listener of every item it adds.
 */
package bellano.dwf;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * The <tt>ItemPopupMenu</tt> class implements a pop-up menu of
 * <tt>MenuItem</tt>'s which, upon selection, will call
 * <tt>DwfView</tt>'s <tt>handleUrl</tt> method.
 *
 * @see DwfView
 * @see MenuItem
 */
class ItemPopupMenu extends PopupMenu implements ActionListener
{
// ----------------------------------------------------------------------------
//  Private Data
// ----------------------------------------------------------------------------

    /** The <tt>DwfView</tt> object. */
    private DwfView   viewer;

    /** A <tt>Vector</tt> having the <tt>MenuItem</tt> objects. */
    private Vector    items;

    /** A <tt>Vector</tt> having the target urls. */
    private Vector    targets;

// ----------------------------------------------------------------------------
//  Constructors
// ----------------------------------------------------------------------------

    /**
     * Constructs a new <tt>ItemPopupMenu</tt> object.
     *
     * @param viewer Reference to the actual <tt>DwfView</tt> object.
     */
    public ItemPopupMenu(DwfView viewer)
    {
        // attach the viewer reference
        this.viewer = viewer;

        // init menu-items vector
        items = new Vector();

        // init target urls vector
        targets = new Vector();
    }

// ----------------------------------------------------------------------------
//  Menu Overrides
// ----------------------------------------------------------------------------

    /**
     * Adds a menu item for the given url.
     *
     * @param text Text to be displayed above the menu.
     * @param url <tt>DwfUrl</tt> to be examined upon menu selection.
     */
	public final void addEntry(String text, DwfUrl url)
    {
        // create a menu item
        MenuItem mi = new MenuItem(text);

        // call super method
        super.add(mi);

        // add action listener
        mi.addActionListener(this);

        // add menu item
        items.addElement(mi);

        // add DwfUrl to targets
        targets.addElement(url);
    }

    /**
     * Removes all menu items and their target urls.
     */
	public final void removeAll()
    {
        // clear menu items
        items.removeAllElements();

        // clear targets
        targets.removeAllElements();

		// Both Vectors are emptied along with the menu's items, which keeps the index pairing
		// intact; clearing only one would pair later items with the wrong urls.
		super.removeAll();
	}

// ----------------------------------------------------------------------------
//  java.awt.event.ActionListener Overrides
// ----------------------------------------------------------------------------

    /**
     * MenuItem selection handler.
     *
     * @param event The <tt>ActionEvent</tt> object passed to the handler.
     */
	public final void actionPerformed(ActionEvent event)
    {
        // find the target DwfUrl
        int i = items.indexOf(event.getSource());

        // invoke DwfView.handleUrl passing the target DwfUrl
        if (i != -1)
        {
        	// A source that is not among the items, such as an item left from before removeAll,
        	// gives -1 and is ignored.
        	viewer.handleUrl((DwfUrl)targets.elementAt(i));
        }
    }
}
