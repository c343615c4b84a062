/*
 * Keeps no state but its DrawingPanel; every action event, whatever its source or command, calls
 * saveDrawing(2).
 */
package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Item 3 of the save button's drop-down: saves the drawing in mode 2.
 */
class MenuAction3 implements ActionListener {
  private DrawingPanel owner;

  public final void actionPerformed(ActionEvent e)
  {
    owner.saveDrawing(2);
  }

  MenuAction3(DrawingPanel owner)
  {
    this.owner = owner;
  }
}
