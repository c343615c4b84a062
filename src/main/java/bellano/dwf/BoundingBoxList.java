/*
 * Collects rectangles and keeps their combined extent alongside them. addBox appends each
 * rectangle to the list and widens the stored extent straight away through extendBox.
 * getBoundingBox returns that stored extent, but first rebuilds it from the whole list whenever
 * valid is false. contains checks a point against the individual rectangles, not against the
 * combined extent.
 */
package bellano.dwf;

import java.awt.Point;
import java.util.Vector;

/*
 *  BoundingBoxList
 *
 *   A list of bounding boxes and their combined extent
 *
 */

public class BoundingBoxList {

    protected Vector boxes = new Vector();
    /**
     * Null until the first box is added, at which point extendBox builds a new rectangle from that
     * box rather than keeping the caller's object.
     */
    protected DWFRectangle boundingBox;
    protected boolean valid = true;

    public final void addBox(DWFRectangle boundingBox) throws IllegalArgumentException {
        if (boundingBox == null)
            throw new IllegalArgumentException("boundingBox == null");
        boxes.addElement(boundingBox);
        extendBox(boundingBox);
    }

    public final DWFRectangle getBoundingBox() {
        if (!valid)
            recomputeBox();
        return boundingBox;
    }

    /**
     * Each stored box is tested in turn, so a point inside the combined extent but in a gap
     * between boxes gives false; an empty list always gives false.
     */
    public final boolean contains(Point p) {
        for (int i = 0; i < boxes.size(); i++) {
            DWFRectangle rect = (DWFRectangle) boxes.elementAt(i);
            if (rect.containsPoint(p))
                return true;
        }
        return false;
    }

    protected final void recomputeBox() {
        boundingBox = new DWFRectangle(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        for (int i = 0; i < boxes.size(); i++) {
            DWFRectangle rect = (DWFRectangle) boxes.elementAt(i);
            boundingBox.unionWith(rect);
        }
    }

    protected final void extendBox(DWFRectangle boundingBox) {
        if (this.boundingBox == null)
            this.boundingBox = new DWFRectangle(boundingBox);
        else
            this.boundingBox.unionWith(boundingBox);
    }

}
