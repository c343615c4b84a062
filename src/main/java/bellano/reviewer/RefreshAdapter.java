/*
 * Reacts to a button being added to the source it listens to by applying the TextStyleEditor's
 * pending changes and then refreshing its components; the button itself is not read.
 */
package bellano.reviewer;

import bellano.ui.ToolbarButton;
import bellano.ui.event.ValueAdapter;

    /**
     * The {@code RefreshAdapter} applies the editor's changes and
     * refreshes its components when a button is added.
     */
    class RefreshAdapter extends ValueAdapter {
        
            private TextStyleEditor owner;
            

            public final void itemAdded(ToolbarButton button) {
                // Changes are applied before the refresh so that the components show the applied
                // state.
                owner.applyChanges();
                owner.refreshComponents();
            }
            
            
            /**
             * The editor is fixed at construction.
             */
            RefreshAdapter(TextStyleEditor parent) {
                this.owner = parent;
            }
    }
