/*
 * Lays out a column of disabled checkboxes, one per task step, that only code can tick through
 * setItemChecked; the user never toggles them. Steps are addressed by the order of the addLine
 * calls, and setBounds sizes the dialog and the column to fit them.
 */
package bellano.reviewer;

import java.awt.Checkbox;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Dialog listing the steps of a task; each step is checked when it is done.
 */
public class ItemListPanel extends DialogBase {

	protected Vector lines = new Vector();
	protected int listWidth = 200;
	protected int padding = 6;

	public ItemListPanel(DocumentViewer owner, String caption) {
		super(owner, caption);
	}

	// Add a step, unchecked
	public final void addLine(String text) {
		Checkbox line = new Checkbox(text, false);
		line.setEnabled(false);
		lines.addElement(line);
		add(line);
	}

	// Set the least width of the step column
	public final void setListWidth(int width) {
		listWidth = width;
	}

	// Mark a step as started
	public final void resetItem(int index) {
		setItemChecked(index, false);
	}

	/**
	 * The index is the step's position in addLine order; an index outside the list throws from
	 * Vector.elementAt.
	 */
	public final void setItemChecked(int index, boolean checked) {
		((Checkbox)lines.elementAt(index)).setState(checked);
	}

	public final void close() {
		hidePanel();
	}

	// Move and resize dialog; the steps are centred in a column
	public void setBounds(int x, int y, int w, int h) {
		// Every row takes the first step's height; with no steps the rows take no room.
		int lineHeight = lines.isEmpty() ? 0 : ((Checkbox)lines.elementAt(0)).getPreferredSize().height;
		// Grows upward to fit every step, keeping its bottom edge
		int minHeight = lines.size() * lineHeight + 2 * padding + 2 * BottomPanel.inset + captionHeight;
		if (h < minHeight) {
			y -= minHeight - h;
			h = minHeight;
		}
		super.setBounds(x, y, w, h);
		Rectangle rc = getBounds2();
		int width = listWidth;
		for (int i = 0; i < lines.size(); i++) {
			width = Math.max(width, ((Checkbox)lines.elementAt(i)).getPreferredSize().width);
		}
		// The widest step or listWidth, whichever is larger, but never wider than the dialog less
		// its padding: a 250-wide step in a 300-wide dialog stays 250 and is centred 25 pixels
		// from the left.
		width = Math.min(width, rc.width - 2 * padding);
		int left = rc.x + (rc.width - width) / 2;
		for (int i = 0; i < lines.size(); i++) {
			((Checkbox)lines.elementAt(i)).setBounds(left, rc.y + padding + i * lineHeight, width, lineHeight);
		}
	}
}
