/*
 * Maps a color index to a java.awt.Color held in an array that is set at construction or through
 * setColors. Lookups check the index against the array and throw for a missing entry rather than
 * return null.
 */
package bellano.dwf;

import java.awt.Color;

/**
 * This class represents color maps.
 */
public class ColorMap
{
// ----------------------------------------------------------------------------
//  Private Data
// ----------------------------------------------------------------------------

    /**
     * The color map array.
     */
    private Color[] colors;

// ----------------------------------------------------------------------------
//  Constructors
// ----------------------------------------------------------------------------

    /**
     * Constructs a new empty color map object.
     */
	public ColorMap()
    {
    }

    /**
     * Constructs a new color map object, having the specified colors.
     * @param colors Array with the colors.
     */
	public ColorMap(Color[] colors)
	{
		setColors(colors);
	}

// ----------------------------------------------------------------------------
//  Public Methods
// ----------------------------------------------------------------------------

    /**
     * Sets the colors of the color map.
     */
	public final void setColors(Color[] colors)
	{
		// The array is kept as given, not copied, so later changes the caller makes to it show in
		// lookups; passing null makes every getColor call throw.
		this.colors = colors;
	}

    /**
     * Returns the color map entry with specified index.
     * @param index The index of the color map entry.
     * @exception ArrayIndexOutOfBoundsException If <tt>index</tt> is out of
     * the range <tt>[0, colors.length)</tt> or there are no colors.
     * @return The color at <tt>index</tt>.
     */
	public final Color getColor(int index) throws ArrayIndexOutOfBoundsException
	{
		// A map built with the empty constructor has no array, so any index fails here; with three
		// colors the valid indices are 0 to 2 and index 3 throws.
		if (colors == null || index < 0 || colors.length <= index)
        {
			throw new ArrayIndexOutOfBoundsException("Invalid color map entry.");
        }

		return colors[index];
	}
}
