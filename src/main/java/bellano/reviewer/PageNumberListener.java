/*
 * Keeps the owner's size field at a positive integer on every text change, then has the editor
 * apply its changes and refresh its components.
 */
package bellano.reviewer;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

    /**
     * The {@code PageNumberListener} implements the {@code TextListener}
     * interface to listen for changes applied to the size text field.
     */
        class PageNumberListener implements TextListener {
            
            private TextStyleEditor owner;
            
            
        /*-------------------------------------------------------------------------
         * IMPLEMENTS INTERFACE TEXTLISTENER
         *-----------------------------------------------------------------------*/
                
            public final void textValueChanged(TextEvent event) {
                try {
                    // For example, "0" or "-3" parse below 1 and are replaced by "1"; "abc" or an
                    // empty field fails to parse and becomes "11".
                    if (Integer.parseInt(owner.sizeField.getText()) < 1) {
                        owner.sizeField.setText("1");
                    }
                } catch (NumberFormatException e) {
                    owner.sizeField.setText("11");
                }
                // Runs after any correction, so the editor applies the corrected size.
                owner.applyChanges();
                owner.refreshComponents();
            }
            
            
        /*-------------------------------------------------------------------------
         * CONSTRUCTOR
         *-----------------------------------------------------------------------*/
            
            PageNumberListener(TextStyleEditor parent) {
                this.owner = parent;
            }
        }
