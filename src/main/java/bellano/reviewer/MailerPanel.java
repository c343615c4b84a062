/*
 * Builds the mail panel that sends review documents: a toolbar, a status label, an attachments
 * panel holding the envelope fields and attached items, a hidden SMTP settings sidebar and a
 * splitter that sizes it. The constructor wires MoveListener to the splitter, SelectionListener to
 * the attachment list and this panel as Observer of the attachments, then loads saved SMTP
 * settings. ToolbarListener maps button ids 0–3 to sendMail, removeSelectedAttachments,
 * addFileAttachment and setSidebarVisible. addCurrentDocument fills the list from the catalog's
 * current item, storing a String, URL or File value that SendThread later turns into a file part.
 * setBounds does all the layout, and other methods force it by re-applying the current size.
 */
package bellano.reviewer;

import bellano.util.AppFlags;
import bellano.util.ComponentRegistry;
import bellano.net.FileCopier;
import bellano.net.FileInfoFactory;
import bellano.reviewer.cache.FileNames;
import bellano.reviewer.cache.PreferenceStore;
import bellano.reviewer.model.ItemInfo;
import bellano.reviewer.ui.ExtendedFileDialog;
import bellano.ui.BasePanel;
import bellano.ui.ButtonBar;
import bellano.ui.ImageStrip;
import bellano.ui.LabelPanel;
import bellano.ui.SplitterBar;
import bellano.ui.Theme;
import bellano.ui.TreeElement;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import netscape.security.PrivilegeManager;

// ============================================================================
//
// MailerPanel
//
// ============================================================================

public class MailerPanel extends BasePanel implements Observer {
// ---------------------------------------------------------------- Variables
    protected DocumentViewer documentViewer;
    /**
     * Its MIME type decides how addCurrentDocument names the attachment, and SendThread renders it
     * into temp files.
     */
    protected DrawingPanel document;

    /**
     * Button ids 0–3 are set in createToolbar and must match the cases in ToolbarListener.
     */
    protected ButtonBar toolbar = new ButtonBar();
    protected LabelPanel statusLabel = new LabelPanel("", 0);
    /**
     * Holds the From, To, Cc, subject, text and attachment items that SendThread reads, and
     * notifies this panel through update.
     */
    protected ReviewPanel attachments = new ReviewPanel();
    protected SettingsPanel smtpPanel = new SettingsPanel();
    protected SplitterBar divider = new SplitterBar();
    protected Insets margin = new Insets(2, 2, 2, 2);
    /**
     * setBounds also uses this as a marker: while the divider is not this wide, it is placed
     * fresh, sidebarWidth from the right edge.
     */
    protected int dividerWidth = 5;
    protected int sidebarWidth = 150;
    /**
     * Read by setBounds to choose between the split and full-width layouts; setSidebarVisible
     * changes it before forcing a relayout.
     */
    protected boolean sidebarShown;

// ---------------------------------------------------------------- Creation
    public MailerPanel(DocumentViewer owner, DrawingPanel document) {
        documentViewer = owner;
        this.document = document;

        createToolbar();
        add(toolbar);
        add(statusLabel);
        add(attachments);
        add(smtpPanel);
        add(divider);

        // Moving the divider re-runs the layout at the same size, so both panes follow its new
        // position.
        divider.addComponentListener(new MoveListener(this));
        // Starts hidden to match sidebarShown being false.
        smtpPanel.setVisible(false);

        attachments.addItemListener(new SelectionListener(this));
        attachments.addObserver(this);

        // Runs last, because it writes into smtpPanel and attachments, which must already exist.
        loadSettings();
    }

// ---------------------------------------------------------------- Document interaction
    /**
     * Replaces the attachments with the current document.
     */
    public final void addCurrentDocument() {
        String title;
        ReviewItem item;

        // Clearing first means the list ends with at most one item, and stays empty on any early
        // return below.
        attachments.clear();

        // Without a registered catalog viewer there is nothing to attach.
        CatalogViewer catalog = (CatalogViewer)ComponentRegistry.get("bellano.reviewer.CatalogViewer");
        if (catalog == null)
            return;

        if (catalog != null) {
            TreeElement element = catalog.getCurrentItem();
            // When the current item carries ItemInfo and its file does not exist, the list stays
            // empty; a malformed URL skips this check.
            if (element.getData() instanceof ItemInfo) {
                try {
                    if (!FileInfoFactory.getInstance().getFileInfo(catalog.getItemUrl(((ItemInfo)element.getData()).getHref())).exists())
                        return;
                }
                catch (MalformedURLException e) {}
            }
        }

        // A String value marks the open drawing itself, which SendThread exports to a temp file at
        // send time.
        if (document.getMimeType().equals("drawing/x-dwf")) {
            title = FileNames.composeShortName(catalog.getTitle(), ".dwf");
            attachments.addItem(new ReviewItem(title, title));
        } else if (DocumentViewer.isImageType(document.getMimeType())) {
            title = catalog.getTitle();

            // Only three image types get an extension; for example, title "Plan" with image/gif
            // becomes "Plan.gif" before shortening. Other image types keep the bare title.
            if (document.getMimeType().equals("image/jpeg"))
                title += ".jpg";
            else if (document.getMimeType().equals("image/gif"))
                title += ".gif";
            else if (document.getMimeType().equals("image/bmp"))
                title += ".bmp";

            title = FileNames.toShortName(title);
            item = new ReviewItem(title, title);
            attachments.addItem(item);
        } else {
            // Other documents are attached by URL, named from the tree element's title plus the
            // extension of the URL's base name.
            TreeElement element = catalog.getCurrentItem();
            if (element.getData() instanceof ItemInfo) {
                try {
                    URL url = catalog.getItemUrl(((ItemInfo)element.getData()).getHref());
                    title = FileNames.composeShortName(element.getTitle(),
                        FileNames.getExtension(FileCopier.baseName(url)));
                    item = new ReviewItem(title, url);
                    attachments.addItem(item);
                } catch (MalformedURLException e) {}
            }
        }
    }

// ---------------------------------------------------------------- Interface
    /**
     * Returns the area of the panel inside the margins.
     * @return The content area.
     */
    public final Rectangle getContentArea() {
        // The origin is relative to the panel, not its parent; a 400×300 panel with 2-pixel
        // margins gives (2, 2, 396, 296).
        Rectangle rect = getBounds();
        return new Rectangle(margin.left, margin.top,
            rect.width -margin.left -margin.right, rect.height -margin.top -margin.bottom);
    }
    /**
     * Positions the child components.
     */
    public final void setBounds(int x, int y, int width, int height) {
        // The old size must be read before super.setBounds, so the sidebar can keep its width when
        // the panel is resized.
        Dimension size = getSize();
        super.setBounds(x, y, width, height);

        Rectangle content = getContentArea();
        Dimension s = toolbar.getPreferredSize();
        toolbar.setBounds(content.x, content.y, s.width +1, s.height +2);

        // The status label starts 6 pixels past the toolbar's preferred width and fills the rest
        // of the row.
        statusLabel.setBounds(content.x +s.width +6, content.y,
            content.width -s.width -6, s.height +2);

        // Uses the toolbar's actual height, which is its preferred height plus 2.
        int toolbarHeight = toolbar.getSize().height;
        if (sidebarShown) {
            Dimension size2 = divider.getSize();
            // The first branch places a divider that has not been laid out yet; the second keeps
            // the divider's distance from the right edge.
            if (divider.getSize().width != dividerWidth)
                divider.setBounds(width -margin.right -sidebarWidth -dividerWidth,
                    content.y +toolbarHeight, dividerWidth, content.height -toolbarHeight);
            else
                divider.setBounds(width -(size.width -divider.getBounds().x),
                    content.y +toolbarHeight, dividerWidth, content.height -toolbarHeight);

            Rectangle r = divider.getBounds();
            // With width 800, divider x 640, dividerWidth 5 and right margin 2, rightWidth is 153.
            int rightWidth = width -r.x -r.width -margin.right;
            // The attachments width ends exactly at the divider's x, and the sidebar starts right
            // after the divider.
            attachments.setBounds(content.x, content.y +toolbarHeight,
                content.width -dividerWidth -rightWidth, content.height -toolbarHeight);
            smtpPanel.setBounds(content.x +content.width -rightWidth,
                content.y +toolbarHeight, rightWidth, content.height -toolbarHeight);
        } else
            attachments.setBounds(content.x, content.y +toolbarHeight,
                content.width, content.height -toolbarHeight);
    }
    /**
     * Applies the style colors that were not set explicitly.
     */
    public final void addNotify() {
        // super.addNotify runs first; only colors the caller has not set are taken from the theme.
        super.addNotify();

        Theme theme = getStyle();
        if (!isBackgroundSet())
            setBackground(theme.control);
        if (!isForegroundSet())
            setForeground(theme.controlText);
    }
    /**
     * Updates the status message.
     */
    public final void update(Observable observable, Object data) {
        String status;
        // data must be a Boolean, or the cast throws ClassCastException; it picks one of two
        // status strings.
        if (((Boolean)data).booleanValue())
            status = DocumentViewer.resources.getString("ID-DV-420");
        else
            status = DocumentViewer.resources.getString("ID-DV-421");

        statusLabel.setText(status);
    }

// ---------------------------------------------------------------- Implementation
    /**
     * Creates the toolbar and its buttons.
     */
    protected final void createToolbar() {
        ImageStrip strip;
        strip = DocumentViewer.loadImage(documentViewer, "MailerToolbar_Image", "images/MailerToolbar.gif");
        // Images are applied only when the strip loads.
        if (strip != null)
            toolbar.setEnabledImages(strip);

        // Ids: 0 sends, 1 removes the selection, 2 adds a file, 3 toggles the sidebar.
        toolbar.addButton(0, 0, DocumentViewer.resources.getString("ID-DV-700"));
        toolbar.addSeparator();
        toolbar.addButton(1, 1, DocumentViewer.resources.getString("ID-DV-701"));
        toolbar.addSeparator();
        toolbar.addButton(2, 2, DocumentViewer.resources.getString("ID-DV-702"));
        toolbar.addSeparator();
        toolbar.addButton(3, 3, DocumentViewer.resources.getString("ID-DV-703"),
            4);

        // Remove stays disabled until SelectionListener sees a selected attachment.
        toolbar.findButton(1).setEnabled(false);
        toolbar.setStyleFlags(14);

        toolbar.addListener(new ToolbarListener(this));
    }
    /**
     * Sends the file attachments and the text in mail.
     */
    protected final void sendMail() {
        // Each press starts a new thread, so validation dialogs and the SMTP exchange run outside
        // the caller's thread.
        SendThread send = new SendThread(this);
        send.start();
    }
    /**
     * Removes the selected attached file(s).
     */
    protected final void removeSelectedAttachments() {
        int indices[] = attachments.getItemList().getSelectedIndexes();
        if (indices != null && indices.length > 0) {
            // Removing from the highest index down keeps the lower indices valid: for selection
            // [1, 3], item 3 goes first. Going upward, removing 1 would shift the old item 4 into
            // slot 3.
            for (int i = indices.length -1; i >= 0; i--)
                attachments.removeItem(indices[i]);
        }

        // No selection is left, so Remove is disabled again.
        toolbar.findButton(1).setEnabled(false);
    }
    /**
     * Shows a file dialog, and adds the selected document as an attachment.
     */
    protected final void addFileAttachment() {
        // Under Netscape, local file reading needs this privilege before the dialog opens.
        if (AppFlags.isNetscape())
            PrivilegeManager.enablePrivilege("UniversalFileRead");
        ExtendedFileDialog dialog = new ExtendedFileDialog(
            BasePanel.getParentFrame(this), DocumentViewer.resources.getString("ID-DV-7"),
            0, false);
        dialog.show();

        // A null file name adds nothing; a chosen file is stored as a File value, which SendThread
        // sends as is.
        if (dialog.getFile() != null) {
            File file = new File(dialog.getDirectory(), dialog.getFile());
            ReviewItem item = new ReviewItem(file.getName(), file);

            attachments.addItem(item);
        }
    }
    /**
     * Shows or hides the sidebar.
     * @param visible If <b>true</b>, shows the sidebar, hides otherwise.
     */
    protected final void setSidebarVisible(boolean visible) {
        // Keeps the toggle button in step when this is called directly, as SendThread does when
        // the host is empty.
        if (toolbar.isButtonChecked(3) != visible)
            toolbar.setButtonChecked(3, visible);

        // Returns early when the sidebar already has the requested visibility, so repeated calls
        // do nothing.
        if (smtpPanel.isVisible() != visible) {
            // Must be set before the relayout, so setBounds uses the matching layout.
            sidebarShown = visible;
            // Re-applying the current size forces setBounds to place the divider and sidebar.
            super.setSize(getSize());
            smtpPanel.setVisible(visible);
            divider.setVisible(visible);
        }
    }
    /**
     * Returns the review panel.
     * @return The review panel.
     */
    final ReviewPanel getAttachments() {
        return attachments;
    }

// ---------------------------------------------------------------- Generic properties
    /**
     * Loads the last saved panel settings: the SMTP server, port and account,
     * and the sender's address.
     */
    public final void loadSettings() {
        // Under Netscape, the preference store needs file read and write privileges.
        if (AppFlags.isNetscape()) {
            PrivilegeManager.enablePrivilege("UniversalFileRead");
            PrivilegeManager.enablePrivilege("UniversalFileWrite");
        }

        PreferenceStore preferences = new PreferenceStore();

        try {
            String text;
            // Values are keyed by the document base, so each document base keeps its own SMTP
            // settings. A missing key leaves the current value.
            preferences.lock();
            if ((text = preferences.getPreference(documentViewer.getDocumentBase(), "SMTPHost")) != null)
                smtpPanel.setHost(text);
            if ((text = preferences.getPreference(documentViewer.getDocumentBase(), "SMTPAccount")) != null)
                smtpPanel.setAccount(text);
            if ((text = preferences.getPreference(documentViewer.getDocumentBase(), "SMTPFrom")) != null)
                attachments.setFrom(text);
            if ((text = preferences.getPreference(documentViewer.getDocumentBase(), "SMTPPort")) != null) {
                try {
                    // A port that is not a number is ignored, and the current port is kept.
                    smtpPanel.setPort(Integer.parseInt(text));
                }
                catch (NumberFormatException e) {}
            }
            // Any failure while reading is swallowed, and the panel keeps the values it already
            // has.
            preferences.unlock();
        }
        catch (Throwable e) {}
    }
    /**
     * Saves the panel settings.
     */
    public final void saveSettings() {
        if (AppFlags.isNetscape()) {
            PrivilegeManager.enablePrivilege("UniversalFileRead");
            PrivilegeManager.enablePrivilege("UniversalFileWrite");
        }

        PreferenceStore preferences = new PreferenceStore();

        try {
            preferences.lock();
            // The four keys match those read by loadSettings; the password is not among them.
            preferences.setPreference(documentViewer.getDocumentBase(), "SMTPHost", smtpPanel.getHost());
            // The port is stored as a decimal string, which loadSettings parses back with
            // Integer.parseInt.
            preferences.setPreference(documentViewer.getDocumentBase(), "SMTPPort", Integer.toString(smtpPanel.getPort()));
            preferences.setPreference(documentViewer.getDocumentBase(), "SMTPAccount", smtpPanel.getAccount());
            preferences.setPreference(documentViewer.getDocumentBase(), "SMTPFrom", attachments.getFrom());
            preferences.unlock();
        }
        catch (Throwable e) {}
    }
}
