/*
 * Makes Observable's change flag settable so ShapeContainer can notify its observers.
 */
package bellano.redline;

import java.util.Observable;

final class ChangeNotifier extends Observable
{
	public	final	void		setChanged()			{ super.setChanged(); }
	public	final	void		clearChanged()			{ super.clearChanged(); }

	ChangeNotifier(ShapeContainer container)
	{
	}
}
