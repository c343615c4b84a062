/*
 * Arranges the three viewer applets in nested split panes and forwards the applet life cycle to
 * them. setApplet must come before init, since each viewer reads its parameters through the applet
 * given there. Stop and destroy run in the reverse of the start order, with the catalog viewer
 * first.
 */
package bellano.reviewer;

import bellano.ui.SplitPane;

import java.applet.Applet;

/**
 * The panel of ReviewerFrame: the catalog viewer above the info viewer on the left, the document
 * viewer on the right. The three are applets without a stub of their own, so each is handed the
 * frame's applet as its parent and reads its parameters, code base and context.
 */
public class Reviewer extends SplitPane {

	private final SplitPane leftPane = new SplitPane(1);
	private final CatalogViewer catalogViewer = new CatalogViewer();
	private final InfoViewer infoViewer = new InfoViewer();
	private final DocumentViewer documentViewer = new DocumentViewer();

	public Reviewer() {
		super(2);
		setSplitPosition(400);
		leftPane.setSplitPosition(300);
		leftPane.setFirstComponent(catalogViewer);
		leftPane.setSecondComponent(infoViewer);
		setFirstComponent(leftPane);
		setSecondComponent(documentViewer);
	}

	/**
	 * All three viewers share the same parent applet.
	 */
	public final void setApplet(Applet applet) {
		catalogViewer.setParentApplet(applet);
		infoViewer.setParentApplet(applet);
		documentViewer.setParentApplet(applet);
	}

	// The document viewer first: ReviewerFrame and the other two read its resources.
	public final void init() {
		documentViewer.init();
		infoViewer.init();
		catalogViewer.init();
	}

	// The catalog viewer last: its initial item waits for the other two to register.
	public final void start() {
		documentViewer.start();
		infoViewer.start();
		catalogViewer.start();
	}

	/**
	 * Reverse of the start order, so the catalog viewer stops before the viewers it relies on.
	 */
	public final void stop() {
		catalogViewer.stop();
		infoViewer.stop();
		documentViewer.stop();
	}

	/**
	 * Same reverse order as stop.
	 */
	public final void destroy() {
		catalogViewer.destroy();
		infoViewer.destroy();
		documentViewer.destroy();
	}
}
