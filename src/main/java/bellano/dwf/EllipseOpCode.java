/*
 * Represents an ellipse or elliptical arc that can be read in one of three encodings and is
 * painted through the draw state. readFrom picks the encoding from the first byte: binary 'e',
 * short ASCII 'E' carrying only the center and radii, or the extended '(Ellipse' form that adds
 * start, end and tilt. The angle and tilt fields stay -1 when absent, and writeTo and toString use
 * that marker to choose the short or the extended form. attach computes the bounds that detach
 * then tests against the visible metrics before painting.
 */
package bellano.dwf;

import java.awt.Point;

public class EllipseOpCode extends BoundsOpCode
{
	public EllipseOpCode()
	{
		// A null center with -1 angles gives a full ellipse that attach and detach skip until a
		// center is set.
		this(null, 0, 0, -1, -1, -1);
	}

    public EllipseOpCode(Point center,
						     int horizontalRadius,
						     int verticalRadius)
    {
		this(center, horizontalRadius, verticalRadius, -1, -1, -1);
    }

    public EllipseOpCode(Point center,
						     int horizontalRadius,
						     int verticalRadius,
						     int start,
						     int end,
						     int tilt)
    {
		setCenter(center);
		this.horizontalRadius = horizontalRadius;
		this.verticalRadius = verticalRadius;
		this.startAngle = start;
		this.endAngle = end;
		this.tilt = tilt;
    }

    public final Point getCenter()
    {
		return center;
    }

    public final void setCenter(Point center)
    {
		this.center = center;
    }

    public final int getHorizontalRadius()
    {
		return horizontalRadius;
    }

    public final int getVerticalRadius()
    {
		return verticalRadius;
    }

    public final void readFrom(DwfReader is) throws OpCodeException
    {
		// read opcode token
		int	ch = is.readByte();
		switch(ch)
		{
			// Binary form: an absolute center, then two unsigned radii narrowed to int by cast,
			// then three unsigned shorts for start, end and tilt.
			case 'e' :
				center = is.readPointAbsolute();
				horizontalRadius = (int)is.readUnsignedInt();
				verticalRadius = (int)is.readUnsignedInt();
				startAngle = is.readUnsignedShort();
				endAngle = is.readUnsignedShort();
				tilt = is.readUnsignedShort();
				break;
			// Short ASCII form: the point, required whitespace, then the two radii separated by a
			// comma; start, end and tilt are not read, so they keep their previous values.
			case 'E' :
				center = is.readAsciiPoint();
				if (is.skipWhitespace() == 0)
				{
					throw new OpCodeException("DrawEllipseOpCode : " +
											  "expected white space(s)");
				}
				horizontalRadius = is.readAsciiInt();
				if (!DwfReader.isComma(is.readByte()))
				{
					throw new OpCodeException("DrawEllipseOpCode : " +
											  "expected ','");
				}
				verticalRadius = is.readAsciiInt();
				break;
			// Extended form: after the Ellipse keyword come the center, the radius pair, the
			// start,end pair and the tilt, each group separated by whitespace and the whole ending
			// with ')'.
			case '(' :
				if (!(is.readTextToken().equals("Ellipse")))
				{
					throw new OpCodeException("DrawEllipseOpCode : " +
											  "expected 'Ellipse'");
				}
				center = is.readAsciiPoint();
				if (is.skipWhitespace() == 0)
				{
					throw new OpCodeException("DrawEllipseOpCode : " +
											  "expected white space(s)");
				}
				horizontalRadius = is.readAsciiInt();
				if (!DwfReader.isComma(is.readByte()))
				{
					throw new OpCodeException("DrawEllipseOpCode : " +
											  "expected ','");
				}
				verticalRadius = is.readAsciiInt();
				if (is.skipWhitespace() == 0)
				{
					throw new OpCodeException("DrawEllipseOpCode : " +
											  "expected white space(s)");
				}
				startAngle = is.readAsciiInt();
				if (!DwfReader.isComma(is.readByte()))
				{
					throw new OpCodeException("DrawEllipseOpCode : " +
											  "expected ','");
				}
				endAngle = is.readAsciiInt();
				if (is.skipWhitespace() == 0)
				{
					throw new OpCodeException("DrawEllipseOpCode : " +
											  "expected white space(s)");
				}
				tilt = is.readAsciiInt();
				is.expectCloseParen();
				break;
			default :
				throw new OpCodeException("DrawEllipseOpCode : " +
										  "unexpected token '" + (char)ch + "'");
		}
    }
	public		final void writeTo(TokenWriter os, int format) throws OpCodeException
	{

		// Only format 0 (ASCII) and 1 (binary) produce output. Any other value writes nothing.
		switch (format)
		{
			case 1:
				os.writeByte('e');
				os.writeRelativePoint(center);
				os.writeUnsignedInt(horizontalRadius);
				os.writeUnsignedInt(verticalRadius);
				// Binary output always carries three 16-bit values; when all three fields are -1,
				// fixed placeholder values are written in their place.
				if (startAngle != -1 || endAngle != -1 || tilt != -1)
				{
					os.writeUnsignedShort(startAngle);
					os.writeUnsignedShort(endAngle);
					os.writeUnsignedShort(tilt);
				}
				else
				{
					/// write dummy values as start, end, tilt
					os.writeUnsignedShort(0);
					os.writeUnsignedShort(0xffff-10);
					os.writeUnsignedShort(0);
				}
				break;
			case 0:
				// Any angle or tilt other than -1 forces the extended form, because the short 'E'
				// form cannot carry them.
				if (startAngle != -1 || endAngle != -1 || tilt != -1)
				{
					os.writeOpen("Ellipse");
					os.writePoint(center);
					os.writeByte(' ');
					os.writeInteger(horizontalRadius);
					os.writeByte(',');
					os.writeInteger(verticalRadius);
					os.writeByte(' ');
					os.writeInteger(startAngle);
					os.writeByte(',');
					os.writeInteger(endAngle);
					os.writeByte(' ');
					os.writeInteger(tilt);
					os.writeByte(')');
				}
				else
				{
					os.writeByte('E');
					os.writePoint(center);
					os.writeByte(' ');
					os.writeInteger(horizontalRadius);
					os.writeByte(',');
					os.writeInteger(verticalRadius);
				}
				break;
		}
	}

    /**
     * Stores the rectangle that detach tests; when there is no center, nothing is computed, so a
     * fresh ellipse gets no bounds and is not painted.
     */
    public final void attach(DrawState drawState)
    {
		if (center == null)
			return;

		// Uses the larger radius on both axes to give a square box around the center: radii 10 and
		// 4 at (50,50) give the arguments (40, 40, 20, 20).
		if (tilt != -1 || tilt != 0)
		{
    		// This is not a true bounds computation since the tilt is ignored.
			int radius = Math.max(horizontalRadius, verticalRadius);

			bounds = new DWFRectangle(center.x - radius,
									  center.y - radius,
									  2 * radius,
									  2 * radius);

		}
		else
		{
			bounds = new DWFRectangle(center.x - horizontalRadius,
									  center.y - verticalRadius,
									  center.x + horizontalRadius,
									  center.y + verticalRadius);
		}
    }

    public final void detach(DrawState drawState)
    {
        // Painting is skipped when the state is hidden, when no bounds were attached, or when the
        // bounds lie outside the visible metrics.
        if (!drawState.visible)
			return ;
        if (bounds == null || !drawState.metrics.intersects(bounds))
			return;
		// Only ellipses with tilt -1 or 0 reach the painter. Any other tilt returns here.
		if (tilt != -1 && tilt != 0)
			return;

		// These form the scaled bounding box of the arc, where x is its left edge and y is its top
		// edge in drawing units, which is center.y plus the vertical radius because y is then
		// subtracted from originY to reach screen coordinates.
		int x = (int)(drawState.scale * (center.x - horizontalRadius));
		int y = (int)(drawState.scale * (center.y + verticalRadius));
		int w = (int)(drawState.scale * 2.0 * horizontalRadius);
		int h = (int)(drawState.scale * 2.0 * verticalRadius);

		// The drawArc method takes an angle in degrees rather than an
		// integer between 0 and 65535, that's why the angles are converted
		int sAngle = 0;
		int arcAngle = 360;
		if (startAngle != -1)
		{
			// A full turn is 65536 units. Start 16384 and end 32768 give sAngle 90 and arcAngle
			// 90. If end is below start, the arc wraps through zero, so 360 is added to arcAngle.
			sAngle = (int)Math.round(startAngle * 360.0 / 65536.0);
			int eAngle = (int)Math.round(endAngle * 360.0 / 65536.0);
			arcAngle = eAngle - sAngle;
			if (arcAngle < 0)
				arcAngle += 360;
		}
		// The filled flag on the draw state chooses between a filled sector and an outline.
		if (drawState.filled)
		{
			drawState.painter.fillArc(drawState.originX + x, drawState.originY - y,
									  w, h, sAngle, arcAngle);
		}
		else
		{
			drawState.painter.drawArc(drawState.originX + x, drawState.originY - y,
									  w, h, sAngle, arcAngle);
		}
    }

    public final String toString()
    {
		StringBuffer buffer = new StringBuffer();
		if (startAngle != -1 || endAngle != -1 || tilt != -1)
		{
			buffer.append("DrawEllipseOpCode : [Center = ");
			buffer.append(center);
			buffer.append(" hRadius = ");
			buffer.append(horizontalRadius);
			buffer.append(" vRadius = ");
			buffer.append(verticalRadius);
			buffer.append(" start = ");
			buffer.append(startAngle);
			buffer.append(" end = ");
			buffer.append(endAngle);
			buffer.append(" tilt = ");
			buffer.append(tilt);
			buffer.append(" ]");
		}
		else
		{
			buffer.append("DrawEllipseOpCode : [Center = ");
			buffer.append(center);
			buffer.append(" hRadius = ");
			buffer.append(horizontalRadius);
			buffer.append(" vRadius = ");
			buffer.append(verticalRadius);
			buffer.append(" ]");
		}
		return buffer.toString();
    }

	public static String[] getTokens()
	{
		String[] ret = { "Ellipse" };
		return ret;
	}

	public static int[] getOpCodes()
	{
		int[] ret = { 'E', 'e' };
		return ret;
	}

    private Point		center;
    private int		horizontalRadius;
    private int		verticalRadius;
    /**
     * A -1 in any of these three fields marks that value as absent and selects the short
     * encodings.
     */
    private int		startAngle = -1;	// Assumes that the angles don't
    private int		endAngle = -1;    // exceed the range 0 <> 65535.
    private int		tilt = -1;
}
