package bellano.applet;

import java.applet.Applet;
import java.applet.AppletStub;
import java.awt.GridLayout;
import java.awt.Label;
import java.lang.reflect.Method;

/**
 * Applet to load applet. The class of the applet to load is given by the
 * 'Applet' parameter; while it is loading, the text of the 'LoadingMessage'
 * parameter is shown.
 */
public class QuickAppletLoader extends Applet implements AppletStub, Runnable
{
	/** Applet to load */
	protected String appletToLoad;
	/** Thread for applet loading */
	protected Thread appletLoaderThread;
	/** The loaded applet object */
	protected Applet loadedApplet;
	/** The label which contains an indicator message */
	protected Label messageLabel = new Label();
	
	/**
	 * Init method. Load the required parameters and show the loading message.
	 */
	public final void init()
	{
		// Must have 'Applet' parameter
		if ( getParameter( "Applet" ) != null ){
			this.appletToLoad = this.getParameter( "Applet" );
		} else{
			System.out.println( "Missing: 'Applet' parameter." );
		}
		// Must have 'LoadingMessage' parameter
		if ( getParameter( "LoadingMessage" ) != null ){
			this.messageLabel.setText( this.getParameter( "LoadingMessage" ) );
		} else{
			System.out.println( "Missing: 'LoadingMessage' parameter." );
		}
		// Draw message
		this.add( this.messageLabel );
		this.validate();
	}
	
	/**
	 * Handles the starting event.
	 */
	public final void start()
	{
		// The first start loads on a separate thread, so this call does not wait for the loaded
		// applet's init. Later starts only restart the loaded applet.
		if ( this.loadedApplet == null ){
			/* 
			 * Start the appletloader thread to load the desired applet.
			 */
			this.appletLoaderThread = new Thread( this );
			this.appletLoaderThread.start();
		}
		else
			this.loadedApplet.start();
	}
	
	/**
	 * Handles the 'stop' event by stopping the loaded applet.
	 */
	public final void stop()
	{
		if ( this.loadedApplet != null ) this.loadedApplet.stop();
	}
	
	/**
	 * Handles the 'destroy' event by destroying the loaded applet.
	 */
	public final void destroy()
	{
		if ( this.loadedApplet != null ) this.loadedApplet.destroy();
	}
	
	/**
	 * Runneble method. It collects and initiates the applet to load.
	 */
	public final void run()
	{
		// Without the 'Applet' parameter nothing loads and the loading message stays.
		if ( this.appletToLoad == null ) return;
		
		try{
			// Instantiate the loaded appled.
			this.loadedApplet = ( Applet ) Class.forName( appletToLoad ).newInstance();
			// Applet already supplies the other AppletStub methods. The loaded applet therefore
			// reads this loader's parameters, code base and context, and only appletResize is
			// defined here.
			this.loadedApplet.setStub( this );
			// One cell, so the loaded applet fills the whole area once the label is gone.
			this.setLayout( new GridLayout( 1, 0 ) );
			// Hide applet
			this.loadedApplet.setVisible( false );
			// Add it to the container
			this.add( this.loadedApplet );
			this.loadedApplet.init();
			// Start it
			this.loadedApplet.start();
			// Remove the message label and show the new applet
			this.remove( this.messageLabel );
			this.loadedApplet.setVisible( true );
		}
		catch ( Exception e ){
			System.out.println( "Error during the applet loading process." );
			e.printStackTrace();
		}
		this.validate();
	}
	
	/** To call a certain applet function */
	public final void execute( String execString, String arg1 )
	{
		Class clazz;
		Method method;
		
		// Only methods declared by the loaded applet's own class and taking one String are found.
		// Any failure, including a call before loading completes, is ignored.
		try{
			// get the loaded applets class
			clazz = this.loadedApplet.getClass();
			// get the desired method
			if ( ( method = clazz.getDeclaredMethod( execString, String.class ) ) == null ) return;
			// invoke the method
			method.invoke( this.loadedApplet, arg1 );
		}
		catch ( Exception e ){}
	}
	
	/**
	 * Resizes this applet on request of the loaded applet.
	 * 
	 * @param width
	 *           new width of the applet
	 * @param height
	 *           new height of the applet
	 */
	public final void appletResize( int width, int height )
	{
		this.setSize( width, height );
	}
}
