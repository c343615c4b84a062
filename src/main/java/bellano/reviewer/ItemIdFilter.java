/*
 * Tree element filter that CatalogViewer uses to find elements by a stored or requested id: it
 * accepts an element whose ItemInfo or LinkTarget data has an id equal to itemId ignoring case,
 * e.g. Plan-A matches plan-a. Elements whose data is neither type never match.
 */
package bellano.reviewer;

import bellano.reviewer.model.ItemInfo;
import bellano.reviewer.model.LinkTarget;
import bellano.ui.Acceptor;
import bellano.ui.TreeElement;

class ItemIdFilter implements Acceptor
{
    private String itemId;

    public ItemIdFilter(String itemId)
    {
        this.itemId = itemId;
    }

    public final boolean accept(TreeElement item)
    {
        // Check for an identification name in a file item.
        if (item.getData() instanceof ItemInfo && ((ItemInfo)item.getData()).getId().equalsIgnoreCase(itemId))
            return(true);

        // Check for an identification name in an information link.
        if (item.getData() instanceof LinkTarget && ((LinkTarget)item.getData()).getId().equalsIgnoreCase(itemId))
            return(true);

        return(false);
    }
}
