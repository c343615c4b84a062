/*
 * Draws a horizontal toolbar of image buttons, separators and drop-down buttons, laid out left to
 * right inside an optional border and grip. Buttons live in one ordered Vector, and every size,
 * bounds and hit test is recomputed from that order and from the enabled image strip's image size,
 * so no button has a size until setEnabledImages supplies a strip. Painting goes through an
 * offscreen image: update redraws the whole bar into it, while blitButton redraws a single button
 * and copies only that rectangle to the screen. ButtonBarMouseHandler, attached in addNotify,
 * writes pressedHit and armedButton and calls the fire methods that notify ValueListeners. A
 * disabled copy of the images is rebuilt when the theme's light or shadow colour changes.
 */
package bellano.ui;

import bellano.ui.event.ValueListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Pure AWT class.
 *
 */
public class ButtonBar extends BasePanel implements MouseSource  {
    // style flags: 1 = grip, 2 = drop-down arrows, 4 = border, 8 = tooltips
    private static int borderWidth = 1;
    /**
     * Layout constants in pixels: each button adds 2*buttonPadding + 2 around its image, and a
     * drop-down button adds another arrowWidth + 2*buttonPadding + 2 for its arrow column.
     */
    private static int gripWidth = 6;
    private static int separatorWidth = 6;
    private static int buttonPadding = 2;
    private static int arrowWidth = 5;
    
    /**
     * The default 5 turns on the grip and the border (bits 1 and 4), with no drop-down arrows and
     * no tooltips.
     */
    protected int styleFlags = 5;
    /**
     * Ordered list of ToolbarButton; the index fixes the left-to-right position, separators
     * included.
     */
    protected Vector buttons = new Vector();
	protected ImageStrip enabledImages, disabledImages; 
	/**
	 * Set by the mouse handler on a left press and cleared on release; holds which button and
	 * which part, body or arrow, is down.
	 */
	protected HitResult pressedHit; 
	/**
	 * Button currently drawn with the raised hover border, or null; changed through the handler's
	 * armButton.
	 */
	protected ToolbarButton armedButton; 
    protected Vector listeners = new Vector();
    protected ButtonBarMouseHandler mouseHandler = new ButtonBarMouseHandler(this);

    protected Theme theme;

    /**
     * Colours the disabled images were last built from, compared by RGB in checkColorChange.
     */
    private Color lastHighlight, lastShadow;
    /**
     * Thread rebuilding the disabled images; while this is non-null, checkColorChange starts no
     * second one.
     */
    transient Thread updaterThread;
    /**
     * Double buffer shared by update and blitButton; it can be larger than the component after the
     * component shrinks.
     */
    protected Image offscreenImage;

    //////////////////////////////////////////////////////////////////////////
    // Constructor
    public ButtonBar() {
        // Passing the current value only runs the tooltip check; with the default 5, bit 8 is
        // clear and nothing is registered.
        setStyleFlags(styleFlags);
    }

    public final int getStyleFlags() {
        return styleFlags;
    }

    /**
     * Registers with the tooltip manager whenever bit 8 is set, and unregisters only when bit 8
     * goes from set to clear; that test reads the old value, so the assignment has to come after
     * it. Setting bit 8 again calls register again.
     */
    public final void setStyleFlags(int styleFlags) {
        // Tooltips.
        if ((styleFlags & 8) == 8)
        	TooltipManager.getInstance().register(this);
        	else 
        	if ((this.styleFlags & 8) == 8)
        		TooltipManager.getInstance().unregister(this);

        this.styleFlags = styleFlags;
        if (isVisible())
            repaint();
    }

    public final int getButtonCount() {
        return buttons.size();
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0 to getButtonCount() - 1.
     */
    public final ToolbarButton getButton(int index) throws ArrayIndexOutOfBoundsException {
        return (ToolbarButton)buttons.elementAt(index);
    }

    /**
     * Linear search that returns the first button with this id, so later buttons sharing the id
     * are never found; a miss gives null.
     */
    public final ToolbarButton findButton(int id) {
        for (int i = 0; i < buttons.size(); i++) {
            ToolbarButton button0 = (ToolbarButton)buttons.elementAt(i);
            if (button0.getId() == id)
                return button0;
        }
        return null;
    }

    /**
     * Appends at the right end; nothing is repainted or laid out again here, so callers must
     * invalidate or repaint.
     */
    public final void addButton(ToolbarButton button) {
        if (button == null) throw new IllegalArgumentException("button == null");
        buttons.addElement(button);
    }

    public final void addButton(int id, int imageIndex, String label) {
        addButton(new ToolbarButton(id, imageIndex, label));
    }

    public final void addButton(int id, int imageIndex, int state) {
        addButton(new ToolbarButton(id, imageIndex, null, state));
    }

    public final void addButton(int id, int imageIndex, String label, int state) {
        addButton(new ToolbarButton(id, imageIndex, label, state));
    }

    /**
     * Adds ToolbarButton.createDefault(); getButtonSize and paintButton treat a button as a
     * separator when its state has bit 2.
     */
    public final void addSeparator() {
        addButton(ToolbarButton.createDefault());
    }

    public final int indexOfButton(ToolbarButton button) {
        return buttons.indexOf(button);
    }

    /**
     * The enabled state lives in the button's flag bit 0x200. An unknown id reads as enabled.
     */
    public final boolean isButtonEnabled(int id) {
        ToolbarButton button = findButton(id);
        if (button != null)
            return button.isEnabled();
        return true;
    }

    /**
     * Repaints only that button and only when the value actually changes; an unknown id is
     * ignored.
     */
    public final void setButtonEnabled(int id, boolean enabled) {
        ToolbarButton button = findButton(id);
        if (button != null) {
	        if (findButton(id).isEnabled() != enabled) {
		        findButton(id).setEnabled(enabled);
		        repaintButton(id);
	        }
        }
    }

    /**
     * An unknown id reads as unchecked.
     */
    public final boolean isButtonChecked(int id) {
        ToolbarButton button = findButton(id);
        if (button != null)
            return button.isToggled();
        return false;
    }

    /**
     * Sets the toggle directly without clearing other members of its group; setButtonSelected is
     * the method that does the group logic.
     */
    public final void setButtonChecked(int id, boolean toggled) {
        ToolbarButton button = findButton(id);
        if (button != null) {
	        if (findButton(id).isToggled() != toggled) {
		        findButton(id).setToggled(toggled);
		        repaintButton(id);
	        }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Display
    public final void setEnabledImages(ImageStrip imageStrip) {
        // A new strip rebuilds the disabled copy at once; null leaves the old disabled strip in
        // place, while getPreferredSize gives 0x0 and button bounds, sizes and painting give
        // nothing.
        enabledImages = imageStrip;
        if (enabledImages != null) {
	        updateImages();
        }
    }

    /**
     * Changes every button's flag but does not repaint.
     */
    public final void setAllEnabled(boolean enabled) {
        for (int i = 0; i < buttons.size(); i++) {
            ToolbarButton button = (ToolbarButton)buttons.elementAt(i);
            button.setEnabled(enabled);
        }
    }

    /**
     * Minimum equals preferred, so a layout manager never shrinks the bar below its buttons.
     */
    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * Width sums every button's width plus the border on both sides and the grip; height is image
     * height + 2*buttonPadding + 4 plus the border. With 16x16 images, flags 5 and two plain
     * buttons: each is 22 wide, giving 44 + 2 + 6 = 52 by 16 + 2 + 4 + 4 = 26.
     */
    public final Dimension getPreferredSize() {
        if (enabledImages == null) return new Dimension(0, 0);
        int width = 0;
        for (int i = 0; i < buttons.size(); i++) {
            ToolbarButton button = (ToolbarButton)buttons.elementAt(i);
            Dimension dimension = getButtonSize(button);
            width += dimension.width;
        }
        return new Dimension(
            width + ((styleFlags & 4) == 4 ? 2 * borderWidth : 0) + ((styleFlags & 1) == 1 ? gripWidth : 0),
            enabledImages.getImageSize().height + ((styleFlags & 4) == 4 ? 2 * borderWidth : 0) + 2 * buttonPadding + 2 + 2
        );
    }

    /**
     * Runs when the peer is created. The background defaults to the theme's control colour only if
     * none was set, and the handler attached here is removed in removeNotify, so each add/remove
     * cycle registers it exactly once.
     */
    public final void addNotify() {
        super.addNotify();
            
        Theme theme0 = super.getStyle();
        if (!super.isBackgroundSet()) 
        	super.setBackground(theme0.control);
        
        // Register listeners
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
    }

    public final void removeNotify() {
        super.removeNotify();

        // Unregister listeners
        removeMouseListener(mouseHandler);
        removeMouseMotionListener(mouseHandler);
    }

    /**
     * Inner area for buttons, relative to the component's own origin: the border is removed on all
     * sides and the grip on the left. A 100x26 bar with flags 5 gives x 7, y 1, width 92, height
     * 24.
     */
    public final Rectangle getBounds2() {
        Rectangle bounds = super.getBoundsAtOrigin();
        int gripInset = (styleFlags & 1) == 1 ? gripWidth : 0;
        int borderInset = (styleFlags & 4) == 4 ? borderWidth : 0;
        return new Rectangle(
            bounds.x + borderInset + gripInset,
            bounds.y + borderInset,
            bounds.width - 2 * borderInset - gripInset,
            bounds.height - 2 * borderInset
        );
    }

    /**
     * theme is refreshed first because paintBackground, paintButton and stippleRect read its
     * colours; every button is then drawn unarmed, so a full repaint drops the hover border of
     * armedButton.
     */
    public final void paint(Graphics g) {
    	theme = super.getStyle();

    	// Update disabled image buffer.
    	checkColorChange();

	    paintBackground(g);

	    // Enumerate buttons.
		for (int buttonIndex = 0; buttonIndex < buttons.size(); buttonIndex++) {
		    paintButton(g, (ToolbarButton)buttons.elementAt(buttonIndex), 
		        getButtonBounds((ToolbarButton)buttons.elementAt(buttonIndex)), false);
		}
    }

    /**
     * Replaces the default clear-then-paint: the whole bar is painted into the offscreen image and
     * copied in one drawImage to avoid flicker; a zero-size component is skipped.
     */
    public final void update(Graphics g) {
        Dimension size = getSize();
        if (size.width > 0 && size.height > 0) {
	        Graphics offscreenGraphics = createOffscreenGraphics();

	        paint(offscreenGraphics);
	        offscreenGraphics.dispose();
	        offscreenGraphics.finalize();
	
	        // Source and destination are both limited to the component's area, because the buffer
	        // may be larger than the component.
	        g.drawImage(offscreenImage, 
	            0, 0, size.width, size.height,
	            0, 0, size.width, size.height, null
	        );
        }
    }

    /**
     * Draws straight to the screen without waiting for paint, keeping the raised border when this
     * is the armed button; nothing happens without images, for a button not in the bar, or before
     * the component has Graphics.
     */
    public final void repaintButton(ToolbarButton button) {
        Rectangle bounds = null;
        if (((bounds = getButtonBounds(button))) != null)
            if (getGraphics() != null) 
	            blitButton(button, bounds, armedButton == button);
    }

    /**
     * An unknown id passes null and draws nothing.
     */
    public final void repaintButton(int id) {
    	repaintButton(findButton(id));
    }
    
    //////////////////////////////////////////////////////////////////////////
    // Mouse click helper methods
    public final HitResult hitTest2(Point point) {
        for (int buttonIndex = 0; buttonIndex < buttons.size(); buttonIndex++) {
            ToolbarButton button = (ToolbarButton)buttons.elementAt(buttonIndex);
            Rectangle bounds = getButtonBounds(button);
            if (bounds != null && bounds.contains(point)) {
                if ((styleFlags & 2) == 2 && (button.getState() & 0x20) == 0x20) {
                    if (
                        (bounds.x + bounds.width - point.x) <= 
				            2 + 2 * buttonPadding + arrowWidth
                    )
                        return new HitResult(button, 2);
                }
                return new HitResult(button);
            }
        }
        return new HitResult();
    }

    //////////////////////////////////////////////////////////////////////////
    // Etc
    public final void setButtonSelected(ToolbarButton button, boolean selected) {
        if (button != null) {
	        button.setToggled(selected);
	        if (selected && hasGroupHead(button)) {
	            int curIndex = indexOfButton(button);
	            if (curIndex != -1) {
		            if ((button.getState() & 0x10) != 0x10) {
		                for (int prevIndex = curIndex - 1; prevIndex >= 0; prevIndex--) {
		                    ToolbarButton button0 = (ToolbarButton)buttons.elementAt(prevIndex);
		                    // The backward walk clears the head too, then stops there.
		                    if ((button0.getState() & 4) != 4) break;
		                    if (button0.isToggled()) button0.setToggled(false);
		                    if ((button0.getState() & 0x10) == 0x10) break;
		                }
		            }
		            for (int nextIndex = curIndex + 1; nextIndex < buttons.size(); nextIndex++) {
		                ToolbarButton button0 = (ToolbarButton)buttons.elementAt(nextIndex);
		                if ((button0.getState() & 4) != 4) break;
		                // A head after this button starts the next group, so the forward walk
		                // stops before touching it.
		                if ((button0.getState() & 0x10) == 0x10) break;
		                if (button0.isToggled()) button0.setToggled(false);
		            }
	            }
	        }
        }
    }

    /**
     * Null is ignored; a listener added twice is notified twice.
     */
    public final void addListener(ValueListener listener) {
        if (listener != null)
            listeners.addElement(listener);
    }

    public final void clearListeners() {
        listeners.removeAllElements();
    }

    //////////////////////////////////////////////////////////////////////////
    // Calculations
    public final Rectangle getButtonBounds(ToolbarButton button) {
        if (enabledImages != null && button != null) {
	        int buttonIndex = indexOfButton(button);
	        if (buttonIndex != -1) {
		        Rectangle buttonbarRect = getBounds2();
		        int xOffset = buttonbarRect.x;
		        for (int i = 0; i < buttonIndex; i++) {
		            Dimension buttonSize = getButtonSize(getButton(i));
		            xOffset += buttonSize.width;
		        }
		        int buttonHeight = 2 + 2 * buttonPadding + enabledImages.getImageSize().height;
		        int yOffset = (buttonbarRect.height - 2 - 2 * buttonPadding - enabledImages.getImageSize().height) / 2;
		        return buttonbarRect.intersection(
		            new Rectangle(xOffset, buttonbarRect.y + yOffset, getButtonSize(button).width, buttonHeight)
		        );
	        }
        }
        return null;
    }

    //////////////////////////////////////////////////////////////////////////
    // MouseSource implementation
    public final TooltipContent hitTest(Point point) {
        HitResult hitResult = hitTest2(point);
        if (hitResult != null && hitResult.button != null && hitResult.button.getText() != null)
	        return new TooltipContent(hitResult.button.getText());
        return null;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Helper functions
    
    protected final Dimension getButtonSize(ToolbarButton button) {
        if (enabledImages != null && button != null) {
	        Rectangle buttonbarRect = getBounds2();
	        Dimension imageSize = enabledImages.getImageSize();
	        // Separator
	        if ((button.getState() & 2) == 2)
	            return new Dimension(separatorWidth, imageSize.height + 2 * buttonPadding + 2);
	        // Button with drop-down arrow
	        if ((styleFlags & 2) == 2 && (button.getState() & 0x20) == 0x20)
	            return new Dimension(
	                imageSize.width + 2 * buttonPadding + 2 + arrowWidth + 2 * buttonPadding + 2,
	                imageSize.height + 2 * buttonPadding + 2);
	        
	        return new Dimension(
	            imageSize.width + 2 * buttonPadding + 2,
	            imageSize.height + 2 * buttonPadding + 2);
        }
        return null;
    }

    /**
     * Fills the whole component, grip and border areas included; the border is drawn one pixel
     * narrower than the component.
     */
    private final void paintBackground(Graphics g) {
	    Rectangle rect = super.getBoundsAtOrigin();
	    // Erase background
	    g.setColor(getBackground());
	    g.fillRect(rect.x, rect.y, rect.width, rect.height);

	   // Draw border
	    if ((styleFlags & 4) == 4)
	        BorderPainter.drawBorder(g, rect.x, rect.y, rect.width - 1, rect.height, theme.controlLight, theme.controlShadow);

	    // Draw grip
	    if ((styleFlags & 1) == 1) {
	        // The grip is a 3-pixel-wide etched bar inset 3 pixels: light top and left edges,
	        // shadow bottom and right edges.
	        g.setColor(theme.controlLight);
	        g.drawLine(rect.x + 3, rect.y + 3, rect.x + 3 + 1, rect.y + 3);
	        g.drawLine(rect.x + 3, rect.y + 3, rect.x + 3, rect.y + rect.height - 1 - 3 - 1);
	        g.setColor(theme.controlShadow);
	        g.drawLine(rect.x + 3, rect.y + rect.height - 1 - 3, rect.x + 3 + 2, rect.y + rect.height - 1 - 3);
	        g.drawLine(rect.x + 3 + 2, rect.y + 3, rect.x + 3 + 2, rect.y + rect.height - 1 - 3);
	    }
    }

    /**
     * Draws one button into g at rect, erasing rect first so it can draw over an older state.
     * Style bit 0x1000 marks a pressed body and 0x2000 a pressed arrow, both set by the mouse
     * handler; buttonIsArmed adds the raised hover border; the disabled strip is used when either
     * the bar or the button is disabled. Does nothing without images, button or rect.
     */
    private final void paintButton(Graphics g, ToolbarButton button, Rectangle rect, boolean buttonIsArmed) {
	    if (enabledImages != null && button != null && rect != null) {
		    // Erase background
	        g.setColor(getBackground());
	        g.fillRect(rect.x, rect.y, rect.width, rect.height);
	
	        // Draw separator
	        if ((button.getState() & 2) == 2) {
	            g.setColor(theme.controlShadow);
	            // Two vertical lines in the middle of the separator, shadow and then light to its
	            // right, form an etched groove; with width 6 they fall at x+2 and x+3.
	            g.drawLine(rect.x + separatorWidth / 2 - 1, rect.y, rect.x + separatorWidth / 2 - 1, rect.y + rect.height - 1);
	            g.setColor(theme.controlLight);
	            g.drawLine(rect.x + separatorWidth / 2, rect.y, rect.x + separatorWidth / 2, rect.y + rect.height - 1);
	            return;
	        }
	
	        // Draw dropdown button
	        if ((styleFlags & 2) == 2 && (button.getState() & 0x20) == 0x20) {
	            // Draw toolbar image
	            if (isEnabled() && button.isEnabled()) {
	                // Draw image
	                if ((button.getStyle() & 0x1000) == 0x1000)
	                    g.drawImage(enabledImages.getImage(button.getImageIndex()), rect.x + 1 + buttonPadding + 1, rect.y + 1 + buttonPadding + 1, this);
	                else
	                    g.drawImage(enabledImages.getImage(button.getImageIndex()), rect.x + 1 + buttonPadding, rect.y + 1 + buttonPadding, this);
	
	                // Draw dropdown arrow
	                int arrowX = rect.x + rect.width - 1 - 1 - buttonPadding - arrowWidth;
	                // The arrow is three rows of 5, 3 and 1 pixels stacked around the button's
	                // vertical middle, giving a small downward triangle.
	                g.setColor(theme.controlDark);
	                g.drawLine(arrowX + 1, rect.y + rect.height / 2 - 1, arrowX + 1 + 4, rect.y + rect.height / 2 - 1);
	                g.drawLine(arrowX + 2, rect.y + rect.height / 2, arrowX + 2 + 2, rect.y + rect.height / 2);
	                g.drawLine(arrowX + 3, rect.y + rect.height / 2 + 1, arrowX + 3, rect.y + rect.height / 2 + 1);
	
	                // Draw borders
	                if ((button.getStyle() & 0x1000) == 0x1000) {
	                	// Body pressed: both columns get the colour order opposite to the armed
	                	// case, so the whole button looks sunk. The body column is rect.width - 11
	                	// wide and the arrow column is the last 11 pixels, for example 22 and 11
	                	// on a 33-wide button.
	                	BorderPainter.drawBorder(g, rect.x, rect.y, 
	                	    rect.width - arrowWidth - 2 * buttonPadding - 2, rect.height, theme.controlShadow, theme.controlLight);
	                	BorderPainter.drawBorder(g, arrowX - buttonPadding, rect.y,
	                        1 + buttonPadding + arrowWidth + buttonPadding + 1, rect.height, theme.controlShadow, theme.controlLight);
	                } else
	                if ((button.getStyle() & 0x2000) == 0x2000) {
	                	// Arrow pressed: the body column stays raised and only the arrow column
	                	// sinks.
	                	BorderPainter.drawBorder(g, rect.x, rect.y, 
	                	    rect.width - arrowWidth - 2 * buttonPadding - 2, rect.height, theme.controlLight, theme.controlShadow);
	                	BorderPainter.drawBorder(g, arrowX - buttonPadding, rect.y,
	                        1 + buttonPadding + arrowWidth + buttonPadding + 1, rect.height, theme.controlShadow, theme.controlLight);
	                } else
	                if (buttonIsArmed) {
	                	// Armed and not pressed: both columns are raised; otherwise no border is
	                	// drawn.
	                	BorderPainter.drawBorder(g, rect.x, rect.y, 
	                	    rect.width - arrowWidth - 2 * buttonPadding - 2, rect.height, theme.controlLight, theme.controlShadow);
	                	BorderPainter.drawBorder(g, arrowX - buttonPadding, rect.y,
	                        1 + buttonPadding + arrowWidth + buttonPadding + 1, rect.height, theme.controlLight, theme.controlShadow);
	                }
	            } else {
	                // Draw image
	                g.drawImage(disabledImages.getImage(button.getImageIndex()), rect.x + 1 + buttonPadding, rect.y + 1 + buttonPadding, this);
	
	                // Draw dropdown arrow
	                int arrowX = rect.x + rect.width - 1 - 1 - buttonPadding - arrowWidth;
	                // The disabled path runs when the bar is disabled or the button's enabled flag is
	                // clear. A light copy of the arrow one pixel down and right, under the shadow
	                // arrow, gives an etched look.
	                g.setColor(theme.controlLight);
	                g.drawLine(arrowX + 1 + 1, rect.y + rect.height / 2 - 1 + 1, arrowX + 1 + 4 + 1, rect.y + rect.height / 2 - 1 + 1);
	                g.drawLine(arrowX + 2 + 1, rect.y + rect.height / 2 + 1, arrowX + 2 + 2 + 1, rect.y + rect.height / 2 + 1);
	                g.drawLine(arrowX + 3 + 1, rect.y + rect.height / 2 + 1 + 1, arrowX + 3 + 1, rect.y + rect.height / 2 + 1 + 1);
	
	                g.setColor(theme.controlShadow);
	                g.drawLine(arrowX + 1, rect.y + rect.height / 2 - 1, arrowX + 1 + 4, rect.y + rect.height / 2 - 1);
	                g.drawLine(arrowX + 2, rect.y + rect.height / 2, arrowX + 2 + 2, rect.y + rect.height / 2);
	                g.drawLine(arrowX + 3, rect.y + rect.height / 2 + 1, arrowX + 3, rect.y + rect.height / 2 + 1);
	            }
	
	            // Drop-down buttons skip the plain-button drawing below.
	            return;
	        }
	
	        // Draw toolbar button
	        do {
	            // Stipple the background of a toggled button
	            if (button.isToggled() && !buttonIsArmed)
	                stippleRect(g, rect.x + 1, rect.y + 1, rect.width - 1 - 2, rect.height - 1 - 2);
	
	            // Draw image
	            if (isEnabled() && button.isEnabled()) {
	                // A pressed or toggled button draws its image one pixel down and right,
	                // matching the sunken border drawn below.
	                if ((button.getStyle() & 0x1000) == 0x1000
	                    || (button.isToggled())
	                )
	                    g.drawImage(enabledImages.getImage(button.getImageIndex()), rect.x + 1 + buttonPadding + 1, rect.y + 1 + buttonPadding + 1, null);
	                else
	                    g.drawImage(enabledImages.getImage(button.getImageIndex()), rect.x + 1 + buttonPadding, rect.y + 1 + buttonPadding, null);
	            } else {
	                // This path runs when the bar is disabled or the enabled flag is clear; a toggled
	                // button still shifts.
	                if (button.isToggled())
	                    g.drawImage(disabledImages.getImage(button.getImageIndex()), rect.x + 1 + buttonPadding + 1, rect.y + 1 + buttonPadding + 1, null);
	                else
	                    g.drawImage(disabledImages.getImage(button.getImageIndex()), rect.x + 1 + buttonPadding, rect.y + 1 + buttonPadding, null);
	            }

	            // Draw borders
	            if (button.isToggled() || (button.getStyle() & 0x1000) == 0x1000)
	                BorderPainter.drawBorder(g, rect.x, rect.y, rect.width, rect.height, theme.controlShadow, theme.controlLight);
	
	            // do/while(false) lets these checks exit early: the raised hover border is drawn
	            // only for an armed button whose style has neither 0x1000 (pressed) nor 0x100.
	            if (!buttonIsArmed) break;
	            if ((button.getStyle() & 0x1000) != 0) break;
	            if ((button.getStyle() & 0x100) != 0) break;
	            BorderPainter.drawBorder(g, rect.x, rect.y, rect.width, rect.height, theme.controlLight, theme.controlShadow);
	        } while (false);
	    }
    }

    /**
     * Paints one button into the offscreen image and copies only its rectangle to the screen; the
     * rest of the buffer keeps whatever the last full update left there. flag is the armed look
     * passed on to paintButton.
     */
    private final void blitButton(ToolbarButton button, Rectangle rect, boolean flag) {
        Dimension size = getSize();
        if ((size.width > 0) && (size.height > 0) && (button != null) && (rect != null)) {
	        Graphics g = createOffscreenGraphics();
	
	        paintButton(g, button, rect, flag);
	        g.dispose();
	        g.finalize();
	
	        Graphics screenGraphics = getGraphics();
	        if (screenGraphics != null)
	            screenGraphics.drawImage(offscreenImage, 
	            	rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, 
	            	rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, null
	            );
        }
    }

    /**
     * Checkerboard of single light pixels, with each odd row starting one pixel further right. x1
     * and y1 are extents and the loops are inclusive, covering x0 to x0+x1; paintButton passes
     * width - 3 and height - 3 from x+1, y+1, so the dots stay inside the border.
     */
    private final void stippleRect(Graphics g, int x0, int y0, int x1, int y1) {
        g.setColor(theme.controlLight);
        for (int y = y0; y <= y0 + y1; y++) {
            for (int x = x0 + (y & 1); x <= x0 + x1; x += 2)
                g.drawLine(x, y, x, y);
        }
    }

    /**
     * Events map as firePressed to itemAdded, fireReleased to itemRemoved and fireToggled to
     * itemSelected; listeners run in the order added, on the calling thread.
     */
    protected final void firePressed(ToolbarButton item) {
        for (int i = 0; i < listeners.size(); i++) 
            ((ValueListener)listeners.elementAt(i)).itemAdded(item);
    }

    protected final void fireReleased(ToolbarButton item) {
        for (int i = 0; i < listeners.size(); i++) 
            ((ValueListener)listeners.elementAt(i)).itemRemoved(item);
    }

    protected final void fireToggled(ToolbarButton item, boolean selected) {
        for (int i = 0; i < listeners.size(); i++) 
            ((ValueListener)listeners.elementAt(i)).itemSelected(item, selected);
    }

    /**
     * Walks left from the button itself: true at the first member with bit 0x10, false at the
     * first button without bit 4 or after index 0. A button not in the bar has index -1, so the
     * loop is skipped and the result is false.
     */
    protected final boolean hasGroupHead(ToolbarButton button) {
        for (int i = indexOfButton(button); i >= 0; i--) {
            ToolbarButton button0 = getButton(i);
            if ((button0.getState() & 4) != 4)
                return false;
            if ((button0.getState() & 0x10) == 0x10)
                return true;
        }
        return false;
    }

    /**
     * Builds disabledImages by calling recolor on the enabled strip with the theme's shadow and
     * light colours, then stores copies of those two colours so checkColorChange can detect a
     * later theme change.
     */
    private final void updateImages() {
        if (enabledImages != null) {
	        Theme theme0 = super.getStyle();
	        disabledImages = enabledImages.recolor(theme0.controlShadow, theme0.controlLight);
	        Color light = theme0.controlLight;
	        lastHighlight = new Color(light.getRed(), light.getGreen(), light.getBlue());
	        Color shadow = theme0.controlShadow;
	        lastShadow = new Color(shadow.getRed(), shadow.getGreen(), shadow.getBlue());
        }
    }

    /**
     * Runs on each paint; if either colour differs by RGB from the ones the disabled images were
     * built with, a DisabledImageUpdater thread is started, unless one already exists.
     */
    private final void checkColorChange() {
        Theme theme0 = super.getStyle();
        // Test for color change(s)
        if (
            !Theme.sameRgb(theme0.controlLight, lastHighlight) || 
            !Theme.sameRgb(theme0.controlShadow, lastShadow)
        )
	        if (updaterThread == null) {
	            (updaterThread = new DisabledImageUpdater(this)).start();
	        }
    }


    /**
     * Reuses the buffer while it is at least as large as the component, otherwise flushes it and
     * creates one of the current size, so growing reallocates and shrinking does not. The caller
     * disposes the returned Graphics.
     */
    private final Graphics createOffscreenGraphics() {
        Dimension size = getSize();
        if (
            (offscreenImage == null) ||
            offscreenImage.getWidth(null) < size.width ||
            offscreenImage.getHeight(null) < size.height
        ) {
            if (offscreenImage != null) {
                offscreenImage.flush();
            }
            offscreenImage = createImage(size.width, size.height);
        }
        return offscreenImage.getGraphics();
    }
    
    /**
     * Package-level entry points that let other code in the package reach the private blitButton
     * and updateImages.
     */
    static void blitButtonFor(ButtonBar buttonBar, ToolbarButton button, Rectangle rect, boolean armed) {
    	buttonBar.blitButton(button, rect, armed);
    }
    
    static void updateImagesFor(ButtonBar buttonBar) {
    	buttonBar.updateImages();
    }
}
