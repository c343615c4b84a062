/*
 * Checks that ThemedApplet parses font and colour parameters. It also checks that an applet nested
 * inside borrows the outer applet's parameters, code base, context and, once set, its theme.
 */
package bellano.applet;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

import org.junit.jupiter.api.Test;

import bellano.ui.Theme;
import host.AppletHost;

class ThemedAppletTest
{
    @Test
    void readsFontAndColoursAndLendsThemToAnAppletInside() throws Exception
    {
        AppletHost host = new AppletHost(new String[] {ThemedApplet.class.getName(), ".",
            "Font=Serif#14#BOLD+ITALIC", "Small=Dialog#x#BOLD", "ControlColor=#FF8000",
            "HoverColor=#0000ff", "WindowColor=red", "TextColor=#12345"});
        ThemedApplet outer = (ThemedApplet)host.applet;
        // "Name#size#styles", with styles joined by '+', gives Serif bold italic at 14; a
        // non-numeric size or a missing parameter gives null.
        assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 14), outer.loadFont("Font"));
        assertNull(outer.loadFont("Small"));
        assertNull(outer.loadFont("Missing"));

        Theme theme = AppletColors.loadColors(outer);
        assertEquals(new Color(255, 128, 0), theme.control);
        assertEquals(new Color(0, 0, 255), theme.blue);
        // "red" and the five-digit "#12345" are not accepted, so those entries fall back to the
        // system colours; the lowercase "#0000ff" is read and lands in theme.blue.
        assertEquals(SystemColor.window, theme.window);
        assertEquals(SystemColor.text, theme.text);

        ThemedApplet inner = new ThemedApplet(outer);
        outer.add(inner);
        assertEquals("Serif#14#BOLD+ITALIC", inner.getParameter("Font"));
        assertEquals(host.getCodeBase(), inner.getCodeBase());
        assertSame(host, inner.getAppletContext());
        assertSame(Theme.DEFAULT, inner.getStyle());
        outer.setTheme(theme);
        assertSame(theme, inner.getStyle());
        host.close();
    }
}
