package bellano.dwf;

import java.io.ByteArrayOutputStream;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * This class represents DrawImage opcodes.
 * ASCII  : (Image <format> <bitDepth> <imageSizeX> , <imageSizeY> <boundsX1> , <boundsY1> <boundsX2> , <boundsY2> <data> )
 * Binary : (0x7B) <length> <format> <imageSizeX> <imageSizeY> <boundsX1> <boundsY1> <boundsX2> <boundsY2> <bitDepth> <data> (0x7D)
 */
public class DrawImageOpCode extends BoundsOpCode {
  /**
   * Names of formats.
   */
  private static final String[] formatNames = 
  { 
    "bitonal",
    "group 3X",
    "indexed",
    "mapped",
    "RGB",
    "RGBA",
    "JPEG"
  };
  
  /**
   * Codes of formats.
   */
  private static final int[] formatCodes =
  {
    1, 2, 3, 4, 5, 6, 7
  };
  
  /**
   * The format.
   */
  private int format = -1;
  
  /**
   * The bit depth.
   */
  private int bitDepth;
  
  /**
   * The width and height of the image.
   */
  private Dimension imageSize = new Dimension(0, 0);
  
  /**
   * The place to draw the image.
   */
  private DWFRectangle bounds2 = new DWFRectangle(0, 0, 0, 0);
  
  /**
   * The color palette.
   */
  private DwfColorMap palette;
  
  /**
   * The image data.
   */
  private byte[] imageData;
  
  /**
   * The image for JPEG format.
   */
  private Image image;
  
  /**
   * Initialize from the passed reader.
   * @param reader reader
   * @exception OpCodeException if encounters an error while reading
   */
  public final void readFrom(DwfReader reader) throws OpCodeException {
    // The first byte selects the encoding: '(' starts the ASCII form and '{' the binary extended
    // form. Any other byte is rejected.
    int ch = reader.readByte();
    switch (ch) {
      case '(' : // Ascii opcode
        reader.expectToken("Image");
        String formatToken = reader.readString();
        // Only the seven names in formatNames are accepted, so format holds a code from 1 to 7
        // past this point.
        if (isFormatToken(formatToken)) {
          format = formatCode(formatToken);
        } else {
          throw new OpCodeException("DrawImageOpCode : expected valid format token");
        }
        int whiteSpaces = reader.skipWhitespace();
        if (whiteSpaces == 0) {
          throw new OpCodeException("DrawImageOpCode : expected white space(s)");
        }
        bitDepth = reader.readAsciiInt();
        // The whitespace count is kept but only checked after the close-paren test. So "(Image RGB
        // 24)" with no space before ')' is accepted as an opcode without size, bounds or data.
        whiteSpaces = reader.skipWhitespace();        
        ch = reader.readByte();
        // Returning here leaves imageSize and bounds2 at zero and imageData null, so writeTo later
        // emits nothing for this opcode.
        if (DwfReader.isCloseParen(ch)) {
          // no bounds and no image data
          return;
        }
        // put the byte back, size and bounds follow
        reader.unreadByte(ch);
        if (whiteSpaces == 0) {
          throw new OpCodeException("DrawImageOpCode : expected white space(s)");
        }
        imageSize.width = reader.readAsciiInt();
        ch = reader.readByte();
        if (!DwfReader.isComma(ch)) {
          throw new OpCodeException("DrawImageOpCode : expected ','");
        }
        imageSize.height = reader.readAsciiInt();
        whiteSpaces = reader.skipWhitespace();
        if (whiteSpaces == 0) {
          throw new OpCodeException("DrawImageOpCode : expected white space(s)");
        }
        bounds2.x1 = reader.readAsciiInt();
        ch = reader.readByte();
        if (!DwfReader.isComma(ch)) {
          throw new OpCodeException("DrawImageOpCode : expected ','");
        }
        bounds2.y1 = reader.readAsciiInt();
        whiteSpaces = reader.skipWhitespace();
        if (whiteSpaces == 0) {
          throw new OpCodeException("DrawImageOpCode : expected white space(s)");
        }
        bounds2.x2 = reader.readAsciiInt();
        ch = reader.readByte();
        if (!DwfReader.isComma(ch)) {
          throw new OpCodeException("DrawImageOpCode : expected ','");
        }
        bounds2.y2 = reader.readAsciiInt();
        whiteSpaces = reader.skipWhitespace();
        if (whiteSpaces == 0) {
          throw new OpCodeException("DrawImageOpCode : expected white space(s)");
        }
        // format is always 1 to 7 here, so the default branch is never taken. Each reader consumes
        // its own parenthesised body (and palette) before the opcode's closing paren is expected.
        switch(format) {
          case 1 :
            readBitonalFormat(reader, imageSize, true);
            break;
          case 2 :
            readGroup3xFormat(reader, imageSize, true);
            break;
          case 3 :
            readIndexedFormat(reader, imageSize, true);
            break;
          case 4 :
            readMappedFormat(reader, imageSize, true);
            break;
          case 5 :
            readRGBFormat(reader, imageSize, true);
            break;
          case 6 :
            readRGBAFormat(reader, imageSize, true);
            break;
          case 7 :
            readJPEGFormat(reader, imageSize, true);
            break;
          default :
        }
        reader.expectCloseParen();
        break;
      case '{' : // Bin opcode
        // The length field is read and discarded; the body is parsed field by field, so a length
        // that disagrees with the body goes unnoticed.
        reader.readInt(); // opcode length
        // The extended opcode runs from 2 to 8, one above the internal format code; the switch
        // below maps it back.
        int extOpcode = reader.readUnsignedShort();
        imageSize.width = reader.readUnsignedShort();
        imageSize.height = reader.readUnsignedShort();
        // Binary corners are offsets from the reader's current position, and Java reads the x
        // argument before the y argument. Example: position (100,100) with offset (10,-5) gives
        // (110,95).
        Point point = reader.offsetPosition(new Point((int)reader.readInt(), (int)reader.readInt()));
        bounds2.x1 = point.x;
        bounds2.y1 = point.y;
        // The first corner becomes the new position, so the second corner is relative to it. From
        // (110,95), an offset (20,30) gives (130,125). Dropping this shifts every later relative
        // coordinate.
        reader.setPosition(point);
        point = reader.offsetPosition(new Point((int)reader.readInt(), (int)reader.readInt()));
        bounds2.x2 = point.x;
        bounds2.y2 = point.y;          
        reader.setPosition(point);
        // In the binary form the bit depth follows the bounds, while in ASCII it precedes the
        // size.
        bitDepth = (int)reader.readInt();
        switch(extOpcode) {
          case 2 :
            format = 1;
            readBitonalFormat(reader, imageSize, false);
            break;
          case 3 :
            format = 2;
            readGroup3xFormat(reader, imageSize, false);
            break;
          case 4 :
            format = 3;
            readIndexedFormat(reader, imageSize, false);
            break;
          case 5 :
            format = 4;
            readMappedFormat(reader, imageSize, false);
            break;
          case 6 :
            format = 5;
            readRGBFormat(reader, imageSize, false);
            break;
          case 7 :
            format = 6;
            readRGBAFormat(reader, imageSize, false);
            break;
          case 8 :
            format = 7;
            readJPEGFormat(reader, imageSize, false);
            break;
          default :
            throw new OpCodeException("DrawImageOpCode : unexected estended binary opcode '" + extOpcode + "'");
        }
        ch = reader.readByte();
        if (!DwfReader.isCloseBrace(ch)) {
          throw new OpCodeException("DrawImageOpCode : expected '}'");
        }
        break;
      default :
        throw new OpCodeException("DrawImageOpCode : unexpected token '" + (char)ch + "'");
    }
  }
  
  /**
   * Write the content of this opcode to the passed writer.
   * @param writer writer to write to
   * @param direction writing direction
   * @exception OpCodeException if encounters an error while writing
   */
  public final void writeTo(TokenWriter writer, int direction) throws OpCodeException {
    // An opcode without image data, such as an ASCII one that closed right after the bit depth,
    // writes nothing at all, not even the opening "(Image".
    if (imageData == null) {
      return;
    }
    switch (direction) {
      case 0 :
        writer.writeOpen("Image");
        // A format code with no matching entry leaves the name empty.
        String formatName = "";
        for (int i = 0; i < formatCodes.length; i++) {
          if (formatCodes[i] == format) {
            formatName = formatNames[i];
            break;
          }
        }
        writer.writeLiteral(formatName);
        writer.writeByte(' ');
        writer.writeInteger(bitDepth);
        writer.writeByte(' ');
        writer.writeInteger(imageSize.width);
        writer.writeByte(',');
        writer.writeInteger(imageSize.height);
        writer.writeByte(' ');
        writer.writeInteger(bounds2.x1);
        writer.writeByte(',');
        writer.writeInteger(bounds2.y1);
        writer.writeByte(' ');
        writer.writeInteger(bounds2.x2);
        writer.writeByte(',');
        writer.writeInteger(bounds2.y2);
        writer.writeByte(' ');
        switch(this.format) {
          case 1 :
            writeBitonalBody(writer, direction);
            break;
          case 2 :
            writeGroup3xBody(writer, direction);
            break;
          case 3 :
            writeIndexedBody(writer, direction);
            break;
          case 5 :
            writeRGBBody(writer, direction);
            break;
          case 4 :
            writeMappedBody(writer, direction);
            break;            
          case 6 :
            writeRGBABody(writer, direction);
            break;
          case 7 :
            writeJPEGBody(writer, direction);
            break;                        
          default:
        }        
        writer.writeByte(')');
        break;
      case 1 :
        writer.writeByte('{');
        // A format outside 1 to 7 leaves both the extended opcode and the length at 0.
        int extOpcode = 0;
        int opcodeLength = 0;
        switch(this.format) {
          case 1 :
            extOpcode = 2;
            // Bitonal, group 3X and mapped need a non-null palette here; readPalette always sets
            // one while reading. Example: 2 colours and 100 data bytes give 25 + 8 + 4 + 100 + 3 =
            // 140.
            opcodeLength = 25 + palette.getColorCount() * 4 + 4 + imageData.length + 3; 
            break;
          case 2 :
            extOpcode = 3;
            opcodeLength = 25 + palette.getColorCount() * 4 + 4 + imageData.length + 3; 
            break;
          case 3 :
            extOpcode = 4;
            // Indexed images carry no palette. Example: 100 data bytes give 28 + 100 + 3 = 131.
            opcodeLength = 28 + imageData.length + 3; 
            break;
          case 5 :
            extOpcode = 6;
            opcodeLength = 24 + imageData.length * 3 + 3; 
            break;
          case 4 :
            extOpcode = 5;
            opcodeLength = 25 + palette.getColorCount() * 4 + 4 + imageData.length + 3; 
            break;
          case 6 :
            extOpcode = 7;
            opcodeLength = 24 + imageData.length * 4 + 3; 
            break;
          case 7 :
            extOpcode = 8;
            opcodeLength = 28 + imageData.length + 3; 
            break;
          default :
            break;
        }
        writer.writeInt(opcodeLength);
        writer.writeUnsignedShort(extOpcode);
        writer.writeUnsignedShort(imageSize.width);
        writer.writeUnsignedShort(imageSize.height);
        // This mirrors the reading side. Each corner is written as an offset from the writer's
        // position, which then moves to that corner, so reader and writer positions stay in step.
        Point point = writer.offsetFrom(bounds2.x1, bounds2.y1);
        writer.writeInt(point.x);
        writer.writeInt(point.y);
        writer.setPosition(bounds2.x1, bounds2.y1);
        point = writer.offsetFrom(bounds2.x2, bounds2.y2);
        writer.writeInt(point.x);
        writer.writeInt(point.y);
        writer.setPosition(bounds2.x2, bounds2.y2);
        // The bit depth goes after the bounds, matching the order readFrom expects for '{'.
        writer.writeInt(bitDepth);
        switch(this.format) {
          case 1 :
            writeBitonalBody(writer, direction);
            break;
          case 2 :
            writeGroup3xBody(writer, direction);
            break;
          case 3 :
            writeIndexedBody(writer, direction);
            break;
          case 5 :
            writeRGBBody(writer, direction);
            break;
          case 4 :
            writeMappedBody(writer, direction);
            break;            
          case 6 :
            writeRGBABody(writer, direction);
            break;
          case 7 :
            writeJPEGBody(writer, direction);
            break;                        
          default:
        }
        writer.writeByte('}');
        break;
      default : // invalid direction
    }
  }
  
  /**
   * Attach this opcode to the passed state.
   * @param state draw state
   */
  public final void attach(DrawState state) {
    // bounds is set only when a JPEG image was decoded. Only such opcodes take part in the
    // visibility test in detach.
    if (image != null) { // only JPEG images are drawn
      bounds = bounds2;
    }
  }
    
  /**
   * Detach this opcode from the given draw state.
   * @param state draw state
   */
  public final void detach(DrawState state) {
    // The image is drawn only when the state is visible and the bounds intersect the current view
    // metrics.
    if (state.visible && bounds != null && state.metrics.intersects(bounds)) {
      if (image == null) {
        return; // only JPEG images are drawn
      }
      // must translate and invert the scaled rectangle, because java's coordinate system is inverted
      int x = (int)(state.scale * bounds2.x1);
      // Casts truncate toward zero. The y flip places the top edge at originY - y - height.
      // Example: originY 500, scaled y 100 and height 50 give a top edge at 350.
      int y = (int)(state.scale * bounds2.y1);
      int width = (int)(state.scale * bounds2.getWidth());
      int height = (int)(state.scale * bounds2.getHeight());
      state.painter.drawImage(image, state.originX + x, state.originY - y - height, width, height, null);
    }      
  }
  
  /**
   * Compose a string describing this opcode.
   * @return string describing this opcode
   */
  public final String toString() {
    return "DrawImageOpCode : ";
  }
  
  /**
   * Read palette from the passed reader.
   * @param reader reader
   * @param ascii reading ascii or binary format
   * @exception OpCodeException if encounters an error while reading
   */
  private final void readPalette(DwfReader reader, boolean ascii) throws OpCodeException {
    // In ASCII the palette is a nested colour map opcode. A missing map is replaced by an empty
    // one, so palette is never null after reading.
    if (ascii) {
      SetColorMapOpCode colorMapOp = new SetColorMapOpCode();
      colorMapOp.readFrom(reader);
      palette = colorMapOp.getColorMap();
      if (palette == null) {
        palette = new DwfColorMap();
      }
    } else {
      // In binary the palette is parsed directly in place, with no opcode wrapper.
      palette = new DwfColorMap();
      palette.parse(reader);
    }
  }
  
  /**
   * Read image data from the passed reader.
   * @param reader reader
   * @param ascii reading ascii or binary format
   * @exception OpCodeException if encounters an error while reading
   */
  private final void readImageData(DwfReader reader, boolean ascii) throws OpCodeException {
    if (ascii) {
      // The length counts data bytes, each read through readHexByte; it does not count characters.
      // A negative length is rejected.
      int length = reader.readAsciiInt();
      if (length < 0) {
        throw new OpCodeException("readImageData : invalid image data length");
      }
      
      int whiteSpaces = reader.skipWhitespace();
      if (whiteSpaces == 0) {
        throw new OpCodeException("readImageData : expected white space(s)");
      }
      
      // The initial capacity is capped at 8192, so a large declared length allocates nothing up
      // front. The buffer only grows as bytes actually arrive.
      ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(length, 8192));
      for (int i = 0; i < length; i++) {
        // Whitespace is skipped before bytes 0, 30, 60 and so on. These are the same indices at
        // which writeImageData inserts a newline and tab.
        if (i % 30 == 0) {
          reader.skipWhitespace(); // every 30th byte is followed by a newline and tabulator
        }
        data.write(reader.readHexByte());
      }
      imageData = data.toByteArray();
    } else {
      // readInt yields a long here. Lengths above Integer.MAX_VALUE are rejected because a byte
      // array cannot hold them.
      long length = reader.readInt();
      if (length < 0 || length > Integer.MAX_VALUE) {
        throw new OpCodeException("readImageData : invalid image data length");
      }
      // The same 8192 capacity cap applies; the long cast is safe since the length was bounded
      // above.
      ByteArrayOutputStream data = new ByteArrayOutputStream((int)Math.min(length, 8192));
      for (long i = 0; i < length; i++) {
        data.write(reader.readByte());
      }
      imageData = data.toByteArray();
    }    
  }
  
  /**
   * Write palette to the passed writer.
   * @param writer writer
   * @param direction writing direction
   * @exception OpCodeException if encounters an error while writing
   */
  private final void writePalette(TokenWriter writer, int direction) throws OpCodeException {
    // Nothing is written when palette is null.
    if (palette != null) {
      switch(direction) {
        case 0:
          (new SetColorMapOpCode(palette)).writeTo(writer, direction);
          break;
        case 1:
          palette.write(writer);
          break;
        default:        
      }
    }      
  }
  
  /**
   * Write the image data to the passed writer.
   * @param writer writer
   * @param direction writing direction
   * @exception OpCodeException if encounters an error while writing
   */
  private final void writeImageData(TokenWriter writer, int direction) throws OpCodeException {
    if (imageData == null) {
      return;
    }
    switch(direction) {
      case 0:
        // The ASCII layout is "(", the byte count, a space, then hex bytes with a newline and tab
        // before every 30th byte. Example: 61 bytes get line breaks before bytes 0, 30 and 60.
        writer.writeByte('(');
        writer.writeInteger(imageData.length);
        writer.writeByte(' ');
        for (int i = 0; i < imageData.length; i++) {
          if (i % 30 == 0) {            
            writer.writeNewline();
            writer.writeTab();
          }
          writer.writeHexByte(imageData[i]);
        }
        writer.writeByte(')');
        break;
      case 1:
        // The binary layout is the byte count followed by the raw bytes, with no delimiters.
        writer.writeInt(imageData.length);
        writer.writeBytes(imageData);        
        break;
      default:        
    }    
  }
  
  /**
   * Read the content of a bitonal format image from the passed reader.
   * @param reader reader
   * @param size image size
   * @param ascii reading ascii or binary format
   * @exception OpCodeException if encounters an error while reading
   */
  private final void readBitonalFormat(DwfReader reader, Dimension size, boolean ascii) throws OpCodeException {
    // In both encodings the palette precedes the pixel data. Bitonal, group 3X and mapped images
    // carry one.
    readPalette(reader, ascii);
    if (ascii) {  
      int ch = reader.readByte();
      // In ASCII the data sits in its own parentheses after the palette, and whitespace is allowed
      // on either side of it.
      if (!DwfReader.isOpenParen(ch)) {
        throw new OpCodeException("readBitonalFormat : expected '('");
      }
      reader.skipWhitespace();
      readImageData(reader, ascii);
      reader.skipWhitespace();
      ch = reader.readByte();        
      if (!DwfReader.isCloseParen(ch)) {
        throw new OpCodeException("readBitonalFormat : expected ')'");
      }
    } else {
      readImageData(reader, ascii);
    }
  }
  
  /**
   * Read the content of a group 3x format image from the passed reader.
   * @param reader reader
   * @param size image size
   * @param ascii reading ascii or binary format
   * @exception OpCodeException if encounters an error while reading
   */
  private final void readGroup3xFormat(DwfReader reader, Dimension size, boolean ascii) throws OpCodeException {
    readPalette(reader, ascii);
    if (ascii) {
      int ch = reader.readByte();
      if (!DwfReader.isOpenParen(ch)) {
        throw new OpCodeException("readGroup3xFormat : expected '('");
      }
      reader.skipWhitespace();
      readImageData(reader, ascii);
      reader.skipWhitespace();
      ch = reader.readByte();        
      if (!DwfReader.isCloseParen(ch)) {
        throw new OpCodeException("readGroup3xFormat : expected ')'");
      }
    } else {
      readImageData(reader, ascii);
    }
  }

  /**
   * Read the content of an indexed format image from the passed reader.
   * @param reader reader
   * @param size image size
   * @param ascii reading ascii or binary format
   * @exception OpCodeException if encounters an error while reading
   */
  private final void readIndexedFormat(DwfReader reader, Dimension size, boolean ascii) throws OpCodeException {
    // Indexed images read no palette here; only the data block follows.
    if (ascii) {
      int ch = reader.readByte();
      if (!DwfReader.isOpenParen(ch)) {
        throw new OpCodeException("readIndexedFormat : expected '('");
      }
      reader.skipWhitespace();
      readImageData(reader, ascii);
      reader.skipWhitespace();
      ch = reader.readByte();        
      if (!DwfReader.isCloseParen(ch)) {
        throw new OpCodeException("readIndexedFormat : expected ')'");
      }
    } else {
      readImageData(reader, ascii);
    }
  }

  /**
   * Read the content of a mapped format image from the passed reader.
   * @param reader reader
   * @param size image size
   * @param ascii reading ascii or binary format
   * @exception OpCodeException if encounters an error while reading
   */
  private final void readMappedFormat(DwfReader reader, Dimension size, boolean ascii) throws OpCodeException {
    readPalette(reader, ascii); 
    if (ascii) {
      int ch = reader.readByte();
      if (!DwfReader.isOpenParen(ch)) {
        throw new OpCodeException("readMappedFormat : expected '('");
      }
      reader.skipWhitespace();
      readImageData(reader, ascii);
      reader.skipWhitespace();
      ch = reader.readByte();        
      if (!DwfReader.isCloseParen(ch)) {
        throw new OpCodeException("readMappedFormat : expected ')'");
      }
    } else {
      readImageData(reader, ascii);
    }   
  }
  
  /**
   * Read the content of an RGB format image from the passed reader.
   * @param reader reader
   * @param size image size
   * @param ascii reading ascii or binary format
   * @exception OpCodeException if encounters an error while reading
   */
  private final void readRGBFormat(DwfReader reader, Dimension size, boolean ascii) throws OpCodeException {
    if (ascii) { 
      int ch = reader.readByte();
      if (!DwfReader.isOpenParen(ch)) {
        throw new OpCodeException("readRGBFormat : expected '('");
      }
      reader.skipWhitespace();
      readImageData(reader, ascii);
      reader.skipWhitespace();
      ch = reader.readByte();        
      if (!DwfReader.isCloseParen(ch)) {
        throw new OpCodeException("readRGBFormat : expected ')'");
      }
    } else {
      readImageData(reader, ascii);
    }  
  }
    
  /**
   * Read the content of an RGBA format image from the passed reader.
   * @param reader reader
   * @param size image size
   * @param ascii reading ascii or binary format
   * @exception OpCodeException if encounters an error while reading
   */
  private final void readRGBAFormat(DwfReader reader, Dimension size, boolean ascii) throws OpCodeException {
    if (ascii) { 
      int ch = reader.readByte();
      if (!DwfReader.isOpenParen(ch)) {
        throw new OpCodeException("readRGBAFormat : expected '('");
      }
      reader.skipWhitespace();
      readImageData(reader, ascii);
      reader.skipWhitespace();
      ch = reader.readByte();        
      if (!DwfReader.isCloseParen(ch)) {
        throw new OpCodeException("readRGBAFormat : expected ')'");
      }
    } else {
      readImageData(reader, ascii);
    }  
  }
  
  /**
   * Read the content of a JPEG format image from the passed reader.
   * @param reader reader
   * @param size image size
   * @param ascii reading ascii or binary format
   * @exception OpCodeException if encounters an error while reading
   */
  private final void readJPEGFormat(DwfReader reader, Dimension size, boolean ascii) throws OpCodeException {
    if (ascii) { 
      int ch = reader.readByte();
      if (!DwfReader.isOpenParen(ch)) {
        throw new OpCodeException("readJPEGFormat : expected '('");
      }
      reader.skipWhitespace();
      readImageData(reader, ascii);
      reader.skipWhitespace();
      ch = reader.readByte();        
      if (!DwfReader.isCloseParen(ch)) {
        throw new OpCodeException("readJPEGFormat : expected ')'");
      }
    } else {
      readImageData(reader, ascii);
    }
    // Only JPEG data is decoded into an Image. For the other formats the bytes are kept solely for
    // writing back out.
    if (imageData != null) {
      // the image is created once here, while reading, and reused when drawing
      try {
        // Any decoding failure is swallowed and image stays null. The opcode is still written back
        // out but is never drawn.
        image = Toolkit.getDefaultToolkit().createImage(imageData);
      } catch (Throwable th) {}      
      if (image != null) {
        try {
          // wait until the image is fully loaded
          MediaTracker tracker = new MediaTracker(new Label());
          tracker.addImage(image, 0);
          tracker.waitForAll();
        } catch (InterruptedException ie) {}
      }
    }
  }
  
  /**
   * Write the body of a bitonal format image to the given writer.
   * @param writer writer
   * @param direction writing direction
   * @exception OpCodeException if encounters an error while writing
   */
  private final void writeBitonalBody(TokenWriter writer, int direction) throws OpCodeException {
    // Without a palette or data the body is omitted, leaving only the header fields inside the
    // delimiters.
    if (palette == null || imageData == null) {
      return;
    }
    switch(direction) {
      case 0:
        writePalette(writer, direction);
        // In ASCII a newline separates the palette opcode from the data block.
        writer.writeNewline();
        writeImageData(writer, direction);
        break;
      case 1:
        writePalette(writer, direction);
        writeImageData(writer, direction);
        break;
      default:        
    }
  }

  /**
   * Write the body of a group 3x format image to the given writer.
   * @param writer writer
   * @param direction writing direction
   * @exception OpCodeException if encounters an error while writing
   */
  private final void writeGroup3xBody(TokenWriter writer, int direction) throws OpCodeException {
    if (palette == null || imageData == null) {
      return;
    }
    switch(direction) {
      case 0:
        writePalette(writer, direction);
        writeImageData(writer, direction);
        break;
      case 1:
        writePalette(writer, direction);
        writeImageData(writer, direction);
        break;
      default:        
    }
  }

  /**
   * Write the body of an indexed format image to the given writer.
   * @param writer writer
   * @param direction writing direction
   * @exception OpCodeException if encounters an error while writing
   */
  private final void writeIndexedBody(TokenWriter writer, int direction) throws OpCodeException {
    writeImageData(writer, direction);
  }

  /**
   * Write the body of an RGB format image to the given writer.
   * @param writer writer
   * @param direction writing direction
   * @exception OpCodeException if encounters an error while writing
   */
  private final void writeRGBBody(TokenWriter writer, int direction) throws OpCodeException {
    writeImageData(writer, direction);
  }  
  
  /**
   * Write the body of a mapped format image to the given writer.
   * @param writer writer
   * @param direction writing direction
   * @exception OpCodeException if encounters an error while writing
   */
  private final void writeMappedBody(TokenWriter writer, int direction) throws OpCodeException {
    if (palette == null || imageData == null) {
      return;
    }
    switch(direction) {
      case 0:
        writePalette(writer, direction);
        writer.writeNewline();
        writeImageData(writer, direction);
        break;
      case 1:
        writePalette(writer, direction);
        writeImageData(writer, direction);
        break;
      default:        
    }
  }  
  
  /**
   * Write the body of a JPEG format image to the given writer.
   * @param writer writer
   * @param direction writing direction
   * @exception OpCodeException if encounters an error while writing
   */
  private final void writeJPEGBody(TokenWriter writer, int direction) throws OpCodeException {
    writeImageData(writer, direction);
  }
  
  /**
   * Write the body of an RGBA format image to the given writer.
   * @param writer writer
   * @param direction writing direction
   * @exception OpCodeException if encounters an error while writing
   */
  private final void writeRGBABody(TokenWriter writer, int direction) throws OpCodeException {
    writeImageData(writer, direction);
  }  
        
  /**
   * Check if the passed token is a valid format token or not.
   * @param token token to check
   * @return <code>true</code> if the token is a valid format token, <code>false</code> otherwise
   */
  private static boolean isFormatToken(String token) {
    // Matching is exact and case-sensitive against formatNames.
    for (int i = 0; i < formatNames.length; i++) {
      if (token.equals(formatNames[i])) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Return the corresponding format code to the passed token.
   * @param token ascii format token
   * @return corresponding format code
   */
  private static int formatCode(String token) {
    // Returns -1 for an unknown name; readFrom calls isFormatToken first, so -1 never reaches the
    // format field there.
    for (int i = 0; i < formatNames.length; i++) {
      if (token.equals(formatNames[i])) {
        return formatCodes[i];
      }
    }
    return -1;
  }   
  
  /**
   * Return the tokens represented by this opcode.
   * @return tokens represented by this opcode
   */
  public static String[] getTokens() {
    return new String[] { "Image" };
  }
  
  /**
   * Return the extended binary opcodes represented by this opcode.
   * @return extended binary opcodes represented by this opcode
   */
  public static int[] getExtendedBinaryOpCodes() {
    // These must match the switch in readFrom, where codes 2 to 8 map to formats 1 to 7.
    return new int[] { 
      2,
      3,
      4,
      5,
      6,
      7,
      8
    };
  }
}
