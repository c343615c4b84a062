/*
 * Watches key presses in the note editor; only Escape acts, calling NoteTool.cancel, and other
 * keys pass through untouched.
 */
package bellano.reviewer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Escape in the note editor drops the note.
 */
class NoteKeyListener extends KeyAdapter {
	private NoteTool tool;

	public final void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			tool.cancel();
		}
	}

	NoteKeyListener(NoteTool tool) {
		this.tool = tool;
	}
}
