/*
 * Edits the line color, font and note text of the selected red-line shape. setSelection copies the
 * shape's values into the controls and enables the matching groups. applyChanges writes the
 * control values back to the selection, including text shapes inside a group, and asks the
 * controller to redraw. Colors come from numbered resource strings as the parallel arrays colors
 * and colorNames, which the choice, the icon strip in paint and the lookups all index the same
 * way. The constructor builds the controls in a fixed top-to-bottom order that setBounds follows.
 */
package bellano.reviewer;

import bellano.redline.GroupShape;
import bellano.redline.LabeledArrowShape;
import bellano.redline.RedLineShape;
import bellano.redline.RedLineView;
import bellano.redline.TextShape;
import bellano.ui.ButtonBar;
import bellano.ui.ImageStrip;
import bellano.ui.SeparatorLabel;
import bellano.ui.TextLabel;

import java.applet.Applet;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.util.StringTokenizer;
import java.util.Vector;

public class TextStyleEditor extends TextLabel {
	 /**
	  * May stay null; applyChanges then updates the shape without redrawing.
	  */
	 protected RedLineView controller;
      protected RedLineShape selection;
      
    /**
     * Components registered through addComponent; refreshComponents applies the selected color and
     * font to the visible ones.
     */
    protected Vector components = new Vector();

    protected SeparatorLabel colorLabel = new SeparatorLabel(DocumentViewer.resources.getString("ID-DV-920"));

    protected Choice colorChoice = new Choice();
    protected SeparatorLabel fontLabel = new SeparatorLabel(DocumentViewer.resources.getString("ID-DV-921"));

    protected Choice fontChoice = new Choice();
    protected ButtonBar styleBox = new ButtonBar();

    protected TextField sizeField = new TextField();
    protected SeparatorLabel textLabel = new SeparatorLabel(DocumentViewer.resources.getString("ID-DV-922"));

    protected TextArea textArea = new TextArea();

    protected ImageStrip colorIcons;
    protected Image fontIcon;
    protected Image sizeIcon;
    /**
     * colors[i] belongs to colorNames[i], and so does tile i of colorIcons.
     */
    protected Color[] colors;
    protected String[] colorNames;
    protected int rowHeight = 20; protected int iconWidth = 24; protected int gap = 1;
    protected Insets margin = new Insets(1, 2, 5, 2);

    /**
     * Cached group states, so that setEnabled can switch these groups back off after enabling the
     * whole panel.
     */
    protected boolean fontEnabled;
    protected boolean textEnabled;

    public TextStyleEditor(Applet applet) {
        super(DocumentViewer.resources.getString("ID-DV-8"));
        
        
		// Each init adds its own label and control, so this order is also the order in which the
		// components are added.
		initColors();
        initFonts();
        initStyle();
        initSize();
        initText();
    }

    
    public final void setController(RedLineView newController) {
        controller = newController;
    }
    
    /**
     * Sets the current selection and updates the edit controls.
     */
    public final void setSelection(RedLineShape newSelection) {
        selection = newSelection;
        if(selection != null) {
        	// Color and note are copied for every shape, but the font only for a text shape or for
        	// the inner text shape of a labeled arrow.
        	selectColor(selection.getLineColor());
        	setText(selection.getNote());
        	 boolean enabled = false;
        	 if (selection instanceof TextShape) {
                 applyFont(((TextShape)selection).getScaledFont());
                 enabled = true;
             }
        	 if (selection instanceof LabeledArrowShape) {
                 applyFont(((LabeledArrowShape)selection).getTextShape().getScaledFont());
                 enabled = true;
             }
        	 // Font controls are switched only while they are off: they turn on for a shape that
        	 // carries text and stay off otherwise, and if they are already on they stay on for
        	 // any shape.
        	 if (!isFontEnabled()) {
                 setFontEnabled(enabled);
             }
             
                 // Any selection makes the note editable.
                 setTextEnabled(true);
             
        	 
        } else {
            // With nothing selected, the font controls are on and the text area is off and
            // cleared.
            setFontEnabled(true);
            setTextEnabled(false);
        }
    }

    

    public final void addComponent(Component c) {
        components.addElement(c);
    }

    public final Color getSelectedColor() {
        String item = colorChoice.getSelectedItem();
        // Looks the selected name up linearly; a name with no match yields red.
        for(int i=0; i<colorNames.length; ++i) {
            if(item.equals(colorNames[i])) {
                return colors[i];
            }
        }
        return Color.red;
    }


    /**
     * Selects the specified color.
     * @param color The color to select.
     * @throws IllegalArgumentException if (color == null).
     */
    public final void selectColor(Color color) {
        if(color == null)
            throw new IllegalArgumentException("color == null");
        // A color not in the table selects the first entry, index 0.
        int n = 0;
        for(int i=0; i<colors.length; i++) {
            if(color.equals(colors[i])) {
                n = i;
                break;
            }
        }
        colorChoice.select(colorNames[n]);
    }


    public final Font getSelectedFont() {
        int style = 0;
        // Style button 0 stands for bold and button 1 for italic, matching the buttons added in
        // initStyle; with neither toggled the style stays plain.
        if(styleBox.findButton(0).isToggled()) style |= Font.BOLD;
        if(styleBox.findButton(1).isToggled()) style |= Font.ITALIC;
        if(style == 0) style |= Font.PLAIN;
        try {
        	// A size that is not an integer, such as 12pt, yields null instead of throwing, and
        	// applyChanges passes that result on to setFont.
        	return new Font(fontChoice.getSelectedItem(), style, Integer.parseInt(sizeField.getText()));
        	
        }catch (NumberFormatException ne) {
        	return null;
        }
    }


    public final void applyFont(Font font) {
        // Loads a font into the controls: name into the choice, bold and italic into the two
        // toggles and the point size into the size field.
        fontChoice.select(font.getName());
        styleBox.setButtonChecked(0, font.isBold());
        styleBox.setButtonChecked(1, font.isItalic());
        sizeField.setText(Integer.toString(font.getSize()));
    }


    /**
     * Sets the text to display and edit.
     */
    public final void setText(String text) {
        textArea.setText(text);
    }


    public final boolean isFontEnabled() {
        return fontEnabled;
    }


    /**
     * Enables or disables the font-related edit controls.
     */
    public final void setFontEnabled(boolean value) {
        // Acts only on a real change, so repeated calls with the same value touch no components.
        if(fontEnabled != value) {
            fontEnabled = value;
            fontLabel.setEnabled(value); fontChoice.setEnabled(value); styleBox.setEnabled(value); sizeField.setEnabled(value);
        }
    }


    /**
     * Returns the state of the text-related edit controls.
     */
    public final boolean isTextEnabled() {
        return textEnabled;
    }


    /**
     * Enables or disables the text-related edit controls.
     */
    public final void setTextEnabled(boolean value) {
        // Disabling also clears the text, so a stale note is never left in a disabled area.
        if(!value) textArea.setText(""); // clear on disabling
        textEnabled = value;
        textLabel.setEnabled(value); textArea.setEnabled(value);
    }


    // Component implementation
    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // Rows are stacked as color label, color choice, font label, font choice, style bar, size
        // field, text label and text area. The choices, style bar and size field are indented by
        // iconWidth to leave room for the icons drawn in paint.
        rowHeight = getFontHeight();
        Rectangle rc = getContentArea();
        colorLabel.setBounds(rc.x + margin.left, rc.y + margin.top, rc.width - margin.left - margin.right, rowHeight);
        colorChoice.setBounds(rc.x + margin.left + iconWidth, rc.y + margin.top + rowHeight, rc.width - margin.left - margin.right - iconWidth, rowHeight);
        fontLabel.setBounds(rc.x + margin.left, rc.y + margin.top + 2*rowHeight, rc.width - margin.left - margin.right, rowHeight);
        fontChoice.setBounds(rc.x + margin.left + iconWidth, rc.y + margin.top + 3*rowHeight + gap, rc.width - margin.left - margin.right - iconWidth, rowHeight);
        styleBox.setBounds(rc.x + margin.left + iconWidth, rc.y + margin.top + 4*rowHeight + 2*gap, rc.width - margin.left - margin.right - iconWidth, styleBox.getPreferredSize().height + 2);

        // Rows below the style bar are placed from its actual bottom edge, because its height
        // comes from its preferred size rather than rowHeight.
        int y2 = styleBox.getBounds().y + styleBox.getBounds().height;
        sizeField.setBounds(rc.x + margin.left + iconWidth, y2 + gap, rc.width - margin.left - margin.right - iconWidth, rowHeight);
        textLabel.setBounds(rc.x + margin.left, y2 + rowHeight + 2*gap, rc.width - margin.left - margin.right, rowHeight);
        // The text area fills the rest of the content area: its height is the content bottom, rc.y
        // plus rc.height, minus its own top.
        textArea.setBounds(rc.x + margin.left, y2 + 2*rowHeight + 2*gap, rc.width - margin.left - margin.right, rc.height - (y2 + 2*rowHeight + 2*gap) + rc.y);
    }


    public final void setEnabled(boolean value) {
        super.setEnabled(value);
        if(value) {
            // Enabling the panel can turn the sub-groups on again, so groups cached as off are
            // switched back off.
            if(!fontEnabled) setFontEnabled(false);
            if(!textEnabled) setTextEnabled(false);
        }
    }


    public final void paint(Graphics g) {
        super.paint(g);

        Rectangle rc = getContentArea();
        // The icon shown is the strip tile at the index of the selected color name, or tile 0 when
        // no name matches.
        int idx = 0; String item = colorChoice.getSelectedItem();
        for(int i=0; i<colorNames.length; i++) {
            if(colorNames[i].equals(item)) {
                idx = i;
                break;
            }
        }
        Image color = colorIcons.getImage(idx);
        // Each icon is centred horizontally in the iconWidth column and vertically within the row
        // of the control it labels.
        g.drawImage(color, rc.x + (iconWidth - color.getWidth(null))/2, colorChoice.getBounds().y + (rowHeight - color.getHeight(null))/2, null);
        g.drawImage(fontIcon, rc.x + (iconWidth - fontIcon.getWidth(null))/2, fontChoice.getBounds().y + (rowHeight - fontIcon.getHeight(null))/2, null);
        g.drawImage(sizeIcon, rc.x + (iconWidth - sizeIcon.getWidth(null))/2, sizeField.getBounds().y + (rowHeight - sizeIcon.getHeight(null))/2, null);
    }


    protected final void initColors() {
        add(colorLabel);
        
        Image colorImage = ImageLoader.loadImage("Color.gif");
        // The strip is cut into square tiles whose side equals the image height.
        if(colorImage != null)
            colorIcons = ImageStrip.split(colorImage, new Dimension(colorImage.getHeight(null), colorImage.getHeight(null)));
           
        try {
            // ID-DV-900 holds the count n, and the entries are read from keys ID-DV-902 to
            // ID-DV-(901+n); key ID-DV-901 names the color chosen first, at the end of this
            // method. Words before the first token starting with # form the name, so Light Green
            // #80FF80 gives the name Light Green and Color(128, 255, 128). A token that is not 7
            // characters gives red, and an entry with fewer than two tokens is skipped. A parse
            // failure stops reading the remaining entries.
            int count = Integer.parseInt(DocumentViewer.resources.getString("ID-DV-900"));
            colors = new Color[count]; colorNames = new String[count];
            for(int i=1; i<=count; i++) {
                StringTokenizer st = new StringTokenizer(DocumentViewer.resources.getString("ID-DV-"+Integer.toString(901+i)));
                if(st.countTokens() >= 2) {
                    StringBuffer name = new StringBuffer();
                    String temp;
                    while(!(temp = st.nextToken()).startsWith("#")) {
                        if(name.length() > 0) name.append(" ");
                        name.append(temp);
                    }
                    colorNames[i-1] = name.toString();
                    if(temp.length() != 7) colors[i-1] = Color.red;
                    else {
                        String valR = temp.substring(1, 3), valG = temp.substring(3, 5), valB = temp.substring(5, 7);
                        colors[i-1] = new Color(Integer.parseInt(valR, 16), Integer.parseInt(valG, 16), Integer.parseInt(valB, 16));
                    }
                }
            }
        } catch(NumberFormatException nfe) {
        }
        for(int i=0; i<colorNames.length; i++)
            colorChoice.add(colorNames[i]);
        add(colorChoice);
        colorChoice.select(DocumentViewer.resources.getString("ID-DV-901"));
        colorChoice.addItemListener(new ItemRepaintListener(this));
    }


    protected final void initFonts() {
        add(fontLabel);
        fontIcon = ImageLoader.loadImage("Font.gif");
        // The font choice lists the toolkit's font names, with SansSerif selected first.
        String[] fontList = Toolkit.getDefaultToolkit().getFontList();
        for(int i=0; i<fontList.length; i++)
            fontChoice.add(fontList[i]);
        add(fontChoice);
        fontChoice.select("SansSerif");
        fontChoice.addItemListener(new ChoiceListener(this));
    }


    protected final void initStyle() {
        ImageStrip imageStrip = null;
        Image styleImage = ImageLoader.loadImage("FontStyle.gif");
        if(styleImage != null)
            imageStrip = ImageStrip.split(styleImage, new Dimension(styleImage.getHeight(null), styleImage.getHeight(null)));
        
        if(imageStrip != null) {
            styleBox.setEnabledImages(imageStrip);
            styleBox.addButton(0, 0, 4);
            styleBox.addButton(1, 1, 4);
            styleBox.setStyleFlags(0);
            add(styleBox);
            styleBox.addListener(new RefreshAdapter(this));
        }
    }


    protected final void initSize() {
        sizeIcon = ImageLoader.loadImage("FontSize.gif");
        // The size field starts at 11 points.
        sizeField.setText("11"); add(sizeField);
        sizeField.addTextListener(new PageNumberListener(this));
    }


    protected final void initText() {
        add(textLabel); add(textArea);
        textArea.addTextListener(new SearchTextListener(this));
        // The text controls start disabled and empty until a shape is selected.
        setTextEnabled(false);
    }
    
    
    protected final void applyChanges()
    {
        
    	
        if(selection != null) {
           // The color is written to every kind of selection, while the font goes only to
           // text-bearing shapes, which are refitted or refreshed afterwards.
           selection.setLineColor(getSelectedColor());
            
           if (selection instanceof TextShape) {
                ((TextShape)selection).setFont(getSelectedFont());
                ((TextShape)selection).fitBounds();
            }
            else if (selection instanceof LabeledArrowShape) {
            	
                ((LabeledArrowShape)selection).getTextShape().setFont(getSelectedFont());
                ((LabeledArrowShape)selection).refresh();
            }
            else if (selection instanceof GroupShape) {
                // Only direct members of the group are updated; a group nested inside it is not
                // searched.
                GroupShape group = (GroupShape)selection;
                
                for(int i=0; i<group.getCount(); i++) {
                    RedLineShape aShape = group.getShape(i);
                    if (aShape instanceof TextShape) {
                        ((TextShape)aShape).setFont(getSelectedFont());
                        ((TextShape)aShape).fitBounds();
                    }
                    else if (aShape instanceof LabeledArrowShape) {
                        ((LabeledArrowShape)aShape).getTextShape().setFont(getSelectedFont());
                        ((LabeledArrowShape)aShape).refresh();
                    }
                 }
            }
        
            // The redraw follows every change, so all edits show at once.
            if(controller != null) 
            	controller.redrawBuffer();
            
        }
    }
    


    /**
     * Refreshes the components whose references are stored inside this panel.
     */
    protected final void refreshComponents() {
        Component component = null;
        // Hidden components are skipped and keep their current color and font.
        for(int i=0; i<components.size(); i++) {
            component = (Component)components.elementAt(i);
            if(component.isVisible()) {
                component.setForeground(getSelectedColor()); component.setFont(getSelectedFont());
                component.repaint();
            }
        }
    }
    
    /**
     * Calculates the minimum height of a row.
     */
    protected final int getFontHeight() {
        // Font line height plus 6 pixels, used by setBounds as the row height.
        return getFontMetrics(getFont()).getHeight() + 2 + 2 + 2;
    }





}
