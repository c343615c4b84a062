/*
 * Message box with an optional icon, a read-only text area and a close button. The static show
 * helpers each build a new dialog under the shared lock and record it as instance. closeInstance
 * and CloseListener hide that dialog and clear it under the same lock. Flag bits choose the icon
 * and whether the close button appears. setBounds enforces a minimum height and lays out the text
 * area and button to the right of the icon.
 */
package bellano.reviewer;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TextArea;

public class MessageDialog extends DialogBase {

	protected Image icon;
	protected TextArea textArea;
	protected Button closeButton;
	protected int margin;
	protected int padding;
	protected int iconGap;
	/**
	 * The dialog most recently created by showMessage; it is null after closeInstance or the close
	 * button clears it.
	 */
	static MessageDialog instance;
	static Object lock = new Object();

	protected MessageDialog(DocumentViewer parent, int flags) {
		super(parent);
		this.textArea = new TextArea();
		this.closeButton = new Button(DocumentViewer.resources.getString("ID-DV-1100"));
		this.margin = 6;
		this.padding = 6;
		this.iconGap = 20;

		this.setFlags(flags);
		this.icon = this.loadIcon(flags);

		this.add(this.textArea);
		this.textArea.setEditable(false);
		this.add(this.closeButton);
		// Bit 1 shows the button. The 257 used by showWarning is 0x100|1, which gives the
		// exclamation icon and a close button. The 2049 used by the error helpers is 0x800|1,
		// which gives the stop icon and a close button.
		this.closeButton.setVisible((flags & 1) == 1);
		this.closeButton.addActionListener(new CloseListener(this));

		// Set dialog size
		super.setHeight(150);

		// Initialize caption and message
		this.setCaption(DocumentViewer.resources.getString("ID-DV-1101"));
		this.setMessage("");
	}

	protected MessageDialog(DocumentViewer parent, String caption, String message, int flags) {
		this(parent, flags);

		// Initialize caption and message
		this.setCaption(caption);
		// A null caption or message keeps the defaults set by the other constructor.
		this.setMessage(message);
	}

	// The OK flag is added to the parameter only; nothing is stored
	public final void setFlags(int flags) {
		flags |= 1;
	}

	// Set caption of dialog box
	public final void setCaption(String caption) {
		if (caption != null)
			this.captionLabel.setText(caption);
	}

	// Set text of dialog box
	public final void setMessage(String message) {
		// Update text area
		if (message != null)
			this.textArea.setText(message);
	}

	// Move and resize dialog
	public final void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);

		// Is current height big enough
		Dimension bs = this.closeButton.getPreferredSize();
		FontMetrics fm = (this.getFont() == null ? null : this.getFontMetrics(this.getFont()));
		// With a 25 px button, a 20 px caption, inset 2, a 15 px font and padding 6, this gives
		// 25+20+4+45+18 = 112. Without font metrics, 10 px per line is assumed.
		int minHeight = (bs.height + this.captionHeight +
				2 * BottomPanel.inset +
				3 * (fm == null ? 10 : fm.getHeight()) +
				3 * this.padding);

		// A panel that is too short grows upward by the shortfall, so its bottom edge stays where
		// it was.
		if (h < minHeight)
			super.setBounds(x, y - (minHeight - h), w, minHeight);

		// Get current bounds of dialog
		Rectangle bounds = super.getBounds2();

		// Position textArea and button
		int iconWidth = 0;

		if (this.icon != null)
			iconWidth += this.icon.getHeight(null) + this.iconGap;

		// The button is 10 px wider than its preferred width, but never narrower than 70 px.
		bs.width = Math.max(bs.width + 10, 70);
		// The text area fills the width right of the icon inside the margins, and leaves room
		// below for the button and padding.
		this.textArea.setBounds(bounds.x + iconWidth + this.margin, bounds.y + this.padding,
				bounds.width - iconWidth - 2 * this.margin, bounds.height - 4 * this.padding - bs.height);
		// The button is roughly centred in the area right of the icon and sits one padding above
		// the bottom edge.
		this.closeButton.setBounds(bounds.x + iconWidth + this.margin +
				(bounds.width - bs.width - iconWidth - this.margin) / 2,
				bounds.y + bounds.height - bs.height - this.padding,
				bs.width, bs.height);
	}

	public final void addNotify() {
		super.addNotify();

		// Set boldface font for Label
		this.captionLabel.setFont(new Font(this.getFont().getName(), Font.BOLD, this.getFont().getSize()));
	}

	public final void paint(Graphics g) {
		super.paint(g);

		// Draw icon
		if (this.icon != null) {
			Rectangle bounds = super.getBounds2();

			// The icon is centred vertically in the height left above the close button.
			g.drawImage(this.icon, bounds.x + (this.margin + this.iconGap) / 2,
					bounds.y + (bounds.height - this.icon.getHeight(null) -
								this.padding - this.closeButton.getSize().height) / 2,
								null);

		}

	}

	public static void showMessage(DocumentViewer parent, String caption, String message, int flags) {
		// The lock keeps creation and the instance update from interleaving with closeInstance or
		// CloseListener.
		synchronized (MessageDialog.lock) {
			MessageDialog.instance = new MessageDialog(parent, caption, message, flags);
			MessageDialog.instance.showPanel();
		}
	}

	public static void showWarning(DocumentViewer parent, String resKey) {
		MessageDialog.showMessage(parent, DocumentViewer.resources.getString("ID-DV-1101"), DocumentViewer.resources.getString(resKey), 257);
	}

	public static void showErrorText(DocumentViewer parent, String message) {
		MessageDialog.showMessage(parent, DocumentViewer.resources.getString("ID-DV-1102"), message, 2049);
	}

	public static void showError(DocumentViewer parent, String resKey) {
		MessageDialog.showMessage(parent, DocumentViewer.resources.getString("ID-DV-1102"), DocumentViewer.resources.getString(resKey), 2049);
	}

	// Read icon from resources
	private final Image loadIcon(int flags) {

		String resName = null;

		// The first matching bit wins in this order, so 0x900 (0x800|0x100) shows Exclamation.gif.
		if ((flags & 0x100) == 256)
			resName = "Exclamation.gif";
		else if ((flags & 0x200) == 512)
			resName = "Information.gif";
		else if ((flags & 0x400) == 1024)
			resName = "Question.gif";
		else if ((flags & 0x800) == 2048)
			resName = "Stop.gif";

		if (resName != null)
			return ImageLoader.loadImage(resName);

		return null;
	}

	// Close the currently shown dialog
	static void closeInstance() {
		synchronized (MessageDialog.lock) {
			if (MessageDialog.instance != null) {
				MessageDialog.instance.hidePanel();
				MessageDialog.instance = null;
			}
		}
	}
}
