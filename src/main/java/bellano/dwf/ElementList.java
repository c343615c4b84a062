package bellano.dwf;

import java.awt.Point;
import java.util.Vector;

/**
 * An ElementList object stores a number of PickTarget like objects
 * and returns them if this object has to pick an element.
 */
public class ElementList
{
	public ElementList()
	{
	}

	/**
	 * Adds a PickTarget to the ElementList
	 *
	 * @param element The PickTarget to add
	 * @throws IllegalArgumentException if element is null
	 */
	public final void add(PickTarget element) throws IllegalArgumentException
	{
		// argument checking
		if (element == null)
		{
			throw new IllegalArgumentException("element == null");
		}
		elements.addElement(element);
	}

	/**
	 * Checks if the given point is in the geometry of an element of the list.
	 * If so then it adds that element to the result.
	 *
	 * @param point The point to test.
	 * @return each object which's geometry contains the point.
	 * @throws IllegalArgumentException if point is null
	 */
	public final PickTarget[] elementsAt(Point point)
		throws IllegalArgumentException
	{
		// argument checking
		if (point == null)
		{
			throw new IllegalArgumentException("dwfCoord == null");
		}
		Vector elementVect = new Vector();
		for (int i = 0; i < elements.size(); i++)
		{
			// Every element whose geometry contains the point is returned, in the order the
			// elements were added.
			if ((((PickTarget)elements.elementAt(i))
				.getGeometry()).contains(point))
			{
				elementVect.addElement(elements.elementAt(i));
			}
		}
		// No hit gives null, never an empty array, so callers must check for null.
		if (elementVect.size() == 0)
		{
			return null;
		}
		else
		{
			PickTarget[] resultElements = new PickTarget[elementVect.size()];
			elementVect.copyInto(resultElements);
			return resultElements;
		}
	}

	/**
	 * Holds PickTarget objects only; add() rejects null, so the cast and getGeometry() call in
	 * elementsAt never see null.
	 */
	protected Vector elements = new Vector();
}
