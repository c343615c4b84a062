package bellano.reviewer;

import bellano.ui.BasePanel;
import bellano.ui.BorderPainter;
import bellano.ui.Theme;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Panel docked at the host's bottom that disables the host's other components while shown.
 */
public class BottomPanel extends BasePanel {

	protected DocumentViewer host;
	protected int height;

	// Number of shown panels that keep the host's other components disabled
	protected static int disableCount;

	/**
	 * Also used by MessageDialog in its minimum height.
	 */
	protected static int inset = 2;

	// Private class to listen to host resizes
	private ResizeListener resizeListener;

	public BottomPanel(DocumentViewer parent) {
		super();
		this.resizeListener = new ResizeListener(this);
		this.height = 100;
		this.host = parent;
		this.setVisible(false);
	}

	public final void setHeight(int value) {
		this.height = value;
	}

	// Get rectangle for the content
	public Rectangle getBounds2() {
		// A 300x100 panel gives (2,2,296,96).
		Rectangle bounds = new Rectangle(0, 0, this.getSize().width, this.getSize().height);

		bounds.x += inset;
		bounds.y += inset;
		bounds.width -= 2 * inset;
		bounds.height -= 2 * inset;
		return bounds;
	}

	/**
	 * Positioned before adding, and added at index 0 so it sits above the host's other components.
	 */
	public final void showPanel() {
		// Position panel
		this.positionAtBottom();

		// Disable others
		this.setOthersEnabled(false);

		// Add panel and show
		this.host.add(this, 0);
		this.setVisible(true);
		this.repaint();
	}

	/**
	 * Must pair with showPanel, since each show and hide moves the shared disable count.
	 */
	public final void hidePanel() {
		// Enable others
		this.setOthersEnabled(true);

		// Hide panel
		this.setVisible(false);
		// Removal triggers removeNotify, which drops the resize listener.
		this.host.remove(this);
	}

	public void addNotify() {
		super.addNotify();

		// Set default colors
		Theme theme = super.getStyle();

		if (!super.isBackgroundSet())
			super.setBackground(theme.control);

		if (!super.isForegroundSet())
			super.setForeground(theme.controlText);

		// Listen to resize events of host
		this.host.addComponentListener(this.resizeListener);

		// Position panel at host window's bottom
		this.positionAtBottom();
	}

	public final void removeNotify() {
		super.removeNotify();

		// Remove resize listener from host
		this.host.removeComponentListener(this.resizeListener);
	}

	public void paint(Graphics g) {
		// Paint background
		this.paintBackground(g);
	}

	/**
	 * Full host width, height pixels up from the host's bottom edge.
	 */
	protected final void positionAtBottom() {
		Rectangle bounds = host.getBounds();
		this.setBounds(0, bounds.height - this.height, bounds.width, this.height);
	}

	protected void setOthersEnabled(boolean state) {
		// Shared by all bottom panels and kept at 0 or more, so an extra hide cannot go negative.
		BottomPanel.disableCount += (state ? -1 : 1);
		BottomPanel.disableCount = Math.max(BottomPanel.disableCount, 0);

		// Only the first show disables and only the last hide re-enables, so nested panels do not
		// re-enable the host early.
		if ((state && BottomPanel.disableCount == 0) || (!state && BottomPanel.disableCount == 1)) {
			for (int componentLcv = 0; componentLcv < this.host.getComponentCount(); componentLcv++)
				if (this.host.getComponent(componentLcv) != this)
					this.host.getComponent(componentLcv).setEnabled(state);
		}
	}

	// Paint background with bevel border
	private final void paintBackground(Graphics g) {
		Theme theme = super.getStyle();

		BorderPainter.drawBevel(g, 0, 0, this.getSize().width, this.getSize().height,
				theme.controlShadow, theme.controlDark,
				theme.controlLight, theme.controlHighlight);
	}
}
