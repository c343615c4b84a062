/*
 * Top-level window that hosts a Reviewer panel for an applet. Its lifecycle methods map onto the
 * panel's init, start, stop and destroy, and initialize also sets the localized title. The frame
 * icon loads from the applet's code base; a malformed URL just leaves no icon. Every setBounds
 * path, including setSize and resize or move events, refits the panel to the client area inside
 * the frame insets.
 */
package bellano.reviewer;

import bellano.ui.image.ImageUtil;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

public class ReviewerFrame extends Frame {

	Reviewer reviewerPanel = new Reviewer();
	protected Applet applet;

	public ReviewerFrame(Applet ap) {
		super("");

		this.applet = ap;

		this.setLayout(null);
		this.setResizable(true);
		this.reviewerPanel.setApplet(ap);
		this.add(reviewerPanel);

		Image frameIcon;

		try {
			if ((frameIcon = ImageUtil.loadImage(new URL(ap.getCodeBase(),
					"images/Reviewer.gif"))) != null) {

				this.setIconImage(frameIcon);
			}
		} catch (MalformedURLException e) {
		}
	}

	// Initialize panel properties and read interface from resources (localized)
	public final void initialize() {
		this.reviewerPanel.init();
		this.setTitle(DocumentViewer.resources.getString("ID-M-0"));
	}

	public final void showAndStart() {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		// The frame is inset 40 px on each side of the screen, so a 1280x1024 screen gives a
		// 1200x944 frame at (40,40).
		this.setBounds(40, 40, dim.width - 80, dim.height - 80);
		this.show();
		this.reviewerPanel.start();
	}

	public final void hideAndStop() {
		// The guard keeps stop from running again on an already hidden frame, such as after window
		// closing has stopped and hidden it.
		if (this.isVisible()) {
			this.reviewerPanel.stop();
			this.setVisible(false);
		}
	}


	public final void destroyReviewer() {
		this.reviewerPanel.destroy();
	}

	// Return the client area of Frame
	public final Rectangle getClientArea() {
		// For an 800x600 frame with a 30 px top inset and 4 px elsewhere, this gives
		// (4,30,792,566).
		Insets insets = this.getInsets();
		Dimension size = this.getSize();

		return new Rectangle(insets.left, insets.top,
				size.width - insets.left - insets.right,
				size.height - insets.top - insets.bottom);
	}

	public final void setSize(int w, int h) {
		// Routed through setBounds so that resizing also refits the panel.
		this.setBounds(this.getLocation().x, this.getLocation().y, w, h);
	}

	public final void setSize(Dimension d) {
		this.setSize(d.width, d.height);
	}


	public final void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);

		// Keep components in sync
		Rectangle client = this.getClientArea();
		// Guards against being called before the field is assigned.
		if (this.reviewerPanel != null)
			this.reviewerPanel.setBounds(client.x, client.y, client.width, client.height);
	}

	public final void setBounds(Rectangle r) {
		this.setBounds(r.x, r.y, r.width, r.height);
	}


	public final void addNotify() {
		super.addNotify();
		// Enabling these masks makes processWindowEvent and processComponentEvent receive events
		// even with no listeners registered.
		this.enableEvents(AWTEvent.WINDOW_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);
	}

	public final void removeNotify() {
		super.removeNotify();
		this.disableEvents(AWTEvent.WINDOW_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);
	}

	protected final void processWindowEvent(WindowEvent e) {
		// Closing hides the frame rather than disposing it, and it casts the applet, so the applet
		// passed in must be a MainFrameApplet.
		if (e.getID() == e.WINDOW_CLOSING) {
            this.reviewerPanel.stop();
			this.setVisible(false);
			((MainFrameApplet)this.applet).showStopLabel();
		}

		super.processWindowEvent(e);
	}

	protected final void processComponentEvent(ComponentEvent e) {
		if (e.getID() == e.COMPONENT_RESIZED
				|| e.getID() == e.COMPONENT_MOVED)
			this.setSize(this.getSize());

		super.processComponentEvent(e);
	}

}
