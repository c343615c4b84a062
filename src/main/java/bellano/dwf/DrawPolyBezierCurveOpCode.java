/*
 * Reads and writes a poly-Bezier made of a start point followed by a count of three-point groups,
 * in a binary 'b' form or an ASCII "(Bezier ...)" form. attach grows bounds over the start point
 * and every group point. detach flattens all the points into parallel screen-coordinate x and y
 * arrays and passes them to the painter's drawCurve.
 */
package bellano.dwf;

import java.awt.Point;
import java.util.Vector;

//  Reads and writes poly Bezier curve opcodes to an ASCII or binary stream.

public class DrawPolyBezierCurveOpCode extends BoundsOpCode 
{
   static public String[] getTokens() {return new String[] {"Bezier"};}
   static public int[] getOpCodes() {return new int[] {'b'};}

   private Point startPoint = new Point(0, 0);
   /**
    * Starts empty, so writeTo, toString and attach all work on a fresh instance with zero curves.
    */
   private Point curvePoints[][] = new Point[0][3];

   public final void readFrom(DwfReader reader) throws OpCodeException
   {
      int opCode = reader.readByte();

      switch (opCode)
      {
      case 'b':    // AbsoluteBezier

          // A variable-length count, followed by the start point and then count groups of three
          // absolute points.
          int count = reader.readVarLength();
          Vector<Point[]> curves = new Vector<Point[]>();
          this.startPoint = reader.readPointAbsolute();
          int i, j;
          for (i = 0; i < count; i++)
         {
          Point curve[] = new Point[3];
          for (j = 0; j < 3; j++)
             curve[j] = reader.readPointAbsolute();
          curves.addElement(curve);
         }
          // With a count of 0, curvePoints keeps the array it held before the read rather than
          // becoming empty.
          if (count > 0)
          {
          this.curvePoints = curves.toArray(new Point[curves.size()][]);
          }
         break;

      case '(':  // ASCII Bezier

          reader.expectToken("Bezier");

          // The ASCII form gives the count as an integer, then the start point and the points in
          // the same order as the binary form.
          count = reader.readAsciiInt();
          curves = new Vector<Point[]>();
          this.startPoint = reader.readAsciiPoint();
          for (i = 0; i < count; i++)
         {
          Point curve[] = new Point[3];
          for (j = 0; j < 3; j++)
            curve[j] = reader.readAsciiPoint();
          curves.addElement(curve);
         }
          if (count > 0)
          {
          this.curvePoints = curves.toArray(new Point[curves.size()][]);
          }
         reader.expectCloseParen();
         break;

      default:
          throw new OpCodeException("DrawPolyBezierCurveOpCode : unexpected token '" + (char)opCode + "'");
      }
   }

   public final void writeTo(TokenWriter writer, int format) throws OpCodeException
   {
      switch (format)
      {
      case 0: // ASCII
          writer.writeOpen("Bezier");
          writer.writeInteger(this.curvePoints.length);
          writer.writePoint(this.startPoint);
              for (int i = 0; i < this.curvePoints.length; i++)
          {
                 for (int j = 0; j < 3; j++)
             {
                    writer.writePoint(this.curvePoints[i][j]);
             }
          }
          writer.writeByte(')');
          break;

      case 1: // binary
          writer.writeByte('b');
          // The count is written with writeExtendedByte; readFrom reads it back with
          // readVarLength.
          writer.writeExtendedByte(this.curvePoints.length);
          writer.writeRelativePoint(this.startPoint);
              for (int i = 0; i < this.curvePoints.length; i++)
          {
                 for (int j = 0; j < 3; j++)
             {
                    writer.writeRelativePoint(this.curvePoints[i][j]);
             }
          }
          break;
      }
   }

   public final void attach(DrawState attr)
   {
      if (this.curvePoints != null)
      {
      // Bounds start as a zero-size rectangle at the start point and grow to include every group
      // point.
      this.bounds = new DWFRectangle(this.startPoint, this.startPoint);
      for (int i = 0; i < this.curvePoints.length; i++)
         {
          for (int j = 0; j < 3; j++)
             this.bounds.expandTo(this.curvePoints[i][j]);
         }
      }
   }

   public final void detach(DrawState attr)
   {
      // Unlike the circle, a null bounds value does not stop drawing here; only a non-null bounds
      // outside the metrics does.
      if (!attr.visible || (this.bounds != null && !attr.metrics.intersects(this.bounds)))
          return;

      if (this.startPoint != null && this.curvePoints != null && this.curvePoints.length > 0)
      {

      // One entry for the start point plus three per group; for example, 2 groups give 7 entries,
      // with group point (i, j) stored at index 1 + i*3 + j.
      int PolyLen = this.curvePoints.length * 3 + 1;
      int[] XPoints = new int[PolyLen];
      int[] YPoints = new int[PolyLen];
      XPoints[0] = attr.originX + (int)(attr.scale * this.startPoint.x);
      // Y is subtracted from originY because drawing y grows upward while screen y grows downward.
      YPoints[0] = attr.originY - (int)(attr.scale * this.startPoint.y);
      for (int i = 0; i < this.curvePoints.length; i++)
      {
             for (int j = 0; j < 3; j++)
          {
                 XPoints[1 + i * 3 + j] = attr.originX + (int)(attr.scale * this.curvePoints[i][j].x);
                 YPoints[1 + i * 3 + j] = attr.originY - (int)(attr.scale * this.curvePoints[i][j].y);
          }
      }
      attr.painter.drawCurve(XPoints, YPoints, 20);
      }
   }

   public final String toString()
   {
      String s = "Draw Poly Bezier Curve OpCode : [StartPoint = " + this.startPoint + "Bezier cruves : ";
      for (int i = 0; i < this.curvePoints.length; i++)
      {
          s += " {";
          for (int j = 0; j < 3; j++)
              s += (" " + this.curvePoints[i][j]);
          s += " }";
      }
      s += " ]";
      return s;
   }
}
