/*
 * Mouse listener for one ButtonBar that turns AWT mouse events into button state changes and
 * listener events. A left press hit-tests, stores the hit in the bar's pressedHit and sets a
 * pressed style bit; release clears that bit and redraws the button; movement arms the hovered
 * button. It writes the bar's pressedHit and armedButton fields directly, and the bar's painting
 * reads the same style bits.
 */
package bellano.ui;

import bellano.ui.event.ListenerAdapter;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class ButtonBarMouseHandler extends ListenerAdapter {
    
	private ButtonBar owner;
	
	/**
	 * Leaving the bar disarms the hovered button and is treated as a release, so a held button
	 * pops back up.
	 */
	public final void mouseExited(MouseEvent mouseEvent) {
        armButton(owner.armedButton, false);
        mouseReleased(mouseEvent);
    }

    public final void mousePressed(MouseEvent mouseEvent) {
        // Modifiers must equal BUTTON1_MASK exactly, so other buttons, and a left press with Shift
        // or Ctrl held, are ignored.
        if (mouseEvent.getModifiers() == InputEvent.BUTTON1_MASK) {
            HitResult hitResult;
            owner.pressedHit = hitResult = owner.hitTest2(mouseEvent.getPoint());
            if (hitResult.button != null && hitResult.button.isEnabled()) {
                boolean regularButtonPressed = false;
                boolean dropDownButtonPressed = false;
	            // Push buttons (state bit 1) and drop-down bodies get 0x1000 and fire pressed; a
	            // drop-down arrow gets 0x2000 and fires released; a group member is selected
	            // unless its style has 0x100; anything else, such as a separator, returns with no
	            // repaint.
	            if ((hitResult.button.getState() & 1) == 1 || (
	                (hitResult.button.getState() & 0x20) == 0x20 && hitResult.hitPart == 1)
		            ) {
		            hitResult.button.setStyle(hitResult.button.getStyle() | 0x1000);
		            regularButtonPressed = true;
		        } else
		        if ((hitResult.button.getState() & 0x20) == 0x20 && hitResult.hitPart == 2) {
		            hitResult.button.setStyle(hitResult.button.getStyle() | 0x2000);
		            dropDownButtonPressed = true;
		        } else
		        if ((hitResult.button.getState() & 4) == 4) {
		            owner.setButtonSelected(hitResult.button, (hitResult.button.getStyle() & 0x100) != 0x100);
		            regularButtonPressed = true;
		        } else {
		            return;
	            }
                // Update
                owner.repaint();
                // Fire messages
                if (regularButtonPressed)
                	owner.firePressed(hitResult.button);
                else 
                	if (dropDownButtonPressed) 
                		owner.fireReleased(hitResult.button);
            }
        }
    }

    /**
     * Clears the bit the press set and redraws only that button, with the armed look only if it is
     * still the armed, enabled button. Group toggles take the early return, so pressedHit stays
     * set for them.
     */
    public final void mouseReleased(MouseEvent mouseEvent) {
        if (owner.pressedHit != null && owner.pressedHit.button != null) {
	        if ((owner.pressedHit.button.getState() & 1) == 1 || (
	            (owner.pressedHit.button.getState() & 0x20) == 0x20 && owner.pressedHit.hitPart == 1)
	        ) {
	            owner.pressedHit.button.setStyle(owner.pressedHit.button.getStyle() & ~0x1000);
	        } else 
	        if ((owner.pressedHit.button.getState() & 0x20) == 0x20 && owner.pressedHit.hitPart == 2) {
	            owner.pressedHit.button.setStyle(owner.pressedHit.button.getStyle() & ~0x2000);
            } else {
	            return;
            }

	            // Update
	            ButtonBar.blitButtonFor(
	            	owner, owner.pressedHit.button, 
	                owner.getButtonBounds(owner.pressedHit.button), 
                    (
                        owner.pressedHit.button != owner.armedButton ? false : 
                            owner.pressedHit.button.isEnabled()
                    )
	            );
	            owner.pressedHit = null;
        }
    }

    /**
     * Arms the enabled button under the pointer and disarms the previous one; over a disabled
     * button it only disarms, and over no button nothing changes.
     */
    public final void mouseMoved(MouseEvent mouseEvent) {
            /* Determine if mouse is over buttons */
	        HitResult hitResult = owner.hitTest2(mouseEvent.getPoint());
            if (hitResult.button != null) {
                if (!hitResult.button.isEnabled())
                	armButton(owner.armedButton, false);
	        	else
            	if (hitResult.button != owner.armedButton) {
	                    armButton(owner.armedButton, false);
	                    armButton(hitResult.button, true);
                }
	        }
    }
    
	
	/**
	 * Redraws the button with or without the hover border, tells listeners through fireToggled,
	 * then stores it as armedButton or clears that field; a null button does nothing.
	 */
	protected final void armButton(ToolbarButton button, boolean flag) {
        if (button != null) {
        	ButtonBar.blitButtonFor(owner, button, owner.getButtonBounds(button), flag);
            owner.fireToggled(button, flag);
            owner.armedButton = flag ? button : null;
        }
    }

    protected ButtonBarMouseHandler(ButtonBar theButtonBar) {
        owner = theButtonBar;
    }
}
