package bellano.reviewer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

    /**
     * Sends item changes from the editor's choice components to the owner: first apply, then
     * refresh.
     */
    class ChoiceListener implements ItemListener {
        
            /**
             * The editor that receives the changes.
             */
            private TextStyleEditor owner;
            
            
        /*---------------------------------------------------------------------
         * IMPLEMENTS INTERFACE ITEMLISTENER
         *-------------------------------------------------------------------*/
        
        /**
         * The {@code itemStateChanged} method is called when any of the
         * choice components is clicked.
         */
            public final void itemStateChanged(ItemEvent event) {
            /* Apply changes from the choice components */
                owner.applyChanges();
            /* Refresh the editor's components */
                owner.refreshComponents();
            }
            
            
        /*---------------------------------------------------------------------
         * CONSTRUCTOR
         *-------------------------------------------------------------------*/
            
            ChoiceListener(TextStyleEditor parent) {
                this.owner = parent;
            }
    }
