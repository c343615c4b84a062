/*
 * Drives the drawing panel with synthetic mouse events, covering toolbar zoom, pan, undo and redo
 * on drawings and images, and the layer info panel. It also covers every redline tool, selecting,
 * moving, resizing and grouping, the text style editor, saving in each mode, and keeping each
 * drawing's view. Each test opens the sample drawing through DocumentViewerTest's helpers, waits
 * for the worker, and then lets layout settle. Events given at screen coordinates only land on the
 * intended spots once the view has its size. The static click, mouse and settle helpers are shared
 * with the print and publish tests.
 */
package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.dwf.DWFRectangle;
import bellano.dwf.Layer;
import bellano.redline.ArrowLine;
import bellano.redline.Cloud;
import bellano.redline.Ellipse;
import bellano.redline.GroupShape;
import bellano.redline.LabeledArrowShape;
import bellano.redline.Polyline;
import bellano.redline.RedLineDrawing;
import bellano.redline.RedLineLine;
import bellano.redline.RedLineRectangle;
import bellano.redline.RedLineShape;
import bellano.redline.ShapeContainer;
import bellano.redline.TextShape;
import bellano.ui.ButtonBar;
import bellano.ui.ListItem;
import host.AppletHost;

class DrawingPanelTest
{
    @TempDir
    File dir;

    AppletHost host;
    DocumentViewer viewer;
    DrawingPanel panel;

    @BeforeEach
    void open() throws Exception
    {
        host = DocumentViewerTest.openViewer(dir);
        viewer = (DocumentViewer)host.applet;
        panel = viewer.getDocumentPanel();
        // names are kept with their views for the whole run, so each test has its own
        open(DocumentViewerTest.write(dir, "a.dwf", DocumentViewerTest.DWF), dir.getName() + "a");
    }

    /** Lets the window system finish laying out the frame. */
    static void settle() throws Exception
    {
        // The sleep gives the window time to show and size itself. The empty invokeAndWait then
        // returns only after the events queued before it, including layout, have run.
        Thread.sleep(300);
        java.awt.EventQueue.invokeAndWait(() -> { });
    }

    @AfterEach
    void close() throws Exception
    {
        // leaves nothing for stop to export into the catalog cache
        layer().getShapes().removeAllElements();
        DocumentViewerTest.closeViewer(host);
    }

    void open(URL url, String name) throws Exception
    {
        viewer.open(url, "drawing/x-dwf", name);
        panel.worker.join(10000);
        settle();
    }

    /** Clicks a toolbar button as the mouse does. */
    static void click(ButtonBar bar, int id)
    {
        // The press lands just inside the button's left edge at mid height, so it stays on the
        // button even when the button is narrow.
        Rectangle r = bar.getButtonBounds(bar.findButton(id));
        mouse(bar, MouseEvent.MOUSE_PRESSED, r.x + 3, r.y + r.height / 2, 1);
        mouse(bar, MouseEvent.MOUSE_RELEASED, r.x + 3, r.y + r.height / 2, 1);
    }

    static void mouse(Component c, int id, int x, int y, int clicks)
    {
        // Moves carry no button mask, as a real move has none; every other event reports button 1
        // held. dispatchEvent delivers at once on the calling thread instead of through the event
        // queue.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
            id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_MASK, x, y, clicks, false));
    }

    static void rightClick(Component c, int x, int y)
    {
        // Sends a press and a release with button 3 held.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON3_MASK, x, y, 1, false));
    }

    /** Press, drag and release on the drawing view. */
    void drag(int x0, int y0, int x1, int y1)
    {
        // A midpoint drag comes before the end point, so tools that track motion see an actual
        // move and not just a jump.
        mouse(panel.dwfView, MouseEvent.MOUSE_PRESSED, x0, y0, 1);
        mouse(panel.dwfView, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, 1);
        mouse(panel.dwfView, MouseEvent.MOUSE_DRAGGED, x1, y1, 1);
        mouse(panel.dwfView, MouseEvent.MOUSE_RELEASED, x1, y1, 1);
    }

    static void press(Button button)
    {
        // Calls every action listener directly with an empty command, in place of a real press.
        for (ActionListener l : button.getActionListeners()) {
            l.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
        }
    }

    static Object field(Object o, String name) throws Exception
    {
        // Looks up a private field declared in ItemList, so o must be an ItemList or a subclass of
        // it; LayerPanel is passed this way below.
        java.lang.reflect.Field f = bellano.ui.ItemList.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    ShapeContainer layer()
    {
        return panel.dwfView.getLayer();
    }

    /** The text panel a text or callout tool has put on the view. */
    Container editor()
    {
        for (Component c : panel.dwfView.getComponents()) {
            // Returns the first visible child with exactly two components and a TextArea first.
            // The second component is a button row: its button 1 commits and its button 0 cancels,
            // as the tests use them.
            if (c instanceof Container && c.isVisible() && ((Container)c).getComponentCount() == 2
                && ((Container)c).getComponent(0) instanceof TextArea) {
                return (Container)c;
            }
        }
        return null;
    }

    @Test
    void mainToolbarZoomsPansAndUndoesViewChanges() throws Exception
    {
        ButtonBar bar = panel.mainToolbar;
        // Undo (8) starts disabled because the view has not changed yet.
        assertFalse(bar.isButtonEnabled(8));
        click(bar, 3); // fit
        DWFRectangle fit = panel.dwfView.getViewport();
        // Fit must take in the drawing's extent of 100 to 900.
        assertTrue(fit.x1 <= 100 && fit.x2 >= 900 && fit.y1 <= 100 && fit.y2 >= 900, fit.toString());

        click(bar, 5); // zoom window
        drag(100, 100, 300, 250);
        DWFRectangle window = panel.dwfView.getViewport();
        // A 200 by 150 pixel window zooms well in, and this first change enables undo.
        assertTrue(window.getWidth() < fit.getWidth() / 2, window + " in " + fit);
        assertTrue(bar.isButtonEnabled(8));

        click(bar, 6); // zoom out
        drag(300, 200, 400, 300);
        DWFRectangle out = panel.dwfView.getViewport();
        // Zooming out by a drag must widen the viewport more than twofold.
        assertTrue(out.getWidth() > window.getWidth() * 2, out + " from " + window);

        click(bar, 7); // pan
        drag(200, 200, 260, 200);
        DWFRectangle panned = panel.dwfView.getViewport();
        // Dragging 60 pixels to the right moves the viewport left in drawing units, while its
        // width stays within 1.
        assertTrue(panned.x1 < out.x1, panned + " from " + out);
        assertEquals(out.getWidth(), panned.getWidth(), 1);
        // a right click elsewhere neither pans nor adds an undo step
        rightClick(panel.dwfView, 100, 100);
        assertEquals(panned, panel.dwfView.getViewport());

        click(bar, 4); // 1:1
        assertEquals(1.0, panel.dwfView.getScale(), 0.01);

        click(bar, 3); // fit
        // Fitting the same drawing gives back the same viewport as before.
        assertEquals(fit, panel.dwfView.getViewport());

        click(bar, 8); // undo: back to 1:1, then to the pan
        click(bar, 8);
        assertEquals(panned, panel.dwfView.getViewport());
        // A third undo steps back past the pan to the zoom out, which leaves redo enabled. The
        // right click added no step, or these undos would land elsewhere.
        click(bar, 8);
        assertEquals(out, panel.dwfView.getViewport());
        assertTrue(bar.isButtonEnabled(9));
        click(bar, 9); // redo
        assertEquals(panned, panel.dwfView.getViewport());
    }

    @Test
    void imageToolbarZoomsPansAndUndoesViewChanges() throws Exception
    {
        File f = new File(dir, "i.gif");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", f);
        viewer.open(f.toURI().toURL(), "image/gif", dir.getName() + "i");
        panel.worker.join(10000);
        settle();
        ButtonBar bar = panel.mainToolbar;
        // Publish (1) and the redline toolbar (11) stay disabled for an image.
        assertFalse(bar.isButtonEnabled(1));
        assertFalse(bar.isButtonEnabled(11));
        Rectangle fit = panel.imageView.getVisibleRegion();

        click(bar, 5); // zoom window
        dragImage(100, 100, 300, 250);
        Rectangle window = panel.imageView.getVisibleRegion();
        assertTrue(window.width < fit.width / 2, window + " in " + fit);

        click(bar, 7); // pan
        dragImage(200, 200, 150, 200);
        Rectangle panned = panel.imageView.getVisibleRegion();
        // Dragging left moves the visible region to the right.
        assertTrue(panned.x > window.x, panned + " from " + window);
        rightClick(panel.imageView, 300, 300);
        assertEquals(panned, panel.imageView.getVisibleRegion());

        // zoomToRectangle refits a region to the image's aspect, so undo and redo come back to
        // within a few pixels
        click(bar, 8);
        assertEquals(window.x, panel.imageView.getVisibleRegion().x, 3);
        click(bar, 9);
        assertEquals(panned.x, panel.imageView.getVisibleRegion().x, 3);

        click(bar, 6); // zoom out
        dragImage(300, 200, 400, 300);
        // Zooming out shows a wider region than the pan left.
        assertTrue(panel.imageView.getVisibleRegion().width > panned.width);

        click(bar, 4); // 1:1
        // At 1:1 the zoom factor is 1.0, within 0.01.
        assertEquals(1.0, panel.imageView.getZoom(), 0.01);
        click(bar, 3); // fit
        // Fit returns exactly the region shown right after loading.
        assertEquals(fit, panel.imageView.getVisibleRegion());
    }

    void dragImage(int x0, int y0, int x1, int y1)
    {
        // Sends a single drag step, so the tool sees one move straight to the end point.
        mouse(panel.imageView, MouseEvent.MOUSE_PRESSED, x0, y0, 1);
        mouse(panel.imageView, MouseEvent.MOUSE_DRAGGED, x1, y1, 1);
        mouse(panel.imageView, MouseEvent.MOUSE_RELEASED, x1, y1, 1);
    }

    @Test
    void infoPanelListsLayersAndSwitchesThemAndTheRedline() throws Exception
    {
        // Button 10 toggles the info panel; the second click at the end hides it again.
        click(panel.mainToolbar, 10);
        assertTrue(panel.infoPanel.isVisible());
        LayerPanel list = panel.infoPanel.layers;
        // The list keeps its rows private, so they are read by reflection.
        Vector items = (Vector)field(list, "items");
        int row = (Integer)field(list, "rowHeight");
        // The two layers of the sample come first, then a last row for the redline layer titled by
        // resource ID-DV-12.
        assertEquals(3, items.size());
        assertEquals("walls", ((ListItem)items.elementAt(0)).getTitle());
        assertEquals("doors", ((ListItem)items.elementAt(1)).getTitle());
        assertEquals(DocumentViewer.resources.getString("ID-DV-12"), ((ListItem)items.elementAt(2)).getTitle());
        assertTrue(panel.infoPanel.properties.getText().contains(dir.getName() + "a"), panel.infoPanel.properties.getText());
        // The size 800 x 800 matches the 100 to 900 extent of the sample shapes.
        assertTrue(panel.infoPanel.properties.getText().contains("800 x 800"), panel.infoPanel.properties.getText());

        Layer doors = (Layer)((ListItem)items.elementAt(1)).getData();
        Rectangle r = list.getBounds2();
        // A press 8 pixels in from the left toggles a row's layer. The middle of row i lies i*row
        // + row/2 below the top, so this hits row 1, the doors layer.
        mouse(list, MouseEvent.MOUSE_PRESSED, r.x + 8, r.y + row + row / 2, 1);
        assertFalse(doors.isVisible());

        mouse(list, MouseEvent.MOUSE_PRESSED, r.x + 8, r.y + 2 * row + row / 2, 1);
        // Hiding the redline row hides the redline layer and disables its toolbar.
        assertFalse(layer().isVisible());
        assertFalse(panel.redLineToolbar.isEnabled());

        click(panel.mainToolbar, 10);
        assertFalse(panel.infoPanel.isVisible());
    }

    @Test
    void redlineToolsDrawEachShape() throws Exception
    {
        click(panel.mainToolbar, 11);
        assertTrue(panel.redLineToolbar.isVisible());
        // The expected class for tool ids 2 to 8, indexed by id - 2. Ids 7 and 8 both make
        // polylines.
        Class[] kinds = {RedLineLine.class, ArrowLine.class, RedLineRectangle.class, Ellipse.class,
            Cloud.class, Polyline.class, Polyline.class};
        for (int id = 2; id <= 8; id++) {
            click(panel.redLineToolbar, id);
            drag(100, 100, 200, 160);
            if (id == 7) { // polyline: a corner, then a double click ends it
                mouse(panel.dwfView, MouseEvent.MOUSE_PRESSED, 250, 100, 1);
                mouse(panel.dwfView, MouseEvent.MOUSE_MOVED, 300, 120, 0);
                // A press with click count 2 ends the polyline.
                mouse(panel.dwfView, MouseEvent.MOUSE_PRESSED, 300, 120, 2);
            }
            // Each tool adds one shape, so after tool id the layer holds id - 1 shapes and the
            // newest sits at index id - 2. For example, tool 2 leaves one shape, at index 0.
            assertEquals(id - 1, layer().getShapeCount(), "tool " + id);
            assertSame(kinds[id - 2], layer().getShape(id - 2).getClass(), "tool " + id);
        }

        click(panel.redLineToolbar, 9); // text
        drag(100, 100, 300, 200);
        Container editor = editor();
        ((TextArea)editor.getComponent(0)).setText("note");
        press((Button)((Container)editor.getComponent(1)).getComponent(1));
        assertFalse(editor.isVisible());
        // The text is the eighth shape, at index 7.
        assertEquals("note", ((TextShape)layer().getShape(7)).getText());

        click(panel.redLineToolbar, 10); // callout: tip, leader end, label box
        mouse(panel.dwfView, MouseEvent.MOUSE_PRESSED, 100, 300, 1);
        mouse(panel.dwfView, MouseEvent.MOUSE_PRESSED, 150, 250, 1);
        mouse(panel.dwfView, MouseEvent.MOUSE_PRESSED, 200, 250, 1);
        mouse(panel.dwfView, MouseEvent.MOUSE_PRESSED, 300, 280, 1);
        editor = editor();
        ((TextArea)editor.getComponent(0)).setText("callout");
        press((Button)((Container)editor.getComponent(1)).getComponent(1));
        // The callout is the ninth shape, at index 8, and keeps its label as a text shape.
        LabeledArrowShape callout = (LabeledArrowShape)layer().getShape(8);
        assertEquals("callout", callout.getTextShape().getText());

        click(panel.redLineToolbar, 9); // a text that is cancelled stays out
        drag(100, 100, 300, 200);
        press((Button)((Container)editor().getComponent(1)).getComponent(0));
        // Button 0 cancels, so the count stays at nine.
        assertEquals(9, layer().getShapeCount());
    }

    @Test
    void selectMovesResizesGroupsUngroupsAndDeletes() throws Exception
    {
        click(panel.mainToolbar, 11);
        click(panel.redLineToolbar, 4);
        // Draws two rectangles, each 100 pixels square, side by side.
        drag(100, 100, 200, 200);
        drag(300, 100, 400, 200);
        RedLineShape a = layer().getShape(0), b = layer().getShape(1);

        click(panel.redLineToolbar, 1); // select both by a frame
        // A frame that encloses both activates both, which enables group (11).
        drag(50, 50, 450, 250);
        assertTrue(a.getActive() && b.getActive());
        assertTrue(panel.redLineToolbar.isButtonEnabled(11));

        click(panel.redLineToolbar, 11); // group
        // Grouping replaces the two shapes with one group that holds both.
        assertEquals(1, layer().getShapeCount());
        GroupShape group = (GroupShape)layer().getShape(0);
        assertEquals(2, group.getCount());
        click(panel.redLineToolbar, 12); // ungroup
        assertEquals(2, layer().getShapeCount());
        drag(10, 10, 20, 20); // clear, then move a by its border
        DWFRectangle before = new DWFRectangle(a.getBounds());
        // A press and release on a's left edge, at mid height, selects a alone.
        mouse(panel.dwfView, MouseEvent.MOUSE_PRESSED, 100, 150, 1);
        mouse(panel.dwfView, MouseEvent.MOUSE_RELEASED, 100, 150, 1);
        assertTrue(a.getActive());
        // Picks a point a quarter of the way along the top border, away from the corner handles,
        // and converts it from drawing to screen coordinates to grab the border.
        Point p = panel.dwfView.toScreenPoint(new Point((3 * before.x1 + before.x2) / 4, before.y1));
        drag(p.x, p.y, p.x + 40, p.y);
        assertTrue(a.getBounds().x1 > before.x1, a.getBounds() + " from " + before);
        // Moving keeps the width exactly.
        assertEquals(before.getWidth(), a.getBounds().getWidth());

        DWFRectangle moved = new DWFRectangle(a.getBounds()); // resize by the top right handle
        // Dragging the handle at x2, y1 right by 30 pixels widens a.
        Point corner = panel.dwfView.toScreenPoint(new Point(moved.x2, moved.y1));
        drag(corner.x, corner.y, corner.x + 30, corner.y);
        assertTrue(a.getBounds().getWidth() > moved.getWidth(), a.getBounds() + " from " + moved);

        click(panel.redLineToolbar, 0); // delete
        assertEquals(1, layer().getShapeCount());
        // Delete (0) removes only the selected a and leaves b.
        assertSame(b, layer().getShape(0));
    }

    @Test
    void objectPanelSetsColourFontAndNoteOfTheSelection() throws Exception
    {
        click(panel.mainToolbar, 11);
        click(panel.redLineToolbar, 9);
        drag(100, 100, 300, 200);
        ((TextArea)editor().getComponent(0)).setText("note");
        press((Button)((Container)editor().getComponent(1)).getComponent(1));
        TextShape text = (TextShape)layer().getShape(0);

        // Tool 13 shows the object panel.
        click(panel.redLineToolbar, 13);
        assertTrue(panel.objectPanel.isVisible());
        click(panel.redLineToolbar, 1);
        // A point 5 units inside the text's corner hits the shape and selects it.
        Point p = panel.dwfView.toScreenPoint(new Point(text.getBounds().x1 + 5, text.getBounds().y1 + 5));
        mouse(panel.dwfView, MouseEvent.MOUSE_PRESSED, p.x, p.y, 1);
        mouse(panel.dwfView, MouseEvent.MOUSE_RELEASED, p.x, p.y, 1);
        assertTrue(text.isHighlighted());

        TextStyleEditor editor = panel.objectPanel;
        editor.colorChoice.select("Blue");
        // Calling the listeners directly applies the choice at once. The text fields below are
        // handled the same way.
        for (java.awt.event.ItemListener l : editor.colorChoice.getItemListeners()) {
            l.itemStateChanged(new ItemEvent(editor.colorChoice, ItemEvent.ITEM_STATE_CHANGED, "Blue", ItemEvent.SELECTED));
        }
        assertEquals(java.awt.Color.blue, text.getLineColor());
        editor.sizeField.setText("20");
        for (java.awt.event.TextListener l : editor.sizeField.getTextListeners()) {
            l.textValueChanged(new java.awt.event.TextEvent(editor.sizeField, java.awt.event.TextEvent.TEXT_VALUE_CHANGED));
        }
        // The size is compared within 1 because the scaled font may round.
        assertEquals(20, text.getScaledFont().getSize(), 1);
        // Button 0 of the style box is bold.
        click(editor.styleBox, 0); // bold
        assertTrue(text.getScaledFont().isBold());
        editor.fontChoice.select("Serif");
        for (java.awt.event.ItemListener l : editor.fontChoice.getItemListeners()) {
            l.itemStateChanged(new ItemEvent(editor.fontChoice, ItemEvent.ITEM_STATE_CHANGED, "Serif", ItemEvent.SELECTED));
        }
        assertEquals("Serif", text.getScaledFont().getName());
        editor.textArea.setText("remark");
        for (java.awt.event.TextListener l : editor.textArea.getTextListeners()) {
            l.textValueChanged(new java.awt.event.TextEvent(editor.textArea, java.awt.event.TextEvent.TEXT_VALUE_CHANGED));
        }
        // The text area sets the note of the selected shape.
        assertEquals("remark", text.getNote());
    }

    @Test
    void savesTheRedlineInEachMode() throws Exception
    {
        click(panel.mainToolbar, 11);
        click(panel.redLineToolbar, 4);
        drag(100, 100, 200, 200);
        // Modes 0 to 2 each write a file that loads again with the single rectangle and two
        // layers.
        for (int mode = 0; mode <= 2; mode++) {
            File f = new File(dir, "s" + mode + ".dwf");
            assertTrue(panel.searchDrawing(f.getAbsolutePath(), mode));
            RedLineDrawing doc = new RedLineDrawing();
            assertTrue(doc.load(f.toURI().toURL()), "mode " + mode);
            assertEquals(1, doc.getLayer().getShapeCount(), "mode " + mode);
            assertEquals(2, doc.getLayers().size(), "mode " + mode);
        }
        // Mode 3 makes searchDrawing return false.
        assertFalse(panel.searchDrawing(new File(dir, "x.dwf").getAbsolutePath(), 3));
    }

    @Test
    void keepsTheViewOfEachDrawing() throws Exception
    {
        click(panel.mainToolbar, 5);
        drag(100, 100, 300, 250);
        DWFRectangle zoomed = panel.dwfView.getViewport();
        open(DocumentViewerTest.write(dir, "b.dwf", DocumentViewerTest.DWF), dir.getName() + "b");
        // Drawing b has the same content but a new name, so it does not open at a's zoomed view.
        assertNotEquals(zoomed, panel.dwfView.getViewport());
        open(new File(dir, "a.dwf").toURI().toURL(), dir.getName() + "a");
        // Reopening a under its earlier name brings back the viewport it was zoomed to.
        assertEquals(zoomed, panel.dwfView.getViewport());
    }
}
