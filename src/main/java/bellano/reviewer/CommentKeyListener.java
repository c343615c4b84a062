/*
 * Key listener for CommentTool's text area that treats Escape as cancel and lets every other key
 * through untouched.
 */
package bellano.reviewer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Escape in the callout's text area drops the callout.
 */
class CommentKeyListener extends KeyAdapter {
	private CommentTool tool;

	public final void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			tool.cancel();
		}
	}

	CommentKeyListener(CommentTool tool) {
		this.tool = tool;
	}
}
