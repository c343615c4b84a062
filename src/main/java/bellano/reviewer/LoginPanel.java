/*
 * Builds a login dialog with a logo on the left and four label and field rows: user and host are
 * read-only, domain is editable, and password is masked. Both buttons hide the panel and call
 * notify on it, so a thread waiting on the panel's monitor wakes up. Only the cancel button's
 * listener sets cancelled first, so the woken thread can tell the two apart through isCancelled
 * before reading getDomain and getPassword. setBounds places the rows beside the square logo and
 * centres the two equal-width buttons at the bottom.
 */
package bellano.reviewer;

import bellano.ui.ImagePanel;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;

public class LoginPanel extends DialogBase {
	
	protected Insets padding = new Insets(5, 15, 5, 15);
	protected int gap = 6; protected int rowGap = 2;
	/**
	 * Set to true only by the listener on cancelButton; the ok path leaves it false.
	 */
	protected boolean cancelled;

	protected ImagePanel logo = new ImagePanel();
    protected TextField userField = new TextField();
    protected TextField hostField = new TextField();
    protected TextField domainField = new TextField();
    protected TextField passwordField = new TextField();
    protected Button cancelButton = new Button(DocumentViewer.resources.getString("ID-DV-1104"));

    protected Button okButton = new Button(DocumentViewer.resources.getString("ID-DV-1305"));

    protected Label[] labels = new Label[4];
    /**
     * Same order as labels, so labels[i] and fields[i] share a row in the constructor and in
     * setBounds.
     */
    protected TextField[] fields = {userField, hostField, domainField, passwordField};
	
    
    public LoginPanel(DocumentViewer owner, String user, String host, String domain) {
        super(owner, DocumentViewer.resources.getString("ID-DV-1300"));

        Image logoImage = ImageLoader.loadImage("Login.gif");
        if(logoImage != null)
            logo.setImage(logoImage);
        add(logo);
        for(int i=0; i<labels.length; i++) {
            // Caption keys are built from the index, giving ID-DV-1301 to ID-DV-1304 for the four
            // rows.
            labels[i] = new Label(DocumentViewer.resources.getString("ID-DV-130"+Integer.toString(i+1)), Label.CENTER);
            add(labels[i]); add(fields[i]);
        }
        add(okButton); add(cancelButton);
        // The ok button only hides and wakes the waiter, while the cancel button also marks
        // cancelled.
        okButton.addActionListener(new DismissListener(this));
        cancelButton.addActionListener(new ConfirmListener(this));
        
        userField.setEditable(false); hostField.setEditable(false);
        passwordField.setEchoChar('*');
        setUser(user); setHost(host); setDomain(domain);
    }


    public final boolean isCancelled() {
        return cancelled;
    }


    /**
     * Sets the user name.
     */
    public final void setUser(String Value) {
        userField.setText(Value);
    }


    /**
     * Sets the host name.
     */
    public final void setHost(String Value) {
        hostField.setText(Value);
    }


    /**
     * Gets the domain name.
     */
    public final String getDomain() {
        return domainField.getText();
    }


    /**
     * Sets the domain name.
     */
    public final void setDomain(String Value) {
        domainField.setText(Value);
    }


    /**
     * Gets the password.
     */
    public final String getPassword() {
        return passwordField.getText();
    }


    /**
     * Sets the password.
     */
    public final void setPassword(String Value) {
        passwordField.setText(Value);
    }


    /**
     * Sets the label of the OK button.
     */
    public final void setOkLabel(String Value) {
        okButton.setLabel(Value);
    }


    // base implementation
    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // The minimum covers four label rows, six row gaps, the button, the bottom inset on both
        // sides and the padding, with a floor of 100, plus 6 pixels and the font height. A shorter
        // request is enlarged and moved up by the difference, so the bottom edge stays put.
        int minHeight = Math.max(4*labels[0].getPreferredSize().height + 6*rowGap + okButton.getPreferredSize().height + 2*BottomPanel.inset + padding.top + padding.bottom, 100) + 3 + 3 + super.getFontHeight();
        if(height < minHeight)
            super.setBounds(x, y - (minHeight-height), width, minHeight);
        int width2 = 0;
        int height2 = labels[0].getPreferredSize().height;
        for(int i=0; i<labels.length; i++)
            width2 = Math.max(width2, labels[i].getPreferredSize().width);
        // Every caption column gets the width of the widest label plus 20 pixels.
        width2 += 20;

        Rectangle rc = super.getBounds2(); rc.x += padding.left; rc.y += padding.top; rc.width -= padding.left + padding.right; rc.height -= padding.top + padding.bottom;
        // The logo is a square whose side equals the padded content height, so the rows start
        // rc.height plus gap pixels from the left edge.
        logo.setBounds(rc.x, rc.y, rc.height, rc.height);
        for(int i=0; i<labels.length; i++) {
            labels[i].setBounds(rc.x + rc.height + gap, rc.y + i*height2 + i*rowGap, width2, height2);
            fields[i].setBounds(rc.x + rc.height + 2*gap + width2, rc.y + i*height2 + i*rowGap, rc.width - rc.height - 2*gap - width2, height2);
        }
        Dimension okSize = okButton.getPreferredSize(), cancelSize = cancelButton.getPreferredSize();
        // Both buttons use the wider preferred width plus 10, at least 70; widths of 40 and 55
        // give 65, which is raised to 70.
        okSize = new Dimension(Math.max(okSize.width, cancelSize.width) + 10, okSize.height);
        okSize.width = Math.max(okSize.width, 70);
        // The pair is centred in the area right of the logo and aligned to its bottom, with cancel
        // on the left and ok one gap to its right.
        cancelButton.setBounds(rc.x + rc.height + (rc.width - rc.height - 2*okSize.width - gap)/2, rc.y + rc.height - okSize.height, okSize.width, okSize.height);
        okButton.setBounds(rc.x + rc.height + (rc.width - rc.height - 2*okSize.width - gap)/2 + okSize.width + gap, rc.y + rc.height - okSize.height, okSize.width, okSize.height);
    }

}
