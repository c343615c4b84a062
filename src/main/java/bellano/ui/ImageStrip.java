package bellano.ui;

import bellano.ui.image.ContourFilter;
import bellano.ui.image.ImageUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.URL;
import java.util.Vector;

/**
	 * Image collection. Keeps all images with given same size.
	 *
	 */
	public class ImageStrip {
	    private Vector images=new Vector();
		private Dimension imageSize;

		/**
		 * The Vector is held as given, not copied.
		 */
		protected ImageStrip(Vector v,Dimension size) {
			images=v;
			imageSize=size;
		}

		/** Gets the number of images in the strip. */
		public final int getCount() {
			return(images.size());
		}

		/** 
		 * Gets the image for the specified index. 
		 * 
		 * @param index
		 */
		public final Image getImage(int index) throws ArrayIndexOutOfBoundsException {
			return((Image)images.elementAt(index));
		}

		/** Appends the images of the specified image list to the current. */
		public final void append(ImageStrip imageList) {
			if(imageList==null)
				throw new IllegalArgumentException("imageList == null");
			// All frames of a strip share one size; a strip of another size is refused.
			if(!this.imageSize.equals(imageList.imageSize))
				throw new IllegalArgumentException("Different image sizes.");
			// Appends references, so both strips then hold the same Image objects.
			for(int i=0,n=imageList.images.size();i<n;i++) this.images.addElement(imageList.images.elementAt(i));
		}

		/** Gets the image size. */
		public final Dimension getImageSize() {
			return(imageSize);
		}

		/**
		 * Creates a new image strip with each image passed through a ContourFilter
		 * built from the given colors.
		 * 
		 * @param colorContour the preferred color of the contour
		 * @return the image list containing the filtered images, or null if interrupted
		 */
		public final ImageStrip recolor(Color colorContour,Color shadowColor) {
			Vector images=new Vector(this.images.size());
			ContourFilter filter=new ContourFilter(colorContour,shadowColor,200);
			Image image;
			// MediaTracker needs a component; a detached Label serves. waitForAll blocks until
			// every filtered image is ready.
			MediaTracker tracker=new MediaTracker(new Label());
			for(int i=0;i<this.images.size();i++) {
				image=Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(((Image)this.images.elementAt(i)).getSource(),filter));
				images.addElement(image);
				tracker.addImage(image,i);
			}
			// An interrupt discards all results and returns null.
			try {tracker.waitForAll();} catch(InterruptedException e) {return(null);}
			return(new ImageStrip(images,new Dimension(imageSize)));
		}

		/** Creates the image strip from the specified url. */
		public static ImageStrip load(URL url) {
			Image imageSource;
			if((imageSource=ImageUtil.loadImage(url))!=null)
				return(split(imageSource,new Dimension(imageSource.getHeight(null),imageSource.getHeight(null))));
			else
				return(null);
		}

		/** Splits the source image into an image collection. */
		public static ImageStrip split(Image source,Dimension imageSize) {
			if(source==null)
				throw new IllegalArgumentException("source == null");
			if(imageSize==null)
				throw new IllegalArgumentException("imageSize == null");
			if(source.getHeight(null)!=imageSize.height)
				throw new IllegalArgumentException("Image sizes not match.");
			// Leftover width is dropped: 70 px at 16 per frame gives 4 frames.
			int count=source.getWidth(null)/imageSize.width;
			Vector v=new Vector(count);
			MediaTracker tracker=new MediaTracker(new Label());
			for(int i=0;i<count;i++) {
				int[] pixels=new int[imageSize.width*imageSize.height];
				PixelGrabber grabber=new PixelGrabber(source,i*imageSize.width,0,imageSize.width,imageSize.height,pixels,0,imageSize.width);
				// Pixels are grabbed in the default RGB model, which MemoryImageSource assumes
				// when given no ColorModel.
				grabber.setColorModel(ColorModel.getRGBdefault());
				// An interrupt or abort on any frame makes the whole split return null.
				try {grabber.grabPixels();} catch(InterruptedException e) {return(null);}
				if((grabber.getStatus()&ImageObserver.ABORT)!=0) return(null);
				Image image=Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(imageSize.width,imageSize.height,pixels,0,imageSize.width));
				v.addElement(image);
				tracker.addImage(image,i);
			}
			try {tracker.waitForAll();} catch(InterruptedException e) {return(null);}
			return(new ImageStrip(v,imageSize));
		}
	}
