/*
 * Callback taking a ListItem and a highLighting flag.
 */
package bellano.ui.event;

import bellano.ui.ListItem;

public interface StateListener {
	public void stateChanged(ListItem item, boolean highLighting);
}
