/*
 * Listener that BottomPanel registers on its host in addNotify; each host resize moves the panel
 * back to the host's bottom edge.
 */
package bellano.reviewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {

	private BottomPanel owner;

	// Reposition panel when user resizes host
	public final void componentResized(ComponentEvent ce) {
		this.owner.positionAtBottom();
	}
	
	protected ResizeListener(BottomPanel parent) {
		this.owner = parent;
	}
}
