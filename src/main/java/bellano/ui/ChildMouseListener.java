/*
 * Resets a scroll container's cursor to the default whenever the pointer enters one of its
 * children. It attaches itself as mouse listener to each child added to the owner and to every
 * component already nested inside that child, and detaches the same way on removal. Only additions
 * made directly to the owner are reported, so components added later inside a nested child are not
 * covered.
 */
package bellano.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Child Listener
 */
class ChildMouseListener
	extends MouseAdapter
	implements ContainerListener
{
	private ScrollContainer owner=null;	

	public final void mouseEntered(MouseEvent e)
	{
		// Checking the type first avoids setting the cursor when it is already the default.
		if(owner.getCursor().getType()!=Cursor.DEFAULT_CURSOR)
			owner.setCursor(Cursor.getDefaultCursor());
	}
	
	public final void componentAdded(ContainerEvent e)
	{
		Component c=e.getChild();
		
		if(c instanceof Container)
			addListenersRecursively((Container)c);
		
		c.addMouseListener(this);
	}
	
	public final void componentRemoved(ContainerEvent e)
	{
		Component c=e.getChild();
		
		if(c instanceof Container)
			removeListenersRecursively((Container)c);
		
		c.removeMouseListener(this);
	}	
	
	/**
	 * Works depth-first, so a container's descendants get the listener before the container
	 * itself.
	 */
	private final void addListenersRecursively(Container c)
	{
		Component []cc=null;
		
		if((cc=c.getComponents())!=null)
			for(int i=0;i<cc.length;i++)
			{
				if(cc[i] instanceof Container)
					addListenersRecursively((Container)cc[i]);
					
				cc[i].addMouseListener(this);
			}
	}	
	
	private final void removeListenersRecursively(Container c)
	{
		Component []cc=null;
		
		if((cc=c.getComponents())!=null)
			for(int i=0;i<cc.length;i++)
			{
				if(cc[i] instanceof Container)
					removeListenersRecursively((Container)cc[i]);
					
				cc[i].removeMouseListener(this);
			}
	}	

	ChildMouseListener(ScrollContainer owner){this.owner=owner;}
}
