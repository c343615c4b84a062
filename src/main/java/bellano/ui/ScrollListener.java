package bellano.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Scroll Listener
 */
class ScrollListener implements AdjustmentListener
{
	private ScrollContainer owner=null;	

	/**
	 * Each bar calls its own callback. Events from any other source are ignored.
	 */
	public final void adjustmentValueChanged(AdjustmentEvent e)
	{
		if(e.getSource()==owner.horizontalBar)
			owner.onHorizontalScroll();

		if(e.getSource()==owner.verticalBar)
			owner.onVerticalScroll();
	}

	ScrollListener(ScrollContainer owner){this.owner=owner;}
}
