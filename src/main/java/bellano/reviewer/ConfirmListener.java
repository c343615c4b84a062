package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener implements ActionListener
 {
 	private final LoginPanel owner;
 	/**
 	 * confirmed is set before the notify, so the woken thread reads true from isConfirmed.
 	 */
 	public final void actionPerformed(ActionEvent ae)
 	{
 		owner.confirmed = true;
 		owner.hidePanel();
		synchronized(owner)
 		{
 			owner.notify();
 		}
 	}
 	ConfirmListener(LoginPanel owner)
 	{
 		super();
 		this.owner=owner;
  	}
 }
