/*
 * Contract for objects that accept mouse and motion listeners and report, through hitTest, the
 * tooltip content at a point.
 */
package bellano.ui;

import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface MouseSource
{
	public void addMouseListener(MouseListener l);

	public void removeMouseListener(MouseListener l);
	
	public void addMouseMotionListener(MouseMotionListener l);
	
	public void removeMouseMotionListener(MouseMotionListener l);

	public TooltipContent hitTest(Point location);
}
