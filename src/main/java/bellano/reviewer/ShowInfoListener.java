/*
 * Handles popup entry 1, which ItemPopupMouseListener enables only in redline mode, for elements
 * whose data is a RedlineNode, and while the document viewer is registered. The action passes that
 * node to a new RedlineRemoverThread and starts it, returning at once.
 */
package bellano.reviewer;

import bellano.reviewer.model.RedlineNode;
import bellano.reviewer.redline.RedlineRemoverThread;
import bellano.ui.TreeElement;
import bellano.ui.TreeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the second command of the tree view's popup menu.
 */
class ShowInfoListener implements ActionListener
{
    private CatalogViewer viewer;

    /**
     * Starts a background thread for the clicked redline node.
     */
    public final void actionPerformed(ActionEvent e)
    {
        TreeElement rootElement = null;

        if (viewer.currentItem == viewer.clickedItem)
        {
            rootElement = viewer.view.getPreviousElement(viewer.clickedItem);

            if (rootElement == viewer.currentItem && viewer.view.getRootCount() > 1)
                rootElement = viewer.view.getRootElement(1);
    
            while (rootElement instanceof TreeNode && ((TreeNode)rootElement).getChildCount() == 1)
                rootElement = viewer.view.getPreviousElement(rootElement);
        }

        // The cast relies on the menu listener enabling this entry only for elements holding a
        // RedlineNode.
        RedlineRemoverThread saver = new RedlineRemoverThread((RedlineNode)viewer.clickedItem.getData());
        saver.start();
    }

    protected ShowInfoListener(CatalogViewer target)
    {
        viewer = target;
    }
}
