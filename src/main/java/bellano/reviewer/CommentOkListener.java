/*
 * Action listener that commits a callout drawn with CommentTool, reading its text from the first
 * component of the tool's panel.
 */
package bellano.reviewer;

import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK of the callout's text panel: the text goes into the label, the callout joins the layer, and
 * the tool returns to idle.
 */
class CommentOkListener implements ActionListener {
	private CommentTool tool;

	public final void actionPerformed(ActionEvent e) {
		// annotation is null when nothing was placed; cancel still runs so the tool is reset
		// either way.
		if (tool.annotation != null) {
			tool.annotation.getTextShape().setText(((TextArea)tool.panel.getComponent(0)).getText());
			tool.owner.dwfView.getLayer().addShape(tool.annotation);
		}
		tool.cancel();
	}

	CommentOkListener(CommentTool tool) {
		this.tool = tool;
	}
}
