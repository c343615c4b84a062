package bellano.ui;

class DisabledImageUpdater extends Thread {
    private ButtonBar owner;

    public DisabledImageUpdater(ButtonBar theButtonBar) {
        super("DisabledImageListUpdater");
        owner = theButtonBar;
        setDaemon(true);
        setPriority(Thread.MIN_PRIORITY);
    }

    public final void run() {
    	ButtonBar.updateImagesFor(owner);
        owner.repaint();
        // Cleared last, so the bar starts no second updater while this one runs.
        owner.updaterThread = null;
    }
}
