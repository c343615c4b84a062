/*
 * Rebuilds a check list from the active view's layers each time showLayers runs, so earlier items
 * never linger. Layer items carry their Layer, the closing redline item carries the DrawingPanel,
 * and the ResultHandler registered in the constructor acts on those checks.
 */
package bellano.reviewer;

import bellano.dwf.Layer;
import bellano.redline.RedLineView;
import bellano.ui.ItemList;
import bellano.ui.ListItem;

import java.util.Vector;

/**
 * Check list of the drawing's layers, followed by the "Redline" item (ID-DV-12) that switches the
 * redline layer and tools on and off. ResultHandler applies the checks to activeView.
 */
class LayerPanel extends ItemList
{
  protected RedLineView activeView;

  LayerPanel()
  {
    addListener(new ResultHandler(this));
  }

  /**
   * Lists the layers of the view's drawing; the redline item carries the drawing panel.
   */
  final void showLayers(RedLineView view, DrawingPanel panel)
  {
    // Stored even when null, so later checks refer to the view now shown.
    activeView = view;
    clear();
    if (view != null && view.getDocument() != null) {
      Vector layers = view.getDocument().getLayers();
      for (int i = 0; i < layers.size(); i++) {
        Layer layer = (Layer)layers.elementAt(i);
        ListItem item = new ListItem(layer.getName());
        item.setData(layer);
        item.setChecked(layer.isVisible());
        addItem(item);
      }
      ListItem item = new ListItem(DocumentViewer.resources.getString("ID-DV-12"));
      item.setData(panel);
      item.setChecked(view.getLayer().isVisible());
      addItem(item);
    }
    // Repainted in every case, so a cleared list disappears at once.
    repaint();
  }
}
