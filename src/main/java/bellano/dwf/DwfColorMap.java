/*
 * Holds an array of DwfColor entries and moves it to and from a DWF stream in two encodings. The
 * counted ASCII form has an ASCII count and one ASCII color per entry; the binary form has a
 * one-byte count and four bytes per entry. Each parse method replaces the array with a fresh one
 * of the size it read. Before any parse the array is null: the count reads 0 and both write
 * methods output nothing.
 */
package bellano.dwf;

/**
 * {@code DWFColorMap} holds the color entries of a color map
 * read from or written to a DWF stream.
 */
public class DwfColorMap
{
// ----------------------------------------------------------------------------
//  Protected Data
// ----------------------------------------------------------------------------

    /**
     * The color entries.
     */
    protected DwfColor[] colors;

// ----------------------------------------------------------------------------
//  Public Methods
// ----------------------------------------------------------------------------

    /**
     * Returns the number of colors in the {@code DWFColorMap}.
     */
    public final int getColorCount()
    {
        if (colors == null)
        {
            return 0;
        }

        return colors.length;
    }

    /**
     * Returns the colours of the {@code DWFColorMap}.
     */
    public final DwfColor[] getColors()
    {
        return colors;
    }

// ----------------------------------------------------------------------------
//  Parsing Methods
// ----------------------------------------------------------------------------

    /**
     * Reads an ASCII color count followed by the color entries.
     */
    public final void parseCounted(DwfReader dwf) throws OpCodeException
    {
        // read the number of color entries in the color map
        int count = dwf.readAsciiInt();
        // A zero or negative count is rejected before allocation, so a counted map always has at
        // least one entry.
        if (count <= 0)
        {
            throw new OpCodeException("The number of colors in a DWFColorMap must be greater then 0.");
        }
        // allocate the color array
        colors = new DwfColor[count];

        // parse the color entries
        for (int i = 0; i < colors.length; i++)
        {
            // Each entry is parsed by DwfColor.readColor in stream order.
            colors[i] = DwfColor.readColor(dwf);
        }
    }

    /**
     * Reads a binary color count (0 meaning 256) followed by four bytes
     * per color entry.
     */
    public final void parse(DwfReader dwf) throws OpCodeException
    {
		// read the number of color entries in the color map
		int count = dwf.readByte();
        if (count == 0)
        {
            // A single byte cannot hold 256, so 0 stands for it; the accepted counts run from 1 to
            // 256.
            count = 256;
        }
        // allocate the color array
        colors = new DwfColor[count];

		// parse the color entries
		for (int i = 0; i < colors.length; i++)
		{
			int r = dwf.readByte();
			int g = dwf.readByte();
			int b = dwf.readByte();
			// The four bytes are read in red, green, blue, alpha order and passed to the DwfColor
			// constructor in that order.
			int a = dwf.readByte();
				colors[i] = new DwfColor(r, g, b, a);
        }
    }

// ----------------------------------------------------------------------------
//  Writing Methods
// ----------------------------------------------------------------------------

    /**
     * Writes the ASCII color count and the color entries, four per line.
     */
    public final void writeCounted(TokenWriter tw) throws OpCodeException
    {
        if (colors != null)
        {
            // write the number of color entries in the color map
            tw.writeInteger(colors.length);

            // write the color entries
            for (int i = 0; i < colors.length; i++)
            {
                // A new line and a tab start before entries 0, 4, 8 and so on. Six colors give one
                // line of four and one of two, with the count left on the line where writing
                // began.
                if ((i%4) == 0)
                {
                    tw.writeNewline();
                    tw.writeTab();
                }
                colors[i].writeAscii(tw);
            }
        }
    }

    /**
     * Writes the binary color count (256 written as 0) and the color entries.
     */
    public final void write(TokenWriter tw) throws OpCodeException
    {
        if (colors != null)
        {
            // write the number of color entries in the color map
            if (colors.length == 256)
            {
                // Mirrors the rule in parse: a 256-entry map writes count 0, so parse reads it
                // back as 256.
                tw.writeByte(0);
            }
            else
            {
                tw.writeByte(colors.length);
            }
            // write the color entries
            for (int i = 0; i < colors.length; i++)
            {
                // Each entry writes its own bytes; parse expects four per entry.
                colors[i].write(tw);
            }
        }
    }

// ----------------------------------------------------------------------------
//  Object Related Methods
// ----------------------------------------------------------------------------

    /**
     * Returns a text description of the {@code DWFColorMap}.
     */
    public final String toString()
    {
        StringBuffer	buf = new StringBuffer();

		// The count comes from getColorCount, so a null array prints 0 and no entries.
		buf.append("DWFColorMap : [ colors = ");
        buf.append(getColorCount());
        buf.append(" : ");
        if (colors != null)
        {
            for (int i = 0; i < colors.length; i++)
            {
                buf.append(colors[i].toString());
                buf.append(" ");
            }
        }
        buf.append("]");
        return buf.toString();
    }
}
