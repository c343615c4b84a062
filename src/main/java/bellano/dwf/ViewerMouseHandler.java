/*
 * Drives picking in the viewer. As the mouse moves, it finds the pick target under the pointer,
 * highlights it, shows its name in a tooltip and switches to a hand cursor; on a press it follows
 * the target's url. The chosen target is kept in the viewer's currentTarget field, which the
 * handler shares with the viewer, and leaving the viewer clears it. When several targets overlap
 * the viewer's chooseIndex decides, and on a press an undecided choice is offered in the viewer's
 * url menu.
 */
package bellano.dwf;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import bellano.ui.event.ListenerAdapter;

/**
 * This mouse listener for a DwfView highlights pick targets under
 * the mouse, shows their tooltip and follows their urls on click.
 *
 * @see DwfView
 */
class ViewerMouseHandler extends ListenerAdapter
{
    /** The <tt>DwfView</tt> object. */
    private DwfView viewer;
	/** Reference to the saved cursor. */
	protected Cursor savedCursor;

	/**
	 * Constructs a new <tt>ViewerMouseHandler</tt> object.
	 */
	ViewerMouseHandler(DwfView v)
	{
		// DwfView object ref
		viewer = v;
	}

	public final void mouseExited(MouseEvent event)
	{
		// Acts only when a target was highlighted, so leaving from an empty area causes no
		// repaint.
		if (viewer.currentTarget != null)
		{
            // set the handler's current target to null
            viewer.currentTarget = null;

            // if the tooltip is visible
            if (viewer.tooltip.isVisible())
            {
                // set the tooltip visibility to false
                viewer.tooltip.setVisible(false);
            }

            // paint
			viewer.repaint();
		}
	}

	public final void mousePressed(MouseEvent event)
	{
		// the view takes the keyboard focus, so the keys reach the tools' key listeners
		viewer.requestFocus();

		if (viewer.pickingEnabled == false)
		{
			return;
		}

		// With no document or an empty pick list nothing is hit-tested, and a press does nothing
		// beyond taking focus.
		if (viewer.document != null && viewer.document.getPickList().getCount() > 0)
		{
			PickTarget target = null;

	        // obtain the element list
            ElementList elementList = viewer.document.getPickList().getElementList();

	        // convert the target point to DWF coordinates
	        Point p = viewer.toDrawingPoint(event.getPoint());

	        // get the candidates
	        PickTarget[] candidates = elementList.elementsAt(p);

            // A null candidate array means nothing lies under the point; a single candidate is
            // taken without asking the resolver.
            if (candidates == null)
            {
            	target = null;
            }
            else if (candidates.length == 1)
            {
            	target = candidates[0];
            }
            else
            {
            	int selected_index; // Index of the chosen target.

            	// chooseIndex returns -1 when it cannot decide between the candidates.
            	if ((selected_index = viewer.chooseIndex(candidates)) != -1) {
                	target = candidates[selected_index];
            	}
				else
				{
					// Give the user a chance to choose from a pop-up menu.
					// We still have to filter the list.
					viewer.urlMenu.removeAll();
					// The old menu entries are removed first, so the menu lists only this press's
					// candidates; if filtering leaves one, that one is followed at once without a
					// menu.
					candidates = viewer.filterCandidates(candidates);
					if (candidates != null)
					{
						if (candidates.length == 1)
						{
							target = candidates[0];
						}
						else
						{
							for (int i = 0; i < candidates.length; i++)
							{
								viewer.urlMenu.addEntry(candidates[i].getUrl().getName(), candidates[i].getUrl());
							}
							// Here target stays null, so nothing is followed now; the url is
							// followed later, when ItemPopupMenu calls handleUrl for the chosen
							// entry.
							viewer.urlMenu.show(viewer, event.getX(), event.getY());
						}
					}
				}
            }

            if (target != null)
            {
				viewer.handleUrl(target.getUrl());
			}
		}
	}

	public final void mouseMoved(MouseEvent event)
	{
		if (viewer.pickingEnabled == false)
		{
			return;
		}

		if (viewer.document != null && viewer.document.getPickList().getCount() > 0)
		{
			// copy the local reference to the current target
			PickTarget tmp;

            // obtain the element list
            ElementList elementList = viewer.document.getPickList().getElementList();

	        // convert the target point to DWF coordinates
	        Point p = viewer.toDrawingPoint(event.getPoint());
			// toDrawingPoint can return null; hover then stops without changing the target or the
			// cursor.
			if (p == null)
			{
				return;
			}

	        // get the candidates
	        PickTarget[] candidates = elementList.elementsAt(p);

            // Unlike a press, hover never shows a menu: a -1 from chooseIndex is raised to 0 by
            // Math.max, so the first candidate is highlighted.
            if (candidates == null)
            {
            	tmp = null;
            }
            else if (candidates.length == 1)
            {
            	tmp = candidates[0];
            }
            else
            {
            	// Get the index of the intended target.
            	tmp = candidates[Math.max(viewer.chooseIndex(candidates), 0)];
            }

			// if the current target of the handler is different from the one returned
			if (viewer.currentTarget != tmp)
			{
                // set the current target of the handler
                viewer.currentTarget = tmp;

                // if there is any
                if (viewer.currentTarget != null)
                {
                    // set the tooltip text to the target's name
                    viewer.tooltip.setText(tmp.getUrl().getName());

                    // display the tooltip for the current target
                    positionTooltip(event.getPoint());

                    // draw the actual target
                    if (viewer.currentTarget != null)
                    {
						// Ensure immediate update.
						viewer.update(viewer.getGraphics());
                        // Targets are compared by reference, so this branch runs only when the
                        // target object changes; a move within the same target only moves the
                        // tooltip. update redraws the view at once, removing the old highlight,
                        // and the new target is drawn over it in the same call instead of after a
                        // later paint.
                        viewer.drawTarget(viewer.getGraphics(), viewer.currentTarget);
                    }

                    // if the tooltip is not visible
                    if (!viewer.tooltip.isVisible())
                    {
                        // set the tooltip visible
                        viewer.tooltip.setVisible(true);
                    }
                }
                else
                {
					// The repaint clears the highlight left by the previous target.
					viewer.repaint();
                    // if the tooltip is visible
                    if (viewer.tooltip.isVisible())
                    {
                        // hide the tooltip
                        viewer.tooltip.setVisible(false);
                    }
                }
			}
            else if (viewer.currentTarget != null)
            {
                // display the tooltip for the current target
                positionTooltip(event.getPoint());
            }

            // The cursor in use before the hand is saved once, then restored when the pointer
            // leaves all targets, or the default cursor is set if none was saved.
            if (viewer.currentTarget != null)
            {
                // if the current cursor is different from HAND_CURSOR
                if (viewer.getHoverCursor().getType() != Cursor.HAND_CURSOR)
                {
                    // store the current (actual) cursor
                    savedCursor = viewer.getHoverCursor();

                    // set the cursor to HAND_CURSOR
                    viewer.setHoverCursor(new Cursor(Cursor.HAND_CURSOR));
                }
            }
            else
            {
                // if the cursor was set to hand cursor then find out what has to be
                // set as the current cursor
                if (viewer.getHoverCursor().getType() == Cursor.HAND_CURSOR)
                {
                    // set the current cursor to either the stored cursor or to
                    // DEFAULT CURSOR
                    viewer.setHoverCursor(savedCursor != null ? savedCursor : new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
		}
	}

	/**
	 * Places the tooltip 10 pixels right of and 25 below the pointer, then pulls it back inside
	 * the viewer's right and bottom edges.
	 */
	protected final void positionTooltip(Point p)
	{
		// move tip to new position
		viewer.tooltip.setLocation(p.x + 10, p.y + 25);

		// make sure the tooltip lies within the viewer's dimensions
		Dimension	size = viewer.getSize();
		// The bounds are read after the first setLocation, so they already hold the offset
		// position.
		Rectangle	tipBounds = viewer.tooltip.getBounds();

        if (tipBounds.x + tipBounds.width > size.width)
        {
            // With a viewer 400 wide and a tooltip 120 wide at x 350, 470 exceeds 400 and x
            // becomes 280, so the tooltip's right edge meets the viewer's.
            tipBounds.x = size.width - tipBounds.width;
        }

        if (tipBounds.y + tipBounds.height > size.height)
        {
            tipBounds.y = size.height - tipBounds.height;
        }

        viewer.tooltip.setLocation(tipBounds.x, tipBounds.y);
	}
}
