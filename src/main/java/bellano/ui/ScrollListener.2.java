package bellano.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Internal class, which listens to scrollbars, used in TreeView.
 */
class ScrollListener implements AdjustmentListener {

    public final void adjustmentValueChanged(AdjustmentEvent evt) {
        // The event source identifies the axis. The owner's scrollbars are compared by identity.
        if (evt.getSource() == owner.horizontalScrollBar) owner.applyHorizontalScroll();
        if (evt.getSource() == owner.verticalScrollBar) owner.applyVerticalScroll();
    }

    ScrollListener(TreeView parent) {
        owner = parent;
    }

    private TreeView owner;
}
