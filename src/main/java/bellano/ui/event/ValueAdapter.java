/*
 * Empty ValueListener; subclasses may override itemAdded and itemRemoved, but itemSelected is
 * final and stays a no-op.
 */
package bellano.ui.event;

import bellano.ui.ToolbarButton;

public class ValueAdapter implements ValueListener {
	public void itemAdded(ToolbarButton item) {
	}
	
	public void itemRemoved(ToolbarButton item) {
	}
	
	public final void itemSelected(ToolbarButton item, boolean externalChange) {
	}
}
