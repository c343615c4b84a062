/*
 * Prints an opened drawing through the platform print dialog, chooses print-to-file and checks
 * that the file is PostScript. The toolbar click runs on its own thread, because the dialog keeps
 * that call from returning until it is dismissed. Meanwhile the test thread polls for each dialog
 * and acts on it on the event thread. The test is skipped where no print service exists. Any
 * dialog still open is disposed before the viewer is closed.
 */
package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.print.PrintServiceLookup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.AppletHost;

class DrawingPanelPrintTest
{
    @TempDir
    File dir;

    @Test
    void printsThroughThePrintDialogToAFile() throws Exception
    {
        Assumptions.assumeTrue(PrintServiceLookup.lookupPrintServices(null, null).length > 0, "no print service");
        AppletHost host = DocumentViewerTest.openViewer(dir);
        DocumentViewer viewer = (DocumentViewer)host.applet;
        DrawingPanel panel = viewer.getDocumentPanel();
        // Button 2 starts printing. It runs off the test thread so the test thread is free to
        // answer the dialogs.
        Thread print = new Thread(() -> DrawingPanelTest.click(panel.mainToolbar, 2));
        try {
            viewer.open(DocumentViewerTest.write(dir, "a.dwf", DocumentViewerTest.DWF), "drawing/x-dwf", dir.getName() + "a");
            panel.worker.join(10000);
            DrawingPanelTest.settle();
            File out = new File(dir, "page.ps");
            print.start();
            // the print dialog: its print-to-file choice, then the file chooser it opens
            JDialog dialog = await(JCheckBox.class);
            // Swing components are changed on the event dispatch thread. Pressing the default
            // button accepts the dialog with print-to-file ticked.
            EventQueue.invokeLater(() -> {
                find(dialog, JCheckBox.class, "File").setSelected(true);
                dialog.getRootPane().getDefaultButton().doClick();
            });
            JFileChooser chooser = find(await(JFileChooser.class), JFileChooser.class, null);
            EventQueue.invokeLater(() -> {
                chooser.setSelectedFile(out);
                chooser.approveSelection();
            });
            // The wait is bounded at twenty seconds. If printing hangs, the thread stays alive and
            // the next assert fails.
            print.join(20000);
            assertFalse(print.isAlive());
            String ps = new String(Files.readAllBytes(out.toPath()), "ISO-8859-1");
            // A finished PostScript job starts with the %!PS header and contains showpage. The
            // file text is passed as the failure message.
            assertTrue(ps.startsWith("%!PS") && ps.contains("showpage"), ps);
        } finally {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog) {
                    w.dispose();
                }
            }
            DocumentViewerTest.closeViewer(host);
        }
    }

    /** Waits for a shown dialog that holds a component of the given type. */
    static JDialog await(Class<? extends Component> type) throws Exception
    {
        // Polls up to 100 times, 100 ms apart, so it gives up after about ten seconds.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && find((Container)w, type, null) != null) {
                    return (JDialog)w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName());
    }

    static <T> T find(Container c, Class<T> type, String text)
    {
        for (Component child : c.getComponents()) {
            // A non-null text casts the match to JCheckBox, so text may only be given when
            // searching for check boxes. The text matches as a substring. The search is
            // depth-first in child order and returns the first hit.
            if (type.isInstance(child) && (text == null || ((JCheckBox)child).getText().contains(text))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container)child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
