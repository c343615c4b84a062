package bellano.reviewer;

import bellano.ui.event.ListenerAdapter;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Base tool: Escape or backspace calls cancel(), a no-op unless overridden. Release and typed
 * events are final no-ops.
 */
class CancelableTool extends ListenerAdapter implements KeyListener {
	public void cancel() {}

    public void keyPressed(KeyEvent event) {
        // escape or backspace cancels the tool
        if (event.getKeyCode() == 27 ||
			event.getKeyCode() == 8) {
			cancel();
		}
    }

	public final void keyReleased(KeyEvent event) {}
	public final void keyTyped(KeyEvent event) {}
}
