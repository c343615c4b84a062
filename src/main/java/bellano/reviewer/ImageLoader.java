/*
 * Reads an image from the images/ resource folder, resolved relative to this class's package, into
 * a byte array. It then builds an AWT image from those bytes and blocks on a MediaTracker until
 * loading finishes. It returns null when the resource is missing, reading throws an IOException,
 * or the wait is interrupted.
 */
package bellano.reviewer;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {

	public static Image loadImage(String filename) {
		Image img;

		// Load resource
		InputStream data = new ImageLoader().getClass().getResourceAsStream("images/" + filename);

		if (data == null)
			return null;

		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;

			while ((n = data.read(chunk)) != -1)
				bytes.write(chunk, 0, n);
			byte[] buffer = bytes.toByteArray();
			data.close();
			img = Toolkit.getDefaultToolkit().createImage(buffer);

			// Wait for loading of image
			MediaTracker tracker = new MediaTracker(new Canvas());

			tracker.addImage(img, 0);
			try {
				tracker.waitForAll();
			} catch (InterruptedException e) {
				return null;
			}

			return img;
		} catch (IOException e) {
		}
		return null;
	}
}
