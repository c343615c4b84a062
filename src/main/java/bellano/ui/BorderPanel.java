/*
 * Panel whose paint fills four solid strips along its edges, sized by the insets and drawn in the
 * border colour. Both setters reject null, so paint can rely on both fields being set; the
 * constructor runs them, which replaces the black default.
 */
package bellano.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Panel with Border
 */
public class BorderPanel extends BasePanel
{
	protected Insets borderInsets;
	protected Color borderColor=Color.black;

	public BorderPanel(final Insets borderInsets,final Color borderColor)
	{
		setBorderInsets(borderInsets);
		setBorderColor(borderColor);
	}

	public final void setBorderInsets(final Insets borderInsets) throws IllegalArgumentException
	{
		if(borderInsets==null)
			throw new IllegalArgumentException("border == null");
	
		this.borderInsets=borderInsets;
	}

	public final void setBorderColor(final Color borderColor)
	{
		if(borderColor==null)
			throw new IllegalArgumentException("clrBorder  == null");
	
		this.borderColor=borderColor;
	}

	public final void paint(final Graphics g)
	{
		Dimension d=getSize();
		
		g.setColor(borderColor);
		// The top and bottom strips span the full width and the left and right strips the full
		// height, so each corner is filled twice in the same colour.
		g.fillRect(0,0,d.width,borderInsets.top);
		g.fillRect(0,d.height-borderInsets.bottom,d.width,borderInsets.bottom);
		g.fillRect(0,0,borderInsets.left,d.height);
		g.fillRect(d.width-borderInsets.right,0,borderInsets.right,d.height);
	}
}
