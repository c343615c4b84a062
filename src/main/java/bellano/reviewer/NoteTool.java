/*
 * Lets the user frame a text note in screen coordinates and then type it into an inline editor.
 * The first left click sets the anchor and mouse moves draw a dashed frame. The second click, or a
 * release far from the anchor, creates a TextShape with the framed bounds in drawing coordinates
 * and opens the editor over the view. The editor is built once and holds a TextArea and two
 * buttons whose listeners receive this tool.
 */
package bellano.reviewer;

import bellano.redline.RedLineView;
import bellano.redline.TextShape;
import bellano.ui.BorderPainter;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class NoteTool extends CancelableTool
{
    DrawingPanel owner;
	protected TextShape note;
	protected Panel editor;
	protected Point anchor;
	/**
	 * Smallest editor size in screen pixels; editorBounds grows smaller frames up to it.
	 */
	protected Dimension minSize;

    public NoteTool(DrawingPanel drawingpanel) {
        owner = drawingpanel;

		// owner is set before createEditor runs, because createEditor reads owner.objectPanel.
		minSize = new Dimension(200, 150);
		createEditor();
	}

	public final void mousePressed(MouseEvent event) {
        Point p0, p1;

        // catch left click only
        if (event.getModifiers() == InputEvent.BUTTON1_MASK) {
			if (anchor == null) {
				// insert note
				if (note == null) {
					anchor = event.getPoint();
				}
			} else {
				// currents
				p0 = anchor;
				p1 = event.getPoint();

				// create shape
				note = new TextShape(owner.dwfView.getLayer());
				// Both corners are converted from screen to drawing coordinates, while the editor
				// below is placed using the screen points.
				note.setBounds(owner.getDragRect(owner.dwfView.toDrawingPoint(p0), owner.dwfView.toDrawingPoint(p1)));

				// setup editor
				owner.dwfView.add(editor);
				((TextArea)editor.getComponent(0)).setText("");

				// placement editor
				editor.setBounds(editorBounds(p0, p1));
				editor.setForeground(owner.objectPanel.getSelectedColor());
				editor.getComponent(0).setFont(owner.objectPanel.getSelectedFont());
				editor.validate();
				editor.setVisible(true);
				editor.getComponent(0).requestFocus();

				// reset
				anchor = null;
			}
		}
    }

	public final void mouseReleased(MouseEvent event) {
        // Because mousePressed resets the anchor after the second click, the release that follows
        // does nothing.
        if (anchor != null && DrawingPanel.isFarApart(anchor, event.getPoint())) {
            mousePressed(event);
        }
    }

	public final void mouseDragged(MouseEvent event) {
		mouseMoved(event);
	}

	public final void mouseMoved(MouseEvent event) {
        Graphics grOnscreen, grOffscreen;
		Rectangle bounds;

		// has anchor?
		if (anchor != null) {
			// current graphics objects
			grOffscreen = owner.getDwfGraphics();
			bounds = owner.dwfView.getBounds2();

			// update background
			owner.getSelectionRect(anchor, event.getPoint());
            owner.dwfView.update(grOffscreen);

			// draw temporary graphics objects
			BorderPainter.drawDashedBorder(grOffscreen, owner.getSelectionRect(anchor, event.getPoint()), owner.highlightColor);

			// clean up graphics device
			grOffscreen.dispose();
			grOffscreen.finalize();

			// repaint
			grOnscreen = owner.dwfView.getGraphics();
			grOnscreen.drawImage(owner.dwfBuffer, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, null);
			grOnscreen.dispose();
		}
	}

	public final void cancel() {
		// hide editor
		if (editor.isVisible()) {
			editor.setVisible(false);
		}
		// Repainting only while framing removes the dashed frame drawn over the view.
		if (anchor != null) {
			owner.dwfView.repaint();
		}

		// reset
		anchor = null;
		note = null;
    }

	protected final void createEditor()
    {
        Button okButton = new Button(DocumentViewer.resources.getString("ID-DV-1100"));
        Button cancelButton = new Button(DocumentViewer.resources.getString("ID-DV-1104"));
        okButton.addActionListener(new NoteConfirmListener(this));
        cancelButton.addActionListener(new NoteCancelListener(this));
        Container mbuttons = new Panel();
        mbuttons.setLayout(new GridLayout(1, 2, 6, 3));
        // The cancel button is added first, so it sits to the left of the other button in the
        // one-row grid.
        mbuttons.add(cancelButton);
        mbuttons.add(okButton);
        editor = new Panel(new BorderLayout(0, 5));
        editor.setForeground(owner.objectPanel.getSelectedColor());
        // The text area must stay component 0: mousePressed and the key listener setup below reach
        // it by index.
        editor.add("Center", new TextArea());
        editor.add("South", mbuttons);
        editor.setVisible(false);
        editor.setCursor(Cursor.getDefaultCursor());
		editor.getComponent(0).addKeyListener(new NoteKeyListener(this));
        owner.objectPanel.addComponent(editor.getComponent(0));
    }

	protected final RedLineView getView() {
		return owner.dwfView;
	}

	protected final Rectangle editorBounds(Point p0, Point p1) {
		Rectangle bounds;

		bounds = owner.getSelectionRect(p0, p1);
		// Each dimension grows by half its shortfall on both sides, which keeps it centred: a
		// 100x60 frame grows by 50 and 45 to 200x150. The intersection can then shrink it again at
		// the view's edges.
		bounds.grow(Math.max(0, minSize.width - bounds.width) / 2, Math.max(0, minSize.height - bounds.height) / 2);

		return bounds.intersection(owner.dwfView.getBounds2());
	}
}
