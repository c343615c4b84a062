package bellano.ui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * 
 * Simple separator label.
 * 
 *
 */
public class SeparatorLabel extends ThemedCanvas {
	protected String text="";

	/** Creates a label instance with the specified text. */
	public SeparatorLabel(String szText) {
		this.setText(szText);
	}

	/**
	 * Sets the text of this label.
	 */
	public final void setText(String szText) {
		if(szText==null)
			throw new IllegalArgumentException("text == null");
			else
			text=szText;
	}

	/**
	 * Invoked implicitly by the underlying peer to add the component to the
	 * associated parent container.
	 * @see java.awt.peer.ComponentPeer
	 */
	public final void addNotify() {
		super.addNotify();
		Theme style=getStyle();
		// Colours set before the label is added are kept.
		if(!isBackgroundSet())
			setBackground(style.control);
		if(!isForegroundSet())
			setForeground(style.controlText);
	}

	/**
	 * Renders this label.
	 */
	public final void paint(Graphics g) {
		Dimension d=getSize();
		FontMetrics fm=getFontMetrics(getFont());
		int width=fm.stringWidth(text);
		// x ends the left bar; the gap is the text width plus 2 px each side, centred. 200 px wide
		// with 60 px text gives bars 0-68 and 132-200.
		int x=(d.width-width-4)/2;
		Theme style=getStyle();

		// render horizontal bars
		g.setColor(style.controlShadow);
		// A shadow line with a light line 1 px below gives an etched look.
		g.drawLine(0,d.height/2,x,d.height/2);
		g.drawLine(x+4+width,d.height/2,d.width,d.height/2);
		g.setColor(style.controlLight);
		g.drawLine(0,d.height/2+1,x,d.height/2+1);
		g.drawLine(x+4+width,d.height/2+1,d.width,d.height/2+1);

		// render label text
		g.setFont(getFont());
		x+=2;
		int y=(d.height-fm.getHeight())/2+fm.getAscent();
		if(isEnabled()) {
			g.setColor(style.controlDark);
			g.drawString(text,x,y);
		} else {
			// Disabled text: a light copy 1 px down-right beneath a shadow copy.
			g.setColor(style.controlLight);
			g.drawString(text,x+1,y+1);
			g.setColor(style.controlShadow);
			g.drawString(text,x,y);
		}
	}
}
