package bellano.ui;

import bellano.ui.event.StateListener;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
	 * 
	 * Simple item list. Has item label and checkbox only.
	 *
	 */
	public class ItemList extends ScrollContainer {
		/** The items being displayed. */
		protected Vector items=new Vector();
		/** Item list horizontal scroll offset. */
		protected int scrollOffsetX;
		/** Index of top-most visible item. */
		protected int topIndex;
		/** Item currently hovered by mouse cursor. */
		protected ListItem hoveredItem;
		/**
		 * Off-screen image shared by update and repaintItem. createBackBuffer replaces it only
		 * when the component outgrows it, so it can be larger than the current size.
		 */
		private Image backBuffer;
		/** ImageStrip to draw checkbox state from */
		protected ImageStrip imageStrip;

		/** List of state listeners. */
		protected Vector listeners=new Vector();
		/** Default height of an item row. */
		protected int rowHeight=16;
		/** Font metrics for item text. */
		protected FontMetrics fontMetrics;
		/** Size of the checkbox image or control. */
		protected Dimension checkSize=new Dimension(13,13);
		/** System theme colors. */
		protected Theme theme;

		/**
		 * Setter for the checkbox image strip.
		 * 
		 */
		public final void setImageStrip(ImageStrip imageStrip) {
			// checkSize follows the strip's frame size as a new Dimension; a null strip restores
			// the 13x13 drawn box.
			this.imageStrip=imageStrip;
			if(imageStrip!=null)
				checkSize=new Dimension(imageStrip.getImageSize());
				else
				checkSize=new Dimension(13,13);
		}

		/**
		 * Adds the specified item into the item list.
		 * @param item the item to add
		 */
		public final void addItem(ListItem item) throws IllegalArgumentException {
			// Duplicates are accepted, but every position lookup uses indexOf, so a repeated item
			// always resolves to its first row.
			if(item==null)
				throw new IllegalArgumentException("item == null");
				else
				items.addElement(item);
		}

		/** Deletes all items from the list including the associated data objects. */
		public final void clear() {
			items.removeAllElements();
			topIndex=0;
		}

		/**
		 * Gets the index of the item within the list.
		 * 
		 * @param item the item to get index from
		 * @return the index of the item or -1 if not found
		 */
		 public final int getIndex(ListItem item) throws IllegalArgumentException {
			if(item==null)
				throw new IllegalArgumentException("item == null");
			 return items.indexOf(item);			
		 }

		/**
		 * Invoked implicitly by the underlying peer to add the component to the
		 * associated parent container.
		 * @see java.awt.peer.ComponentPeer
		 */
		public final void addNotify() {
			super.addNotify();
			Theme style=getStyle();
			setBackground(style.window);
			setForeground(style.windowText);
			// The mask is unchanged by &~0. Enabling these events makes processMouseEvent and
			// processMouseMotionEvent run even with no mouse listener registered.
			enableEvents((AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK)&~0);
		}

		/**
		 * Invoked implicitly by the underlying peer to remove the component from
		 * its parent container.
		 * @see java.awt.peer.ComponentPeer
		 */
		public final void removeNotify() {
			super.removeNotify();
			disableEvents((AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK)&~0);
		}

		/**
		 * Renders the component.
		 */
		public final void paint(Graphics g) {
			// rowHeight, fontMetrics and theme are refreshed before anything below uses them.
			// fontMetrics is set only here, so measuring, bounds and hit testing need one paint
			// first.
			super.paint(g);
			rowHeight=getFontHeight();
			fontMetrics=Toolkit.getDefaultToolkit().getFontMetrics(getFont());
			theme=getStyle();
			// Must follow the refresh, since the ranges depend on rowHeight and measured widths.
			updateScrollBars();
			
			Rectangle rBounds=getBounds2();
			// One extra row covers a partly visible bottom row: a height of 100 with 16 px rows
			// gives 100/16+1 = 7.
			int count=rBounds.height/rowHeight+1;
			
			// draw in portion
			g.setClip(rBounds.x,rBounds.y,rBounds.width,rBounds.height);
			g.setColor(getBackground());
			g.fillRect(rBounds.x,rBounds.y,rBounds.width,rBounds.height);
			
			// draw items
			count=items.size()-topIndex<count?items.size()-topIndex:count;
			for(int i=0;i<count;i++)
				drawItem(g,(ListItem)items.elementAt(topIndex+i),(items.elementAt(topIndex+i)==hoveredItem));
		}

		/**
		 * Custom graphics rendering without erasing the background of the component.
		 */
		public final void update(Graphics g) {
			// The whole list goes to the back buffer first, so the screen receives one finished
			// image instead of a cleared and redrawn area.
			Graphics gBB=createBackBuffer();
			paint(gBB);
			gBB.dispose();
			gBB.finalize();
			Rectangle rBounds=getBounds2();
			// Source and target rectangles match: a 1:1 copy of the client area only.
			g.drawImage(backBuffer,rBounds.x,rBounds.y,rBounds.x+rBounds.width,rBounds.y+rBounds.height,rBounds.x,rBounds.y,rBounds.x+rBounds.width,rBounds.y+rBounds.height,null);
		}

		/**
		 * Find information about the item beneath a point.
		 * 
		 */
		 public final ItemHit hitTest(Point pWhere) {
				Rectangle rBounds;
				int count=getBounds2().height/rowHeight+1;
				count=items.size()-topIndex<count?items.size()-topIndex:count;
				for(int i=topIndex;i<topIndex+count;i++) {
					rBounds=getItemBounds((ListItem)items.elementAt(i));
					if(rBounds!=null) {
						if(rBounds.contains(pWhere)) {
							ItemHit hit=new ItemHit((ListItem)items.elementAt(i));
							// The checkbox is tested first and ends 6 px before the title, so they
							// never overlap. A point in that gap or the right margin gives a hit
							// with state NOHIT.
							if(getCheckBounds(hit.item).contains(pWhere))
								hit.state=ItemHit.CHECK_HIT;
								else
								if(getTextBounds(hit.item).contains(pWhere))
									hit.state=ItemHit.TITLE_HIT;
							return(hit);
						}
					}
				}
				// Null past the last visible row or right of a row's measured width.
				return(null);
			}

		/**
		 * Adds the listener to the list.
		 * 
		 * @param l the listener to be added
		 */
		public final void addListener(StateListener l) {
			// Null is ignored. A listener added twice is notified twice, and removeElement drops
			// one entry.
			if(l!=null)
				listeners.addElement(l);
		}

		/**
		 * Removes the listener from the list.
		 * 
		 * @param l the listener to be removed
		 */
		public final void removeListener(StateListener l) {
			if(listeners!=null)
				listeners.removeElement(l);
		}

		/**
		 * Process the mouse motion events for the component.
		 * @param mme the mouse motion event pending
		 */
		protected final void processMouseMotionEvent(MouseEvent mme) {
			ItemHit hit=hitTest(mme.getPoint());
			// Hover follows the title only; moving onto the checkbox clears it.
			if(hit!=null&&hit.item!=null&&hit.state==ItemHit.TITLE_HIT) {
				if(hit.item!=hoveredItem) {
					// The old row is redrawn plain before hoveredItem moves, or it keeps its
					// highlight.
					if(hoveredItem!=null) repaintItem(hoveredItem,false);
					hoveredItem=hit.item;
					repaintItem(hoveredItem,true);
				}
				// The cursor is set only when its type changes.
				if(getHoverCursor().getType()!=Cursor.HAND_CURSOR) setHoverCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			} else {
				if(hoveredItem!=null) repaintItem(hoveredItem,false);
				hoveredItem=null;
				if(getHoverCursor().getType()!=Cursor.DEFAULT_CURSOR) setHoverCursor(Cursor.getDefaultCursor());
			}
			super.processMouseMotionEvent(mme);
		}

		/**
		 * Process the mouse events for the component.
		 * @param me the mouse event pending
		 */
		protected final void processMouseEvent(MouseEvent me) {
			// Leaving sends no further motion event, so hover is cleared here.
			if(me.getID()==MouseEvent.MOUSE_EXITED) {
				if(hoveredItem!=null) {
					repaintItem(hoveredItem,false);
					hoveredItem=null;
				}
				if(getHoverCursor().getType()==Cursor.HAND_CURSOR) setHoverCursor(Cursor.getDefaultCursor());
			} else
				if(me.getID()==MouseEvent.MOUSE_PRESSED&&me.getModifiers()==MouseEvent.BUTTON1_MASK) {
					ItemHit hit=hitTest(me.getPoint());
					if(hit!=null&&hit.item!=null&&(hit.state==ItemHit.CHECK_HIT||hit.state==ItemHit.TITLE_HIT)) {
						// Toggles on press, for the checkbox or the title.
						hit.item.setChecked(!hit.item.isChecked());
						// Keeps the highlight if the toggled item is the hovered one.
						repaintItem(hit.item,hoveredItem==hit.item);
						fireItemChanged(hit.item,hit.item.isChecked());
					}
				}
			super.processMouseEvent(me);
		}

		/**
		 * Called when the horizontal scroll bar is scrolled.
		 */
		protected final void onHorizontalScroll() {
			// Negated so content shifts left: a bar value of 30 draws every row 30 px left of the
			// client edge.
			scrollOffsetX=-horizontalBar.getValue();
			updateScrollBars();
			repaint();
		}

		/**
		 * Called when the vertical scroll bar is scrolled.
		 */
		protected final void onVerticalScroll() {
			topIndex=verticalBar.getValue();
			updateScrollBars();
			repaint();
		}

		/**
		 * Measures the size of an item row.
		 * 
		 * @param item the item to measure
		 * @return the size of the item
		 */
		protected final Dimension measureItem(ListItem item) {
			// 5 px margin, checkbox, 6 px gap, title, 6 px right margin: a 13 px box and a 50 px
			// title give 80.
			return(new Dimension(5+checkSize.width+6+fontMetrics.stringWidth(item.getTitle()) + 6,rowHeight));
		}

		/**
		 * Used to determine the smallest rectangle that includes the entire item.
		 * 
		 * @param item the item to get bounds for
		 * @return the smallest rectangle the encloses the item
		 */
		protected final Rectangle getItemBounds(ListItem item) {
			Rectangle rBounds=getBounds2();
			int nMaxLines=rBounds.height/rowHeight+1;
			int nIndex=getIndex(item);
			// Null outside the visible rows; with topIndex 0 or more this includes items not in
			// the list (index -1).
			if(topIndex<=nIndex&&topIndex+nMaxLines>nIndex) {
				Dimension dSize=measureItem(item);
				return(new Rectangle(rBounds.x+scrollOffsetX,rBounds.y+(nIndex-topIndex)*rowHeight,dSize.width,dSize.height));
			}
			return(null);
		}

		/**
		 * Used to determine the smallest rectangle that includes the entire checkbox comprising the item.
		 * 
		 * @param item the item to get bounds for
		 * @return the smallest rectangle the encloses the checkbox
		 */
		protected final Rectangle getCheckBounds(ListItem item) {
			Rectangle rBounds=getBounds2();
			int nMaxLines=rBounds.height/rowHeight+1;
			int nIndex=getIndex(item);
			if(topIndex<=nIndex&&topIndex+nMaxLines>nIndex)
				return(new Rectangle(rBounds.x+scrollOffsetX+5,rBounds.y+(nIndex-topIndex)*rowHeight+(rowHeight-this.checkSize.height)/2,checkSize.width,checkSize.height));
			return(null);
		}

		/**
		 * Used to determine the smallest rectangle that includes the entire text title comprising the item.
		 * 
		 * @param item the item to get bounds for
		 * @return the smallest rectangle the encloses the text title
		 */
		protected final Rectangle getTextBounds(ListItem item) {
			Rectangle rBounds=getBounds2();
			int nMaxLines=rBounds.height/rowHeight+1;
			int nIndex=getIndex(item);
			if(topIndex<=nIndex&&topIndex+nMaxLines>nIndex)
				return(new Rectangle(rBounds.x+scrollOffsetX+5+checkSize.width+6,rBounds.y+(nIndex-topIndex)*rowHeight,fontMetrics.stringWidth(item.getTitle()),rowHeight));
			return(null);
		}

		/**
		 * Computes the width of the widest item.
		 */
		protected final int computeMaxWidth() {
			int nMaxWidth=0;
			for(int i=0;i<items.size();i++) nMaxWidth=Math.max(nMaxWidth,measureItem((ListItem)items.elementAt(i)).width);
			return(nMaxWidth);
		}

		/**
		 * Draws the checkbox mark from the image strip or using simple lines.
		 * 
		 * @param g graphics context to use for drawing
		 * @param x start x coordinate
		 * @param y start y coordinate
		 * @param checked true if the check mark should be drawn
		 */
		protected final void drawCheck(Graphics g,int x,int y,boolean checked) {
			// The strip is used only with bit 0x100 of scrollMode set and at least two frames:
			// frame 0 unchecked, frame 1 checked.
			if((scrollMode&0x100)==0x100&&imageStrip!=null&&imageStrip.getCount()>=2)
				g.drawImage(imageStrip.getImage((checked?1:0)),x,y,null);
			else {
				int i;
				g.setColor(theme.controlDark);
				g.drawRect(x,y,checkSize.width-1,checkSize.height-1);
				g.drawRect(x+1,y+1,checkSize.width-3,checkSize.height-3);
				if(checked) {
					for(i=x+3;i<x+5;i++)
						g.drawLine(i,y+5+(i-x-3),i,y+5+(i-x-3)+2);
					for(i=x+5;i<x+5+5;i++)
						g.drawLine(i,y+checkSize.height-5-(i-x-6),i,y+checkSize.height-5-(i-x-6)-2);
				}
			}
		}

		/**
		 * Draws the item label text.
		 * 
		 * @param g graphics context to use for drawing
		 * @param x start x coordinate
		 * @param y start y coordinate
		 * @param szText label text
		 * @param selected selected state of the item
		 */
		protected final void drawText(Graphics g,int x,int y,String szText,boolean selected) {
			// A 17 px row, 15 px font height and descent 3 give padding 1 and a baseline 13 px
			// below the row top.
			int nPadding=(rowHeight-fontMetrics.getHeight())/2;
			int nBaseLine=nPadding+fontMetrics.getHeight()-fontMetrics.getDescent();
			g.setFont(getFont());
			g.setColor((selected?theme.blue:getForeground()));
			g.drawString(szText,x,y+nBaseLine);
			if(selected)
				g.drawLine(x,y+nBaseLine+1,x+fontMetrics.stringWidth(szText)-1,y+nBaseLine+1);
		}

		/**
		 * Draws an item.
		 * 
		 * @param g graphics context to use for drawing
		 * @param item item to draw
		 * @param selected selected state of the item
		 */
		protected final void drawItem(Graphics g,ListItem item,boolean selected) {
			Rectangle rBounds=getBounds2();
			int nMaxLines=rBounds.height/rowHeight+1;
			int nIndex=getIndex(item);
			if(topIndex<=nIndex&&nIndex<topIndex+nMaxLines) {
				int x=rBounds.x+scrollOffsetX;
				int y=rBounds.y+(nIndex-topIndex)*rowHeight;
				drawCheck(g,x+5,y+(rowHeight-checkSize.height)/2,item.isChecked());
				drawText(g,x+5+checkSize.width+6,y,item.getTitle(),selected);
			}
		}

		/**
		 * Draws the item only within the context of custom rendering without erasing the background of the component.
		 * 
		 * @param item item to draw
		 * @param selected selected state of the item
		 */
		protected final void repaintItem(ListItem item,boolean selected) {
			// Redraws one row straight to the screen through getGraphics, which gives null when
			// the component is not displayable. Other buffer rows keep the last full render.
			Rectangle r=getBounds2();
			int nMaxLines=r.height/rowHeight+1;
			int nIndex=getIndex(item);
			if(topIndex<=nIndex&&nIndex<topIndex+nMaxLines) {
				Graphics gBB=createBackBuffer();
				gBB.setClip(r);
				gBB.setColor(getBackground());
				// Clears the full client width so the old text and underline vanish, not only the
				// measured width.
				gBB.fillRect(r.x,r.y+(nIndex-topIndex)*rowHeight,r.width,rowHeight);
				int x=r.x+scrollOffsetX;
				int y=r.y+(nIndex-topIndex)*rowHeight;
				drawCheck(gBB,x+5,y+(rowHeight-checkSize.height)/2,item.isChecked());
				drawText(gBB,x+5+checkSize.width+6,y,item.getTitle(),selected);
				gBB.dispose();
				gBB.finalize();
				getGraphics().drawImage(backBuffer,r.x,y,r.x+r.width,y+rowHeight,r.x,y,r.x+r.width,y+rowHeight,null);
			}
		}

		/**
		 * Sends a notification to the registered listeners in order to notify them of changed item data.
		 * 
		 * @param item item to notify about
		 * @param state new item state
		 */
		protected final void fireItemChanged(ListItem item,boolean state) {
			StateListener l;
			for(int i=0;i<listeners.size();i++) {
				l=(StateListener)listeners.elementAt(i);
				l.stateChanged(item,state);
			}
		}

		/**
		 * Gets the font height in pixels. Overriden to incorporate non default items' check marks.
		 * 
		 * @return the font height in pixels
		 */
		protected final int getFontHeight() {
			// Rows are at least 15 px, or the frame height plus 2 when the strip draws checkboxes:
			// a 16 px frame gives 18.
			int nHeight=super.getFontHeight();
			if((scrollMode&0x100)==0x100&&
						imageStrip!=null&&imageStrip.getCount()>=2)
				nHeight=Math.max(nHeight,imageStrip.getImageSize().height+2);
				else
				nHeight=Math.max(nHeight,15);
			return(nHeight);
		}

		/**
		 * Updates the scroll bar ranges.
		 */
		private final void updateScrollBars() {
			Rectangle r=getBounds2();
			// nMaxLines-1 is the count of fully visible rows, the vertical extent: height 100 with
			// 16 px rows gives 6, so a seventh item enables the bar.
			int nMaxLines=r.height/rowHeight+1;
			int nMaxWidth=computeMaxWidth();
			// enable
			horizontalBar.setEnabled(nMaxWidth>r.width);
			if(!horizontalBar.isEnabled()) scrollOffsetX=0;
			verticalBar.setEnabled(items.size()>nMaxLines-1);
			if(!verticalBar.isEnabled()) topIndex=0;
			// scroll
			if(horizontalBar.isEnabled()&&(horizontalBar.getValue()!=Math.abs(scrollOffsetX)||
						horizontalBar.getVisibleAmount()!=r.width||horizontalBar.getMaximum()!=nMaxWidth))
				horizontalBar.setValues(Math.abs(scrollOffsetX),r.width,0,nMaxWidth);
			// Both bars are pushed only when value, extent or maximum differ. The horizontal value
			// is the positive form of scrollOffsetX.
			if(verticalBar.isEnabled()&&(verticalBar.getValue()!=topIndex||verticalBar.getVisibleAmount()!=nMaxLines-1||
					verticalBar.getMaximum()!=items.size()))
				verticalBar.setValues(topIndex,nMaxLines-1,0,items.size());
		}

		/**
		 * Creates the back buffer image if required.
		 * 
		 * @return the requested graphics context
		 */
		private final Graphics createBackBuffer() {
			Dimension d=getSize();
			// Reallocated only when too small in either direction; shrinking keeps the larger
			// image. createImage gives null while the component is not displayable.
			if(backBuffer==null||backBuffer.getWidth(null)<d.width||backBuffer.getHeight(null)<d.height) {
				if(backBuffer!=null) backBuffer.flush();
				backBuffer=createImage(d.width,d.height);
			}
			return(backBuffer.getGraphics());
		}
	}
