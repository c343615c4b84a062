package bellano.reviewer;

import bellano.dwf.Layer;
import bellano.redline.RedLineView;
import bellano.ui.ListItem;
import bellano.ui.event.StateListener;

/**
 * Handles checkbox changes in the layer list. The item titled by resource ID-DV-12 switches
 * redline on the item's DrawingPanel and, for a RedLineView, that view's layer, using
 * item.isChecked(). Any other item carries a Layer whose visibility follows the flag. Both paths
 * end by repainting the active view.
 */
class ResultHandler implements StateListener {
    private LayerPanel owner;

    public final void stateChanged(ListItem item, boolean flag) {
        if (item.getTitle().equals(DocumentViewer.resources.getString("ID-DV-12"))) {
            DrawingPanel panel = (DrawingPanel) item.getData();
            panel.setRedLineEnabled(item.isChecked());

            if (owner.activeView instanceof RedLineView) {
                RedLineView view = owner.activeView;
                view.getLayer().setVisible(item.isChecked());
                view.redrawBuffer();
            }
        } else {
            Layer layer = (Layer) item.getData();
            layer.setVisible(flag);
            owner.activeView.redrawOnScreen();
        }
        owner.activeView.repaintView();
    }

    ResultHandler(LayerPanel ml) {
        owner = ml;
    }
}
