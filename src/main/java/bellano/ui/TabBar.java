/*
 * Shows one of several panels under a row of clickable tabs, each tab being a ListItem that
 * supplies a name, a panel and an enabled flag. Every panel is added as a child with the same
 * bounds below the strip and only the selected one is visible. update draws into an offscreen
 * image through paint, which first recomputes the tab height, remeasures tab widths when needed,
 * lays the panels out again and checks for theme color changes before drawing the frame, the
 * unselected tabs and then the raised selected tab. styleFlags bit 1 gives every tab the widest
 * width and bit 2 adds icons taken from renderer, with tintedRenderer used for disabled tabs.
 * Mouse presses are mapped from x position to a tab index, and focus is passed on to the selected
 * panel.
 */
package bellano.ui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class TabBar extends BasePanel {
    /**
     * Bit value 1 makes all tabs equally wide; bit value 2 draws an icon before each name.
     */
    protected int styleFlags;
    /**
     * Tab order here is also the index used in the image strips and in selectedIndex.
     */
    protected Vector tabs = new Vector(2, 0);
    /**
     * Measured text widths as Integer, one per tab; addTab empties it so measureTabs rebuilds it
     * on the next paint.
     */
    protected Vector tabWidths = new Vector();
    /**
     * Font the cached widths were measured with; a different font forces remeasuring.
     */
    protected Font font;
    /**
     * Stays at Integer.MIN_VALUE until measureTabs has run with usable font metrics.
     */
    protected int maxTabWidth = Integer.MIN_VALUE;
    protected ImageStrip renderer;
    /**
     * Recolored copy of renderer for disabled tabs, rebuilt by updateColors.
     */
    protected ImageStrip tintedRenderer;
    protected int selectedIndex;
    /**
     * Recomputed by every paint; the initial 20 is what getTabBounds uses before the first paint.
     */
    protected int tabHeight = 20;
    /**
     * Space between icon and text, and also twice added as padding to each measured width.
     */
    protected int tabGap = 4;
    protected Dimension iconSize = new Dimension(16, 16);
    /**
     * Margin between the bar's edges and the drawn frame.
     */
    protected Insets contentInsets = new Insets(4, 2, 2, 2);
    /**
     * Margin between the frame and the panels shown inside it.
     */
    protected Insets tabInsets = new Insets(2, 2, 2, 2);
    protected Image offscreenImage;
    /**
     * RGB snapshots of the theme colors tintedRenderer was built from, compared on each paint.
     */
    private Color lightColor;
    private Color darkColor;

    public final void setStyleFlags(int styleFlags) {
        this.styleFlags = styleFlags;
    }

    public final void setRenderer(ImageStrip imageStrip) {
        // A null strip leaves iconSize and tintedRenderer as they were.
        this.renderer = imageStrip;
        if (imageStrip != null) {
            updateColors();
            this.iconSize = imageStrip.getImageSize();
        }
    }

    public final void addTab(ListItem listItem) {
        // A tab needs a name and a panel; either being null, or a null item, is rejected before
        // anything changes.
        if (listItem == null || listItem.name == null || listItem.panel == null) {
            throw new IllegalArgumentException("invalid Tab");
        }
        this.tabs.addElement(listItem);
        this.tabWidths.removeAllElements();
        add(listItem.panel);
        // Only the first tab added starts visible, matching selectedIndex 0.
        listItem.panel.setVisible(this.tabs.size() == 1);
        listItem.panel.setBounds(getTabBounds());
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setTabEnabled(int index, boolean enabled) throws ArrayIndexOutOfBoundsException {
        ((ListItem) this.tabs.elementAt(index)).enabled = enabled;
        if (isVisible()) {
            repaint();
        }
    }

    public final void addNotify() {
        super.addNotify();
        // In addNotify the parent chain exists, so the theme resolves through the ancestors;
        // colors set by the caller are kept.
        Theme style = super.getStyle();
        if (!super.isBackgroundSet()) {
            super.setBackground(style.control);
        }
        if (!super.isForegroundSet()) {
            super.setForeground(style.controlText);
        }
        // Mouse and focus events reach the process methods without registering listeners.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    public final void removeNotify() {
        super.removeNotify();
        disableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    public final Rectangle getContentArea() {
        // Example: a 200 by 100 bar with insets 4, 2, 2, 2 gives the rectangle (2, 4, 196, 94).
        Dimension size = getSize();
        return new Rectangle(this.contentInsets.left, this.contentInsets.top, (size.width - this.contentInsets.left) - this.contentInsets.right, (size.height - this.contentInsets.top) - this.contentInsets.bottom);
    }

    public final void setBounds(int x, int y, int width, int height) {
        // All panels share one rectangle, so each is resized along with the bar.
        super.setBounds(x, y, width, height);
        Rectangle tabBounds = getTabBounds();
        for (int i = 0; i < this.tabs.size(); i++) {
            ((ListItem) this.tabs.elementAt(i)).panel.setBounds(tabBounds);
        }
    }

    public final void paint(Graphics graphics) {
        // The order matters: tab height and widths must be current before any rectangle or tab
        // position below is computed.
        super.paint(graphics);
        this.tabHeight = computeTabHeight();
        measureTabs();
        layoutTabs();
        checkColorChange();
        Rectangle bounds = getBounds();
        Rectangle contentArea = getContentArea();
        Rectangle tabBounds = getTabBounds();
        Theme style = super.getStyle();
        graphics.setColor(getBackground());
        // These four fills cover the margins around the panel rectangle and leave the panel area
        // itself to the visible child.
        graphics.fillRect(0, 0, bounds.width, tabBounds.y);
        graphics.fillRect(0, tabBounds.y + tabBounds.height, bounds.width, (bounds.height - tabBounds.y) - tabBounds.height);
        graphics.fillRect(0, tabBounds.y, tabBounds.x, tabBounds.y + tabBounds.height);
        graphics.fillRect(tabBounds.x + tabBounds.width, tabBounds.y, (bounds.width - tabBounds.x) - tabBounds.width, tabBounds.y + tabBounds.height);
        graphics.setColor(style.controlLight);
        // Two-pixel bevel along the bottom of the tab strip; the selected tab later erases its
        // part of it.
        graphics.drawLine(contentArea.x, contentArea.y + this.tabHeight + 2, (contentArea.x + contentArea.width) - 2, contentArea.y + this.tabHeight + 2);
        graphics.setColor(style.controlHighlight);
        graphics.drawLine(contentArea.x + 1, contentArea.y + this.tabHeight + 3, (contentArea.x + contentArea.width) - 3, contentArea.y + this.tabHeight + 3);
        graphics.setColor(style.controlDark);
        graphics.drawLine(contentArea.x, (contentArea.y + contentArea.height) - 1, (contentArea.x + contentArea.width) - 1, (contentArea.y + contentArea.height) - 1);
        graphics.setColor(style.controlShadow);
        graphics.drawLine(contentArea.x + 1, (contentArea.y + contentArea.height) - 2, (contentArea.x + contentArea.width) - 2, (contentArea.y + contentArea.height) - 2);
        graphics.setFont(getFont());
        FontMetrics fontMetrics = graphics.getFontMetrics();
        // Text baseline below contentArea.y: with tabHeight 20, font height 15 and descent 3 it is
        // 4 + (18 - 15) / 2 + 15 - 3 = 17.
        int height = (4 + (((this.tabHeight - 2) - fontMetrics.getHeight()) / 2)) + fontMetrics.getHeight() - fontMetrics.getDescent();
        // Unselected tabs first; the selected one is drawn afterwards, raised above them
        for (int i = 0; i < this.tabs.size(); i++) {
            if (i != this.selectedIndex) {
                // A tab starts after every earlier tab's width plus 4; with widths 50 and 60, tab
                // 1 starts at contentArea.x + 56.
                int tabX = contentArea.x + 2;
                for (int j = 0; j < i; j++) {
                    tabX += getTabWidth(j) + 4;
                }
                int tabWidth = getTabWidth(i);
                graphics.setClip(tabX, contentArea.y + 2, tabX + tabWidth + 4, (contentArea.y + this.tabHeight) + 1);
                graphics.setColor(style.controlLight);
                graphics.drawLine(tabX + 2, contentArea.y + 2, ((tabX + tabWidth) + 4) - 3, contentArea.y + 2);
                graphics.drawLine(tabX, contentArea.y + 4, tabX, contentArea.y + this.tabHeight + 1);
                graphics.drawLine(tabX + 1, contentArea.y + 3, tabX + 1, contentArea.y + 3);
                graphics.setColor(style.controlHighlight);
                graphics.drawLine(tabX + 2, contentArea.y + 3, ((tabX + tabWidth) + 4) - 3, contentArea.y + 3);
                graphics.drawLine(tabX + 1, contentArea.y + 4, tabX + 1, contentArea.y + this.tabHeight + 1);
                graphics.setColor(style.controlDark);
                graphics.drawLine(((tabX + tabWidth) + 4) - 1, contentArea.y + 4, ((tabX + tabWidth) + 4) - 1, contentArea.y + this.tabHeight + 1);
                graphics.drawLine(((tabX + tabWidth) + 4) - 2, contentArea.y + 3, ((tabX + tabWidth) + 4) - 2, contentArea.y + 3);
                graphics.setColor(style.controlShadow);
                graphics.drawLine(((tabX + tabWidth) + 4) - 2, contentArea.y + 4, ((tabX + tabWidth) + 4) - 2, contentArea.y + this.tabHeight + 1);
                String name = ((ListItem) this.tabs.elementAt(i)).name;
                // Plain text is drawn when icons are off, no strip is set, or the strip has no
                // image for this index.
                if ((this.styleFlags & 2) != 2 || this.renderer == null || this.renderer.getCount() <= i) {
                    if (((ListItem) this.tabs.elementAt(i)).enabled && isEnabled()) {
                        graphics.setColor(getForeground());
                        // Text is centered in the tab: with width 52 and text 40 it starts 6
                        // pixels after tabX + 2 + 0.
                        graphics.drawString(name, tabX + 2 + ((tabWidth - fontMetrics.stringWidth(name)) / 2), contentArea.y + height);
                    } else {
                        graphics.setColor(style.controlLight);
                        // A disabled tab, or any tab of a disabled bar, draws its name twice, a
                        // light copy one pixel down and right under a shadow copy, for an engraved
                        // look.
                        graphics.drawString(name, tabX + 2 + ((tabWidth - fontMetrics.stringWidth(name)) / 2) + 1, (contentArea.y + height) + 1);
                        graphics.setColor(style.controlShadow);
                        graphics.drawString(name, tabX + 2 + ((tabWidth - fontMetrics.stringWidth(name)) / 2), contentArea.y + height);
                    }
                } else {
                    if (((ListItem) this.tabs.elementAt(i)).enabled && isEnabled()) {
                        graphics.setColor(getForeground());
                        // With an icon the text is centered in the space left after the icon and
                        // the gap.
                        graphics.drawString(name, ((((tabX + 2) + this.iconSize.width) + this.tabGap) + ((((tabWidth - this.tabGap) - this.iconSize.width) - fontMetrics.stringWidth(name)) / 2)), contentArea.y + height);
                    } else {
                        graphics.setColor(style.controlLight);
                        graphics.drawString(name, ((((tabX + 2) + this.iconSize.width) + this.tabGap) + ((((tabWidth - this.tabGap) - this.iconSize.width) - fontMetrics.stringWidth(name)) / 2)) + 1, (contentArea.y + height) + 1);
                        graphics.setColor(style.controlShadow);
                        graphics.drawString(name, ((((tabX + 2) + this.iconSize.width) + this.tabGap) + ((((tabWidth - this.tabGap) - this.iconSize.width) - fontMetrics.stringWidth(name)) / 2)), contentArea.y + height);
                    }
                    try {
                        // The tinted icon is used only for a disabled tab when a tinted strip
                        // exists; an ArrayIndexOutOfBoundsException from the strip leaves the icon
                        // undrawn.
                        if ((((ListItem) this.tabs.elementAt(i)).enabled || this.tintedRenderer == null) && isEnabled()) {
                            // The icon is placed where the centered icon-and-text group begins and
                            // centered vertically in the tab, 3 pixels lower than the selected
                            // tab's.
                            graphics.drawImage(this.renderer.getImage(i), tabX + 2 + ((((tabWidth - this.tabGap) - this.iconSize.width) - fontMetrics.stringWidth(name)) / 2), contentArea.y + ((this.tabHeight - this.iconSize.height) / 2) + 3, null);
                        } else {
                            graphics.drawImage(this.tintedRenderer.getImage(i), tabX + 2 + ((((tabWidth - this.tabGap) - this.iconSize.width) - fontMetrics.stringWidth(name)) / 2), contentArea.y + ((this.tabHeight - this.iconSize.height) / 2) + 3, null);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                }
            }
        }
        // The selected tab is drawn last so it overlaps its neighbours, reaching 2 pixels further
        // on each side and 2 pixels higher.
        int selectedX = contentArea.x + 2;
        for (int j = 0; j < this.selectedIndex; j++) {
            selectedX += getTabWidth(j) + 4;
        }
        int selectedWidth = getTabWidth(this.selectedIndex);
        // Two pixels above the unselected baseline, matching the raised tab.
        int selectedBaseline = height - 2;
        graphics.setClip(selectedX - 2, contentArea.y, selectedX + selectedWidth + 2 + 4, contentArea.y + this.tabHeight + 4);
        graphics.setColor(getBackground());
        // Background-colored lines wipe out the strip's bottom bevel under the selected tab,
        // joining it to the panel area.
        graphics.drawLine((selectedX - 1) - 1, contentArea.y + this.tabHeight + 2, selectedX + selectedWidth + 5, contentArea.y + this.tabHeight + 2);
        graphics.drawLine((selectedX - 1) - 1, contentArea.y + this.tabHeight + 3, selectedX + selectedWidth + 5, contentArea.y + this.tabHeight + 3);
        graphics.setColor(style.controlLight);
        graphics.drawLine((selectedX - 2) + 2, contentArea.y, (((selectedX + selectedWidth) + 4) + 2) - 3, contentArea.y);
        graphics.drawLine(selectedX - 2, contentArea.y + 2, selectedX - 2, contentArea.y + this.tabHeight + 2);
        graphics.drawLine((selectedX - 2) + 1, contentArea.y + 1, (selectedX - 2) + 1, contentArea.y + 1);
        graphics.setColor(style.controlHighlight);
        graphics.drawLine((selectedX - 2) + 2, contentArea.y + 1, (((selectedX + selectedWidth) + 4) + 2) - 3, contentArea.y + 1);
        graphics.drawLine((selectedX - 2) + 1, contentArea.y + 2, (selectedX - 2) + 1, contentArea.y + this.tabHeight + 2);
        graphics.setColor(style.controlDark);
        graphics.drawLine((((selectedX + selectedWidth) + 4) + 2) - 1, contentArea.y + 2, (((selectedX + selectedWidth) + 4) + 2) - 1, contentArea.y + this.tabHeight + 2);
        graphics.drawLine((((selectedX + selectedWidth) + 4) + 2) - 2, contentArea.y + 1, (((selectedX + selectedWidth) + 4) + 2) - 2, contentArea.y + 2);
        graphics.setColor(style.controlShadow);
        graphics.drawLine((((selectedX + selectedWidth) + 4) + 2) - 2, contentArea.y + 2, (((selectedX + selectedWidth) + 4) + 2) - 2, contentArea.y + this.tabHeight + 2);
        String selectedName = ((ListItem) this.tabs.elementAt(this.selectedIndex)).name;
        if ((this.styleFlags & 2) != 2 || this.renderer == null || this.renderer.getCount() <= this.selectedIndex) {
            if (isEnabled()) {
                graphics.setColor(getForeground());
                graphics.drawString(selectedName, selectedX + 2 + ((selectedWidth - fontMetrics.stringWidth(selectedName)) / 2), contentArea.y + selectedBaseline);
            } else {
                graphics.setColor(style.controlLight);
                graphics.drawString(selectedName, selectedX + 2 + ((selectedWidth - fontMetrics.stringWidth(selectedName)) / 2) + 1, (contentArea.y + selectedBaseline) + 1);
                graphics.setColor(style.controlShadow);
                graphics.drawString(selectedName, selectedX + 2 + ((selectedWidth - fontMetrics.stringWidth(selectedName)) / 2), contentArea.y + selectedBaseline);
            }
        } else {
            if (isEnabled()) {
                graphics.setColor(getForeground());
                graphics.drawString(selectedName, ((((selectedX + 2) + this.iconSize.width) + this.tabGap) + ((((selectedWidth - this.tabGap) - this.iconSize.width) - fontMetrics.stringWidth(selectedName)) / 2)), contentArea.y + selectedBaseline);
            } else {
                graphics.setColor(style.controlLight);
                graphics.drawString(selectedName, ((((selectedX + 2) + this.iconSize.width) + this.tabGap) + ((((selectedWidth - this.tabGap) - this.iconSize.width) - fontMetrics.stringWidth(selectedName)) / 2)) + 1, (contentArea.y + selectedBaseline) + 1);
                graphics.setColor(style.controlShadow);
                graphics.drawString(selectedName, ((((selectedX + 2) + this.iconSize.width) + this.tabGap) + ((((selectedWidth - this.tabGap) - this.iconSize.width) - fontMetrics.stringWidth(selectedName)) / 2)), contentArea.y + selectedBaseline);
            }
            try {
                // The tinted icon is chosen when the tab is disabled and a tinted strip exists, or
                // whenever the whole bar is disabled.
                if (!((ListItem) this.tabs.elementAt(this.selectedIndex)).enabled && this.tintedRenderer != null || !isEnabled()) {
                    graphics.drawImage(this.tintedRenderer.getImage(this.selectedIndex), selectedX + 2 + ((((selectedWidth - this.tabGap) - this.iconSize.width) - fontMetrics.stringWidth(selectedName)) / 2), contentArea.y + ((this.tabHeight - this.iconSize.height) / 2) + 1, null);
                } else {
                    graphics.drawImage(this.renderer.getImage(this.selectedIndex), selectedX + 2 + ((((selectedWidth - this.tabGap) - this.iconSize.width) - fontMetrics.stringWidth(selectedName)) / 2), contentArea.y + ((this.tabHeight - this.iconSize.height) / 2) + 1, null);
                }
            } catch (ArrayIndexOutOfBoundsException e2) {
            }
        }
        // The left and right edges of the panel frame are drawn last, starting below the tab
        // strip.
        graphics.setClip(contentArea.x, contentArea.y, contentArea.width, contentArea.height);
        graphics.setColor(style.controlLight);
        graphics.drawLine(contentArea.x, contentArea.y + this.tabHeight + 2, contentArea.x, (contentArea.y + contentArea.height) - 1);
        graphics.setColor(style.controlHighlight);
        graphics.drawLine(contentArea.x + 1, contentArea.y + this.tabHeight + 3, contentArea.x + 1, (contentArea.y + contentArea.height) - 2);
        graphics.setColor(style.controlDark);
        graphics.drawLine((contentArea.x + contentArea.width) - 1, contentArea.y + this.tabHeight + 2, (contentArea.x + contentArea.width) - 1, (contentArea.y + contentArea.height) - 1);
        graphics.setColor(style.controlShadow);
        graphics.drawLine((contentArea.x + contentArea.width) - 2, contentArea.y + this.tabHeight + 3, (contentArea.x + contentArea.width) - 2, (contentArea.y + contentArea.height) - 2);
    }

    public final void update(Graphics graphics) {
        // Painting offscreen and copying the whole image replaces the default clear-then-paint, so
        // the bar does not flicker.
        Graphics offscreenGraphics = getOffscreenGraphics();
        paint(offscreenGraphics);
        offscreenGraphics.dispose();
        offscreenGraphics.finalize();
        graphics.drawImage(this.offscreenImage, 0, 0, null);
    }

    public final void setSelectedIndex(int i) throws ArrayIndexOutOfBoundsException {
        // Choosing the current tab or a disabled tab changes nothing; an index out of range throws
        // before any panel is hidden.
        if (i != this.selectedIndex) {
            if (((ListItem) this.tabs.elementAt(i)).enabled) {
                ((ListItem) this.tabs.elementAt(this.selectedIndex)).panel.setVisible(false);
                this.selectedIndex = i;
                ((ListItem) this.tabs.elementAt(this.selectedIndex)).panel.setVisible(true);
                // getGraphics is non-null only while the bar is displayable, so the new state is
                // drawn at once only then.
                if (getGraphics() != null) {
                    update(getGraphics());
                }
                ((ListItem) this.tabs.elementAt(this.selectedIndex)).panel.requestFocus();
            }
        }
    }

    protected final void processMouseEvent(MouseEvent mouseEvent) {
        // Only the horizontal position is tested, and a press left of the first tab selects tab 0.
        if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED && (mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK && isEnabled()) {
            // Positions are taken relative to the bar starting at 2. Example with widths 50 and
            // 60: tab 0 spans 2 to 56, so a press at x 80 moves on to tab 1, which spans 56 to
            // 120, and selects it; a press right of the last tab selects nothing.
            int tabX = 2;
            int tabWidth = getTabWidth(0);
            int index = 0;
            while (tabX <= mouseEvent.getX() && tabX + tabWidth + 4 < mouseEvent.getX()) {
                if (index + 1 == this.tabs.size()) {
                    return;
                }
                tabX += getTabWidth(index) + 4;
                index++;
                tabWidth = getTabWidth(index);
            }
            setSelectedIndex(index);
        }
        super.processMouseEvent(mouseEvent);
    }

    protected final void processFocusEvent(FocusEvent focusEvent) {
        super.processFocusEvent(focusEvent);
        // Focus on the bar is handed on to the visible panel.
        if (focusEvent.getID() == FocusEvent.FOCUS_GAINED) {
            ((ListItem) this.tabs.elementAt(this.selectedIndex)).panel.requestFocus();
        }
    }

    protected final Rectangle getTabBounds() {
        // Example: content area (2, 4, 196, 94), tabHeight 20 and tabInsets of 2 give (6, 28, 188,
        // 66).
        Rectangle contentArea = getContentArea();
        return new Rectangle((contentArea.x + 2) + this.tabInsets.left, ((contentArea.y + this.tabHeight) + 2) + this.tabInsets.top, ((contentArea.width - 4) - this.tabInsets.left) - this.tabInsets.right, (((contentArea.height - this.tabHeight) - 4) - this.tabInsets.top) - this.tabInsets.bottom);
    }

    protected final Graphics getOffscreenGraphics() {
        Dimension size = getSize();
        // The image is only replaced when it is missing or too small, so it never shrinks; the old
        // one is flushed first.
        if (this.offscreenImage == null || this.offscreenImage.getWidth(null) < size.width || this.offscreenImage.getHeight(null) < size.height) {
            if (this.offscreenImage != null) {
                this.offscreenImage.flush();
            }
            this.offscreenImage = createImage(size.width, size.height);
        }
        return this.offscreenImage.getGraphics();
    }

    protected final int getTabWidth(int i) throws ArrayIndexOutOfBoundsException {
        // Uniform mode uses maxTabWidth, otherwise the tab's own measured width, and icon mode
        // adds gap and icon width to either. Example: text 40 and gap 4 measure as 52, and with
        // 16-pixel icons become 72.
        return (this.styleFlags & 1) == 1 ? this.maxTabWidth + ((this.styleFlags & 2) == 2 ? this.tabGap + this.iconSize.width : 0) : (this.styleFlags & 2) == 2 ? ((Integer) this.tabWidths.elementAt(i)).intValue() + this.tabGap + this.iconSize.width : ((Integer) this.tabWidths.elementAt(i)).intValue();
    }

    protected final void measureTabs() {
        // Remeasures when the cache is empty or the font changed; without metrics the widths stay
        // as they are, but the font is still recorded.
        if (this.tabWidths.isEmpty() || !getFont().equals(this.font)) {
            FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
            if (fontMetrics != null) {
                this.tabWidths.setSize(this.tabs.size());
                this.maxTabWidth = 0;
                for (int i = 0; i < this.tabs.size(); i++) {
                    // Text width plus 4 pixels plus a gap on each side; the widest result becomes
                    // maxTabWidth.
                    int stringWidth = fontMetrics.stringWidth(((ListItem) this.tabs.elementAt(i)).name) + 2 + 2 + (2 * this.tabGap);
                    this.maxTabWidth = Math.max(stringWidth, this.maxTabWidth);
                    this.tabWidths.setElementAt(new Integer(stringWidth), i);
                }
            }
            this.font = getFont();
        }
    }

    protected final int computeTabHeight() {
        int fontHeight = super.getFontHeight();
        if ((this.styleFlags & 2) == 2 && this.renderer != null) {
            // With icons the height is the larger of font height plus 4 and image height plus 4,
            // so a 15-pixel font and 16-pixel icons give 20; without icons it is the font height
            // alone.
            fontHeight = Math.max(fontHeight + 4, (this.renderer.getImageSize().height + 2) + 2);
        }
        return fontHeight + 0;
    }

    protected final void layoutTabs() {
        Rectangle tabBounds = getTabBounds();
        // All panels share one rectangle, so checking the first one is enough to tell whether any
        // need moving.
        if (this.tabs.size() > 0 && !((ListItem) this.tabs.elementAt(0)).panel.getBounds().equals(tabBounds)) {
            for (int i = 0; i < this.tabs.size(); i++) {
                ((ListItem) this.tabs.elementAt(i)).panel.setBounds(tabBounds);
            }
        }
    }

    private final void updateColors() {
        if (this.renderer != null) {
            Theme style = super.getStyle();
            this.tintedRenderer = this.renderer.recolor(style.controlShadow, style.controlLight);
            // The light and shadow colors are copied as plain RGB so later theme changes can be
            // detected by comparison.
            this.lightColor = new Color(style.controlLight.getRed(), style.controlLight.getGreen(), style.controlLight.getBlue());
            this.darkColor = new Color(style.controlShadow.getRed(), style.controlShadow.getGreen(), style.controlShadow.getBlue());
        }
    }

    private final void checkColorChange() {
        Theme style = super.getStyle();
        // When the theme's light or shadow color no longer matches the snapshots, a
        // DisabledImageUpdater is started with this bar.
        if (Theme.sameRgb(style.controlLight, this.lightColor) && Theme.sameRgb(style.controlShadow, this.darkColor)) {
            return;
        }
        new DisabledImageUpdater(this).start();
    }

    /**
     * Gives code elsewhere in the package a way to run the private updateColors on a given bar.
     */
    static void refreshColorsOf(TabBar tabBar) {
        tabBar.updateColors();
    }
}
