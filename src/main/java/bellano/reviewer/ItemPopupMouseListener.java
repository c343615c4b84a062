/*
 * Shows the shared popup menu on a right click or Ctrl+left click over a tree element and enables
 * its four entries to suit that element. It stores the element under the pointer in
 * viewer.clickedItem, which the menu's listeners read later, so they act on the clicked element
 * rather than the selected one. Leaf elements with non-link data get entries based on whether the
 * file exists, redline mode and the document viewer's state; TreeNode elements holding a
 * RedlineNode allow only entry 1; other elements get no menu.
 */
package bellano.reviewer;

import bellano.util.AppFlags;
import bellano.util.ComponentRegistry;
import bellano.reviewer.model.FileLocation;
import bellano.reviewer.model.ItemInfo;
import bellano.reviewer.model.LinkTarget;
import bellano.reviewer.model.RedlineNode;
import bellano.ui.TreeNode;
import bellano.net.FileInfoFactory;

import java.applet.Applet;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;

/** Listens for popup menu on tree view items. */
class ItemPopupMouseListener extends MouseAdapter
{
    private CatalogViewer viewer;

    /** Displays any item's associated popup menu. */
    public final void mousePressed(MouseEvent e)
    {
        // Either button 3, or button 1 with Ctrl held, opens the menu.
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK ||
            ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK && (e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK))
        {
            viewer.clickedItem = viewer.view.getElementAt(e.getPoint());

            if (viewer.clickedItem != null && !(viewer.clickedItem instanceof TreeNode) && !(viewer.clickedItem.getData() instanceof LinkTarget))
            {
                Applet docViewer = ComponentRegistry.get("bellano.reviewer.DocumentViewer");
                boolean available = true;
                // Any element that isn't a TreeNode and whose data isn't a LinkTarget is treated
                // as holding an ItemInfo.
                ItemInfo fileInfo = (ItemInfo)viewer.clickedItem.getData(); 

                // A FileLocation counts as available; other items are checked by resolving the
                // href and asking FileInfoFactory whether it exists, and a malformed href leaves
                // available true.
                if (!(fileInfo instanceof FileLocation))
                {
                    try
                    {
                        available = FileInfoFactory.getInstance().getFileInfo(viewer.getItemUrl(fileInfo.getHref())).exists();
                    }
                    catch(MalformedURLException e2)
                    {
                    }
                }

                // 'Save as' menu item.
                viewer.popupMenu.getItem(0).setEnabled(available && AppFlags.isRedlineEnabled());

                // Entry 1 needs redline mode, RedlineNode data and a registered document viewer.
                viewer.popupMenu.getItem(1).setEnabled(AppFlags.isRedlineEnabled() && viewer.clickedItem.getData() instanceof RedlineNode && docViewer != null);

                // 'Open' menu item.
                viewer.popupMenu.getItem(2).setEnabled(available && AppFlags.isRedlineEnabled() && viewer.isDocumentViewerOpen());

                // 'Open media' menu item.
                viewer.popupMenu.getItem(3).setEnabled(available && AppFlags.isRedlineEnabled() && viewer.isDocumentViewerOpen() &&
                                                        viewer.clickedItem.getData() instanceof FileLocation);
                // The event coordinates come from the view, which sits at 0,0 over the whole
                // applet, so they can be used directly on the applet.
                viewer.popupMenu.show(viewer, e.getX(), e.getY());
            }
            else
            if (viewer.clickedItem != null && viewer.clickedItem instanceof TreeNode && viewer.clickedItem.getData() instanceof RedlineNode)
            {
                Applet docViewer = ComponentRegistry.get("bellano.reviewer.DocumentViewer");

                // 'Save as' menu item.
                viewer.popupMenu.getItem(0).setEnabled(false);

                viewer.popupMenu.getItem(1).setEnabled(AppFlags.isRedlineEnabled() && docViewer != null);

                // 'Open' menu item.
                viewer.popupMenu.getItem(2).setEnabled(false);

                // 'Open media' menu item.
                viewer.popupMenu.getItem(3).setEnabled(false);
                viewer.popupMenu.show(viewer, e.getX(), e.getY());
            }
        }
    }

    protected ItemPopupMouseListener(CatalogViewer target)
    {
        viewer = target;
    }
}
