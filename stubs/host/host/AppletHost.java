/*
 * Applet host: a stand-in for the web browser that loads these applets, doing its part and no
 * more. It opens a Frame holding the applet named on the command line, gives it an AppletStub
 * (parameters from name=value arguments; code base and document base the folder given) and an
 * AppletContext, then calls init and start, and stop and destroy when the window closes.
 * No browser is rebuilt: showDocument prints the URL and the target frame it was asked to show.
 *
 * Usage: AppletHost <applet class> <folder> [name=value ...]   (width and height size the frame)
 */
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One object serves as the applet's window, stub and context, so getAppletContext returns this,
 * and the applet sees only the parameters, base and streams held here.
 */
public class AppletHost extends Frame implements AppletStub, AppletContext
{
    /** The applet shown */
    public final Applet applet;
    /** Code base and document base */
    protected final URL base;
    /** Applet parameters */
    protected final Map<String, String> parameters = new HashMap<>();
    /** Streams kept by the applets */
    protected final Map<String, InputStream> streams = new HashMap<>();

    /**
     * args[0] is both the class to load and the frame title, and args[1] is the folder. With fewer
     * than two arguments the constructor throws.
     */
    public AppletHost(String[] args) throws Exception
    {
        super(args[0]);
        base = new File(args[1]).getAbsoluteFile().toURI().toURL();
        for (int i = 2; i < args.length; i++)
        {
            // An argument without '=' gives eq of -1, so substring throws. Names are lower-cased,
            // so Width=300 is stored as width, and a repeated name keeps its last value.
            int eq = args[i].indexOf('=');
            parameters.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
        }
        // The class must be on the classpath, extend Applet and have a no-argument constructor.
        applet = (Applet)Class.forName(args[0]).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        add(applet);
        // The frame is 800 by 600 unless width or height is given; a value that is not a whole
        // number throws NumberFormatException.
        setSize(Integer.parseInt(parameters.getOrDefault("width", "800")),
                Integer.parseInt(parameters.getOrDefault("height", "600")));
        // Without this mask, processWindowEvent would not receive the closing event, since no
        // window listener is added.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // as a browser does: the applet has its place, font and size at init, and is shown once built
        applet.setVisible(false);
        // Creating the native peers first gives the applet a font and graphics during init while
        // the frame is still hidden.
        addNotify();
        applet.setSize(getSize());
        applet.init();
        applet.setVisible(true);
        setVisible(true);
        validate();
        applet.start();
    }

    /** Closing the window ends the applet */
    protected void processWindowEvent(WindowEvent e)
    {
        // The applet is stopped, destroyed and disposed before the frame's own handling runs.
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            close();
        super.processWindowEvent(e);
    }

    /** Stops and destroys the applet, then closes the window */
    public void close()
    {
        applet.stop();
        applet.destroy();
        dispose();
    }

    public static void main(String[] args) throws Exception
    {
        new AppletHost(args);
    }

    // AppletStub

    public boolean isActive()
    {
        // This is true from addNotify until dispose, so the applet is already active during init.
        return isDisplayable();
    }

    public URL getDocumentBase()
    {
        // The base is the folder's file URL, which ends in a slash when the folder exists, so
        // relative names resolve inside it.
        return base;
    }

    public URL getCodeBase()
    {
        return base;
    }

    public String getParameter(String name)
    {
        // Lower-casing matches the keys stored by the constructor; an unknown name gives null.
        return parameters.get(name.toLowerCase());
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public void appletResize(int width, int height)
    {
        // Only the applet is resized; the frame keeps its size.
        applet.setSize(width, height);
    }

    // AppletContext

    public AudioClip getAudioClip(URL url)
    {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url)
    {
        return Toolkit.getDefaultToolkit().createImage(url);
    }

    public Applet getApplet(String name)
    {
        // Without a name parameter, no name matches and the result is null.
        return name.equals(getParameter("name")) ? applet : null;
    }

    public Enumeration<Applet> getApplets()
    {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url)
    {
        // A call with no target is passed on with "_self".
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target)
    {
        System.out.println("showDocument " + url + " " + target);
    }

    public void showStatus(String status)
    {
        System.out.println("status " + status);
    }

    public void setStream(String key, InputStream stream)
    {
        // A repeated key replaces the earlier stream.
        streams.put(key, stream);
    }

    public InputStream getStream(String key)
    {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys()
    {
        // The iterator runs over the live key set, so a setStream with a new key during iteration
        // makes the next call throw ConcurrentModificationException.
        return streams.keySet().iterator();
    }
}
