package bellano.ui;

/**
 * A one-shot, low-priority daemon thread that refreshes the owner's colors and then repaints it.
 */
class DisabledImageUpdater
    extends Thread {
  private TabBar owner;

  public DisabledImageUpdater(TabBar owner) {
    super("DisabledImageListUpdater");
    this.owner = owner;
    this.owner = owner;
    setDaemon(true);
    setPriority(Thread.MIN_PRIORITY);
  }

  public final void run() {
    TabBar.refreshColorsOf(owner);
    owner.repaint();
  }

}
