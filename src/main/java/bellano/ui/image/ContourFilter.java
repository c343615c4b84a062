/*
 * Reduces an image to a flat silhouette with a shadow edge. filterRGB turns each opaque pixel into
 * the contour colour or into transparency by brightness. filterRGBPixels then gives a transparent
 * pixel the shadow colour when its up-left neighbour is contour. previousRow and previousRowY keep
 * the last filtered row across calls, so rows delivered in separate chunks still link up.
 */
package bellano.ui.image;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;
import java.util.Arrays;

public class ContourFilter extends RGBImageFilter {
	// members
	private Color contourColor = Color.lightGray;
	private Color shadowColor = Color.white;
	private int threshold = 128;
	private int[] previousRow;
	private int[] previousRowY;

	// <methods> ctor
	public ContourFilter() {
		this(128);
	}
	
	public ContourFilter(int threshold) {
		this(Color.gray, Color.white, threshold);
	}
	
	public ContourFilter(Color clrContour, Color clrShadow, int threshold) {
		if(clrContour == null) throw new IllegalArgumentException("clrContour == null");
		this.contourColor = clrContour;
		if(clrShadow == null) throw new IllegalArgumentException("clrShadow == null");
		this.shadowColor = clrShadow;
		this.threshold = threshold;
		// With this false, indexed images are not filtered through their palette, so every pixel
		// goes through filterRGBPixels.
		this.canFilterIndexColorModel = false;
	}
	// </methods>
	// <methods> public
	public final int filterRGB(int x, int y, int rgb) {
		Color color = new Color(rgb);
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		// Pixels with zero alpha are returned unchanged.
		if(((rgb >> 24) & 0x000000FF) == 0) return rgb;
		// With the default threshold, 0xC0C0C0 averages 192 and becomes transparent, while
		// 0x808080 averages 128 and gets the contour colour.
		if((r + g + b) / 3 > this.threshold) return 0x00000000;
		return 0xFF000000 | this.contourColor.getRGB();
	}
	// </methods>
	// <methods> public final
	public final void filterRGBPixels(int x, int y, int width, int height, int[] pixels, int off, int scansize) {
		int idx = off;
		for(int iy = 0; iy < height; iy++) {
			for(int ix = 0; ix < width; ix++) {
				pixels[idx] = this.filterRGB(x + ix, y + iy, pixels[idx]);
				// The up-left neighbour counts only if its stored row is exactly one above, so
				// entries from older rows never match.
				if(this.previousRow != null && x + ix > 0 && x + ix - 1 < this.previousRow.length && this.previousRowY[x + ix - 1] == y + iy - 1 && this.previousRow[x + ix - 1] == (0xFF000000 | this.contourColor.getRGB()) && (pixels[idx] & 0xFF000000) == 0x00000000) {
					pixels[idx] = 0xFF000000 | this.shadowColor.getRGB();
				}
				idx++;
			}
			if(this.previousRow == null || this.previousRow.length < x + width) {
				int oldLength = this.previousRow == null ? 0 : this.previousRow.length;
				this.previousRow = this.previousRow == null ? new int[x + width] : Arrays.copyOf(this.previousRow, x + width);
				this.previousRowY = this.previousRowY == null ? new int[x + width] : Arrays.copyOf(this.previousRowY, x + width);
				// New slots get Integer.MIN_VALUE so columns not yet seen match no row.
				Arrays.fill(this.previousRowY, oldLength, x + width, Integer.MIN_VALUE);
			}
			for(int i = 0; i < width; i++) {
				this.previousRow[x + i] = pixels[idx - width + i];
				this.previousRowY[x + i] = y + iy;
			}
			idx += scansize - width;
		}
		this.consumer.setPixels(x, y, width, height, ColorModel.getRGBdefault(), pixels, off, scansize);
	}
	// </methods>
}
