package sos.preview;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.LinkedList;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;

import sos.preview.core.PageNumberRenderer;
import sos.preview.core.ScalingLayoutManager;
import sos.preview.core.ScrollableLayoutManager;
import sos.preview.core.ZoomFunction;

/**
 *
 * A standard component for displaying a document on multiple
 * printed pages. 
 * The most useful way to think about JPrintPreviewPane is
 * as a collection of printed pages that are arranged 
 * in a variety of ways and can be viewed at any size.
 *
 */

/*
 * JPrintPreviewPane
 *
 * The responsibility of JPrintPreviewPane is:
 * (1) to create one JPrintPreviewPage component
 *     per printed page;
 * (2) To put the JPrintPreviewPage selection handling
 *     in one place
 * (3) To control the layout of printed pages;
 * 
 * maintains selection
 * paints background
 * renders page numbers
 */
public class JPrintPreviewPane extends JComponent
  implements Scrollable {

  /**
   * utility methods 
   */
  JPrintPreviewPaneUtilities utility;

  private static final String uiClassID = "PrintPreviewPaneUI";

  public static final int SELECTION_MODE = 0;
  public static final int ZOOM_MODE = 1;
  public static final int ZOOM_IN_MODE = 2;
  public static final int ZOOM_OUT_MODE = 3;

  public static final String LAYOUT_PROPERTY = "layout";
  public static final String MARGINS_ARE_SHOWN_PROPERTY
    = "marginsAreShown";
  public static final String MODE_PROPERTY = "mode";
  public static final String PAGEABLE_PROPERTY = "pageable";
  public static final String PAGE_NUMBER_RENDERER_PROPERTY
    = "pageNumberRenderer";
  public static final String PAGE_NUMBERS_ARE_SHOWN_PROPERTY
    = "pageNumbersAreShown";
  public static final String PAGE_SELECTION_ALLOWED_PROPERTY
    = "pageSelectionAllowed";
  public static final String SCALE_PROPERTY = "scale";
  public static final String SELECTION_BACKGROUND_PROPERTY
    = "selectionBackground";
  public static final String SELECTION_FOREGROUND_PROPERTY
    = "selectionForeground";
  public static final String SELECTION_MODEL_PROPERTY
    = "selectionModel";
  public static final String ZOOM_FUNCTION_PROPERTY
    = "zoomFunctionProperty";

  private Pageable pageable;
  private PageNumberRenderer pageNumberRenderer;
  private boolean pageNumbersAreShown;

  public JPrintPreviewPane() {
    this(new Book());
  }

  public JPrintPreviewPane(Pageable pageable)
    throws NullPointerException {
    this(pageable, new MatrixLayout(1, 1));
  }

  public JPrintPreviewPane(Pageable pageable,
    LayoutManager layout) throws NullPointerException {

    Utility.checkNull(pageable, "pageable");

    this.pageable = pageable;
    installChildren();

    // Runs after installChildren, so the first layout pass sees every page component.
    setLayout(layout);

    selectionModel = createPageSelectionModel();
    pageNumberRenderer = createPageNumberRenderer();

    mode = JPrintPreviewPane.SELECTION_MODE;

    pageSelectionAllowed = true;
    pageNumbersAreShown = true;

    zoomFunction = createDefaultZoomFunction();

    utility = new JPrintPreviewPaneUtilities(this);

  }

  /**
   * The whole area is filled before super.paint, so pages and page children draw over the
   * background.
   */
  public void paint(Graphics g) {

    //
    // clear background
    //
    Color backgroundColor = getBackground();
    g.setColor(backgroundColor);
    int w = getWidth();
    int h = getHeight();
    g.fillRect(0, 0, w, h);

    super.paint(g);

  }

  private Point calculateCenter() {

    // The visible rect is in this pane's coordinates, so the center can go straight to
    // findComponentAt. The cast truncates toward zero.
    Rectangle c = getVisibleRect();

    double centerX = c.getCenterX();
    double centerY = c.getCenterY();

    Point center = new Point((int) centerX, (int) centerY);

    return center;

  }

  public void centerPage(int pageIndex)
    throws IllegalArgumentException {

    // Looked up even when unused below, so a bad index fails before any scrolling.
    Component page  = getPageComponent(pageIndex);

    Rectangle      v  = getVisibleRect();

    double         w  = v.getWidth();
    double         h  = v.getHeight();

    LayoutManager  lm = getLayout();

    Rectangle      scrollRect;

    // In a one-page layout, each page is taken to fill exactly one viewport height (or width for
    // vertical orientation). Example: page 2 with h=500 scrolls to y=1000.
    if (Utility.isOnePageLayout(lm)) {

      // determine which page is shown
      ComponentOrientation co = getComponentOrientation();

      if (co.isHorizontal()) {

        scrollRect = new Rectangle(
            0, (int) (pageIndex * h), (int) w, (int) h);

      } else {

        scrollRect = new Rectangle(
            (int) (pageIndex * w), 0, (int) w, (int) h);

      }

    } else {

      Rectangle r  = page.getBounds();
      double    rX = r.getCenterX();
      double    rY = r.getCenterY();

      double    x  = rX - w/2;
      double    y  = rY - h/2;

      scrollRect = new Rectangle(
            (int) x, (int) y, (int) w, (int) h);

    }

    scrollRectToVisible(scrollRect);

  }

  protected ZoomFunction createDefaultZoomFunction() {

    return new DefaultZoomFunction();

  }

  /** 
   * Creates component representing one page.
   *
   */
  protected Component createPageComponent(
      Printable printable, PageFormat pageFormat, int pageIndex) {

    return new JPrintPreviewPage(this, printable, pageFormat, pageIndex);

  }

  protected PageNumberRenderer createPageNumberRenderer() {

    return new DefaultPageNumberRenderer();

  }

  protected ListSelectionModel createPageSelectionModel() {

    return new DefaultListSelectionModel();

  }

  private LayoutManager createZoomLayout(double scale) {

    return utility.createZoomLayout(this, scale);

  }

  /**
   * The scale comes from the layout pass: ScalingLayoutManager reports its own scale, and any
   * other layout counts as 1.0. getScale, and so the zoom functions, see the value from the last
   * layout pass.
   */
  public void doLayout() {

    LayoutManager layout = getLayout();

    double scale;

    if (layout instanceof ScalingLayoutManager) {

      ScalingLayoutManager scalingLayout = (ScalingLayoutManager) layout;

      scale = scalingLayout.scaleComponents(this);

    } else {

      super.doLayout();

      scale = 1.0;

    }

    setScale(scale);

  }
 
  /**
   * Equal layouts are skipped, so a zoom step at its limit neither fires an event nor resets the
   * stack. The check calls equals on manager, so manager must not be null.
   */
  private void doSetLayout(
      LayoutManager manager, boolean initializeZoomStack) {

    LayoutManager oldLayout = getLayout();

    if (manager.equals(oldLayout)) {

      return;

    }

    super.setLayout(manager);

    if (initializeZoomStack) {

      resetZoomLayouts(manager);

    }

    firePropertyChange(JPrintPreviewPane.LAYOUT_PROPERTY, oldLayout, manager);

  }

  /**
   * Scrolls so that the specified page is visible.
   * @param pageIndex the index of the page to scroll to
   */
  public void ensurePageIsVisible(int pageIndex)
    throws IllegalArgumentException {

    Component component = getPageComponent(pageIndex);

    Rectangle r = component.getBounds();

    scrollRectToVisible(r);

  }

  /**
   * Finds the nearest page component point
   * to the specified point.
   * Returns the specified point if it falls on
   * a page component.
   * Returns null if there are not any page components.
   * The point may be on the boundary of a page component.
   */
  private Point findNearestComponentPoint(Point p) {

    double nearestDistance = Double.MAX_VALUE;
    Point  nearestPoint    = null;

    // if p is in a page component,
    // then stop

    Component closestComponent = findComponentAt(p);

    if (
        closestComponent != null
        && closestComponent != this
       ) {

      return p;

    }

    // otherwise, iterate through each page component to find one that
    // is nearest to p

    double   pX = p.getX();
    double   pY = p.getY();

    Pageable pageable = getPageable();

    int numberOfPages = pageable.getNumberOfPages();

    for (int i = 0; i < numberOfPages; i++) {

      Component current = getPageComponent(i);

      double cX = current.getX();
      double cY = current.getY();

      double cW = current.getWidth();
      double cH = current.getHeight();

      // calculate distance between point and component
      double dXmin = Math.abs(pX - cX);
      double dXmax = Math.abs(pX - (cX + cW));

      // A point within the page's span along an axis is no distance from it along that axis.
      double dX    = (pX >= cX && pX < cX + cW) ? 0 : Math.min(dXmin, dXmax);

      double dYmin = Math.abs(pY - cY);
      double dYmax = Math.abs(pY - (cY + cH));

      double dY    = (pY >= cY && pY < cY + cH) ? 0 : Math.min(dYmin, dYmax);

      double distanceSquared = dX*dX + dY*dY;

      double distance = Math.sqrt(distanceSquared);

      // A strict comparison keeps the lower page index when two pages are equally near.
      if (distance < nearestDistance) {

        nearestDistance = distance;

        if (nearestPoint == null) {
          nearestPoint = new Point();
        }

        // move into component if necessary

        double nearestX;
        double nearestY;

        // The point is clamped into the page. Right and bottom use width-1 and height-1 because a
        // point on x+width lies outside the component and findComponentAt would miss it. Example:
        // x=100, width 200 gives 299.
        if (pX >= cX && pX < cX + cW) {

          nearestX = pX;

        } else if (pX < cX) {

          nearestX = cX;

        } else {

          // (pX >= cX + cW)
          nearestX = cX + cW - 1;

        }

        if (pY >= cY && pY < cY + cH) {

          nearestY = pY;

        } else if (pY < cY) {

          nearestY = cY;

        } else {

          nearestY = cY + cH - 1;

        }

        nearestPoint.setLocation(nearestX, nearestY);

      }

    }

    return nearestPoint;

  }

  /**
   * If true margins are displayed.
   */
  public boolean getMarginsAreShown() {

    return marginsAreShown;

  }

  public int getMode() {

    return mode;

  }

  /**
   * Returns the component that contains the rendering
   * for one page.
   */
  public Component getPageComponent(int pageIndex)
    throws IndexOutOfBoundsException {

    return getComponent(pageIndex);

  }

  /**
   * Returns the page index of the component at
   * the specified point.
   */
  public int getPageIndexAt(Point p) throws NullPointerException {

    int x = (int) p.getX();
    int y = (int) p.getY();

    return getPageIndexAt(x, y);

  }

  /**
   * Returns the page index of the component at
   * the specified point.
   */
  public int getPageIndexAt(int x, int y) {

    // getComponentAt only looks at direct children. The pane itself is returned for gaps between
    // pages, which maps to -1.
    Component component = getComponentAt(x, y);

    int pageIndex;

    if (component != null
        && component != this) {

      pageIndex = getPageIndexOf(component);

    } else {

      pageIndex = -1;

    }

    return pageIndex;

  }

  /**
   * Returns the page index that component
   * represents.
   * @param component a component
   * @return the page index or -1 if not found
   */
  private int getPageIndexOf(Component component) {

    int pageIndex;

    // Page components report their own index. Any other child type falls back to its position
    // among the children.
    if (component instanceof JPrintPreviewPage) {

      JPrintPreviewPage pageComponent = (JPrintPreviewPage) component;

      pageIndex = pageComponent.getPageIndex();

      return pageIndex;

    }

    //
    // linear search
    //
    Component[] components = getComponents();

    for (int i = 0; i < components.length; i++) {

      if (components[i] == component) {

        pageIndex = i;
        return pageIndex;

      }

    }

    // not found
    pageIndex = -1;

    return pageIndex;

  }
 
  public Pageable getPageable() {

    return pageable;

  }

  public PageNumberRenderer getPageNumberRenderer() {

    return pageNumberRenderer;

  }

  /**
   * If true, page numbers will be rendered.
   */
  public boolean getPageNumbersAreShown() {

    return pageNumbersAreShown;

  }

  /**
   * Returns true if selecting pages is allowed.
   */
  public boolean getPageSelectionAllowed() {

    return pageSelectionAllowed;

  }

  public ListSelectionModel getPageSelectionModel() {

    return selectionModel;

  }

  /**
   * Returns the widget dimension for the viewport.
   *
   */
  public Dimension getPreferredScrollableViewportSize() {

    Dimension d;

    LayoutManager layout = getLayout();

    if (layout instanceof ScrollableLayoutManager) {

      ScrollableLayoutManager mgr = (ScrollableLayoutManager) layout;
      d = mgr.getPreferredScrollableViewportSize(this);

    } else {

      d = getPreferredSize();

    }

    return d;

  }

  /**
   * Returns actual scaled size of component.
   */
  public Dimension getPreferredSize() {

    Dimension d = getLayout().preferredLayoutSize(this);

    return d;

  }

  public double getScale() {

    return scale;

  }

  public int getScrollableBlockIncrement(
    Rectangle visibleRect, int orientation, int direction) {

    int increment;

    // use the layout manager if it can provide the information
    LayoutManager layout = getLayout();

    if (layout instanceof ScrollableLayoutManager) {

      ScrollableLayoutManager mgr = (ScrollableLayoutManager) layout;
      increment = mgr.getScrollableBlockIncrement(
	  this, visibleRect, orientation, direction);

    } else {  // otherwise use the component height

      // Without a ScrollableLayoutManager, a block is the full component height, whatever the
      // orientation.
      int height = this.getHeight();
      increment = height;

    }

    return increment;

  }

  public boolean getScrollableTracksViewportHeight() {

    // By default the pane keeps its own size, and the viewport scrolls it instead of stretching
    // it.
    boolean tracksHeight = false;

    LayoutManager layout = getLayout();

    if (layout instanceof ScrollableLayoutManager) {

      ScrollableLayoutManager mgr = (ScrollableLayoutManager) layout;
      tracksHeight = mgr.getScrollableTracksViewportHeight(this);

    }

    return tracksHeight;

  }
 
  public boolean getScrollableTracksViewportWidth() {

    boolean tracksWidth = false;

    LayoutManager layout = getLayout();

    if (layout instanceof ScrollableLayoutManager) {

      ScrollableLayoutManager mgr = (ScrollableLayoutManager) layout;
      tracksWidth = mgr.getScrollableTracksViewportWidth(this);

    }

    return tracksWidth;

  }

  public int getScrollableUnitIncrement(
    Rectangle visibleRect, int orientation, int direction) {

    int increment;

    // use the layout manager if it can provide the information
    LayoutManager layout = getLayout();

    if (layout instanceof ScrollableLayoutManager) {

      ScrollableLayoutManager mgr = (ScrollableLayoutManager) layout;

      increment = mgr.getScrollableUnitIncrement(
	  this, visibleRect, orientation, direction);

    } else {  // otherwise use a fixed increment

      // Fixed step in pixels used when the layout gives no unit increment.
      increment = 10;

    }

    return increment;

  }

  /**
   * If one page is selected, returns index of selected page.
   * If multiple pages are selected, returns index of first
   * selected page.
   * If no pages are selected, returns -1.
   */
  public int getSelectedPageIndex() {

    int selectedPageIndex;
 
    if (!getPageSelectionAllowed()) {
      selectedPageIndex = -1;
    } else {

      ListSelectionModel selectionModel = getPageSelectionModel();

      // Returns -1 when the model has no selection.
      selectedPageIndex = selectionModel.getMinSelectionIndex();

    }

    return selectedPageIndex;

  }

  public Color getSelectionBackground() {

    return selectionBackground;

  }

  public Color getSelectionForeground() {

    return selectionForeground;

  }

  /**
   * zoomStack holds layouts ordered from most zoomed out to most zoomed in, and zoomIndex points
   * at the current one. Zooming in reuses the next cached layout, or appends a new one from the
   * zoom function.
   */
  private LayoutManager getZoomInLayout() {

    LayoutManager layout;

    if (zoomStack.size() > zoomIndex + 1) {

      layout = (LayoutManager) zoomStack.get(zoomIndex + 1);

    } else {

      double scale          = getScale();

      ZoomFunction zoomFunction = getZoomFunction();

      double   newScale = zoomFunction.zoomIn(scale);

      // The zoom function has reached its limit. The current layout is returned and zoomIndex is
      // left alone, so doSetLayout sees an equal layout and does nothing.
      if (newScale == scale) {

	return getLayout();

      }


      layout = createZoomLayout(newScale);
      zoomStack.addLast(layout);

    }

    // Only reached when a layout was reused or appended, so zoomIndex stays a valid index into
    // zoomStack.
    zoomIndex++;

    return layout;

  }

  /**
   * Steps back through the cache, or prepends a new layout when already at the front. Example:
   * stack [A], index 0; zooming out gives [B, A] with index still 0, which now points at B.
   * Zooming in then reuses A at index 1.
   */
  private LayoutManager getZoomOutLayout() {

    LayoutManager layout;

    if (zoomIndex > 0) {

      zoomIndex--;
      layout = (LayoutManager) zoomStack.get(zoomIndex);

    } else {

      double scale          = getScale();

      ZoomFunction zoomFunction = getZoomFunction();

      double newScale = zoomFunction.zoomOut(scale);

      if (newScale == scale) {

	return getLayout();

      }

      layout = createZoomLayout(newScale);
      // Prepending moves every cached entry one place up, so index 0 now names the new layout
      // without changing zoomIndex.
      zoomStack.addFirst(layout);

    }

    return layout;

  }
 
  public JPrintPreviewPaneUtilities getUtility() {

    return utility;

  }

  public ZoomFunction getZoomFunction() {

    return zoomFunction;

  }

  /**
   * Children are added in page order, so child index equals page index. getPageComponent,
   * getPageIndexOf and findNearestComponentPoint rely on this.
   */
  private void installChildren() {

    //
    // create one component per page
    //
    int numberOfPages = pageable.getNumberOfPages();

    for (int i = 0; i < numberOfPages; i++) {

      Printable  printable  = pageable.getPrintable(i);
      PageFormat pageFormat = pageable.getPageFormat(i);

      Component page = createPageComponent(printable, pageFormat, i);

      add(page);

    }

  }

  /**
   * Returns true if the page is allowed to be selected and
   * the specified page is selected.
   */
  public boolean isPageSelected(int pageIndex) {

    boolean selected;

    // Disallowing selection hides the model's selections without clearing them.
    if (!getPageSelectionAllowed()) {

      selected = false;

    } else {

      ListSelectionModel selectionModel = getPageSelectionModel();

      selected = selectionModel.isSelectedIndex(pageIndex);

    }

    return selected;

  }

  /**
   * Displays the page setup dialog for the specified page
   * and returns the new page format.
   * 
   * Valid <code>pageIndex</code> values
   * are -1 to <code>numberOfPages - 1</code>.
   *
   * If <code>pageIndex</code> is -1,
   * a new default page format is shown in the dialog.
   *
   * @return the new page format or null
   * if unchanged or cancelled
   * @throws IllegalArgumentException
   * if pageIndex out of range
   * @see PrinterJob#pageDialog(PageFormat)
   */ 
  public PageFormat pageSetup(int pageIndex)
    throws IllegalArgumentException {

    Pageable   pageable   = getPageable();

    if (pageIndex < -1
        || pageIndex >= pageable.getNumberOfPages()) {

      throw new IllegalArgumentException("pageIndex out of range");

    }

    PageFormat pageFormat;

    // -1 asks for a default format rather than one from the pageable.
    if (pageIndex == -1) {

      pageFormat  = new PageFormat();

    } else {

      pageFormat  = pageable.getPageFormat(pageIndex);

    }

    PrinterJob printerJob = PrinterJob.getPrinterJob();

    printerJob.setPageable(pageable);

    PageFormat newPageFormat = printerJob.pageDialog(pageFormat);

    // pageDialog hands back the same PageFormat object on cancel, so identity, not equals, tells
    // whether anything changed.
    boolean changed = !(newPageFormat == pageFormat);

    if (!changed) {

      return null;

    } else {

      return newPageFormat;

    }

  }

  public boolean print() throws PrinterException {

    PrinterJob printerJob = PrinterJob.getPrinterJob();

    Pageable   pageable   = getPageable();

    printerJob.setPageable(pageable);

    // A cancelled print dialog prints nothing and returns false.
    boolean okay = printerJob.printDialog();

    if (!okay) {

      return false;

    }

    printerJob.print();

    return true;

  }

  /**
   * Prints without showing a dialog.
   */
  public void printAll() throws PrinterException {

    PrinterJob printerJob = PrinterJob.getPrinterJob();

    Pageable   pageable   = getPageable();

    printerJob.setPageable(pageable);

    printerJob.print();

  }

  /**
   * Leaves a stack holding only the given layout as the current entry. Cached zoom steps are
   * dropped.
   */
  private void resetZoomLayouts(LayoutManager layout) {

    zoomStack.clear();
    zoomStack.addLast(layout);
    zoomIndex = 0;

  }

  /**
   * Changes the layout and keeps the page point nearest the view center at the view center, when a
   * page is found there. Any change resets the zoom stack.
   */
  public void setLayout(LayoutManager layout) {

    if (layout == getLayout()) {

      return;

    }

    //
    // check if need to scroll
    //
    Rectangle visibleRect = getVisibleRect();
    
    // A view at the origin needs no re-centering. This is also the path taken from the
    // constructor, before the pane is shown.
    if (visibleRect.getX() == 0.0
        && visibleRect.getY() == 0.0) {

      doSetLayout(layout, true);

      return;

    }

    //
    // center point
    //
    Point center  = calculateCenter();

    Point nearest = findNearestComponentPoint(center);

    if (nearest == null) {

      doSetLayout(layout, true);

      return;

    }

    // nearest lies inside a page, so this normally finds it; the check guards the case where it
    // does not.
    Component component = findComponentAt(nearest);

    if (component == null
        || component == this) {

      doSetLayout(layout, true);

      return;

    }

    // relative coordinate

    double x = center.getX();
    double y = center.getY();

    Rectangle r1 = component.getBounds();

    double    w1 = r1.getWidth();
    double    h1 = r1.getHeight();

    double    x1 = r1.getX();
    double    y1 = r1.getY();

    //
    // after new layout
    //
    doSetLayout(layout, true);

    Dimension preferredSize = getPreferredSize();

    // Forces the new size and layout now, so r2 reads the page bounds under the new layout rather
    // than the old ones.
    setSize(preferredSize);

    doLayout();

    Rectangle r2 = component.getBounds();

    double    w2 = r2.getWidth();
    double    h2 = r2.getHeight();

    double    x2 = r2.getX();
    double    y2 = r2.getY();

    //
    // scroll
    // new absolute point in zoomed panel
    //
    double newX = (w2 * (x - x1) + w1 * x2) / w1;
    // Like newX on the line above, this maps the old center into the resized page, keeping its
    // fraction of the page. Example: old page x1=100, w1=200, center x=150 (a quarter in); new
    // page x2=300, w2=400; newX = (400*50 + 200*300)/200 = 400, which is 300 + 100, a quarter in
    // again.
    double newY = (h2 * (y - y1) + h1 * y2) / h1;

    double visX = visibleRect.getWidth();
    double visY = visibleRect.getHeight();

    // Places the mapped point at the middle of a viewport of the old visible size.
    double scrollX = newX - visX/2;
    double scrollY = newY - visY/2;

    // correct for bottom edge of page
    if (visibleRect.getY() + visibleRect.getHeight()
        > preferredSize.getHeight()) {

      // If the old visible area ran past the new preferred height, the scroll target is moved down
      // by that overshoot.
      scrollY += visibleRect.getY() + visibleRect.getHeight()
        - preferredSize.getHeight();

    }

    if (visibleRect.getX() + visibleRect.getWidth()
        > preferredSize.getWidth()) {

      scrollX += visibleRect.getX() + visibleRect.getWidth()
        - preferredSize.getWidth();

    }

    Rectangle scrollRect = new Rectangle(
	(int) scrollX, (int) scrollY, (int) visX, (int) visY);

    scrollRectToVisible(scrollRect);

  }

  /**
   * If true margins are displayed.
   */
  public void setMarginsAreShown(boolean b) {

    boolean oldMarginsAreShown = marginsAreShown;
    marginsAreShown = b;

    firePropertyChange("marginsAreShown", oldMarginsAreShown, b);

  }

  public void setMode(int mode) throws IllegalArgumentException {

    // Validated before assignment, so mode always holds one of the four constants.
    switch (mode) {

      case SELECTION_MODE:
      case ZOOM_MODE:
      case ZOOM_IN_MODE:
      case ZOOM_OUT_MODE:
	// valid input
	break;

      default:

	throw new IllegalArgumentException("illegal print preview mode");

    }

    int oldMode = this.mode;
    this.mode = mode;

    firePropertyChange("mode", oldMode, mode);

  }

  public void setPageable(Pageable pageable) throws NullPointerException {

    Utility.checkNull(pageable, "pageable");

    Pageable oldPageable = this.pageable;
    this.pageable = pageable;

    // The old children are removed before the new ones are built, so child indices again match
    // page indices of the new pageable.
    uninstallChildren();
    installChildren();
    revalidate();
    repaint();

    firePropertyChange("pageable", oldPageable, pageable);

  }

  public void setPageNumberRenderer(PageNumberRenderer renderer) {

    PageNumberRenderer oldRenderer = pageNumberRenderer;
    pageNumberRenderer = renderer;

    firePropertyChange(
	JPrintPreviewPane.PAGE_NUMBER_RENDERER_PROPERTY, oldRenderer, renderer);

  }

  /**
   * If true, page numbers will be rendered.
   */
  public void setPageNumbersAreShown(boolean b) {

    boolean oldPageNumbersAreShown = pageNumbersAreShown;
    pageNumbersAreShown = b;

    firePropertyChange(
	"pageNumbersAreShown", oldPageNumbersAreShown, b);

  }

  /**
   * Sets if selecting pages is allowed.
   * If true, pages can be selected.
   */
  public void setPageSelectionAllowed(boolean b) {

    boolean oldPageSelectionAllowed = pageSelectionAllowed;
    pageSelectionAllowed = b;

    firePropertyChange("pageSelectionAllowed", oldPageSelectionAllowed, b);

  }

  public void setPageSelectionModel(ListSelectionModel selectionModel) {

    Utility.checkNull(selectionModel, "selectionModel");

    ListSelectionModel oldSelectionModel = this.selectionModel;
    this.selectionModel = selectionModel;

    firePropertyChange(
	"selectionModel", oldSelectionModel, selectionModel);

  }

  private void setScale(double scale) {

    double oldScale = this.scale;

    this.scale = scale;

    firePropertyChange(JPrintPreviewPane.SCALE_PROPERTY, oldScale, scale);

  }

  public void setSelectionBackground(Color color) {

    Color oldSelectionBackground = selectionBackground;
    selectionBackground = color;

    firePropertyChange(
	JPrintPreviewPane.SELECTION_BACKGROUND_PROPERTY, oldSelectionBackground, color);

  }

  public void setSelectionForeground(Color color) {

    Color oldSelectionForeground = selectionForeground;
    selectionForeground = color;

    firePropertyChange(
	"selectionForeground", oldSelectionForeground, color);

  }

  /**
   * Sets the zoom function.
   * @throws NullPointerException if zoomFunction is null
   */
  public void setZoomFunction(ZoomFunction zoomFunction)
    throws NullPointerException {

    Utility.checkNull(zoomFunction, "zoomFunction");

    ZoomFunction oldZoomFunction = this.zoomFunction;

    this.zoomFunction = zoomFunction;

    // Cached zoom layouts were computed with the previous function, so they are discarded.
    resetZoomLayouts(getLayout());

    firePropertyChange("zoomFunctionProperty", oldZoomFunction, zoomFunction);

  }

  private void uninstallChildren() {

    //
    // remove children
    //
    removeAll();

  }

  /**
   * Zooms around the center of the visible panel
   * with by <code>scale</code> times
   * its current size. Returns true if zoom was applied.
   *
   * @param scale a positive non-zero absolute scale factor
   * @throws IllegalArgumentException if scale is not positive and non-zero
   */
  public boolean zoom(double scale) throws IllegalArgumentException {

    Point center = calculateCenter();

    Point nearestPoint = findNearestComponentPoint(center);

    // There are no pages to zoom around.
    if (nearestPoint == null) {

      return false;

    }

    // zoom around nearest point
    boolean returnValue = zoom(scale, nearestPoint);

    return returnValue;

  }

  /**
   * Zooms around the specified point in the preview pane.
   * Returns true if zoom was applied.
   * The desired zoom location must lie within a page component.
   * i.e., <code>findComponentAt(desiredZoomLocation)</code>
   * must return the associated page component and not
   * the preview pane itself.
   * @param scale a positive absolute scale factor
   * @throws IllegalArgumentException if scale is not positive and non-zero
   */
  public boolean zoom(double scale, Point desiredZoomLocation)
    throws IllegalArgumentException, NullPointerException {

    // Zero and negative scales are rejected before any layout is built.
    if (scale <= 0) {

      throw new IllegalArgumentException("scale must be positive");

    }

    // The zoom point has to fall on a page, since the page's old and new bounds drive the scroll
    // mapping.
    Component hitComponent = findComponentAt(desiredZoomLocation);
      
    if (hitComponent == null
        || hitComponent == this) {

      // out of bounds of any page component
      return false;

    }

    //
    // scale -> number of times current size
    //
    LayoutManager zoomLayout = createZoomLayout(scale);

    // true so that zoom stack is re-initialized
    boolean returnValue = zoom(
	zoomLayout, desiredZoomLocation, hitComponent, true);

    return returnValue;

  }

  /**
   * Applies the layout and scrolls so that the desired zoom location
   * stays centered. Returns true.
   * The desired zoom location must lie within a page component.
   * i.e., <code>findComponentAt(desiredZoomLocation)</code>
   * must return the associated page component and not
   * the preview pane itself.
   */
  private boolean zoom(
      LayoutManager layout,
      Point desiredZoomLocation,
      Component hitComponent,
      boolean initializeZoomStack) {

    Rectangle visibleRect = getVisibleRect();

    double x = desiredZoomLocation.getX();
    double y = desiredZoomLocation.getY();

    Rectangle oldComponentRect = hitComponent.getBounds();

    double oldComponentWidth  = oldComponentRect.getWidth();
    double oldComponentHeight = oldComponentRect.getHeight();

    double oldComponentX      = oldComponentRect.getX();
    double oldComponentY      = oldComponentRect.getY();

    //
    // after new layout
    //
    doSetLayout(layout, initializeZoomStack);

    Dimension preferredSize = getPreferredSize();

    // The size must be forced and laid out here so that hitComponent's bounds below come from the
    // new layout. Otherwise they would still hold the old layout until the next validation pass.
    setSize(preferredSize);

    doLayout();

    Rectangle newComponentRect = hitComponent.getBounds();

    double    newComponentWidth  = newComponentRect.getWidth();
    double    newComponentHeight = newComponentRect.getHeight();

    double    newComponentX      = newComponentRect.getX();
    double    newComponentY      = newComponentRect.getY();

    //
    // scroll
    // new absolute point in zoomed panel
    //
    double newX = (newComponentWidth * (x - oldComponentX)
        + oldComponentWidth * newComponentX) / oldComponentWidth;

    // Like newX on the line above, this keeps the zoom point at the same fraction of the page.
    // Example: old page x=100, width 200, point x=150; new page x=300, width 400; newX = (400*50 +
    // 200*300)/200 = 400. The old width and height are divisors, so a page of zero size gives an
    // infinite or NaN coordinate.
    double newY = (newComponentHeight * (y - oldComponentY)
        + oldComponentHeight * newComponentY) / oldComponentHeight;

    double width  = visibleRect.getWidth();
    double height = visibleRect.getHeight();

    double visX   = newX - width/2;
    double visY   = newY - height/2;

    // correct for bottom edge of page
    if (visibleRect.getY() + visibleRect.getHeight()
        > preferredSize.getHeight()) {

      // If the old visible area ends past the new preferred height, the target is moved down by
      // the overshoot, as in setLayout.
      visY += visibleRect.getY() + visibleRect.getHeight()
        - preferredSize.getHeight();

    }

    if (visibleRect.getX() + visibleRect.getWidth()
        > preferredSize.getWidth()) {

      visX += visibleRect.getX() + visibleRect.getWidth()
        - preferredSize.getWidth();

    }

    Rectangle scrollRect = new Rectangle(
	(int) visX, (int) visY, (int) width, (int) height);

    scrollRectToVisible(scrollRect);

    return true;

  }

  /**
   * Zooms in around the center of the visible panel.
   * Returns false if the desired zoom location
   * does not lie within a page component.
   */
  public boolean zoomIn() {

    Point center = calculateCenter();

    Point nearestPoint = findNearestComponentPoint(center);

    if (nearestPoint == null) {

      return false;

    }

    // zoom in around nearest point
    boolean returnValue = zoomIn(nearestPoint);

    return returnValue;

  }

  /**
   * Zooms in around the center of the specified page
   * if possible.
   * @throws IllegalArgumentException
   * if pageIndex out of range
   *
   */
  public void zoomIn(int pageIndex) throws IllegalArgumentException {

    Component page = getPageComponent(pageIndex);

    Rectangle r = page.getBounds();

    // The page center lies inside the page, so the zoom point hits it. The boolean result is not
    // passed on.
    int centerX = (int) r.getCenterX();
    int centerY = (int) r.getCenterY();

    Point center = new Point(centerX, centerY);

    zoomIn(center);

  }

  /**
   * Zooms in around the specified point in the preview pane.
   * Returns false if the desired zoom location
   * does not lie within a page component.
   */
  public boolean zoomIn(Point desiredZoomLocation)
    throws NullPointerException {

    Component hitComponent = findComponentAt(desiredZoomLocation);
      
    if (hitComponent == null
        || hitComponent == this) {

      // out of bounds of any page component
      return false;

    }

    // Must run before zoom(...), because it already advances zoomIndex. Passing false then keeps
    // the stack intact.
    LayoutManager layout = getZoomInLayout();

    // false means do not re-initialize zoom stack
    boolean returnValue = zoom(layout, desiredZoomLocation, hitComponent, false);

    return returnValue;

  }

  /**
   * Zooms out around the center of the visible panel.
   * Returns false if the desired zoom location
   * does not lie within a page component.
   */
  public boolean zoomOut() {

    Point center = calculateCenter();

    Point nearestPoint = findNearestComponentPoint(center);

    if (nearestPoint == null) {

      return false;

    }

    // zoom out around nearest point
    boolean returnValue = zoomOut(nearestPoint);

    return returnValue;

  }

  /**
   * Zooms out around the center of the specified page
   * if possible.
   *
   * @throws IllegalArgumentException if pageIndex out of range
   */
  public void zoomOut(int pageIndex) throws IllegalArgumentException {

    Component page = getPageComponent(pageIndex);

    Rectangle r = page.getBounds();

    int centerX = (int) r.getCenterX();
    int centerY = (int) r.getCenterY();

    Point center = new Point(centerX, centerY);

    zoomOut(center);

  }

  /**
   * Zooms out around the specified point in the preview pane.
   * Returns false if the desired zoom location
   * does not lie within a page component.
   */
  public boolean zoomOut(Point desiredZoomLocation)
    throws NullPointerException {

    Component hitComponent = findComponentAt(desiredZoomLocation);
      
    if (hitComponent == null
        || hitComponent == this) {

      // out of bounds of any page component
      return false;

    }

    // zoomIndex has already been moved here; false keeps the cached stack.
    LayoutManager layout = getZoomOutLayout();

    // false means do not re-initialize zoom stack
    boolean returnValue = zoom(layout, desiredZoomLocation, hitComponent, false);

    return returnValue;

  }

  private boolean marginsAreShown = true;

  private ListSelectionModel selectionModel;

  private int mode;

  private Color selectionBackground;
  private Color selectionForeground;
 
  private double scale;

  private boolean pageSelectionAllowed;

  private ZoomFunction zoomFunction;

  /**
   * Initialized at declaration, so it exists before the constructor body calls setLayout, which
   * seeds it through resetZoomLayouts.
   */
  private LinkedList zoomStack = new LinkedList<>();
  private int        zoomIndex;

}
