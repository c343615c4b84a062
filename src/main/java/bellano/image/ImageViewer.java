/*
 * Shows an image scaled and panned inside a scrollable view. Zoom is view pixels per unit of a
 * "fit" area, and offset is the scroll position in zoomed pixels. The fit area is the source image
 * padded on one side to the view's aspect ratio, recomputed whenever the model or bounds change,
 * with the source centred inside it. Zoom, pan and scroll handlers change zoom and offset, and
 * most of them also sync the scroll bars; they then tell viewport listeners the visible region,
 * converted to source-image coordinates. Painting goes through an off-screen buffer, and
 * paintSurface redraws the current view into any other graphics rectangle.
 */
package bellano.image;

import bellano.ui.ScrollContainer;
import bellano.ui.Surface;
import bellano.ui.Theme;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class ImageViewer extends ScrollContainer implements Surface {

    /**
     * A zoom rectangle must be larger than this on both sides; smaller ones are ignored.
     */
    private static final Dimension MIN_VIEW_SIZE = new Dimension(4, 4);

    private ImageLoader model;
    private Image sourceImage;
    /**
     * Width and height of the fit area; getFitSize hands out this same object, so callers see
     * later updates.
     */
    private Dimension fitSize = new Dimension(0, 0);
    /**
     * View pixels per fit-area unit; zoomToFit makes the fit width equal the view width.
     */
    private double zoom = 1.00d;
    /**
     * Top-left corner of the view in zoomed pixels, the same value the scroll bars show.
     */
    private Point offset = new Point(0, 0);
    /**
     * Off-screen image kept across paints for as long as it is large enough.
     */
    private Image buffer;
    private Vector viewListeners = new Vector();

    public final ImageLoader getModel() {
        return model;
    }

    /**
     * With a loader, takes its image, sizes the fit area to the current bounds and zooms to fit;
     * with null, clears the image and fit size but leaves zoom and offset as they were.
     */
    public final void setModel(ImageLoader loader) {
        model = loader;

        if (model != null) {
            sourceImage = loader.getImage2();
            updateFitSize();
            zoomToFit();
        } else {
            sourceImage = null;
            fitSize.setSize(0, 0);
        }
    }

    public final Dimension getFitSize() {
    	if (sourceImage == null)
    		return null;
    	else
    		return fitSize;
    }

    public final double getZoom() {
        return zoom;
    }

    /**
     * Returns a new rectangle in fit-area units, or null without an image; for example zoom 2,
     * offset (100, 40) and a 400x200 view give (50, 20, 200, 100).
     */
    public final Rectangle getVisibleRegion() {
        Rectangle region = null;

        if (sourceImage != null) {
            Rectangle bounds = getBounds2();
            int width = fitSize.width;
            int height = fitSize.height;
            int zoomedWidth = (int) Math.round(zoom * width);
            int zoomedHeight = (int) Math.round(zoom * height);

            // When the zoomed fit area is narrower than the view, all of it is visible.
            if (zoomedWidth < bounds.width)
                region = new Rectangle(0, 0, width, height);
            else
                region = new Rectangle((int) (offset.x / zoom), (int) (offset.y / zoom), (int) Math.round(bounds.width / zoom), (int) Math.round(bounds.height / zoom));
        }

        return region;
    }

    /**
     * Takes a rectangle in fit-area units and changes the caller's rectangle in place; it notifies
     * listeners but does not repaint or update the scroll bars.
     */
    public final void zoomToRectangle(Rectangle rectangle) {
        if (sourceImage != null && rectangle.width > MIN_VIEW_SIZE.width && rectangle.height > MIN_VIEW_SIZE.height) {
            Rectangle original = new Rectangle(rectangle);
            double ratioW = (double) fitSize.width / rectangle.width;
            double ratioH = (double) fitSize.height / rectangle.height;

            // Grows one side so the rectangle takes the fit area's aspect ratio: fit 200x100 and a
            // 50x50 rectangle give ratios 4 and 2, so the width becomes 4 / 2 * 50 = 100.
            if (ratioH < ratioW)
                rectangle.width = (int) (ratioW / ratioH * rectangle.width);
            else
                rectangle.height = (int) (ratioH / ratioW * rectangle.height);

            if (rectangle.width >= fitSize.width && rectangle.height >= fitSize.height) {
                zoomToFit();
                return;
            }

            rectangle.x = Math.max(rectangle.x, 0);
            rectangle.y = Math.max(rectangle.y, 0);

            // Shrinks both sides by the same factor so the right edge meets the fit area and the
            // aspect ratio holds; the next block does the same for the bottom edge.
            if (rectangle.x + rectangle.width > fitSize.width) {
                double factor = (double) fitSize.width / (rectangle.x + rectangle.width);
                rectangle.width = (int) (factor * rectangle.width);
                rectangle.height = (int) (factor * rectangle.height);
            }

            if (rectangle.y + rectangle.height > fitSize.height) {
                double factor = (double) fitSize.height / (rectangle.y + rectangle.height);
                rectangle.width = (int) (factor * rectangle.width);
                rectangle.height = (int) (factor * rectangle.height);
            }

            Rectangle bounds = getBounds2();
            // Half of how much each side grew, so the result stays centred on the original
            // rectangle: growing from 50 to 100 wide gives 25.
            Point centering = new Point((rectangle.width - original.width) / 2, (rectangle.height - original.height) / 2);

            // A 400-wide view over a 100-wide rectangle gives zoom 4, and the offset becomes (x -
            // 25) * 4 in zoomed pixels.
            zoom = (double) bounds.width / rectangle.width;
            offset = new Point((int) ((rectangle.x - centering.x) * zoom), (int) ((rectangle.y - centering.y) * zoom));

            notifyViewListeners();
        }
    }

    /**
     * The delta is in fit-area units and is scaled to zoomed pixels; the compound assignment
     * truncates the result to int.
     */
    public final void pan(Point point) {
        offset.x += point.x * zoom;
        offset.y += point.y * zoom;

        Rectangle bounds = getBounds2();
        int zoomedWidth = (int) Math.round(zoom * fitSize.width);
        int zoomedHeight = (int) Math.round(zoom * fitSize.height);

        // Clamps the offset so the view stays inside the zoomed image; the upper bound is applied
        // last, so it wins.
        offset.x = Math.max(offset.x, 0);
        offset.y = Math.max(offset.y, 0);
        offset.x = offset.x + bounds.width > zoomedWidth ? zoomedWidth - bounds.width :	offset.x;
        offset.y = offset.y + bounds.height > zoomedHeight ? zoomedHeight - bounds.height : offset.y;

        notifyViewListeners();
    }

    /**
     * Converts a view point to fit-area units, without the shift to source coordinates; returns
     * null for a null point or one outside the bounds. Example: bounds x 10, point x 110, zoom 2
     * and offset x 100 give 50 + 50 = 100.
     */
    public final Point toImagePoint(Point viewPoint) {
        Rectangle bounds = getBounds2();

        if (viewPoint != null && bounds.contains(viewPoint)) {
            Point point = new Point(0, 0);
            double zoom = getZoom();
            point.x = (int) Math.round((viewPoint.x - bounds.x) / zoom) + (int) (offset.x / zoom);
            point.y = (int) Math.round((viewPoint.y - bounds.y) / zoom) + (int) (offset.y / zoom);
            return point;
        }

        return null;
    }

    public final Rectangle getImageBounds() {
        if (sourceImage == null)
            return null;

        Rectangle bounds = getBounds2();
        int imageWidth = (int) Math.round(zoom * fitSize.width);
        int imageHeight = (int) Math.round(zoom * fitSize.height);
        Rectangle imageBounds;

        if (imageWidth < bounds.width) {
            // Centred on a narrow image. Width and height are the zoomed size: view
            // 500 and image 300 give x + 100 and width 300.
            imageBounds = new Rectangle(bounds.x + (bounds.width - imageWidth) / 2, bounds.y + (bounds.height - imageHeight) / 2, imageWidth, imageHeight);
        } else {
            // When the zoomed image is at least as wide as the view, it fills the whole view.
            imageBounds = new Rectangle(bounds);
        }

        return imageBounds;
    }

    /**
     * Null is ignored; the same listener may be added twice and is then called twice, and removal
     * drops only the first match.
     */
    public final void addViewListener(ViewportListener listener) {
        if (listener != null)
            viewListeners.addElement(listener);
    }

    public final void removeViewListener(ViewportListener listener) {
        if (listener != null)
            viewListeners.removeElement(listener);
    }

    public final void zoomToFit() {
        if (sourceImage != null) {
            // Because the fit area has the view's aspect ratio, matching widths also fills the
            // height: a 400x200 view and a 200x100 fit area give zoom 2.
            zoom = (double) getBounds2().width / fitSize.width;
            offset.setLocation(0, 0);
            updateScrollBars();
            notifyViewListeners();
        }
    }

    public final void zoomToActual() {
        if (sourceImage != null) {
            Rectangle bounds = getBounds2();
            // Centres the fit area at zoom 1: an 800x400 fit area in a 400x200 view gives offset
            // (200, 100).
            offset.setLocation((fitSize.width - bounds.width) / 2, (fitSize.height - bounds.height) / 2);
            zoom = 1.00d;
            updateScrollBars();
            notifyViewListeners();
        }
    }

    public final void setBounds(int left, int top, int width, int height) {
        super.setBounds(left, top, width, height);
        // New bounds change the view's aspect ratio, so the fit area is recomputed while zoom and
        // offset are kept.
        updateFitSize();
        notifyViewListeners();
    }

    public final void addNotify() {
        super.addNotify();

        Theme theme = super.getStyle();

        // Uses the theme's window colour only when no background was set explicitly.
        if (!super.isBackgroundSet())
            super.setBackground(theme.window);
    }

    public final void paint(Graphics g) {
        super.paint(g);
        // The scroll bars are resynced on every paint.
        updateScrollBars();

        Rectangle bounds = getBounds2();
        Rectangle visibleBounds = getBoundsAtOrigin();

        // Without a model, the view is filled with the theme's control colour and no buffer is
        // used.
        if (model == null) {
            g.setColor(super.getStyle().control);
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        } else {
            // The buffer is reallocated only when it is too small for the visible bounds, and the
            // old one is flushed first.
            if (buffer == null || buffer.getWidth(null) < visibleBounds.width || buffer.getHeight(null) < visibleBounds.height) {
                if (buffer != null)
                    buffer.flush();
                buffer = createImage(visibleBounds.width, visibleBounds.height);
            }

            Graphics m = buffer.getGraphics();
            m.setColor(getBackground());
            m.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

            if (sourceImage != null) {
                int dwg = sourceImage.getWidth(null);
                int dhg = sourceImage.getHeight(null);
                int dw = fitSize.width;
                int dh = fitSize.height;
                int zwg = (int) Math.round(zoom * dwg);
                int zhg = (int) Math.round(zoom * dhg);
                int zw = (int) Math.round(zoom * dw);
                int zh = (int) Math.round(zoom * dh);

                // When it is narrower than the view, the source is drawn scaled by zoom and
                // centred.
                if (zw < bounds.width) {
                    m.drawImage(sourceImage,
                            bounds.x + (bounds.width - zwg) / 2,
                            bounds.y + (bounds.height - zhg) / 2,
                            bounds.x + (bounds.width - zwg) / 2 + zwg,
                            bounds.y + (bounds.height - zhg) / 2 + zhg, 0, 0, dwg,
                            dhg, null);
                } else {
                    // (zw - zwg) / 2 is the zoomed padding that centres the source in the fit
                    // area. The destination starts at that padding minus the offset, never left of
                    // the view, and is at most one view wide. The source rectangle covers the same
                    // span divided by zoom.
                    m.drawImage(sourceImage,
                            bounds.x + Math.max(0, (zw - zwg) / 2 - offset.x),
                            bounds.y + Math.max(0, (zh - zhg) / 2 - offset.y),
                            bounds.x + Math.max(0, (zw - zwg) / 2 - offset.x) + Math.min(bounds.width, zwg - Math.max(0, offset.x - (zw - zwg) / 2)),
                            bounds.y + Math.max(0, (zh - zhg) / 2 - offset.y) + Math.min(bounds.height, zhg - Math.max(0, offset.y - (zh - zhg) / 2)),
                            (int) (Math.max(0, offset.x - (zw - zwg) / 2) / zoom),
                            (int) (Math.max(0, offset.y - (zh - zhg) / 2) / zoom),
                            (int) (Math.max(0, offset.x - (zw - zwg) / 2) / zoom) + (int) (Math.min(bounds.width, zwg - Math.max(0, offset.x - (zw - zwg) / 2)) / zoom),
                            (int) (Math.max(0, offset.y - (zh - zhg) / 2) / zoom) + (int) (Math.min(bounds.height, zhg - Math.max(0, offset.y - (zh - zhg) / 2)) / zoom), null);
                }
            }

            m.dispose();
            m.finalize();

            // Copies only the bounds rectangle of the buffer, using the same coordinates on both
            // sides.
            g.drawImage(buffer, bounds.x, bounds.y, bounds.x + bounds.width,
                    bounds.y + bounds.height, bounds.x, bounds.y, bounds.x + bounds.width,
                    bounds.y + bounds.height, null);
        }
    }

    /**
     * Draws the current view into the given rectangle, scaled by its width over the view width; it
     * uses only the panned geometry, with no separate centred case for a narrow image.
     */
    public final void paintSurface(Graphics g, Rectangle bounds) {
        if (sourceImage != null) {
            int dwg = sourceImage.getWidth(null);
            int dhg = sourceImage.getHeight(null);
            int dw = fitSize.width;
            int dh = fitSize.height;
            int zwg = (int) Math.round(zoom * dwg);
            int zhg = (int) Math.round(zoom * dhg);
            int zw = (int) Math.round(zoom * dw);
            int zh = (int) Math.round(zoom * dh);
            Rectangle drawBounds = getBounds2();
            // For example, a 200-wide target for a 400-wide view gives 0.5.
            double resize = (double) bounds.width / drawBounds.width;

            g.drawImage(sourceImage,
                    bounds.x + (int) (resize * Math.max(0, (zw - zwg) / 2 - offset.x)),
                    bounds.y + (int) (resize * Math.max(0, (zh - zhg) / 2 - offset.y)),
                    bounds.x + (int) (resize * Math.min(drawBounds.width, Math.max(0, (zw - zwg) / 2 - offset.x) + zwg - Math.max(0, offset.x - (zw - zwg) / 2))),
                    bounds.y + (int) (resize * Math.min(drawBounds.height, Math.max(0, (zh - zhg) / 2 - offset.y) + zhg - Math.max(0, offset.y - (zh - zhg) / 2))),
                    (int) (Math.max(0, offset.x - (zw - zwg) / 2) / zoom),
                    (int) (Math.max(0, offset.y - (zh - zhg) / 2) / zoom),
                    (int) (Math.max(0, offset.x - (zw - zwg) / 2) / zoom) + (int) Math.round(Math.min(drawBounds.width, zwg - Math.max(0, offset.x - (zw - zwg) / 2)) / zoom),
                    (int) (Math.max(0, offset.y - (zh - zhg) / 2) / zoom) + (int) Math.round(Math.min(drawBounds.height, zhg - Math.max(0, offset.y - (zh - zhg) / 2)) / zoom), null);
        }
    }

    /**
     * Calls paint directly, so the default AWT clearing of the background before painting is
     * skipped.
     */
    public final void update(Graphics g) {
        paint(g);
    }

    protected final void onHorizontalScroll() {
        // The offset is taken from the bar first, so the resync, the repaint and the listeners all
        // see the new position.
        offset.x = horizontalBar.getValue();
        updateScrollBars();
        repaint();
        notifyViewListeners();
    }

    protected final void onVerticalScroll() {
        offset.y = verticalBar.getValue();
        updateScrollBars();
        repaint();
        notifyViewListeners();
    }

    /**
     * Does nothing without an image and touches only visible bars, passing the offset, the view
     * extent, 0 and the zoomed fit extent.
     */
    private final void updateScrollBars() {
        if (sourceImage != null) {
            Rectangle bounds = getBounds2();

            if (horizontalBar.isVisible())
                horizontalBar.setValues(offset.x, bounds.width, 0,
                        (int) Math.round(zoom * fitSize.width));

            if (verticalBar.isVisible())
                verticalBar.setValues(offset.y, bounds.height, 0,
                        (int) Math.round(zoom * fitSize.height));
        }
    }

    // Enlarges one side of the image size so it matches the view's aspect ratio.
    private final void updateFitSize() {
        if (sourceImage != null) {
            Rectangle bounds = getBounds2();
            double ratioW = (double) bounds.width / sourceImage.getWidth(null);
            double ratioH = (double) bounds.height / sourceImage.getHeight(null);

            // A 400x200 view and a 100x100 image give ratios 4 and 2, so the fit width is 4 / 2 *
            // 100 = 200 and the fit area 200x100 matches the view's 2:1.
            if (ratioH < ratioW) {
                fitSize.setSize(
                        (int) (ratioW / ratioH * sourceImage.getWidth(null)),
                        sourceImage.getHeight(null));
            } else {
                fitSize.setSize(
                        sourceImage.getWidth(null),
                        (int) (ratioH / ratioW * sourceImage.getHeight(null)));
            }
        }
    }

    private final void notifyViewListeners() {
    	Rectangle viewRect = null;

    	// Nothing is sent without an image; getVisibleRegion returns a fresh rectangle, so
    	// shifting it changes no viewer state. A fit area 200 wide around a 100-wide source shifts
    	// x by 50.
    	if (sourceImage != null && (viewRect = getVisibleRegion()) != null) {
            // shift from fitted-size coordinates into source image coordinates
            viewRect.x -= (fitSize.width - sourceImage.getWidth(null)) / 2;
            viewRect.y -= (fitSize.height - sourceImage.getHeight(null)) / 2;

            for (int i = 0; i < viewListeners.size(); i++)
                ((ViewportListener) viewListeners.elementAt(i)).viewportChanged(viewRect);
        }
    }

}
