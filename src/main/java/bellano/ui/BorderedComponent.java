package bellano.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * 
 * A panel with an optional bevel border.
 *
 */
public class BorderedComponent extends BasePanel {
	/** Predefined width for custom border. */
	protected static int borderWidth=2;
	protected int borderStyle;
	protected Color borderColor=Color.red;
	protected Rectangle clientBounds;

	public BorderedComponent() {
	}

	/** Returns the bounds of the Panel, inset by the border width when the bevel border is drawn. */
	public final Rectangle getBounds2() {
		// With bit 4 set the area is inset by borderWidth on every side: 0,0,100,50 becomes
		// 2,2,96,46. borderWidth is static, so all instances share it.
		Rectangle r=super.getBoundsAtOrigin();
		if((borderStyle&4)==4)
			return(new Rectangle(r.x+borderWidth,r.y+borderWidth,r.width-2*borderWidth,r.height-2*borderWidth));
		return(r);
	}

	/**
	 * Sets the border style flags.
	 * <p>
	 * If the <code>Panel</code> is visible and this property is modified, the
	 * repaint function is invoked to reflect the change in the visual appearance.
	 * 
	 * @param style
	 */
	public final void setBorderStyle(int style) {
		// Repaints only on an actual change while visible.
		if(borderStyle!=style) {
			borderStyle=style;
			if(isVisible())
				repaint();
		}
	}

	/**
	 * Renders this panel by calling <code>drawBorder</code>.
	 * 
	 * @param g
	 *          the specified <code>Graphics</code>
	 */
	public void paint(Graphics g) {
		drawBorder(g);
	}

	/**
	 * Custom graphics without erasing the background of the component.
	 * 
	 * @param g
	 *          the specified <code>Graphics</code>
	 */
	public final void update(Graphics g) {
		// The background is not cleared, so subclasses must fill their own area.
		paint(g);
	}

	/**
	 * Renders the border only.
	 */
	protected final void drawBorder(Graphics g) {
		if((borderStyle&4)==4) {
			Theme style=getStyle();
			// The bevel covers the full bounds, the strip that getBounds2 leaves out.
			BorderPainter.drawBevel(g,super.getBoundsAtOrigin(),style.controlLight,style.controlHighlight,style.controlShadow,
					style.controlDark);
		}
	}
}
