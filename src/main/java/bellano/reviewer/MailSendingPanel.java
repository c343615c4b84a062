/*
 * Opens a ProgressPanel with the mail caption and message for the given sender thread, fixed at
 * height 90; Cancel stops that thread.
 */
package bellano.reviewer;

/**
 * Progress panel shown while a mail is sent.
 */
public class MailSendingPanel extends ProgressPanel {

	public MailSendingPanel(DocumentViewer owner, Thread sender) {
		super(owner, DocumentViewer.resources.getString("ID-DV-410"),
				DocumentViewer.resources.getString("ID-DV-411"), sender);
		this.setHeight(90);
	}
}
