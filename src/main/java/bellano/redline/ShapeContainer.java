/*
 * Holds the redline shapes of a drawing, hit-tests them, unions their bounds and turns them into
 * DWF opcodes and back. serialize writes a five-opcode layer header and then each shape's own
 * opcodes; load checks that header and hands the rest to parseShapes, which splits it into groups
 * framed by NAME_START and matching end comments and builds one shape per group. Adding or
 * removing a shape through the container's methods calls notifyChanged, which reaches observers
 * through the ChangeNotifier. The scale, copied from the attached DwfView when visit is called, is
 * what shapes use to convert between document units and pixels.
 */
package bellano.redline;

import bellano.dwf.CommentOpCode;
import bellano.dwf.DWFRectangle;
import bellano.dwf.DwfView;
import bellano.dwf.OpCodeVisitor;
import bellano.dwf.SetFillModeOpCode;
import bellano.dwf.SetLayerOp;
import bellano.dwf.SetLinePatternOpCode;
import bellano.dwf.SetVisibilityOpCode;

import java.awt.Point;
import java.util.Observer;
import java.util.Stack;
import java.util.Vector;

/**	Drawing redline on a special layer.
*
* Redline shapes are written to and read from the file as ordinary DWF
* opcodes. This special layer is denoted by a name "redline". The opcodes
* following its header up to the end of the DWF file represent the redline
* elements, e.g. text shapes.
**/
public class ShapeContainer implements OpCodeVisitor
{
	// construction
	public		final		void		setDrawing(DwfView dwfDrawing)			{ this.drawing = dwfDrawing; }

	// attributes
	public		final		double		getScale()								{ return this.scale; }
	/**
	 * Scale maps document units to pixels: TextShape multiplies its stored font size by it to draw
	 * and divides by it when a font is set, so it must not be zero.
	 */
	public		final		void		setScale(double d)						{ this.scale = d; }
	/**
	 * The hit tolerance in screen units; shapes divide it by the scale to get red-line units.
	 */
	public		final		int			getPickTolerance()						{ return this.pickTolerance; }
	/**
	 * load takes visibility from the stored header, but serialize always writes the layer as
	 * visible.
	 */
	public		final		boolean		isVisible()								{ return this.visible; }
	public		final		void		setVisible(boolean b)					{ this.visible = b; }

	// management
	public		final		int			getShapeCount()							{ return this.shapes.size(); }
	/**
	 * Returns the live vector, so changes made through it bypass notifyChanged and reach no
	 * observer.
	 */
	public		final		Vector		getShapes()								{ return this.shapes; }
	public		final		RedLineShape getShape(int iIndex) throws ArrayIndexOutOfBoundsException
																			{ return (RedLineShape)this.shapes.elementAt(iIndex); }
	public		final		void		addShape(RedLineShape shape)
																			{
																				// Duplicates are not rejected; the same shape can be
																				// added twice and is then hit-tested twice.
																				if (shape == null)
																					throw new IllegalArgumentException("shape == null");
																				this.shapes.addElement(shape);
																				this.notifyChanged();
																			}
	public		final		void		removeShape(RedLineShape shape)
																			{
																				// Only the first occurrence is removed, and
																				// observers are notified even when the shape was
																				// absent.
																				if (shape == null)
																					throw new IllegalArgumentException("shape == null");
																				this.shapes.removeElement(shape);
																				this.notifyChanged();
																			}
	public		final		void		removeShapeAt(int iIndex) throws ArrayIndexOutOfBoundsException
																			{
																				// A bad index throws before notifyChanged runs, so
																				// observers hear nothing in that case.
																				this.shapes.removeElementAt(iIndex);
																				this.notifyChanged();
																			}

	// geometry
	public		final		HitResult[]	hitTest(Point point)
																			{
																				HitResult[] result;

																				// Returns null rather than an empty array when the
																				// point is null or nothing is hit; callers must
																				// check for null.
																				if (point != null)
																				{
																					Stack	hits = new Stack();
																					int		i;

																					// Each shape contributes at most one result, and its
																					// kind depends on the shape's state: active,
																					// selected or neither.
																					for (i = 0; i < this.shapes.size(); i++)
																					{
																						RedLineShape shape = (RedLineShape) this.shapes.elementAt(i);
																						HitResult	hit;
																						HandleHit	handleHit;

																						// An active shape is hit anywhere in its bounds
																						// (kind 2), not only on its outline.
																						if (shape.getActive())
																						{
																							hit = null;

																							if (shape.getBounds().containsPoint(point))
																								hit = new HitResult(shape, 2);

																							// A handle hit replaces the bounds hit, so a point
																							// on a handle inside the bounds yields kind 3 with
																							// the handle's index.
																							if ((handleHit = shape.getHandleAt(point)) != null)
																								hit = new HitResult(shape, 3, handleHit.index);

																							if (hit != null)
																								hits.push(hit);
																						}
																						else if (shape.getSelected())
																						{
																							hit = null;

																							// A selected shape is hit within its bounds as kind
																							// 1, with handles again taking precedence.
																							if (shape.getBounds().containsPoint(point))
																								hit = new HitResult(shape, 1);

																							if ((handleHit = shape.getHandleAt(point)) != null)
																								hit = new HitResult(shape, 3, handleHit.index);

																							if (hit != null)
																								hits.push(hit);
																						}
																						else if (shape.containsPoint(point))
																							hits.push(new HitResult(shape, 1));
																					}

																					// copyInto keeps push order, so results follow the
																					// shapes' order in the vector, from the first shape
																					// to the last.
																					if (!hits.isEmpty())
																					{
																						result = new HitResult[hits.size()];
																						hits.copyInto(result);
																					}
																					else
																						result = null;
																				}
																				else
																					result = null;

																				return result;
																			}
	// bounds
	public		final		DWFRectangle getBounds()
																			{
																				// The start rectangle is inverted (minimum corner at
																				// MAX_VALUE, maximum at MIN_VALUE) so the first
																				// union takes the shape's bounds unchanged.
																				DWFRectangle bounds = new DWFRectangle(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
																				int i;

																				for (i = 0; i < this.shapes.size(); i++)
																					bounds.unionWith(((RedLineShape) this.shapes.elementAt(i)).getBounds());

																				// null here is what lets RedLineDrawing.getExtent
																				// fall back to the drawing's own extent.
																				return (bounds.isEmpty()) ? null : bounds;
																			}
	// storing
	public		final		Vector		serialize()
																			{
																				Vector	ops = new Vector();
																				int i, j;

																				// The five header opcodes match what load and
																				// RedLineDrawing.readOpCodes check; shape data
																				// starts at index 5, which is where load begins
																				// parsing.
																				ops.addElement(new SetLayerOp(0, "redline"));
																				ops.addElement(new CommentOpCode("bellano.dwf.RedLineLayer"));
																				ops.addElement(new SetVisibilityOpCode(true));
																				ops.addElement(new SetFillModeOpCode(false));
																				ops.addElement(new SetLinePatternOpCode(1));

																				// Each shape's opcodes are appended in container
																				// order, so reading back restores the same order.
																				for (i = 0; i < this.shapes.size(); i++)
																				{
																					Vector opcodes = ((RedLineShape) this.shapes.elementAt(i)).toElements();

																					for (j = 0; j < opcodes.size(); j++)
																						ops.addElement(opcodes.elementAt(j));
																				}

																				return ops;
																			}
	public		final		void		load(Vector ops)
																			{
																				Vector	shapes;
																				int		i;

																				// Fewer than five opcodes, or a missing marker
																				// comment at index 1, leaves the container
																				// untouched; indexes 3 and 4 are not checked.
																				if (ops != null && ops.size() >= 5)
																				{
																					if (ops.elementAt(1) instanceof CommentOpCode)
																					{
																						if (((CommentOpCode) ops.elementAt(1)).getComment().indexOf("bellano.dwf.RedLineLayer") == -1)
																							return;
																					}
																					else
																						return;

																					// Visibility is set before parsing, so it is taken
																					// from the header even if no shape parses.
																					if (ops.elementAt(2) instanceof SetVisibilityOpCode)
																						this.visible = ((SetVisibilityOpCode) ops.elementAt(2)).isVisible();
																					else
																						return;

																					// Shapes go through addShape, so observers are
																					// notified once per loaded shape.
																					if ((shapes = ShapeContainer.parseShapes(ops, 5, ops.size() - 5, this)) != null)
																						for (i = 0; i < shapes.size(); i++)
																							this.addShape((RedLineShape) shapes.elementAt(i));
																				}
																			}
	// observer pattern support
	public		final		void		addObserver(Observer theObserver)		{ this.notifier.addObserver(theObserver); }
	public		final		void		removeObserver(Observer theObserver)	{ this.notifier.deleteObserver(theObserver); }
																			/// Notifies the observers that the shapes changed.
	public		final		void		notifyChanged()							{ this.notifier.setChanged(); this.notifier.notifyObservers(); }

	/**
	 * The rectangle argument is ignored; setDrawing must have been called first because the scale
	 * is read from the drawing.
	 */
	public		final		void		visit(DWFRectangle dummy)				{ this.setScale(this.drawing.getScale()); }
	public		final		void		flush()									{ }

	// parsing
	static				Vector		parseShapes(Vector ops, int iStart, int iNumOps, ShapeContainer layer)
																			{
																				// Walks the opcodes as a small state machine:
																				// outside a shape, the next opcode must be a
																				// NAME_START comment, or the whole parse returns
																				// null and discards shapes already built. Inside a
																				// shape, every opcode is collected, and comments
																				// mentioning the name adjust a nesting level until
																				// it returns to zero.
																				Vector 	result = new Vector();
																				String				name = null;
																				RedLineShape		shape;
																				String				token;
																				int					i;
																				int					index;
																				int					level = 0;
																				Vector				opcodes = new Vector();

																				for (i = iStart; i < iStart + iNumOps; i++)
																				{
																					// name is null exactly when the walk is between
																					// shapes.
																					if (name == null)
																					{
																						if (ops.elementAt(i) instanceof CommentOpCode)
																							token = ((CommentOpCode) ops.elementAt(i)).getComment();
																						else
																							return null;

																						opcodes.addElement(ops.elementAt(i));

																						// The shape name is the text before _START:
																						// "bellano.dwf.RLText_START" gives
																						// "bellano.dwf.RLText".
																						if ((index = token.indexOf("_START")) != -1)
																							name = token.substring(0, index);
																						else
																							return null;
																						level++;
																					}
																					else if (ops.elementAt(i) instanceof CommentOpCode)
																					{
																						token = ((CommentOpCode) ops.elementAt(i)).getComment();
																						opcodes.addElement(ops.elementAt(i));

																						// Note comments and comments without the shape's
																						// name are collected but do not change the nesting
																						// level.
																						if (token.indexOf("<<Note>> : ") != -1 || token.indexOf(name) == -1)
																						{
																						}
																						else if (token.indexOf("_START") != -1)
																							level++;
																						else if (--level == 0)
																						{
																							// A comment with the name but without _START closes
																							// a level; at level zero the collected group, start
																							// and end comments included, becomes one shape.
																							shape = RedLineShape.createShape(name, layer);

																							// A group that fails to parse is skipped silently,
																							// and parsing continues with the next group.
																							try { shape.fromElements(opcodes); result.addElement(shape); } catch (RedLineParseException rpe) { }

																							opcodes = new Vector();
																							name = null;
																						}
																					}
																					else
																					{
																						opcodes.addElement(ops.elementAt(i));
																					}
																				}

																				// An unclosed group at the end is dropped, and an
																				// empty result becomes null, which load treats as
																				// nothing to add.
																				return (result.isEmpty()) ? null : result;
																			}
	// data members
	protected					DwfView		drawing;
	/**
	 * Starts at 1, so pixels equal document units until visit copies the view's scale.
	 */
	protected					double		scale = 1;
	protected					int			pickTolerance = 5;
	protected					boolean		visible = true;

	protected					Vector		shapes = new Vector();

	/**
	 * Composition is used because Observable's setChanged is protected; ChangeNotifier exposes it.
	 */
	protected					ChangeNotifier notifier = new ChangeNotifier(this);
}
