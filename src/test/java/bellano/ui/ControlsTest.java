/*
 * Tests the custom AWT controls TreeView, TabBar and ButtonBar. Each control is placed in a frame
 * with a null layout, painted once into an offscreen image, and then sent synthetic mouse events
 * at points computed from the row height or the button bounds. Most checks run on the event thread
 * through edt. The tooltip check waits off the event thread so the tooltip can appear between
 * dispatched events.
 */
package bellano.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import bellano.ui.event.ValueListener;

class ControlsTest
{
    /**
     * Each test instance gets its own frame, which is disposed after the test.
     */
    Frame frame = new Frame();

    @AfterEach
    void close()
    {
        frame.dispose();
    }

    /** Shows the component in a frame at the given bounds */
    <C extends Component> C show(C c, int width, int height)
    {
        // With a null layout, setBounds holds; the control is painted once into an image of the
        // same size before any event is sent.
        frame.setLayout(null);
        frame.setSize(500, 400);
        frame.add(c);
        c.setBounds(0, 0, width, height);
        frame.setVisible(true);
        c.paint(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).getGraphics());
        return c;
    }

    /** Runs on the event thread, as the controls' own events do */
    static void edt(Runnable r) throws Throwable
    {
        try
        {
            java.awt.EventQueue.invokeAndWait(r);
        }
        catch (java.lang.reflect.InvocationTargetException e)
        {
            // Unwraps the cause so that assertion failures inside the runnable surface as
            // themselves.
            throw e.getCause();
        }
    }

    static void mouse(Component c, int id, int x, int y)
    {
        // Move events carry no button modifier and all others carry button 1; the click count is 1
        // and no popup trigger is set.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
            id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_MASK, x, y, 1, false));
    }

    static void press(Component c, int x, int y)
    {
        mouse(c, MouseEvent.MOUSE_PRESSED, x, y);
    }

    static ImageStrip strip(int count)
    {
        // A black image 16 * count wide is split into count 16 by 16 icons.
        return ImageStrip.split(new BufferedImage(16 * count, 16, BufferedImage.TYPE_INT_RGB), new Dimension(16, 16));
    }

    @Test
    void treeViewExpandsSelectsCollapsesAndScrolls() throws Throwable
    {
        edt(this::treeView);
    }

    void treeView()
    {
        TreeNode root = new TreeNode("Root", 0, 1, null);
        TreeNode a = new TreeNode("A", 0, 1, null);
        TreeElement a1 = new TreeElement("A1", 2, null), b = new TreeElement("B", 2, null);
        TreeElement z = new TreeElement("Z", 2, null);
        a.addChild(a1);
        root.addChild(a);
        root.addChild(b);
        TreeView tree = new TreeView();
        tree.setImageSource(strip(3));
        tree.setStyleFlags(2 | 0x100);
        tree.addRootElement(root);
        tree.addRootElement(z);
        List<TreeElement> chosen = new ArrayList<>();
        tree.addTreeListener(el -> chosen.add(el));
        show(tree, 200, 300);
        // Row height is the larger of font height and 16, plus 1, rounded down to an even number:
        // a 15 px font gives 17, then 16; an 18 px font gives 19, then 18.
        int row = (Math.max(tree.getFontHeight(), 16) + 1) & ~1;
        // the icon of a row at the given depth
        java.util.function.BiFunction<Integer, Integer, TreeElement> at =
            (r, depth) -> tree.getElementAt(new Point(18 * depth + 24, r * row + row / 2));

        // Each depth level shifts the icon 18 px right of an offset of 24, and y is the middle of
        // the row; with the root collapsed, Z is on row 1.
        assertSame(z, at.apply(1, 0));
        // Expanding through the box does not notify the listener, as the empty list below shows.
        press(tree, 8, 8);  // the root's plus box
        assertTrue(root.isExpanded());
        assertSame(a, at.apply(1, 1));
        assertSame(b, at.apply(2, 1));
        assertSame(z, at.apply(3, 0));
        assertEquals(List.of(), chosen);

        press(tree, 18 + 24, 2 * row + row / 2);  // B's icon
        assertEquals(List.of(b), chosen);
        assertTrue(b.isSelected());
        // The press on A's icon expands it, putting A1 on row 2 at depth 2; the later press 42 px
        // in, on the label, selects A and deselects B.
        press(tree, 18 + 24, row + row / 2);  // A's icon toggles it, its label selects it
        assertSame(a1, at.apply(2, 2));
        press(tree, 18 + 42, row + row / 2);
        assertEquals(List.of(b, a), chosen);
        assertTrue(a.isSelected());
        assertFalse(b.isSelected());

        // 18 + 4 hits the box of a depth-1 row.
        press(tree, 18 + 4, row + row / 2);  // A's box collapses it
        assertSame(b, at.apply(2, 1));
        // Selecting an element expands its ancestors; the tree is repainted before hit testing the
        // new row.
        tree.setSelectedElement(a1);  // expands the way to it
        assertTrue(a1.isSelected());
        assertFalse(a.isSelected());
        tree.paint(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
        assertSame(a1, at.apply(2, 2));

        // The height fits three rows; AWT's Scrollbar.setValue sends no AdjustmentEvent, so the
        // listeners are called by hand.
        tree.setBounds(0, 0, 200, 3 * row + 2);
        tree.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
        tree.verticalScrollBar.setValue(2);
        for (AdjustmentListener l : tree.verticalScrollBar.getAdjustmentListeners())
            l.adjustmentValueChanged(new AdjustmentEvent(tree.verticalScrollBar,
                AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 2));
        assertEquals(2, tree.verticalScrollBar.getValue());
        // Scrolled by two rows, A1 (the third visible row before) is now row 0 and B is row 1.
        assertSame(a1, at.apply(0, 2));
        assertSame(b, at.apply(1, 1));
    }

    @Test
    void tabBarSwitchesToEnabledTabs() throws Throwable
    {
        edt(this::tabBar);
    }

    void tabBar()
    {
        TabBar tabs = new TabBar();
        Panel first = new Panel(), second = new Panel();
        tabs.addTab(new ListItem("First", 0, first));
        tabs.addTab(new ListItem("Second", 1, second));
        show(tabs, 300, 200);
        assertTrue(first.isVisible());
        assertFalse(second.isVisible());
        // A point just past the first tab, computed from that tab's width.
        int secondTab = 2 + tabs.getTabWidth(0) + 4 + 3;
        press(tabs, secondTab, 10);
        assertEquals(1, tabs.getSelectedIndex());
        assertFalse(first.isVisible());
        assertTrue(second.isVisible());
        tabs.setTabEnabled(0, false);
        // Presses on a disabled tab leave the selection on tab 1.
        press(tabs, 5, 10);
        assertEquals(1, tabs.getSelectedIndex());
        tabs.setTabEnabled(0, true);
        press(tabs, 5, 10);
        assertEquals(0, tabs.getSelectedIndex());
        assertTrue(first.isVisible());
    }

    @Test
    void buttonBarPressesTogglesDropsDownAndShowsTooltips() throws Throwable
    {
        // Push is a plain button, Bold toggles on each press, and Save has a drop-down arrow near
        // its right edge that reports separately.
        ButtonBar bar = new ButtonBar();
        bar.setEnabledImages(strip(3));
        bar.addButton(0, 0, "Push");
        bar.addSeparator();
        bar.addButton(1, 1, "Bold", 4);
        bar.addButton(2, 2, "Save", 0x20);
        bar.setStyleFlags(14);
        List<String> heard = new ArrayList<>();
        bar.addListener(new ValueListener()
        {
            // itemAdded reports a button press and itemRemoved reports a press on the arrow.
            public void itemSelected(ToolbarButton item, boolean armed)
            {
            }

            public void itemAdded(ToolbarButton item)
            {
                heard.add("pressed " + item.getText());
            }

            public void itemRemoved(ToolbarButton item)
            {
                heard.add("arrow " + item.getText());
            }
        });
        // The bar is sized to its preferred size before it is shown.
        Dimension size = bar.getPreferredSize();
        edt(() -> show(bar, size.width, size.height));
        edt(() -> buttonBar(bar, heard));

        TooltipManager tips = TooltipManager.getInstance();
        Rectangle bold = bar.getButtonBounds(bar.findButton(1));
        edt(() -> mouse(bar, MouseEvent.MOUSE_MOVED, bold.x + 5, bold.y + 5));
        // Waits up to 40 times 50 ms, two seconds, for the tooltip window to appear.
        for (int i = 0; i < 40 && (tips.window == null || !tips.window.isVisible()); i++)
            Thread.sleep(50);
        assertEquals("Bold", tips.current.getText());
        assertTrue(tips.window.isVisible());
        edt(() -> mouse(bar, MouseEvent.MOUSE_EXITED, 0, 0));
        // Leaving the bar clears the current tooltip.
        assertNull(tips.current);
    }

    void buttonBar(ButtonBar bar, List<String> heard)
    {
        Rectangle push = bar.getButtonBounds(bar.findButton(0));
        Rectangle bold = bar.getButtonBounds(bar.findButton(1));
        Rectangle save = bar.getButtonBounds(bar.findButton(2));

        // Push and Save report on press and release, while Bold reports each toggle, so it appears
        // twice.
        press(bar, push.x + 5, push.y + 5);
        mouse(bar, MouseEvent.MOUSE_RELEASED, push.x + 5, push.y + 5);
        press(bar, bold.x + 5, bold.y + 5);
        assertTrue(bar.isButtonChecked(1));
        press(bar, bold.x + 5, bold.y + 5);
        assertFalse(bar.isButtonChecked(1));
        press(bar, save.x + 5, save.y + 5);
        mouse(bar, MouseEvent.MOUSE_RELEASED, save.x + 5, save.y + 5);
        // Three pixels in from Save's right edge hits the arrow, which reports as "arrow Save".
        press(bar, save.x + save.width - 3, save.y + 5);
        mouse(bar, MouseEvent.MOUSE_RELEASED, save.x + save.width - 3, save.y + 5);
        bar.setButtonEnabled(0, false);
        // The disabled Push adds nothing to the list.
        press(bar, push.x + 5, push.y + 5);
        assertEquals(List.of("pressed Push", "pressed Bold", "pressed Bold", "pressed Save", "arrow Save"), heard);
    }
}
