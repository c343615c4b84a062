/*
 * A themed panel that paints a caption strip with centred text across its top, optionally inside a
 * bevelled border (style bit 0x1). getBounds2 recomputes the strip height from the font and
 * returns the area left beneath it. drawLabel uses labelHeight as last stored by getBounds2, or 18
 * before that.
 */
package bellano.ui;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

public class TextLabel extends BasePanel {
	// constants
	protected static int padding = 2;
	// members
	// bit 0x1: draw a bevelled border
	protected int style;
	protected String text = "";
	protected int labelHeight = 18;
	
	// <methods> ctor
	public TextLabel(String text) {
		this.text = text;
	}
	// </methods>
	// <methods> public
	public void addNotify() {
		super.addNotify();
		Theme theme = super.getStyle();
		if(!super.isBackgroundSet()) super.setBackground(theme.control);
		if(!super.isForegroundSet()) super.setForeground(theme.controlText);
	}
	
    public Rectangle getBounds2() {
		Rectangle rect = super.getBoundsAtOrigin();
		this.labelHeight = this.computeLabelHeight();
		if((this.style & 1) == 1) {
			// Bordered, 100 by 80, with a strip height of 18, gives x 2, y 20, 96 by 58.
			return new Rectangle(rect.x + TextLabel.padding, rect.y + TextLabel.padding + this.labelHeight, rect.width - 2 * TextLabel.padding, rect.height - 2 * TextLabel.padding - this.labelHeight);
		}
		return new Rectangle(rect.x, rect.y + this.labelHeight, rect.width, rect.height - this.labelHeight);
	}
	
	public void paint(Graphics g) {
		this.drawLabel(g);
	}
	
	public final void update(Graphics g) {
		this.paint(g);
	}
	// </methods>
	// <methods> private
	private final void drawLabel(Graphics g) {
		Rectangle rect = super.getBoundsAtOrigin();
		Shape s = g.getClip();
		Theme theme = super.getStyle();
		int offs = 0;
		if((this.style & 1) == 1) {
			BorderPainter.drawBevel(g, rect, theme.controlLight, theme.controlHighlight, theme.controlShadow, theme.controlDark);
			offs = TextLabel.padding;
		}
		g.setColor(theme.inactiveCaption);
		g.fillRect(rect.x + offs, rect.y + offs, rect.width - 2 * offs, this.labelHeight);
		g.setFont(this.getFont());
		FontMetrics fontMetrics = g.getFontMetrics();
		int width = fontMetrics.stringWidth(this.text);
		// Clips the text to the strip minus a 1-pixel edge so long captions are cut off; the
		// previous clip is restored afterwards.
		g.setClip(rect.x + offs + 1, rect.y + offs + 1, rect.width - 2 * offs - 2, this.labelHeight - 2);
		g.setColor(theme.inactiveCaptionText);
		// Always subtracts twice padding, border or not: width 100, offs 2 and text width 40 give
		// 3 + 53/2 = 29.
		int x = rect.x + offs + 1 + (rect.width - 2 * TextLabel.padding - 3 - width) / 2;
		// The baseline is placed so the text's full font height sits centred in the strip.
		int y = rect.y + offs + fontMetrics.getHeight() - fontMetrics.getDescent() + (this.labelHeight - 2 - fontMetrics.getHeight()) / 2;
		if(this.isEnabled()) {
			g.drawString(this.text, x, y);
		} else {
			g.drawString(this.text, x, y);
		}
		g.setClip(s == null ? super.getBoundsAtOrigin() : s);
	}
	
	private final int computeLabelHeight() {
		// A font height of 14 gives 18.
		return super.getFontHeight() + 4;
	}
	// </methods>
}
