/*
 * Shows the drawing coordinates under the pointer in the viewer's two labels and clears them when
 * the pointer leaves. mouseMoved maps the screen point through toDrawingPoint and toCoordinate and
 * writes each axis shortened by formatCoordinate.
 */
package bellano.dwf;

import java.awt.event.MouseEvent;
import bellano.ui.event.ListenerAdapter;

/**
 * This mouse listener for a DwfView shows the DWF coordinates of
 * the mouse position in the viewer's labels.
 *
 * @see DwfView
 */
class ViewerMouseAdapter extends ListenerAdapter
{
// ----------------------------------------------------------------------------
//  Private Data
// ----------------------------------------------------------------------------

    /** The <tt>DwfView</tt> object. */
    private DwfView viewer;

// ----------------------------------------------------------------------------
//  Constructors
// ----------------------------------------------------------------------------

    /**
     * Constructs a new <tt>ViewerMouseAdapter</tt> object.
     */
	ViewerMouseAdapter(DwfView view)
	{
        // DwfView object ref
		viewer = view;
	}

// ----------------------------------------------------------------------------
//  MouseListener Overrides
// ----------------------------------------------------------------------------

    public final void mouseExited(MouseEvent event) {

		// set x and y labels
		viewer.xLabel.setText("");
		viewer.yLabel.setText("");
	}

	/**
	 * Updates only when bit 0x100 of the scroll mode is set, a document is loaded and the point
	 * lies inside the display bounds; otherwise the labels keep their previous text.
	 */
	public final void mouseMoved(MouseEvent event) {

        // 0x100: coordinate tracking flag
        if ((viewer.getScrollMode() & 0x100) == 0x100)
        {
            if (viewer.document != null && viewer.getDisplayBounds().contains(event.getPoint()))
            {
                Coordinate d = viewer.toCoordinate(viewer.toDrawingPoint(event.getPoint()));
                // A null coordinate also leaves both labels as they were.
                if (d != null) {
					String s1 = formatCoordinate(d.x);
					String s2 = formatCoordinate(d.y);
					viewer.xLabel.setText("X = " + s1);
					viewer.yLabel.setText("Y = " + s2);
                }
            }
        }
	}


// ----------------------------------------------------------------------------
//  Private Methods
// ----------------------------------------------------------------------------

	/**
	 * Formats a double into a readable string. Double.toString(x) may
	 * produce many digits or scientific format, which is hard to read in
	 * a small label, so the digits after the decimal point are truncated.
	 *
	 * @param d real number to be converted in string
	 */
	private final String formatCoordinate(double d)
	{
		// Digits are cut, not rounded, to four after the point: "123.456789" has the point at
		// index 3 and length 10, so it becomes substring(0, 8), "123.4567".
		String	s = java.lang.Double.toString(d);
		int 	n = 4;              // number of digits after decimal point
		int 	m = s.indexOf('.'); // position of decimal point in string
		int 	k = s.indexOf('E'); // position of the character 'E' which indicates exponent

		if (m != -1)
		{
			// With an exponent, the cut stops before 'E' and the exponent is kept: "1.23456789E10"
			// has the point at 1 and 'E' at 10, giving "1.2345" plus "E10". Shorter strings such
			// as "2.5" pass unchanged, as does a string with no point.
			if (k == -1)
			{
				// normal format

				// if number of digits greater than the limit of precision
				if ((s.length()-m) > (n+1)) {
						// keep the decimal point and <n> digits after it
					s = s.substring(0,m+n+1);
				}
			}
			else
			{
				// scientific format

				// if number of digits greater than the limit of precision
				if ((k-m) > (n+1)) {
						// keep <n> digits after decimal point and the exponent
					s = s.substring(0,m+n+1) + s.substring(k);
				}
			}
		}
		return s;
	}
}
