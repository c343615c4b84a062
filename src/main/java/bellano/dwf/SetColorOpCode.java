package bellano.dwf;

public class SetColorOpCode extends OpCode
{
// ----------------------------------------------------------------------------
//  Private Data
// ----------------------------------------------------------------------------

    /**
	 * Holds the current color.
	 * This is a DwfColor, not an AWT Color object.
     */
    private DwfColor color;

// ----------------------------------------------------------------------------
//  Constructors
// ----------------------------------------------------------------------------

    /**
     * Constructs a new {@code SetColorOpCode} object.
     */
	public SetColorOpCode()
    {
	}

    /**
     * Constructs a new {@code SetColorOpCode} object.
     */
	public SetColorOpCode(DwfColor col)
    {
		setColor(col);
	}

// ----------------------------------------------------------------------------
//  Public Methods
// ----------------------------------------------------------------------------

    /**
     * Returns the color intended to set.
     */
    public final DwfColor getColor()
    {
        return color;
    }

    /**
     * Sets the internal color.
     */
    public final void setColor(DwfColor aColor)
    {
        color = aColor;
    }

// ----------------------------------------------------------------------------
//  OpCode Overrides
// ----------------------------------------------------------------------------

    public final void readFrom(DwfReader dwf) throws OpCodeException
    {
        // read char
        int c = dwf.readByte();

        // switch-case on char
        switch (c)
        {
			// ascii indexed
			case 'c' :
            {
                // read color index byte
                color = new DwfColor(dwf.readByte());
				break;
            }
			// ascii rgb
			case 'C' :
			{
				color = new DwfColor(0);
				color.readAscii(dwf);
				break;
			}
			// ascii rgb + alpha
			case '(' :
			{
				// read "Color"
				if (!dwf.readTextToken().equals("Color"))
				{
					throw new OpCodeException("SetColorOpCode : expected 'Color'");
				}

				color = new DwfColor(0);
                color.readAscii(dwf);

                // read closing parenthesis
				if (!DwfReader.isCloseParen(dwf.readByte()))
				{
					throw new OpCodeException("SetColorOpCode : expected ')'");
				}
				break;
			}
            
			// binary rgb + alpha
			case '\u0003' : // 0x03
            {
                // create a new color
				color = new DwfColor(dwf.readByte(),
									 dwf.readByte(),
									 dwf.readByte(),
									 dwf.readByte());
				break;
            }

            // default...
            default :
            {
                throw new OpCodeException("SetColorOpCode : unexpected token '" +
										  (char)c + "'");
            }
		}
    }

	public final void writeTo(TokenWriter tw, int format) throws OpCodeException
    {
		if (color != null)
		{
			switch (format)
			{
				// ascii
				case 0 :
				{
					if (color.isIndexed())
                    {
						// indent
						tw.writeTab();

                        tw.writeByte('C');

						// write color
						color.writeAscii(tw);
                    }
					else
                    {
						tw.writeByte('(');
						tw.writeToken("Color");
						color.writeAscii(tw);
						tw.writeByte(')');
					}
					break;
				}

				// binary
				case 1 :
				{
					if (color.isIndexed())
                    {
						tw.writeByte('c');
						tw.writeByte(color.getIndex());
					}
					else
                    {
						tw.writeByte(3);
						tw.writeByte(color.getRed());
						tw.writeByte(color.getGreen());
						tw.writeByte(color.getBlue());
						tw.writeByte(color.getAlpha());
					}
					break;
				}
			}
		}
    }

    /**
     * Applies the color to the draw state; indexed colors are looked up
     * in the draw state's color map, if there is one.
     */
	public final void detach(DrawState drawState)
    {
        if (color != null)
        {
            if (color.isIndexed())
            {
                // indexed color handling
                if (drawState.colorMap != null)
                {
                    drawState.color = drawState.colorMap.getColor(color.getIndex());
                    drawState.painter.setColor(drawState.color);
                }
            }
            else
            {
                // set the color
                drawState.color = color.toAwtColor();
                drawState.painter.setColor(drawState.color);
            }
        }
	}

    /**
     * Returns a text description of the <tt>SetColorOpCode</tt> object.
     */
	public final String toString()
    {
		return ("SetColorOpCode : [Color = " + color + " ]");
	}

    /**
     * Returns a list of by this opcode recognized tokens.
     */
	public static String[] getTokens()
    {
		return new String[]{"Color"};
	}

    /**
     * Returns the binary equivalents of this opcode.
     */
	public static int[] getOpCodes()
    {
        // return opcode
		return new int[] {'C', 'c', 0x03};
	}
}
