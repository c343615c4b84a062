/*
 * Implements every MouseListener and MouseMotionListener method as a no-op. One object can then be
 * registered for both kinds of event, with only the needed methods overridden.
 */
package bellano.ui.event;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Empty mouse and mouse motion callbacks. Subclasses override the ones they need.
 */
public class ListenerAdapter implements MouseListener, MouseMotionListener {
	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}
}
