package bellano.reviewer;

import bellano.ui.ToolbarButton;
import bellano.ui.event.ValueAdapter;

// ============================================================================
//
// ToolbarListener
//   A listener for the toolbar item events.
//
// ============================================================================

/**
 * A listener for the toolbar item events.
 */
class ToolbarListener extends ValueAdapter {
    private MailerPanel panel;
// ---------------------------------------------------------------- ValueAdapter
    /**
     * A button was selected.
     * @param item the toolbar button that was pressed.
     */
    public final void itemAdded(ToolbarButton item) {
        // The ids are those given in createToolbar: 0 sends, 1 removes the selection, 2 adds a
        // file, 3 toggles the sidebar.
        switch (item.getId()) {
        case 0:
            panel.sendMail();
            break;
        case 1:
            panel.removeSelectedAttachments();
            break;
        case 2:
            panel.addFileAttachment();
            break;
        case 3:
            // The button's toggle state is the requested visibility.
            panel.setSidebarVisible(item.isToggled());
            break;
        }
    }

// ---------------------------------------------------------------- Creation
    /**
     * Creates a toolbar listener for the panel.
     */
    ToolbarListener(MailerPanel p) {
        panel = p;
    }
}
