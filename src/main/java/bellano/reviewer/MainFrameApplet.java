/*
 * Hosts a ReviewerFrame window from an applet page that shows a single button. init loads the
 * resource bundle, then builds the frame and the button, and the applet's start, stop and destroy
 * calls are passed on to the frame. Clicking the button raises the frame if it is visible;
 * otherwise it shows and starts the frame, raises it and resets the button to its start label.
 * showStopLabel and showStartLabel let other code in the package switch the button text between
 * two resource strings.
 */
package bellano.reviewer;

import bellano.applet.ThemedApplet;
import bellano.util.ResourceBundle2;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

    public class MainFrameApplet extends ThemedApplet implements ActionListener {
        
        
        private ReviewerFrame viewerFrame;
        private Button button;
        
        
        private ResourceBundle2 resources;
        
        
        
        
        public final void init() {
        /* Lay out with a flow layout */
            this.setLayout(new FlowLayout());
            
            // Must run before the button is created, because the button label is read from
            // resources.
            loadLocale();
            
        /* Create the viewer frame */
            viewerFrame = new ReviewerFrame(this);
            // The frame takes the applet's font and starts at 400 by 300 pixels.
            viewerFrame.setFont(getFont());
            viewerFrame.setSize(400, 300);
            
        /* Create the button */
            button = new Button(resources.getString("ID-MA-0"));
            this.add(button);
            button.addActionListener(this);
            // Revalidates so the flow layout places the newly added button.
            this.validate();
            
        /* Initialize the frame */
            viewerFrame.initialize();
        }
        
        
        
        public final void start() {
            viewerFrame.showAndStart();
        }
        
        
        
        public final void stop() {
            viewerFrame.hideAndStop();
        }
        
        
        
        public final void destroy() {
            viewerFrame.destroyReviewer();
            // Releases the frame's window resources after the reviewer is torn down, then clears
            // the field.
            viewerFrame.dispose();
            viewerFrame = null;
        }
        
        
        
        public final void actionPerformed(ActionEvent event) {
            // A visible frame is only brought to the front, so repeated clicks never start it
            // twice.
            if (viewerFrame.isVisible()) {
                viewerFrame.toFront();
            }
            else {
                viewerFrame.showAndStart();
                viewerFrame.toFront();
                showStartLabel();
            }
        }
        
        
    /*-------------------------------------------------------------------------
     * PRIVATE METHODS
     *-----------------------------------------------------------------------*/
        
        private final void loadLocale() {
        /* Get locale information from the applet parameter list */
            String language = super.getParameter("LocaleLanguage");
            String country = super.getParameter("LocaleCountry");
            
        /* Create a resource bundle for configuration messages */
            if (language != null && country != null) {
                // A specific locale is used only when both parameters are present; if either is
                // missing, the bundle is loaded without one.
                Locale locale = new Locale(language, country);
                resources = new ResourceBundle2("bellano.reviewer.resource.Reviewer", locale);
            }
            else {
                resources = new ResourceBundle2("bellano.reviewer.resource.Reviewer");
            }
        }

        
        
    /*-------------------------------------------------------------------------
     * PACKAGE METHODS
     *-----------------------------------------------------------------------*/
        
        final void showStopLabel() {
            button.setLabel(resources.getString("ID-MA-1"));
            this.validate();
        }
        
        final void showStartLabel() {
            button.setLabel(resources.getString("ID-MA-0"));
            this.validate();
        }
        
        
        
    }
