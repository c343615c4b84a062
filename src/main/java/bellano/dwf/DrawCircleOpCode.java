/*
 * Reads and writes circles and arcs in one ASCII text form, one ASCII short form and three binary
 * forms. On read, the leading byte chooses the form; on write, the format argument and the angle
 * values choose it. startAngle and endAngle both set to -1 mean a full circle with no angle
 * fields. attach derives the square bounds that detach tests before painting, so detach draws
 * nothing unless attach has run first.
 */
package bellano.dwf;

import java.awt.Point;

//  Reads and writes DrawCircle opcodes to an ASCII or binary stream.

public class DrawCircleOpCode extends BoundsOpCode 
{

   static public String[] getTokens() {return new String[] {"Circle"};}
   /**
    * 'R' is the ASCII short form, 'r' a binary full circle, octal 022 (18) a binary circle with a
    * short center delta, and octal 222 (146) a binary circle with angles. The "(Circle" text form
    * is entered through '('.
    */
   static public int[] getOpCodes() {return new int[] {'R', 'r', '\022', '\222'};}

   private Point center = new Point(0, 0);
   private long radius;
   /**
    * -1 in both fields marks a full circle without explicit angles. writeTo and toString test both
    * fields for this.
    */
   private int startAngle = -1;
   private int endAngle = -1;

   public DrawCircleOpCode() {}

   public DrawCircleOpCode(Point center, long radius, int startAngle, int endAngle)
   {
      this.center = center;
      this.radius = radius;
      this.startAngle = startAngle;
      this.endAngle = endAngle;
   }

   public final void readFrom(DwfReader reader) throws OpCodeException
   {
      int opCode = reader.readByte();

      switch (opCode)
      {
      // ARelativeCircle

      case '\022': // 18
          center = reader.readPointDelta();
          // The radius is read as an unsigned 16-bit value, so it lies in 0..65535.
          radius = reader.readUnsignedShort();
          startAngle = endAngle = -1;
          break;

      // Circle

      case '(':
          if (!reader.readTextToken().equals("Circle"))
              throw new OpCodeException("DrawCircleOpCode : expected 'Circle'");

          center = reader.readAsciiPoint();

          if (reader.skipWhitespace() == 0)
              throw new OpCodeException("DrawCircleOpCode : expected white space(s)");

          radius = reader.readAsciiInt();

          if (reader.skipWhitespace() == 0)
              throw new OpCodeException("DrawCircleOpCode : expected white space(s)");

          // In the text form the angles appear as "start,end" with no space.
          startAngle = reader.readAsciiInt();

          if (!DwfReader.isComma(reader.readByte()))
              throw new OpCodeException("DrawCircleOpCode : expected ','");

          endAngle = reader.readAsciiInt();

          reader.expectCloseParen();
          break;

      // RelativeCircle

      case 'R':
          center = reader.readAsciiPoint();

          if (reader.skipWhitespace() == 0)
              throw new OpCodeException("DrawCircleOpCode : expected white space(s)");

          radius = reader.readAsciiInt();
          startAngle = endAngle = -1;
          break;

      // AbsoluteCircle

      case 'r':
          center = reader.readPointAbsolute();
          radius = reader.readUnsignedInt();
          startAngle = 0;
          // 'r' sets explicit angles 0 and 0xFFFF rather than -1, so writeTo later emits such a
          // circle in an angled form. In detach, 0xFFFF rounds to 360 degrees, giving arc 360 and
          // a full oval.
          endAngle = 0xFFFF;
          break;

      // AReadAngles

      case '\222': // 146
          center = reader.readPointAbsolute();
          radius = reader.readUnsignedInt();
          startAngle = reader.readUnsignedShort();
          endAngle = reader.readUnsignedShort();
          break;

      // Unknown

      default:
          throw new OpCodeException("DrawCircleOpCode : unexpected token '" + (char)opCode + "'");
      }
   }

   /**
    * Format 0 is ASCII and 1 is binary; any other value writes nothing.
    */
   public final void writeTo(TokenWriter writer, int format) throws OpCodeException
   {
      switch (format)
      {
      case 0: // ASCII
          if (startAngle == -1 && endAngle == -1)
          {
              // RelativeCircle

              writer.writeTab();
              writer.writeByte('R');
              writer.writePoint(center);
              writer.writeSpace();
              writer.writeInteger((int)radius);
          }
          else
          {
              // Circle

              writer.writeByte('(');
              writer.writeToken("Circle");
              writer.writePoint(center);
              writer.writeSpace();
              writer.writeInteger((int)radius);
              writer.writeSpace();
              writer.writeInteger(startAngle);
              writer.writeByte(',');
              writer.writeInteger(endAngle);
              writer.writeByte(')');
          }
          break;

      case 1: // binary
          if (startAngle == -1 && endAngle == -1)
          {
              // AbsoluteCircle

              Point pt = writer.getPosition();
              // The compact 022 form is used only when both center offsets from the writer's
              // position fit in a short and the radius fits 0..65535. Otherwise 'r' is written
              // with 32-bit values; for example, radius 70000 takes this branch.
              if (!TokenWriter.fitsInShort(pt.x - center.x) ||
                  !TokenWriter.fitsInShort(pt.y - center.y) ||
                  ((int)radius < 0 || (int)radius > 0xFFFF))
              {
                  writer.writeByte('r');
                  writer.writeRelativePoint(center);
                  writer.writeUnsignedInt(radius);
                  // Leaves the switch so the compact form is not written as well.
                  break;
              }

              // ARelativeCircle

              writer.writeByte('\022');
              writer.writeDeltaPoint(center);
              writer.writeUnsignedShort((int)radius);
          }
          else
          {
              // AReadAngles

              writer.writeByte('\222');
              writer.writeRelativePoint(center);
              writer.writeUnsignedInt(radius);
              writer.writeUnsignedShort(startAngle);
              writer.writeUnsignedShort(endAngle);
          }
          break;
      }
   }

   public final void attach(DrawState state)
   {
      // A square around the center; for example, center (10,10) with radius 5 gives (5,5)-(15,15).
      bounds = new DWFRectangle(
          center.x - (int)radius,
          center.y - (int)radius,
          center.x + (int)radius,
          center.y + (int)radius);
   }

   public final void detach(DrawState state)
   {
      // A null bounds value means attach was not called, so nothing is drawn.
      if (!state.visible || bounds == null || !state.metrics.intersects(bounds))
          return;

      // x is the scaled left edge and y the scaled top edge. Drawing y grows upward, so originY -
      // y flips it into screen coordinates.
      int x = (int)(state.scale * (center.x - radius));
      int y = (int)(state.scale * (center.y + radius));
      int diameter = (int)(state.scale * 2.0 * radius);

      int start = 0;
      int arc = 360;

      if (startAngle != -1)
      {
          // Angles are in units of 1/65536 of a turn; for example, 16384 becomes 90 degrees.
          start = (int)Math.round(startAngle * 360.0 / 0x10000);
          // The arc is end minus start. When start is not below end, a negative result wraps by
          // 360; for example, start 270 and end 90 gives -180, which becomes 180.
          arc = (int)Math.round(endAngle * 360.0 / 0x10000) - start;
          if (startAngle < endAngle) 
              ;
          else
          if (arc < 0)
              arc += 360;
      }
      // A full 360-degree sweep uses the oval calls instead of the arc calls.
      if (arc == 360)
      {
      if (state.filled)
          state.painter.fillOval(state.originX + x, state.originY - y, diameter, diameter);
      else
          state.painter.drawOval(state.originX + x, state.originY - y, diameter, diameter);
      }
      else
      {
      if (state.filled)
          state.painter.fillArc(state.originX + x, state.originY - y, diameter, diameter, start, arc);
      else
          state.painter.drawArc(state.originX + x, state.originY - y, diameter, diameter, start, arc);
      }
   }

   public final String toString()
   {
      if (startAngle == -1 && endAngle == -1)
          return "DrawCircleOpCode : [Center = " + center + " Radius = " + radius + " ]";
      else
          return "DrawCircleOpCode : [Center = " + center + " Radius = " + radius + " Start = " + startAngle + " End = " + endAngle + " ]";
   }
}
