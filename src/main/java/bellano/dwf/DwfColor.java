/*
 * Holds a DWF color that is either a palette index or an RGBA value packed into one int as ARGB,
 * and converts it to AWT colors and to DWF's text and binary forms. The index field selects the
 * mode: -1 means the packed value is the color, any other value means the index is, and setRgba
 * and setIndex switch between the two. readAscii and writeAscii share one text layout, a leading
 * space followed by either one integer or R,G,B,A, while readColor and writeColor only use the
 * four-value form.
 */
package bellano.dwf;

import java.awt.Color;

/**
 * <p> Color class to fulfill DWF's color data format. </p>
 */
public class DwfColor {

    /*
     * Instance variables
     */

    /** Packed ARGB value. */
    private int value;

    /** Color index, or -1 for an RGBA color. */
    private int index = -1;

    /*
     * Constructors
     */

    /**
     * Sets the index to be -1.
     */
    public DwfColor( final int aR, final int aG, final int aB, final int aA ) {
        this.setRgba( aR, aG, aB, aA );
    }

    /**
     * Sets the index to be -1.
     */
    public DwfColor( final Color aCol ) {
        if ( aCol == null ) {
            throw new IllegalArgumentException( "color == null" );
        }
        // The AWT color's own alpha is not taken, so the result is always opaque at 0xFF.
        this.setRgba( aCol.getRed(), aCol.getGreen(), aCol.getBlue(), 0xFF );
    }

    /**
     * Creates an indexed color.
     */
    public DwfColor( final int aIndex ) {
        // The packed value stays 0, so the channel getters report 0 until setRgba is called.
        this.setIndex( aIndex );
    }

    /**
     * Creates an RGBA color from a packed value.
     */
    public DwfColor( final long aValue ) {
        index = -1;
        // Keeps only the low 32 bits in the same ARGB layout; for example 0x1FF8000FF gives alpha
        // 0xFF, red 0x80, green 0x00, blue 0xFF.
        value = (int)( ( ( ( aValue >> 24 ) & 0xFFL ) << 24 ) | ( ( ( aValue >> 16 ) & 0xFFL ) << 16 ) | ( ( ( aValue >> 8 ) & 0xFFL ) << 8 ) | ( aValue & 0xFFL ) );
    }

    /*
     * Public instance methods
     */

    public final boolean isIndexed() {
        return index != -1;
    }

    public final boolean isRgb() {
        return index == -1;
    }

    public final int getRed() {
        return ( value >> 16 ) & 0xFF;
    }

    public final int getGreen() {
        return ( value >> 8 ) & 0xFF;
    }

    public final int getBlue() {
        return value & 0xFF;
    }

    public final int getAlpha() {
        // The mask is needed because >> is signed: with alpha 0xFF the value is negative and the
        // shift alone would give -1.
        return ( value >> 24 ) & 0xFF;
    }

    public final void setRgba( final int aR, final int aG, final int aB, final int aA ) {
        index = -1;
        // Each argument keeps only its low eight bits, so 256 becomes 0, and clearing index makes
        // the color RGBA again.
        value = ( ( aA & 0xFF ) << 24 ) | ( ( aR & 0xFF ) << 16 ) | ( ( aG & 0xFF ) << 8 ) | ( aB & 0xFF );
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex( final int aIndex ) {
        if ( aIndex < 0 ) {
            throw new IllegalArgumentException( "Invalid color index." );
        }
        // The packed value is left as it was, so the channel getters still return the last RGBA
        // color.
        index = aIndex;
    }

    public final long toLong() {
        // Masking stops sign extension, so 0xFF000000 gives 4278190080 rather than a negative
        // number.
        return value & 0xFFFFFFFFL;
    }

    public final Color toAwtColor() {
        // Color(int) reads only the red, green and blue bits and makes an opaque color, so alpha
        // is dropped here.
        return new Color( value );
    }

    public final void readAscii( final DwfReader aReader ) throws OpCodeException {
        if ( aReader.skipWhitespace() == 0 ) {
            throw new OpCodeException( "DWFColor : expected white space(s)" );
        }
        final int val1 = aReader.readAsciiInt();
        // The byte after the first number picks the form: " 255,128,0,255" gives red 255, green
        // 128, blue 0, alpha 255, while " 7" then a newline gives index 7.
        final int commaOrNewLine = aReader.readByte();
        if ( DwfReader.isComma( commaOrNewLine ) ) {
            final int val3 = aReader.readAsciiInt();
            if ( !DwfReader.isComma( aReader.readByte() ) ) {
                throw new OpCodeException( "DWFColor : expected ','" );
            }
            final int val4 = aReader.readAsciiInt();
            // opacity
            if ( !DwfReader.isComma( aReader.readByte() ) ) {
                throw new OpCodeException( "DWFColor : expected ','" );
            }
            final int val5 = aReader.readAsciiInt();
            aReader.skipWhitespace();
            this.setRgba( val1, val3, val4, val5 );
        } else {
            aReader.unreadByte( commaOrNewLine );
            aReader.skipWhitespace();
            // Set directly rather than through setIndex, leaving the packed value unchanged.
            index = val1;
        }
    }

    public final void writeAscii( final TokenWriter aWriter ) throws OpCodeException {
        if ( index != -1 ) {
            // Uses the same layout that readAscii parses.
            aWriter.writeByte( ' ' );
            aWriter.writeInteger( index );
        } else {
            aWriter.writeByte( ' ' );
            aWriter.writeInteger( this.getRed() );
            aWriter.writeByte( ',' );
            aWriter.writeInteger( this.getGreen() );
            aWriter.writeByte( ',' );
            aWriter.writeInteger( this.getBlue() );
            aWriter.writeByte( ',' );
            aWriter.writeInteger( this.getAlpha() );
        }
    }

    /**
     * Writes the color in binary form: the index, or the four RGBA bytes.
     */
    public final void write( final TokenWriter aWriter ) throws OpCodeException {
        if ( index != -1 ) {
            // An indexed color takes one byte, an RGBA color four.
            aWriter.writeByte( index );
        } else {
            aWriter.writeByte( this.getRed() );
            aWriter.writeByte( this.getGreen() );
            aWriter.writeByte( this.getBlue() );
            aWriter.writeByte( this.getAlpha() );
        }
    }

    public final String toString() {
        if ( index != -1 ) {
            return "Color [index = " + index + " ]";
        } else {
            return "Color [R = " + this.getRed() + " G = " + this.getGreen() + " B = " + this.getBlue() + " A = " + this.getAlpha() + " ]";
        }
    }

    /*
     * Public static methods
     */

    public static DwfColor readColor( final DwfReader aReader ) throws OpCodeException {
        // Unlike readAscii, no index form is accepted and no whitespace is skipped after alpha.
        if ( aReader.skipWhitespace() == 0 ) {
            throw new OpCodeException( "readRGBAAscii : expected white space(s)" );
        }

        final int val1 = aReader.readAsciiInt();
        if ( !DwfReader.isComma( aReader.readByte() ) ) {
            throw new OpCodeException( "readRGBAAscii : expected ','" );
        }

        final int val2 = aReader.readAsciiInt();
        if ( !DwfReader.isComma( aReader.readByte() ) ) {
            throw new OpCodeException( "readRGBAAscii : expected ','" );
        }

        final int val3 = aReader.readAsciiInt();
        if ( !DwfReader.isComma( aReader.readByte() ) ) {
            throw new OpCodeException( "readRGBAAscii : expected ','" );
        }

        final int val4 = aReader.readAsciiInt();
        return new DwfColor( val1, val2, val3, val4 );
    }

    public static void writeColor( final TokenWriter aWriter, final DwfColor aColor ) throws OpCodeException {
        // Reads the packed channels and never checks the index, so an indexed color is written as
        // its stored RGBA value.
        aWriter.writeByte( ' ' );
        aWriter.writeInteger( aColor.getRed() );
        aWriter.writeByte( ',' );
        aWriter.writeInteger( aColor.getGreen() );
        aWriter.writeByte( ',' );
        aWriter.writeInteger( aColor.getBlue() );
        aWriter.writeByte( ',' );
        aWriter.writeInteger( aColor.getAlpha() );
    }
}
