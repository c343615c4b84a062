/*
 * Turns mouse events into TooltipManager.show calls. Moves and presses ask the MouseSource under
 * the pointer for content at that point; exits, releases and hits without content clear the
 * tooltip.
 */
package bellano.ui;

import bellano.ui.event.ListenerAdapter;

import java.awt.event.MouseEvent;

class TooltipMouseHandler
    extends ListenerAdapter {
  private TooltipManager manager;

  public final void mouseExited(MouseEvent e) {
    manager.show(null, null, null);
  }

  public final void mousePressed(MouseEvent e) {
    mouseMoved(e);
  }

  public final void mouseReleased(MouseEvent e) {
    manager.show(null, null, null);
  }

  public final void mouseMoved(MouseEvent e) {
    // Events from components that are not a MouseSource are ignored.
    if (e.getComponent() instanceof MouseSource) {
      MouseSource c = (MouseSource) e.getComponent();
      TooltipContent content = c.hitTest(e.getPoint());
      if (content != null)
        manager.show(content, c, e.getPoint());
      else
        manager.show(null, null, null);
    }
  }

  protected TooltipMouseHandler(TooltipManager manager) {
    this.manager = manager;
    this.manager = manager;
  }

}
