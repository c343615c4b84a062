/*
 * Parses a brace-delimited block that wraps a compressed stream of nested opcodes. readFrom checks
 * the opening brace, skips a size, accepts only algorithm 17, then inflates the bytes that follow
 * and decodes opcodes from them, collecting them in a Vector. Input bytes the inflater fetched but
 * did not use are pushed back before the closing brace is checked.
 */
package bellano.dwf;

import java.io.IOException;
import java.util.Vector;
import java.util.zip.Inflater;

public class DefineCompressedDataOpCode extends OpCode
{
  /**
   * Static, so it is shared by every instance and filled at most once by getDictionary.
   */
  private static byte[] dictionary;
  
  private Vector opcodes = new Vector(100);

  

  public final Vector getOpcodes()
  {
    return opcodes;
  }

  public final void readFrom(DwfReader in) throws OpCodeException
  {
    // read {

    if (!DwfReader.isOpenBrace(in.readByte()))

    {

      throw new OpCodeException("DefineCompressedDataOpCode : expected '{'");

    }

    // read (compressedSize), not used

    in.readInt();
    // read (algorithm ID)

    int compressionOpCode = in.readUnsignedShort();

    // must be Deflate

    if (compressionOpCode == 16)

    {

      throw new OpCodeException("DefineCompressedDataOpCode : LZH compression is not supported.");

    }

    if (compressionOpCode != 17)

    {

      throw new OpCodeException("DefineCompressedDataOpCode : expected extended binary opcode '" + 17 + "'.");

    }

    // read compressed data

    try
    {

      Inflater inflater = new Inflater();

      InflaterStream inflaterStream = new InflaterStream(in, inflater);

      DwfReader dwfReader = new DwfReader(inflaterStream);

      // Reading one byte starts inflation; if it yields nothing because the stream asks for a
      // preset dictionary, the dictionary is supplied, otherwise the byte is pushed back so the
      // opcode loop sees it.
      int first = inflaterStream.read();
      if (first == -1 && inflater.needsDictionary()) // no more data but a dictionary is needed
      {

        // getDictionary() is evaluated before dictionary.length, so the field is filled by the
        // time its length is read.
        inflater.setDictionary(getDictionary(), 0, dictionary.length);

      }
      else if (first != -1)
      {
        dwfReader.unreadByte(first);
      }

      // read opcodes

      OpCode opCode = null;

      int b = -1;

      while (!inflater.finished())

      {

        // read opcodes

        b = dwfReader.read();
        if (b == -1) {
            break;
        }
        dwfReader.unreadByte(b);

        if ((opCode = DwfDocument.readOpCode(dwfReader)) != null)

        {

          opcodes.addElement(opCode);

        }

      }
      
       // get inflater remaining buffer and unread it from in

       byte[] buffer = inflaterStream.getBuffer();
       // The inflater may have fetched bytes beyond the end of the deflate data; they are returned
       // to the outer stream so the closing brace can be read.
       byte[] remainingBuffer = new byte[inflater.getRemaining()];
       // copy from the end of the buffer
       System.arraycopy(buffer, inflaterStream.getLength() - remainingBuffer.length, remainingBuffer, 0, remainingBuffer.length);
       in.unread(remainingBuffer);

    }
    catch (IOException e)
    {
      throw new OpCodeException("DefineCompressedDataOpCode : error occured during the decompression.");
    }

    // read }

    if (!DwfReader.isCloseBrace(in.readByte()))

    {

      throw new OpCodeException("DefineCompressedDataOpCode : expected '}'");

    }

  }

  public final void writeTo(TokenWriter out, int cRefs) throws OpCodeException

  {

    // not implemented

  }

  public final String toString()
  {
    StringBuffer sb = new StringBuffer("DefineCompressedDataOpCode : [Compressed opcodes : ");
    
    
    for (int i=0; i<opcodes.size(); i++)

    {

      sb.append(" << ");
      sb.append(opcodes.elementAt(i).toString());
      sb.append(" >> ");

    }
    
   
    
    sb.append(" ]");

    return sb.toString();

  }

  /**
   * Both IDs route here, but readFrom rejects 16 and accepts only 17.
   */
  public static int[] getExtendedBinaryOpCodes()
  {
    return new int[] { 16, 17 };
  }

  public static byte[] getDictionary()
  {
    if(dictionary == null) 
      { // build the dictionary from the characters of the string
        dictionary = new byte["".length() - 2048];
        
        for (int i=0; i<dictionary.length; i++) 
        {
          dictionary[i] = (byte) "".charAt(i);
        }

      }
    
    return dictionary;
  }
}
