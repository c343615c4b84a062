/*
 * Writes the TextStyleEditor's text area into the note of its current selection whenever a text
 * event arrives. It keeps no state but the editor and reads the editor's selection and textArea
 * fields at each event, so a selection changed in between receives the next edit.
 */
package bellano.reviewer;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

    /**
     * The {@code SearchTextListener} implements the {@code TextListener}
     * interface to copy the editor's text area content to the selection.
     */
        class SearchTextListener implements TextListener {
        
            /**
             * The editor whose selection and textArea fields this listener reads directly.
             */
            private TextStyleEditor owner;
            
            
        /*---------------------------------------------------------------------
         * IMPLEMENTS INTERFACE TEXTLISTENER
         *-------------------------------------------------------------------*/
                
            public final void textValueChanged(TextEvent event) {
                // Without a selection, edits change nothing. Each change copies the whole text,
                // not just the edited part.
                if (owner.selection != null) {
                    owner.selection.setNote(owner.textArea.getText());
                }
            }
            
        
        /*---------------------------------------------------------------------
         * CONSTRUCTOR
         *-------------------------------------------------------------------*/
            
            SearchTextListener(TextStyleEditor parent) {
                // A null editor would fail with a NullPointerException at the first text event.
                this.owner = parent;
            }
    }
