/*
 * Builds the mail form from four labelled text fields, a message area and an attachment list.
 * Attachments are held twice, as ReviewItem objects in items and as names in the AWT list, kept at
 * the same indexes by addItem, removeItem and clearItems. Address fields are split into arrays
 * when read, and both clearing paths tell every registered observer which kind of clearing
 * happened. setBounds lays the rows out from top to bottom.
 */
package bellano.reviewer;

import bellano.ui.BasePanel;

import java.awt.Label;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ItemListener;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

// ============================================================================
//
// ReviewPanel
//   The mail form: sender, recipients, subject, text and attachments.
//
// ============================================================================

/**
 * The mail form. Observers get Boolean.TRUE when the mail was sent and the
 * attachments cleared, Boolean.FALSE when the attachments were cleared for a
 * new mail.
 */
public class ReviewPanel extends BasePanel {
    protected TextField fromField = new TextField();
    protected TextField toField = new TextField();
    protected TextField ccField = new TextField();
    protected TextField subjectField = new TextField();
    /**
     * Same order as the first four labels, so each label pairs with its field by index.
     */
    protected TextField fields[] = {fromField, toField, ccField, subjectField};
    /**
     * One more label than fields; the fifth sits beside the attachment list.
     */
    protected Label labels[] = new Label[5];
    protected TextArea textArea = new TextArea();
    /**
     * Four visible rows, with multiple selection allowed.
     */
    protected List itemList = new List(4, true);
    protected Vector<ReviewItem> items = new Vector<ReviewItem>();
    /**
     * A plain Observer list, notified with a null Observable since the panel is not an Observable
     * itself.
     */
    protected Vector<Observer> observers = new Vector<Observer>();
    protected int gap = 2;

// ------------------------------------------------- Creation
    public ReviewPanel() {
        // Labels ID-DV-400 to ID-DV-404: from, to, cc, subject, attachments.
        for (int i = 0; i < labels.length; i++) {
            labels[i] = new Label(DocumentViewer.resources.getString("ID-DV-40" + Integer.toString(i)));
            add(labels[i]);
            // The fifth label gets no field here; setBounds places it next to the list.
            if (i < fields.length)
                add(fields[i]);
        }
        add(textArea);
        add(itemList);
    }

// ------------------------------------------------- Attachments
    public final void addItem(ReviewItem item) {
        items.addElement(item);
        itemList.add(item.getName());
    }
    /**
     * Removes from both stores at once so a list index keeps naming the same item; the index must
     * be valid in both.
     */
    public final void removeItem(int index) {
        items.removeElementAt(index);
        itemList.remove(index);
    }
    public final void clear() {
        clearItems(Boolean.FALSE);
    }
    /**
     * Clears the attachments after the mail was sent.
     */
    public final void notifyCleared() {
        clearItems(Boolean.TRUE);
    }
    /**
     * A fresh array on each call, so changing it does not touch the attachments.
     */
    public final ReviewItem[] getItems() {
        ReviewItem array[] = new ReviewItem[items.size()];
        items.copyInto(array);
        return array;
    }
    public final List getItemList() {
        return itemList;
    }
    public final void addItemListener(ItemListener listener) {
        itemList.addItemListener(listener);
    }
    public final void addObserver(Observer observer) {
        observers.addElement(observer);
    }

// ------------------------------------------------- Mail fields
    /** The sender. */
    public final String getFrom() {
        return fromField.getText().trim();
    }
    public final void setFrom(String text) {
        fromField.setText(text);
    }
    /** The recipients, or null when none is given. */
    public final String[] getTo() {
        return split(toField.getText());
    }
    /** The copy recipients, or null when none is given. */
    public final String[] getCc() {
        return split(ccField.getText());
    }
    /** The subject. */
    public final String getSubject() {
        return subjectField.getText();
    }
    /** The text. */
    public final String getText() {
        return textArea.getText();
    }

// ------------------------------------------------- Component
    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        int labelWidth = 0;
        for (int i = 0; i < labels.length; i++)
            labelWidth = Math.max(labelWidth, labels[i].getPreferredSize().width);
        int rowHeight = fromField.getPreferredSize().height;
        Rectangle r = getBoundsAtOrigin();

        // One row for each field, then the text, then the attachment list beside its label.
        int top = r.y + gap;
        for (int i = 0; i < fields.length; i++) {
            labels[i].setBounds(r.x + gap, top, labelWidth, rowHeight);
            fields[i].setBounds(r.x + 2*gap + labelWidth, top, r.width - 3*gap - labelWidth, rowHeight);
            top += rowHeight + gap;
        }
        // The list gets a third of the space left under the fields, but never less than three
        // rows; the text area takes the rest. Example: height 400, row 24, gap 2 and origin 0 put
        // top at 106, give a list of 98 and a text area of 192 from 106, and place the list from
        // 300 to 398.
        int listHeight = Math.max(3*rowHeight, (r.height - top) / 3);
        // Clamped at zero, so a short panel gives the text area no height instead of a negative
        // one.
        int textHeight = Math.max(0, r.y + r.height - top - listHeight - 2*gap);
        textArea.setBounds(r.x + gap, top, r.width - 2*gap, textHeight);
        top += textHeight + gap;
        labels[4].setBounds(r.x + gap, top, labelWidth, rowHeight);
        itemList.setBounds(r.x + 2*gap + labelWidth, top, r.width - 3*gap - labelWidth, listHeight);
    }

// ------------------------------------------------- Implementation
    protected final void clearItems(Boolean sent) {
        items.removeAllElements();
        itemList.removeAll();
        // Observers are told only after both stores are empty.
        for (int i = 0; i < observers.size(); i++)
            observers.elementAt(i).update(null, sent);
    }
    /**
     * Splits a list of addresses at commas and semicolons.
     */
    protected static String[] split(String text) {
        // Blank text gives null, but text made only of separators, such as ", ;", gives an empty
        // array.
        if (text.trim().length() == 0)
            return null;
        StringTokenizer st = new StringTokenizer(text, ",;");
        Vector<String> list = new Vector<String>();
        while (st.hasMoreTokens()) {
            // Tokens are trimmed and empty ones skipped: "a, ;b" yields a and b.
            String s = st.nextToken().trim();
            if (s.length() > 0)
                list.addElement(s);
        }
        String array[] = new String[list.size()];
        list.copyInto(array);
        return array;
    }
}
