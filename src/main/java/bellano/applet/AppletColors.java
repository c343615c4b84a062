/*
 * Builds a Theme from an applet's color parameters. Each recognized parameter name is read through
 * getColorParameter, parsed by parseColor as a #RRGGBB value, and copied into one field of a fresh
 * Theme. A parameter that is absent or malformed yields null and leaves that field at the value
 * the Theme constructor gave it, so a page can override any subset of colors. The methods are
 * static; the inheritance from Theme is not used by them.
 */
package bellano.applet;

import bellano.ui.Theme;

import java.applet.Applet;
import java.awt.Color;

/**
 * Builds a theme from the color parameters of an applet.
 */
public class AppletColors extends Theme
{
	public static Theme loadColors( Applet a )
	{
		// getColorParameter dereferences the applet without checking, so the null check happens
		// here, before any parameter is read.
		if ( a == null ){
			throw new IllegalArgumentException( "applet == null" );
		}
		
		// A new Theme is returned on every call, so changes to it never affect other themes.
		Theme t = new Theme();
		Color tmp;
		// ActiveCaptionColor
		if ( ( tmp = getColorParameter( a, "ActiveCaptionColor" ) ) != null ){
			t.activeCaption = tmp;
		}
		// ActiveCaptionBorderColor
		if ( ( tmp = getColorParameter( a, "ActiveCaptionBorderColor" ) ) != null ){
			t.activeCaptionBorder = tmp;
		}
		// ActiveCaptionTextColor
		if ( ( tmp = getColorParameter( a, "ActiveCaptionTextColor" ) ) != null ){
			t.activeCaptionText = tmp;
		}
		// ControlColor
		if ( ( tmp = getColorParameter( a, "ControlColor" ) ) != null ){
			t.control = tmp;
		}
		// ControlDarkShadowColor
		if ( ( tmp = getColorParameter( a, "ControlDarkShadowColor" ) ) != null ){
			t.controlDark = tmp;
		}
		// ControlHighlightColor
		if ( ( tmp = getColorParameter( a, "ControlHighlightColor" ) ) != null ){
			t.controlHighlight = tmp;
		}
		// ControlLightHighlightColor
		if ( ( tmp = getColorParameter( a, "ControlLightHighlightColor" ) ) != null ){
			t.controlLight = tmp;
		}
		// ControlShadowColor
		if ( ( tmp = getColorParameter( a, "ControlShadowColor" ) ) != null ){
			t.controlShadow = tmp;
		}
		// ControlTextColor
		if ( ( tmp = getColorParameter( a, "ControlTextColor" ) ) != null ){
			t.controlText = tmp;
		}
		// DesktopColor
		if ( ( tmp = getColorParameter( a, "DesktopColor" ) ) != null ){
			t.desktop = tmp;
		}
		// InactiveCaptionColor
		if ( ( tmp = getColorParameter( a, "InactiveCaptionColor" ) ) != null ){
			t.inactiveCaption = tmp;
		}
		// InactiveCaptionBorderColor
		if ( ( tmp = getColorParameter( a, "InactiveCaptionBorderColor" ) ) != null ){
			t.inactiveCaptionBorder = tmp;
		}
		// InactiveCaptionTextColor
		if ( ( tmp = getColorParameter( a, "InactiveCaptionTextColor" ) ) != null ){
			t.inactiveCaptionText = tmp;
		}
		// InfoColor
		if ( ( tmp = getColorParameter( a, "InfoColor" ) ) != null ){
			t.info = tmp;
		}
		// InfoTextColor
		if ( ( tmp = getColorParameter( a, "InfoTextColor" ) ) != null ){
			t.infoText = tmp;
		}
		// MenuColor
		if ( ( tmp = getColorParameter( a, "MenuColor" ) ) != null ){
			t.menu = tmp;
		}
		// MenuTextColor
		if ( ( tmp = getColorParameter( a, "MenuTextColor" ) ) != null ){
			t.menuText = tmp;
		}
		// ScrollbarColor
		if ( ( tmp = getColorParameter( a, "ScrollbarColor" ) ) != null ){
			t.scrollbar = tmp;
		}
		// TextColor
		if ( ( tmp = getColorParameter( a, "TextColor" ) ) != null ){
			t.text = tmp;
		}
		// TextHightlightColor
		if ( ( tmp = getColorParameter( a, "TextHighlightColor" ) ) != null ){
			t.textHighlight = tmp;
		}
		// TextHightlightTextColor
		if ( ( tmp = getColorParameter( a, "TextHighlightTextColor" ) ) != null ){
			t.textHighlightText = tmp;
		}
		// TextInactiveTextColor
		if ( ( tmp = getColorParameter( a, "TextInactiveTextColor" ) ) != null ){
			t.textInactiveText = tmp;
		}
		// TextTextColor
		if ( ( tmp = getColorParameter( a, "TextTextColor" ) ) != null ){
			t.textText = tmp;
		}
		// WindowColor
		if ( ( tmp = getColorParameter( a, "WindowColor" ) ) != null ){
			t.window = tmp;
		}
		// WindowBorderColor
		if ( ( tmp = getColorParameter( a, "WindowBorderColor" ) ) != null ){
			t.windowBorder = tmp;
		}
		// WindowTextColor
		if ( ( tmp = getColorParameter( a, "WindowTextColor" ) ) != null ){
			t.windowText = tmp;
		}
		// HoverColor
		if ( ( tmp = getColorParameter( a, "HoverColor" ) ) != null ){
			// The HoverColor parameter is stored in the field named blue, not a field named after
			// hover.
			t.blue = tmp;
		}
		// When the applet has no color parameters at all, this is simply a default Theme.
		return t;
	}
	
	/**
	 * Parses a color of the form #RRGGBB; returns null if the definition has
	 * another form.
	 */
	static final Color parseColor( String colorDefinition ) throws IllegalArgumentException
	{
		// Null is rejected loudly here, while a malformed string only yields null below.
		if ( colorDefinition == null ){
			throw new IllegalArgumentException( "colorDefinition == null" );
		}
		Color c = null;
		// Only exactly seven characters starting with '#' are tried, so short forms such as #FFF
		// and names such as red give null.
		if ( colorDefinition.length() == 7 ){
			if ( colorDefinition.charAt( 0 ) == '#' ){
				try{
					// Each two-character slice is read in base 16; for example "#FF8000" gives red
					// 255, green 128, blue 0.
					c = new Color( Integer.parseInt( colorDefinition.substring( 1, 3 ), 16 ), Integer.parseInt( colorDefinition.substring( 3, 5 ), 16 ), Integer.parseInt( colorDefinition.substring( 5, 7 ), 16 ) );
				}
				catch ( NumberFormatException nfe ){
				}
			}
		}
		// Still null if the length or prefix did not match or a slice was not valid hex.
		return c;
	}
	
	protected static final Color getColorParameter( Applet a, String name )
	{
		String s = null;
		// A missing parameter returns null without calling parseColor, so parseColor's null
		// exception cannot occur from this path.
		if ( ( s = a.getParameter( name ) ) != null ){
			return parseColor( s );
		}
		else{
			return null;
		}
	}
}
