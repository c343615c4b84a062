/*
 * Text redline shape: text, font and bounds are kept in DWF document units, and the owning
 * container's scale converts them to pixels for measuring and drawing. wrapLines is the core: it
 * breaks the text at line-break opportunities into lines no wider than a box, and fits,
 * applyBounds, getTextDimension, draw and toElements all build on its result, treating null as
 * "cannot wrap". toElements writes a header, Text and Bounds comments, a font opcode, one DrawText
 * opcode per wrapped line and an end comment. fromElements reads back only the text, bounds and
 * font from fixed indexes, so the lines are wrapped again when drawn.
 */
package bellano.redline;

import bellano.dwf.CommentOpCode;
import bellano.dwf.DWFRectangle;
import bellano.dwf.DrawTextOpCode;
import bellano.dwf.SetFontOpCode;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.text.BreakIterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**	Represents text redlines in a DWF drawing.

	A text shape has a text, a font and a rectangular area called bounds
	that holds the text. All coordinates are in DWF document space. This
	means that properties that do not scale when viewed (e.g. the font size)
	are adjusted inversely proportional to the current scale of the layer.
**/
public class TextShape extends RedLineShape
{
	// construction
	public TextShape(ShapeContainer layer)
	{
		super(layer);
	}
	// attributes
	public final	String		getText()								{ return this.text; }
	/**
	 * Empty text is allowed, but wrapLines then returns null; bounds are not refitted here, so
	 * call fitBounds afterwards if needed.
	 */
	public final	void		setText(String s)						{ if (s != null) this.text = s; else throw new IllegalArgumentException("text == null"); }

	/**
	 * Stored size times scale, rounded: size 11 at scale 2 gives a 22-point font; at scale 0.1 it
	 * gives round(1.1) = 1.
	 */
	public final	Font		getScaledFont()							{ return new Font(this.font.getName(), this.font.getStyle(), (int)Math.round(this.layer.getScale() * this.font.getSize())); }
	/**
	 * The inverse of getScaledFont: a 22-point font at scale 2 is stored as 11; size 10 at scale
	 * 25 rounds to 0.
	 */
	public final	void		setFont(Font f)							{ if (f != null) this.font = new Font(f.getName(), f.getStyle(), (int)Math.round(f.getSize() / this.layer.getScale())); else throw new IllegalArgumentException("renderFont == null"); }

	/**
	 * Returns a new rectangle so callers cannot move the shape through the result; use setBounds
	 * or moveBy instead.
	 */
	public	final	DWFRectangle getBounds()							{ return new DWFRectangle(this.bounds); }
	/**
	 * The trial width is 1.5 times the widest word in pixels, converted to document units; the
	 * text is wrapped to that width, and the height is the line count times the line height plus
	 * one descent. Example at scale 2: widest word 40 px gives width 30; three lines of 15 px with
	 * descent 4 give (45 + 4) / 2 = 24. Returns null when wrapping fails.
	 */
	public	final	Dimension	getTextDimension()
																{
																	// estimate text size
																	FontMetrics		metrics = Toolkit.getDefaultToolkit().getFontMetrics(this.getScaledFont());
																	int				lineHeight = metrics.getHeight();
																	Dimension		size = null;
																	// break iterated words
																	BreakIterator	breakIterator = BreakIterator.getWordInstance();
																	int				start, end, width;

																	breakIterator.setText(this.text);
																	width = 0;
																	start = breakIterator.first();

																	// The word iterator yields words, spaces and
																	// punctuation as separate pieces, so only the widest
																	// single piece sets the width.
																	while ((end = breakIterator.next()) != BreakIterator.DONE)
																	{
																		width = Math.max(width, metrics.stringWidth(this.text.substring(start, end)));
																		start = end;
																	}

																	// Only the width of this box matters to wrapLines;
																	// its height is left at zero.
																	String [] lines = this.wrapLines(new DWFRectangle(0, 0, (int)((double) width * 1.5 / this.layer.getScale()), 0));

																	if (lines != null)
																		size = new Dimension((int)((double) width * 1.5 / this.layer.getScale()), (int)(((double) lines.length * (double) metrics.getHeight() + (double) metrics.getDescent()) / this.layer.getScale()));

																	return size;
																}
	public final	void		setBounds(DWFRectangle rect)			{ this.bounds = new DWFRectangle(rect); }
	/**
	 * Grows the bounds around their old position only along the axes the estimate exceeds, and
	 * leaves them unchanged when the text already fits, when the estimate is null, or when the box
	 * is at least as large as the estimate on both axes yet still fails fits. Example: bounds
	 * (0,0,10,10) and size 30x20 give x1 = 0 - 20/2 = -10 and y1 = 0 - 10/2 = -5, so the result is
	 * (-10,-5,20,15).
	 */
	public final	void		fitBounds()
																{
																	if (this.fits(this.bounds))
																		return;

																	Dimension size = this.getTextDimension();

																	if (this.bounds != null && size != null)
																		// if too small ...
																		if (this.bounds.getWidth() < (long)size.width && this.bounds.getHeight() < (long)size.height)
																			// ... then fit to text
																			this.bounds = new DWFRectangle(this.bounds.x1 - (int)((double)size.width - (double)this.bounds.getWidth()) / 2, this.bounds.y1 - (int)((double)size.height - (double)this.bounds.getHeight()) / 2, this.bounds.x1 - (int)((double)size.width - (double)this.bounds.getWidth()) / 2 + size.width, this.bounds.y1 - (int)((double)size.height - (double)this.bounds.getHeight()) / 2 + size.height);
																		else if (this.bounds.getWidth() < (long)size.width && this.bounds.getHeight() >= (long)size.height)
																			// if only the width is too small then centered horizontally
																			this.bounds = new DWFRectangle(this.bounds.x1 - (int)((double)size.width - (double)this.bounds.getWidth()) / 2, this.bounds.y1, this.bounds.x1 - (int)((double)size.width - (double)this.bounds.getWidth()) / 2 + size.width, this.bounds.y2);
																		else if (this.bounds.getHeight() < (long)size.height && this.bounds.getWidth() >= (long)size.width)
																			// if only the height is too small then centered vertically
																			this.bounds = new DWFRectangle(this.bounds.x1, this.bounds.y1 - (int)((double)size.height - (double)this.bounds.getHeight()) / 2, this.bounds.x2, this.bounds.y1 - (int)((double)size.height - (double)this.bounds.getHeight()) / 2 + size.height);
																}
	// geometry
	public	final	boolean		containsPoint(Point location)			{ return this.bounds.containsPoint(location); }
	/**
	 * The offset is added to document-unit bounds, so it must already be in document units.
	 */
	public	final	void		moveBy(Point offset)					{ this.bounds.translate(offset.x, offset.y); }
	/**
	 * The new box is accepted only if the text wraps to its width and its height in pixels exceeds
	 * the total line height; otherwise the old bounds stay silently. Example at scale 2: height 50
	 * becomes 100 px, and three 15 px lines (45 px) fit.
	 */
	public	final	void		applyBounds(DWFRectangle scaledBoundingBox)
																{
																	String [] lines;

																	if ((lines = this.wrapLines(scaledBoundingBox)) != null)
																	{
																		FontMetrics	metrics = Toolkit.getDefaultToolkit().getFontMetrics(this.getScaledFont());
																		// Strict comparison: a box exactly as tall as the
																		// lines is rejected.
																		int		height = (int)(scaledBoundingBox.getHeight() * this.layer.getScale());

																		if (height > lines.length * metrics.getHeight())
																			this.bounds = new DWFRectangle(scaledBoundingBox);
																	}
																}
	// drawing
	public	final	void		draw(Graphics g, DWFRectangle dwfClipRect,
									 Rectangle screenClipRect, double u)
																{
																	// u maps DWF units to pixels. Y is flipped because
																	// DWF y grows upward: screen y = clip's last row - u *
																	// (y - clip y1).
																	Font			font = this.getScaledFont();
																	FontMetrics		metrics = g.getFontMetrics(font);
																	// Null lines mean the text cannot wrap into the box;
																	// it is then drawn as one centred line below.
																	String			lines[] = this.wrapLines(this.bounds);
																	int				lineHeight = metrics.getHeight();
																	int				stringWidth = metrics.stringWidth(this.text);
																	int				fontDescent = metrics.getDescent();
																	int				dwfLineHeight = (int)((double)lineHeight / this.layer.getScale());	// TODO: is it just an approximation to the text height?
																	int				dwfStringWidth = (int)((double)stringWidth / this.layer.getScale());
																	int				dwfFontDescent = (int)((double)fontDescent / this.layer.getScale());

																	g.setColor(this.lineColor);
																	g.setFont(font);
																	if (lines != null)
																	{
																		int				i;
																		int				maxWidth = 0;

																		for (i = 0; i < lines.length; i++)
																			maxWidth = Math.max(maxWidth, metrics.stringWidth(lines[i]));
																		
																		// The leftover pixels after the widest line and
																		// after all the lines are split evenly, giving a
																		// centred block: a 100 px box with a widest line of
																		// 60 px gives xadj 20.
																		int		xadj = (int)(this.bounds.getWidth() * u) - maxWidth;
																		int 	yadj = (int)(this.bounds.getHeight() * u) - lines.length * metrics.getHeight();

																		// The minimum margins of 2 px and 1 px keep the text
																		// off the box edge even when it overflows.
																		xadj = Math.max(2, xadj / 2);
																		yadj = Math.max(1, yadj / 2);
																		for (i = 0; i < lines.length; i++)
																			g.drawString(lines[i],
																							screenClipRect.x + (int)(u * (this.bounds.x1 - dwfClipRect.x1)) + xadj,
																							screenClipRect.y + screenClipRect.height - 1 - (int)(u * (this.bounds.y1 - dwfClipRect.y1)) - (int)(u * this.bounds.getHeight()) + yadj + (i + 1) * metrics.getHeight() - metrics.getDescent()
																		);
																	}
																	else
																		g.drawString(this.text, screenClipRect.x + (int)(u * (this.bounds.x1 + (this.bounds.getWidth() - dwfStringWidth) / (long)2 - dwfClipRect.x1)), screenClipRect.y + screenClipRect.height - 1 - (int)(u * (this.bounds.y1 + (this.bounds.getHeight() - dwfLineHeight) / (long)2 - dwfFontDescent - dwfClipRect.y1)));
																	// Only the active shape shows its bounding box.
																	if (this.active)
																		super.drawBoundingBox(g, dwfClipRect, screenClipRect, u);
																}
	// storing
	public	final	Vector		toElements()
																{
																	Vector ops = new Vector();

																	// fromElements reads the Text comment at index 3, so
																	// the header written here must occupy indexes 0 to
																	// 2.
																	super.writeElementHeader(ops, "bellano.dwf.RLText");
																	ops.addElement(new CommentOpCode(new StringBuffer("Text = ").append(this.text).toString()));
																	// Written as "(x1,y1,x2,y2)"; fromElements splits it
																	// on parentheses, commas and spaces and needs
																	// exactly four integers.
																	ops.addElement(new CommentOpCode(new StringBuffer("Bounds = (").append(this.bounds.x1).append(",").append(this.bounds.y1).append(",").append(this.bounds.x2).append(",").append(this.bounds.y2).append(")").toString()));
																	// Style bits for the font opcode: 1 for bold, 2 for
																	// italic, so bold italic gives 3; fromElements maps
																	// them back.
																	int style = 0;

																	if ((this.font.getStyle() & Font.BOLD) == Font.BOLD)
																		style |= 1;
																	if ((this.font.getStyle() & Font.ITALIC) == Font.ITALIC)
																		style |= 2;

																	ops.addElement(new SetFontOpCode(this.font.getName(), style, this.font.getSize(), 0));
																	// Metrics of the unscaled font measure directly in
																	// document units, which is what the bounds use.
																	FontMetrics	metrics = Toolkit.getDefaultToolkit().getFontMetrics(this.font);
																	String[] lines = this.wrapLines(this.bounds);
																	int i, xadj, yadj;

																	// Text that does not wrap into the box is one line,
																	// as draw shows it.
																	if (lines == null)
																		lines = new String[] { this.text };
																	int maxWidth = 0;

																	for (i = 0; i < lines.length; i++)
																		maxWidth = Math.max(maxWidth, metrics.stringWidth(lines[i]));

																	xadj = (int)(this.bounds.getWidth() - maxWidth - 2);
																	yadj = (int)(this.bounds.getHeight() - lines.length * metrics.getHeight());
																	xadj = Math.max(0, xadj / 2);
																	yadj = Math.max(0, yadj / 2);
																	for (i = 0; i < lines.length; i++)
																		ops.addElement(new DrawTextOpCode(new Point(this.bounds.x1 + xadj, this.bounds.y2 - yadj - (i + 1) * metrics.getHeight() + metrics.getDescent()), lines[i]));

																	// This end comment contains the shape name without
																	// _START, which is what closes the group in
																	// ShapeContainer.parseShapes.
																	ops.addElement(new CommentOpCode("bellano.dwf.RLText_END"));

																	return ops;
																}
	public	final	void		fromElements(Vector ops) throws RedLineParseException
																{
																	// Only indexes 3 to 5 are read below; the DrawText
																	// opcodes after them are ignored because draw wraps
																	// the text again.
																	super.checkElements(ops, 8, "bellano.dwf.RLText");

																	int	 ii;

																	if (ops.elementAt(3) instanceof CommentOpCode)
																	{
																		String s;

																		if ((ii = (s = ((CommentOpCode) ops.elementAt(3)).getComment()).indexOf("Text = ")) != -1)
																		{
																			// The text is everything after "Text = " to the end
																			// of the comment. It is assigned before the later
																			// checks, so a failure further on leaves the shape
																			// partly filled; parseShapes then discards it.
																			text = s.substring(ii + "Text = ".length());

																			if (ops.elementAt(4) instanceof CommentOpCode)
																			{
																				if ((ii = (s = ((CommentOpCode) ops.elementAt(4)).getComment()).indexOf("Bounds = ")) != -1)
																				{
																					StringTokenizer	token = new StringTokenizer(s.substring(ii + "Bounds = ".length()), "(), ");

																					// Any count other than four, or a non-integer token
																					// below, fails the whole shape.
																					if (token.countTokens() != 4)
																						throw new RedLineParseException();

																					try
																					{
																						// The values are written into the existing bounds
																						// object in place, one coordinate at a time.
																						bounds.x1 = Integer.parseInt(token.nextToken());
																						bounds.y1 = Integer.parseInt(token.nextToken());
																						bounds.x2 = Integer.parseInt(token.nextToken());
																						bounds.y2 = Integer.parseInt(token.nextToken());
																					}
																					catch (NumberFormatException re) { throw new RedLineParseException(); }

																					if (ops.elementAt(5) instanceof SetFontOpCode)
																					{
																						SetFontOpCode	fontOp = (SetFontOpCode) ops.elementAt(5);
																						int				style = 0;

																						if ((fontOp.getStyle() & 1) == 1)
																							style |= Font.BOLD;
																						if ((fontOp.getStyle() & 2) == 2)
																							style |= Font.ITALIC;

																						if (style == 0)
																							style = Font.PLAIN;

																						// The opcode's height becomes the stored size in
																						// document units, matching the unscaled size
																						// toElements writes.
																						font = new Font(fontOp.getName(), style, fontOp.getHeight());
																					}
																					else
																						throw new RedLineParseException();
																				}
																				else
																					throw new RedLineParseException();
																			}
																			else
																				throw new RedLineParseException();
																		}
																		else
																			throw new RedLineParseException();
																	}
																	else
																		throw new RedLineParseException();
																}

	// utilities
	/**	Returns true when the wrapped text fits into the height of the given box.
	*/
	protected				final	boolean		fits(DWFRectangle scaledBoundingBox)
																{
																	// Width is tested in pixels inside wrapLines, but
																	// height is compared here in document units against
																	// the unscaled font's line height. Height exactly
																	// equal to the lines' total does not count as
																	// fitting.
																	String lines[];
																	boolean fits = false;

																	if ((lines = this.wrapLines(scaledBoundingBox)) != null)
																	{
																		FontMetrics	metrics = Toolkit.getDefaultToolkit().getFontMetrics(this.font);
																		int height = (int)scaledBoundingBox.getHeight();

																		if (height > lines.length * metrics.getHeight())
																			fits = true;
																	}

																	return fits;
																}
	/**	Breaks the text into lines that fit the width of the given box.
	*/
	protected				final	String[]	wrapLines(DWFRectangle scaledBoundingBox)
																{
																	// Returns null when the text is empty or when any
																	// piece is too wide for the box, and otherwise
																	// returns the lines in order, keeping trailing
																	// spaces. Example at 100 px: "Hello " 40, "big " 30,
																	// "world" 45 gives a running width of 40, then 70,
																	// then 115 ≥ 100, so the lines are "Hello big " and
																	// "world".
																	FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(this.getScaledFont());
																	// Box width in document units times scale gives the
																	// pixels available for a line.
																	int availableWidth = (int) (scaledBoundingBox.getWidth() * this.layer.getScale());
																	int start, end, width;
																	BreakIterator breakIterator = BreakIterator.getLineInstance();

																	breakIterator.setText(this.text);
																	width = 0;
																	start = breakIterator.first();
																	end = breakIterator.next();
																	StringBuffer currentString = new StringBuffer();
																	Vector wordList = new Vector();

																	while (end != BreakIterator.DONE)
																	{
																		String subString = this.text.substring(start,end);
																		int currentWidth = metrics.stringWidth(subString);

																		// A single piece wider than the box cannot be placed
																		// on any line, so wrapping fails as a whole.
																		if (currentWidth > availableWidth)
																			return null;
																		// A piece ending in a newline closes the line; the
																		// newline itself is dropped from the output.
																		if (subString.endsWith("\n"))
																		{
																			String word = this.text.substring(start, end - 1);
																			// If the piece overflows, the current line and the
																			// piece each become a line of their own; with no
																			// current line this fails instead.
																			if (width + currentWidth >= availableWidth)
																			{
																				if (currentString.length() != 0)
																				{
																					wordList.addElement(currentString.toString());
																					wordList.addElement(word);
																				}
																				else
																					return null;
																			}
																			else
																			{
																				currentString.append(word);
																				wordList.addElement(currentString.toString());
																			}
																			currentString.setLength(0);
																			start = end;
																			end = breakIterator.next();
																			width = 0;
																		}
																		else
																		{
																			width += currentWidth;
																			// Reaching the width exactly also counts as
																			// overflow, so a piece exactly as wide as the box on
																			// an empty line returns null.
																			if (width >= availableWidth)
																			{
																				if (currentString.length() != 0)
																				{
																					wordList.addElement(currentString.toString());
																					currentString.setLength(0);
																					// The new line starts with this piece, so its width
																					// restarts from the piece's width.
																					width = currentWidth;
																				}
																				else
																					return null;
																			}
																			currentString.append(subString);
																			start = end;
																			end = breakIterator.next();
																		}
																	}

																	if (currentString.length() > 0)
																		wordList.addElement(currentString.toString());
																	if (wordList.isEmpty())
																		return null;

																	String[] lines = new String[wordList.size()];

																	wordList.copyInto(lines);

																	return lines;
																}
	// data members
	protected					String		text = "";
	/**
	 * The size is in document units; the drawn size is this times the scale.
	 */
	protected					Font		font = new Font("SansSerif", Font.PLAIN, 11);
	/**
	 * A zero-size box makes wrapLines fail for any text until bounds are set.
	 */
	protected					DWFRectangle bounds = new DWFRectangle(0, 0, 0, 0);    // DWF Units !!!
}
