/*
 * Replays view history for the DrawingPanel: undo applies an operation's old view and redo its new
 * one, sending DWF rectangles to the drawing view and AWT rectangles to the image view. Operations
 * of other types pass through without effect.
 */
package bellano.reviewer;

import bellano.dwf.DWFRectangle;
import bellano.undo.Operation;
import bellano.undo.OperationListener;

import java.awt.Rectangle;

/**
 * Applies undone and redone view changes: a ViewChange to the DWF view, a ViewChange2 to the
 * image view.
 */
class ViewHistoryListener implements OperationListener {
  private DrawingPanel owner;

  public final void onUndone(Operation operation)
  {
    if (operation instanceof ViewChange) {
      showDrawingView(((ViewChange)operation).getOldView());
    }
    else if (operation instanceof ViewChange2) {
      showImageView(((ViewChange2)operation).getOldView());
    }
  }

  public final void onRedone(Operation operation)
  {
    if (operation instanceof ViewChange) {
      showDrawingView(((ViewChange)operation).getNewView());
    }
    else if (operation instanceof ViewChange2) {
      showImageView(((ViewChange2)operation).getNewView());
    }
  }

  private final void showDrawingView(DWFRectangle view)
  {
    // A copy is handed over so the viewport and the recorded rectangle are separate objects, and
    // the view is redrawn on screen right away.
    owner.dwfView.setViewport(new DWFRectangle(view));
    owner.dwfView.redrawOnScreen();
  }

  private final void showImageView(Rectangle view)
  {
    // zoomToRectangle changes its argument, so the recorded rectangle is copied.
    owner.imageView.zoomToRectangle(new Rectangle(view));
    owner.imageView.repaint();
  }

  ViewHistoryListener(DrawingPanel owner)
  {
    this.owner = owner;
  }
}
