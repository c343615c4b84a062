/*
 * Forwards scrollbar adjustments to the matching scroll handler of whichever owner it was built
 * for, a ScrollContainer or a TreeView.
 */
package bellano.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Scroll Listener
 * Internal class, which listens to scrollbars, used in TreeView.
 */
class ScrollListener implements AdjustmentListener
{
	private ScrollContainer owner=null;	
	private TreeView treeOwner;

	public final void adjustmentValueChanged(AdjustmentEvent e)
	{
		// A listener built for a TreeView leaves owner null, so this early return keeps the
		// container path from running.
		if(treeOwner!=null)
		{
			if (e.getSource() == treeOwner.horizontalScrollBar) treeOwner.applyHorizontalScroll();
			if (e.getSource() == treeOwner.verticalScrollBar) treeOwner.applyVerticalScroll();
			return;
		}

		if(e.getSource()==owner.horizontalBar)
			owner.onHorizontalScroll();

		if(e.getSource()==owner.verticalBar)
			owner.onVerticalScroll();
	}

	ScrollListener(ScrollContainer owner){this.owner=owner;}

	ScrollListener(TreeView parent) {
		treeOwner = parent;
	}
}
