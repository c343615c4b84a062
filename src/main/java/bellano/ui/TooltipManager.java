/*
 * Single daemon thread that shows and hides tooltips for registered MouseSource components. The
 * shared TooltipMouseHandler calls show, which records the current content, source and screen
 * location under the instance's monitor and notifies the thread. runLoop waits on that same
 * monitor, so its waits release the monitor while show runs. runLoop shows a TooltipWindow after
 * initialDelay, hides it after dismissDelay, and replaces or removes it when the content changes.
 * updateWindow places the window inside the source's top-level container, just below the pointer.
 */
package bellano.ui;

import bellano.util.AppFlags;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.SystemColor;

public class TooltipManager extends Thread {
  protected int initialDelay = 500;
  protected int dismissDelay = 5000;
  /**
   * Content the pointer is over now; null means no tooltip is wanted. Changed only while holding
   * the monitor.
   */
  protected TooltipContent current;
  protected TooltipWindow window;
  protected Point location;
  protected MouseSource component;
  protected Font font = new Font("Dialog", Font.PLAIN, 12);
  protected TooltipMouseHandler listener = new TooltipMouseHandler(this);
  protected static TooltipManager instance;
  /**
   * Set by setRunning(false); runLoop checks it only while idle.
   */
  private boolean paused;

  protected TooltipManager() {
    super("TooltipManager");
    setDaemon(true);
    setPriority(Thread.MIN_PRIORITY);
  }

  public final void register(MouseSource component) {
    component.addMouseListener(listener);
    component.addMouseMotionListener(listener);
  }

  public final void unregister(MouseSource component) {
    component.removeMouseListener(listener);
    component.removeMouseMotionListener(listener);
  }

  public final Container findRoot(Component ref) {
    while (ref.getParent() != null)
      ref = ref.getParent();
    return (Container) ref;
  }

  public final synchronized void show(TooltipContent contents,
                                      MouseSource source, Point location) {
    // Clearing wakes the thread only if something was showing; a repeated null does nothing.
    if (contents == null) {
      if (current != null) {
        current = null;
        notify();
      }
    }
    else if (current == null || !current.equals(contents) ||
             component != source) {
      // New content or a new source restarts the delay cycle by waking runLoop.
      current = contents;
      component = source;
      this.location = new Point(location);
      // The location arrives relative to the source and is stored in screen coordinates, e.g. (10,
      // 5) on a source at (200, 100) becomes (210, 105).
      Point p = ( (Component) source).getLocationOnScreen();
      this.location.x += p.x;
      this.location.y += p.y;
      notify();
    }
    else {
      // Same content on the same source: only the location is updated and the thread is not woken,
      // so the pending delay keeps running.
      this.location = location;
      Point p = ( (Component) source).getLocationOnScreen();
      this.location.x += p.x;
      this.location.y += p.y;
    }

  }

  public final synchronized void updateWindow() {
    if (window != null) {
      // The old window is detached from its container on every call, and a fresh TooltipWindow is
      // then built for the current text.
      window.setVisible(false);
      window.getParent().remove(window);
      window = null;
    }
    if (current != null) {
      window = new TooltipWindow(current.getText(), font);
      window.setForeground(SystemColor.infoText);
      window.setBackground(SystemColor.info);
      Container root = findRoot( (Component) component);
      if (root != null) {
        window.setVisible(false);
        // Index 0 puts the window first in the root's z-order, above the root's other children.
        root.add(window, 0);
        Point rootSource = root.getLocationOnScreen();
        Dimension rootSize = root.getSize();
        Point p = new Point(location);
        Dimension d = window.getSize();
        // Converts back to root coordinates, then moves 20 pixels down so the tooltip sits under
        // the pointer. Right and bottom overflow is pulled inside the root, e.g. x 250 with width
        // 80 in a 300-wide root becomes 220.
        p.x -= rootSource.x;
        p.y -= rootSource.y;
        p.y += 20;
        if (p.x + d.width > rootSize.width) {
          p.x = rootSize.width - d.width;
        }
        if (p.y + d.height > rootSize.height) {
          p.y = rootSize.height - d.height;
        }
        window.setLocation(p);
        window.setVisible(true);
      }
    }
  }

  // Shows the tooltip after the initial delay, hides it after the dismiss
  // delay and returns once the pointer has left the tooltip source.
  public final synchronized void runLoop() {
    TooltipContent saved;
    for (; ; ) {
      // Idle until there is content and the manager is not paused; interrupts are ignored and the
      // condition is checked again.
      while ( (saved = current) == null || paused) {
        try {
          wait();
        }
        catch (InterruptedException x) {
        }
      }
      try {
        // After the initial delay the window is shown only if the content is still the same;
        // otherwise the outer loop starts over with the new value.
        wait(initialDelay);
      }
      catch (InterruptedException x) {
      }
      if (saved.equals(current)) {
        updateWindow();
        for (; ; ) {
          if (current != null) {
            if (saved.equals(current)) {
              try {
                wait(dismissDelay);
              }
              catch (InterruptedException x) {
              }
              // After the dismiss delay the window is hidden but kept, and the thread sleeps until
              // the content changes.
              if (saved.equals(current)) {
                window.setVisible(false);
                while (saved.equals(current)) {
                  try {
                    wait();
                  }
                  catch (InterruptedException x) {
                  }
                }
              }
            }
            else {
              // Moving straight to different content replaces the window at once, with no new
              // initial delay.
              updateWindow();
              saved = current;
            }
          }
          else {
            // Content cleared: the window is removed and a 200 ms grace period follows. Content
            // arriving in that time is shown immediately; otherwise runLoop returns and run calls
            // it again to wait from the top.
            updateWindow();
            try {
              wait(200);
            }
            catch (InterruptedException x) {
            }
            if (current == null)
              return;
            updateWindow();
          }
        }
      }
    }
  }

  public final void run() {
    for (; ; ) {
      runLoop();
    }
  }

  public static TooltipManager getInstance() {
    if (instance == null) {
      instance = new TooltipManager();
      // With threading disabled the thread is never started, so show still records state but
      // runLoop never runs.
      if (!AppFlags.isThreadingDisabled())
        instance.start();
    }
    return instance;
  }

  public static void setRunning(boolean running) {
    if (instance != null && instance.isAlive()) {
      synchronized (instance) {
        // Pausing takes effect at the next idle wait; resuming notifies, so a waiting loop checks
        // its condition again.
        instance.paused = !running;
        if (running)
          instance.notify();
      }
    }
  }

}
