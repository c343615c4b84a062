/*
 * Tests the image loader and the BMP decoder. Helpers build Windows bitmaps byte by byte, write
 * images to a temporary folder as file URLs, and read pixels back with PixelGrabber to compare
 * them with ARGB constants. The loader test takes GIF, JPEG and BMP through the same steps,
 * checking the MIME type, the size, the order of listener events and the first pixels. The decoder
 * test feeds uncompressed, paletted, run-length and bitfield bitmaps straight to BmpDecoder.
 */
package bellano.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.h.listener.LoadListener;

class ImageLoaderTest
{
    /**
     * Opaque ARGB, the form PixelGrabber's default colour model returns.
     */
    static final int R = 0xFFFF0000, G = 0xFF00FF00, B = 0xFF0000FF, W = 0xFFFFFFFF;

    @TempDir
    Path dir;

    /** A Windows bitmap: 40-byte header, palette, then the given pixel bytes */
    static byte[] bmp(int width, int height, int bitCount, int compression, int[] palette, int[] data)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The 14-byte file header and the 40-byte info header make 54 bytes, followed by 4 bytes
        // for each palette entry.
        int offBits = 54 + 4 * palette.length;
        out.write('B');
        out.write('M');
        // Pairs of value and byte count, each value written least significant byte first; for
        // example, width 3 over 4 bytes becomes 3, 0, 0, 0.
        int[] header = {offBits + data.length, 4, 0, 4, offBits, 4, 40, 4, width, 4, height, 4, 1, 2,
            bitCount, 2, compression, 4, data.length, 4, 0, 4, 0, 4, palette.length, 4, 0, 4};
        for (int i = 0; i < header.length; i += 2)
            for (int b = 0; b < header[i + 1]; b++)
                out.write(header[i] >> (8 * b));
        for (int c : palette)
            for (int b = 0; b < 4; b++)
                out.write(c >> (8 * b));
        for (int d : data)
            out.write(d);
        return out.toByteArray();
    }

    static int[] pixels(Image image, int width, int height) throws InterruptedException
    {
        int[] pixels = new int[width * height];
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
        // grabPixels waits up to five seconds and returns false if the image did not arrive in
        // time.
        assertTrue(grabber.grabPixels(5000));
        return pixels;
    }

    static int[] decode(byte[] bmp, int width, int height) throws Exception
    {
        return pixels(Toolkit.getDefaultToolkit().createImage(
            BmpDecoder.readBmp(new ByteArrayInputStream(bmp))), width, height);
    }

    URL write(String name, byte[] data) throws Exception
    {
        File file = dir.resolve(name).toFile();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            out.write(data);
        }
        return file.toURI().toURL();
    }

    URL write(String name, String format, BufferedImage image) throws Exception
    {
        File file = dir.resolve(name).toFile();
        ImageIO.write(image, format, file);
        return file.toURI().toURL();
    }

    /** Records the events in the order they come */
    static class Events implements LoadListener
    {
        List<String> seen = new ArrayList<>();

        public void onProgress(int percent)
        {
            seen.add("progress " + percent);
        }

        public void onFinish()
        {
            seen.add("finished");
        }

        public void onStart(URL source, int length)
        {
            // Records the file name and the length reported at the start, which the test compares
            // with the file's size on disk.
            seen.add("start " + new File(source.getPath()).getName() + " " + length);
        }
    }

    @Test
    void loadsGifJpegAndBmpFromAUrlReportingProgress() throws Exception
    {
        BufferedImage picture = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 6; y++)
            for (int x = 0; x < 8; x++)
                picture.setRGB(x, y, x < 4 ? R : B);
        // 3 pixels of 24 bits take 9 bytes and 3 bytes padding a row (bottom row first)
        byte[] bmp = bmp(3, 2, 24, 0, new int[0], new int[] {0, 0, 255, 0, 255, 0, 255, 0, 0, 0, 0, 0,
            255, 255, 255, 255, 255, 255, 255, 255, 255, 0, 0, 0});
        // Each case holds the URL, the MIME type, the width, the height and the expected first
        // pixels, or null where only a tolerance check applies.
        Object[][] cases = {
            {write("p.gif", "gif", picture), "image/gif", 8, 6, new int[] {R, R, R, R, B, B, B, B}},
            {write("p.jpg", "jpeg", picture), "image/jpeg", 8, 6, null},
            {write("p.bmp", bmp), "image/bmp", 3, 2, new int[] {W, W, W, R, G, B}},
        };
        for (Object[] c : cases)
        {
            URL url = (URL)c[0];
            int width = (Integer)c[2], height = (Integer)c[3];
            ImageLoader loader = new ImageLoader();
            Events events = new Events();
            loader.addListener(events);
            assertTrue(loader.load(url, (String)c[1], new Label()), url.toString());
            assertEquals(c[1], loader.getMimeType());
            assertEquals(width, loader.getSize().width);
            assertEquals(height, loader.getSize().height);
            String name = new File(url.getPath()).getName();
            // The start event must come first and report the file's length in bytes.
            assertEquals("start " + name + " " + new File(url.getPath()).length(), events.seen.get(0));
            assertTrue(events.seen.contains("progress 100"), events.seen.toString());
            assertEquals("finished", events.seen.get(events.seen.size() - 1));
            int[] got = pixels(loader.getImage2(), width, height);
            if (c[4] != null)
                assertArrayEquals((int[])c[4], java.util.Arrays.copyOf(got, ((int[])c[4]).length), name);
            else
            {
                // JPEG is lossy: the left half stays reddish, the right half bluish
                assertTrue((got[0] >> 16 & 0xFF) > 200 && (got[0] & 0xFF) < 60);
                assertTrue((got[7] & 0xFF) > 200 && (got[7] >> 16 & 0xFF) < 60);
            }
        }
    }

    @Test
    void aMissingFileDoesNotLoad() throws Exception
    {
        ImageLoader loader = new ImageLoader();
        // A missing file makes load return false and leaves no image.
        assertFalse(loader.load(dir.resolve("none.gif").toUri().toURL(), "image/gif", new Label()));
        assertNull(loader.getImage2());
    }

    @Test
    void bmpDecoderReadsPalettedAndRunLengthEncodedBitmaps() throws Exception
    {
        // Entries 0 to 3 are red, green, blue and white, given as 0xRRGGBB.
        int[] palette = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF};
        // 4 bits a pixel, 3 pixels a row: 2 bytes and 2 bytes padding
        assertArrayEquals(new int[] {B, W, R, R, G, B},
            decode(bmp(3, 2, 4, 0, palette, new int[] {0x01, 0x20, 0, 0, 0x23, 0x00, 0, 0}), 3, 2));
        // 1 bit a pixel, 9 pixels a row: 2 bytes and 2 bytes padding
        assertArrayEquals(new int[] {R, G, R, G, R, G, R, G, G},
            decode(bmp(9, 1, 1, 0, palette, new int[] {0x55, 0x80, 0, 0}), 9, 1));
        // RLE8, bottom row: a run of 5 filling it, end of line; top row: 3 pixels given one by
        // one (odd: padded), a delta of 1 to the right, a run of 1; end of bitmap
        int[] rle8 = {5, 1, 0, 0, 0, 3, 2, 3, 0, 0, 0, 2, 1, 0, 1, 1, 0, 1};
        assertArrayEquals(new int[] {B, W, R, 0, G, G, G, G, G, G},
            decode(bmp(5, 2, 8, 1, palette, rle8), 5, 2));
        // RLE4, bottom row: a run of 3 alternating 1 and 2, then 3 pixels given one by one (2
        // bytes: no padding) filling it, end of line; top row: a run of 6 filling it; end of bitmap
        int[] rle4 = {3, 0x12, 0, 3, 0x30, 0x10, 0, 0, 6, 0x03, 0, 1};
        assertArrayEquals(new int[] {R, W, R, W, R, W, G, B, G, W, R, G},
            decode(bmp(6, 2, 4, 2, palette, rle4), 6, 2));
        // 32 bits a pixel with bitfields, its masks in a version 4 header (108 bytes, not 40):
        // red 0x000000FF, green 0x0000FF00 and blue 0x00FF0000, so the pixels are red and blue
        byte[] v3 = bmp(2, 1, 32, 3, new int[0], new int[] {255, 0, 0, 0, 0, 0, 255, 0});
        // The copy keeps the 54 header bytes and moves the 8 pixel bytes to offset 122, which is
        // 14 + 108, leaving room for the longer header.
        byte[] v4 = new byte[v3.length + 68];
        System.arraycopy(v3, 0, v4, 0, 54);
        System.arraycopy(v3, 54, v4, 122, 8);
        // The pixel offset at byte 10 and the header size at byte 14 fit in their low bytes,
        // because the upper bytes copied from v3 are already zero.
        v4[10] = 122;
        v4[14] = 108;
        // The masks start at byte 54 (red), 58 (green) and 62 (blue), little-endian, so bytes 54,
        // 59 and 64 set 0x000000FF, 0x0000FF00 and 0x00FF0000.
        v4[54] = v4[59] = v4[64] = (byte)255;
        assertArrayEquals(new int[] {R, B}, decode(v4, 2, 1));
    }
}
