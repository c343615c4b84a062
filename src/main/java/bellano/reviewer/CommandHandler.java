/*
 * Maps redline toolbar button ids to actions: delete, the selection and drawing tools through
 * setDwfCursor, grouping and ungrouping of highlighted shapes on the layer, and showing the object
 * panel. After the switch, choosing a tool clears the main toolbar's selection, and a change to
 * the layer's shape list triggers a redraw and a panel refresh.
 */
package bellano.reviewer;

import bellano.redline.GroupShape;
import bellano.redline.RedLineShape;
import bellano.redline.ShapeContainer;
import bellano.ui.ToolbarButton;
import bellano.ui.event.ValueAdapter;

import java.awt.Cursor;

/**
 * Dispatches the redline toolbar: 0 delete, 1 select, 2 to 10 the drawing tools, 11 group,
 * 12 ungroup, 13 object panel.
 */
class CommandHandler extends ValueAdapter
{
  private DrawingPanel owner;

  public final void itemAdded(ToolbarButton button)
  {
    ShapeContainer layer = owner.dwfView.getLayer();
    switch (button.getId()) {
      case 0:
        owner.deleteSelected();
        break;
      case 1:
        owner.setDwfCursor(button, new SelectTool(owner), Cursor.DEFAULT_CURSOR);
        break;
      case 2:
        owner.setDwfCursor(button, new ShapeTool(owner), Cursor.CROSSHAIR_CURSOR);
        break;
      case 3:
        owner.setDwfCursor(button, new FreehandTool(owner), Cursor.CROSSHAIR_CURSOR);
        break;
      case 4:
        owner.setDwfCursor(button, new LineTool(owner), Cursor.CROSSHAIR_CURSOR);
        break;
      case 5:
        owner.setDwfCursor(button, new EllipseTool(owner), Cursor.CROSSHAIR_CURSOR);
        break;
      case 6:
        owner.setDwfCursor(button, new CloudTool(owner), Cursor.CROSSHAIR_CURSOR);
        break;
      case 7:
        owner.setDwfCursor(button, new PolylineTool(owner, false), Cursor.CROSSHAIR_CURSOR);
        break;
      case 8:
        owner.setDwfCursor(button, new PolylineTool(owner, true), Cursor.CROSSHAIR_CURSOR);
        break;
      case 9:
        owner.setDwfCursor(button, new NoteTool(owner), Cursor.CROSSHAIR_CURSOR);
        break;
      case 10:
        owner.setDwfCursor(button, new CommentTool(owner), Cursor.CROSSHAIR_CURSOR);
        break;
      case 11: {
        // The selected shapes leave the layer and become one group in their place.
        GroupShape group = new GroupShape(layer);
        // Members are collected in a first pass and removed in a second, so removing them does not
        // shift the indices still being scanned.
        for (int i = 0; i < layer.getShapeCount(); i++) {
          RedLineShape shape = layer.getShape(i);
          if (shape.isHighlighted()) {
            // Members lose their own selection state; the new group becomes the active shape
            // instead.
            shape.setActive(false);
            shape.setSelected(false);
            group.addShape(shape);
          }
        }
        for (int i = 0; i < group.getCount(); i++) {
          layer.removeShape(group.getShape(i));
        }
        layer.addShape(group);
        group.setActive(true);
        break;
      }
      case 12: {
        // Each selected group is replaced by its shapes, which stay selected.
        for (int i = layer.getShapeCount() - 1; i >= 0; i--) {
          RedLineShape shape = layer.getShape(i);
          if (shape.isHighlighted() && shape instanceof GroupShape) {
            GroupShape group = (GroupShape)shape;
            layer.removeShapeAt(i);
            for (int j = 0; j < group.getCount(); j++) {
              layer.addShape(group.getShape(j));
              group.getShape(j).setActive(true);
            }
          }
        }
        break;
      }
      case 13:
        // Turning the object panel on while the properties are visible first unchecks main toolbar
        // button 10.
        if (button.isToggled() && owner.isPropertiesVisible()) {
          owner.mainToolbar.setButtonChecked(10, false);
        }
        owner.setObjectPanelVisible(button.isToggled());
        break;
    }
    if (button.getId() >= 1 && button.getId() <= 10) {
      // A redline tool replaces the zoom or pan tool of the main toolbar.
      owner.clearMainToolbarSelection();
    }
    // Ids 0, 11 and 12 change which shapes the layer holds, so the layer is notified and the view,
    // toolbar and object panel are refreshed.
    if (button.getId() == 0 || button.getId() == 11 || button.getId() == 12) {
      layer.notifyChanged();
      owner.dwfView.redrawBuffer();
      owner.updateRedLineToolbar();
      owner.updateObjectPanel();
    }
  }

  CommandHandler(DrawingPanel owner)
  {
    this.owner = owner;
  }
}
