/*
 * Abstract panel that frames a content area with an optional bevel and optional horizontal and
 * vertical scrollbars, chosen by bit flags in scrollMode. setBounds lays the bars along the bottom
 * and right of the content area, and a mode change re-runs it through setSize. Scrollbar
 * adjustments go through a ScrollListener to the subclass's onHorizontalScroll or
 * onVerticalScroll. A ChildMouseListener and processMouseMotionEvent switch between the hover
 * cursor over the scrolled region and the default cursor elsewhere. The bar listeners and motion
 * events are active only between addNotify and removeNotify.
 */
package bellano.ui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.MouseEvent;

/**
 * Scrolling Container.
 * If you inherit it, you must implement
 * these methods:
 * protected void onHorizontalScroll();
 * protected void onVerticalScroll();
 */
public abstract class ScrollContainer extends BasePanel
{
	/**
	 * Bar thickness and bevel inset are static, so changing them affects every instance.
	 */
	protected static int horizontalBarHeight = 16;
	protected static int verticalBarWidth = 16;	
	protected static int insetWidth = 2;

	// flags: 1 = horizontal scrollbar, 2 = vertical scrollbar, 4 = bevel
	protected int scrollMode;	
	protected Cursor hoverCursor=new Cursor(Cursor.DEFAULT_CURSOR);
	protected Scrollbar 
		horizontalBar = new Scrollbar(Scrollbar.HORIZONTAL,0,0,0,0),
		verticalBar = new Scrollbar(Scrollbar.VERTICAL,0,0,0,0);

	private ScrollListener adjustmentListener=new ScrollListener(this);
	private ChildMouseListener containerListener=new ChildMouseListener(this);
	/**
	 * The container listener is registered before the scrollbars are added, so the bars also reset
	 * the cursor when the pointer enters them.
	 */
	public ScrollContainer()
	{
		addContainerListener(containerListener);
		add(horizontalBar);
		add(verticalBar);
		horizontalBar.setVisible(false);
		verticalBar.setVisible(false);
	}		

	public final int getScrollMode(){return scrollMode;}
	public final void setScrollMode(int mode)
	{
		if(scrollMode!=mode)
		{
			scrollMode=mode;
			horizontalBar.setVisible((mode&1)==1);
			verticalBar.setVisible((mode&2)==2);
			// setSize leads AWT to call setBounds, which repositions the bars for the new mode at
			// the same size.
			super.setSize(getSize());
			
			if(isVisible())
				repaint();
		}
	}

	/**
	 * Showing the panel reapplies each bar's visibility from the mode flags, so a bar whose flag
	 * is off stays hidden.
	 */
	public final void setVisible(boolean value)
	{
		super.setVisible(value);
			
		if(value)
		{
			Component child=null;

			for(int i=0;i<getComponentCount();i++)
			{
				child=getComponent(i);

				if(child==horizontalBar)
					child.setVisible((scrollMode&1)==1);
				else if(child==verticalBar)
					child.setVisible((scrollMode&2)==2);
			}
		}	
	}
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);

		Rectangle r=getContentArea();
		
		// A 204x104 panel with the bevel flag gives a content area of (2,2,200,100). With both
		// bars on, the horizontal bar is 184x16 at (2,86) and the vertical bar 16x84 at (186,2),
		// which leaves the 16x16 corner free.
		horizontalBar.setBounds(
			r.x,
			r.y+r.height-horizontalBarHeight,
			r.width-(((scrollMode&2)==2)?verticalBarWidth:0),
			horizontalBarHeight);
		verticalBar.setBounds(
			r.x+r.width-verticalBarWidth,
			r.y,
			verticalBarWidth,
			r.height-(((scrollMode&1)==1)?horizontalBarHeight:0));
	}

	public final Cursor getHoverCursor(){return hoverCursor;}
	public final synchronized void setHoverCursor(Cursor c){this.hoverCursor=c;}

	public void addNotify()
	{
		super.addNotify();

		Theme theme=super.getStyle();
		
		horizontalBar.setBackground(theme.scrollbar);
		verticalBar.setBackground(theme.scrollbar);
		
		// Motion events are needed for the cursor switching in processMouseMotionEvent.
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		horizontalBar.addAdjustmentListener(adjustmentListener);
		verticalBar.addAdjustmentListener(adjustmentListener);
	}
	public void removeNotify()
	{
		super.removeNotify();

		disableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		horizontalBar.removeAdjustmentListener(adjustmentListener);
		verticalBar.removeAdjustmentListener(adjustmentListener);
	}

	public void paint(Graphics g)
	{
		Theme theme=super.getStyle();
		
		// The bar colours are set again on each paint, so a theme change reaches the bars.
		horizontalBar.setBackground(theme.scrollbar);
		verticalBar.setBackground(theme.scrollbar);

		paintBevel(g);
	}

	/**
	 * Returns the content area in the panel's own coordinates: the origin-based bounds, shrunk by
	 * insetWidth on every side when the bevel flag is set.
	 */
	public final Rectangle getContentArea()
	{
		Rectangle contentArea=super.getBoundsAtOrigin();
	
		if((scrollMode&4)==4)
			contentArea.grow(-insetWidth,-insetWidth);
			
		return contentArea;
	}	
	/**
	 * Returns the content area with the bar thickness removed for each bar that is shown. This is
	 * the scrolled region and the area where the hover cursor applies.
	 */
	public final Rectangle getBounds2()
	{
		Rectangle contentArea=super.getBoundsAtOrigin();
		
		if((scrollMode&4)==4)
			contentArea.grow(-insetWidth,-insetWidth);	
	
		if((scrollMode&1)==1)
			contentArea.height-=horizontalBarHeight;
		if((scrollMode&2)==2)
			contentArea.width-=verticalBarWidth;
			
		return contentArea;
	}
	protected final void paintBevel(Graphics g)
	{
		if((scrollMode&4)==4)
		{
			Theme theme=super.getStyle();
			BorderPainter.drawBevel(g,super.getBoundsAtOrigin(),theme.controlLight,theme.controlHighlight,theme.controlShadow,theme.controlDark);
			
			if(((scrollMode&1)==1)&&
				((scrollMode&2)==2))
			{
				Rectangle r=getBounds2();
				g.setColor(theme.control);
				// Fills the square where the two bars meet, right of and below the scrolled
				// region, which neither bar covers.
				g.fillRect(r.x+r.width,r.y+r.height,verticalBarWidth,horizontalBarHeight);
			}
		}
	}

	protected abstract void onHorizontalScroll();
	protected abstract void onVerticalScroll();
	protected int getFontHeight(){return super.getFontHeight();}
	protected void processMouseMotionEvent(MouseEvent e)
	{
		// The hover cursor is shown only for events on the panel itself inside the scrolled
		// region; anywhere else the cursor falls back to the default.
		if(
			getBounds2().contains(e.getPoint())&&
			e.getSource()==this &&
			hoverCursor!=null
			)
		{
			if(getCursor()!=hoverCursor)
				setCursor(hoverCursor);
		}
		else if(getCursor().getType()!=Cursor.DEFAULT_CURSOR)
			setCursor(Cursor.getDefaultCursor());

		super.processMouseMotionEvent(e);
	}
}
