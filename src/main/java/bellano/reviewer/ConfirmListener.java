package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener implements ActionListener
 {
 	private final LoginPanel owner;
 	/**
 	 * cancelled is set before the notify, so the woken thread reads true from isCancelled.
 	 */
 	public final void actionPerformed(ActionEvent ae)
 	{
 		owner.cancelled = true;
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
