package bellano.clip;

import java.awt.Rectangle;

/**
 * Line clipper class.
 */
public class LineClipper
{
	/**
	 * Clips the line (x1, y1) - (x2, y2) to the given rectangle. Returns the
	 * clipped end points as { x1, y1, x2, y2 }, or null if the line lies
	 * totally outside the rectangle.
	 */
	public static final int[] clipLine( Rectangle rectangle, int x1, int y1, int x2, int y2 )
	{
		// Edges are inclusive: a point with x == right or y == bottom counts as inside.
		int left = rectangle.x;
		int top = rectangle.y;
		int right = rectangle.x + rectangle.width;
		int bottom = rectangle.y + rectangle.height;
		/*
		 * Note: if(x < left){ code = 1000 }else{ if(x > right){ code = 0100 }
		 * else{ code = 0000 } } if(y < top){ code |= 0010 }else{ if(y >
		 * bottom){ code |= 0001 } } THEN: if cout1 OR cout2 == 0 then the line
		 * is totally inside if cout1 AND cout2 != 0 then the line is totally
		 * outside if cout1 == 0 AND cout2 != 0 then the line is cout2 outside
		 */
		int outcode_a = outcode( left, top, right, bottom, x1, y1 );
		int outcode_b = outcode( left, top, right, bottom, x2, y2 );
		// Each pass moves one end point onto an edge and recomputes its code, so the loop ends.
		// Example: rectangle (0, 0, 10, 10) and line (-5, 5)-(5, 15) give (0, 10)-(0, 10).
		for ( ; ( outcode_a | outcode_b ) != 0 ;)
		{
			if ( ( outcode_a & outcode_b ) != 0 )
			{
				// the line is totally outside the rectangle
				return null;
			}
			int deltax = ( x2 - x1 );
			int deltay = ( y2 - y1 );
			if ( outcode_a != 0 )
			{
				// outcode 1 is outside
				if ( ( outcode_a & 8 ) == 8 )
				{
					// deltax is never zero here. Bit 8 means x1 < left, and if x2 were also < left
					// both codes would share that bit and the method would already have returned
					// null. The same holds for deltay in the top and bottom cases.
					y1 = y1 + ( left - x1 ) * deltay / deltax;
					x1 = left;
				}
				else if ( ( outcode_a & 4 ) == 4 )
				{
					y1 = y1 + ( right - x1 ) * deltay / deltax;
					x1 = right;
				}
				else if ( ( outcode_a & 2 ) == 2 )
				{
					x1 = x1 + ( top - y1 ) * deltax / deltay;
					y1 = top;
				}
				else if ( ( outcode_a & 1 ) == 1 )
				{
					x1 = x1 + ( bottom - y1 ) * deltax / deltay;
					y1 = bottom;
				}
				outcode_a = outcode( left, top, right, bottom, x1, y1 );
			}
			else if ( outcode_b != 0 )
			{
				// outcode 2 is outside
				if ( ( outcode_b & 8 ) == 8 )
				{
					y2 = y2 + ( left - x2 ) * deltay / deltax;
					x2 = left;
				}
				else if ( ( outcode_b & 4 ) == 4 )
				{
					y2 = y2 + ( right - x2 ) * deltay / deltax;
					x2 = right;
				}
				else if ( ( outcode_b & 2 ) == 2 )
				{
					x2 = x2 + ( top - y2 ) * deltax / deltay;
					y2 = top;
				}
				else if ( ( outcode_b & 1 ) == 1 )
				{
					x2 = x2 + ( bottom - y2 ) * deltax / deltay;
					y2 = bottom;
				}
				outcode_b = outcode( left, top, right, bottom, x2, y2 );
			}
		}
		return new int[] { x1, y1, x2, y2 };
	}
	
	private static final int outcode( int left, int top, int right, int bottom, int x, int y )
	{
		return ( ( ( x < left ? 8 : 0 ) | ( x > right ? 4 : 0 ) ) | ( y < top ? 2 : 0 ) ) | ( y > bottom ? 1 : 0 );
	}
}
