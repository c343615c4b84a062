/*
 * Action listener that drops the callout in progress by calling CommentTool.cancel.
 */
package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommentCancelListener implements ActionListener {
	private CommentTool tool;

	public final void actionPerformed(ActionEvent e) {
		tool.cancel();
	}

	CommentCancelListener(CommentTool tool) {
		this.tool = tool;
	}
}
