/*
 * Canvas that shows one image centred on the theme's control colour, painting through an
 * off-screen buffer. setImage stores the image and repaints only while the canvas is visible. The
 * preferred size follows the image, or is 10x10 when there is none.
 */
package bellano.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Image Panel.
 */
public class ImagePanel2 extends ThemedCanvas
{
	protected Image image,buffer;

	public final void setImage(Image image)
	{
		this.image=image;
		
		if(isVisible())
			repaint();
	}

	public final Dimension getMinimumSize(){return getPreferredSize();}
	public final Dimension getPreferredSize()
	{
		if(image==null)
			return new Dimension(10,10);
		else
			return new Dimension(image.getWidth(null),image.getHeight(null));
	}

	public final void addNotify()
	{
		super.addNotify();
		super.setBackground(super.getStyle().control);
	}

	public final void paint(Graphics g)
	{
		Dimension s = getSize();
	
		// The buffer is recreated only when it is smaller than the component in either direction,
		// so it never shrinks after a resize.
		if(buffer==null || buffer.getWidth(null)<s.width || buffer.getHeight(null)<s.height)
		{
			if(buffer!=null)
				buffer.flush();
		
			buffer=createImage(s.width,s.height);	
		}
		
		Graphics gb=buffer.getGraphics();
		
		gb.setColor(getBackground());
		gb.fillRect(0,0,s.width,s.height);
		
		if(image!=null)
			gb.drawImage(image,(s.width-image.getWidth(null))/2,(s.height-image.getHeight(null))/2,this);
			
		gb.dispose();
		gb.finalize();
		
		g.drawImage(buffer,0,0,null);
	}
	
	/**
	 * Skips the default clear-then-paint of update, since paint covers every pixel from the
	 * buffer.
	 */
	public final void update(Graphics g){paint(g);}
}
