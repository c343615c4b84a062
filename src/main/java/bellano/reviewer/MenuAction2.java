/*
 * Keeps no state but its DrawingPanel; every action event, whatever its source or command, calls
 * saveDrawing(1).
 */
package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Item 2 of the save button's drop-down: saves the drawing in mode 1.
 */
class MenuAction2 implements ActionListener {
  private DrawingPanel owner;

  public final void actionPerformed(ActionEvent e)
  {
    owner.saveDrawing(1);
  }

  MenuAction2(DrawingPanel owner)
  {
    this.owner = owner;
  }
}
