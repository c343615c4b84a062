/*
 * A panel with no layout manager that remembers whether its colors were set directly and finds its
 * Theme from its own override, then from the nearest ancestor that is a StyleProvider and returns
 * a non-null style, else Theme.DEFAULT. setSize and setBounds(Rectangle) both end in
 * setBounds(int, int, int, int), so a subclass can override that one method to react to any size
 * or position change. getContentArea falls back to getInnerBounds, which falls back to the panel's
 * own size at origin 0,0. Static helpers climb the parent chain to the topmost container or its
 * Frame.
 */
package bellano.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class BasePanel extends Panel implements StyleProvider {
    protected Theme themeOverride;
    protected Color background;
    protected Color foreground;

    public BasePanel() {
        // Without a layout manager, children keep exactly the bounds they are given, so subclasses
        // must place them themselves.
        setLayout(null);
    }

    /**
     * Only a color passed through setBackground here counts; a color inherited from the parent
     * leaves this false.
     */
    public final boolean isBackgroundSet() {
        return (this.background == null) ? false : true;
    }

    public final void setBackground(Color color) {
        super.setBackground(color);
        this.background = color;
    }

    public final boolean isForegroundSet() {
        return (this.foreground == null) ? false : true;
    }

    public final void setForeground(Color color) {
        super.setForeground(color);
        this.foreground = color;
    }

    public void setEnabled(boolean enabled) {
        // Nothing happens when the state is unchanged; otherwise every child is switched first,
        // then this panel, and a repaint is requested only while visible.
        if (isEnabled() != enabled) {
            for (int i = 0; i < getComponentCount(); i++) {
                getComponent(i).setEnabled(enabled);
            }
            super.setEnabled(enabled);
            if (isVisible()) {
                repaint();
            }
        }
    }

    public final Rectangle getBoundsAtOrigin() {
        Dimension size = getSize();
        return new Rectangle(0, 0, size.width, size.height);
    }

    public Rectangle getInnerBounds() {
        return getBoundsAtOrigin();
    }

    public Rectangle getContentArea() {
        return getInnerBounds();
    }

    public final void setSize(int width, int height) {
        // The current location is kept, and routing through setBounds lets a subclass override see
        // the new size.
        setBounds(getLocation().x, getLocation().y, width, height);
    }

    public final void setSize(Dimension dimension) {
        setSize(dimension.width, dimension.height);
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
    }

    public final void setBounds(Rectangle rectangle) {
        setBounds(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    /**
     * Example: with no override, inside a plain Container inside a StyleProvider whose getStyle
     * returns T, the loop skips the Container and returns T; reaching the top with no provider
     * gives Theme.DEFAULT.
     */
    public final Theme getStyle() {
        if (this.themeOverride != null) {
            return this.themeOverride;
        }
        if (getParent() == null) {
            return Theme.DEFAULT;
        }
        // Walk up the parents until one provides a non-null style
        Component component = this;
        Theme style;
        do {
            Component parent = component.getParent();
            if (parent == null) {
                return Theme.DEFAULT;
            }
            component = parent;
        } while (!(component instanceof StyleProvider) || (style = ((StyleProvider) component).getStyle()) == null);
        return style;
    }

    protected int getFontHeight() {
        // Returns 0 when no font is available.
        FontMetrics fontMetrics = getFont() != null ? Toolkit.getDefaultToolkit().getFontMetrics(getFont()) : null;
        if (fontMetrics != null) {
            return fontMetrics.getHeight();
        }
        return 0;
    }

    public static Container getRootContainer(Component component) throws IllegalArgumentException {
        if (component == null) {
            throw new IllegalArgumentException("comp == null");
        }
        // Walks up until a component with no parent; a component that has no parent is returned
        // itself.
        while (component.getParent() != null) {
            component = component.getParent();
        }
        return (Container) component;
    }

    public static Frame getParentFrame(Component component) throws IllegalArgumentException {
        if (component == null) {
            throw new IllegalArgumentException("comp == null");
        }
        Container rootContainer = getRootContainer(component);
        // When the topmost container is not a Frame, a new Frame is created on each call.
        return rootContainer instanceof Frame ? (Frame) rootContainer : new Frame();
    }
}
