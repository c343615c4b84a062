package bellano.reviewer;

import bellano.applet.AppletColors;
import bellano.applet.ThemedApplet;
import bellano.dwf.DwfPanel;
import bellano.dwf.DwfView;
import bellano.image.ImageViewer;
import bellano.image.OverviewPanel;
import bellano.net.FileInfo;
import bellano.net.FileInfoFactory;
import bellano.reviewer.model.ItemInfo;
import bellano.reviewer.model.ProjectInfo;
import bellano.ui.IconLabel;
import bellano.ui.ScrollContainer;
import bellano.ui.Theme;
import bellano.ui.TreeElement;
import bellano.ui.TreeView;
import bellano.util.AppFlags;
import bellano.util.ComponentRegistry;
import bellano.util.ResourceBundle2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Label;
import java.awt.Rectangle;
import java.net.URL;
import java.text.DateFormat;
import java.util.EmptyStackException;
import java.util.Locale;
import java.util.Stack;

import netscape.security.PrivilegeManager;

/**
 * The <code>InfoViewer</code> class displays general and content
 * related information about the currently selected catalog item. If
 * the item is a file, its date, size and type labels are set and
 * drawings and images get a preview panel.
 */
    public class InfoViewer extends ThemedApplet {
        
        
        /**
         * This is static, so the last InfoViewer to run init replaces the bundle for every
         * instance.
         */
        public static ResourceBundle2 resources;
        
        
    /* GUI components */
        
        /**
         * The current tree element's path panel. This panel
         * displays all of the tree element's parent items.
         */
            protected IconLabel pathLabel = new IconLabel(">>");
        
        /*
         * The value labels for the catalog and file properties.
         */
            protected Label titleLabel = new Label("");
            /**
             * Together with titleLabel, these labels fill valueLabels in row order, and row i
             * pairs with caption i.
             */
            protected Label authorLabel = new Label("");
            protected Label subjectLabel = new Label("");
            protected Label createdLabel = new Label("");
            protected Label modifiedLabel = new Label("");
            protected Label sizeLabel = new Label("");
            protected Label typeLabel = new Label("");
        
        /** The panel previewing DWF drawings. Hidden by default. */
            protected DwfPanel dwfView = new DwfPanel();
        
        /** The panel previewing images. Hidden by default. */
            protected OverviewPanel imageView = new OverviewPanel();
        
    /* Members */
        
        /**
         * The horizontal and vertical margins and
         * gaps between the components.
         */
            protected int margin = 5, gap = 1;
        
        /**
         * The caption labels of the first column.
         */
            protected Label captionLabels[] = new Label[7];
        
        /**
         * The valueLabels array holds the <code>Label</code>s
         * containing the value strings of the data.
         */
            protected Label valueLabels[] = {titleLabel, authorLabel, subjectLabel, createdLabel,
            modifiedLabel, sizeLabel, typeLabel};
        
        
        /**
         * The size of the preview panels.
         */
            protected Dimension previewSize = new Dimension(180, 120);
        
        /**
         * The common size of the caption labels.
         */
            protected Dimension labelSize = new Dimension(100, 18);
        
        
        
        
            public final void init() {
            /* Load the locale settings */
                loadLocale();
            /* Set the theme for this panel */
                this.setTheme(AppletColors.loadColors(this));
            /* Use absolute layout */
                this.setLayout(null);

            /* Update the panel's color */
                Theme theme = getStyle();
                // The colors come from the theme loaded above, so the theme must be set before
                // this point.
                this.setBackground(theme.control);
                this.setForeground(theme.controlText);

            /* Load an alternate font from parameters */
                Font font = super.loadFont("Font");
                if (font != null) {
                    this.setFont(font);
                }
                
            /* Set the border style of the panels */
                dwfView.setBorderStyle(4);
                imageView.setBorderStyle(4);
                
            /* Add the path panel */
                this.add(pathLabel);
            /* Add the preview panels. Hidden by default. */
                dwfView.setVisible(false);
                // Both previews start hidden, and showFile reveals at most one of them.
                imageView.setVisible(false);
                this.add(dwfView);
                this.add(imageView);
                
            /* Caption labels */
                for (int i=0; i<captionLabels.length; i++) {
                    // Captions use keys ID-IV-100 through ID-IV-106 for i = 0 to 6. captionLabels
                    // and valueLabels must keep the same length, because setLabelsVisible indexes
                    // both with the same index.
                    captionLabels[i] = new Label(resources.getString("ID-IV-" + Integer.toString(100 + i)));
                    this.add(captionLabels[i]);
                }
                for (int i=0; i<valueLabels.length; i++) {
                    this.add(valueLabels[i]);
                }
                // Reapplying the size runs setBounds, which lays out the labels just added.
                super.setSize(this.getSize());
          }



            public final void start() {
                // The viewer is registered under its class name, the same kind of key used to look
                // up the CatalogViewer.
                ComponentRegistry.register(this.getClass().getName(), this);
            }



            public final void stop() {
                ComponentRegistry.unregister(this.getClass().getName());
            }



        /**
         * Moves and resizes this component. The new location of the top-left
         * corner is specified by <b>x</b> and <b>y</b>, and the new size is
         * specified by <b>width</b> and <b>height</b>.
         */
            public final void setBounds(final int x, final int y, final int width, final int height) {
                super.setBounds(x, y, width, height);
                // The label size is recomputed from the current font before any row is positioned.
                updateLabelSize();
                
            /* Determine bounds of the components */
                pathLabel.setBounds(0, 0, width, pathLabel.getPreferredSize().height);
                Rectangle b = pathLabel.getBounds();
                // The preview sits at the right edge, inside the margin, just below the path
                // label. For a width of 500, x = 500 - 5 - 180 = 315.
                dwfView.setBounds(width - margin - previewSize.width, b.y + b.height + gap,
                        previewSize.width, previewSize.height);
                // Both previews share the same bounds, and only one is visible at a time.
                imageView.setBounds(dwfView.getBounds());
                for (int i=0; i<captionLabels.length; i++) {
                    // setBounds can run before init has created the captions, hence the null
                    // check.
                    if (captionLabels[i] != null) {
                        // Row i starts at y = pathBottom + gap + i * labelHeight. With a 20-pixel
                        // path label and 18-pixel rows, row 2 starts at 20 + 1 + 36 = 57.
                        captionLabels[i].setBounds(margin, b.y + b.height + gap + i * labelSize.height,
                                labelSize.width, labelSize.height);
                    }
                }
                // The value column gets what is left beside the caption column and the preview,
                // never less than 0. For a width of 500 and a label width of 100: 500 - 20 - 180 -
                // 100 = 200, starting at x = 110.
                int usedWidth = Math.max(0, width - 4 * margin - previewSize.width - labelSize.width);
                for (int i=0; i<valueLabels.length; i++) {
                    valueLabels[i].setBounds(2 * margin + labelSize.width, b.y + b.height + gap + i * labelSize.height,
                            usedWidth, labelSize.height);
                }
        }



        /**
         * The method {@code showInfo} shows the path of the selected tree
         * element and hides the previews and the labels.
         */
            public final void showInfo(TreeElement element) {
            /* Show the path of the selected element */
                showPath(element);
            /* Hide the image and drawing viewer panel */
                hideViews();
            /* Hide the value texts */
                setLabelsVisible(false);
            }



        /**
         * The method {@code showFile} displays the properties of the selected
         * catalog file: the catalog info, the creation and last modification
         * date, the size and the type. Drawings and images also get a
         * preview panel.
         */
            public final void showFile(URL source, String mime, TreeElement selection) {
            /* Show the caption and value labels */
                setLabelsVisible(true);
                // With a null source the labels become visible but keep their previous text.
                if (source != null) {
                /* Request the connect privilege */
                    if (AppFlags.isUniversalConnectEnabled()) {
                        PrivilegeManager.enablePrivilege("UniversalConnect");
                    }

                
                    // The catalog fields are filled first, which needs a CatalogViewer in
                    // ComponentRegistry.
                    showCatalogInfo();
                    
                    /* Get the file properties */
                    FileInfo fileInfo = FileInfoFactory.getInstance().getFileInfo(source);
                    
                    /* Show the date of creation and last modification */
                    DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG, resources.getLocale());
                    // The selection's data must be an ItemInfo, or the cast throws.
                    ItemInfo info = (ItemInfo)selection.getData();
                    
                    if (info.getCreated() != null) {
                        createdLabel.setText(formatter.format(info.getCreated()));
                    } else {
                        // ID-IV-0 is the text shown for a missing date, and for missing catalog
                        // values as well.
                        createdLabel.setText(resources.getString("ID-IV-0"));
                    }
                        
                    if (info.getLastModified() != null) {
                        modifiedLabel.setText(formatter.format(info.getLastModified()));
                    } else {
                        modifiedLabel.setText(resources.getString("ID-IV-0"));
                    }
                    
                /* Show the size in kilobytes */
                    sizeLabel.setText(Integer.toString(fileInfo.getLength()/1024) + "KB");
                    
                /* Show the type of the file */
                    if (mime.equalsIgnoreCase("drawing/x-dwf")) {
                        typeLabel.setText(resources.getString("ID-IV-200"));
                    }
                    else if (mime.equalsIgnoreCase("image/jpeg")) { 
                        typeLabel.setText(resources.getString("ID-IV-201"));
                    }
                    else if (mime.equalsIgnoreCase("image/gif")) {
                        typeLabel.setText(resources.getString("ID-IV-202"));
                    }
                    else if (mime.equalsIgnoreCase("text/html")) { 
                        typeLabel.setText(resources.getString("ID-IV-204"));
                    }
                    else if (mime.equalsIgnoreCase("video/quicktime")) {
                        typeLabel.setText(resources.getString("ID-IV-205"));
                    }
                    else if (mime.equalsIgnoreCase("video/x-msvideo")) {
                        typeLabel.setText(resources.getString("ID-IV-206"));
                    }
                    else if (mime.equalsIgnoreCase("image/bmp")) {
                        typeLabel.setText(resources.getString("ID-IV-207"));
                    }
                    else {
                        // An unlisted type shows its raw MIME string. mime must not be null
                        // whenever source is non-null.
                        typeLabel.setText(mime);
                    }

                /* Show the DWF preview panel for drawings */
                    if (mime.equalsIgnoreCase("drawing/x-dwf")) {
                        // The preview is cleared until showContent supplies the matching view. The
                        // image preview is hidden so that only one preview shows.
                        dwfView.setView(null);
                        if (imageView.isVisible()) {
                            imageView.setVisible(false);
                        }
                        if (!dwfView.isVisible()) {
                            dwfView.setVisible(true);
                        } else {
                            // When the preview is already visible, it is repainted so the cleared
                            // content replaces the old drawing.
                            dwfView.repaint();
                        }
                    }
                /* Show the image preview panel for images */
                    else if (mime.equalsIgnoreCase("image/gif") || mime.equalsIgnoreCase("image/jpeg")
                            || mime.equalsIgnoreCase("image/bmp")) {
                        // The same steps as for drawings apply: clear the source, hide the DWF
                        // preview, then show or repaint.
                        imageView.setSource(null);
                        if (dwfView.isVisible()) {
                            dwfView.setVisible(false);
                        }
                        if (!imageView.isVisible()) {
                            imageView.setVisible(true);
                        } else {
                            imageView.repaint();
                        }
                    } else {
                        // Types without a preview leave both panels hidden.
                        hideViews();
                    }
                /* Show the Reviewer catalog tree's current path */
                    showPath(selection);
                }
            }



        /**
         * The method {@code clearInfo} clears the file related fields,
         * hides the previews and shows the path of the selected catalog
         * item.
         */
            public final void clearInfo(TreeElement selection) {
                setLabelsVisible(true);
                // Catalog fields are refreshed, while the file-specific fields below are blanked.
                showCatalogInfo();
            /* Set all labels to empty */
                createdLabel.setText("");
                modifiedLabel.setText("");
                sizeLabel.setText("");
                typeLabel.setText("");
                hideViews();
                showPath(selection);
            }



            public final void showContent(ScrollContainer view) {
            /* Check if the view is DwfView */
                if (view instanceof DwfView) {
                    // The content goes to whichever preview matches the view's type, and other
                    // view types are ignored. Visibility is not changed here.
                    dwfView.setView((DwfView)view);
                    dwfView.repaint();
                }

            /* Check if the view is ImageViewer */
                else if (view instanceof ImageViewer) {
                    imageView.setSource((ImageViewer)view);
                    imageView.repaint();
                }
            }



        /*---------------------------------------------------------------------
         * PRIVATE METHODS
         *-------------------------------------------------------------------*/
            
        /**
         * The {@code loadLocale} method reads the locale definition from
         * the applet's parameters and creates a representing resource bundle.
         */
            private final void loadLocale() {
            /* Get locale information from the applet parameter list */
                String language = super.getParameter("LocaleLanguage");
                String country = super.getParameter("LocaleCountry");

            /* Create a resource bundle for configuration messages */
                if (language != null && country != null) {
                    // The locale is used only when both parameters are present. Otherwise the
                    // default bundle is used.
                    Locale locale = new Locale(language, country);
                    resources = new ResourceBundle2("bellano.reviewer.resource.Reviewer", locale);
                }
                else {
                    resources = new ResourceBundle2("bellano.reviewer.resource.Reviewer");
                }
            }



        private final void setLabelsVisible(final boolean visible) {
            // Only the first caption is checked, because all caption and value labels are expected
            // to share one visibility. This must not run before init has created the captions.
            if (captionLabels[0].isVisible() != visible) {
                for (int i=0; i<captionLabels.length; i++) {
                    captionLabels[i].setVisible(visible);
                    valueLabels[i].setVisible(visible);
                }
            }
        }



        private final void updateLabelSize() {
        /* Determine the maximum needed space for the labels */
            FontMetrics metrics = getFontMetrics(this.getFont());
            // Before init creates the captions, or without font metrics, labelSize keeps its
            // previous value (100 by 18 initially).
            if (metrics != null && captionLabels[0] != null) {
                int spaceNeeded = 0;
                for (int i=0; i<captionLabels.length; i++) {
                    // The width is the widest caption plus 30, and the height is the font height
                    // plus 2. A widest caption of 70 pixels gives 100 pixels.
                    spaceNeeded = Math.max(spaceNeeded, metrics.stringWidth(captionLabels[i].getText()));
                }
            /* Add some offset */
                spaceNeeded += 30;
            /* Compute the common label size */
                labelSize = new Dimension(spaceNeeded, metrics.getHeight() + 2);
            }
        }



        /**
         * The method {@code showPath} shows the path of the tree element.
         * Its parent items are determined and a path string is constructed
         * from them.
         */
            private final void showPath(TreeElement element) {
                element.getModel();
                Stack st = TreeView.getPathStack(element);
                StringBuffer buffer = new StringBuffer();
                String parentName = null;
            /* Get every parent of the directory */
                try {
                    // Entries are joined in pop order with " >> " between them, so popping "A"
                    // then "B" gives "A >> B". The loop ends at a null entry or, when the stack
                    // runs out, through EmptyStackException.
                    while ((parentName = (String)st.pop()) != null) {
                    /* Append the directory names */
                        if (buffer.length() > 0)
                            buffer.append(" >> ");
                        buffer.append(parentName);
                    }
                } catch (EmptyStackException e) {}
            /* Show the new path */
                pathLabel.setText(buffer.toString());
            /* Set the corresponding image */
                try {
                    // Any failure while fetching the icon is ignored and leaves the previous image
                    // in place.
                    pathLabel.setImage(element.getModel().getImageSource().getImage(element.getImageIndex()));
                } catch (Exception e) {}
                
            /* Display the path */
                pathLabel.repaint();
            }



        /**
         * The method {@code showCatalogInfo} sets the catalog's properties
         * to the coresponding value labels.
         */
            private final void showCatalogInfo() {
            /* Get the info from the current catalog */
                CatalogViewer viewer = (CatalogViewer)ComponentRegistry.get("bellano.reviewer.CatalogViewer");
                // The CatalogViewer is found through ComponentRegistry under its class name.
                ProjectInfo info = viewer.getCatalog().getInfo();
                
            /* Show the catalog info */
                titleLabel.setText(info.getProject() == null ? resources.getString("ID-IV-0") : info.getProject());
                // Each missing catalog value shows the ID-IV-0 text instead of an empty label.
                authorLabel.setText(info.getSet() == null ? resources.getString("ID-IV-0") : info.getSet());
                subjectLabel.setText(info.getAuthor() == null ? resources.getString("ID-IV-0") : info.getAuthor());
            }



        /**
         * The method {@code hideViews} makes the DWF view panel and
         * the image preview panel invisible if they are visible.
         */
            private final void hideViews() {
            /* Hide the DWF view panel if it is visible */
                if (dwfView.isVisible()) {
                    dwfView.setVisible(false);
                }
            /* Hide the image view panel if it is visible */
                if (imageView.isVisible()) {
                    imageView.setVisible(false);
                }
            }

        
        
        
    }
