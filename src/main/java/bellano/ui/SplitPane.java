/*
 * Panel that places two components side by side or stacked, with a SplitterBar divider between
 * them at splitPosition. setBounds does the whole layout, and both setSplitPosition and
 * SplitterListener trigger it again by calling setSize with the current size. The divider is added
 * at index 0, which AWT paints in front of the other children.
 */
package bellano.ui;

import java.awt.Component;

/**
 * Split Pane Container.
 */
public class SplitPane extends BasePanel
{	
	// 2 = components side by side, 1 = components stacked
	protected int orientation=2;
	protected int splitPosition=100;
	protected int minPosition=100;
	protected int endMargin=100;
	protected int dividerSize=5;
	protected SplitterBar divider;
	protected Component firstComponent,secondComponent;

	public SplitPane(final int orientation)
	{	
		this.orientation=orientation;
		divider=new SplitterBar(orientation);
		divider.addComponentListener(new SplitterListener(this));
		
		add(divider,0);	
	}

	/**
	 * While the width is still zero, the position is stored unchecked. Otherwise it must leave at
	 * least minPosition before the divider and endMargin after it: with width 400 and the
	 * defaults, 100 to 294 is accepted and anything else is ignored.
	 */
	public final void setSplitPosition(final int splitPosition)
	{
		if(getSize().width==0)
		{
			this.splitPosition=splitPosition;
			return;
		}
	
		if(orientation==2)
		{
			if(splitPosition<minPosition ||
				splitPosition+dividerSize>=getSize().width-endMargin)
				return;
		}
		else
		{
			if(splitPosition<minPosition ||
				splitPosition+dividerSize>=getSize().height-endMargin)
				return;
		}
	
		this.splitPosition=splitPosition;
		super.setSize(getSize());
	}
	
	/**
	 * Replaces the previous component; null just removes it.
	 */
	public final void setFirstComponent(Component component)
	{
		if(firstComponent!=null)
			remove(firstComponent);
	
		firstComponent=component;
		
		if(firstComponent!=null)
			add(firstComponent);
	}
	
	public final void setSecondComponent(Component component)
	{
		if(secondComponent!=null)
			remove(secondComponent);
	
		secondComponent=component;
		
		if(secondComponent!=null)
			add(secondComponent);
	}

	/**
	 * Orientation 2 splits the width and orientation 1 the height, and the second component gets
	 * what remains after the divider. For example, width 400 at position 100 gives it 295 pixels
	 * starting at x=105.
	 */
	public final void setBounds(int x,final int y,final int width,final int height)
	{
		super.setBounds(x,y,width,height);

		if(orientation==2)
		{
			divider.setBounds(splitPosition,0,dividerSize,height);

			if(firstComponent!=null)
				firstComponent.setBounds(0,0,splitPosition,height);
			
			if(secondComponent!=null)
				secondComponent.setBounds(splitPosition+dividerSize,0,width-splitPosition-dividerSize,height);
		}
		else if(orientation==1)
		{
			divider.setBounds(0,splitPosition,width,dividerSize);
		
			if(firstComponent!=null)
				firstComponent.setBounds(0,0,width,splitPosition);
			
			if(secondComponent!=null)
				secondComponent.setBounds(0,splitPosition+dividerSize,width,height-splitPosition-dividerSize);
		}
	}
}
