package bellano.ui;

/**
 * Background thread that rebuilds the disabled state images of a TreeView.
 */
class DisabledImageUpdater extends Thread {

    public DisabledImageUpdater(TreeView parent) {
        super("TreeView-DisabledImageListUpdater");
        owner = parent;
        // A daemon thread at minimum priority, so it never keeps the JVM alive.
        super.setDaemon(true);
        super.setPriority(Thread.MIN_PRIORITY);
    }

    public final void run() {
        owner.refreshImageCache();
        // Repaints after the refresh, so the new images are drawn.
        owner.repaint();
    }

    private TreeView owner;
}
