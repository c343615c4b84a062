/*
 * Ties a dialog to a worker thread: the constructor stores the thread and adds a centred message
 * and a Cancel button whose clicks come back to this panel. setBounds keeps the message at the top
 * and the button at the bottom centre.
 */
package bellano.reviewer;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog shown while a worker thread runs, with a message and a cancel
 * button that stops the thread. The thread hides the panel when it ends.
 */
public class ProgressPanel extends DialogBase implements ActionListener {

	protected Label messageLabel;
	protected Button cancelButton = new Button(DocumentViewer.resources.getString("ID-DV-1104"));
	protected Thread worker;

	public ProgressPanel(DocumentViewer owner, String caption, String message, Thread worker) {
		super(owner, caption);
		this.worker = worker;
		this.messageLabel = new Label(message, Label.CENTER);
		this.add(this.messageLabel);
		this.add(this.cancelButton);
		this.cancelButton.addActionListener(this);
	}

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		Rectangle bounds = this.getBounds2();
		Dimension bs = this.cancelButton.getPreferredSize();
		// The button is its preferred width plus 10, but at least 70: a preferred 50 gives 70, a
		// preferred 80 gives 90.
		bs.width = Math.max(bs.width + 10, 70);
		// The message row takes the button's height, 6 pixels in from the top and sides.
		this.messageLabel.setBounds(bounds.x + 6, bounds.y + 6, bounds.width - 12, bs.height);
		this.cancelButton.setBounds(bounds.x + (bounds.width - bs.width) / 2,
				bounds.y + bounds.height - bs.height - 6, bs.width, bs.height);
	}

	// Cancel stops the worker; its own cleanup hides the panel
	public final void actionPerformed(ActionEvent e) {
		// Thread.stop raises ThreadDeath inside the worker, wherever it is running.
		this.worker.stop();
	}
}
