package bellano.ui;

/**
 * A one-shot, low-priority daemon thread that refreshes the owner's colors and then repaints it.
 * The owner is a TabBar, a TreeView or a ButtonBar.
 * Background thread that rebuilds the disabled state images of a TreeView.
 */
class DisabledImageUpdater
    extends Thread {
  private TabBar owner;
  private TreeView treeOwner;
  private ButtonBar barOwner;

  public DisabledImageUpdater(TabBar owner) {
    super("DisabledImageListUpdater");
    this.owner = owner;
    setDaemon(true);
    setPriority(Thread.MIN_PRIORITY);
  }

  public DisabledImageUpdater(TreeView parent) {
    super("TreeView-DisabledImageListUpdater");
    treeOwner = parent;
    // A daemon thread at minimum priority, so it never keeps the JVM alive.
    super.setDaemon(true);
    super.setPriority(Thread.MIN_PRIORITY);
  }

  public DisabledImageUpdater(ButtonBar theButtonBar) {
    super("DisabledImageListUpdater");
    barOwner = theButtonBar;
    setDaemon(true);
    setPriority(Thread.MIN_PRIORITY);
  }

  public final void run() {
    if (treeOwner != null) {
      treeOwner.refreshImageCache();
      // Repaints after the refresh, so the new images are drawn.
      treeOwner.repaint();
    }
    else if (barOwner != null) {
      ButtonBar.updateImagesFor(barOwner);
      barOwner.repaint();
      // Cleared last, so the bar starts no second updater while this one runs.
      barOwner.updaterThread = null;
    }
    else {
      TabBar.refreshColorsOf(owner);
      owner.repaint();
    }
  }

}
