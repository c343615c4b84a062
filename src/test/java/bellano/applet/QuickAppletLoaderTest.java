/*
 * Runs QuickAppletLoader inside an AppletHost built from command-line-style arguments: the class
 * name, a code base, then name=value parameters. One test names an applet to load and checks that
 * it is started, shown alone, given the loader's parameters and context, and destroyed with the
 * host. The other omits the Applet parameter and checks that the loading label stays.
 */
package bellano.applet;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Label;

import org.junit.jupiter.api.Test;

import host.AppletHost;

class QuickAppletLoaderTest
{
    /** The applet the loader is told to load */
    public static class Loaded extends Applet
    {
        /**
         * Volatile so that writes made on another thread are visible to the test thread.
         */
        volatile boolean started, destroyed;
        String greeting;

        public void init()
        {
            greeting = getParameter("Greeting");
        }

        public void start()
        {
            started = true;
        }

        public void destroy()
        {
            destroyed = true;
        }
    }

    @Test
    void loadsStartsShowsAndDestroysTheNamedApplet() throws Exception
    {
        AppletHost host = new AppletHost(new String[] {QuickAppletLoader.class.getName(), ".",
            "Applet=" + Loaded.class.getName(), "LoadingMessage=Loading", "Greeting=hello"});
        QuickAppletLoader loader = (QuickAppletLoader)host.applet;
        // Waits at most five seconds for the loader thread; the assertions after it assume loading
        // ended by then.
        loader.appletLoaderThread.join(5000);
        assertTrue(loader.loadedApplet.isVisible());
        Loaded loaded = (Loaded)loader.loadedApplet;
        assertTrue(loaded.started);
        assertEquals("hello", loaded.greeting);
        assertSame(host, loaded.getAppletContext());
        Component[] shown = loader.getComponents();
        assertEquals(1, shown.length);
        assertSame(loaded, shown[0]);
        host.close();
        assertTrue(loaded.destroyed);
    }

    @Test
    void withoutAppletParameterTheLoadingMessageStays() throws Exception
    {
        AppletHost host = new AppletHost(new String[] {QuickAppletLoader.class.getName(), ".",
            "LoadingMessage=Loading"});
        QuickAppletLoader loader = (QuickAppletLoader)host.applet;
        loader.appletLoaderThread.join(5000);
        assertNull(loader.loadedApplet);
        Component[] shown = loader.getComponents();
        assertEquals(1, shown.length);
        assertEquals("Loading", ((Label)shown[0]).getText());
        host.close();
    }
}
