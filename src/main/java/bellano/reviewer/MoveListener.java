package bellano.reviewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// ============================================================================
//
// MoveListener
//   A listener for sidebar splitter component moves.
//
// ============================================================================

/**
 * A listener for sidebar splitter component moves.
 */
class MoveListener extends ComponentAdapter {
    private MailerPanel panel;
// ---------------------------------------------------------------- ComponentAdapter
    public final void componentMoved(ComponentEvent e) {
        // Setting the same size re-runs setBounds, which lays out the sidebar around the moved
        // divider.
        panel.setSize(panel.getSize());
    }
// ---------------------------------------------------------------- Creation
    /**
     * Creates a component listener of the panel.
     */
    MoveListener(MailerPanel p) {
        panel = p;
    }
}
