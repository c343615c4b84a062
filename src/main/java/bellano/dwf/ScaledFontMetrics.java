/*
 * Wraps a base FontMetrics and multiplies each measurement by a fixed factor, truncating the
 * result to int. create chooses the base: the font itself with factor 1.0 below size 1000, or else
 * a size-1000 font of the same name and style with factor size/1000. getFont returns the base
 * metrics' font, so for large sizes this is the size-1000 copy rather than the requested font.
 */
package bellano.dwf;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

//  ScaledFontMetrics scales the metrics of a base font.  If the font size
//  is smaller than 1000, the metrics of the actual font are used,
//  otherwise the metrics of the font at size 1000 are scaled to the
//  requested size.

public class ScaledFontMetrics extends FontMetrics
{
   private FontMetrics baseMetrics;
   /**
    * For example, a requested size of 2500 gives 2.5.
    */
   private double scale;

   private ScaledFontMetrics(Font font, FontMetrics fontMetrics, double scale) 
   {
      super(font);
      this.baseMetrics = fontMetrics;
      this.scale = scale;
   }

   public final int bytesWidth(byte[] data, int off, int len)
   {
      // The int cast truncates toward zero; for example, a base width of 11 at factor 2.5 gives
      // 27.5, which becomes 27.
      return (int)(scale * this.baseMetrics.bytesWidth(data, off, len));
   }

   public final int charsWidth(char[] data, int off, int len) 
   {
      return (int)(scale * this.baseMetrics.charsWidth(data, off, len));
   }

   public final int charWidth(char ch) 
   {
      return (int)(scale * this.baseMetrics.charWidth(ch));
   }

   public final  int charWidth(int ch) 
   {
      return (int)(scale * this.baseMetrics.charWidth(ch));
   }

   public final  int getAscent() 
   {
      return (int)(scale * this.baseMetrics.getAscent());
   }

   public final  int getDescent() 
   {
      return (int)(scale * this.baseMetrics.getDescent());
   }

   public final Font getFont() 
   {
      return this.baseMetrics.getFont();
   }

   public final int getHeight() 
   {
      return (int)(scale * this.baseMetrics.getHeight());
   }

   public final int getLeading() 
   {
      return (int)(scale * this.baseMetrics.getLeading());
   }

   public final int getMaxAdvance() 
   {
      return (int)(scale * this.baseMetrics.getMaxAdvance());
   }

   public final int getMaxAscent() 
   {
      return (int)(scale * this.baseMetrics.getMaxAscent());
   }

   public final int getMaxDescent() 
   {
      return (int)(scale * this.baseMetrics.getMaxDescent());
   }

   public final int[] getWidths()
   {
      // Scales the array returned by the base metrics in place and returns that same array.
      int widths[] = this.baseMetrics.getWidths();
      for (int i = 0; i < widths.length; i++)
          widths[i] = (int)(scale * widths[i]);
      return widths;
   }

   public final int stringWidth(String str) 
   {
      // A null string gives 0 instead of being passed to the base metrics.
      return (str == null) ? 0 : (int)(scale * this.baseMetrics.stringWidth(str));
   }

   static final public ScaledFontMetrics create(Font font)
   {
      // Returns null for a null font, so callers must check the result.
      if (font == null)
          return null; 

      // Size 999 is measured directly, while size 1000 and above go through the size-1000 copy; at
      // exactly 1000 the factor is 1.0.
      return (font.getSize() < 1000) 
              ? new ScaledFontMetrics(font, Toolkit.getDefaultToolkit().getFontMetrics(font), 1.0)
              : new ScaledFontMetrics(font, Toolkit.getDefaultToolkit().getFontMetrics(new Font(font.getName(), font.getStyle(), 1000)), font.getSize()/1000.);
   }
}
