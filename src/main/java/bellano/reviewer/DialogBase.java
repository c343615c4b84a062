/*
 * Viewer panel that reserves a caption strip at its top: setBounds sizes the strip from the font
 * height, and getBounds2 gives subclasses the area below it.
 */
package bellano.reviewer;

import bellano.ui.IconLabel;

import java.awt.Rectangle;

/**
 * Bottom panel with a caption strip: the base of the viewer's dialogs
 * (messages, login, progress lists).
 */
public class DialogBase extends ViewerPanel {

	protected IconLabel captionLabel = new IconLabel();

	// Height of the caption strip: the font height plus the label's padding (3 + 3)
	protected int captionHeight;

	public DialogBase(DocumentViewer owner) {
		this(owner, "");
	}

	public DialogBase(DocumentViewer owner, String caption) {
		super(owner);
		this.captionLabel.setText(caption);
		this.add(this.captionLabel);
	}

	// Show the dialog at the bottom of the viewer
	public void open() {
		this.showPanel();
	}

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		// Recomputed on every setBounds; a font height of 12 gives an 18-pixel strip.
		this.captionHeight = this.getFontHeight() + 3 + 3;
		// super.getBounds2 is used because this class's own getBounds2 would already exclude the
		// strip.
		Rectangle bounds = super.getBounds2();
		this.captionLabel.setBounds(bounds.x, bounds.y, bounds.width, this.captionHeight);
	}

	// Get rectangle for the content below the caption
	public Rectangle getBounds2() {
		Rectangle bounds = super.getBounds2();
		bounds.y += this.captionHeight;
		bounds.height -= this.captionHeight;
		return bounds;
	}
}
