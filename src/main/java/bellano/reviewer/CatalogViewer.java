/*
 * An applet that lists review items from an XML catalog, a redline catalog and a favorites file in
 * a TreeView, and sends each selected item to a document viewer applet, an info viewer applet or a
 * browser frame. init builds the view and popup menu, start reads the applet parameters, loads the
 * three sources, fills the tree, restores cached file locations and picks a start item, and stop
 * records cache entries and the last item. handle is the central dispatcher: it first saves
 * redline markup on a DWF drawing being left, then branches on the type of the new element's data.
 * Peer applets are found through ComponentRegistry by class name; when they aren't registered yet,
 * helper threads poll for them or navigate a frame instead.
 */
package bellano.reviewer;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import bellano.applet.AppletColors;
import bellano.applet.ThemedApplet;
import bellano.util.AppFlags;
import bellano.util.ComponentRegistry;
import bellano.util.ResourceBundle2;
import bellano.dwf.DwfDocument;
import bellano.redline.RedLineDrawing;
import bellano.reviewer.cache.CacheEntry;
import bellano.reviewer.cache.CatalogCache;
import bellano.reviewer.cache.PreferenceStore;
import bellano.reviewer.cache.TempFiles;
import bellano.reviewer.cache.TemplateText;
import bellano.reviewer.model.CatalogParser;
import bellano.reviewer.model.FavoriteFolder;
import bellano.reviewer.model.FavoritesReader;
import bellano.reviewer.model.FileLocation;
import bellano.reviewer.model.FileRedlineItem;
import bellano.reviewer.model.FileRedlineLink;
import bellano.reviewer.model.GroupInfo;
import bellano.reviewer.model.ItemInfo;
import bellano.reviewer.model.LinkTarget;
import bellano.reviewer.model.Project;
import bellano.reviewer.model.RedlineCatalog;
import bellano.reviewer.model.RedlineCatalogReader;
import bellano.reviewer.model.RedlineItem;
import bellano.reviewer.model.RedlineLink;
import bellano.reviewer.model.RedlineNode;
import bellano.reviewer.model.SizedRedlineLink;
import bellano.ui.Acceptor;
import bellano.ui.EventHandler;
import bellano.ui.ImageStrip;
import bellano.ui.TreeElement;
import bellano.ui.TreeNode;
import bellano.ui.TreeView;
import bellano.net.FileCopier;
import bellano.net.FileInfoFactory;

import java.applet.Applet;
import java.awt.Font;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import netscape.security.PrivilegeManager;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;

/**
 * Displays a catalog of various types of documents to be reviewed.
 */
public class CatalogViewer extends ThemedApplet implements EventHandler
{
    /** Resource bundle for this application. */
    public static  ResourceBundle2	resources;

    /** Location of the currently displayed XML catalog, <b>null</b> if there is no catalog to display. */
    static URL							catalogUrl;

    /** Name of the frame the applet navigates in. */
    private String						targetFrame = "Viewer";

    /** URL of the page holding the document viewer. */
    private URL							docViewerUrl;

    /** Name of the frame for showing the document viewer applet. */
    private String						docViewerFrame;

    /**
     * Tree shown by the applet, filling its whole area; the popup listeners in this package read
     * it directly, for example to find the element under the mouse.
     */
    TreeView							view;
    /**
     * Parsed main catalog, null when the Catalog parameter is missing or the XML can't be parsed;
     * every use below checks for null first.
     */
    private Project						catalog;
    /**
     * Icon strip for the tree, loaded with the catalog; applyFavoritesImages appends the
     * favorites' icons to it, so favorite image indices are shifted by its earlier count.
     */
    private ImageStrip					imageList;
    /**
     * Set by handle to the element it was given, or by showRedlineCatalog from the saved path;
     * handle returns at once when given this element again, and stop stores its id as StartItemId.
     */
    TreeElement							currentItem;							// The active item.

    /** Temporary files created by this applet. */
    protected TempFiles					fileCache = new TempFiles();

    /** Temporary DWF files saved from redlined drawings. */
    protected TempFiles					dwfFileCache = new TempFiles();

    /** Pops up on items in the tree view to provide menu commands to them. */
    protected PopupMenu					popupMenu = new PopupMenu();

    /** The tree item on which the popup menu was opened. */ 
    protected TreeElement				clickedItem;

    /** Favorite tree items. */ 
    protected Vector					favoriteItems;

    /** Image list containing images for the favorite items. */
    protected ImageStrip					favoritesImages;

    /** The redline catalog shown in the tree. */
    protected RedlineCatalog			redlineCatalog;

    /**
     * Returns the title of the currently selected item,
     * or an empty string if there is none.
     */
    public final String getTitle()
    {
        if (currentItem == null)
            return("");
        else
            return(currentItem.getTitle());
    }

    /** Creates tree view and attaches event listener to it. */
    public final void init()
    {
        // Must run before createPopupMenu, which reads the menu labels from resources.
        initResources();
    
        // Set applet colors and font.
        setTheme(AppletColors.loadColors(this));
        // With no layout manager, the tree view is sized by hand here and in setBounds to cover
        // the applet from 0,0, which ItemPopupMouseListener relies on when it shows the menu at
        // event coordinates.
        setLayout(null);
        setBackground(getStyle().control);
        Font font = super.loadFont("Font");
        if (font != null)
            setFont(font);

        // Create and initialize the tree view.
        view = new TreeView();
        add(view);
        view.setStyleFlags(771);
        view.setBounds(0, 0, getSize().width, getSize().height);

        // Handle the tree view events.
        view.addTreeListener(this);

        // Add the popup menu.
        this.createPopupMenu();
        // The listener reads popupMenu and writes clickedItem on this applet, so the menu has to
        // be built before it can fire.
        view.addMouseListener(new ItemPopupMouseListener(this));
    }

    /** Parses the catalog and adds it to the tree view. */
    public final void start()
    {
        /*
        ** Register this applet.
        **/
        ComponentRegistry.register(this.getClass().getName(), this);

        /*
        ** Store the target frame name, the applet will navigate in this frame.
        **/
        if (super.getParameter("TargetFrame") != null)
            targetFrame = super.getParameter("TargetFrame");

        /*
        ** The document viewer page.
        **/
        if (super.getParameter("DocViewerPage") != null)
        {
            try
            {
                // DocViewerPage is resolved against the code base; a malformed value leaves
                // docViewerUrl null, and the branches of handle that test it then do nothing.
                docViewerUrl = new URL(super.getCodeBase(), super.getParameter("DocViewerPage"));
                docViewerUrl = resolveUrl(docViewerUrl);
            }
            catch(MalformedURLException e)
            {
            }
        }
        else
            System.out.println("Error : DocViewerPage parameter not defined.");
    
        /*
        ** The document viewer frame.
        **/
        if (super.getParameter("DocViewerFrame") != null)
            docViewerFrame = super.getParameter("DocViewerFrame");
        else
            System.out.println("Error: DocViewerFrame parameter not defined.");
    
        // With security enabled, the system permission is asserted before the loaders below read
        // the catalog, redline and favorites files.
        if (AppFlags.isSecurityEnabled())
            PolicyEngine.assertPermission(PermissionID.SYSTEM);

        // Order matters: loadCatalog sets catalogUrl (through parseDocument) and imageList, and
        // loadFavorites sets favoriteItems and favoritesImages, before applyFavoritesImages merges
        // the two strips and installs them on the view.
        this.loadCatalog();
        this.loadRedline();
        this.loadFavorites();
        this.applyFavoritesImages();

        /*
        ** Add catalog items to the view.
        **/
        view.clearRootElements();
        // Roots are added in this order, main catalog, then redline catalog, then favorites;
        // showRedlineCatalog rebuilds in the same order.
        this.attachCatalogToView();
        this.attachRedlineToView();
        this.addFavoritesToView();

        // Update the tree view.
        view.repaint();

        // File read, write and delete privileges are requested before restoreSavedItems opens the
        // catalog cache.
        if (AppFlags.isPrivilegeRequired())
        {
            PrivilegeManager.enablePrivilege("UniversalFileRead");
            PrivilegeManager.enablePrivilege("UniversalFileWrite");
            PrivilegeManager.enablePrivilege("UniversalFileDelete");
        }

        // Restore saved items from the cache.
        this.restoreSavedItems();

        /*
        ** Revert to the last review item.
        **/
        String startItemId = null;
        PreferenceStore prefs = new PreferenceStore();

        // The preference lookup is keyed by catalogUrl; any Throwable in it is swallowed and
        // leaves startItemId null, which falls through to the root folder below.
        try
        {
            prefs.lock();
            startItemId = prefs.getPreference(catalogUrl, "StartItemId");
            prefs.unlock();
        }
        catch(Throwable t)
        {
        }

        Object rootItem = null;

        // The stored id counts only if it names a node in the main catalog or the redline catalog;
        // rootItem is only tested for null, so either match is enough.
        if (startItemId != null)
        {
            FavoriteFolder folder;

            if (catalog != null && (folder = catalog.getTree().findNode(startItemId)) != null)
            {
                rootItem = folder;
            }

            RedlineNode rootNode;

            if (redlineCatalog != null && (rootNode = redlineCatalog.getTree().findNode(startItemId)) != null)
            {
                rootItem = rootNode;
            }
        }
    
        if (rootItem != null)
        {
            // ItemIdFilter compares ids ignoring case; the first match is selected now, and
            // handled by InitialItemThread once both viewer applets have registered, which then
            // makes it currentItem.
            Vector rootElement = this.view.findElements(new ItemIdFilter(startItemId));

            if (rootElement.size() > 0)
            {
                new InitialItemThread(this, (TreeElement)rootElement.elementAt(0)).start();
                view.setSelectedElement((TreeElement)rootElement.elementAt(0));
            }
        }
        else
        {
            FavoriteFolder folder;
            TreeElement rootElement;

            // Without a stored item, the element built for the catalog's root folder is opened and
            // selected; nothing is selected when the catalog, its root folder or that element is
            // missing.
            if (catalog != null && (folder = catalog.getRootFolder()) != null && (rootElement = this.view.findElementByData(folder)) != null)
            {
                new InitialItemThread(this, rootElement).start();
                view.setSelectedElement(rootElement);
            }
        }
    }

    /** Unregisters this applet and stores its state. */
    public final void stop()
    {
        ComponentRegistry.unregister(this.getClass().getName());
        if (AppFlags.isSecurityEnabled())
            PolicyEngine.assertPermission(PermissionID.SYSTEM);

        // Delete the cached documents.
        fileCache.deleteFiles();
        // Only the generated frame pages in fileCache are deleted here; the files behind
        // FileLocation items are handled by saveItemState just below.
        fileCache.clear();

        // Store the cache data for the currently opened documents.
        this.saveItemState();

        // Nothing is written when there is no catalog URL, no current item, or its data isn't an
        // ItemInfo; the previously stored StartItemId then stays.
        if (catalogUrl != null && currentItem != null && currentItem.getData() instanceof ItemInfo)
        {
            // Put the last review item in the preferences.
            if (AppFlags.isPrivilegeRequired())
            {
                PrivilegeManager.enablePrivilege("UniversalFileRead");
                PrivilegeManager.enablePrivilege("UniversalFileWrite");
            }

            PreferenceStore prefs = new PreferenceStore();
            prefs.lock();
            prefs.setPreference(catalogUrl, "StartItemId", ((ItemInfo)currentItem.getData()).getId());
            prefs.unlock();
        }    
    }

    /** Repositions the tree view after a window resize. */
    public final void setBounds(int x, int y, int width, int height)
    {
        // view is still null if the applet is resized before init creates it.
        super.setBounds(x, y, width, height);

        // Change the tree view size.
        if (view != null)
            view.setBounds(0, 0, width, height);
    }

    /**
     * Navigates to the element's referred document and makes it the current item.
     *
     * @param item Item to be handled.
     */
    public synchronized final void handle(TreeElement item)
    {
        // Reselecting the current element does nothing, so neither the redline save nor the
        // navigation repeats.
        if (item == currentItem)
            return;
        else
        if (AppFlags.isRedlineEnabled() && currentItem != null && currentItem.getData() instanceof ItemInfo && ((ItemInfo)currentItem.getData()).getItemType().equals("drawing/x-dwf"))
        {
            // Reached only in redline mode when the element being left holds an ItemInfo of type
            // drawing/x-dwf; the registered document viewer is asked for the drawing it shows.
            DocumentViewer docViewer = (DocumentViewer)ComponentRegistry.get("bellano.reviewer.DocumentViewer");

            if (docViewer != null)
            {
                DwfDocument rDrawing = docViewer.getDocumentPanel().getDrawingView().getDocument();

                // Only a RedLineDrawing whose layer holds at least one shape is saved; an unmarked
                // drawing leaves the element's data unchanged.
                if (rDrawing!= null && rDrawing instanceof RedLineDrawing && ((RedLineDrawing)rDrawing).getLayer().getShapeCount() > 0)
                {
                    if (AppFlags.isPrivilegeRequired())
                    {
                        PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                        PrivilegeManager.enablePrivilege("UniversalFileWrite");
                    }

                    // An element already wrapped in a FileLocation is saved over its own file
                    // again.
                    if (currentItem.getData() instanceof FileLocation)
                    {
                        // Item already has a file location, reuse it.
                        FileLocation location = (FileLocation)currentItem.getData();
                        new DwfSaverThread(this, location, rDrawing, location.getFile()).start();
                    }
                    else
                    {
                        // Create a temporary file location.
                        ItemInfo info = (ItemInfo)currentItem.getData();
                        // The temporary name is the last part of the id plus a random number plus
                        // .dwf; for example id dwg/plan.dwf and number 1234567 give
                        // plan.dwf1234567.dwf in the temp directory.
                        String idName = new File(info.getId()).getName();
                        File tempFile = new File(TempFiles.getTempDir(), idName + Integer.toString(Math.abs((new Random()).nextInt())) + ".dwf");
                        FileLocation location;

                        // The file is recorded in dwfFileCache as a temporary DWF file created by
                        // this applet.
                        dwfFileCache.addFile(tempFile);
                        
                        // A RedlineLink gets a FileRedlineLink wrapper; any other ItemInfo here is
                        // taken to be a RedlineItem and gets a FileRedlineItem wrapper.
                        if (info instanceof RedlineLink)
                            location = new FileRedlineLink((RedlineLink)info, tempFile);
                        else
                            location = new FileRedlineItem((RedlineItem)info, tempFile);

                        // Set its file.
                        currentItem.setData(location);
                        // Replacing the data first means later handle, save and cache code see the
                        // FileLocation; the thread keeps it marked local until the write ends.
                        new DwfSaverThread(this, location, rDrawing, tempFile).start();
                    }
                }
            }
        }

        // currentItem changes before dispatch, so an early return below (malformed URL, missing
        // file) still leaves the new element current.
        currentItem = item;

        // Elements without data only become current.
        if (item.getData() == null)
        {
        }
        else
        if (item.getData() instanceof LinkTarget)
        {
            // This item is a product information.
            URL productUrl;
            LinkTarget link = (LinkTarget)item.getData();

            // Create the URL of the information page to open. 
            try
            {
                // An href that FileCopier.isMalformed rejects as an absolute URL is resolved
                // against the code base; if that also fails, handling stops with the element
                // already current.
                if (FileCopier.isMalformed(link.getHref()))
                    productUrl = new URL(super.getCodeBase(), link.getHref());
                else
                    productUrl = new URL(link.getHref());
            }
            catch(MalformedURLException e)
            {
                return;
            }

            // Get references to the viewer and info applets.
            Applet comparisonViewer = ComponentRegistry.get("bellano.reviewer.DocumentViewer");
            Applet infoViewer = ComponentRegistry.get("bellano.reviewer.InfoViewer");

            // Show the item's information.
            if (infoViewer != null)
                ((InfoViewer)infoViewer).showInfo(item);
                    
            // A link aimed at this applet's own target frame is shown through the generated
            // scrollable page; a link to any other frame gets its resolved URL directly.
            if (targetFrame.equalsIgnoreCase(link.getTargetFrame()))
            {
                // Show the page in the target frame.
                this.showScrollableDocument(item, productUrl, comparisonViewer);
            }
            else
            {
                // Open the page in the link's own frame.
                new UrlNavigatorThread(this, this.resolveUrl(productUrl), link.getTargetFrame()).start();
            }

            // Clear the document viewer unless it shares the link's frame.
            if (docViewerFrame == null || !docViewerFrame.equalsIgnoreCase(link.getTargetFrame()))
            {
                if (comparisonViewer != null)
                    ((DocumentViewer)comparisonViewer).open(null, null, null);
            }
        }
        else
        if (item.getData() instanceof ItemInfo)
        {
            // This item contains a file location.
            String url;
            String type;
            String id;
            URL itemUrl;

            try
            {
                ItemInfo fileInfo = (ItemInfo)item.getData();
                url = fileInfo.getHref();
                type = fileInfo.getItemType();
                id = fileInfo.getId();
                itemUrl = null;

                // A FileLocation prefers its local copy: the file URL is used when the file
                // exists, otherwise the href is resolved below.
                if (fileInfo instanceof FileLocation)
                {
                    FileLocation location = (FileLocation)fileInfo;

                    // Wait while the file is busy.
                    while (location.isLocal())
                    {
                        // isLocal stays true while a DwfSaverThread writes this file; the loop
                        // polls every 200 ms until it clears, and this synchronized method blocks
                        // meanwhile.
                        try
                        {
                            Thread.sleep(200);
                        }
                        catch(InterruptedException e)
                        {
                        }
                    }

                    if (AppFlags.isPrivilegeRequired())
                    {
                        PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                        PrivilegeManager.enablePrivilege("UniversalFileRead");
                    }

                    // Take the URL of the local file, this may contain an arbitrary name.
                    if (location.getFile() != null && location.getFile().exists())
                        itemUrl = location.toURL();
                }

                // getItemUrl resolves a relative href against the page's directory.
                if (itemUrl == null)
                    itemUrl = this.getItemUrl(url);

                System.out.println("Item URL = " + itemUrl);
            }
            catch(MalformedURLException e)
            {
                return;
            }

            // Get references to the viewer and info applets.
            DocumentViewer docViewer = (DocumentViewer)ComponentRegistry.get("bellano.reviewer.DocumentViewer");
            InfoViewer infoViewer = (InfoViewer)ComponentRegistry.get("bellano.reviewer.InfoViewer");

            // Check for the existence of the target URL.
            if (!FileInfoFactory.getInstance().getFileInfo(itemUrl).exists())
            {
                // Clear the info viewer.
                if (infoViewer != null)
                    infoViewer.clearInfo(item);

                // Report an error message, because the target is not available.
                if (docViewer != null)
                {
                    // With the viewer registered, it opens the missing URL and then shows the
                    // error dialog for resource key ERR-CV-1 over it.
                    docViewer.open(itemUrl, null, null);
                    MessageDialog.showError(docViewer, "ERR-CV-1");
                }
                else
                {
                    // Without the viewer, its page is loaded into its frame and ErrorMessageThread
                    // waits for it to register before reporting the same error.
                    new UrlNavigatorThread(this, docViewerUrl, docViewerFrame).start();
                    new ErrorMessageThread(this, itemUrl, "ERR-CV-1").start();
                }

                // Don't navigate to the document.
                return;
            }

            // Show the location of the file.
            if (infoViewer != null)
                infoViewer.showFile(itemUrl, type, item);

            // Choose the appropriate viewer to handle the selected item.
            if (docViewer != null)
            {
                // isScripted marks the types shown as generated pages in targetFrame instead of
                // inside the document viewer.
                boolean isScripted = false;

                // Types are matched ignoring case: text/html, video/quicktime and video/x-msvideo
                // become frame pages, and the rest go to the viewer only when
                // DocumentViewer.isSupportedType accepts them.
                if (type.equalsIgnoreCase("text/html"))
                {
                    // This item is an HTML web page.
                    this.showScrollableDocument(item, itemUrl, docViewer);
                    isScripted = true;
                }
                else
                if (type.equalsIgnoreCase("video/quicktime"))
                {
                    // This item contains a QuickTime movie.
                    this.showQuickTimeItem(item, itemUrl, docViewer);
                    isScripted = true;
                }
                else
                if (type.equalsIgnoreCase("video/x-msvideo"))
                {
                    // This item contains an AVI movie.
                    this.showAviItem(item, itemUrl, docViewer);
                    isScripted = true;
                }
                else
                if (DocumentViewer.isSupportedType(type))
                {
                    // Load the item into the media viewer.
                    docViewer.open(itemUrl, type, id);
                }
                else
                {
                    // Open this item to give an appropriate error message.
                    docViewer.open(itemUrl, null, null);
                    MessageDialog.showError(docViewer, "ERR-CV-0");
                }

                // When the viewer lives in a different frame from targetFrame, its old document is
                // cleared so it doesn't stay beside the new page.
                if (isScripted)
                {
                    // Clear the document viewer unless it shares the target frame.
                    if (docViewerFrame == null || !docViewerFrame.equalsIgnoreCase(targetFrame))
                        docViewer.open(null, null, null);
                }
            }
            else
            {
                // Viewer not registered: pages and movies are still written to targetFrame, while
                // supported documents first need the viewer page loaded.
                if (type.equalsIgnoreCase("text/html"))
                {
                    // This item is an HTML web page.
                    this.showScrollableDocument(item, itemUrl, docViewer);
                }
                else
                if (type.equalsIgnoreCase("video/quicktime"))
                {
                    // This item contains a QuickTime movie.
                    this.showQuickTimeItem(item, itemUrl, null);
                }
                else
                if (type.equalsIgnoreCase("video/x-msvideo"))
                {
                    // This item contains an AVI movie.
                    this.showAviItem(item, itemUrl, null);
                }
                else
                if (DocumentViewer.isSupportedType(type))
                {
                    // When DocViewerPage was missing or malformed, a supported document is not
                    // shown at all.
                    if (docViewerUrl != null)
                    {
                        // Clear the cache of temporary files.
                        fileCache.deleteFiles();
                        fileCache.clear();

                        // Display the item in the transport frame.
                        new UrlNavigatorThread(this, docViewerUrl, docViewerFrame).start();
                        // The second thread polls up to 30 seconds for the viewer to register,
                        // then passes it the item URL, type and id.
                        new DocumentViewerNavigatorThread(this, itemUrl, type, id).start();
                    }
                }
                else
                {
                    // Open this item to give an appropriate error message.
                    new UrlNavigatorThread(this, docViewerUrl, docViewerFrame).start();
                    new ErrorMessageThread(this, itemUrl, "ERR-CV-0").start();
                }
            }
        }
        else
        if (item.getData() instanceof GroupInfo)
        {
            DocumentViewer docViewer = (DocumentViewer)ComponentRegistry.get("bellano.reviewer.DocumentViewer");
            InfoViewer infoViewer = (InfoViewer)ComponentRegistry.get("bellano.reviewer.InfoViewer");

            // A group has no document: the viewer is emptied directly, or by loading its page and
            // opening nulls once it registers.
            if (docViewer != null)
            {
                // Hide the loaded document.
                docViewer.open(null, null, null);
            }
            else
            if (docViewerUrl != null)
            {
                // Load the internal blank document.
                new UrlNavigatorThread(this, docViewerUrl, docViewerFrame).start();
                new DocumentViewerNavigatorThread(this, null, null, null).start();
            }

            if (infoViewer != null)
            {
                // Clear info viewer.
                infoViewer.clearInfo(item);
            }
        }
    }

    /** Returns the read catalog or null. */
    public final Project getCatalog()
    {
        return(catalog);
    }

    /** Returns the currently selected item. */
    public final TreeElement getCurrentItem()
    {
        return(currentItem);
    }

    /**
     * Sets up the resource bundle specific to the default or current locale.
     * If a language and a country are specified in the HTML file, they are used;
     * otherwise the default locale applies.
     */
    private final void initResources()
    {
        // A locale is chosen only when both parameters are present; either one alone is ignored.
        String language = super.getParameter("LocaleLanguage");
        String country = super.getParameter("LocaleCountry");
        if (language != null && country != null)
        {
            Locale locale = new Locale(language, country);
            resources = new ResourceBundle2("bellano.reviewer.resource.Reviewer", locale);
        }
        else
        {
            resources = new ResourceBundle2("bellano.reviewer.resource.Reviewer");
        }
    }

    /**
     * Creates an URL of the document base directory.
     * @return An URL of the same directory of the viewer document, it may
     * be the code base address if the document base URL can't be created.
     */
    public final URL getBaseDirectoryUrl()
    {
        try
        {
            /*
            ** Generate a new URL pointing to the directory containing the document.
            **/
            String docBase = super.getDocumentBase().toExternalForm();
            return(new URL(docBase.substring(0, docBase.lastIndexOf('/') + 1)));
        }
        catch(MalformedURLException e)
        {
            return(super.getCodeBase());
        }
    }

    /**
     * Loads and parses the document designated by the URL passed as parameter.
     * @param docUrl Valid URL or file name of the document to parse.
     * @return The parsed document as a DOM tree, <b>null</b> if the document can't be parsed.
     */
    private final Document loadDocument(String docUrl)
    {
        URL url;

        try
        {
            /*
            ** Resolve the document relative to the directory of the viewer document.
            **/
            url = new URL(this.getBaseDirectoryUrl(), docUrl);
            // Relative catalog names resolve against the page's directory, unlike the favorites
            // file, which resolves against the code base.
            return(this.parseDocument(url));
        }
        catch(MalformedURLException e)
        {
            return(null);
        }
    }

    /**
     * Parses the XML document designated by the given URL.
     * @param url Location of the XML file to parse.
     * @return The DOM tree or <b>null</b> if the document can't be parsed.
     */
    private final Document parseDocument(URL url)
    {
        Document doc;

        try
        {
            // Remember the catalog location.
            catalogUrl = url;

            if (AppFlags.isPrivilegeRequired())
                PrivilegeManager.enablePrivilege("UniversalConnect");

            // Any exception from the parser is swallowed and reported as a null document.
            DOMParser parser = new DOMParser();
            parser.parse(url.toExternalForm());
            doc = parser.getDocument();
            return(doc);
        }
        catch(Exception e)
        {
        }

        return(null);
    }

    /**
     * Displays an HTML document referred by the item in the <targetFrame> frame
     * through a generated scrollable frame page.
     *
     * @param item Item to be shown.
     * @param itemUrl URL of the HTML document.
     * @param comparisonViewer The document viewer applet or <b>null</b>.
     */
    private final void showScrollableDocument(TreeElement item, URL itemUrl, Applet comparisonViewer)
    {
        itemUrl = this.resolveUrl(itemUrl);

        // Create the HTML file which frames the requested document.
        TemplateText template = new TemplateText(HtmlLoader.loadHtml("ScrollableFrame.html"));
        // The SRC marker of the ScrollableFrame.html template receives the resolved document URL;
        // when writeToFile returns null nothing is shown.
        template.replaceMarker("SRC", itemUrl.toString());

        File file = template.writeToFile("ScrollableFrame.html");

        if (file != null)
        {
            // Add the new file to the list of cached documents.
            fileCache.addFile(file);

            if (AppFlags.isPrivilegeRequired())
                PrivilegeManager.enablePrivilege("UniversalPropertyRead");

            // Load the scrolling document into the target frame.
            try
            {
                // The page is opened from its local file URL on a background thread; a URL that
                // can't be built is silently skipped.
                new UrlNavigatorThread(this, FileCopier.toUrl(file), targetFrame).start();
            }
            catch(MalformedURLException e)
            {
            }
        }
    }

    /**
     * Displays a QuickTime movie referred by the item in
     * the <targetFrame> frame.
     * @param item Item to be shown.
     * @param itemUrl URL of the movie.
     * @param comparisonViewer The document viewer applet or <b>null</b>.
     */
    private final void showQuickTimeItem(TreeElement item, URL itemUrl, Applet comparisonViewer)
    {
        // Create the HTML file which displays the QuickTime movie.
        TemplateText template = new TemplateText(HtmlLoader.loadHtml("QuickTime.html"));
        File file;

        // Replace the SRC marker with the URL of the movie.
        template.replaceMarker("SRC", this.resolveUrl(itemUrl).toString());
        template.replaceMarker("TITLE", item.getTitle());

        // Only sized links fill the WIDTH and HEIGHT markers; for other items those markers are
        // not replaced.
        if (item.getData() instanceof SizedRedlineLink)
        {
            SizedRedlineLink qtLink = (SizedRedlineLink)item.getData();

            template.replaceMarker("WIDTH", Integer.toString(qtLink.getWidth()));
            // The height is the link's height plus 16, e.g. a 240-pixel movie gets HEIGHT 256; the
            // AVI page uses the height unchanged.
            template.replaceMarker("HEIGHT", Integer.toString(qtLink.getHeight() + 16));
        }

        file = template.writeToFile("QuickTime.html");

        if (file != null)
        {
            // Add the new file to the list of cached documents.
            fileCache.addFile(file);

            if (AppFlags.isPrivilegeRequired())
                PrivilegeManager.enablePrivilege("UniversalPropertyRead");

            // Load the generated page into the target frame.
            try
            {
                new UrlNavigatorThread(this, FileCopier.toUrl(file), targetFrame).start();
            }
            catch(MalformedURLException e)
            {
            }
        }
    }

    /**
     * Displays an AVI movie referred by the item in
     * the <targetFrame> frame.
     * @param item Item to be shown.
     * @param itemUrl URL of the movie.
     * @param comparisonViewer The document viewer applet or <b>null</b>.
     */
    private final void showAviItem(TreeElement item, URL itemUrl, Applet comparisonViewer)
    {
        // Create the HTML file which displays the AVI movie.
        TemplateText template = new TemplateText(HtmlLoader.loadHtml("AVI.html"));
        File file;

        // Replace the SRC marker with the URL of the movie.
        template.replaceMarker("SRC", this.resolveUrl(itemUrl).toString());
        template.replaceMarker("TITLE", item.getTitle());

        if (item.getData() instanceof SizedRedlineLink)
        {
            SizedRedlineLink qtLink = (SizedRedlineLink)item.getData();

            template.replaceMarker("WIDTH", Integer.toString(qtLink.getWidth()));
            // Unlike the QuickTime page, the height is written unchanged.
            template.replaceMarker("HEIGHT", Integer.toString(qtLink.getHeight()));
        }

        file = template.writeToFile("AVI.html");

        if (file != null)
        {
            // Add the new file to the list of cached documents.
            fileCache.addFile(file);

            if (AppFlags.isPrivilegeRequired())
                PrivilegeManager.enablePrivilege("UniversalPropertyRead");

            // Load the generated page into the target frame.
            try
            {
                new UrlNavigatorThread(this, FileCopier.toUrl(file), targetFrame).start();
            }
            catch(MalformedURLException e)
            {
            }
        }
    }

    /** Creates the tree view's popup menu. */
    private final void createPopupMenu()
    {
        /*
        ** Add the popup menu commands.
        */
        this.addMenuItem(popupMenu, "ID-CV-0", new SaveAsListener(this));
        // Menu order matters: ItemPopupMouseListener enables entries by index, 0 SaveAs, 1
        // ShowInfo, 2 OpenItem, 3 OpenMedia.
        this.addMenuItem(popupMenu, "ID-CV-1", new ShowInfoListener(this));
        this.addMenuItem(popupMenu, "ID-CV-2", new OpenItemListener(this));
        this.addMenuItem(popupMenu, "ID-CV-3", new OpenMediaListener(this));
        // The menu gets the applet as its parent so popupMenu.show can display it over the applet.
        this.add(popupMenu);
    }

    /**
     * Utility method for adding a menu item to the menu view's popup menu.
     */
    private final void addMenuItem(PopupMenu popupMenu, String itemKey, ActionListener itemListener)
    {
        // Labels come from resources, so initResources must have run.
        MenuItem item = new MenuItem(resources.getString(itemKey));

        item.addActionListener(itemListener);
        popupMenu.add(item);
    }

    /** Returns <b>true</b>, if the media viewer applet is open, <b>false</b> otherwise. */
    protected final boolean isDocumentViewerOpen()
    {
        DocumentViewer viewerApplet = (DocumentViewer)ComponentRegistry.get("bellano.reviewer.DocumentViewer");

        // A viewer that is registered but not ready counts as closed.
        if (viewerApplet != null)
            return(viewerApplet.isReady());

        return(false);
    }

    /** Sends the given item to the comparison viewer applet. */
    protected final void sendToDocumentViewer(ReviewItem item)
    {
        DocumentViewer viewerApplet = (DocumentViewer)ComponentRegistry.get("bellano.reviewer.DocumentViewer");

        if (viewerApplet != null)
            viewerApplet.addAttachment(item);
    }

    /** Offsets the image index in the given item and all of its children with the given offset. */
    private final void offsetItemPositions(TreeElement item, int offset)
    {
        // Shifts the normal image index and, for nodes, the expanded index too, recursing into all
        // children; e.g. offset 12 turns indices 0 and 1 into 12 and 13 throughout a favorite
        // subtree.
        item.setImageIndex(item.getImageIndex() + offset);

        if (item instanceof TreeNode)
        {
            TreeNode node = (TreeNode)item;

            node.setExpandedImageIndex(node.getExpandedImageIndex() + offset);

            for (int i = 0; i < node.getChildCount(); i++)
                this.offsetItemPositions(node.getChildAt(i), offset);
        }
    }

    /** Reads the favorite item definitions from the XML document. */
    private final void loadFavorites()
    {
        try
        {
            // Read the parameters,
            String favoritesDoc = super.getParameterOrDefault("Favorites", "Favorites.xml");
            // Favorites.xml is passed as the default for the Favorites parameter, and the name
            // resolves against the code base.
            URL url = new URL(super.getCodeBase(), favoritesDoc);

            DOMParser parser = new DOMParser();
            parser.parse(url.toExternalForm());

            FavoritesReader reader = new FavoritesReader(parser.getDocument());

            // On a failed read both favorites fields stay null, which applyFavoritesImages and
            // addFavoritesToView test; an exception while loading the icons leaves favoriteItems
            // set but favoritesImages null, so no offset is applied.
            if (!reader.read())
                return;
            
            this.favoriteItems = reader.getEntries();
            this.favoritesImages = ImageStrip.load(new URL(super.getCodeBase(), reader.getImageListSrc()));
        }
        catch(Exception e)
        {
        }
    }

    /** Reads the catalog definition from the XML document. */
    private final void loadCatalog()
    {
        if (super.getParameter("Catalog") != null)
        {
            // Load and parse the XML catalog file.
            Document doc = this.loadDocument(super.getParameter("Catalog"));

            if (doc != null)
            {
                CatalogParser xmlParser = new CatalogParser(doc);

                // A null parse result leaves catalog and imageList null, so the view gets no image
                // source.
                if ((this.catalog = xmlParser.parse()) != null)
                {
                    /*
                    ** Read the image list file specified by the catalog file.
                    */
                    String iconsSource = this.catalog.getImageList();

                    try
                    {
                        // Without an image list named in the catalog, images/ImageList.gif under
                        // the page directory is used.
                        URL iconsUrl = new URL(this.getBaseDirectoryUrl(), iconsSource == null ? "images/ImageList.gif" : iconsSource);
                        this.imageList = ImageStrip.load(iconsUrl);
                    }
                    catch(MalformedURLException e)
                    {
                    }
                }
            }
        }
    }

    /** Reads the redline definition(s) from the XML document. */
    private final void loadRedline()
    {
        try
        {
            // Redline.xml is always read from the page directory; no parameter chooses it.
            redlineCatalog = RedlineCatalogReader.load(new URL(getBaseDirectoryUrl(), "Redline.xml"));
        }
        catch(MalformedURLException e)
        {
        }
    }

    /**
     * Sets up the viewer to show the given redline catalog.
     * @param redlineDoc Redline catalog to be shown by the catalog viewer.
     * @param startId Optional identifier of the item to select.
     * @param closeViewer Request the media viewer applet to clear the current document.
     */
    public final void showRedlineCatalog(RedlineCatalog redlineDoc, String startId, boolean closeViewer)
    {
        if (redlineDoc == null)
            throw(new IllegalArgumentException("redlineCatalog == null"));

        // Save opened item to the item cache.
        this.saveItemState();

        // closeViewer only makes the registered viewer's panel show its drawing view.
        if (closeViewer)
        {
            DocumentViewer mediaViewer = (DocumentViewer)ComponentRegistry.get("bellano.reviewer.DocumentViewer");

            if (mediaViewer != null)
                mediaViewer.getDocumentPanel().showDrawingView();
        }

        // The path of the current element is taken before clearRootElements discards the old
        // elements, so the selection can be found again by path in the rebuilt tree.
        Stack currentPath = TreeView.getPathStack(currentItem);

        /*
        ** Add catalog items to the view.
        **/
        this.redlineCatalog = redlineDoc;
        view.clearRootElements();
        this.attachCatalogToView();
        this.attachRedlineToView();
        this.addFavoritesToView();

        // Restore saved items from the cache.
        this.restoreSavedItems();

        /*
        ** Select the requested item or the previously selected one.
        **/
        if (startId != null)
        {
            Object rootItem = null;
            FavoriteFolder folder;

            // As in start, the id must name a node in the main catalog or in the new redline
            // catalog before it is searched among tree elements.
            if (catalog != null && (folder = catalog.getTree().findNode(startId)) != null)
            {
                rootItem = folder;
            }

            RedlineNode rootNode;

            if (redlineDoc != null && (rootNode = redlineDoc.getTree().findNode(startId)) != null)
            {
                rootItem = rootNode;
            }

            if (rootItem != null)
            {
                Vector rootElement = this.view.findElements(new ItemIdFilter(startId));

                if (rootElement.size() > 0)
                {
                    view.setSelectedElement((TreeElement)rootElement.elementAt(0));

                    // currentItem still points to the element from before the rebuild; the new
                    // element is handled only when that item's id differs from startId, and
                    // nothing is handled when currentItem is null.
                    if (currentItem != null)
                    {
                        if (currentItem.getData() instanceof ItemInfo)
                        {
                            if (!((ItemInfo)currentItem.getData()).getId().equals(startId))
                                handle((TreeElement)rootElement.elementAt(0));
                        }
                        else
                        if (currentItem.getData() instanceof GroupInfo)
                        {
                            if (!((GroupInfo)currentItem.getData()).getId().equals(startId))
                                handle((TreeElement)rootElement.elementAt(0));
                        }
                    }
                }
            }
        }
        else
        {
            // Without startId, the element at the old path becomes current without calling handle,
            // so nothing is reloaded; it is null when the path no longer exists.
            currentItem = view.findElementByPath(currentPath);

            if (currentItem != null)
                view.setSelectedElement(currentItem);
        }

        view.repaint();
    }

    /** Loads the favorite images from the image list and updates favorite item description. */
    private final void applyFavoritesImages()
    {
        if (imageList != null && favoritesImages != null)
        {
            // Favorite icon indices count from the start of their own strip, so after appending
            // they are shifted by the main list's earlier size; e.g. a main list of 20 icons turns
            // favorite index 2 into 22.
            int iconOffset = imageList.getCount();
    
            // Add the new icons to the main image list.
            imageList.append(favoritesImages);

            // Update the existing favorite items with the new positions.
            for (int i = 0; i < favoriteItems.size(); i++)
            {
                this.offsetItemPositions((TreeElement)favoriteItems.elementAt(i), iconOffset);
            }
        }

        if (imageList != null)
            view.setImageSource(imageList);
    }

    /** Add the catalogs to the tree view. */
    private final void attachCatalogToView()
    {
        // buildTree adds the catalog's roots to the view; callers clear the view first so each
        // rebuild starts empty.
        if (catalog != null)
            catalog.getTree().buildTree(view);
    }

    /** Add the redline catalogs to the tree view. */
    private final void attachRedlineToView()
    {
        if (redlineCatalog != null)
            redlineCatalog.getTree().buildTree(view);
    }

    /** Add the favorites to the tree view. */
    private final void addFavoritesToView()
    {
        if (favoriteItems != null)
        {
            for (int i = 0; i < favoriteItems.size(); i++)
                view.addRootElement((TreeElement)favoriteItems.elementAt(i));
        }
    }

    /** Load the cached file item states. */
    private final void restoreSavedItems()
    {
        // Without catalogUrl there is no cache key, so nothing is restored.
        if (catalogUrl != null)
        {
            CatalogCache cache = new CatalogCache();

            // Cache reads and the removal below sit between lock and unlock.
            cache.lock();

            Vector entries = cache.findEntries(catalogUrl);

            if (entries != null)
            {
                for (int i = 0; i < entries.size(); i++)
                {
                    CacheEntry cacheEntry = (CacheEntry)entries.elementAt(i);

                    // Search the catalog.
                    FavoriteFolder folder;
                    TreeElement treeElement;

                    // A cached id is looked for first in the main catalog, then in the redline
                    // catalog; the matching element's data is replaced by a file wrapper around
                    // the cached file, so handle later opens that local copy.
                    if (catalog != null && (folder = catalog.getTree().findNode(cacheEntry.getItemId())) != null &&
                         (treeElement = view.findElementByData(folder)) != null)
                    {
                        treeElement.setData(new FileRedlineLink((RedlineLink)folder, cacheEntry.getFile()));
                    }
                    else
                    {
                        RedlineNode node;

                        // Search the redline catalog.
                        if (redlineCatalog != null && (node = redlineCatalog.getTree().findNode(cacheEntry.getItemId())) != null &&
                            (treeElement = view.findElementByData(node)) != null)
                        {
                            // Set item to shell item with the cached file.
                            treeElement.setData(new FileRedlineItem((RedlineItem)node, cacheEntry.getFile()));
                        }
                    }
                }
            }

            // All entries for this catalog are removed after reading, so each saved state is
            // restored once; saveItemState writes them again on the next save.
            cache.removeEntries(catalogUrl);
            cache.unlock();
        }
    }

    /** Serialize all opened and temporary cached files' data. */
    final void saveItemState()
    {
        if (catalogUrl != null)
        {
            // Collects every element whose data was turned into a FileLocation by a redline save
            // or by restoreSavedItems.
            Vector fileItems = this.view.findElements(new Acceptor()
            {
                public final boolean accept(TreeElement item)
                {
                    return(item.getData() instanceof FileLocation);
                }
            });

            if (fileItems != null)
            {
                if (AppFlags.isPrivilegeRequired())
                {
                    PrivilegeManager.enablePrivilege("UniversalFileRead");
                    PrivilegeManager.enablePrivilege("UniversalFileWrite");
                    PrivilegeManager.enablePrivilege("UniversalFileDelete");
                }

                // Open the item cache.
                CatalogCache cache = new CatalogCache();

                // Set expiration date to fifteen minutes later.
                Date expirationDate = new Date();
                // Entries expire 15 minutes, 900000 ms, after the save.
                expirationDate.setTime(expirationDate.getTime() + (15 * 60 * 1000));

                cache.lock();

                for (int i = 0; i < fileItems.size(); i++)
                {
                    FileLocation location = (FileLocation)(((TreeElement)fileItems.elementAt(i)).getData());

                    // Files of other elements are recorded in the cache by file name, while the
                    // current element's file is deleted instead of cached.
                    if (fileItems.elementAt(i) != currentItem)
                        cache.addEntry(new CacheEntry(catalogUrl, location.getId(), location.getFile().getName(), expirationDate));
                    else
                        location.getFile().delete();
                }

                cache.unlock();
            }
        }
    }

    /** Creates a valid URL out of the given string. */
    public final URL getItemUrl(String url) throws MalformedURLException
    {
        URL res;

        // When the page isn't loaded from a file URL, spaces in the href are encoded through
        // FileCopier.encodeSpaces first.
        if (!super.getDocumentBase().getProtocol().equalsIgnoreCase("file"))
            url = FileCopier.encodeSpaces(url);

        if (FileCopier.isMalformed(url))
            res = new URL(this.getBaseDirectoryUrl(), url);
        else
            res = new URL(url);

        return(res);
    }

    /**
     * Works around UNC path names in file URLs: when the file part of the URL
     * contains a UNC prefix (two backslashes), the URL is rebuilt as a
     * <code>file://</code> URL starting at that prefix.
     */
    final URL resolveUrl(URL targetUrl)
    {
        /*
        ** Resolve the UNC path naming problem when the viewer is
        ** used in a local intranet.
        **/
        if(AppFlags.isSecurityEnabled() && targetUrl.getProtocol().equalsIgnoreCase("file"))
        {
            int startIndex = targetUrl.getFile().indexOf("\\\\");

            if (startIndex != -1)
            {
                try
                {
                    targetUrl = new URL("file://" + targetUrl.getFile().substring(startIndex));
                }
                catch(MalformedURLException mue)
                {
                }
            }
        }

        return(targetUrl);
    }
}
