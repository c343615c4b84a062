/*
 * Draws a progress bar on a themed canvas by filling the share of the inner area that matches
 * value within minimum..maximum. setRange and setValue store the numbers and repaint when the bar
 * is visible. paint draws either one solid bar (style bit 0x100) or a row of fixed-width segments.
 * Style bit 0x1 adds both the bevel in drawBackground and the 2-pixel inset in getInnerBounds.
 */
package bellano.ui;

import java.awt.Graphics;
import java.awt.Rectangle;

public class ProgressBar extends ThemedCanvas {
	// constants
	protected static int inset = 2;
	protected static int segmentWidth = 16;
	protected static int segmentSpacing = 2;
	// members
	// bit 0x1: draw a bevelled border, bit 0x100: solid fill instead of segments
	protected int style = 1;
	protected int minimum = 0;
	protected int maximum = 100;
	protected int value = 0;
	
	// <methods> public
	public final void setStyle(int value) {
		this.style = value;
	}
	
	public final void setRange(int minimum, int maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
		// A new range restarts progress at the new minimum.
		this.value = minimum;
		if(isVisible()) this.repaint();
	}
	
	public final void setValue(int value) {
		this.value = value;
		if(isVisible()) this.repaint();
	}
	
	public final void addNotify() {
		super.addNotify();
		Theme theme = super.getStyle();
		// Theme colours are applied only where no colour was set explicitly, and setting them
		// marks them as set from then on.
		if(!super.isBackgroundSet()) super.setBackground(theme.control);
		if(!super.isForegroundSet()) super.setForeground(theme.controlText);
	}
	
	public final void paint(Graphics g) {
		drawBackground(g);
		Rectangle rect = this.getInnerBounds();
		// The filled width is the value's share of the range scaled to the inner width, then
		// truncated: minimum 0, maximum 100, value 25 and inner width 200 give 50.
		int width = (int)(((double)(this.value - this.minimum) / (double)(this.maximum - this.minimum)) * rect.width);
		Theme theme = super.getStyle();
		if((this.style & 0x100) == 256) {
			g.setColor(theme.activeCaption);
			g.fillRect(rect.x, rect.y, width, rect.height);
			g.setColor(this.getBackground());
			g.fillRect(rect.x + width, rect.y, rect.width - width, rect.height);
		} else {
			g.setColor(this.getBackground());
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
			g.setColor(theme.activeCaption);
			// Segments start every 18 pixels and are drawn whole, so a width of 50 starts them at
			// 0, 18 and 36, and the last one reaches pixel 52.
			for(int x = 0; x < width; x += ProgressBar.segmentWidth + ProgressBar.segmentSpacing) {
				g.fillRect(rect.x + x, rect.y, ProgressBar.segmentWidth, rect.height);
			}
		}
	}
	
	/**
	 * Paints over the old image without clearing it first, since both fill modes cover the whole
	 * inner area.
	 */
	public final void update(Graphics g) {
		this.paint(g);
	}
	
	public final Rectangle getInnerBounds() {
		Rectangle rect = new Rectangle(0, 0, this.getSize().width, this.getSize().height);
		if((this.style & 1) == 1) {
			// A 100 by 20 bar yields x 2, y 2, 96 by 16.
			rect.grow(-ProgressBar.inset, -ProgressBar.inset);
		}
		return rect;
	}
	// </methods>
	// <methods> private
	private final void drawBackground(Graphics g) {
		if((this.style & 1) == 1) {
			Theme theme = super.getStyle();
			BorderPainter.drawBevel(g, 0, 0, this.getSize().width, this.getSize().height, theme.controlLight, theme.controlHighlight, theme.controlShadow, theme.controlDark);
		}
	}
	// </methods>
}
