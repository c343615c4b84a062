package bellano.reviewer;

import bellano.ui.BasePanel;
import bellano.ui.ButtonBar;
import bellano.ui.ImageStrip;
import bellano.ui.SplitterBar;
import bellano.ui.Surface;
import bellano.ui.Theme;
import bellano.ui.ToolbarButton;
import bellano.undo.UndoManager;
import bellano.image.ImageLoader;
import bellano.image.ImageViewer;
import bellano.util.AppFlags;
import bellano.util.ComponentRegistry;
import bellano.util.PlatformInfo;
import bellano.util.PrintScaling;
import bellano.dwf.DWFRectangle;
import bellano.dwf.DwfDocument;
import bellano.dwf.DwfView;
import bellano.redline.GroupShape;
import bellano.redline.RedLineDrawing;
import bellano.redline.RedLineShape;
import bellano.redline.RedLineView;
import bellano.redline.ShapeContainer;
import bellano.reviewer.cache.CatalogCache;
import bellano.reviewer.cache.CacheEntry;
import bellano.reviewer.cache.TempFiles;
import bellano.reviewer.ui.ExtendedFileDialog;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Random;

import netscape.security.PrivilegeManager;

/**
  The DrawingPanel class encapsulates everything related to the
 drawing display of the Reviewer applet.
 */
public class DrawingPanel extends BasePanel
{
  protected
    DocumentViewer documentViewer;      // the main document viewer
  protected bellano.redline.RedLineView dwfView = new bellano.redline.RedLineView(); // DWF viewer
  protected ImageViewer imageView = new ImageViewer(); // bitmap image viewer
  protected bellano.ui.ButtonBar mainToolbar = new bellano.ui.ButtonBar(); // main toolbar
  protected bellano.ui.ButtonBar redLineToolbar = new bellano.ui.ButtonBar(); // redline
  protected InfoPanel infoPanel = new InfoPanel(); // info panel
  protected TextStyleEditor objectPanel; // object properties panel
  protected SplitterBar splitter = new SplitterBar(); // splits viewing area and info panel
  protected PopupMenu popupMenu = new PopupMenu(); // context-sensitive menu
  protected DownloadPanel statusBar; // download status
  protected Image dwfBuffer; // DWF content offscreen buffer
  protected Image imageBuffer; // image content offscreen buffer

  protected UndoManager commandHistory
    = new UndoManager();  // stores commands for implementing undo/redo
  protected Color highlightColor = Color.blue;
  protected Insets margin = new Insets(2, 2, 2, 2); // client area margins
  protected int splitterWidth = 5; // info panel splitter width (in pixels)
  protected int panelWidth = 150; // width of the info panel (in pixels)
  protected int panelMode;
  protected boolean redLineVisible;
  protected CommandHandler toolbarListener = new CommandHandler(this);
  protected CancelableTool dwfTool; // tool currently used for manipulating DWF
  protected CancelableTool imageTool; // tool currently used for manipulating bitmap
  protected transient Thread worker; // thread for offloading async tasks
  protected CancelableTool savedTool; // saved CancelableTool object

  protected static int tolerance = 3;

  /**
   Constructor. Sets up a DrawingPanel with default state.
   */
  public DrawingPanel(DocumentViewer vwr)
  {
    super();
    documentViewer = vwr;
    initMainToolbar();
    initRedLineToolbar();
    initDwfView();
    initImageView();
    initSplitter();
    initInfoPanel();
    initObjectPanel();
    initPopupMenu();
    // The listeners are registered last, after every child exists, because they refresh the
    // toolbars and views.
    commandHistory.addChangeListener(new StatusRefresher(this));
    commandHistory.addOperationListener(new ViewHistoryListener(this));
  }

  /**
   Returns the MIME type of the currently displayed data.
   */
  public final String getMimeType()
  {
    // The DWF view takes precedence. The empty string means nothing is loaded, and exportDwf
    // relies on that comparison.
    if (dwfView.isVisible() && dwfView.getDocument() != null) {
      return "drawing/x-dwf";
    }
    if (imageView.isVisible() && imageView.getModel() != null) {
      return imageView.getModel().getMimeType();
    }
    return "";
  }

  /**
   Opens the view to DWF drawings.
   */
  public final void showDrawingView()
  {
    dwfView.setDocument((DwfDocument)null);
    if (dwfView.isVisible()) {
      dwfView.redrawOnScreen();
    }
    else {
      dwfView.setVisible(true);
    }
    imageView.setVisible(false);
    // Passing true makes setDrawingMode hide the side panels, because an empty drawing view has
    // nothing to show in them.
    setDrawingMode(true);
    updateMainToolbar();
    mainToolbar.clearListeners();
    mainToolbar.addListener(new CommandHandler2(this));
    documentViewer.refresh();
  }

  /**
   Opens a drawing from a URL.
   */
  public final void openDrawing(URL location)
  {
    loadDrawing(location);
  }

  /**
   Starts loading a drawing on a worker thread.
   */
  final void loadDrawing(URL location)
  {
    dwfView.setDocument((DwfDocument)null);
    if (dwfView.isVisible()) {
      dwfView.redrawOnScreen();
    }
    else {
      dwfView.setVisible(true);
    }
    imageView.setVisible(false);
    // setDrawingMode reads dwfView.isVisible(), so the view must be made visible first. Passing
    // false keeps the side panels that are already open for the new drawing.
    setDrawingMode(false);
    mainToolbar.clearListeners();
    mainToolbar.addListener(new CommandHandler2(this));
    DwfDocument drawing = new bellano.redline.RedLineDrawing();
    // The status panel is created once and reused by every later drawing or image load.
    // onDrawingLoaded and onImageLoaded expect it to exist.
    if (statusBar == null) {
      statusBar = new DownloadPanel(documentViewer);
    }
    statusBar.showPanel();
    drawing.addLoadListener(statusBar);
    synchronized (this) {
      worker = new DocumentLoaderThread(this, drawing, location);
      worker.start();
    }
  }

  /**
   Entry point for the document loader thread
   */
  final void onDrawingLoaded(DwfDocument doc)
  {
    if (doc != null) {
      dwfView.setDocument(doc);
      // restore previous viewport or just show entire drawing when opened for the first time
      if (restoreView() == false) {
        dwfView.setViewport(doc.getViewport());
      }
      dwfView.redrawOnScreen();
      objectPanel.setController(dwfView);
      Applet v = ComponentRegistry.get("bellano.reviewer.InfoViewer");
      if (v != null) {
        ((InfoViewer)v).showContent(dwfView);
      }
      if (infoPanel != null && infoPanel.isVisible()) {
        infoPanel.showDrawing(dwfView);
        infoPanel.refreshInfo();
      }
    }
    if (statusBar.isVisible()) {
      statusBar.hidePanel();
    }
    updateMainToolbar();
    updateRedLineToolbar();
    documentViewer.refresh();
  }

  /**
   Opens a bitmap image from a URL.
   */
  public final void openImage(URL location, String contentType)
  {
    loadImage(location, contentType);
  }

  /**
   Starts loading an image on a worker thread.
   */
  final void loadImage(URL location, String contentType)
  {
    // Hiding the DWF view first makes setDrawingMode treat this as image mode: DWF-only buttons
    // are disabled and the info, redline and object panels are hidden.
    dwfView.setVisible(false);
    imageView.setModel((ImageLoader)null);
    if (imageView.isVisible()) {
      imageView.repaint();
    }
    else {
      imageView.setVisible(true);
    }
    setDrawingMode(false);
    mainToolbar.clearListeners();
    // Image loads get a different toolbar listener from drawings, replacing the previous one.
    mainToolbar.addListener(new SaveImageHandler(this));
    ImageLoader imageLoader = new ImageLoader();
    if (statusBar == null) {
      statusBar = new DownloadPanel(documentViewer);
    }
    statusBar.showPanel(); // show download status
    imageLoader.addListener(statusBar);
    synchronized (this) {
      worker = new ImageLoaderThread(this, imageLoader, location, contentType);
      worker.start();
    }
  }

  /**
   Called when an image has been loaded from the network.
   */
  final void onImageLoaded(ImageLoader loader) {
    if (loader != null) {
      imageView.setModel(loader);
      // restore previous viewport or just show entire drawing when opened for the first time
      if (restoreView() == false) {
        imageView.zoomToFit();
      }
      imageView.repaint();
      Applet v = ComponentRegistry.get("bellano.reviewer.InfoViewer");
      if (v != null) {
        ((InfoViewer)v).showContent(imageView);
      }
      // Document information applies only to DWF drawings, so it is hidden when an image arrives.
      if (infoPanel != null && isPropertiesVisible()) {
        setPropertiesVisible(false);
      }
    }
    if (statusBar.isVisible()) {
      statusBar.hidePanel(); // hide download status
    }
    updateMainToolbar();
    documentViewer.refresh();
  }

  /**
   Saves the current drawing to the specified file in the given mode.
   */
  public final boolean searchDrawing(String targetFile, int mode)
  {
    // Modes 0 and 1 save with false; mode 2 saves with mode 1 and true. Any other mode saves
    // nothing and returns false.
    switch (mode) {
      case 0:
        return dwfView.save(targetFile, 0, false);
      case 1:
        return dwfView.save(targetFile, 1, false);
      case 2:
        return dwfView.save(targetFile, 1, true);
    }
    return false;
  }

  /**
   Saves the main image of the current document into the specified file.
   */
  public final boolean findInImage(String targetFile)
  {
    return imageView.getModel().saveTo(targetFile);
  }

  /**
   Returns the client area inside the DrawingPanel.
   */
  public final Rectangle getContentArea()
  {
    Rectangle r = getBounds();
    return new Rectangle(margin.left,
                         margin.top,
                         r.width - margin.left - margin.right,
                         r.height - margin.top - margin.bottom);
  }

  /**
   Repositions and resizes this component.
   */
  public final void setBounds(int x, int y, int width, int height)
  {
    // Width before the resize is captured so the splitter can keep its distance from the right
    // edge. For example, an old width of 800 with the splitter at x 640 leaves 160, so a new width
    // of 1000 puts it at 840.
    int origWidth = getSize().width;
    super.setBounds(x, y, width, height);
    Rectangle r = getContentArea();
    int toolbarsHeight = 0;
    Rectangle splitRect;

    // calculate position of toolbar
    mainToolbar.setBounds(r.x, r.y, r.width,
                          mainToolbar.getPreferredSize().height + 2);
    // toolbarsHeight adds up the heights of the toolbars above the views. The redline toolbar
    // only takes space while redLineVisible is set.
    toolbarsHeight = mainToolbar.getSize().height;
    if (redLineVisible) {
      redLineToolbar.setBounds(r.x, r.y + toolbarsHeight, r.width,
                               redLineToolbar.getPreferredSize().height + 2);
      toolbarsHeight += redLineToolbar.getSize().height;
    }
    if (panelMode != 0) {
      // A splitter that is not yet splitterWidth wide has never been placed, so its position comes
      // from panelWidth. For example, width 800, right margin 2, panelWidth 150 and splitterWidth
      // 5 give x 643, and infoWidth then works out to 150.
      if (splitter.getSize().width != splitterWidth) {
        splitter.setBounds(width - margin.right - panelWidth - splitterWidth,
                           r.y + toolbarsHeight, splitterWidth, r.height - toolbarsHeight);
      } else {
        splitter.setBounds(
            width - (origWidth - splitter.getBounds().x),
            r.y + toolbarsHeight, splitterWidth, r.height - toolbarsHeight);
      }
      splitRect = splitter.getBounds();
      int infoWidth = width - splitRect.x - splitRect.width - margin.right;
      dwfView.setBounds(r.x, r.y + toolbarsHeight,
                        r.width - splitterWidth - infoWidth,
                        r.height - toolbarsHeight);
      imageView.setBounds(r.x, r.y + toolbarsHeight,
                          r.width - splitterWidth - infoWidth,
                          r.height - toolbarsHeight);
      infoPanel.setBounds(r.x + r.width - infoWidth, r.y + toolbarsHeight,
                          infoWidth, r.height - toolbarsHeight);
      objectPanel.setBounds(r.x + r.width - infoWidth, r.y + toolbarsHeight,
                            infoWidth, r.height - toolbarsHeight);
    }
    else {
      dwfView.setBounds(r.x, r.y + toolbarsHeight, r.width, r.height - toolbarsHeight);
      imageView.setBounds(r.x, r.y + toolbarsHeight, r.width, r.height - toolbarsHeight);
    }
  }

  public final void addNotify()
  {
    super.addNotify();
    Theme theme = super.getStyle();
    // Theme colours are applied only where no colour was set explicitly. This runs after
    // super.addNotify so the theme is available.
    if (!super.isBackgroundSet()) {
      super.setBackground(theme.control);
    }
    if (!super.isForegroundSet()) {
      super.setForeground(theme.controlText);
    }
  }

  private final void initDwfView()
  {
    add(dwfView);
    dwfView.setScrollMode(263);
    dwfView.setVisible(true);
  }

  private final void initImageView()
  {
    add(imageView);
    imageView.setScrollMode(7);
    imageView.setVisible(false);
  }

  private final void initMainToolbar()
  {
    add(mainToolbar);
    ImageStrip images
      = DocumentViewer.loadImage(documentViewer, "MainToolbar_Image",
                                 "images/MainToolbar.gif");
    if (images != null) {
      mainToolbar.setEnabledImages(images);
    }
    // The button ids must match the indices used by updateMainToolbar and setDrawingMode; the
    // second argument selects the image in the strip.
    mainToolbar.addButton(0, 0,
                          DocumentViewer.resources.getString("ID-DV-100"),
                          32);
    mainToolbar.addButton(1, 1,
                          DocumentViewer.resources.getString("ID-DV-101"));
    mainToolbar.addButton(2, 2,
                          DocumentViewer.resources.getString("ID-DV-102"));
    mainToolbar.addSeparator();
    mainToolbar.addButton(3, 3,
                          DocumentViewer.resources.getString("ID-DV-103"));
    mainToolbar.addButton(4, 4,
                          DocumentViewer.resources.getString("ID-DV-104"));
    mainToolbar.addSeparator();
    mainToolbar.addButton(5, 5,
                          DocumentViewer.resources.getString("ID-DV-105"),
                          20);
    mainToolbar.addButton(6, 6,
                          DocumentViewer.resources.getString("ID-DV-106"),
                          4);
    mainToolbar.addButton(7, 7,
                          DocumentViewer.resources.getString("ID-DV-107"),
                          4);
    mainToolbar.addSeparator();
    mainToolbar.addButton(8, 8, // Undo
                          DocumentViewer.resources.getString("ID-DV-108"));
    mainToolbar.addButton(9, 9, // Redo
                          DocumentViewer.resources.getString("ID-DV-109"));
    mainToolbar.addSeparator();
    mainToolbar.addButton(10, 10, // Info Window
                          DocumentViewer.resources.getString("ID-DV-110"),
                          4);
    mainToolbar.addSeparator();
    mainToolbar.addButton(11, 11, // RedLine
                          DocumentViewer.resources.getString("ID-DV-111"),
                          4);
    mainToolbar.setStyleFlags(14);
    updateMainToolbar();
  }

  private final void initRedLineToolbar()
  {
    add(redLineToolbar);
    ImageStrip images
      = DocumentViewer.loadImage(documentViewer, "RedLineToolbar_Image",
                                 "images/RedLineToolbar.gif");
    if (images != null) {
      redLineToolbar.setEnabledImages(images);
    }
    // These ids must match those used by updateRedLineToolbar and clearRedLineSelection.
    redLineToolbar.addButton(0, 0,
                          DocumentViewer.resources.getString("ID-DV-200"));
    // RedLine Separator
    redLineToolbar.addSeparator();
    redLineToolbar.addButton(1, 1,
                          DocumentViewer.resources.getString("ID-DV-202"),
                          20);
    redLineToolbar.addButton(2, 2,
                          DocumentViewer.resources.getString("ID-DV-203"),
                          4);
    redLineToolbar.addButton(3, 3,
                          DocumentViewer.resources.getString("ID-DV-204"),
                          4);
    redLineToolbar.addButton(4, 4,
                          DocumentViewer.resources.getString("ID-DV-205"),
                          4);
    redLineToolbar.addButton(5, 5,
                          DocumentViewer.resources.getString("ID-DV-206"),
                          4);
    redLineToolbar.addButton(6, 6,
                          DocumentViewer.resources.getString("ID-DV-207"),
                          4);
    redLineToolbar.addButton(7,
                       7,
                       DocumentViewer.resources.getString("ID-DV-208"),
                       4);
    redLineToolbar.addButton(8,
                       8,
                       DocumentViewer.resources.getString("ID-DV-209"),
                       4);
    redLineToolbar.addButton(9,
                       9,
                       DocumentViewer.resources.getString("ID-DV-210"),
                       4);
    redLineToolbar.addButton(10,
                       10,
                       DocumentViewer.resources.getString("ID-DV-211"),
                       4);
    // RedLine Separator
    redLineToolbar.addSeparator();
    // RedLine Edit
    redLineToolbar.addButton(11,
                      11, // Group
                      DocumentViewer.resources.getString("ID-DV-212"));
    redLineToolbar.addButton(12,
                      12, // Ungroup
                      DocumentViewer.resources.getString("ID-DV-213"));
    // RedLine Separator
    redLineToolbar.addSeparator();
    // RedLine Object Panel
    redLineToolbar.addButton(13,
                        13, // Object Panel
                        DocumentViewer.resources.getString("ID-DV-214"),
                        4);
    redLineToolbar.setStyleFlags(14);
    // add listener for toolbar events
    redLineToolbar.addListener(toolbarListener);
    redLineToolbar.setVisible(false);
  }

  private final void initInfoPanel()
  {
    add(infoPanel);
    infoPanel.setVisible(false);
  }

  private final void initObjectPanel()
  {
    // The panel needs the viewer, so it is built here rather than in a field initializer.
    objectPanel = new TextStyleEditor(documentViewer);
    add(objectPanel);
    objectPanel.setVisible(false);
  }

  private final void initSplitter()
  {
    add(splitter);
    splitter.setVisible(false);
    splitter.addComponentListener(new RedrawOnMoveListener(this));
  }

  private final void initPopupMenu()
  {
    MenuItem zoomIn = new MenuItem(
        DocumentViewer.resources.getString("ID-DV-300"));
    zoomIn.addActionListener(new MenuAction1(this));
    popupMenu.add(zoomIn);
    MenuItem zoomOut = new MenuItem(
        DocumentViewer.resources.getString("ID-DV-301"));
      zoomOut.addActionListener(new MenuAction2(this));
      popupMenu.add(zoomOut);
      MenuItem zoomTo = new MenuItem(
          DocumentViewer.resources.getString("ID-DV-302"));
      zoomTo.addActionListener(new MenuAction3(this));
      popupMenu.add(zoomTo);

    // An AWT PopupMenu has to be added to a component before it can be shown over it.
    add(popupMenu);
  }

  protected final Graphics getDwfGraphics()
  {
    Dimension sz = dwfView.getSize();
    // The buffer only ever grows. It is reused while it is at least as large as the view, and the
    // old one is flushed before being replaced.
    if (dwfBuffer == null
        || dwfBuffer.getWidth(null) < sz.width
        || dwfBuffer.getHeight(null) < sz.height) {
      if (dwfBuffer != null) {
        dwfBuffer.flush();
      }
      dwfBuffer = dwfView.createImage(sz.width, sz.height);
    }
    return dwfBuffer.getGraphics();
  }

  protected final Graphics getImageGraphics()
  {
    Dimension sz = imageView.getSize();
    // Same grow-only reuse as the DWF buffer.
    if (imageBuffer == null
        || imageBuffer.getWidth(null) < sz.width
        || imageBuffer.getHeight(null) < sz.height) {
      if (imageBuffer != null) {
        imageBuffer.flush();
      }
      imageBuffer = imageView.createImage(sz.width, sz.height);
    }
    return imageBuffer.getGraphics();
  }

  /**
   Internal function for setting up tools for the DWF viewer.
   */
  protected final void setDwfTool(CancelableTool tool)
  {
    // The old tool is cancelled before its listeners are removed, so an operation in progress ends
    // cleanly. A null tool leaves the view with no tool attached, and only then are links picked.
    if (dwfTool != null) {
      dwfTool.cancel();
      dwfView.removeMouseListener(dwfTool);
      dwfView.removeMouseMotionListener(dwfTool);
      dwfView.removeKeyListener(dwfTool);
    }
    if (tool != null) {
      dwfView.addMouseListener(tool);
      dwfView.addMouseMotionListener(tool);
      dwfView.addKeyListener(tool);
    }
    dwfView.setPickingEnabled(tool == null);
    dwfTool = tool;
  }

  /**
   Internal function for setting up tools for the bitmap viewer.
   */
  protected final void setImageTool(CancelableTool tool)
  {
    // Same sequence as setDwfTool, applied to the bitmap viewer.
    if (imageTool != null) {
      imageTool.cancel();
      imageView.removeMouseListener(imageTool);
      imageView.removeMouseMotionListener(imageTool);
      imageView.removeKeyListener(imageTool);
    }
    if (tool != null) {
      imageView.addMouseListener(tool);
      imageView.addMouseMotionListener(tool);
      imageView.addKeyListener(tool);
    }
    imageTool = tool;
  }

  /**
   Sets a cursor type to the DWF drawing panel.
   */
  protected final void setDwfCursor(ToolbarButton btn, CancelableTool tool, int cursor)
  {
    // The button's toggled state decides whether the tool and its cursor are installed or cleared.
    if (btn.isToggled() == true) {
      dwfView.setHoverCursor(new Cursor(cursor));
      setDwfTool(tool);
    }
    else {
      dwfView.setHoverCursor(Cursor.getDefaultCursor());
      setDwfTool(null);
    }
  }

  /**
   Sets a cursor type to the image drawing panel.
   */
  protected final void setImageCursor(ToolbarButton btn, CancelableTool tool, int cursor)
  {
    if (btn.isToggled() == true) {
      imageView.setHoverCursor(new Cursor(cursor));
      setImageTool(tool);
    }
    else {
      imageView.setHoverCursor(Cursor.getDefaultCursor());
      setImageTool((CancelableTool) null);
    }
  }

  /**
   Updates the state of toolbar buttons based on the current status of the
   viewer. Undo and redo buttons are enabled based on the state of the
   command history, for example.
   */
  protected final void updateMainToolbar()
  {
    // Buttons 0 to 2 also require AppFlags.isEnabled(). Buttons 1, 10 and 11 apply only to the DWF
    // view. Undo and Redo also need history entries.
    boolean docLoaded = hasDrawing();
    mainToolbar.findButton(0).setEnabled(AppFlags.isEnabled() && docLoaded);
    mainToolbar.findButton(1).setEnabled(AppFlags.isEnabled() && docLoaded && (dwfView.isVisible() == true));
    mainToolbar.findButton(2).setEnabled(AppFlags.isEnabled() && docLoaded);
    mainToolbar.findButton(3).setEnabled(docLoaded);
    mainToolbar.findButton(4).setEnabled(docLoaded);
    mainToolbar.findButton(5).setEnabled(docLoaded);
    mainToolbar.findButton(6).setEnabled(docLoaded);
    mainToolbar.findButton(7).setEnabled(docLoaded);
    mainToolbar.findButton(8).setEnabled(docLoaded && commandHistory.undoCount() > 0); // Undo
    mainToolbar.findButton(9).setEnabled(docLoaded && commandHistory.redoCount() > 0); // Redo
    mainToolbar.findButton(10).setEnabled((dwfView.isVisible() == true) && docLoaded); // Info Panel
    mainToolbar.findButton(11).setEnabled((dwfView.isVisible() == true) && docLoaded); // RedLine Panel
    if (mainToolbar.isVisible()) {
      mainToolbar.repaint();
    }
  }

  /**
   Updates the state of toolbar buttons based on the current status of the
   viewer. Group and ungroup buttons are enabled according to the current
   selection, for example.
   */
  protected final void updateRedLineToolbar()
  {
    if (dwfView.isVisible()) {
      boolean isDrawingLoaded = hasDrawing();
      ShapeContainer layer = dwfView.getLayer();
      int selected = 0;
      int groups = 0;
      for (int i = 0; i < layer.getShapeCount(); i++) { // loop through shapes
        RedLineShape s = layer.getShape(i);
        if (s.isHighlighted()) { // see if shape is selected
          ++selected; // increment number of selected shapes
          if (s instanceof GroupShape) { // see if group
            ++groups; // increment number of groups among the seleted
          }
        }
      }
      // enable/disable button based on existence of a drawing
      for (int i = 1; i <= 10; i++) {
        redLineToolbar.findButton(i).setEnabled(isDrawingLoaded);
      }
      redLineToolbar.findButton(13).setEnabled(isDrawingLoaded); // Object Panel
      // Button 0 needs any selection, Group needs at least two selected shapes, and Ungroup needs
      // at least one selected group.
      redLineToolbar.findButton(0).setEnabled(isDrawingLoaded && selected > 0);
      redLineToolbar.findButton(11).setEnabled(isDrawingLoaded && selected > 1); // Group
      redLineToolbar.findButton(12).setEnabled(isDrawingLoaded && groups > 0); // Ungroup
    }
    else {
      // With no DWF view visible, every redline button is disabled regardless of selection.
      redLineToolbar.setAllEnabled(false);
    }
    if (redLineToolbar.isVisible()) {
      redLineToolbar.repaint();
    }
  }

  /**
   Unchecks the first checked button among buttons 5 to 7 of the main toolbar.
   @return true if a button in "checked" state was found and set to false
   */
  protected final boolean clearMainToolbarSelection()
  {
    // The loop returns after the first checked button, so at most one button is unchecked per
    // call.
    for (int i = 5; i <= 7; i++) {
      if (mainToolbar.isButtonChecked(i)) {
        mainToolbar.setButtonChecked(i, false);
        return true;
      }
    }
    return false;
  }

  /**
   Unchecks the first checked button among buttons 1 to 10 of the redline toolbar.
   @return true if a button in "checked" state was found and set to false
   */
  protected final boolean clearRedLineSelection()
  {
    for (int i = 1; i <= 10; i++) {
      if (redLineToolbar.isButtonChecked(i)) {
        redLineToolbar.setButtonChecked(i, false);
        return true;
      }
    }
    return false;
  }

  /**
   Updates the object panel to reflect changes in selection.
   */
  protected final void updateObjectPanel()
  {
    // get sole highlighted item
    RedLineShape shape = null;
    int selected = 0;
    ShapeContainer layer = dwfView.getLayer();
    for (int i = 0; i < layer.getShapeCount(); i++) {
      RedLineShape tmpShape = layer.getShape(i);
      if (tmpShape.isHighlighted()) {
        shape = tmpShape;
        ++selected;
      }
    }
    // Zero or one highlighted shape enables the panel; with none, the selection is cleared. More
    // than one disables it with no selection.
    if (selected == 0 || selected == 1) {
      if (objectPanel.isEnabled() == false) {
        objectPanel.setEnabled(true);
        objectPanel.repaint();
      }
      objectPanel.setSelection(selected > 0? shape: null);
      objectPanel.repaint();
    } else if (selected > 1) {
      objectPanel.setSelection((RedLineShape)null);
      objectPanel.setEnabled(false);
      objectPanel.repaint();
    }
  }

  protected final DWFRectangle getDragRect(Point startPt, Point endPt)
  {
    // Unlike getSelectionRect, this keeps both corners rather than a width and height.
    return new DWFRectangle(Math.min(startPt.x, endPt.x),
                            Math.min(startPt.y, endPt.y),
                            Math.max(startPt.x, endPt.x),
                            Math.max(startPt.y, endPt.y));
  }

  protected final Rectangle getSelectionRect(Point startPt, Point endPt)
  {
    Rectangle r = new Rectangle();
    r.x = Math.min(startPt.x, endPt.x);
    r.y = Math.min(startPt.y, endPt.y);
    // For example, start (30,40) and end (10,20) give x 10, y 20, width 20 and height 20,
    // whichever way the drag went.
    r.width = Math.max(startPt.x, endPt.x) - r.x;
    r.height = Math.max(startPt.y, endPt.y) - r.y;
    return r;
  }

  protected final void deleteSelected()
  {
    ShapeContainer layer = dwfView.getLayer();
    // The selection is recorded in a first pass because removing shapes while scanning forward
    // would shift the indices still to be visited.
    boolean selected[] = new boolean[layer.getShapeCount()];
    for (int i = 0; i < layer.getShapeCount(); i++) {
      RedLineShape sh = layer.getShape(i);
      if (sh.isHighlighted()) {
        selected[i] = true; // make a note to delete this shape
      }
    }
    // Shapes are removed from the end so that earlier indices stay valid. For example, with shapes
    // 1 and 3 selected, removing 3 first leaves shape 1 at index 1.
    for (int i = selected.length - 1; i >= 0; i--) {
      if (selected[i]) {
        layer.removeShapeAt(i);
      }
    }
  }

  protected final void resetSelection()
  {
    ShapeContainer layer = dwfView.getLayer();
    for (int i = 0; i < layer.getShapeCount(); i++) {
      RedLineShape sh = layer.getShape(i);
      // An active shape is only deactivated in this pass. Its selection flag is left as it is.
      if (sh.getActive()) {
        sh.setActive(false); // deactivate this shape
      }
      else if (sh.getSelected()) {
        sh.setSelected(false); // unselect this shape
      }
    }
  }

  private final void setDrawingMode(boolean emptyDrawing)
  {
    // History is cleared so that undo and redo never reach commands from the previous document.
    commandHistory.clear();
    // deactivate all checked buttons on the main toolbar
    ToolbarButton tb;
    for (int i = 0; i < mainToolbar.getButtonCount(); i++) {
      tb = mainToolbar.getButton(i);
      if (tb.isToggled()) {
        tb.setToggled(false);
        mainToolbar.repaintButton(tb);
      }
    }
    clearRedLineSelection();
    // enable/disable buttons that are only applicable to DWF drawings
    mainToolbar.setButtonEnabled(1, dwfView.isVisible());
    mainToolbar.setButtonEnabled(10, dwfView.isVisible()); // Info Window
    mainToolbar.setButtonEnabled(11, dwfView.isVisible()); // RedLine
    // Style flag bit 2 is set only while the DWF view is shown and cleared otherwise. The other
    // flag bits are kept.
    if (dwfView.isVisible()) {
      mainToolbar.setStyleFlags(mainToolbar.getStyleFlags()
                                | 2);
    }
    else {
      mainToolbar.setStyleFlags(mainToolbar.getStyleFlags()
                                & ~2);
    }
    // restore cursors and remove custom mouse and keyboard listeners
    dwfView.setHoverCursor(Cursor.getDefaultCursor());
    imageView.setHoverCursor(Cursor.getDefaultCursor());
    if (dwfTool != null) {
      setDwfTool(null);
    }
    if (imageTool != null) {
      setImageTool((CancelableTool)null);
    }
    // if we opened a DWF, show the properties panel in its initial state
    if ((dwfView.isVisible() == true) && (emptyDrawing == false)) {
      if (isPropertiesVisible()) {
        mainToolbar.setButtonChecked(10, true);
        infoPanel.reset();
        infoPanel.refreshInfo();
      }
      if (isRedLineVisible()) {
        mainToolbar.setButtonChecked(11, true);
      }
      if (isObjectPanelVisible()) {
        redLineToolbar.setButtonChecked(13, true);
      }
    }
    else {
      if (isPropertiesVisible()) {
        setPropertiesVisible(false); // ...otherwise hide it
      }
      if (isRedLineVisible()) {
        setRedLineVisible(false); // ...otherwise hide it
      }
      if (isObjectPanelVisible()) {
        setObjectPanelVisible(false); // ...otherwise hide it
      }
    }
    // The object panel is detached from any view until onDrawingLoaded supplies the new one.
    objectPanel.setController((RedLineView)null);
    objectPanel.setSelection((RedLineShape)null);
  }

  protected final void onToolbarAction(int id)
  {
    switch (id) {
      // The toolbar is updated before it is shown so that it appears with its current enabled
      // states.
      case 1: // RedLine Button
        updateRedLineToolbar();
        setRedLineVisible(true);
        break;
      case 2:
        if (clearRedLineSelection()) {
          setDwfTool(null);
          dwfView.setHoverCursor(Cursor.getDefaultCursor());
        }
        // Closing the redline tools also unchecks the object panel button and hides that panel
        // before the toolbar itself is hidden. Ids other than 1 and 2 are ignored.
        if (redLineToolbar.isButtonChecked(13)) {
          redLineToolbar.setButtonChecked(13, false);
        }
        if (isObjectPanelVisible()) {
          setObjectPanelVisible(false);
        }
        if (isRedLineVisible()) {
          setRedLineVisible(false);
        }
        break;
    }
  }

  /**
   Shows a file save dialog box, and saves the current page of the document.
   @param saveFormat - the format to use for saving the page
   */
  protected final void saveDrawing(int saveFormat)
  {
    // enable access to the file system so...
    if (AppFlags.isPrivileged()) {
      PrivilegeManager.enablePrivilege("UniversalFileWrite");
    }
    // ...we can show a save file dialog
    ExtendedFileDialog dlg = new ExtendedFileDialog(getParentFrame(this),
        DocumentViewer.resources.getString("ID-DV-4"),
        FileDialog.SAVE);
    dlg.setExtension(".dwf");
    CatalogViewer catalog
      = (CatalogViewer)ComponentRegistry.get("bellano.reviewer.CatalogViewer");
    // When a catalog viewer is registered and has a title, that title is offered as the default
    // file name.
    if (catalog != null && catalog.getTitle() != null) {
      dlg.setFile(catalog.getTitle());
    }
    dlg.show();
    // A cancelled FileDialog returns null for the file, so nothing is saved.
    if (dlg.getDirectory() != null && dlg.getFile() != null) {
      searchDrawing(dlg.getFullPath(), saveFormat);
    }
  }

  final DwfView getDrawingView()
  {
    return dwfView;
  }

  /**
   Determines if two points are sufficiently far from each other.
   */
  protected static boolean isFarApart(Point p1, Point p2)
  {
    // The tolerance of 3 is inclusive on both axes. From (10,10), the point (13,13) is not far
    // apart, while (14,10) is.
    return !((p1.x - tolerance) <= p2.x && p2.x <= (p1.x + tolerance)
             && (p1.y - tolerance) <= p2.y && p2.y <= (p1.y + tolerance));
  }

  protected final boolean hasDrawing()
  {
    // Only the visible view is checked. With the DWF view hidden, the answer depends on the image
    // model alone.
    if (dwfView.isVisible()) {
      if (dwfView.getDocument() == null) {
        return false;
      }
    }
    else {
      if (imageView.getModel() == null) {
        return false;
      }
    }
    return true;
  }

  /**
   Returns true if redline tools are currently visible.
   */
  protected final boolean isRedLineVisible()
  {
    return redLineVisible;
  }

  /**
    Shows or hides redline tools.
   */
  protected final void setRedLineVisible(boolean visible) {
    if (redLineVisible != visible) {
      redLineVisible = visible;
      // The flag must be set before this call, because setSize goes through the overridden
      // setBounds, which reads redLineVisible to decide whether the views start below the redline
      // toolbar.
      super.setSize(getSize()); // force recalculation of child component
      redLineToolbar.setVisible(visible);
      redLineToolbar.repaint();
      // repaint the toolbar's area
      Rectangle r = redLineToolbar.getBounds();
      repaint(r.x, r.y, r.width, r.height);
    }
  }

  protected final boolean isPanelMode(int mode)
  {
    if (panelMode != mode) return false;
    return true;
  }

  protected final void setPanelMode(int mode, boolean visible)
  {
    if (mode == 1) {
      // Opening from mode 0 sets panelMode before the relayout so that setBounds takes the
      // side-panel branch. Closing sets it to 0 first so the views grow back to full width.
      if (panelMode == 0 && visible) {
        panelMode = 1;
        super.setSize(getSize());
        splitter.setVisible(true);
        infoPanel.setVisible(true);
      } else if (panelMode == 1 && !visible) {
        panelMode = 0;
        splitter.setVisible(false);
        infoPanel.setVisible(false);
        super.setSize(getSize());
      } else if (panelMode == 2 && visible) {
        panelMode = 1;
        objectPanel.setVisible(false);
        infoPanel.setVisible(true);
      }
    } else if (mode == 2) {
      if (panelMode == 0 && visible) {
        panelMode = 2;
        super.setSize(getSize());
        splitter.setVisible(true);
        objectPanel.setVisible(true);
      } else if (panelMode == 2 && !visible) {
        panelMode = 0;
        splitter.setVisible(false);
        objectPanel.setVisible(false);
        super.setSize(getSize());
      } else if (panelMode == 1 && visible) {
        panelMode = 2;
        infoPanel.setVisible(false);
        objectPanel.setVisible(true);
      }
    }
  }

  /**
   Returns true if document information is currently visible.
   */
  protected final boolean isPropertiesVisible()
  {
    return isPanelMode(1);
  }

  /**
   Shows or hides document information.
   */
  protected final void setPropertiesVisible(boolean visible)
  {
    setPanelMode(1, visible);
  }

  /**
   Returns true if the object panel is currently visible.
   */
  protected final boolean isObjectPanelVisible()
  {
    return isPanelMode(2);
  }

  /**
   Shows or hides the object panel.
   */
  protected final void setObjectPanelVisible(boolean visible)
  {
    setPanelMode(2, visible);
  }

  /**
   Prints the given surface.
   */
  protected final void printPage(Surface content)
  {
    try {
      if (AppFlags.isPrivileged()) {
        PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
      }
      PrintJob printJob = getToolkit().getPrintJob(
          getParentFrame(this), DocumentViewer.resources.getString("ID-DV-2"), null);
      // getPrintJob returns null when the user cancels the print dialog, so nothing is printed.
      if (printJob == null) {
        return;
      }
      int labelHeight = 20;
      Insets pageMargin = new Insets(20, 20, 20, 20);
      int fontSize = 12;
      // get necessary properties
      Rectangle r = content.getBounds2();
      Dimension pageSize = printJob.getPageDimension();
      Graphics g = printJob.getGraphics();
      // if page size needs scaling, render 4x as large and scale on print
      Dimension originalSize = null;
      Image destImage = null;
      Graphics destGraphics = null;
      // With scaling, everything is drawn 4 times larger on an offscreen image and reduced at the
      // end. For example, a 612x792 page becomes 2448x3168, with margins 80, label height 80 and
      // font size 48.
      if (PlatformInfo.needsPrintScaling() && PrintScaling.isEnabled()) {
        int resolutionScale = 4;
        labelHeight *= resolutionScale;
        pageMargin = new Insets(pageMargin.top * resolutionScale,
                                pageMargin.left * resolutionScale,
                                pageMargin.bottom * resolutionScale,
                                pageMargin.right * resolutionScale);
        fontSize *= resolutionScale;
        // save original page size for scaled rendering at the end
        originalSize = pageSize;
        destGraphics = g;
        pageSize = new Dimension(resolutionScale * pageSize.width,
                                 resolutionScale * pageSize.height);
        g = (destImage = createImage(pageSize.width, pageSize.height)).getGraphics ();
        g.setColor(Color.white); // fill big image with white
        g.fillRect (0, 0, pageSize.width, pageSize.height);
      }
      // compare the aspect ratios of the content and the page
      double rectAspect = (double)r.width / (double)r.height;
      // Content that is narrower than the page fills the height above the label and is centred
      // horizontally. For example, a 600x800 page, label 20 and content 100x200 give aspects 0.5 <
      // 0.75, usedWidth = 780 / 200 * 100 = 390, and x = (600 - 390) / 2 = 105.
      double paperAspect = (double)pageSize.width / pageSize.height;
      Rectangle contentArea = null;
      if (rectAspect < paperAspect) { // align content to top
        int usedWidth = (int)(((double)pageSize.height - labelHeight) / r.height * r.width);
        contentArea = new Rectangle((pageSize.width - usedWidth) / 2, 0,
                                    usedWidth, pageSize.height - labelHeight);
      }
      else { // align content to left
        // Content that is wider fills the page width and is centred vertically in the space above
        // the label.
        int usedHeight = (int)((double)pageSize.width / r.width * r.height);
        contentArea = new Rectangle(0, (pageSize.height - labelHeight - usedHeight) / 2,
                                    pageSize.width, usedHeight);
      }
      // apply page margins
      contentArea.grow(-pageMargin.left, -pageMargin.top);
      // do actual printing
      content.paintSurface(g, contentArea);
      // draw border around drawing
      Rectangle sheetRect = new Rectangle(pageMargin.left, pageMargin.top,
                                          pageSize.width - pageMargin.left - pageMargin.right,
                                          pageSize.height - pageMargin.top - pageMargin.bottom);
      g.setClip(0, 0, pageSize.width, pageSize.height);
      g.setColor(Color.black);
      g.drawRect(sheetRect.x, sheetRect.y, sheetRect.width - 1, sheetRect.height - 1);
      // The label band is the bottom labelHeight pixels of the sheet border, and the caption is
      // written inside it.
      g.drawLine(sheetRect.x,
                 sheetRect.y + sheetRect.height - labelHeight,
                 sheetRect.x + sheetRect.width - 1,
                 sheetRect.y + sheetRect.height - labelHeight);
      g.setFont(new Font("TimesRoman", Font.PLAIN, fontSize));
      g.drawString(DocumentViewer.resources.getString("ID-DV-3"),
                   sheetRect.x + fontSize,
                   sheetRect.y + sheetRect.height
                      - (labelHeight - g.getFontMetrics().getHeight()));
      // This disposes the graphics that was drawn on: the printer's when unscaled, the offscreen
      // image's when scaled. destGraphics stays usable for the final scaled copy.
      g.dispose(); // no more printing
      // if rendered at higher resolution, draw scaled image on the real graphics
      if (destGraphics != null && destImage != null) {
        // scale this large image down to paper size
        destGraphics.drawImage(destImage,
                               0, 0, originalSize.width, originalSize.height,
                               0, 0, pageSize.width, pageSize.height,
                               null);
        destImage.flush();
        destGraphics.dispose();
      }
      // Ending the job sends the page. A SecurityException anywhere above skips this and the print
      // silently does nothing.
      printJob.end();
    }
    catch (SecurityException e) {
      // printing is not permitted
    }
  }

  /**
   Exports the contents of the viewer to the catalog cache.
   */
  final void exportDwf()
  {
    if (getMimeType().equalsIgnoreCase("drawing/x-dwf")) {
      DwfDocument doc = dwfView.getDocument();
      // Only a redline drawing with at least one shape is exported. A plain DWF without markup is
      // left out of the cache.
      if (doc instanceof RedLineDrawing
          && ((RedLineDrawing)doc).getLayer().getShapeCount() > 0) {
        if (AppFlags.isPrivileged()) {
          PrivilegeManager.enablePrivilege("UniversalPropertyRead");
          PrivilegeManager.enablePrivilege("UniversalFileRead");
          PrivilegeManager.enablePrivilege("UniversalFileWrite");
        }
        // put in temp dir with "unique" name
        File temporaryFile
          = new File(TempFiles.getTempDir(),
                    documentViewer.currentName
                    + Integer.toString(new Random().nextInt())
                    + ".dwf");
        // save the drawing into the temporary file
        if (dwfView.save(temporaryFile.getAbsolutePath(),
                         1, true)) {
          CatalogCache cache = new CatalogCache();
          cache.lock();
          // The entry expires 15 * 60 * 1000 = 900000 ms after it is created.
          cache.addEntry(new CacheEntry(CatalogViewer.catalogUrl,
              documentViewer.currentName,
              temporaryFile.getName(),
              // 15 minutes from now
              new Date(new Date().getTime() + 15 * 60 * 1000)));
          cache.unlock();
        }
      }
    }
  }

  /**
   Records a view bounding rectangle (region) for the specified bookmark.
   This information is used for loading a drawing so that it shows the
   same portion as last time.
   */
  final void recordDrawingUrl(String ref)
  {
    if (hasDrawing()) {
      PropertyRegistry reg = PropertyRegistry.getInstance();
      // Drawings are recorded as DWFRectangle and images as Rectangle, which is what restoreView
      // tells apart.
      if (dwfView.isVisible()) {
        reg.put(ref, dwfView.getViewport());
      }
      else {
        reg.put(ref, imageView.getVisibleRegion());
      }
    }
  }

  final boolean restoreView()
  {
    if (hasDrawing() && documentViewer.currentName != null) {
      // get rectangle
      Object o = PropertyRegistry.getInstance().get(documentViewer.currentName);
      if (o != null) {
        // The stored type has to match the visible view: a DWFRectangle applies only to drawings
        // and a Rectangle only to images. Otherwise the caller falls back to its default view.
        if (dwfView.isVisible() && o instanceof DWFRectangle) {
          dwfView.setViewport((DWFRectangle)o);
          return true;
        }
        else if (imageView.isVisible() && o instanceof Rectangle) {
          imageView.zoomToRectangle((Rectangle)o);
          return true;
        }
      }
    }
    return false;
  }

  final void stopLoading()
  {
    if (worker != null) {
      // Locking on this matches the locking in loadDrawing and loadImage, so starting a new worker
      // and stopping the current one cannot interleave.
      synchronized (this) {
        if (AppFlags.isPrivileged()) {
          PrivilegeManager.enablePrivilege("UniversalThreadAccess");
        }
        worker.interrupt();
        worker.stop();
        MessageDialog.closeInstance();
        // update UI state to reflect that load has not finished
        if (worker instanceof DocumentLoaderThread) {
          // Passing null skips installing content but still hides the download status and
          // refreshes toolbars, so the UI no longer shows a load in progress.
          onDrawingLoaded(null);
        }
        else if (worker instanceof ImageLoaderThread) {
          onImageLoaded(null);
        }
        worker = null;
      }
    }
  }

  final void setRedLineEnabled(boolean enabled)
  {
    redLineToolbar.setEnabled(enabled);
    if (enabled) {
      if (savedTool != null) {
        setDwfTool(savedTool);
      }
    }
    else {
      // The current tool is remembered so that enabling again reattaches it. setDwfTool(null)
      // cancels the tool and detaches its listeners meanwhile.
      savedTool = dwfTool;
      setDwfTool(null);
    }
  }

}
