/*
 * Undo-history listener that enables toolbar buttons 8 and 9 only while the history has something
 * to undo or redo, respectively.
 */
package bellano.reviewer;

import bellano.undo.ChangeListener;

class StatusRefresher implements ChangeListener {
    private DrawingPanel owner;

    public final void onChange() {
        owner.mainToolbar.setButtonEnabled(8, owner.commandHistory.undoCount() > 0);
        owner.mainToolbar.setButtonEnabled(9, owner.commandHistory.redoCount() > 0);
    }

    StatusRefresher(DrawingPanel panel) {
        owner = panel;
    }
}
