package bellano.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Stack;
import java.util.Vector;

/**
 * Draws a forest of TreeElements as one row per visible element, painted through a back buffer.
 * The row list is rebuilt from the roots on every update(), so changes to the elements show on the
 * next repaint.
 */
public class TreeView extends BasePanel {
    // Scrollbar attributes
    private static int scrollBarHeight = 16;
    private static int scrollBarWidth = 16;
    /**
     * Inset on each side when the bevel flag 4 is set. It is subtracted by both getBounds2() and
     * getContentArea().
     */
    private static int innerInset = 2;
    // TreeView style bitmap: 1 = horizontal scrollbar, 2 = vertical scrollbar,
    //  4 = bevel border, 0x100 = tree lines, 0x200 = hot links.
    private int styleFlags = 256;
    // The elements of this vector are TreeElements
    // that simulate a vector of multiple roots.
    private Vector rootElements = new Vector(5);
    // The elements of this vector are TreeElements.
    private Vector visibleRows;
    // Scrollbars
    Scrollbar horizontalScrollBar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 0, 0, 0);
    /**
     * Both scrollbars start with a zero range. updateScrollbars() sets their values and their
     * visibility from the style flags.
     */
    Scrollbar verticalScrollBar = new Scrollbar(Scrollbar.VERTICAL, 0, 0, 0, 0);
    // First visible row starting from zero.
    private int firstVisibleRow;
    // Scrolled content offset in pixels.
    private int horizontalOffset;
    /**
     * Recomputed in update() as max(font height, icon height) rounded up to an even number.
     */
    private int rowHeight = 16;
    /**
     * Space before the icon reserved for the checkbox and tree lines. indentWidth is added once
     * per getIndex() level.
     */
    private int labelOffset = 18;
    private int indentWidth = 18;
    // States.
    private boolean focused;
    // Other info.
    private TreeElement selectedElement;
    /**
     * Element under the mouse while hot links (0x200) are on. Its label is drawn in the theme's blue.
     */
    private TreeElement hoverElement;
    private FontMetrics fontMetrics;
    // Images
    private ImageStrip imageSource;
    private ImageStrip disabledImageSource;
    /**
     * Used for layout even when no image source is set. setImageSource() replaces it with the
     * strip's image size.
     */
    private Dimension iconSize = new Dimension(16, 16);
    // Event handlers
    private Vector treeListeners = new Vector(1);
    // The back buffer
    private Image backBuffer;
    // Invalidation detection.
    private Color cachedPrimaryColor;
    /**
     * The highlight and shadow colors the disabled images were built from. checkColorChanges()
     * compares against them.
     */
    private Color cachedSecondaryColor;
    // Colors cached at each update() call.
    protected Theme colors;
    // Scroll listeners
    private ScrollListener scrollListener = new ScrollListener(this);

////////////////////////////////////////////////////////////////////////
    public TreeView() {
        add(horizontalScrollBar);
        add(verticalScrollBar);
    }

    /**
     * Applies the tree-specific style flags.
     */
    public final void setStyleFlags(int treeStyle) {
        // Repaints only on a real change, and only while the panel is visible.
        if (styleFlags != treeStyle) {
            styleFlags = treeStyle;
            if (super.isVisible()) repaint();
        }
    }

    /**
     * Returns the number of root elements in the tree without traversing.
     */
    public final int getRootCount() {
        return rootElements.size();
    }

    /**
     * Returns a root element of the tree without traversing it.
     */
    public final TreeElement getRootElement(int index) throws ArrayIndexOutOfBoundsException {
        return (TreeElement) rootElements.elementAt(index);
    }

    /**
     * Adds a root level TreeElement into the tree.
     */
    public final void addRootElement(TreeElement treeElement) throws IllegalArgumentException {
        if (treeElement == null) throw new IllegalArgumentException("treeElement == null");

        // The model is set before the element is stored, so the element already belongs to this
        // view when it appears in rootElements.
        treeElement.setModel(this);
        rootElements.addElement(treeElement);
    }

    /**
     * Adds a root level TreeElement on an explicit position into the tree.
     */
    public final void insertRootElement(TreeElement treeElement, int index) throws ArrayIndexOutOfBoundsException {
        // Unlike addRootElement, there is no null check here. A null element fails at setModel()
        // with a NullPointerException.
        treeElement.setModel(this);
        rootElements.insertElementAt(treeElement, index);
    }

    /**
     * Returns the index of a root element inside the tree without traversing it.
     * Returns -1 if treeElement is an internal node or not found in the tree.
     */
    public final int indexOfRootElement(TreeElement treeElement) {
        if (treeElement == null) throw new IllegalArgumentException("treeElement == null");

        // Vector.indexOf compares with equals(). Children of roots give -1.
        return rootElements.indexOf(treeElement);
    }

    /**
     * Removes all the root elements from the tree's root vector.
     */
    public final void clearRootElements() {
        // Does not repaint and does not reset selectedElement, firstVisibleRow or hoverElement.
        rootElements.removeAllElements();
    }

    /**
     * Selects a TreeElement in the tree, expanding its ancestors.
     */
    public final void setSelectedElement(TreeElement treeElement) {
        // Roots are searched in order, depth first, and the first match wins. If the element is
        // not found, nothing changes and no repaint happens.
        for (int i = 0; i < rootElements.size(); i++) {
            if (selectRecursive((TreeElement) rootElements.elementAt(i), treeElement)) {
                if (super.isVisible()) repaint();
                return;
            }
        }
    }

    /**
     * Fetches the internal image strip which contains the element icons.
     */
    public final ImageStrip getImageSource() {
        return imageSource;
    }

    /**
     * Sets the internal image strip which contains the element icons.
     */
    public final void setImageSource(ImageStrip imageSource) {
        // The field must be assigned before refreshImageCache(), which reads it. A null strip
        // keeps the previous iconSize and disabled images.
        this.imageSource = imageSource;
        if (imageSource != null) {
            refreshImageCache();
            iconSize = imageSource.getImageSize();
        }
    }

    /**
     * Installs an EventHandler to the tree.
     */
    public final void addTreeListener(EventHandler listener) {
        // Null listeners are ignored. A listener added twice is notified twice.
        if (listener != null) treeListeners.addElement(listener);
    }

    /**
     * Adjusts the position and size of the tree.
     */
    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        Rectangle bnd = getContentArea();
        // Each scrollbar is shortened by the other's thickness when the other is enabled. This
        // leaves the bottom-right square that paintBackground() fills. Example: a 200x100 content
        // area with both bars gives a horizontal bar 184 wide at y=84 and a vertical bar 84 tall
        // at x=184.
        horizontalScrollBar.setBounds(bnd.x, bnd.y + bnd.height - (scrollBarHeight), bnd.width - ((styleFlags & 2) == 2 ? (scrollBarWidth) : 0), scrollBarHeight);
        verticalScrollBar.setBounds(bnd.x + bnd.width - (scrollBarWidth), bnd.y, scrollBarWidth, bnd.height - ((styleFlags & 1) == 1 ? (scrollBarHeight) : 0));
    }

    /**
     * AWT method. Performs internal initializations.
     */
    public final void addNotify() {
        super.addNotify();
        Theme style = super.getStyle();
        if (!super.isBackgroundSet()) super.setBackground(style.window);
        if (!super.isForegroundSet()) super.setForeground(style.windowText);
        verticalScrollBar.setBackground(style.scrollbar);
        horizontalScrollBar.setBackground(style.scrollbar);
        // Enabling the event masks lets the process*Event methods run without registered
        // listeners. removeNotify() undoes both the masks and the listeners, so repeated
        // add/remove does not register twice.
        enableEvents(MouseEvent.FOCUS_EVENT_MASK | MouseEvent.MOUSE_EVENT_MASK | MouseEvent.MOUSE_MOTION_EVENT_MASK);
        horizontalScrollBar.addAdjustmentListener(scrollListener);
        verticalScrollBar.addAdjustmentListener(scrollListener);
    }

    /**
     * AWT method. Performs internal cleanups.
     */
    public final void removeNotify() {
        super.removeNotify();
        disableEvents(MouseEvent.FOCUS_EVENT_MASK | MouseEvent.MOUSE_EVENT_MASK | MouseEvent.MOUSE_MOTION_EVENT_MASK);
        horizontalScrollBar.removeAdjustmentListener(scrollListener);
        verticalScrollBar.removeAdjustmentListener(scrollListener);
    }

////////////////////////////////////////////////////////////////////////
    // Internal drawing and other utility methods.
////////////////////////////////////////////////////////////////////////
    /**
     * Same as getBoundsAtOrigin() except with adjustments for bevel and
     *  appropriate scrollbar sizes.
     */
    public final Rectangle getBounds2() {
        Rectangle bounds = super.getBoundsAtOrigin();
        if ((styleFlags & 4) == 4) bounds.grow(-innerInset, -innerInset);
        // Subtracts scrollbar space by the style flags, not by whether the scrollbars are
        // currently shown.
        if ((styleFlags & 1) == 1) bounds.height -= scrollBarHeight;
        if ((styleFlags & 2) == 2) bounds.width -= scrollBarWidth;
        return bounds;
    }

    /**
     * Same as getBounds2() except the scrollbar areas are not subtracted.
     */
    public final Rectangle getContentArea() {
        Rectangle bounds = super.getBoundsAtOrigin();
        if ((styleFlags & 4) == 4) bounds.grow(-innerInset, -innerInset);
        return bounds;
    }

    /**
     * AWT method. Directly calls update() with graphics argument.
     */
    public final void paint(Graphics g) {
        update(g);
    }

    /**
     * AWT method. Repaints the whole control each time.
     */
    public final void update(java.awt.Graphics g) {
        // The row list must be rebuilt before updateScrollbars(), which reads its size.
        visibleRows = buildVisibleRows();
        updateScrollbars();
        fontMetrics = getFontMetrics(getFont());
        // The "& 0xFFFFFFFE" rounds up to even after the +1. A max of 16 gives 16, a max of 17
        // gives 18.
        rowHeight = (Math.max(super.getFontHeight(), iconSize != null ? iconSize.height : 0) + 1) & 0xFFFFFFFE;
        checkColorChanges();
        // Must be set before paintBackground() and paintRow(), which read it.
        colors = super.getStyle();
        horizontalScrollBar.setBackground(colors.scrollbar);
        verticalScrollBar.setBackground(colors.scrollbar);
        paintBackground(g);
        Dimension size = getSize();

        // Find the drawing area without scrollbars and bevel.
        Rectangle rect = getBounds2();

        // Constructing the back buffer.
        if (backBuffer == null || (backBuffer.getWidth(null) < size.width) || (backBuffer.getHeight(null) < size.height)) {
            if (backBuffer != null) backBuffer.flush();
            backBuffer = createImage(size.width, size.height);
        }

        Graphics backG = backBuffer.getGraphics();
        // Clipping keeps rows shifted by horizontalOffset off the bevel and scrollbar area.
        backG.setClip(rect.x, rect.y, rect.width, rect.height);

        if (visibleRows == null) visibleRows = buildVisibleRows();

        // Calculate how many items should be drawn into the visible area.
        int rows = rect.height / rowHeight + 1;

        int rowcount = visibleRows.size();

        // Draw each row in its own place from firstVisibleRow
        //  to firstVisibleRow + rows of items; the area below the last row is filled with the background.
        for (int i = firstVisibleRow; i < firstVisibleRow + rows; i++) {
            // Once rows run out, the rest of the area is cleared to the background and drawing
            // stops.
            if (i >= rowcount) {
                backG.setColor(isEnabled() ? getBackground() : colors.control);
                backG.fillRect(rect.x, rect.y + rowHeight * (i - firstVisibleRow), rect.width, rect.height - rowHeight * (i - firstVisibleRow));
                break;
            }
            paintRow(backG, rect.x + horizontalOffset, rect.y + rowHeight * (i - firstVisibleRow), (TreeElement) visibleRows.elementAt(i));
        }

        backG.dispose();
        backG.finalize();

        // Only the drawing area is copied. The bevel and the scrollbar corner are painted directly
        // by paintBackground().
        g.drawImage(backBuffer,
                rect.x, rect.y, rect.x + rect.width, rect.y + rect.height,
                rect.x, rect.y, rect.x + rect.width, rect.y + rect.height,
                null);
    }

    /**
     * Returns the tree element under the given point or null if it's not there.
     */
    public final TreeElement getElementAt(Point point) {
        HitInfo ht = getHitInfo(point);
        if (ht == null) {
            return null;
        } else {
            return ht.element;
        }
    }

    /**
     * Returns the structure holding information about where was a point hit by a mouse event,
     *  and according to that, the specified tree element.
     */
    public final HitInfo getHitInfo(Point point) {
        // Region 1 is the checkbox, 2 the icon and 3 the label. Returns null outside the drawing
        // area, below the last row, or in the gaps between these zones.
        Rectangle bounds = getBounds2();
        // Quit, if nothing to do.
        if (!bounds.contains(point) || visibleRows == null) return null;

        // Calculate hit position, level, and row of the hit element and other detailed results.
        HitInfo ht = new HitInfo();
        int rc = visibleRows.size();
        int row = (point.y - bounds.y) / rowHeight;
        if (firstVisibleRow + row < rc) {
            ht.element = (TreeElement) visibleRows.elementAt(firstVisibleRow + row);
            Rectangle chk = getCheckboxBounds();
            Rectangle ico = getIconBounds();
            Rectangle lbl = getLabelBounds(ht.element);

            // Calculate intersections with each zone of an element to return with the results.
            chk.setLocation(bounds.x + chk.x + horizontalOffset + ht.element.getIndex() * indentWidth, bounds.y + chk.y + rowHeight * row);
            ico.setLocation(bounds.x + ico.x + horizontalOffset + ht.element.getIndex() * indentWidth, bounds.y + ico.y + rowHeight * row);
            lbl.setLocation(bounds.x + lbl.x + horizontalOffset + ht.element.getIndex() * indentWidth, bounds.y + lbl.y + rowHeight * row);

            // Check for checkbox's bounds.
            if ((ht.element.hasChildren()) && chk.contains(point)) {
                ht.region = 1;
                return ht;
            }
            // Check for icon's bounds.
            if (ico.contains(point)) {
                ht.region = 2;
                return ht;
            }
            // Check for label's bounds.
            if (lbl.contains(point)) {
                ht.region = 3;
                return ht;
            }
        }
        return null;
    }

    // Find methods
    /**
     * Returns the first element whose data matches the specified object. null returned if not found.
     */
    public final TreeElement findElementByData(Object data) {
        TreeElement first, second;
        for (int i = 0; i < getRootCount(); i++) {
            // Data is compared by identity (==). Each root is checked before its descendants.
            if ((first = getRootElement(i)).getData() == data) return first;
            if (first instanceof TreeNode) {
                second = findInNode((TreeNode) first, data);
                if (second != null) {
                    return second;
                }
            }
        }
        return null;
    }

    /**
     * Finds the element whose path of titles matches the given stack, the root title
     * being on top of the stack.
     * If the searched element does not exist in the TreeView, null is returned.
     */
    public final TreeElement findElementByPath(java.util.Stack treePath) {
        if (treePath == null) return null;

        TreeElement toReturn = null;
        for (int i = 0; i < this.rootElements.size(); i++) {
            // The top of the stack must be the root title. An empty stack makes peek() throw
            // EmptyStackException when there is at least one root. The clone leaves the caller's
            // stack untouched.
            if (((TreeElement) rootElements.elementAt(i)).getTitle().equals(treePath.peek())) {
                java.util.Stack tmp = (java.util.Stack) treePath.clone();
                tmp.pop();
                toReturn = findByPath((TreeElement) rootElements.elementAt(i), tmp);
                if (toReturn != null) {
                    return toReturn;
                }
            }
        }
        return null;
    }

    /**
     * <p>Returns the previous element of the given element in the tree.</p>
     * <p>If the element was found among top level elements, then the previous element is returned.
     * When there are no more previous elements, the same element will be returned.</p>
     * <p>If the element was found as a child of a parent, then it's previous sibling is returned.
     * When there are no more smaller siblings, the parent element is returned.</p>
     * <p>If the element has no parent and was not found among the roots, the first root element is returned.</p>
     */
    public final TreeElement getPreviousElement(TreeElement treeElement) throws IllegalArgumentException {
        if (treeElement == null) throw new IllegalArgumentException("treeElement == null");

        TreeNode parent;
        // Assumes every parent is a TreeNode.
        if ((parent = (TreeNode) treeElement.getParent()) != null) {
            int index;
            if ((index = parent.indexOfChild(treeElement)) > 0)
                return parent.getChildAt(index - 1);
            else
                return parent;
        } else {
            int index;
            // An element that is neither a root nor has a parent gives -1, so root 0 is returned.
            // With no roots at all, getRootElement(0) throws.
            if ((index = indexOfRootElement(treeElement)) > 0)
                return getRootElement(index - 1);
            else
                return getRootElement(0);
        }
    }

    /**
     * Finds elements inside the tree matching an external condition, and returns them
     * in a Vector, or null if none matched.
     */
    public final Vector findElements(Acceptor condition) throws IllegalArgumentException {
        // Pre-order: each root is tested before its descendants. Returns null rather than an empty
        // Vector.
        if (condition == null) throw new IllegalArgumentException("condition == null");

        Vector result = new Vector();
        for (int r = 0; r < rootElements.size(); r++) {
            if (condition.accept((TreeElement) rootElements.elementAt(r)))
                result.addElement(rootElements.elementAt(r));

            if (rootElements.elementAt(r) instanceof TreeNode)
                collectMatches((TreeNode) rootElements.elementAt(r), condition, result);
        }
        return (result.isEmpty() ? null : result);
    }

////////////////////////////////////////////////////////////////////////
    /**
     * AWT method. Processes mouse events.
     */
    protected final void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_ENTERED) {

            // Resets the hover state without repainting.
            hoverElement = null;
        } else if (e.getID() == MouseEvent.MOUSE_EXITED && (styleFlags & 0x200) == 0x200) {
            if (hoverElement != null) {
                hoverElement = null;
                repaint();
            }
            if (getCursor().getType() != Cursor.DEFAULT_CURSOR) {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        } else if (e.getID() == MouseEvent.MOUSE_PRESSED && (e.getModifiers() == MouseEvent.BUTTON1_MASK)) {
            boolean expandingSituation = false;
            Rectangle bounds = getBounds2();
            HitInfo ht = getHitInfo(e.getPoint());
            if (ht != null && ht.element != null) {
                // A checkbox or icon click on a node toggles it without selecting it. A label
                // click on a node, or an icon or label click on a leaf, selects through the else
                // branch.
                if (ht.element.hasChildren() && (ht.region == 1 || ht.region == 2)) {
                    // An expanded node is collapsed here, and a collapsed one expanded.
                    if (ht.element.isExpanded()) {
                        ht.element.onCollapse();
                    } else {
                        ht.element.onExpand();
                        expandingSituation = true;
                    }
                    // Calculate how many elements were drawn

                    int rows = bounds.height / rowHeight + 1;
                    int row = (e.getY() - bounds.y) / rowHeight;
                    // The old size is captured before the rebuild, so difference counts the rows
                    // that the expansion added.
                    int rowCount = visibleRows.size();
                    visibleRows = buildVisibleRows();

                    // Make the expanded rows to start at the hit location row (about, if possible)
                    if (expandingSituation) {
                        int difference = visibleRows.size() - rowCount;
                        if (row + difference > rows - 1) {
                            // Scrolls so the new children fit below the clicked row, then clamps.
                            // Example: rows 7, click on row 5, 4 rows added: 5+4 > 6, so
                            // firstVisibleRow grows by 5+4-7+2 = 4.
                            firstVisibleRow += row + difference - rows + 2;
                            firstVisibleRow = firstVisibleRow + rows > visibleRows.size() ? visibleRows.size() + 1 - rows : firstVisibleRow;
                            firstVisibleRow = firstVisibleRow < 0 ? 0 : firstVisibleRow;
                        }
                    }
                    updateScrollbars();
					repaint();
					
					if (ht.region == 3) selectElement(ht.element);
				}
				else if (ht.region == 2 || ht.region == 3)
				{
					selectElement(ht.element);
				}
			}
        }
        // The superclass always gets the event, so mouse listeners still receive it.
        super.processMouseEvent(e);
    }

    /**
     * AWT method. Processes mouse motion events.
     */
    protected final void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_MOVED && (styleFlags & 0x200) == 0x200) {
            HitInfo ht;
            if ((ht = getHitInfo(e.getPoint())) != null) {
                // A label always repaints. An icon repaints only when the hovered element changes.
                if (ht.region == 3 || (ht.region == 2 && hoverElement != ht.element)) {
                    hoverElement = ht.element;
                    repaint();
                    if (getCursor().getType() != Cursor.HAND_CURSOR) {
                        setCursor(new Cursor(Cursor.HAND_CURSOR));
                    }
                }
                // Returning skips super, so MouseMotionListeners get no MOUSE_MOVED over an
                // element while hot links are on.
                return;
            } else {
                // Off any element, every move clears the hover and repaints.
                hoverElement = null;
                repaint();
                if (getCursor().getType() != Cursor.DEFAULT_CURSOR) {
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
        super.processMouseMotionEvent(e);
    }

    /**
     * AWT method. Processes focus events.
     */
    protected final void processFocusEvent(FocusEvent e) {
        // Any focus event other than FOCUS_GAINED counts as losing focus.
        focused = (e.getID() == FocusEvent.FOCUS_GAINED);
        repaint();
        super.processFocusEvent(e);
    }

    /**
     * Updates properties of scroll bars and their visibility.
     */
    protected final void updateScrollbars() {
        horizontalScrollBar.setVisible((styleFlags & 1) == 1);
        verticalScrollBar.setVisible((styleFlags & 2) == 2);

        Rectangle bounds = getBounds2();
        // Full rows only, one fewer than update() draws when a row is partly visible.
        int rows = bounds.height / rowHeight;

        // Left/right scrollbar.
        if (horizontalScrollBar.isVisible()) {
            int max = 0;
            // The horizontal range comes only from the rows currently in view, so vertical
            // scrolling can change it.
            for (int i = firstVisibleRow; i < firstVisibleRow + rows && i < visibleRows.size(); i++) {
                int width = measureElementWidth((TreeElement) visibleRows.elementAt(i));
                if (width > max) max = width;
            }
            if (max <= bounds.width) horizontalOffset = 0;

            if ((horizontalScrollBar.getValue() != Math.abs(horizontalOffset) ||
                    horizontalScrollBar.getVisibleAmount() != bounds.width ||
                    horizontalScrollBar.getMaximum() != max)) {
                // Values are set only when the content is wider, or when the bar still has a range
                // that needs shrinking.
                if ((bounds.width < max || (horizontalScrollBar.getVisibleAmount() < horizontalScrollBar.getMaximum())))
                    horizontalScrollBar.setValues(Math.abs(horizontalOffset), bounds.width, 0, max);
            }
        }
        // Vertical scrollbar
        if (verticalScrollBar.isVisible()) {
            // Clamped only while the vertical bar is visible. Example: 20 rows with 6 per page
            // allows firstVisibleRow up to 15, leaving one blank row at the end.
            if (visibleRows.size() <= rows)
                firstVisibleRow = 0;
            else if (visibleRows.size() + 1 - rows < firstVisibleRow)
                firstVisibleRow = visibleRows.size() + 1 - rows;

            if ((verticalScrollBar.getValue() != firstVisibleRow ||
                    verticalScrollBar.getVisibleAmount() != rows ||
                    verticalScrollBar.getMaximum() != visibleRows.size())) {
                if (visibleRows.size() + 1 > rows || (verticalScrollBar.getVisibleAmount() < verticalScrollBar.getMaximum()))
                    verticalScrollBar.setValues(firstVisibleRow, rows, 0, visibleRows.size());
            }
        }
    }

    /**
     * Enumerates all visible rows of all roots.
     */
    private final Vector buildVisibleRows() {
        // Roots in order, each expanded by asVector(). Indexes into this list are what
        // firstVisibleRow and hit testing use.
        Vector result = new Vector(2);
        for (int i = 0; i < rootElements.size(); i++) {
            Vector tree = getRootElement(i).asVector();
            for (int t = 0; t < tree.size(); t++)
                result.addElement(tree.elementAt(t));
        }
        return result;
    }

    /**
     * Calculates the complete horizontal extent of a TreeElement in pixels.
     */
    private final int measureElementWidth(TreeElement el) {
        // Vertical centering margin of the icon, also used as the gap before it. It is 0 when
        // rowHeight equals the icon height.
        int bounds = (rowHeight - iconSize.height) / 2;
        if (fontMetrics != null)
            return el.getIndex() * indentWidth + labelOffset + bounds + iconSize.width + 4 + fontMetrics.stringWidth(el.getTitle() + 4);
        else
            return el.getIndex() * indentWidth + labelOffset + bounds + iconSize.width + 4 + 100;
    }

    private final void paintBackground(Graphics g) {
        // Draw bevel border
        if ((styleFlags & 4) == 4)
            BorderPainter.drawBevel(g, super.getBoundsAtOrigin(), colors.controlLight, colors.controlHighlight, colors.controlShadow, colors.controlDark);
        // Draw scrollbar separator
        final Rectangle bounds = getBounds2();
        g.setColor(colors.control);
        // The corner square between the two scrollbars.
        g.fillRect(bounds.x + bounds.width, bounds.y + bounds.height, scrollBarWidth, scrollBarHeight);
    }

    /**
     * Draws the plus-minus checkboxes of tree nodes.
     */
    private final void paintCheckbox(Graphics g, int x, int y, boolean minus) {
        // With rowHeight 16 this gives 2 + 7/2 = 5, rounded down to even 4. That is the box at y+4
        // that getCheckboxBounds() reports.
        int ypos = 2 + (rowHeight - 9) / 2;
        ypos = ypos & 0xFFFFFFFE;

        g.setColor(isEnabled() ? getBackground() : colors.control);
        g.fillRect(x + 4, y + ypos, 8, 8);

        // Draw the box border
        if (isEnabled()) {
            g.setColor(colors.controlShadow);
            g.drawRect(x + 4, y + ypos, 8, 8);
        } else {
            g.setColor(colors.controlLight);
            g.drawRect(x + 4 + 1, y + ypos + 1, 8, 8);
            g.setColor(colors.controlShadow);
            g.drawRect(x + 4, y + ypos, 8, 8);
        }

        // Draw the minus line
        if (isEnabled()) {
            g.setColor(getForeground());
            g.drawLine(x + 6, y + ypos + 4, x + 10, y + ypos + 4);
            if (!minus) {
                // Draw the plus line
                g.drawLine(x + 8, y + ypos + 2, x + 8, y + ypos + 6);
            }
        } else {
            g.setColor(colors.controlLight);
            g.drawLine(x + 6 + 1, y + ypos + 4 + 1, x + 10 + 1, y + ypos + 4 + 1);
            if (!minus) {
                // Draw the plus line
                g.drawLine(x + 8 + 1, y + ypos + 2 + 1, x + 8 + 1, y + ypos + 6 + 1);
            }
            g.setColor(colors.controlShadow);
            g.drawLine(x + 6, y + ypos + 4, x + 10, y + ypos + 4);
            if (!minus) {
                // Draw the plus line
                g.drawLine(x + 8, y + ypos + 2, x + 8, y + ypos + 6);
            }
        }
    }

    /**
     * Draws the tree lines connecting the description lines of an element.
     */
    private final void paintTreeLines(Graphics g, TreeElement el, int x, int y, Color color) {
        // Tree lines are drawn only with style flag 0x100.
        if ((styleFlags & 0x100) == 0) return;

        TreeElement sib;
        if ((sib = el.getParent()) != null) {
            g.setColor(color);
            // Assumes the parent is a TreeNode. The last child's vertical line stops at the row
            // center.
            boolean last = ((TreeNode) sib).getLastChild() == el;
            // The horizontal line

            int xpos = (x + el.getIndex() * indentWidth + labelOffset / 2) & 0xFFFFFFFE;
            int ycenter = (y + rowHeight / 2) & 0xFFFFFFFE;
            // This y is the checkbox middle. With rowHeight 16, 3 + 5 = 8, the same as y + 4 + 4
            // in paintCheckbox().
            for (int i = xpos; i <= x + el.getIndex() * indentWidth + labelOffset; i += 2) g.drawLine(i, y + (rowHeight - 9) / 2 + 5, i, y + (rowHeight - 9) / 2 + 5);
            // The vertical line (upper part)
            for (int i = y; i <= ycenter; i += 2) g.drawLine(xpos, i, xpos, i);
            // The vertical line (bottom part)
            if (!last)
                for (int i = ycenter; i < y + rowHeight; i += 2) g.drawLine(xpos, i, xpos, i);
        } else if (el.hasChildren()) {
            // The horizontal line for the root.
            g.setColor(color);
            int xpos = (x + el.getIndex() * indentWidth + labelOffset / 2) & 0xFFFFFFFE;
            for (int i = xpos; i <= x + el.getIndex() * indentWidth + labelOffset; i += 2) g.drawLine(i, y + (rowHeight - 9) / 2 + 5, i, y + (rowHeight - 9) / 2 + 5);

        }

        // Each ancestor that is not its parent's last child continues its vertical line through
        // this row.
        if (sib != null) {
            TreeElement parent = null;
            while ((sib) != null) {
                parent = sib.getParent();
                if (parent != null && ((TreeNode) parent).getLastChild() != sib) {
                    // If not last sibling
                    int xpos = (x + sib.getIndex() * indentWidth + labelOffset / 2) & 0xFFFFFFFE;
                    for (int i = y; i <= y + rowHeight; i += 2) g.drawLine(xpos, i, xpos, i);
                }
                sib = parent;
            }
        }
    }

    /**
     * Draws the description label of an element.
     */
    private final void paintLabel(Graphics g, TreeElement el, boolean hot, int shiftx, int shifty, Color color) {
        if (el == null) return;
        // Without the hot links flag, hover styling is ignored.
        boolean hotlink = (styleFlags & 0x200) != 0;
        if (!hotlink) hot = false;

        final Rectangle bounds = getBounds2();
        // The vertical position comes from the element's index in visibleRows, not from the
        // caller's y. shifty only adds an offset.
        final int row = visibleRows.indexOf(el);
        final int rowleft = (rowHeight - iconSize.height) / 2;

        if (hot) {
            g.setColor(el.isSelected() && focused ? colors.controlLight : colors.blue);
        } else {
            g.setColor(el.isSelected() && focused ? colors.controlLight : color);
        }
        int left = shiftx + bounds.x + horizontalOffset + el.getIndex() * indentWidth + labelOffset + rowleft + iconSize.width + 4;
        // Centers the font height in the row and then moves to the baseline.
        int top = shifty + bounds.y + (row - firstVisibleRow) * rowHeight + (rowHeight - fontMetrics.getHeight()) / 2 + fontMetrics.getHeight() - fontMetrics.getDescent();
        g.setFont(getFont());
        g.drawString(el.getTitle(), left, top);
        // The underline is drawn only for a hot element whose isCollapsible() is true.
        if (hot && el.isCollapsible()) g.drawLine(left, top + 1, left + fontMetrics.stringWidth(el.getTitle()) - 1, top + 1);
    }

    /**
     * Returns a rectangle which is the bounds of a checkbox of a tree node.
     */
    private final Rectangle getCheckboxBounds() {
        // With rowHeight 16 this covers the box that paintCheckbox() draws at offset 4.
        return new Rectangle(4, 4, 9, 9);
    }

    /**
     * Returns a rectangle which is the bounds of the icon of a TreeElement.
     */
    private final Rectangle getIconBounds() {
        int bounds = (rowHeight - iconSize.height) / 2;
        return new Rectangle(labelOffset + bounds, bounds, iconSize.width, iconSize.height);
    }

    /**
     * Returns a rectangle which is the bounds of the label of a TreeElement.
     */
    private final Rectangle getLabelBounds(TreeElement el) {
        int bounds = (rowHeight - iconSize.height) / 2;
        // The +4 width matches the selection rectangle painted in paintRow().
        return new Rectangle(labelOffset + bounds + iconSize.width + 4, 0,
                fontMetrics.stringWidth(el.getTitle()) + 4, rowHeight);
    }

    /**
     * Paints a formatted dotted border.
     */
    private final void paintDottedBorder(Graphics g, int x, int y, int width, int height) {
        // Background color
        g.setColor(colors.textHighlight);
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
        // Dark border (same length for all cases!)
        g.setColor(colors.controlDark);
        // Dark pixels at every other position, with the highlight pixels filling the gaps, give a
        // two-color dotted frame.
        for (int i = x; i < x + width - 1; i += 2) {
            g.drawLine(i, y, i, y);
            g.drawLine(i, y + height - 1, i, y + height - 1);
        }
        for (int i = y; i < y + height - 1; i += 2) {
            g.drawLine(x, i, x, i);
            g.drawLine(x + width - 1, i, x + width - 1, i);
        }
        // Light border
        g.setColor(colors.controlLight);
        for (int i = x + 1; i < x + width - 1; i += 2) {
            g.drawLine(i, y, i, y);
            g.drawLine(i, y + height - 1, i, y + height - 1);
        }
        for (int i = y + 1; i < y + height - 1; i += 2) {
            g.drawLine(x, i, x, i);
            g.drawLine(x + width - 1, i, x + width - 1, i);
        }
    }

    /**
     * Draws an element (checkbox, tree lines, icon and its label) into the area
     *  of the rectangle, whose top-left corner is provided.
     */
    private final void paintRow(Graphics g, int x, int y, TreeElement el) {
        final int bounds = (rowHeight - iconSize.height) / 2;

        final int i = el.getIndex();
        final Rectangle tv = getBounds2();

        // Clears the full row width, so scrolling does not leave stale pixels.
        g.setColor(isEnabled() ? getBackground() : super.getStyle().control);
        g.fillRect(tv.x, y, tv.width, rowHeight);

        // Focused and enabled selections get the dotted frame. All others get the solid fill.
        if (el.isSelected())
            if (focused && isEnabled()) { // Dotted selection
                paintDottedBorder(g, x + i * indentWidth + labelOffset + bounds + iconSize.width + 2, y, fontMetrics.stringWidth(el.getTitle()) + 4, rowHeight);
            } else { // Solid selection
                g.setColor(focused && isEnabled() ? colors.textHighlight : colors.controlShadow);
                g.fillRect(x + i * indentWidth + labelOffset + bounds + iconSize.width + 2, y, fontMetrics.stringWidth(el.getTitle()) + 4, rowHeight);
            }

        paintTreeLines(g, el, x, y, colors.controlShadow);

        // A minus sign is shown when isExpanded() is true, matching the collapse-on-click rule.
        if (el.hasChildren()) paintCheckbox(g, x + i * indentWidth, y, el.isExpanded());

        Image icon = null;
        if (imageSource != null) {
            if (el.hasChildren() && el.isExpanded()) {
                try {
                    // Assumes an element with children is a TreeNode. An index out of range leaves
                    // the row without an icon.
                    icon = (isEnabled() || disabledImageSource == null) ? imageSource.getImage(((TreeNode) el).getExpandedImageIndex()) : disabledImageSource.getImage(((TreeNode) el).getExpandedImageIndex());
                } catch (ArrayIndexOutOfBoundsException ex) {}
            } else {
                try {
                    icon = (isEnabled() || disabledImageSource == null) ? imageSource.getImage(el.getImageIndex()) : disabledImageSource.getImage(el.getImageIndex());
                } catch (ArrayIndexOutOfBoundsException ex) {}
            }
        }
        if (icon != null)
            g.drawImage(icon, x + i * indentWidth + labelOffset + bounds, y + bounds, null);

        // A disabled, unselected label is drawn twice for an etched look.
        if (isEnabled() || (!isEnabled() && el.isSelected())) {
            paintLabel(g, el, (el == hoverElement), 0, 0, getForeground());
        } else {
            paintLabel(g, el, (el == hoverElement), 1, 1, colors.controlLight);
            paintLabel(g, el, (el == hoverElement), 0, 0, colors.controlShadow);
        }
    }

    /**
     * Returns the first non-null result of consumeSelection() over the root elements.
     */
    private final TreeElement findFirstDefaultElement() {
        TreeElement element = null;
        for (int i = 0; i < rootElements.size(); i++) {
            // Stops at the first non-null result, so consumeSelection() is not called on later
            // roots.
            if ((element = getRootElement(i).consumeSelection()) != null) return element;
        }
        return null;
    }

    /**
     * Updates the horizontal scrolling information according to the scrollbars.
     */
    final void applyHorizontalScroll() {
        // Negated, so horizontalOffset stays zero or negative.
        horizontalOffset = -horizontalScrollBar.getValue();
        repaint();
    }

    /**
     * Updates the vertical scrolling information according to the scrollbars.
     */
    final void applyVerticalScroll() {
        firstVisibleRow = verticalScrollBar.getValue();
        // updateScrollbars() may clamp the value just read.
        updateScrollbars();
        repaint();
    }

    /**
     * Selects an element in the tree and notifies all EventHandlers.
     */
    private final void selectElement(TreeElement element) {
        // Reselecting the same element notifies no one. Listeners run in the order they were
        // added, after the repaint request.
        if (selectedElement != element) {
            findFirstDefaultElement();
            selectedElement = element;
            selectedElement.setSelected(true);
            repaint();
            for (int i = 0; i < treeListeners.size(); i++) ((EventHandler) treeListeners.elementAt(i)).handle(selectedElement);
        }
    }

    /**
     * Selects a TreeElement through a recursive traverse, expanding the nodes on its path.
     */
    private final boolean selectRecursive(TreeElement current, TreeElement element) {
        // Identity comparison. Unlike selectElement(), this path notifies no listeners.
        if (current == element) {
            if (selectedElement != null) selectedElement.consumeSelection();
            selectedElement = element;
            selectedElement.setSelected(true);
            return true;
        }

        if (current instanceof TreeNode) {
            TreeNode tmp = (TreeNode) current;
            for (int i = 0; i < tmp.getChildCount(); i++)
                if (selectRecursive(tmp.getChildAt(i), element)) {
                    // Each node on the path is expanded as the recursion unwinds.
                    current.onExpand();
                    return true;
                }
        } else return false;
        return false;
    }

    /**
     * Finds a TreeElement in the given TreeNode and returns it. null if not found.
     */
    protected final TreeElement findInNode(TreeNode node, Object data) {
        TreeElement t1, t2;
        for (int i = 0; i < node.getChildCount(); i++) {
            // Data is compared by identity, depth first.
            if ((t1 = node.getChildAt(i)).getData() == data) return t1;
            if (t1 instanceof TreeNode) {
                t2 = findInNode((TreeNode) t1, data);
                if (t2 != null) {
                    return t2;
                }
            }
        }
        return null;
    }

    /**
     * Given a parent, finds the descendant whose titles match the path in the treepath
     * stack. The stack is consumed while matching. Returns null if not found.
     */
    protected final TreeElement findByPath(TreeElement parentElement, java.util.Stack treePath) {
        if (parentElement == null) throw new IllegalArgumentException("parentElement == null");
        if (treePath == null) throw new IllegalArgumentException("treePath == null");
        TreeElement t1;
        // An empty path means parentElement itself is the match.
        if (treePath.size() == 0) {
            return parentElement;
        }
        if (parentElement instanceof TreeNode) {
            TreeNode tParent = (TreeNode) parentElement;
            for (int i = 0; i < tParent.getChildCount(); i++) {
                if ((t1 = tParent.getChildAt(i)).getTitle().equals(treePath.peek())) {
                    if (treePath.size() <= 1) {
                        treePath.pop();
                        return findByPath(tParent.getChildAt(i), treePath);
                    } else {
                        if (tParent.getChildAt(i) instanceof TreeNode) {
                            treePath.pop();
                            TreeElement v = findByPath(tParent.getChildAt(i), treePath);
                            if (v != null) {
                                return v;
                            }
                        }
                    }
                }
            }
        } else {
            return null;
        }

        return null;
    }

    /**
     * Rebuilds the disabled state images and caches the colors they were built from.
     */
    final void refreshImageCache() {
        // Stored as opaque RGB copies for comparison with Theme.sameRgb().
        if (imageSource != null) {
            Theme style = super.getStyle();
            disabledImageSource = imageSource.recolor(style.controlShadow, style.controlLight);
            cachedPrimaryColor = new Color(style.controlLight.getRed(), style.controlLight.getGreen(), style.controlLight.getBlue());
            cachedSecondaryColor = new Color(style.controlShadow.getRed(), style.controlShadow.getGreen(), style.controlShadow.getBlue());
        }
    }

    private final void checkColorChanges() {
        Theme style = super.getStyle();
        // A theme color change rebuilds the disabled images on a separate thread, off the paint
        // call.
        if (!Theme.sameRgb(style.controlLight, cachedPrimaryColor) || !Theme.sameRgb(style.controlShadow, cachedSecondaryColor))
            (new DisabledImageUpdater(this)).start();
    }

    public static java.util.Stack getPathStack(TreeElement element) {
        // The element is pushed first and the root last, leaving the root title on top, which is
        // the order findElementByPath() expects.
        java.util.Stack result = new java.util.Stack();
        TreeElement tmp = element;
        while (tmp != null) {
            result.push(tmp.getTitle());
            tmp = tmp.getParent();
        }
        return result;
    }

    private final void collectMatches(TreeNode parent, Acceptor condition, Vector result) {
        for (int c = 0; c < parent.getChildCount(); c++) {
            if (condition.accept(parent.getChildAt(c)))
                result.addElement(parent.getChildAt(c));
            // The recursion casts to TreeNode whenever hasChildren() is true.
            if (parent.getChildAt(c).hasChildren())
                collectMatches((TreeNode) parent.getChildAt(c), condition, result);
        }
    }
}
