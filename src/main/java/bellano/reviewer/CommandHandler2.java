/*
 * Runs toolbar commands for a DrawingPanel, chosen by button id: itemAdded performs the pressed
 * button's command, and itemRemoved opens the popup menu under button 0. Commands work directly on
 * the panel's view, command history and toolbars. A zoom is recorded as a ViewChange only when the
 * viewport really moved, so a zoom that changes nothing adds no history entry.
 */
package bellano.reviewer;

import bellano.ui.ToolbarButton;
import bellano.ui.event.ValueAdapter;
import bellano.dwf.DWFRectangle;
import bellano.reviewer.redline.RedLineTask;

import java.awt.Cursor;
import java.awt.Rectangle;

class CommandHandler2 extends ValueAdapter 
{
    private DrawingPanel owner;

	public final void itemAdded(ToolbarButton button)
    {
        // Ids not listed here reach the default case and do nothing.
        switch(button.getId())
        {
            default:
            break;

            case 0:
            owner.saveDrawing(2);
            break;

            case 1:
            (new RedLineTask(owner)).start();
            break;

            case 2:
            owner.printPage(owner.dwfView);
            break;

            case 3:
			{
				// The viewport is captured before the selection reset and the zoom so that the
				// history entry can restore it; if fitting leaves it unchanged, nothing is
				// recorded.
				DWFRectangle oldView = owner.dwfView.getViewport();
            	owner.resetSelection();

				// do zoom
            	owner.dwfView.fitToDocument();
            	owner.dwfView.redrawOnScreen();

				// add command to History
				if (!oldView.equals(owner.dwfView.getViewport()))
					owner.commandHistory.execute(new ViewChange(oldView, owner.dwfView.getViewport()));
            }
            break;

            case 4:
			{
				DWFRectangle oldView = owner.dwfView.getViewport();
            	owner.resetSelection();

				// do zoom
            	// 1:1: one drawing unit per pixel
            	owner.dwfView.setScale(1.0);
           		owner.dwfView.redrawOnScreen();

				// add command to History
				if (!oldView.equals(owner.dwfView.getViewport()))
					owner.commandHistory.execute(new ViewChange(oldView, owner.dwfView.getViewport()));
            }
            break;

            case 5:
				owner.resetSelection();
                // Ids 5 to 7 install an interaction tool together with its cursor; 5 and 6 clear
                // the selection first, while 7 keeps it.
                owner.setDwfCursor(button, new PointSelectTool(owner), Cursor.CROSSHAIR_CURSOR);
                break;

            case 6:
				owner.resetSelection();
                owner.setDwfCursor(button, new CrosshairTool(owner), Cursor.CROSSHAIR_CURSOR);
                break;

            case 7:
                owner.setDwfCursor(button, new MoveTool(owner), Cursor.MOVE_CURSOR);
                break;

            case 8:
				owner.resetSelection();
                owner.commandHistory.undo();
            	break;

            case 9:
				owner.resetSelection();
                owner.commandHistory.redo();
            	break;

            case 10:
                // Showing the properties points the info panel at the drawing view, and unchecks
                // button 13 of the red-line toolbar when the object panel is visible.
                if (button.isToggled()) {
                	owner.infoPanel.setView(owner.dwfView);
					if (owner.isObjectPanelVisible())
						owner.redLineToolbar.setButtonChecked(13, false);
				}
        		owner.setPropertiesVisible(button.isToggled());
            break;

            case 11:
            owner.onToolbarAction(((button.isToggled()) ? 1 : 2));
            break;
        }
        // After any of the three tool switches, the red-line selection is cleared as well.
        if (button.getId() >= 5 && button.getId() <= 7) {
        	owner.clearRedLineSelection();
		}
    }

    public final void itemRemoved(ToolbarButton button)
    {
        if(button.getId() == 0)
        {
            Rectangle rectangle = owner.mainToolbar.getButtonBounds(button);
            // The menu opens at the button's bottom-left corner, in toolbar coordinates.
            owner.popupMenu.show(owner.mainToolbar, rectangle.x, rectangle.y + rectangle.height);
        }
    }

    CommandHandler2(DrawingPanel drawingPanel)
    {
        owner = drawingPanel;
    }
}
