/*
 * Cancel button of the note editor: any action calls NoteTool.cancel, the same call the OK and
 * Escape paths end with.
 */
package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoteCancelListener implements ActionListener {
	private NoteTool tool;

	public final void actionPerformed(ActionEvent e) {
		tool.cancel();
	}

	NoteCancelListener(NoteTool tool) {
		this.tool = tool;
	}
}
