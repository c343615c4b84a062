/*
 * Base for the drawing tools: Escape or Backspace calls cancel, which is empty here and is
 * overridden by subclasses to drop an unfinished gesture.
 */
package bellano.reviewer;

import bellano.ui.event.ListenerAdapter;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class CancelableTool extends ListenerAdapter implements KeyListener {
	public void cancel() {}

    public void keyPressed(KeyEvent event) {
        // escape or backspace cancels the tool
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE ||
			event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			cancel();
		}
    }

	public final void keyReleased(KeyEvent event) {}
	public final void keyTyped(KeyEvent event) {}
}
