/*
 * Static helpers that build, load and rotate AWT images. createImage and loadImage block in
 * waitForImage until a MediaTracker reports the image done. getPixels grabs row-major default-RGB
 * pixels, and the quarter-turn methods remap them into a new array and rebuild an image through
 * createImage. Other angles go through RotateFilter and are not waited for.
 */
package bellano.ui.image;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.URL;

public class ImageUtil {
	// <methods> public
	public static Image createImage(int width, int height, int[] pixels) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		MemoryImageSource mis = new MemoryImageSource(width, height, pixels, 0, width);
		return ImageUtil.waitForImage(tk.createImage(mis));
	}
	
	public static Image loadImage(URL imageURL) throws IllegalArgumentException {
		if(imageURL == null) throw new IllegalArgumentException("imageURL == null");
		return ImageUtil.waitForImage(Toolkit.getDefaultToolkit().getImage(imageURL));
	}
	
	public static Image waitForImage(Image img) {
		// The new Frame serves only as the component MediaTracker requires.
		MediaTracker tracker = new MediaTracker(new Frame());
		tracker.addImage(img, 0);
		try {
			tracker.waitForAll();
		} catch(InterruptedException ie) {
			// An interrupted wait still returns the image, possibly not fully loaded.
			return img;
		}
		return img;
	}
	
	public static int[] getPixels(Image img) {
		// Reads the size the image reports now, so it expects a fully loaded image, such as one
		// from waitForImage.
		int width = img.getWidth(null);
		int height = img.getHeight(null);
		int[] rgbArray = new int[width * height];
		PixelGrabber pg = new PixelGrabber(img, 0, 0, width, height, rgbArray, 0, width);
		try {
			pg.grabPixels();
		} catch(InterruptedException e) {
			// Null signals an interrupted or aborted grab.
			return null;
		}
		if((pg.getStatus() & ImageObserver.ABORT) != 0) return null;
		return rgbArray;
	}
	
	public static Image rotate90(Image img) {
		int width = img.getWidth(null);
		int height = img.getHeight(null);
		int nWidth = height;
		int nHeight = width;
		int[] pixels = getPixels(img);
		int[] pixels2 = new int[pixels.length];
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				// Source column x becomes destination row width-1-x, so the top-right pixel lands
				// at the top-left: a quarter turn counterclockwise on screen.
				pixels2[(nHeight - 1 - x) * nWidth + y] = pixels[y * width + x];
			}
		}
		return ImageUtil.createImage(nWidth, nHeight, pixels2);
	}
	
	public static Image rotate180(Image img) {
		int width = img.getWidth(null);
		int height = img.getHeight(null);
		int nWidth = width;
		int nHeight = height;
		int[] pixels = getPixels(img);
		int[] pixels2 = new int[pixels.length];
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				// Mirrors both axes: in a 4 by 3 image, pixel (0,0) goes to (3,2).
				pixels2[(nHeight - 1 - y) * nWidth + nWidth - 1 - x] = pixels[y * width + x];
			}
		}
		return ImageUtil.createImage(nWidth, nHeight, pixels2);
	}
	
	public static Image rotate270(Image img) {
		int width = img.getWidth(null);
		int height = img.getHeight(null);
		int nWidth = height;
		int nHeight = width;
		int[] pixels = getPixels(img);
		int[] pixels2 = new int[pixels.length];
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				// Source row y becomes destination column height-1-y, so the top-left pixel lands
				// at the top-right: a quarter turn clockwise.
				pixels2[x * nWidth + (nWidth - 1 - y)] = pixels[y * width + x];
			}
		}
		return ImageUtil.createImage(nWidth, nHeight, pixels2);
	}
	
	public static Image rotate(Image img, int angle) {
		if(angle == 90) return ImageUtil.rotate90(img);
		else if(angle == 180) return ImageUtil.rotate180(img);
		else if(angle == 270) return ImageUtil.rotate270(img);
		// Degrees become radians, e.g. 45 gives about 0.785.
		return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(img.getSource(), new RotateFilter((2 * Math.PI * angle) / 360.0D)));
	}
	// </methods>
}
