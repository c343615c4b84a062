/*
 * Selects, moves and reshapes red-line shapes through the state field: -1 idle, 1 framing, 2
 * pressed on a movable shape, 3 moving, 4 dragging a handle. mousePressed hit-tests the layer to
 * pick the state, and mouseDragged draws the frame or moves shapes. mouseReleased turns a frame
 * into activations, or a click into cycling through stacked shapes. Each selection change redraws
 * the buffer and refreshes the red-line toolbar and object panel.
 */
package bellano.reviewer;

import bellano.dwf.DWFRectangle;
import bellano.redline.HitResult;
import bellano.redline.RedLineShape;
import bellano.redline.ShapeContainer;
import bellano.ui.BorderPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

class SelectTool extends CancelableTool {
	private DrawingPanel owner;

	/**
	 * mouseReleased always resets this to -1, so each gesture starts again from its press.
	 */
	private int state;
	private Point pressPoint;
	private Point dragPoint;
	private RedLineShape dragHandle;
	/**
	 * All shapes that were active when the press landed on a movable shape, or null when none
	 * were; moving prefers these over dragHandle.
	 */
	private RedLineShape[] dragHandles;
	private int handleIndex;

	/**
	 * Left button only. Ctrl or shift keeps the current selection and starts a frame instead of a
	 * drag.
	 */
	public final void mousePressed(MouseEvent event) {
        // This tests the button bit rather than an exact mask, so clicks made with ctrl or shift
        // held also get here.
        if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) {
            return;
        }

		// document coordinates
		Point point = owner.dwfView.toDrawingPoint(event.getPoint());

		// hit testing
		HitResult[] hits = owner.dwfView.getLayer().hitTest(point);
		pressPoint = event.getPoint();

		// Empty space: without ctrl or shift the selection is dropped, and a frame starts at this
		// point either way.
		if (hits == null || hits.length <= 0) {
			if ((event.getModifiers() & InputEvent.CTRL_MASK) == 0 &&
				(event.getModifiers() & InputEvent.SHIFT_MASK) == 0) {
				owner.resetSelection();
			}
			dragPoint = point;
			state = 1;
			owner.dwfView.redrawBuffer();
			owner.updateRedLineToolbar();
			owner.updateObjectPanel();
			return;
		}

		// any highlighted shape?
		int index = findHitIndex(hits);
		// Hits exist but none is highlighted: this is treated like empty space, and a redraw is
		// needed only when the selection was reset.
		if (index == -1) {
			if ((event.getModifiers() & InputEvent.CTRL_MASK) == 0 &&
				(event.getModifiers() & InputEvent.SHIFT_MASK) == 0) {
				owner.resetSelection();
				owner.dwfView.redrawBuffer();
				owner.updateRedLineToolbar();
				owner.updateObjectPanel();
			}
			dragPoint = point;
			state = 1;
			return;
		}

		// shift or ctrl pressed?
		if ((event.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK ||
			(event.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK) {
			dragPoint = point;
			state = 1;
			return;
		}

		HitResult hit = hits[index];
		// kind 1 deselects the hit shape and activates the next hit in wrap-around order, e.g.
		// with 3 hits and index 2 it activates hits[0]. The state stays -1, so the release does
		// nothing.
		if (hit.kind == 1) {
			if ((event.getModifiers() & InputEvent.CTRL_MASK) != InputEvent.CTRL_MASK &&
				(event.getModifiers() & InputEvent.SHIFT_MASK) != InputEvent.SHIFT_MASK)
				hits[index].shape.setSelected(false);
			// activate the next hit shape
			hits[(index + 1) % hits.length].shape.setActive(true);
			owner.dwfView.redrawBuffer();
			owner.updateRedLineToolbar();
			owner.updateObjectPanel();
		}
		if (hit.kind == 2) {
			state = 2;
			dragHandle = hit.shape;
			// Captured once at the press: when any shape is active, only the active shapes move,
			// so the pressed shape moves only if it is active or if no shape is.
			dragHandles = selectedHandles();
			dragPoint = point;
			return;
		}

		if (hit.kind == 3) {
			state = 4;
			dragHandle = hit.shape;
			handleIndex = hit.index;
			dragPoint = point;
		}
    }

	public final void mouseReleased(MouseEvent event) {
        if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) {
            return;
        }
        Point point = owner.dwfView.toDrawingPoint(event.getPoint());
		ShapeContainer layer;

		switch (state) {
			case 1: // framing selection
				if (point == null || dragPoint == null) {
					break;
				}
				// Comparing drawing points tells a real frame from a click; a frame activates each
				// shape whose bounds intersect it and keeps existing activations.
				if (!point.equals(dragPoint)) {
					layer = owner.dwfView.getLayer();
					DWFRectangle r = owner.getDragRect(point, dragPoint);
					for (int i = 0; i < layer.getShapeCount(); ++i) {
						RedLineShape shape = layer.getShape(i);
						if (shape.getBounds().intersects(r)) {
							shape.setActive(true);
						}
					}
                    owner.dwfView.redrawBuffer();
					owner.updateRedLineToolbar();
					owner.updateObjectPanel();
				} else {
					// A click in place cycles through stacked shapes. Starting after the
					// highlighted hit, it activates the first hit that is not highlighted, trying
					// at most hits.length entries; e.g. with hits A, B (highlighted) and C it
					// activates C. When none is highlighted, hits[0] is activated.
					HitResult[] hits = owner.dwfView.getLayer().hitTest(point);
					if (hits != null && hits.length > 0) {
						int index = findHitIndex(hits);
						if (index != -1) {
							index = (index + 1) % hits.length;
							for (int i = 1; i <= hits.length; ++i) {
								if (!hits[index].shape.isHighlighted()) {
									hits[index].shape.setActive(true);
									break;
								}
								index = (index + 1) % hits.length;
							}
						} else {
							hits[0].shape.setActive(true);
						}
						owner.dwfView.redrawBuffer();
						owner.updateRedLineToolbar();
						owner.updateObjectPanel();
					}
				}
				break;
			case 2: // click on shape
				// Any drag has switched the state to 3, so this case only sees a press and release
				// at the same drawing point.
				if (point == null || !point.equals(dragPoint)) {
					break;
				}

				HitResult[] hits = owner.dwfView.getLayer().hitTest(point);
				int index = findHitIndex(hits);
				if (hits != null && hits.length > 0 && index != -1) {
					HitResult hit = hits[index];
					if (hit.shape.getActive()) {
						// A click on an active shape that supports direct editing makes it the
						// only selected shape. Otherwise activation passes to the next stacked
						// hit, or is simply removed when there is only one hit.
						if (hit.shape.supportsDirectEdit()) {
							owner.resetSelection();
							hit.shape.setActive(false);
							hit.shape.setSelected(true);
						} else {
							if (hits.length > 1) {
								hit.shape.setActive(false);
								hits[(index + 1) % hits.length].shape.setActive(true);
							} else {
								hit.shape.setActive(false);
							}
						}
						owner.dwfView.redrawBuffer();
						owner.dwfView.setCursor(Cursor.getDefaultCursor());
						owner.updateRedLineToolbar();
						owner.updateObjectPanel();
					}
				}
				break;
		}

		// finished
		state = -1;
	}

	public final void mouseMoved(MouseEvent event) {
		// find hits
		HitResult[] hits = owner.dwfView.getLayer().hitTest(owner.dwfView.toDrawingPoint(event.getPoint()));

		// any hits?
		if (hits != null && hits.length > 0) {
			// Cursor feedback uses the highlighted hit, or the first hit when findHitIndex gives
			// -1.
			HitResult hit = hits[Math.max(findHitIndex(hits), 0)];

			// move type?
			if (hit.kind == 2) { // move
				owner.dwfView.setCursor(new Cursor(Cursor.MOVE_CURSOR));
				return;
			}

			// handle type ?
			if (hit.kind == 3 && hit.shape.getActive()) {
				int type = -1;
				// Handle indexes 0 to 7 map to resize cursors; any other index leaves type at -1
				// and falls through to the selected-shape check.
				switch (hit.index) {
					case 0:
						type = Cursor.NE_RESIZE_CURSOR;
						break;
					case 1:
						type = Cursor.NW_RESIZE_CURSOR;
						break;
					case 2:
						type = Cursor.SW_RESIZE_CURSOR;
						break;
					case 3:
						type = Cursor.SE_RESIZE_CURSOR;
						break;
					case 4:
						type = Cursor.N_RESIZE_CURSOR;
						break;
					case 5:
						type = Cursor.S_RESIZE_CURSOR;
						break;
					case 6:
						type = Cursor.W_RESIZE_CURSOR;
						break;
					case 7:
						type = Cursor.E_RESIZE_CURSOR;
						break;
				}
				if (type != -1) {
					owner.dwfView.setCursor(new Cursor(type));
					return;
				}
			}
			if (hit.kind == 3 && hit.shape.getSelected()) {
				owner.dwfView.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
				return;
			}
		}

		// restore cursor
		owner.dwfView.setCursor(Cursor.getDefaultCursor());
	}

	public final void mouseDragged(MouseEvent event) {
        Point point = owner.dwfView.toDrawingPoint(event.getPoint());

		switch (state) {
			case 1: // highlight framing selection
				if (dragPoint == null || point == null) {
					break;
				}

                Graphics dwfGraphics, screenGraphics;
				Rectangle rect = owner.dwfView.getBounds2();
				owner.getSelectionRect(owner.dwfView.toScreenPoint(dragPoint), event.getPoint());
                dwfGraphics = owner.getDwfGraphics();
                screenGraphics = owner.dwfView.getGraphics();
                owner.dwfView.update(dwfGraphics);
				// The frame runs in screen coordinates from the press position to the mouse and is
				// drawn into the offscreen buffer; the view's bounds are then copied to the
				// screen.
				BorderPainter.drawDashedBorder(dwfGraphics, owner.getSelectionRect(pressPoint, event.getPoint()), owner.highlightColor);
                screenGraphics.drawImage(owner.dwfBuffer, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, null);
                screenGraphics.dispose();
				break;
			case 2:
			case 3: // move shapes
				// Switching to 3 on the first drag marks the gesture as a move, so mouseReleased
				// no longer treats it as a click.
				state = 3;

				if (dragPoint == null || point == null) {
					break;
				}

				if (dragHandles != null) {
					for (int i = 0; i < dragHandles.length; ++i) {
						// Offsets are incremental from the previous dragPoint: a drag from (10,10)
						// to (13,12) moves by (3,2), then on to (15,12) moves by (2,0).
						dragHandles[i].moveBy(new Point(point.x - dragPoint.x, point.y - dragPoint.y));
					}
					owner.dwfView.getLayer().notifyChanged();
				} else if (dragHandle != null) {
					dragHandle.moveBy(new Point(point.x - dragPoint.x, point.y - dragPoint.y));
					owner.dwfView.getLayer().notifyChanged();
				}
				dragPoint = point;
				owner.dwfView.redrawBuffer();
				break;
			case 4: // drag handle
				if (dragHandle == null || dragPoint == null || point == null || handleIndex == -1) {
					break;
				}

				// drag operation
				dragHandle.dragHandle(handleIndex, point);
				owner.dwfView.getLayer().notifyChanged();
				dragPoint = point;
				owner.dwfView.redrawBuffer();
				break;
		}
	}

	public final void cancel() {
		// framing selection?
		if (state == 1 && dragPoint != null) {
			owner.dwfView.repaint();
		} else {
			// reset
			owner.resetSelection();
			owner.updateRedLineToolbar();
			owner.updateObjectPanel();
			owner.dwfView.redrawBuffer();
		}

		// finished
		state = -1;
	}

	/**
	 * Returns the index of the first hit whose shape is highlighted, in hit order, or -1.
	 */
	private final int findHitIndex(HitResult[] hits) {
		for(int i = 0; i < hits.length; ++i) {
			if (hits[i].shape.isHighlighted()) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Collects the active shapes in layer order and returns null rather than an empty array, so
	 * mouseDragged falls back to dragHandle.
	 */
	private final RedLineShape[] selectedHandles() {
		ShapeContainer layer = owner.dwfView.getLayer();
		Vector<RedLineShape> selected = new Vector<RedLineShape>();

		for (int i = 0; i < layer.getShapeCount(); ++i) {
			RedLineShape shape = layer.getShape(i);
			if (shape.getActive()) {
				selected.addElement(shape);
			}
		}
		if (selected.isEmpty()) {
			return null;
		}

		RedLineShape[] handles = new RedLineShape[selected.size()];
		selected.copyInto(handles);
		return handles;
	}

    /**
     * This overrides the base handler, so Escape does not cancel this tool and backspace deletes
     * instead.
     */
    public final void keyPressed(KeyEvent event) 
    {
    	// process delete keys
        if (event.getKeyCode() == KeyEvent.VK_DELETE ||
			event.getKeyCode() == KeyEvent.VK_BACK_SPACE)
        {
			// delete selected
			owner.deleteSelected();
			owner.dwfView.getLayer().notifyChanged();
            owner.dwfView.redrawBuffer();
			owner.updateRedLineToolbar();
			owner.updateObjectPanel();
		}
	}

    SelectTool(DrawingPanel drawingPanel) {
        owner = drawingPanel;
		// handleIndex starts at -1, so a handle drag is refused until a kind 3 press sets it.
		state = -1;
		handleIndex = -1;
    }
}
