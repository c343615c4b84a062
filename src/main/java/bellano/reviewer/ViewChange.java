/*
 * Records one view change as a pair of rectangles, the view before and the view after, as an
 * Operation. The constructor rejects a null for either rectangle. Two changes are equal when both
 * their old and their new rectangles are equal by DWFRectangle.equals.
 */
package bellano.reviewer;

import bellano.dwf.DWFRectangle;
import bellano.undo.Operation;

public class ViewChange implements Operation {
	
	protected DWFRectangle oldView;
    protected DWFRectangle newView;
    
    
    public ViewChange(DWFRectangle oldView, DWFRectangle newView) {
        if(oldView == null) throw new IllegalArgumentException("oldView == null");
        if(newView == null) throw new IllegalArgumentException("newView == null");
        this.oldView = oldView; this.newView = newView;
    } 
    
    public final DWFRectangle getOldView() {
        return oldView;
    }
    
    
    public final DWFRectangle getNewView() {
        return newView;
    }
    
    public final boolean equals(Object object) {
        if(object instanceof ViewChange) {
            ViewChange that = (ViewChange)object;
            return oldView.equals(that.oldView) && newView.equals(that.newView);
        } else return false;
    }
}
