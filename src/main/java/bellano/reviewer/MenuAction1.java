/*
 * Keeps no state but its DrawingPanel; every action event, whatever its source or command, calls
 * saveDrawing(0).
 */
package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Item 1 of the save button's drop-down: saves the drawing in mode 0.
 */
class MenuAction1 implements ActionListener {
  private DrawingPanel owner;

  public final void actionPerformed(ActionEvent e)
  {
    owner.saveDrawing(0);
  }

  MenuAction1(DrawingPanel owner)
  {
    this.owner = owner;
  }
}
