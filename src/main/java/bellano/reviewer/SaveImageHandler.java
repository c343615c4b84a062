/*
 * Maps main toolbar button ids to actions on the DrawingPanel's image view: save, print, zoom to
 * fit or to actual size, the zoom window, zoom-fit and pan tools, and undo and redo on the shared
 * command history. The fixed zooms record a ViewChange2 so that undo can return to the previous
 * visible region.
 */
package bellano.reviewer;

import bellano.reviewer.ui.ExtendedFileDialog;
import bellano.ui.BasePanel;
import bellano.ui.ToolbarButton;
import bellano.ui.event.ValueAdapter;
import bellano.util.AppFlags;

import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Rectangle;

import netscape.security.PrivilegeManager;

/**
 * Dispatches main toolbar buttons while an image is shown; the DWF-only ids 1, 10 and 11 are
 * disabled then, and unknown ids do nothing.
 */
class SaveImageHandler extends ValueAdapter
{
  private DrawingPanel owner;

  public final void itemAdded(ToolbarButton button)
  {
    switch (button.getId()) {
      case 0:
        saveImage();
        break;
      case 2:
        owner.printPage(owner.imageView);
        break;
      case 3:
      case 4: {
        // Read before zooming so the change can be recorded.
        Rectangle oldView = owner.imageView.getVisibleRegion();
        if (button.getId() == 3) {
          owner.imageView.zoomToFit();
        }
        else {
          owner.imageView.zoomToActual();
        }
        owner.imageView.repaint();
        Rectangle newView = owner.imageView.getVisibleRegion();
        // A zoom that leaves the region as it was, or a view with no region yet, adds no undo
        // step.
        if (oldView != null && !oldView.equals(newView)) {
          owner.commandHistory.execute(new ViewChange2(oldView, newView));
        }
        break;
      }
      case 5:
        owner.setImageCursor(button, new ZoomRectangleTool(owner), Cursor.CROSSHAIR_CURSOR);
        break;
      case 6:
        owner.setImageCursor(button, new ZoomFitTool(owner), Cursor.CROSSHAIR_CURSOR);
        break;
      case 7:
        owner.setImageCursor(button, new PanTool(owner), Cursor.MOVE_CURSOR);
        break;
      case 8:
        // Undo and redo act on the one history that also holds the DWF view changes.
        owner.commandHistory.undo();
        break;
      case 9:
        owner.commandHistory.redo();
        break;
    }
  }

  /**
   * Shows a file save dialog box and saves the image under the chosen name.
   */
  private final void saveImage()
  {
    // The file-write privilege is requested only in privileged mode, and before the dialog opens.
    if (AppFlags.isPrivileged()) {
      PrivilegeManager.enablePrivilege("UniversalFileWrite");
    }
    String mime = owner.imageView.getModel().getMimeType();
    ExtendedFileDialog dlg = new ExtendedFileDialog(BasePanel.getParentFrame(owner),
        DocumentViewer.resources.getString("ID-DV-4"), FileDialog.SAVE);
    // The extension is the MIME subtype: image/png gives .png, and a type without a slash is used
    // whole.
    dlg.setExtension("." + mime.substring(mime.indexOf('/') + 1));
    dlg.show();
    // A cancelled dialog leaves the directory or the file null and nothing happens; otherwise the
    // full path goes to findInImage.
    if (dlg.getDirectory() != null && dlg.getFile() != null) {
      owner.findInImage(dlg.getFullPath());
    }
  }

  SaveImageHandler(DrawingPanel owner)
  {
    this.owner = owner;
  }
}
