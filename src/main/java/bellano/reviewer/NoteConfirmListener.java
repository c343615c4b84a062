/*
 * Commits the note that NoteTool is editing, taking the text from the editor's first child
 * component, which must be a TextArea.
 */
package bellano.reviewer;

import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK of the note editor: the note takes the text, colour and font shown in the editor, joins the
 * layer, and the tool returns to idle.
 */
class NoteConfirmListener implements ActionListener {
	private NoteTool tool;

	public final void actionPerformed(ActionEvent e) {
		// With no note in progress, only the cancel below runs.
		if (tool.note != null) {
			tool.note.setText(((TextArea)tool.editor.getComponent(0)).getText());
			tool.note.setLineColor(tool.owner.objectPanel.getSelectedColor());
			// With no font selected, the note keeps its own font.
			if (tool.owner.objectPanel.getSelectedFont() != null) {
				tool.note.setFont(tool.owner.objectPanel.getSelectedFont());
			}
			tool.owner.dwfView.getLayer().addShape(tool.note);
			tool.owner.dwfView.redrawBuffer();
		}
		// Runs after the note has joined the layer, leaving the tool idle either way.
		tool.cancel();
	}

	NoteConfirmListener(NoteTool tool) {
		this.tool = tool;
	}
}
