/*
 * Sends the mail assembled in a MailerPanel, on its own thread. It first checks the SMTP host, the
 * From address and the To and Cc lists, showing an error and returning on the first problem,
 * before any progress panel appears. It then builds a UTF-8 multipart message with the text first
 * and one file part per attachment. String items are exported from the open document into temp
 * files, File items are sent directly, and URL items are copied to a temp file. After logging in,
 * sending and disconnecting, it saves the settings and notifies the attachments panel. The finally
 * block always deletes the temp files and hides the progress panel.
 */
package bellano.reviewer;

import bellano.util.AppFlags;
import bellano.mail.MailAddress;
import bellano.mail.MailAddressException;
import bellano.mail.MailMessage;
import bellano.mail.MessagingException;
import bellano.mail.MimeFilePart;
import bellano.mail.MimeMultipart;
import bellano.mail.MimeText;
import bellano.mail.SendFailedException;
import bellano.mail.SmtpClient;
import bellano.net.FileCopier;
import bellano.reviewer.cache.TempFiles;

import java.io.File;
import java.net.URL;
import java.util.Random;
import java.util.Vector;

import netscape.security.PrivilegeManager;

// ============================================================================
//
// SendThread
//   A thread to send mail back.
//
// ============================================================================

/**
 * A thread to send the comments and attachments back.
 */
class SendThread extends Thread {
    /**
     * Its package-visible fields are read directly: smtpPanel, attachments, document and
     * documentViewer.
     */
    private MailerPanel panel;
// ------------------------------------------------- Thread
    /**
     * Collects the envelope data and forwards the mail.
     */
    public final void run() {
        // An empty host opens the settings sidebar so the user can fill it in, and nothing else is
        // done.
        if (panel.smtpPanel.getHost().length() == 0) {
            panel.setSidebarVisible(true);
            MessageDialog.showError(panel.documentViewer, "ERR-DV-0");
        } else {
            // Under Netscape, sending needs property, file and network privileges.
            if (AppFlags.isNetscape()) {
                PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                PrivilegeManager.enablePrivilege("UniversalFileRead");
                PrivilegeManager.enablePrivilege("UniversalFileWrite");
                PrivilegeManager.enablePrivilege("UniversalConnect");
            }

            // Stays null when validation returns early, which the finally block checks.
            ProgressPanel sendingPanel = null;
            // Temp files created during this send are registered here, so the finally block can
            // remove them.
            TempFiles files = TempFiles.getInstance();
            try {
                MailAddress from;
                Vector<MailAddress> toAddresses;
                MailMessage message;
                MimeText text;
                ReviewItem items[];

                message = new MailMessage("UTF-8");
                from = null;
                // An empty From shows an error; an unparsable one shows its text in ERR-DV-2.
                // Either way the send stops.
                if (panel.attachments.getFrom().length() == 0) {
                    MessageDialog.showError(panel.documentViewer, "ERR-DV-1");
                    return;
                } else {
                    try {
                        from = new MailAddress(panel.attachments.getFrom());
                        message.setFrom(from);
                    }
                    catch (MailAddressException e) {
                        MessageDialog.showErrorText(panel.documentViewer,
                            DocumentViewer.resources.getString("ERR-DV-2", new Object[] { panel.attachments.getFrom() }));
                        return;
                    }
                }

                String to[] = panel.attachments.getTo();
                // A null To list is an error; each address is then parsed, and the first invalid
                // one cancels the send and is named in ERR-DV-4.
                if (to == null) {
                    MessageDialog.showError(panel.documentViewer, "ERR-DV-3");
                    return;
                } else {
                    toAddresses = new Vector<MailAddress>();
                    for (int i = 0; i < to.length; i++) {
                        try {
                            toAddresses.addElement(new MailAddress(to[i]));
                        }
                        catch (MailAddressException e) {
                            MessageDialog.showErrorText(panel.documentViewer,
                                DocumentViewer.resources.getString("ERR-DV-4", new Object[] { to[i] }));
                            return;
                        }
                    }
                    // A To array with no entries is reported on the status line instead of in a
                    // dialog.
                    if (toAddresses.isEmpty()) {
                        panel.documentViewer.showStatus(DocumentViewer.resources.getString("ERR-DV-5"));
                        return;
                    }

                    // addToAll takes an array, so the vector is copied into one of the same size.
                    MailAddress array[] = new MailAddress[toAddresses.size()];
                    toAddresses.copyInto(array);
                    message.addToAll(array);
                }

                // The Cc addresses become Cc recipients. The vector is reused, and an invalid one
                // cancels the send.
                String cc[] = panel.attachments.getCc();
                if (cc != null) {
                    toAddresses.removeAllElements();
                    for (int i = 0; i < cc.length; i++) {
                        try {
                            toAddresses.addElement(new MailAddress(cc[i]));
                        }
                        catch (MailAddressException e) {
                            MessageDialog.showErrorText(panel.documentViewer,
                                DocumentViewer.resources.getString("ERR-DV-6", new Object[] { cc[i] }));
                            return;
                        }
                    }
                    // A Cc array with no entries adds no Cc recipients.
                    if (!toAddresses.isEmpty()) {
                        MailAddress array[] = new MailAddress[toAddresses.size()];
                        toAddresses.copyInto(array);
                        message.addCcAll(array);
                    }
                }

                message.setSubject(panel.attachments.getSubject());
                // The body text becomes the first part, in UTF-8 like the message itself.
                text = new MimeText(panel.attachments.getText(),"UTF-8");

                items = panel.attachments.getItems();
                Vector<MimeFilePart> parts = new Vector<MimeFilePart>();
                File file = null;
                // The progress panel appears only after all address checks have passed.
                sendingPanel = new MailSendingPanel(panel.documentViewer, this);
                sendingPanel.showPanel();

                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        file = null;
                        // A String value stands for the open document itself; the document's MIME
                        // type, not the item, chooses how it is exported.
                        if (items[i].getValue() instanceof String) {
                            if (panel.document.getMimeType().equalsIgnoreCase("drawing/x-dwf")) {
                                StringBuffer fileName = new StringBuffer();
                                fileName.append(TempFiles.getTempDir().getAbsolutePath());
                                // The name is built from the temp dir, "redline", a random number
                                // and ".dwf", for example "redline12345.dwf".
                                fileName.append(File.separator).append("redline").append(Math.abs(new Random().nextInt())).append(".dwf");
                                // When searchDrawing returns false, no file is made and this item
                                // is skipped without an error.
                                if (panel.document.searchDrawing(fileName.toString(), 2)) {
                                    file = new File(fileName.toString());
                                    parts.addElement(new MimeFilePart(file, items[i].getName(), "UTF-8"));
                                    files.addFile(file);
                                    // Resetting file keeps the check after the branches from
                                    // adding this part a second time.
                                    file = null;
                                }
                            }
                            else if (DocumentViewer.isImageType(panel.document.getMimeType())) {
                                StringBuffer fileName = new StringBuffer();
                                // Image exports use "image" plus a random number and an extension
                                // chosen by MIME type.
                                fileName.append(TempFiles.getTempDir().getAbsolutePath()).append(File.separator).append("image").append(Math.abs(new Random().nextInt()));
                                if (panel.document.getMimeType().equals("image/gif"))
                                    fileName.append(".gif");
                                else if (panel.document.getMimeType().equals("image/jpeg"))
                                    fileName.append(".jpeg");
                                else if (panel.document.getMimeType().equals("image/bmp"))
                                    fileName.append(".bmp");
                                // If findInImage returns false, the item is skipped.
                                if (panel.document.findInImage(fileName.toString())) {
                                    file = new File(fileName.toString());
                                    parts.addElement(new MimeFilePart(file, items[i].getName(), "UTF-8"));
                                    files.addFile(file);
                                    file = null;
                                }
                            }
                        } else if (items[i].getValue() instanceof File) {
                            // A user-chosen file is attached directly and is not registered as a
                            // temp file, so the finally block never deletes it.
                            file = (File)items[i].getValue();
                        } else if (items[i].getValue() instanceof URL) {
                            URL url = (URL)items[i].getValue();
                            // A URL is first copied to "redlined" plus a random number in the temp
                            // dir, with no extension.
                            file = new File(TempFiles.getTempDir(), new StringBuffer()
                                .append("redlined").append(Math.abs(new Random().nextInt())).toString());
                            // Only a successful copy is registered for deletion; a failed copy
                            // drops the item.
                            if (FileCopier.copy(url, file))
                                files.addFile(file);
                            else
                                file = null;
                        }
                        if (file != null)
                            parts.addElement(new MimeFilePart(file, items[i].getName(), "UTF-8"));
                    }
                }

                MimeMultipart multipart = new MimeMultipart();
                // The text part goes first, then the file parts in list order.
                multipart.addPart(text);

                for (int index = 0; index < parts.size(); index++)
                    multipart.addPart(parts.elementAt(index));
                message.setBody(multipart);

                // The client uses the host and port from the sidebar, with the viewer's resources
                // for its messages.
                SmtpClient smtp = new SmtpClient(panel.smtpPanel.getHost(), panel.smtpPanel.getPort());
                smtp.setResourceManager(DocumentViewer.resources);

                // The account and password are used only when login is checked. A failed
                // login is reported with ERR-DV-7.
                if (panel.smtpPanel.isLoginChecked()) {
                    try {
                        smtp.login(panel.smtpPanel.getAccount(), panel.smtpPanel.getPassword());
                    }
                    catch (SendFailedException e) {
                        throw new MessagingException(DocumentViewer.resources.getString("ERR-DV-7"));
                    }
                } else
                    smtp.login(null, null);

                // saveSettings and notifyCleared are reached only if sending throws no
                // MessagingException, so a failed send keeps the settings unsaved and the
                // attachments in place.
                smtp.sendMessage(message);

                smtp.disconnect();
                panel.saveSettings();
                panel.attachments.notifyCleared();
            }
            catch (MessagingException e) {
                // A login failure arrives here as the ERR-DV-7 text thrown above; any other
                // MessagingException shows its own message.
                MessageDialog.showErrorText(panel.documentViewer, e.getMessage());
            } finally {
                // Runs even after the early returns, so temp files never carry over into the next
                // send.
                files.deleteFiles();
                files.clear();

                // Null when the thread returned or failed before the progress panel was created.
                if (sendingPanel != null)
                    sendingPanel.hidePanel();
            }
        }
    }

// ------------------------------------------------- Creation
    /**
     * Creates a mailer window operation thread.
     * @param p The parent mailer panel.
     */
    SendThread(MailerPanel p) {
        // Keeps the panel that run reads its envelope, settings and attachments from.
        panel = p;
    }
}
