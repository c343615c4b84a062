/*
 * Shows a drawing's name, size and layer count in a read-only text area above a layer check list,
 * both filled from one RedLineView. setView stores the view and refreshes at once, while
 * showDrawing only stores it for a later refreshInfo. reset clears the view, the text and the
 * list. refreshInfo reads the enclosing DrawingPanel for the document name and hands the same view
 * and panel to the LayerPanel. setBounds stacks the three children in rows derived from the font
 * height.
 */
package bellano.reviewer;

import bellano.dwf.DWFRectangle;
import bellano.redline.RedLineView;
import bellano.ui.SeparatorLabel;
import bellano.ui.TextLabel;

import java.awt.Rectangle;
import java.awt.TextArea;

/**
 * Side panel with the properties of the shown drawing and its layers.
 */
public class InfoPanel extends TextLabel
{
  protected RedLineView view;
  /**
   * No scroll bars; setBounds gives it exactly four text rows.
   */
  protected TextArea properties = new TextArea("", 4, 20, TextArea.SCROLLBARS_NONE);
  protected SeparatorLabel layersLabel = new SeparatorLabel(DocumentViewer.resources.getString("ID-DV-10"));
  protected LayerPanel layers = new LayerPanel();

  public InfoPanel()
  {
    super(DocumentViewer.resources.getString("ID-DV-9"));
    properties.setEditable(false);
    add(properties);
    add(layersLabel);
    add(layers);
  }

  /**
   * Shows the view's drawing at once.
   */
  public final void setView(RedLineView view)
  {
    this.view = view;
    refreshInfo();
  }

  /**
   * Takes the view whose drawing the next refreshInfo shows.
   */
  public final void showDrawing(RedLineView view)
  {
    this.view = view;
  }

  /**
   * Fills the properties and the layer list from the view's drawing.
   */
  public final void refreshInfo()
  {
    // The panel must sit inside a DrawingPanel, since the cast runs and the layer list gets the
    // panel even when no view is set.
    DrawingPanel panel = (DrawingPanel)getParent();
    StringBuffer text = new StringBuffer();
    if (view != null && view.getDocument() != null) {
      DWFRectangle extent = view.getDocument().getExtent();
      text.append(DocumentViewer.resources.getString("ID-DV-13",
          new Object[] {panel.documentViewer.currentName}));
      // A document without an extent still gets its name and layer count lines.
      if (extent != null) {
        text.append('\n').append(DocumentViewer.resources.getString("ID-DV-14",
            Long.toString(extent.getWidth()), Long.toString(extent.getHeight())));
      }
      text.append('\n').append(DocumentViewer.resources.getString("ID-DV-15",
          Integer.toString(view.getDocument().getLayers().size())));
    }
    // With no view or document the text is empty and the layer list is cleared.
    properties.setText(text.toString());
    layers.showLayers(view, panel);
  }

  /**
   * Empties the panel until the next drawing is shown.
   */
  public final void reset()
  {
    view = null;
    properties.setText("");
    layers.showLayers(null, null);
  }

  public final void setBounds(int x, int y, int width, int height)
  {
    super.setBounds(x, y, width, height);
    Rectangle rc = getBounds2();
    // With a 12-pixel font a row is 18 pixels: the properties take 72, the label starts at 76 and
    // the layer list at 94, filling the height less 96, so a 2-pixel margin stays at the bottom.
    int rowHeight = getFontHeight() + 6;
    properties.setBounds(rc.x + 2, rc.y + 2, rc.width - 4, 4 * rowHeight);
    layersLabel.setBounds(rc.x + 2, rc.y + 4 + 4 * rowHeight, rc.width - 4, rowHeight);
    layers.setBounds(rc.x + 2, rc.y + 4 + 5 * rowHeight, rc.width - 4, rc.height - 6 - 5 * rowHeight);
  }
}
