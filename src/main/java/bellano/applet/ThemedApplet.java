/*
 * Applet that can run on its own or inside another applet. When a parent applet is set, its
 * context, code base, document base, images, parameters and status line are all taken from that
 * parent, so a nested instance sees the host page's settings. It counts nested disable requests so
 * that only the outermost disable and final enable reach its children. Its theme is its own if
 * set, otherwise the nearest StyleProvider ancestor's, otherwise Theme.DEFAULT; fonts can be read
 * from parameters of the form name#size#style.
 */
package bellano.applet;

import bellano.ui.StyleProvider;
import bellano.ui.Theme;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Applet with theme support.
 */
public class ThemedApplet extends Applet implements StyleProvider
{
	/**
	 * When null, every delegating method below falls back to this applet's own stub.
	 */
	protected Applet parentApplet;
	/**
	 * Net number of setEnabled(false) calls not yet matched by setEnabled(true); clamped to zero.
	 */
	protected int disableCount;
	/**
	 * Null means the theme is looked up through the parent components in getStyle.
	 */
	protected Theme theme;
	
	public ThemedApplet()
	{
		this( null );
	}
	
	public ThemedApplet( Applet parentApplet )
	{
		setParentApplet( parentApplet );
	}
	
	public final void setParentApplet( Applet parentApplet )
	{
		this.parentApplet = parentApplet;
	}
	
	/**
	 * Each environment getter from here down uses the same rule: ask the parent applet if one is
	 * set, else the inherited Applet implementation.
	 */
	public final AppletContext getAppletContext()
	{
		if ( parentApplet != null ){
			return parentApplet.getAppletContext();
		}
		else{
			return super.getAppletContext();
		}
	}
	
	public final URL getCodeBase()
	{
		if ( parentApplet != null ){
			return parentApplet.getCodeBase();
		}
		else{
			return super.getCodeBase();
		}
	}
	
	public final URL getDocumentBase()
	{
		if ( parentApplet != null ){
			return parentApplet.getDocumentBase();
		}
		else{
			return super.getDocumentBase();
		}
	}
	
	public final Image getImage( URL url )
	{
		if ( parentApplet != null ){
			return parentApplet.getImage( url );
		}
		else{
			return super.getImage( url );
		}
	}
	
	public final String getParameter( String name )
	{
		if ( parentApplet != null ){
			return parentApplet.getParameter( name );
		}
		else{
			return super.getParameter( name );
		}
	}
	
	public final String getParameterOrDefault( String name, String def )
	{
		// An empty string is a non-null value, so it is returned rather than the default.
		return ( getParameter( name ) != null ? getParameter( name ) : def );
	}
	
	public final void showStatus( String status )
	{
		if ( parentApplet != null ){
			parentApplet.showStatus( status );
		}
		else{
			super.showStatus( status );
		}
	}
	
	/**
	 * Example: two false calls raise the count to 2 and only the first disables children; one true
	 * drops it to 1 with no change; the second true reaches 0 and enables them.
	 */
	public final void setEnabled( boolean enabled )
	{
		disableCount += ( enabled ? -1 : 1 );
		disableCount = Math.max( disableCount, 0 );
		
		// A true call at zero stays at zero after clamping, so it re-enables children again.
		if ( ( disableCount == 0 && enabled ) || ( disableCount == 1 && !enabled ) ){
			for ( int i = 0; i < getComponentCount(); i++ ){
				getComponent( i ).setEnabled( enabled );
			}
			super.setEnabled( enabled );
		}
		else{
			return;
		}
		
		if ( isVisible() ){
			repaint();
		}
	}
	
	/**
	 * Both setSize forms and setBounds(Rectangle) end in setBounds(int, int, int, int), so a
	 * subclass overriding it sees every resize.
	 */
	public final void setSize( int width, int height )
	{
		setBounds( getLocation().x, getLocation().y, width, height );
	}
	
	public final void setSize( Dimension d )
	{
		setSize( d.width, d.height );
	}
	
	public void setBounds( int x, int y, int width, int height )
	{
		super.setBounds( x, y, width, height );
	}
	
	public final void setBounds( Rectangle rect )
	{
		setBounds( rect.x, rect.y, rect.width, rect.height );
	}
	
	public Theme getStyle()
	{
		if ( theme != null ){
			return theme;
		}
		else if ( getParent() == null ){
			return Theme.DEFAULT;
		}
		else{
			Component c = this;
			while ( true ){
				// Ancestors whose getStyle returns null are skipped, and the climb continues to
				// the top.
				if ( ( c = c.getParent() ) == null ){
					return Theme.DEFAULT;
				}
				else if ( c instanceof StyleProvider ){
					Theme theme = ( ( StyleProvider ) c ).getStyle();
					if ( theme != null ){
						return theme;
					}
				}
			}
		}
	}
	
	public void setTheme( Theme theme )
	{
		this.theme = theme;
		if ( isVisible() ){
			repaint();
		}
	}
	
	/**
	 * Example: "Serif#12#BOLD+ITALIC" gives Font("Serif", BOLD|ITALIC, 12); unknown style words
	 * are ignored, and a value without exactly three '#'-separated tokens or with a non-integer
	 * size gives null. Empty tokens are dropped, so "Serif##BOLD" counts as two tokens.
	 */
	public final Font loadFont( String paramName )
	{
		// Query the given parameter, this should return a string
		// name#size#style
		// LiberationSans#12#NORMAL + BOLD + ITALIC
		String tmpLine = this.getParameter( paramName );
		if ( tmpLine != null && tmpLine.length() > 0 ){
			StringTokenizer st = new StringTokenizer( tmpLine, "#" );
			if ( st.countTokens() == 3 ){
				String fontName = st.nextToken().trim();
				String _tmpSize = st.nextToken().trim();
				String _tmpStyle = st.nextToken().trim();
				
				int fontStyle = Font.PLAIN;
				int fontSize;
				
				try{
					fontSize = Integer.parseInt( _tmpSize );
				}
				catch ( NumberFormatException nfe ){
					// If the string cannot be translated to int then return with
					// NULL
					return null;
				}
				
				StringTokenizer st2 = new StringTokenizer( _tmpStyle, "+" );
				while ( st2.hasMoreTokens() ){
					String _st = st2.nextToken().trim();
					if ( _st.equalsIgnoreCase( "NORMAL" ) )
						fontStyle |= Font.PLAIN;
					else if ( _st.equalsIgnoreCase( "BOLD" ) )
						fontStyle |= Font.BOLD;
					else if ( _st.equalsIgnoreCase( "ITALIC" ) ) fontStyle |= Font.ITALIC;
				}
				
				return new Font( fontName, fontStyle, fontSize );
			}
		}
		return null;
	}
}
