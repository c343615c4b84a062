package bellano.reviewer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

    /**
     * The {@code ItemRepaintListener} implements the
     * {@code ItemListener} interface to listen for
     * changes applied to the text style editor.
     */
    class ItemRepaintListener implements ItemListener {
        
            private TextStyleEditor owner;
            
            
        /*---------------------------------------------------------------------
         * IMPLEMENTS INTERFACE ITEMLISTENER
         *-------------------------------------------------------------------*/
        
        /**
         * The {@code itemStateChanged} method is called when any of the
         * choice components is clicked.
         */
            public final void itemStateChanged(ItemEvent event) {
            /* Repaint the color icon area */
                Rectangle iconArea = owner.getContentArea();
                // Only the color icon's rectangle is repainted. It is centered within iconWidth at
                // the content area's left edge and within the color choice's row. With iconWidth
                // 24, rowHeight 22 and a 16 by 16 image, the offsets are 4 and 3.
                Dimension imageSize = owner.colorIcons.getImageSize();
                owner.repaint(iconArea.x + (owner.iconWidth - imageSize.width) / 2,
                        owner.colorChoice.getBounds().y + (owner.rowHeight - imageSize.height) / 2,
                        imageSize.width, imageSize.height);
            /* Update the selected markup */
                owner.applyChanges();
            /* Refresh the editor's components */
                owner.refreshComponents();
            }
            
            
        /*---------------------------------------------------------------------
         * CONSTRUCTOR
         *-------------------------------------------------------------------*/
            
            ItemRepaintListener(TextStyleEditor parent) {
                // The editor whose colorChoice row and color icon are repainted.
                this.owner = parent;
            }
    }
