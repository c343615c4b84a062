/*
 * When the watched component moves, re-applies the drawing panel's current size through setSize so
 * that any size handling there runs again.
 */
package bellano.reviewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class RedrawOnMoveListener extends ComponentAdapter 
{
    private DrawingPanel owner;

    public final void componentMoved(ComponentEvent componentevent) 
    {
        owner.setSize(owner.getSize());
    }

    RedrawOnMoveListener(DrawingPanel drawingPanel) 
    {
        owner = drawingPanel;
    }
}
