/*
 * Button listener that, while holding MessageDialog's shared lock, hides its dialog and clears the
 * static instance, so closeInstance finds nothing left to hide.
 */
package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {
    private MessageDialog owner;

    public final void actionPerformed(ActionEvent actionevent) {
        synchronized (MessageDialog.lock) {
            owner.hidePanel();
            MessageDialog.instance = null;
        }
    }

    protected CloseListener(MessageDialog messagedialog) {
        owner = messagedialog;
    }
}
