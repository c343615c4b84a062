/*
 * Builds a labeled-arrow annotation from four plain left clicks in the drawing view. The first
 * click sets the arrow's end point, the second sets the arrow start and leader start, and the
 * third sets the leader end and saves the screen anchor. The fourth sizes the label box and shows
 * a text-entry panel over the view. Between clicks, mouseMoved previews the pending step by
 * redrawing the view buffer with the unfinished annotation. cancel hides the panel and resets the
 * tool to step -1; the OK, Cancel and key listeners are all given this tool.
 */
package bellano.reviewer;

import bellano.dwf.DWFRectangle;
import bellano.redline.LabeledArrowShape;
import bellano.redline.RedLineView;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;

class CommentTool extends CancelableTool {

	protected LabeledArrowShape annotation;
	protected Panel panel;
	/**
	 * -1 means no annotation is in progress and 0 to 2 mean the tool waits for the next click; at
	 * 3 the text panel is up and further presses fall through every branch.
	 */
	protected int step;
	/**
	 * Held in screen coordinates (e.getPoint), unlike the drawing points, because it is paired
	 * with the fourth press's screen point to place the AWT panel.
	 */
	protected Point anchor;	 // Saved location
	protected Dimension minSize;
	DrawingPanel owner;


	public CommentTool(DrawingPanel owner) {
		this.owner = owner;
		this.step = -1;
		this.minSize = new Dimension(200, 150);
		buildPanel();
	}

	public final void mousePressed(java.awt.event.MouseEvent e) {
		Point wp;

		// Only a plain left press with no modifier keys counts, and presses that toDrawingPoint
		// cannot map are ignored.
		if ((e.getModifiers() == e.BUTTON1_MASK)
				&& (wp = owner.dwfView.toDrawingPoint(e.getPoint())) != null) {
			if (step == -1) {
				annotation = new LabeledArrowShape(owner.dwfView.getLayer());
				annotation.getArrow().setEndPoint(wp);
				// The length is 10 divided by the view scale, truncated to int: a scale of 2 gives
				// 5 and a scale of 0.5 gives 20.
				annotation.getArrow().setArrowHeadLength((int) (1.0 / owner.dwfView.getScale() * 10.0));
				annotation.setLineColor(owner.objectPanel.getSelectedColor());
				annotation.getTextShape().setFont(owner.objectPanel.getSelectedFont());
				step++;
			} else if (step == 0) {
				// Each of the three points gets its own Point copy of wp rather than sharing one
				// object.
				annotation.getArrow().setStartPoint(new Point(wp));
				annotation.getLeader().setStart(new Point(wp));
				annotation.getLeader().setEnd(new Point(wp));
				redraw();
				step++;
			} else if (step == 1) {
				annotation.getLeader().setEnd(wp);
				anchor = e.getPoint();
				redraw();
				step++;
			} else if (step == 2) { // Show label text panel
				// The box is anchored at the leader end; see computeRegion for how the click
				// widens it.
				annotation.getLabelBox().setBounds(computeRegion(annotation.getLeader().getEnd(), wp));
				annotation.getTextShape().setBounds(annotation.getLabelBox().getBounds());

				owner.dwfView.add(panel);
				((TextArea)panel.getComponent(0)).setText("");
				// Built from the screen anchor and this click, then widened to minSize and clipped
				// to the view.
				panel.setBounds(clampedBounds(anchor, e.getPoint()));
				panel.setForeground(owner.objectPanel.getSelectedColor());
				panel.getComponent(0).setFont(owner.objectPanel.getSelectedFont());
				panel.validate();
				panel.setVisible(true);
				panel.getComponent(0).requestFocus();
				step++;
			}
		}
	}

	public final void mouseMoved(java.awt.event.MouseEvent e) {
		Point wp;
		// Nothing is previewed before the first click or once the text panel is up at step 3.
		if (annotation != null && (wp = owner.dwfView.toDrawingPoint(e.getPoint())) != null) {
			if (step == 0) {
				annotation.getArrow().setStartPoint(new Point(wp));
				annotation.getLeader().setStart(new Point(wp));
				annotation.getLeader().setEnd(new Point(wp));
				redraw();
			}

			if (step == 1) {
				annotation.getLeader().setEnd(wp);

				redraw();
			}

			if (step == 2) {
				annotation.getLabelBox().setBounds(computeRegion(annotation.getLeader().getEnd(), wp));
				redraw();
			}
		}
	}



	public final void cancel() {
		if (panel.isVisible()) {
			panel.setVisible(false);
		}
		// The buffer is redrawn only when something was in progress, which wipes the unfinished
		// preview.
		if (step != -1 || annotation != null) {
			owner.dwfView.redrawBuffer();
		}

		annotation = null;
		step = -1;
	}

	/**
	 * The TextArea must be added first so that it is component 0, because mousePressed and the
	 * listeners reach it through panel.getComponent(0).
	 */
	private final void buildPanel() {
		Button okButton = new Button(DocumentViewer.resources.getString("ID-DV-1100"));
		Button cancelButton = new Button(DocumentViewer.resources.getString("ID-DV-1104"));

		okButton.addActionListener(new CommentOkListener(this));
		cancelButton.addActionListener(new CommentCancelListener(this));

		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new GridLayout(1, 2, 6, 3));
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);

		panel = new Panel(new BorderLayout(0, 5));
		panel.setForeground(owner.objectPanel.getSelectedColor());
		panel.add("Center", new TextArea());
		panel.add("South", buttonPanel);
		panel.setVisible(false);
		panel.setCursor(Cursor.getDefaultCursor());
		panel.getComponent(0).addKeyListener(new CommentKeyListener(this));
		owner.objectPanel.addComponent(panel.getComponent(0));
	}

	public final RedLineView getCanvas() {
		return owner.dwfView;
	}

	/**
	 * Renders the view into the owner's off-screen buffer, paints the annotation over it, then
	 * copies only the view's content rectangle from dwfBuffer to the screen.
	 */
	private final void redraw() {
		Rectangle bufferBounds;
		Graphics graphics = owner.getDwfGraphics();

		bufferBounds = owner.dwfView.getBounds2();

		owner.dwfView.update(graphics);
		annotation.draw(graphics, owner.dwfView.getViewport(),
				bufferBounds, owner.dwfView.getScale());
		graphics.dispose();
		graphics.finalize();

		// Draw buffer image
		Graphics g = owner.dwfView.getGraphics();
		g.drawImage(owner.dwfBuffer, bufferBounds.x, bufferBounds.y,
				bufferBounds.x + bufferBounds.width,
				bufferBounds.y + bufferBounds.height,
				bufferBounds.x, bufferBounds.y,
				bufferBounds.x + bufferBounds.width,
				bufferBounds.y + bufferBounds.height, null);
		g.dispose();
	}

	/**
	 * Spans horizontally from p1 to p2 and vertically by |dy| on both sides of p1. For example,
	 * p1=(10,50) and p2=(40,60) give x 10..40 and y 40..60. When p2 is left of p1, x runs from
	 * p2.x to p1.x.
	 */
	private final DWFRectangle computeRegion(Point p1, Point p2) {
		DWFRectangle s;

		if (p1.x < p2.x) {
			s = new DWFRectangle(p1.x,
					p1.y - Math.abs(p2.y - p1.y),
					p1.x + Math.max(0, p2.x - p1.x),
					p1.y + Math.abs(p2.y - p1.y));
		} else {
			s = new DWFRectangle(p2.x,
					p1.y - Math.abs(p2.y - p1.y),
					p1.x,
					p1.y + Math.abs(p2.y - p1.y));
		}

		return s;
	}

	/**
	 * Uses the same vertical rule as computeRegion, with height 2*|dy|. When p2.x <= p1.x the
	 * width comes out 0 at p2.x, and clampedBounds does the widening.
	 */
	private final Rectangle computeBounds(Point p1, Point p2) {
		Rectangle rect;

		if (p1.x < p2.x) {
			rect = new Rectangle(p1.x,
					p1.y - Math.abs(p2.y - p1.y),
					Math.max(0, p2.x - p1.x),
					2 * Math.abs(p2.y - p1.y));
		} else {
			rect = new Rectangle(p2.x,
					p1.y - Math.abs(p2.y - p1.y),
					Math.max(0, p2.x - p1.x),
					2 * Math.abs(p2.y - p1.y));
		}

		return rect;
	}

	protected final Rectangle clampedBounds(Point p1, Point p2) {
		Rectangle rect = computeBounds(p1, p2);

		// Half the shortfall is added on each side. An 80x40 rectangle grows by (60,55) to
		// 200x150; an odd shortfall loses one pixel to integer division.
		rect.grow(Math.max(0, minSize.width - rect.width) / 2,
				Math.max(0, minSize.height - rect.height) / 2);

		// Clipping to the view can leave the result smaller than minSize, or empty if it falls
		// outside the view.
		return rect.intersection(owner.dwfView.getBounds2());
	}
}
