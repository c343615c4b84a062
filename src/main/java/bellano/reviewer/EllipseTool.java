/*
 * Reuses all of LineTool's mouse handling and only swaps in an Ellipse as the shape it creates.
 */
package bellano.reviewer;

import bellano.redline.Ellipse;
import bellano.redline.RedLineShape;
import bellano.redline.ShapeContainer;

/**
 * Places an Ellipse by two clicks or a press-drag-release, as LineTool places a rectangle.
 */
class EllipseTool extends LineTool {
	RedLineShape createShape(ShapeContainer layer) {
		return new Ellipse(layer);
	}

	EllipseTool(DrawingPanel drawingPanel) {
		super(drawingPanel);
	}
}
