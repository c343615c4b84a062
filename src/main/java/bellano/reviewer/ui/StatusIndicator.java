package bellano.reviewer.ui;

import bellano.reviewer.ImageLoader;
import bellano.ui.BasePanel;
import bellano.ui.ImagePanel2;
import bellano.ui.ImageStrip;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Label;

/**
 * Progress state indicator.
 */
public class StatusIndicator extends BasePanel {

    private ImageStrip  states;
    private ImagePanel2 icon;
    private Label       label;


    /**
     * Construct a progress state indicator.
     * 
     * @param message Initial message text.
     */
    public StatusIndicator(String message) {
        icon = new ImagePanel2();
        label = new Label("", Label.LEFT);
        setMessage(message);
        add(icon);
        add(label);

        Image image;
        if ((image = ImageLoader.loadImage("ProgressStates.gif")) != null) {
            // Frames are square, with the strip's height as their side; a 48x16 strip gives 16x16
            // frames.
            Dimension size = new Dimension(image.getHeight(null), image.getHeight(null));
            states = ImageStrip.split(image, size);
        }
    }


    /**
     * Sets message text.
     * 
     * @param message Message text.
     */
    public final void setMessage(String message) {
        label.setText(message);
    }


    /**
     * Sets state icon.
     * 
     * @param id State icon identifier (0..3).
     */
    public final void setState(int id) {
        // State 0 clears the icon; states 1 to 3 select strip frames 0 to 2.
        if (id < 0 || id > 3) {
            throw new IllegalArgumentException("Illegal state id.");
        }
        if (id == 0) {
            icon.setImage(null);
        } else {
            icon.setImage(states.getImage(id - 1));
        }
    }


    /**
     * Returns the minimum size of the progress state indicator.
     * 
     * @return Current minimum size.
     */
    public final Dimension getMinimumSize() {
        // Reports the preferred size as the minimum, so layouts never shrink the indicator below
        // it.
        return getPreferredSize();
    }


    /**
     * Returns the preferred size of the progress state indicator.
     * 
     * @return Current preferred size.
     */
    public final Dimension getPreferredSize() {
        Dimension size = states.getImageSize();
        Dimension labelPs = label.getPreferredSize();
        return new Dimension(size.width + labelPs.width, size.height);
    }


    /**
     * Sets bounds of the progress state indicator.
     * 
     * @param x New X position.
     * @param y New Y position.
     * @param width New width.
     * @param height New height.
     */
    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // The icon is a height-by-height square at the left. The label starts 6 pixels after it:
        // width 200 and height 16 put the label at x 22 with width 178.
        icon.setBounds(0, 0, height, height);
        label.setBounds(height + 6, 0, width - height - 6, height);
    }

}
