/*
 * Decodes Windows BMP data into an AWT image. readBmp parses the 14-byte file header and the info
 * header, reads the color table and any rgb masks, skips to the pixel data, and then hands it to
 * one row decoder chosen by bit count and compression. BMP fields are little-endian, so values
 * read big-endian pass through swapInt or swapShort. Every decoder fills one array of opaque ARGB
 * ints in top-down order, which becomes a MemoryImageSource; loadImage wraps this for a URL and
 * returns null on any IOException.
 */
package bellano.image;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BmpDecoder
{
  public static Image loadImage(URL url)
  {
    try {
      InputStream in =
          new BufferedInputStream(url.openStream(), 65536);
      Image image = Toolkit.getDefaultToolkit().
          createImage(readBmp(in));
      in.close();
      return image;
    } catch (IOException e) {
      return null;
    }
  }

  public static ImageProducer readBmp(InputStream in)
      throws IOException
  {
    DataInputStream dis = new DataInputStream(in);
    if (dis.read() != 'B')
      throw new IOException("Not a .BMP file");
    if (dis.read() != 'M')
      throw new IOException("Not a .BMP file");
    // DataInputStream reads big-endian: bytes 36 00 00 00 come back as 0x36000000, and swapInt
    // turns that into 54.
    int fileSize = swapInt(dis.readInt());
    int reserved1 = dis.readUnsignedShort();
    int reserved2 = dis.readUnsignedShort();
    int offBits = swapInt(dis.readInt());
    int size = swapInt(dis.readInt());
    int widthI = swapInt(dis.readInt());
    int heightI = swapInt(dis.readInt());
    int planes = dis.readUnsignedShort();
    int bitCount = swapShort(dis.readUnsignedShort());
    int compression = swapInt(dis.readInt());
    int sizeImage = swapInt(dis.readInt());
    int xPelsPerMeter = dis.readInt();
    int yPelsPerMeter = dis.readInt();
    int clrUsed = swapInt(dis.readInt());
    int clrImportant = swapInt(dis.readInt());
    // clrImportant is read but not used
    // Headers of 52 bytes or more hold the rgb masks themselves
    int[] hdrMasks = null;
    if (size >= 52) {
      hdrMasks = new int[3];
      for (int i = 0; i < 3; ++i)
        hdrMasks[i] = swapInt(dis.readInt());
    }
    // Skips header bytes beyond those consumed. A 40-byte header gives a count of 0, and a size
    // below 40 gives a negative count, which skips nothing.
    dis.skipBytes(size - (size >= 52 ? 52 : 40));
    int pos = 14 + Math.max(size, 40);

    // Width and height must be positive, so bottom-up rows are the only order accepted. Their
    // product must also fit an int because it sizes the pixel array.
    if (widthI <= 0 || heightI <= 0
        || (long) widthI * heightI > Integer.MAX_VALUE)
      throw new IOException("Invalid .BMP image size");

    // A count of 0 below 16 bits means a full table: 8 bits gives 256 entries, 4 gives 16, 1 gives
    // 2.
    if (clrUsed == 0 && bitCount < 16)
      clrUsed = 1 << bitCount;
    if (clrUsed < 0)
      throw new IOException("Invalid .BMP color table");

    // Pixel indices never exceed 8 bits, so entries beyond 256 are
    // read from the stream but not kept.
    int[] colors = new int[256];
    for (int i = 0; i < clrUsed; ++i) {
      // Entries are stored blue, green, red, reserved. After swapInt the low 24 bits are 0xRRGGBB,
      // and subtracting 16777216 sets the top byte to 0xFF, giving an opaque ARGB value.
      int color = (swapInt(dis.readInt()) & 0xFFFFFF) - 16777216;
      if (i < colors.length)
        colors[i] = color;
    }

    // For 16-bit and 32-bit images, a bitfield specifying the
    // rgb masks is taken from the header when it holds them, or read
    // when the pixel data starts beyond the end of the header;
    // otherwise the default masks are used.
    int rMask, gMask, bMask;
    // With compression 3 and masks already in the header, those masks are used. Otherwise a gap
    // between the header end and offBits is taken to hold the three masks, and pos moves past
    // their 12 bytes.
    if ((bitCount == 16 || bitCount == 32) && compression == 3
        && hdrMasks != null) {
      rMask = hdrMasks[0];
      gMask = hdrMasks[1];
      bMask = hdrMasks[2];
    } else if ((bitCount == 16 || bitCount == 32) && offBits > pos) {
      rMask = swapInt(dis.readInt());
      gMask = swapInt(dis.readInt());
      bMask = swapInt(dis.readInt());
      pos += 12;
    } else if (bitCount == 16) {
      rMask = 0x7C00;
      gMask = 0x03E0;
      bMask = 0x001F;
    } else if (bitCount == 32) {
      rMask = 0x00FF0000;
      gMask = 0x0000FF00;
      bMask = 0x000000FF;
    } else {
      rMask = gMask = bMask = 0;
    }

    // Skips to offBits from what has been consumed. For example, an 8-bit file with a 40-byte
    // header and 256 entries has pos 54 and a 1024-byte table, so offBits 1078 leaves 0 to skip.
    dis.skipBytes(offBits - pos - 4 * clrUsed);

    int[] pixels = new int[widthI * heightI];
    // Uncompressed data and 16- or 32-bit bitfield data share the row decoders. Any combination
    // not handled here fills nothing, leaving every pixel 0.
    if (compression == 0
        || (compression == 3 && (bitCount == 16 || bitCount == 32))) {
      if (bitCount == 16) {
        read16BitPixels(widthI, heightI, pixels,
            rMask, gMask, bMask, dis);
      } else if (bitCount == 24) {
        read24BitPixels(widthI, heightI, pixels, dis);
      } else if (bitCount == 32) {
        read32BitPixels(widthI, heightI, pixels,
            rMask, gMask, bMask, dis);
      } else {
        if (bitCount < 1 || bitCount > 8)
          throw new IOException("Unsupported .BMP bit count");
        readIndexedPixels(widthI, heightI, colors,
            bitCount, pixels, dis);
      }
    } else if (compression == 1) {  // RLE8
      readRlePixels(widthI, heightI, colors, bitCount, pixels, dis, sizeImage,
          8);
    } else if (compression == 2) {  // RLE4
      readRlePixels(widthI, heightI, colors, bitCount, pixels, dis, sizeImage,
          4);
    }

    return new MemoryImageSource(widthI, heightI, pixels, 0, widthI);
  }

  protected static void read16BitPixels(int width, int height, int[] pixels,
                                 int rMask, int gMask, int bMask,
                                 DataInputStream dis)
      throws IOException
  {
    // Number of right-shifts for 16-bit masks,
    // typically 10, 5, and 0
    int rR = 0;
    int gR = 0;
    int bR = 0;
    while (rR < 32 && ((rMask >> rR) & 1) == 0)
      ++rR;
    while (gR < 32 && ((gMask >> gR) & 1) == 0)
      ++gR;
    while (bR < 32 && ((bMask >> bR) & 1) == 0)
      ++bR;
    // Number of bits in each 5-bit mask,
    // typically 5, 5, and 5
    int rB = 0;
    int gB = 0;
    int bB = 0;
    for (int i = 0; i < 32; ++i)
      if ((rMask & (1 << i)) == (1 << i))
        ++rB;
    for (int i = 0; i < 32; ++i)
      if ((gMask & (1 << i)) == (1 << i))
        ++gB;
    for (int i = 0; i < 32; ++i)
      if ((bMask & (1 << i)) == (1 << i))
        ++bB;
    // Normalising multipliers, typically 8, 8, and 8
    int rN = (int) Math.round(Math.pow(2, 8 - rB));
    int gN = (int) Math.round(Math.pow(2, 8 - gB));
    int bN = (int) Math.round(Math.pow(2, 8 - bB));
    // Read and decode
    for (int y = height - 1; y >= 0; --y) {
      int p = y * width;
      for (int x = 0; x < width; ++x) {
        int bits = swapShort(dis.readUnsignedShort());
        pixels[p++] =
            (-16777216) +
                (((((bits & rMask) >> rR) * rN) << 16) +
                    ((((bits & gMask) >> gR) * gN) << 8) +
                    (((bits & bMask) >> bR) * bN));
      }
      // rows are padded to a multiple of 4 bytes
      dis.skipBytes(width * 2 % 4);
    }
  }

  protected static void read24BitPixels(int width, int height, int[] pixels,
                                 DataInputStream dis)
      throws IOException
  {
    for (int y = height - 1; y >= 0; --y) {
      int p = y * width;
      for (int x = 0; x < width; ++x) {
        int b = dis.read();
        int g = dis.read();
        int r = dis.read();
        pixels[p++] = (-16777216) + (r << 16) + (g << 8) + b;
      }
      // Pads each row to a multiple of 4 bytes: width 5 gives 15 bytes, 15 % 4 = 3, so 1 byte is
      // skipped. The outer % 4 turns a would-be 4 into 0.
      dis.skipBytes((4 - width * 3 % 4) % 4);
    }
  }

  protected static void read32BitPixels(int width, int height, int[] pixels,
                                 int rMask, int gMask, int bMask,
                                 DataInputStream dis)
      throws IOException
  {
    // Number of right-shifts for 32-bit masks,
    // typically 16, 8, and 0
    int rR = 0;
    int gR = 0;
    int bR = 0;
    while (rR < 32 && ((rMask >> rR) & 1) == 0)
      ++rR;
    while (gR < 32 && ((gMask >> gR) & 1) == 0)
      ++gR;
    while (bR < 32 && ((bMask >> bR) & 1) == 0)
      ++bR;
    // Read and decode
    for (int y = height - 1; y >= 0; --y) {
      int p = y * width;
      for (int x = 0; x < width; ++x) {
        int bits = swapInt(dis.readInt());
        pixels[p++] =
          (-16777216) +
          (((bits & rMask) >> rR) << 16) +
          (((bits & gMask) >> gR) << 8) +
          ((bits & bMask) >> bR);
      }
    }
  }

  /**
   * Decodes RLE8 or RLE4 data (rleType 8 or 4) as pairs of a count byte and a value byte. It
   * writes through setRlePixel, so positions outside the image are dropped.
   */
  protected static void readRlePixels(int width, int height, int colors[],
                               int bitCount, int[] pixels,
                               DataInputStream dis, int sizeImage,
                               int rleType)
      throws IOException
  {
    int count, value;
    int xpos = 0;
    int ypos = height - 1;
    int z;

    for (z = 0; z < sizeImage; ) {
      count = dis.read();
      value = dis.read();
      z += 2;
      if (count < 0 || value < 0)
        throw new IOException("Unexpected end of .BMP file");

      if (count != 0) {
        for (int i = 0; i < count; i++) {
          if (rleType == 4) { // 4-bit rle
            // In RLE4 a run alternates the high and low nibble: count 5 with value 0x12 gives
            // indices 1, 2, 1, 2, 1.
            if ((i & 1) == 0) {
              setRlePixel(pixels, (long) ypos * width + xpos,
                  colors, (value >> 4) & 0xf);
            } else {
              setRlePixel(pixels, (long) ypos * width + xpos,
                  colors, value & 0xf);
            }
          } else {

            setRlePixel(pixels, (long) ypos * width + xpos,
                colors, value);
          }

          xpos++;
        }
      } else { // check for secondary encoding
        if (value == 0) { // end of line
          xpos = 0;
          ypos--;
        } else if (value == 1) { // end of image
          return;
        } else if (value == 2) { // delta marker
          // one byte each: the right and the upward offset
          int xDelta = dis.read();
          z++;
          int yDelta = dis.read();
          z++;

          // skip pixels in each direction
          xpos += xDelta;
          ypos -= yDelta;
        } else {
          // no compression
          int extra = 0;

          for (int i = 0; i < value; i++) {
            if (rleType == 4) { // 4-bit rle
              if ((i & 1) == 0) {
                extra = dis.read();
                z++;
                setRlePixel(pixels, (long) ypos * width + xpos,
                    colors, (extra >> 4) & 0xf);
              } else {
                setRlePixel(pixels, (long) ypos * width + xpos,
                    colors, extra & 0xf);
              }
            } else { // 8-bit rle
              extra = dis.read();
              z++;
              setRlePixel(pixels, (long) ypos * width + xpos,
                  colors, extra);
            }

            xpos++;
          }

          // there is a padding byte on end when an odd number of bytes was read
          if (((rleType == 4 ? (value + 1) / 2 : value) & 1) == 1) {
            // Absolute data is padded to an even byte count. RLE4 with value 5 reads 3 bytes and
            // RLE8 with value 3 reads 3, so one pad byte follows each.
            extra = dis.read();
            z++;
          }
        }
      }
    }
  }

  /**
   * The index is a long, so ypos * width cannot overflow. Negative rows, positions past the end
   * and indices beyond the table are all ignored.
   */
  private static void setRlePixel(int[] pixels, long index,
                                  int[] colors, int colorIndex)
  {
    if (index >= 0 && index < pixels.length
        && colorIndex >= 0 && colorIndex < colors.length)
      pixels[(int) index] = colors[colorIndex];
  }

  protected static void readIndexedPixels(int width, int height, int[] colors,
                                   int bitCount, int[] pixels,
                                   DataInputStream dis)
      throws IOException
  {
    int pixPerByte = 8 / bitCount;
    int mask = (1 << bitCount) - 1;
    int[] shifts = new int[pixPerByte];
    // Holds the right-shift for each pixel within a byte, leftmost pixel highest: 4 bits gives 4
    // and 0, and 1 bit gives 7 down to 0.
    for (int i = 0; i < pixPerByte; ++i)
      shifts[i] = 8 - ((i + 1) * bitCount);
    // Rounds up to whole bytes: width 10 at 4 bits needs 5 bytes, and 3 padding bytes make 8.
    int rowBytes = (width + pixPerByte - 1) / pixPerByte;
    int currByte = 0;
    int nextValue;
    for (int y = height - 1; y >= 0; --y) {
      int p = y * width;
      for (int x = 0; x < width; ++x) {
        // x % pixPerByte is 0 at every row start, so a fresh byte is fetched for each row's first
        // pixel and partial bytes never carry over.
        if (x % pixPerByte == 0)
          currByte = dis.read();
        nextValue = (currByte >> shifts[x % pixPerByte]) & mask;
        pixels[p++] = colors[nextValue];
      }
      dis.skipBytes((4 - rowBytes % 4) % 4);
    }
  }

  protected static int swapShort(int bits)
  {
    return (bits >> 8 & 0xFF) + (bits << 8 & 0xFF00);
  }

  protected static int swapInt(int bits)
  {
    // Reverses all four bytes. Masking after the right shift keeps the sign bit of a negative
    // input from spreading into the low byte.
    return ((bits & 0xFF) << 24) +
        ((bits & 0xFF00) << 8) +
        ((bits & 0xFF0000) >> 8) +
        (bits >> 24 & 0xFF);
  }
}
