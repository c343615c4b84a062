/*
 * Image filter that rotates a whole image by an angle in radians. setDimensions works out the
 * enlarged output size from the rotated corners and passes it on. The setPixels calls, which must
 * come after it, copy the source into one default-RGB buffer. imageComplete then builds each
 * output row by mapping it back into the source and taking the nearest pixel, so output is sent
 * only once the source is complete.
 */
package bellano.ui.image;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

public class RotateFilter extends ImageFilter {
	// constants
	private static ColorModel defaultModel = ColorModel.getRGBdefault();
	// members
	private double sin;
	private double cos;
	private double[] point = new double[2];
	private int[] pixels;
	private int offsetX;
	private int offsetY;
	private int width;
	private int height;
	private int newWidth;
	private int newHeight;

	// <methods> ctor
	public RotateFilter(double angle) {
		this.sin = Math.sin(angle);
		this.cos = Math.cos(angle);
	}
	// </methods>
	// <methods> public
	public final void rotate(double x, double y, double[] rotatedPoint) {
		// Forward mapping, used for bounds; rotateInverse turns the other way and maps output
		// points back to source points.
		rotatedPoint[0] = this.cos * x + this.sin * y;
		rotatedPoint[1] = this.cos * y - this.sin * x;
	}
	
	public final void rotateInverse(double x, double y, double[] rotatedPoint) {
		rotatedPoint[0] = this.cos * x - this.sin * y;
		rotatedPoint[1] = this.cos * y + this.sin * x;
	}
	
	/**
	 * Replaces the rectangle with the integer box around its four rotated corners, rounding
	 * outward.
	 */
	public final void computeBounds(Rectangle rectangle) {
		double minx = Double.POSITIVE_INFINITY;
		double miny = Double.POSITIVE_INFINITY;
		double maxx = Double.NEGATIVE_INFINITY;
		double maxy = Double.NEGATIVE_INFINITY;
		for(int iy = 0; iy <= 1; iy++) {
			for (int ix = 0; ix <= 1; ix++) {
				rotate(rectangle.x + ix * rectangle.width, rectangle.y + iy * rectangle.height, this.point);
				minx = Math.min(minx, this.point[0]);
				miny = Math.min(miny, this.point[1]);
				maxx = Math.max(maxx, this.point[0]);
				maxy = Math.max(maxy, this.point[1]);
			}
		}
		// update
		rectangle.x = (int)Math.floor(minx);
		rectangle.y = (int)Math.floor(miny);
		// The +1 covers the last pixel: at angle 0, a rectangle 0,0,4,2 becomes 0,0,5,3.
		rectangle.width = (int)Math.ceil(maxx) - rectangle.x + 1;
		rectangle.height = (int)Math.ceil(maxy) - rectangle.y + 1;
	}
	// </methods>
	// <methods> public implementation
	public final void setDimensions(int width, int height) {
		Rectangle rect = new Rectangle(0, 0, width, height);
		this.computeBounds(rect);
		// The offsets shift the rotated box so its lowest corner lands on output 0,0.
		this.offsetX = -rect.x;
		this.offsetY = -rect.y;
		this.width = width;
		this.height = height;
		this.newWidth = rect.width;
		this.newHeight = rect.height;
		this.pixels = new int[this.width * this.height];
		this.consumer.setDimensions(this.newWidth, this.newHeight);
	}
	
	public final void setColorModel(ColorModel model) {
		// Output is always default RGB, because imageComplete sends converted pixels.
		this.consumer.setColorModel(RotateFilter.defaultModel);
	}
	
	public final void setHints(int hints) {
		// Rows go out top to bottom, complete, in one pass; of the source hints only SINGLEFRAME
		// is kept.
		this.consumer.setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | (hints & SINGLEFRAME));
	}
	
	public final void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int offset, int scansize) {
		int srcOff = offset;
		int dstOff = x + y * this.width;
		for(int yc = 0; yc < h; yc++) {
			for(int xc = 0; xc < w; xc++) {
				// Masking with 0xFF reads byte indices as 0..255 instead of negative.
				this.pixels[dstOff++] = model.getRGB(pixels[srcOff++] & 0xFF);
			}
			srcOff += scansize - w;
			dstOff += this.width - w;
		}
	}
	
	public final void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int offset, int scansize) {
		int srcOff = offset;
		int dstOff = x + y * this.width;
		// Pixels already in default RGB (the same instance) are copied row by row; all others are
		// converted one at a time.
		if(model == RotateFilter.defaultModel) {
			for(int yc = 0; yc < h; yc++) {
				System.arraycopy(pixels, srcOff, this.pixels, dstOff, w);
				srcOff += scansize;
				dstOff += this.width;
			}
		} else {
			for(int yc = 0; yc < h; yc++) {
				for(int xc = 0; xc < w; xc++) {
					this.pixels[dstOff++] = model.getRGB(pixels[srcOff++]);
				}
				srcOff += scansize - w;
				dstOff += this.width - w;
			}
		}
	}
	
	public final void imageComplete(int status) {
		int[] row = new int[this.newWidth];
		// An error or abort is passed on without any pixels.
		if(status == IMAGEERROR || status == IMAGEABORTED) this.consumer.imageComplete(status);
		else {
			for(int y = 0; y < this.newHeight; y++) {
				// Maps the row's start and end back into the source; since rotation is linear,
				// even steps between them give each output pixel's source point.
				rotateInverse(-this.offsetX, y - this.offsetY, this.point);
				double fsx = this.point[0];
				double fsy = this.point[1];
				rotateInverse(this.newWidth - this.offsetX, y - this.offsetY, this.point);
				double fex = this.point[0];
				double fey = this.point[1];
				double dx = (fex - fsx) / this.newWidth;
				double dy = (fey - fsy) / this.newWidth;
				for(int x = 0; x < this.newWidth; x++) {
					int sx = (int)Math.round(fsx);
					int sy = (int)Math.round(fsy);
					// Points outside the source become 0, fully transparent in default RGB.
					if(sx < 0 || sy < 0 || sx >= this.width || sy >= this.height) row[x] = 0;
					else row[x] = this.pixels[sx + sy * this.width];
					fsx += dx;
					fsy += dy;
				}
				this.consumer.setPixels(0, y, this.newWidth, 1, RotateFilter.defaultModel, row, 0, this.newWidth);
			}
			this.consumer.imageComplete(status);
		}
	}
	// </methods>
}
