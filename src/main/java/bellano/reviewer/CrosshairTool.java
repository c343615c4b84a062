/*
 * Supplies PointSelectTool with the zoom-out rule that turns a picked rectangle into a larger
 * view.
 */
package bellano.reviewer;

import bellano.dwf.DWFRectangle;

/**
 * Zoom out of the DWF view: picks a rectangle like PointSelectTool, then enlarges the whole
 * viewport around its centre by the ratio of viewport to rectangle, as ZoomFitTool does for
 * images.
 */
class CrosshairTool extends PointSelectTool {

	protected final DWFRectangle getNewView(DWFRectangle oldView, DWFRectangle selection) {
		// The smaller ratio keeps both axes in proportion: a 1000x500 view and a 250x250 selection
		// give min(4, 2) = 2, so dx = 500, dy = 250, and the view becomes 2000x1000 about the same
		// centre.
		double scale = Math.min((double)oldView.getWidth() / selection.getWidth(), (double)oldView.getHeight() / selection.getHeight());
		int dx = (int)((oldView.getWidth() * scale - oldView.getWidth()) / 2);
		int dy = (int)((oldView.getHeight() * scale - oldView.getHeight()) / 2);
		return new DWFRectangle(oldView.x1 - dx, oldView.y1 - dy, oldView.x2 + dx, oldView.y2 + dy);
	}

	CrosshairTool(DrawingPanel owner) {
		super(owner);
	}
}
