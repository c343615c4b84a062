/*
 * Panel holding one AWT Label inside a themed one-pixel frame. With no layout manager, setBounds
 * places the label itself, and addNotify fills in only the theme colours that were not set
 * explicitly.
 */
package bellano.ui;

import java.awt.Graphics;
import java.awt.Label;

/**
 * Panel with border and label
 */
public class LabelPanel extends BasePanel
{
	protected Label label=new Label();

	public LabelPanel(String name,int align)
	{
		setLayout(null);
		label=new Label(name,align);
		add(label);
	}

	public final void setText(String name){label.setText(name);}

	public final void setBounds(int x,int y,int width,int height)
	{
		super.setBounds(x,y,width,height);
		// Leaves 5 pixels on the left, 2 on the right, 1 at the top and 2 at the bottom: a 100x20
		// panel gives a 93x17 label at (5,1).
		label.setBounds(5,1,width-7,height-3);
	}

	public final void addNotify()
	{
		super.addNotify();

		Theme theme=super.getStyle();
		
		if(!super.isBackgroundSet())
			super.setBackground(theme.control);
		if(!super.isForegroundSet())
			super.setForeground(theme.controlText);
	}

	public final void paint(Graphics g){paintFrame(g);}	

	/**
	 * update skips the background clear, and paint draws only the frame.
	 */
	public final void update(Graphics g){paint(g);}	

	private final void paintFrame(Graphics g)
	{
		Theme theme=super.getStyle();
		BorderPainter.drawBorder(g,0,0,getSize().width,getSize().height,
			theme.controlLight,theme.controlShadow);
	}
}
