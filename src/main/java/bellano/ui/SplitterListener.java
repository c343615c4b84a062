/*
 * When the divider moves, copies its x or y into splitPosition directly, without
 * setSplitPosition's limits, then lays the pane out again by calling setSize with its current
 * size.
 */
package bellano.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Split Pane Listener
 */
class SplitterListener extends ComponentAdapter
{
	private SplitPane owner=null;	

	public final void componentMoved(ComponentEvent e)
	{
		if(owner.orientation==2)
			owner.splitPosition=owner.divider.getLocation().x;
		else
			owner.splitPosition=owner.divider.getLocation().y;
	
		owner.setSize(owner.getSize());
	}

	SplitterListener(SplitPane owner){this.owner=owner;}
}
