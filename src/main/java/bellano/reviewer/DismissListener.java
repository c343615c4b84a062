/*
 * Handles a button press on its LoginPanel by hiding the panel and waking one thread waiting on
 * it, leaving cancelled untouched.
 */
package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissListener implements ActionListener
{
	private final LoginPanel owner;
	public final void actionPerformed(ActionEvent ae)
	{
		owner.hidePanel();
		synchronized(owner)
		{
			owner.notify();
		}
	}
	DismissListener(LoginPanel owner)
	{
		super();
		this.owner=owner;
	}
}
