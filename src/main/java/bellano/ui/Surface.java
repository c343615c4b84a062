package bellano.ui;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The surface interface.
 *
 */
public interface Surface {
	/**
	 * Renders the content of the Surface.
	 * 
	 * @param g current graphics context to be used for drawing
	 * @param r the clipping rectangle which is part of the Surface
	 */
	public void paintSurface(Graphics g,Rectangle r);

	/**
	 * Used to determine the smallest rectangle that includes the All surface's page(s).
	 * 
	 * @return the smallest rectangle the encloses the All surface's page(s)
	 */
	public Rectangle getBounds2();
}
