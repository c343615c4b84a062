package bellano.ui;

/**
 * A simple structure holding information about where was a point hit by a mouse event,
 *  and according to that, the specified tree element.
 */
public class HitInfo {
    /**
     * 1 for the checkbox, 2 for the icon, 3 for the label, as set by getHitInfo().
     */
    public int region;

    /**
     * The element of the row that was hit.
     */
    public TreeElement element;
}
