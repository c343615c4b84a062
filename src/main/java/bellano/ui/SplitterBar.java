/*
 * A themed canvas that the user drags with the first mouse button to move it along one axis inside
 * its parent: orientation 2 moves it horizontally, 1 vertically. A press records dragAnchor, the
 * pointer position on the drag axis in parent coordinates. Each drag or release moves the bar by
 * the pointer's change from that anchor and then resets the anchor, and a release clears it. Mouse
 * events reach the bar through enableEvents in addNotify, not through listeners.
 */
package bellano.ui;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class SplitterBar extends ThemedCanvas {
	// members
	// 2: dragged along the x axis, 1: dragged along the y axis
	protected int orientation = 2;
	private Point dragAnchor;

	// <methods> ctor
	public SplitterBar() {
		this(2);
	}
	
	public SplitterBar(int orientation) {
		this.orientation = orientation;
		// Any orientation other than 2 gets the vertical-resize cursor.
		this.setCursor(new Cursor(orientation == 2 ? Cursor.E_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR));
	}
	// </methods>
	// <methods> public
	public final void addNotify() {
		super.addNotify();
		Theme theme = super.getStyle();
		if(!super.isBackgroundSet()) super.setBackground(theme.control);
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}
	
	public final void removeNotify() {
		super.removeNotify();
		this.disableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}
	
	public final void paint(Graphics g) {
		Rectangle rect = this.getBounds();
		Theme theme = super.getStyle();
		if(this.orientation == 2) {
			// Centres a 3-pixel groove: a width of 7 gives offs 2, with a light line at x 2 and a
			// shadow line at x 4.
			int offs = (rect.width - 3) / 2;
			g.setColor(theme.controlLight);
			g.drawLine(offs, 1, offs, rect.height - 2);
			g.drawLine(offs, 1, offs + 1, 1);
			g.setColor(theme.controlShadow);
			g.drawLine(offs + 2, 1, offs + 2, rect.height - 2);
			g.drawLine(offs + 1, rect.height - 2, offs + 2, rect.height - 2);
		} else if(this.orientation == 1) {
			int offs = (rect.height - 3) / 2;
			g.setColor(theme.controlLight);
			g.drawLine(1, offs, rect.width - 2, offs);
			g.drawLine(1, offs, 1, offs + 1);
			g.setColor(theme.controlShadow);
			g.drawLine(1, offs + 2, rect.width - 2, offs + 2);
			g.drawLine(rect.width - 2, offs + 1, rect.width - 2, offs + 2);
		}
	}
	// </methods>
	// <methods> protected
	protected final void processMouseMotionEvent(MouseEvent event) {
		// Only drags and releases that follow a recorded press move the bar; every other event
		// passes straight through.
		if(!(event.getID() == MouseEvent.MOUSE_DRAGGED || event.getID() == MouseEvent.MOUSE_RELEASED) || this.dragAnchor == null) {
			super.processMouseMotionEvent(event);
			return;
		}
		Rectangle bounds = this.getBounds();
		Point location = this.getLocation();
		Dimension size = this.getSize();
		Dimension parentSize = this.getParent().getSize();
		if(this.orientation == 2 && (bounds.x + event.getX() != this.dragAnchor.x)) {
			// Adding bounds.x puts the pointer in parent space, so the delta stays correct after
			// the bar has moved: a bar at 100 pressed at local 3 has anchor 103, and dragging to
			// local 8 moves it to 105 and sets the anchor to 108.
			Point point = new Point(location.x + (bounds.x + event.getPoint().x - this.dragAnchor.x), location.y);
			// A move that would leave the parent is dropped, but the anchor still follows the
			// pointer.
			if(point.x >= 0 && point.x + size.width <= parentSize.width) this.setLocation(point);
			this.dragAnchor = event.getPoint();
			this.dragAnchor.x += bounds.x;
		} else if(this.orientation == 1 && (bounds.y + event.getY() != this.dragAnchor.y)) {
			Point point = new Point(location.x, location.y + (bounds.y + event.getY() - this.dragAnchor.y));
			if(point.y >= 0 && point.y + size.height <= parentSize.height) this.setLocation(point);
			this.dragAnchor = event.getPoint();
			this.dragAnchor.y += bounds.y;
		}
		super.processMouseMotionEvent(event);
	}
	
	protected final void processMouseEvent(MouseEvent event) {
		if((event.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK) {
			switch(event.getID()) {
				case MouseEvent.MOUSE_PRESSED:
					this.dragAnchor = event.getPoint();
					if(this.orientation == 2) this.dragAnchor.x += this.getBounds().x;
					else if(this.orientation == 1) this.dragAnchor.y += this.getBounds().y;
					break;
				case MouseEvent.MOUSE_RELEASED:
					// The release position is applied before the anchor is cleared.
					this.processMouseMotionEvent(event);
					this.dragAnchor = null;
					break;
			}
		}
		super.processMouseEvent(event);
	}
	// </methods>
}
