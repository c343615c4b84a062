/*
 * Defines or recalls a named clipping region, built either from a point list or from a contour
 * set, with optional drawing units and a transform matrix. readFrom parses the optional parts in
 * order and stops at the first ')', so later fields keep their previous values. In detach, a
 * viewport with geometry stores itself in drawState.attributes under its name and sets the clip. A
 * viewport with only a name looks up the stored one and applies it again, and with no name the
 * clip is reset to the full draw-state bounds.
 */
package bellano.dwf;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class ViewportOpCode extends OpCode
{
	public ViewportOpCode()
	{
	}

	public final boolean hasPoints()
    {
		return !(points == null);
    }

	public final boolean hasContours()
    {
		return !(contours == null);
    }

	public final boolean isUnitsPresent()
    {
		return unitsPresent;
    }

	public final void readFrom(DwfReader is) throws OpCodeException
    {
		if (!DwfReader.isOpenParen(is.readByte()))
		{
			throw new OpCodeException("SetViewportOpCode : " +
									  "expected '('");
		}
		if (!(is.readTextToken().equals("Viewport")))
		{
			throw new OpCodeException("SetViewportOpCode : " +
									  "expected 'Viewport'");
		}
		is.skipWhitespace();
		int ch;
		// An immediate ')' means an unnamed viewport; the name stays null, which detach treats as
		// a clip reset.
		if (DwfReader.isCloseParen(ch = is.readByte()))
		{
			return; // return if no name is provided
		}
		is.unreadByte(ch);
		name = is.readString();
		is.skipWhitespace();
		if (DwfReader.isCloseParen(ch = is.readByte()))
		{
			return; // return if no points or contours are provided
		}
		// A '(' here starts a nested contour set, so the byte is pushed back for ContourSetOpCode
		// to read; any other byte begins a point count followed by that many points.
		if (DwfReader.isOpenParen(ch))
		{
			points = null;
			is.unreadByte(ch);
			ContourSetOpCode contourSet = new ContourSetOpCode();
			contourSet.readFrom(is);
			contours = contourSet.getContours();
		}
		else
		{
			contours = null;
			is.unreadByte(ch);
			int numPoints = is.readAsciiInt();
			if (numPoints < 0)
			{
				throw new OpCodeException("SetViewportOpCode : " +
										  "invalid point count");
			}
			Vector pointVect = new Vector();
			for(int i=0; i<numPoints; i++)
				pointVect.addElement(is.readAsciiPoint());
			points = new Point[pointVect.size()];
			pointVect.copyInto(points);
		}
		is.skipWhitespace();
		unitsPresent = false;
		// A ')' ends the group without units; any other byte is handed back so DrawingUnitsOpCode
		// can read the units block before the viewport's own closing parenthesis.
		if (DwfReader.isCloseParen(ch = is.readByte()))
		{
			return; // return if no units or transform matrix are provided
		}
		is.unreadByte(ch);
		unitsPresent = true;
		DrawingUnitsOpCode drawingUnits = new DrawingUnitsOpCode();
		drawingUnits.readFrom(is);
		units = drawingUnits.getUnits();
		transformMatrix = drawingUnits.getTransformMatrix();
		is.expectCloseParen(); // read the terminating parenthesis
    }
	public final void writeTo(TokenWriter os, int format) throws OpCodeException
    {
		os.writeByte('(');
		os.writeToken("Viewport");
		// The name is written whenever present, followed by any points or contours.
		if (name != null || hasPoints() || hasContours())
		{
			os.writeByte(' ');
			os.writeString(name);
			// Points are checked before contours; an empty point array writes no count at all.
			if (hasPoints())
			{
				if (points.length > 0)
				{
					os.writeByte(' ');
					os.writeInteger(points.length);
					for (int i = 0; i < points.length; i++)
					{
						os.writePoint(points[i]);
					}
				}
			}
			else if (hasContours())
			{
				os.writeSpace();
				(new ContourSetOpCode(contours)).writeTo(os, 0);
			}
			os.writeByte(' ');
			if (unitsPresent)
			{
				os.writeNewline();
				os.writeTab();
				(new DrawingUnitsOpCode(units, transformMatrix))
							.writeTo(os, 0);
			}
		}
		os.writeByte(')');
    }

	public final void detach(DrawState drawState)
    {
		if (name == null)
		{
			drawState.painter.setClip(drawState.bounds);
			return;
		}
		if (!hasPoints() && !hasContours())
		{
			// A name-only viewport refers to one stored earlier; if nothing was stored under that
			// name, the clip is left unchanged.
			ViewportOpCode vp = (ViewportOpCode)drawState.attributes.get(name);
			if (vp != null)
			{
				vp.detach(drawState);
			}
			return;
		}
		// Registers this viewport so that later name-only viewports with the same name can reapply
		// it; the bounds are then computed once and cached for later calls.
		drawState.attributes.put(name, this);
		// determine geometry
		if (bounds == null)
			bounds = computeBounds();
		if (drawState.metrics.intersects(bounds))
		{
			// compute the clip rectangle
			Rectangle r = new Rectangle();
			// Converts the rectangle to screen space, where y1 scaled and subtracted from originY
			// gives the bottom edge and subtracting the height moves r.y to the top; for example,
			// originY 500, scale 2, y1 10 and scaled height 40 give 480, then 440.
			r.x = drawState.originX + (int)(drawState.scale * bounds.x1);
			r.y = drawState.originY -
				(int)(drawState.scale * bounds.y1);
			r.width = (int)(drawState.scale * (bounds.getWidth()));
			r.height = (int)(drawState.scale * (bounds.getHeight()));
			r.y -= r.height; // correct y-axis issue
			// The clip never extends past the draw-state bounds.
			drawState.painter.setClip(drawState.bounds.intersection(r));
		}
		else
		{
			// out of bounding box - don't need to show anything
			drawState.painter.setClip(new Rectangle(-1, -1, 1, 1));
		}
    }

	public final String toString()
    {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SetViewportOpCode : [Name = ");
		buffer.append(name);
		if (hasPoints())
		{
			buffer.append(" Points = ");
			for (int i=0; i<points.length; i++)
			{
				buffer.append(" < X = ");
				buffer.append(points[i].x);
				buffer.append(" Y = ");
				buffer.append(points[i].y);
				buffer.append(" > ");
			}
		}
		else if (hasContours())
		{
			buffer.append("Contours = ");
			for (int i=0; i<contours.length; i++)
			{
				buffer.append(" ");
				buffer.append(contours[i].toString());
			}
		}
		if (isUnitsPresent())
		{
			buffer.append("Units = ");
			buffer.append(units);
			buffer.append("TransformMatrix = ");
			buffer.append(transformMatrix.toString());
		}
		buffer.append(" ]");
		return buffer.toString();
    }

	/*package*/final DWFRectangle computeBounds()
    {
		// Points go to BoundsOpCode.boundsOfPoints, contours are merged by taking the minimum and
		// maximum corners of each contour's metrics, and with neither the result is null.
		if (hasPoints())
		{
			return BoundsOpCode.boundsOfPoints (points);
		}

		else if (hasContours())
		{
			int minX = Integer.MAX_VALUE;
			int minY = Integer.MAX_VALUE;
			int maxX = Integer.MIN_VALUE;
			int maxY = Integer.MIN_VALUE;
			for (int i = 0; i < contours.length; i++)
			{
				DWFRectangle bounds = contours[i].toMetrics();
				minX = Math.min(minX, bounds.x1);
				maxX = Math.max(maxX, bounds.x2);
				minY = Math.min(minY, bounds.y1);
				maxY = Math.max(maxY, bounds.y2);
			}
			return new DWFRectangle(minX, minY, maxX, maxY);
		}
		else
			return null;
    }

	public static String[] getTokens()
	{
		String[] ret = { "Viewport" };
		return ret;
	}

    private	String  	name;
    private	Point[] 	points;
    private	Contour[] 	contours;
    private	boolean   	unitsPresent;
    private String		units;
    private	float[][] 	transformMatrix = new float[4][4];
    private	DWFRectangle	bounds;
}
