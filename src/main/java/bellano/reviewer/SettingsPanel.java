/*
 * Provides a settings form for a host, a port that defaults to 25, a login checkbox, and account
 * and password fields. All rows live in fieldsAndLabels, with captions at indices 0, 2, 6 and 8,
 * and index 4 left null so the checkbox row has no caption. setBounds stacks each entry on its own
 * row by index. The checkbox drives setFieldsEnabled through a listener, switching indices 6 to 9
 * together.
 */
package bellano.reviewer;

import bellano.ui.TextLabel;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;

public class SettingsPanel extends TextLabel {
	 protected TextField hostField = new TextField();
	 protected TextField portField = new TextField();
	 protected Checkbox loginBox = new Checkbox();
	 protected TextField accountField = new TextField();
	 protected TextField passwordField = new TextField();
	 /**
	  * Layout uses the array index as the row number, so reordering entries moves them on screen;
	  * setFieldsEnabled also depends on the account and password entries sitting at indices 6 to
	  * 9.
	  */
	 protected Component[] fieldsAndLabels = {null, hostField, null, portField, null, loginBox, null, accountField, null, passwordField};
	    
	 protected int rowHeight = 20; protected int gap = 1;
	 protected Insets margin = new Insets(5, 5, 5, 5);
	 /**
	  * Remembers whether the account rows should be enabled, so setEnabled can switch them back
	  * off.
	  */
	 protected boolean fieldsEnabled;
	
	
	public SettingsPanel() {
        super(DocumentViewer.resources.getString("ID-DV-6"));

      
        fieldsAndLabels[0] = new Label(DocumentViewer.resources.getString("ID-DV-500"));

        fieldsAndLabels[2] = new Label(DocumentViewer.resources.getString("ID-DV-501"));

        fieldsAndLabels[6] = new Label(DocumentViewer.resources.getString("ID-DV-502"));

        fieldsAndLabels[8] = new Label(DocumentViewer.resources.getString("ID-DV-503"));

        for(int i=0; i<fieldsAndLabels.length; i++) {
            if(fieldsAndLabels[i] != null)
                add(fieldsAndLabels[i]);
        }
        portField.setText("25");
        passwordField.setEchoChar('*');
        loginBox.setLabel(DocumentViewer.resources.getString("ID-DV-505"));

        loginBox.setState(false);
        // Rows 6 to 9 start disabled to match the unchecked box.
        setFieldsEnabled(false);
        loginBox.addItemListener(new EnabledBoxListener(this));
    }

    public final String getHost() {
        return hostField.getText();
    }


    public final void setHost(String Value) {
        hostField.setText(Value);
    }
   
    
    /**
     * A non-numeric port falls back to 25, the same as the initial text.
     */
    public final int getPort() {
        try {
            return Integer.parseInt(portField.getText());
        } catch(NumberFormatException nfe) {
            return 25;
        }
    }


    public final void setPort(int Value) {
        portField.setText(Integer.toString(Value));
    }


    public final boolean isLoginChecked() {
        return loginBox.getState();
    }


    public final String getAccount() {
        return accountField.getText();
    }


    public final void setAccount(String Value) {
        accountField.setText(Value);
    }

    
    public final String getPassword() {
        return passwordField.getText();
    }


    // Component implementation
    public final void setEnabled(boolean Value) {
        super.setEnabled(Value);
        // After the panel is enabled, the account rows are switched off again when fieldsEnabled
        // says they should be off; setFieldsEnabled only acts if the caption at index 6 currently
        // reports enabled.
        if(Value && !fieldsEnabled) setFieldsEnabled(false);
    }


    // base implementation
    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // Row height is recomputed from the current font before the rows are placed.
        updateRowHeight();
      
        Rectangle rc = getBounds2();
        for(int i=0; i<fieldsAndLabels.length; i++) {
            if(fieldsAndLabels[i] != null)
                fieldsAndLabels[i].setBounds(rc.x, rc.y + i*(gap + rowHeight), rc.width, rowHeight);
        }
    }
    
    
    public final Rectangle getBounds2() {
        Rectangle rc = super.getBounds2();
        // A 5-pixel margin is taken off every side of the base area.
        rc.x += margin.left; rc.width -= margin.left + margin.right;
        rc.y += margin.top; rc.height -= margin.top + margin.bottom;
        return rc;
    }
   
    
    protected final void updateRowHeight() {
        // Font line height plus 6 pixels of padding.
        rowHeight = getFontMetrics(getFont()).getHeight() + 2 + 2 + 2;
    }


    protected final void setFieldsEnabled(boolean Value) {
        // The caption at index 6 serves as the record of the current state, so a request that
        // matches it changes neither the components nor fieldsEnabled.
        if(fieldsAndLabels[6].isEnabled() != Value) {
            fieldsEnabled = Value;
            for(int i=6; i<10; i++)
                fieldsAndLabels[i].setEnabled(Value);
        }
    }

}
