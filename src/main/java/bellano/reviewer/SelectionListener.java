package bellano.reviewer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// ============================================================================
//
// SelectionListener
//   A listener for attachment file selections to enable or disable the
//   appropriate toolbar button.
//
// ============================================================================

/**
 * A listener for attachment file selections.
 */
class SelectionListener implements ItemListener {
    private MailerPanel panel;
// ------------------------------------------------- Implementation
    /**
     * Receives the item state changes to enable or disable the appropriate
     * toolbar button.
     * @param e The item event received from the implicit item container.
     */
    public final void itemStateChanged(ItemEvent e) {
        // The remove button (id 1) is enabled only while at least one attachment is selected. A
        // null selection counts as none.
        int indices[] = panel.attachments.getItemList().getSelectedIndexes();
        boolean selected = (indices != null && indices.length > 0);
        // The state is changed only when it differs.
        if (panel.toolbar.isButtonEnabled(1) != selected)
            panel.toolbar.setButtonEnabled(1, selected);
    }

// ------------------------------------------------- Creation
    /**
     * Creates an attachment file item state change listener.
     * @param p The parent mailer panel.
     */
    SelectionListener(MailerPanel p) {
        panel = p;
    }
}
