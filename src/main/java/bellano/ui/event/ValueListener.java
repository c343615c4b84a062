/*
 * Callbacks for toolbar buttons being added, removed or selected, selection carrying an
 * externalChange flag.
 */
package bellano.ui.event;

import bellano.ui.ToolbarButton;

public interface ValueListener {
	public void itemSelected(ToolbarButton item, boolean externalChange);
	public void itemAdded(ToolbarButton item);
	public void itemRemoved(ToolbarButton item);
}
