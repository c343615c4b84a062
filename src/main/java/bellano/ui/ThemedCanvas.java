/*
 * Canvas base that records explicitly set colours, so subclasses can fill in theme defaults in
 * addNotify only where none was given, and that resolves which theme to draw with.
 */
package bellano.ui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;

public class ThemedCanvas extends Canvas implements StyleProvider {
	// members
	protected Theme theme;
	protected Color background;
	protected Color foreground;
	// properties
	public final boolean isBackgroundSet() {
		if(this.background == null) return false;
		return true;
	}
	
	public final void setBackground(Color value) {
		super.setBackground(value);
		this.background = value;
	}
	
	public final boolean isForegroundSet() {
		if(this.foreground == null) return false;
		return true;
	}
	
	public final void setForeground(Color value) {
		super.setForeground(value);
		this.foreground = value;
	}
	
	public final void setEnabled(boolean value) {
		super.setEnabled(value);
		// Repaints so the new enabled state shows at once.
		if(this.isVisible()) this.repaint();
	}

	/**
	 * Uses the own theme if set, else the first ancestor that is a StyleProvider and returns a
	 * non-null theme, else Theme.DEFAULT.
	 */
	public final Theme getStyle() {
		if(this.theme != null) return this.theme;
		if(this.getParent() == null) return Theme.DEFAULT;
		Component component = this;
		Theme style;
		do {
			Component parent = component.getParent();
			if(parent == null) return Theme.DEFAULT;
			component = parent;
		} while(!(component instanceof StyleProvider) || (style = ((StyleProvider)component).getStyle()) == null);
		return style;
	}
	// </properties>
}
