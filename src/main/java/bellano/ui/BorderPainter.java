/*
 * Static helpers that draw one-pixel frames with AWT Graphics: a two-ring bevel, a two-colour
 * single border and a dashed outline. Each Rectangle overload unpacks the rectangle and delegates
 * to its int form. Every line falls inside x..x+width-1 by y..y+height-1. The methods leave the
 * Graphics colour set to the last colour used, and drawDashedBorder narrows the clip and restores
 * the old one before returning.
 */
package bellano.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Border Painter
 */
public class BorderPainter
{
	/**
	 * Draws two nested rings: the outer one on the edge pixels and the inner one a pixel inside
	 * it. In each ring the top and left edges share one colour and the right and bottom edges
	 * another, so the frame takes two pixels on every side.
	 */
	public static final void drawBevel(Graphics g,int x,int y,int width,int height,
			Color upperLeftOuter,Color upperLeftInner,Color bottomRightOuter,Color bottomRightInner)
	{
		g.setColor(bottomRightOuter);
		g.drawLine(x,y,x+width-1,y);// outer top
		g.drawLine(x,y,x,y+height-1);// outer left
		g.setColor(upperLeftOuter);
		g.drawLine(x+width-1,y,x+width-1,y+height-1);// outer right
		g.drawLine(x+width-1,y+height-1,x,y+height-1);// outer bottom
		g.setColor(bottomRightInner);
		g.drawLine(x+1,y+1,x+width-2,y+1);// inner top
		g.drawLine(x+1,y+1,x+1,y+height-2);// inner left
		g.setColor(upperLeftInner);
		g.drawLine(x+width-2,y+1,x+width-2,y+height-2);// inner right
		g.drawLine(x+width-2,y+height-2,x+1,y+height-2);// inner bottom
	}
	public static final void drawBevel(Graphics g,Rectangle bounds,
		Color upperLeftOuter,Color upperLeftInner,Color bottomRightOuter,Color bottomRightInner)
	{
		drawBevel(g,bounds.x,bounds.y,bounds.width,bounds.height,upperLeftOuter,upperLeftInner,bottomRightOuter,bottomRightInner);
	}																				

	/**
	 * Draws a single one-pixel ring with the top-left pair first, so the top-right and bottom-left
	 * corner pixels end up in the second colour.
	 */
	public static final void drawBorder(Graphics g,int x,int y,int width,int height,
		Color upperLeft,Color bottomRight)
	{														
		g.setColor(upperLeft);
		g.drawLine(x,y,x+width-1,y);// outer top
		g.drawLine(x,y,x,y+height-1);// outer left
		g.setColor(bottomRight);
		g.drawLine(x,y+height-1,x+width-1,y+height-1);// outer bottom
		g.drawLine(x+width-1,y,x+width-1,y+height-1);// outer right
	}

	public static final void drawDashedBorder(Graphics g,int x,int y,int width,int height,Color color)
	{
		// dash length
		int dL=5;
		// gap length
		int gL=5;
		// offset
		int off=0;
		// The clip stops dashes that start before the rectangle or run past it from spilling
		// outside; the previous clip is restored at the end.
		Shape oldClipping=g.getClip();
		g.setClip(x,y,width,height);
		g.setColor(color);
		// top
		for(int x1=x+off;x1<x+width-1;x1+=gL+dL)
			g.drawLine(x1,y,x1+dL,y);
		// right
		off=off-((width-1)==0?0:((gL+dL)%(width-1)));
		for(int y1=y+off;y1<y+height-1;y1+=gL+dL)
			g.drawLine(x+width-1,y1,x+width-1,y1+dL);
		// bottom
		off=off-((height-1)==0?0:((gL+dL)%(height-1)));
		// The bottom and left sides run backwards from the far corner, stepping toward x and y.
		for(int x1=x+width-1-off;x1>=x;x1-=gL+dL)
			g.drawLine(x1,y+height-1,x1-dL,y+height-1);
		// left
		off=off-((width-1)==0?0:((gL+dL)%(width-1)));
		for(int y1=y+height-1-off;y1>=y;y1-=gL+dL)
			g.drawLine(x,y1,x,y1-dL);
		g.setClip(oldClipping);
	}
	public static final void drawDashedBorder(Graphics g,Rectangle bounds,Color color)
	{
		drawDashedBorder(g,bounds.x,bounds.y,bounds.width,bounds.height,color);
	}
}
