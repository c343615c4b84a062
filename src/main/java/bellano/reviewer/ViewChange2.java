package bellano.reviewer;

import bellano.undo.Operation;

import java.awt.Rectangle;

// ============================================================================
//
// ViewChange2
//   Descriptor of a view change operation in a document.
//
// ============================================================================

/**
 * Descriptor of a view change operation in a document.
 */
public class ViewChange2 implements Operation {
    /**
     * The constructor rejects null for both views, so equals can use them without checks.
     */
    protected Rectangle oldView;
    protected Rectangle newView;
// ---------------------------------------------------------------- Creation
    /**
     * Creates a view change operation.
     * @param oldView The old geometry of the view area.
     * @param newView The new geometry of the view area.
     * @throws IllegalArgumentException when either view is null.
     */
    public ViewChange2(Rectangle oldView, Rectangle newView) {
        if (oldView == null)
            throw new IllegalArgumentException("oldView == null");
        if (newView == null)
            throw new IllegalArgumentException("newView == null");

        // The rectangles are stored by reference, so the caller's later changes to them show up
        // here.
        this.oldView = oldView;
        this.newView = newView;
    }
// ---------------------------------------------------------------- Properties
    public final Rectangle getOldView() {
        return oldView;
    }
    public final Rectangle getNewView() {
        return newView;
    }
// ---------------------------------------------------------------- Object
    /**
     * Compares the operation with another object.
     */
    public final boolean equals(Object o) {
        // Equal only to another ViewChange2 whose old and new views are both equal by
        // Rectangle.equals. Null and other types give false.
        if (o instanceof ViewChange2) {
            ViewChange2 c = (ViewChange2)o;
            if (oldView.equals(c.oldView) && newView.equals(c.newView))
                return true;

            return false;
        }

        return false;
    }
}
