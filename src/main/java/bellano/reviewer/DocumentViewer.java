package bellano.reviewer;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import bellano.applet.AppletColors;
import bellano.applet.ThemedApplet;
import bellano.ui.ImageStrip;
import bellano.ui.ListItem;
import bellano.ui.TabBar;
import bellano.ui.TooltipManager;
import bellano.util.AppFlags;
import bellano.util.ComponentRegistry;
import bellano.util.ResourceBundle2;

import java.applet.Applet;
import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import netscape.security.PrivilegeManager;

/**
 * The {@code DocumentViewer} class contains methods for opening and
 * viewing files. It consists of two tabs: the document panel and the
 * controller panel.
 */
    public class DocumentViewer extends ThemedApplet {
        
        /**
         * The {@code MIME_TYPES} array stores all supported MIME type strings.
         */
            public static final String[] MIME_TYPES = {
                
                "image/gif", "image/jpeg", "image/bmp", "drawing/x-dwf", "text/html",
                "video/quicktime", "video/x-msvideo"
                    };
        
            
        /** The localized messages of the viewer. */
            public static ResourceBundle2 resources;
        
        /** The tab panel displays the top-level options of the applet. */
            protected TabBar tabPanel = new TabBar();
        
        /** The document panel displays drawings and images. */
            protected DrawingPanel documentPanel;
        
        /** The controller panel, shown on the second tab. */
            protected MailerPanel controller;
        
        
        /**
         * The name of the document currently shown. It stays null until the first call to open.
         */
        String currentName;
        
        
        
        /**
         * Initializes the viewer.
         */
            public final void init() {
            /* Initialize the locale settings */
                initLocale();
            /* Set a new theme for the applet */
                setTheme(AppletColors.loadColors(this));
            /* We use absolute coordinates */
                setLayout(null);
            /* Use the theme's control color as background */
                setBackground(this.getStyle().control);
                
            /* Load an alternate font from parameters */
                Font font = super.loadFont("Font");
                if (font != null) {
                    setFont(font);
                }
                
            /* Sub components */
                documentPanel = new DrawingPanel(this);
                // The controller is built after documentPanel because it receives that panel.
                controller = new MailerPanel(this, documentPanel);
                
                // This runs after initLocale, because the tab titles come from resources, and
                // after both panels exist, because they become the tab contents.
                buildTabs();
                
            /* Reapply the current size so the tab panel is laid out */
                super.setSize(this.getSize());
            }
        
        
        
            public final void start() {
                // The viewer is registered under its fully qualified class name, and stop removes
                // it under the same key.
                ComponentRegistry.register(this.getClass().getName(), this);
                // Tooltips run while the viewer runs and are suspended in stop.
                TooltipManager.setRunning(true);
            }
        
        
        
            public final void stop() {
                ComponentRegistry.unregister(this.getClass().getName());
                TooltipManager.setRunning(false);
                if (AppFlags.requiresSystemPermission()) {
                    // The system permission is asserted only when AppFlags requires it, and before
                    // exportDwf runs.
                    PolicyEngine.assertPermission(PermissionID.SYSTEM);
                }
                // The export runs on every stop after the registry entry is removed.
                documentPanel.exportDwf();
            }
        
        
        
        /**
         * Moves and resizes this component. The new location of the top-left
         * corner is specified by <b>x</b> and <b>y</b>, and the new size is
         * specified by <b>width</b> and <b>height</b>.
         */
            public final void setBounds(final int x, final int y, final int width, final int height) {
                super.setBounds(x, y, width, height);
                // With the null layout the tab panel is sized only here, filling the whole applet.
                // init reapplies getSize so that this runs once the tabs exist.
                tabPanel.setBounds(0, 0, width, height);
            }



        /**
         * The {@code open} method opens a document for viewing in the
         * document panel.
         */
            public final void open(URL url, String mime, String name) {
            /* Stop any ongoing url loading */
                documentPanel.stopLoading();
            /* Switch to the first tab */
                tabPanel.setSelectedIndex(0);
            /* Request the connect privilege */
                if (AppFlags.isUniversalConnectEnabled()) {
                    // The Netscape privilege is requested only when the flag is set, and before
                    // any URL is loaded.
                    PrivilegeManager.enablePrivilege("UniversalConnect");
                }
            /* Hand the previous document's name to the document panel */
                if (this.currentName != null) {
                    // The previous name is handed over before currentName is overwritten. This is
                    // skipped on the first open.
                    documentPanel.recordDrawingUrl(this.currentName);
                }
            /* Store this drawing's name */
                this.currentName = name;
                
            /* Open the document according to its MIME type */
                if (mime == null) {
                    // A null MIME type loads nothing. It only switches the panel to the drawing
                    // view, and url is not used.
                    documentPanel.showDrawingView();
                }
                else if (isDwfType(mime)) {
                    documentPanel.openDrawing(url);
                }
                else if (isImageType(mime)) {
                    // Types that are neither DWF nor image, such as text/html or video, open
                    // nothing here. Only the loading stop and the tab switch take effect.
                    documentPanel.openImage(url, mime);
                }
                return;
            }



        /**
         * The {@code refresh} method updates the controller panel.
         */
            public final void refresh() {
                controller.addCurrentDocument();
            }



        /**
         * The {@code isReady} method returns true if the controller tab
         * is selected.
         */
            public final boolean isReady() {
            /* The controller tab must be selected */
                if (tabPanel.getSelectedIndex() != 1) {
                    // Index 1 is the controller tab, as added by buildTabs.
                    return false;
                }
            /* Otherwise the applet is ready */
                return true;
            }



        /**
         * The {@code addAttachment} method adds an item to the
         * controller's attachments.
         */
            public final void addAttachment(ReviewItem item) {
                controller.getAttachments().addItem(item);
            }



        /*---------------------------------------------------------------------
         * PRIVATE METHODS
         *-------------------------------------------------------------------*/
            
        /**
         * The {@code initLocale} method initializes the locale settings of
         * this page by creating an appropriate {@code ResourceBundle2}
         * object.
         */
            private final void initLocale() {
            /* Get locale information from the applet parameter list */
                String language = super.getParameter("LocaleLanguage");
                String country = super.getParameter("LocaleCountry");

            /* Create a resource bundle for configuration messages */
                if (language != null && country != null) {
                    // The locale is used only when both parameters are present. If either is
                    // missing, the default bundle is used.
                    Locale locale = new Locale(language, country);
                    resources = new ResourceBundle2("bellano.reviewer.resource.Reviewer", locale);
                }
                else {
                    resources = new ResourceBundle2("bellano.reviewer.resource.Reviewer");
                }
            }
            
            
            
        /**
         * Adds the tab panel with the document and controller tabs.
         */
            protected final void buildTabs() {
                ImageStrip tabImages = loadImage(this, "TabPanel_Image", "images/TabPanel.gif");
                if (tabImages != null) {
                    tabPanel.setRenderer(tabImages);
                }

                tabPanel.setStyleFlags(3);
                this.add(tabPanel);
                
                // Tab order matters: index 0 is the document panel and index 1 the controller, and
                // open and isReady rely on these indices.
                tabPanel.addTab( new ListItem(resources.getString("ID-DV-800"), 0, documentPanel));
                tabPanel.addTab( new ListItem(resources.getString("ID-DV-801"), 1, controller));
                
                // The controller tab stays disabled unless the info panel flag is set.
                tabPanel.setTabEnabled(1, AppFlags.isInfoPanelEnabled());
            }
        
        
        final DrawingPanel getDocumentPanel() {
            return documentPanel;
        }
        
        
        
        public static final boolean isSupportedType(String mime) {
            for (int i=0; i<MIME_TYPES.length; i++) {
                // The comparison ignores case. A null mime gives false, because
                // equalsIgnoreCase(null) is false.
                if (MIME_TYPES[i].equalsIgnoreCase(mime)) {
                    return true;
                }
            }
            return false;
        }
        
        
        
        public static final boolean isDwfType(String mime) {
            // mime must not be null, so open checks for null before calling this.
            return mime.equalsIgnoreCase("drawing/x-dwf");
        }
        
        
        
        public static final boolean isImageType(String mime) {
            if (mime.equalsIgnoreCase("image/jpeg") || mime.equalsIgnoreCase("image/gif") ||
                    mime.equalsIgnoreCase("image/bmp")) {
                return true;
            }
            return false;
        }
        
        
        
	public static ImageStrip loadImage(Applet applet, String paramName, String defValue) {
	/* Get the source from the parameter list */
		String source = applet.getParameter(paramName);
		if (source == null) {
                    // The default is used only when the parameter is absent.
                    source = defValue;
                }
		
	/* Load the image using the established source file name */
		try {
			// The source is resolved against the code base, so a relative name such as
			// "images/TabPanel.gif" is looked up next to the applet's classes. Null is returned
			// only for a malformed URL.
			return ImageStrip.load(new URL(applet.getCodeBase(), source));
		} catch (MalformedURLException e) {
			return null;
		}
	}
        
        
        
    }
