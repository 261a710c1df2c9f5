package sos.preview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.print.Pageable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;

public class JPrintPreviewPaneUtilities
{
  /**
   * The print preview pane that this utility is handling.
   */
  protected JPrintPreviewPane printPreviewPane;

  /**
   * The property change listener.
   */
  private PropertyChangeListener propertyChangeListener;

  /**
   * The mouse event listener that manages user selection on a print
   * preview pane.
   */
  private MouseInputListener mouseInputListener;

  /**
   * The selection listener that catches page selection events (which
   * is called by the page select ListSelectionModel).
   */
  private ListSelectionListener selectionListener;

  /*
   * Layout parameters, read from the UI defaults in installDefaults().
   */
  int horizontalAlignment;
  int verticalAlignment;
  /**
   * installDefaults clamps the spacing and margin values to zero or more; the alignments are not
   * clamped.
   */
  int horizontalSpacing;
  int verticalSpacing;
  int leftMargin;
  int rightMargin;
  int topMargin;
  int bottomMargin;

  /**
   * Keys of the UI defaults used by the print preview pane.
   */
  public final static Object FOREGROUND_KEY =
    "sos.preview.JPrintPreviewPane.foreground";
  public final static Object BACKGROUND_KEY =
    "sos.preview.JPrintPreviewPane.background";
  public final static Object BOTTOM_MARGIN =
    "sos.preview.JPrintPreviewPane.bottomMargin";
  public final static Object LEFT_MARGIN =
    "sos.preview.JPrintPreviewPane.leftMargin";
  public final static Object HORIZONTAL_ALIGNMENT =
    "sos.preview.JPrintPreviewPane.horizontalAlignment";
  public final static Object HORIZONTAL_SPACING =
    "sos.preview.JPrintPreviewPane.horizontalSpacing";
  public final static Object RIGHT_MARGIN =
    "sos.preview.JPrintPreviewPane.rightMargin";
  public final static Object SELECTION_BACKGROUND_KEY =
    "sos.preview.JPrintPreviewPane.selectionBackground";
  public final static Object SELECTION_FOREGROUND_KEY =
    "sos.preview.JPrintPreviewPane.selectionForeground";
  public final static Object TOP_MARGIN =
    "sos.preview.JPrintPreviewPane.topMargin";
  public final static Object VERTICAL_ALIGNMENT =
    "sos.preview.JPrintPreviewPane.verticalAlignment";
  public final static Object VERTICAL_SPACING =
    "sos.preview.JPrintPreviewPane.verticalSpacing";

  /**
   * Reacts to property changes of the print preview pane.
   */
  class PropertyHandler implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent event)
    {
      String property = event.getPropertyName();
	  Object oldVal = event.getOldValue();
	  Object newVal = event.getNewValue();
      if ("mode".equals(property)) {
        // The same handler is registered for both mouse and motion events, so both registrations
        // must be removed before a new handler is installed. Otherwise the old mode keeps
        // receiving events alongside the new one.
        printPreviewPane.removeMouseListener(mouseInputListener);
        printPreviewPane.removeMouseMotionListener(mouseInputListener);
        installMouseListeners();
      } else if ("layout".equals(property)) {
        printPreviewPane.revalidate();
        printPreviewPane.repaint();
      } else if ("pageable".equals(property)) {
        printPreviewPane.revalidate();
        printPreviewPane.repaint();
        // Selected indices refer to the old pages, so the selection is cleared when the pageable
        // changes.
        ListSelectionModel selectionModel =
          printPreviewPane.getPageSelectionModel();
        if (selectionModel != null) {
          selectionModel.clearSelection();
        }
        // The new pages carry no cursor yet, so the cursor for the current mode is set on each of
        // them. The cursors must match installMouseListeners.
        Cursor cursor;
        switch (printPreviewPane.getMode()) {
          case JPrintPreviewPane.SELECTION_MODE:
            cursor = createSelectionCursor();
            break;
          case JPrintPreviewPane.ZOOM_MODE:
            cursor = createZoomCursor();
            break;
          case JPrintPreviewPane.ZOOM_IN_MODE:
            cursor = createZoomInCursor();
            break;
          case JPrintPreviewPane.ZOOM_OUT_MODE:
            cursor = createZoomOutCursor();
            break;
          default:
            throw new AssertionError
              ("Unrecognized print preview pane mode.");
        }
        installPageCursor(cursor);
      } else if ("selectionForeground".equals(property)) {
        printPreviewPane.repaint();
      } else if ("selectionBackground".equals(property)) {
        printPreviewPane.repaint();
      } else if ("marginsAreShown".equals(property)) {
        printPreviewPane.repaint();
      } else if ("pageNumberRenderer".equals(property)) {
        printPreviewPane.revalidate();
        printPreviewPane.repaint();
      } else if ("pageNumbersAreShown".equals(property)) {
        printPreviewPane.revalidate();
        printPreviewPane.repaint();
      } else if ("selectionModel".equals(property)) {
        // Either model may be null, so the selection listener is moved only between non-null
        // models.
        ListSelectionModel oldModel = (ListSelectionModel) oldVal;
        if (oldModel != null) {
          oldModel.removeListSelectionListener(selectionListener);
        }
        ListSelectionModel newModel = (ListSelectionModel) newVal;
        if (newModel != null) {
          newModel.addListSelectionListener(selectionListener);
        }
        printPreviewPane.repaint();
      } else if ("pageSelectionAllowed".equals(property)) {
        printPreviewPane.repaint();
      }
    }
  }

  /**
   * Repaints pages whose selection state changed.
   */
  public class SelectionHandler implements ListSelectionListener
  {
    /**
     * Marks affected page rectangles dirty and repaints them.
     *
     * @param event a list selection event.
     */
    public void valueChanged(ListSelectionEvent event)
    {
      int firstIndex = event.getFirstIndex();
      int lastIndex = event.getLastIndex();
      RepaintManager repaintManager =
        RepaintManager.currentManager(printPreviewPane);
      // Event indices are used directly as child component indices, so child i must be the
      // component of page i. Every page from firstIndex to lastIndex inclusive that still has a
      // component is repainted, not only those whose state changed.
      int count = printPreviewPane.getComponentCount();
      for (int index = firstIndex; index <= lastIndex && index < count; index++) {
        Component component = printPreviewPane.getComponent(index);
        int x = component.getX();
        int y = component.getY();
        int width = component.getWidth();
        int height = component.getHeight();
        repaintManager.addDirtyRegion(printPreviewPane, x, y, width, height);
      }
      // Paints the dirty page rectangles at once rather than waiting for a later repaint pass, so
      // the selection highlight follows the mouse without lag.
      repaintManager.paintDirtyRegions();
    }
  }

  /**
   * Handles mouse events for the selection mode.
   */
  class SelectionMouseHandler extends MouseInputAdapter
  {
    /**
     * Whether a mouse button press selected the pages for this drag.
     */
    private boolean selectedOnPress;

    /**
     * Called when a mouse button has been pressed then released on
     * a component without moving the mouse.
     *
     * @param event a mouse event.
     */
    public void mouseClicked(MouseEvent event)
    {
      // A disabled pane ignores clicks before any other check is made. A consumed click also
      // clears selectedOnPress.
      if (!printPreviewPane.isEnabled()) {
        return;
      }
      if (event.isConsumed()) {
        selectedOnPress = false;
        return;
      }
      if (!SwingUtilities.isLeftMouseButton(event)) {
        return;
      }
      if (event.isShiftDown() || event.isControlDown()) {
        // shift or control down; do nothing
        return;
      }
      // Only a plain left double-click over a page zooms to that page; single and triple clicks
      // are ignored.
      int clickCount = event.getClickCount();
      if (clickCount != 2) {
        // click count not two; do nothing
        return;
      }
      int x = event.getX();
      int y = event.getY();
      int index = printPreviewPane.getPageIndexAt(x, y);
      if (index < 0) {
        // cursor not over a page; do nothing
        return;
      }
      // The pane switches to a one-by-one matrix layout only when it is not already showing one
      // page. doLayout runs at once so that centerPage works from the new page bounds rather than
      // the old ones.
      LayoutManager layoutManager = printPreviewPane.getLayout();
      if (!Utility.isOnePageLayout(layoutManager)) {
        LayoutManager newLayoutManager =
          createMatrixLayout(printPreviewPane, 1, 1);
        printPreviewPane.setLayout(newLayoutManager);
        printPreviewPane.doLayout();
      }
      printPreviewPane.centerPage(index);
    }

    /**
     * Called if the mouse is pressed and dragged.
     *
     * @param event a mouse event.
     */
    public void mouseDragged(MouseEvent event)
    {
      if (!printPreviewPane.getPageSelectionAllowed()) {
        return;
      }
      ListSelectionModel selectionModel =
        printPreviewPane.getPageSelectionModel();
      if (event.isConsumed()) {
        return;
      }
      if (!SwingUtilities.isLeftMouseButton(event)) {
        return;
      }
      if (!printPreviewPane.isEnabled()) {
        return;
      }
      if (event.isShiftDown() || event.isControlDown()) {
        // shift or control down; do nothing
        return;
      }
      int x = event.getX();
      int y = event.getY();
      int index = printPreviewPane.getPageIndexAt(x, y);
      if (index < 0) {
        // cursor not over a page; do nothing
        return;
      }
      // Dragging replaces the selection with the page under the cursor. Shift and control drags
      // are ignored, so a drag cannot extend a range.
      selectionModel.setSelectionInterval(index, index);
    }

    /**
     * Called when a mouse button has been pressed on a component.
     *
     * @param event a mouse event.
     */
    public void mousePressed(MouseEvent event)
    {
      if (!printPreviewPane.getPageSelectionAllowed()) {
        return;
      }
      ListSelectionModel selectionModel =
        printPreviewPane.getPageSelectionModel();
      if (event.isConsumed()) {
        selectedOnPress = false;
        return;
      }
      // Set even if updateSelection returns early for a non-left button or a disabled pane;
      // mouseReleased then only clears the adjusting flag.
      selectedOnPress = true;
      updateSelection(event, selectionModel);
    }

    /**
     * Called when a mouse button has been released on a component.
     *
     * @param event a mouse event.
     */
    public void mouseReleased(MouseEvent event)
    {
      if (!printPreviewPane.getPageSelectionAllowed()) {
        return;
      }
      ListSelectionModel selectionModel =
        printPreviewPane.getPageSelectionModel();
      // When the press already updated the selection, the release only ends the adjusting
      // sequence. When the press was consumed, the whole selection update happens here on release
      // instead.
      if (selectedOnPress) {
        if (!SwingUtilities.isLeftMouseButton(event)) {
          return;
        }
        selectionModel.setValueIsAdjusting(false);
      } else {
        updateSelection(event, selectionModel);
      }
    }

    /**
     * Updates the selection based on the location of the mouse.
     *
     * @param event a mouse event.
     * @param selectionModel the page select list selection model.
     */
    private void updateSelection
      (MouseEvent event, ListSelectionModel selectionModel)
    {
      if (!SwingUtilities.isLeftMouseButton(event)) {
        return;
      }
      if (!printPreviewPane.isEnabled()) {
        return;
      }
      // Focus is requested only when the pane lacks it and allows focus requests on click.
      if (!printPreviewPane.hasFocus() && 
          printPreviewPane.isRequestFocusEnabled()) {
        printPreviewPane.requestFocus();
      }
      int x = event.getX();
      int y = event.getY();
      int index = printPreviewPane.getPageIndexAt(x, y);
      // Pressing or releasing on the gap between pages clears the whole selection.
      if (index < 0) {
        // cursor not over a page, so clear selection
        selectionModel.clearSelection();
        return;
      }
      // A press starts an adjusting sequence that the matching release ends, so listeners that
      // check getValueIsAdjusting can treat the change as one gesture.
      boolean isAdjusting = event.getID() == MouseEvent.MOUSE_PRESSED;
      selectionModel.setValueIsAdjusting(isAdjusting);
      int anchorIndex = selectionModel.getAnchorSelectionIndex();
      if (event.isControlDown()) {
        boolean selected = selectionModel.isSelectedIndex(index);
        if (selected) {
          selectionModel.removeSelectionInterval(index, index);
        } else {
          selectionModel.addSelectionInterval(index, index);
        }
      } else if (event.isShiftDown() && anchorIndex != -1) {
        selectionModel.setSelectionInterval(anchorIndex, index);
      } else {
        selectionModel.setSelectionInterval(index, index);
      }
    }
  }

  /**
   * Handles mouse events for the zoom out mode.
   */
  class ZoomOutMouseHandler extends MouseInputAdapter
  {
    /**
     * Called when a mouse button has been pressed then released on
     * a component without moving the mouse.
     *
     * @param event a mouse event.
     */
    public void mouseClicked(MouseEvent event)
    {
      Point p = event.getPoint();
      printPreviewPane.zoomOut(p);
    }
  }

  /**
   * Handles mouse events for the zoom in mode.
   */
  class ZoomInMouseHandler extends MouseInputAdapter
  {
    /**
     * Called when a mouse button has been pressed then released on
     * a component without moving the mouse.
     *
     * @param event a mouse event.
     */
    public void mouseClicked(MouseEvent event)
    {
      Point p = event.getPoint();
      printPreviewPane.zoomIn(p);
    }
  }

  /**
   * Handles mouse events for the zoom mode.
   */
  class ZoomMouseHandler extends MouseInputAdapter
  {
    /**
     * Called when a mouse button has been pressed then released on
     * a component without moving the mouse.
     *
     * @param event a mouse event.
     */
    public void mouseClicked(MouseEvent event)
    {
      Point p = event.getPoint();
      // A right click zooms out; a click with any other button zooms in. Both zoom around the
      // clicked point.
      if (SwingUtilities.isRightMouseButton(event)) {
        printPreviewPane.zoomOut(p);
      }
      else {
        printPreviewPane.zoomIn(p);
      }
    }
  }

  /**
   * Constructs a print preview pane UI delegate.
   *
   * @param component a Swing Component.
   */
  public JPrintPreviewPaneUtilities(JComponent component)
  {
    // The UI defaults are registered before installDefaults reads them. Alignments default to 0,
    // and spacing and margins default to 10. The selection background has no default color.
    Utility.initDefault(BACKGROUND_KEY, new ColorUIResource(Color.gray.brighter()));
    // initially null
    Utility.initDefault(SELECTION_BACKGROUND_KEY, null);
    Utility.initDefault(SELECTION_FOREGROUND_KEY, new ColorUIResource(Color.blue));
    Integer defaultInteger = new Integer(0);
    Utility.initDefault(HORIZONTAL_ALIGNMENT, defaultInteger);
    Utility.initDefault(VERTICAL_ALIGNMENT, defaultInteger);
    defaultInteger = new Integer(10);
    Utility.initDefault(HORIZONTAL_SPACING, defaultInteger);
    Utility.initDefault(VERTICAL_SPACING, defaultInteger);
    Utility.initDefault(LEFT_MARGIN, defaultInteger);
    Utility.initDefault(RIGHT_MARGIN, defaultInteger);
    Utility.initDefault(TOP_MARGIN, defaultInteger);
    Utility.initDefault(BOTTOM_MARGIN, defaultInteger);
    // The component must be a JPrintPreviewPane, or this cast throws ClassCastException. It is
    // assigned before installDefaults and installListeners, which both use it.
    printPreviewPane = (JPrintPreviewPane) component;
    installDefaults();
    installListeners();
  }

  /**
   * Creates the FitAll layout.
   *
   * @param printPreviewPane the print preview pane being layed out.
   * @return a layout manager for the component.
   */
  public LayoutManager createFitAllLayout(JPrintPreviewPane printPreviewPane)
  {
    return new FitAllLayout
      (horizontalAlignment, verticalAlignment,
       horizontalSpacing, verticalSpacing,
       leftMargin, rightMargin,
       topMargin, bottomMargin);
  }

  /**
   * Creates the Fit layout.
   *
   * @param printPreviewPane the print preview pane being layed out.
   * @return a layout manager for the component.
   */
  public LayoutManager createFitLayout(JPrintPreviewPane printPreviewPane)
  {
    // FitLayout takes a single spacing value: vertical spacing when the orientation is horizontal,
    // and horizontal spacing otherwise.
    int spacing =
      (printPreviewPane.getComponentOrientation().isHorizontal())?
        verticalSpacing: horizontalSpacing;
    return new FitLayout
      (BoxLayout.LINE_AXIS, horizontalAlignment, verticalAlignment,
       spacing, leftMargin, rightMargin, topMargin, bottomMargin);
  }

  /**
   * Creates the Matrix layout.
   *
   * @param printPreviewPane the print preview pane being layed out.
   * @return a layout manager for the component.
   */
  public LayoutManager createMatrixLayout
    (JPrintPreviewPane printPreviewPane, int rows, int columns)
  {
    return new MatrixLayout
      (rows, columns, horizontalAlignment, verticalAlignment,
       horizontalSpacing, verticalSpacing,
       leftMargin, rightMargin, topMargin, bottomMargin);
  }

  /**
   * Creates a property change listener.
   *
   * @return a property change listener.
   */
  protected PropertyChangeListener createPropertyChangeListener()
  {
    return new PropertyHandler();
  }

  /**
   * Creates the cursor to display during selection mode.
   *
   * @return a cursor.
   */
  protected Cursor createSelectionCursor()
  {
    Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    return cursor;
  }

  /**
   * Creates a selection list selection listener.
   *
   * @return a list selection listener.
   */
  protected ListSelectionListener createSelectionListener()
  {
    return new SelectionHandler();
  }

  /**
   * Creates a mouse input listener to handle the selection mode.
   *
   * @return a mouse input listener.
   */
  protected MouseInputListener createSelectionMouseInputListener()
  {
    return new SelectionMouseHandler();
  }

  /**
   * Creates the Zoom Layout for the zoom mode.
   *
   * @param printPreviewPane the print preview pane being layed out.
   * @param zoom the zoom factor.
   * @return a layout manager for the component.
   */
  public LayoutManager createZoomLayout
    (JPrintPreviewPane printPreviewPane, double zoom)
  {
    return new ZoomLayout
      (zoom, horizontalAlignment, verticalAlignment,
       horizontalSpacing, verticalSpacing,
       leftMargin, rightMargin, topMargin, bottomMargin);
  }

  /**
   * Creates the cursor to display during zoom mode.
   *
   * @return a cursor.
   */
  protected Cursor createZoomCursor()
  {
    Point hotSpot = new Point(8, 8);
    return Utility.loadCursor(this, "sos/preview/res/zoom.gif", hotSpot, "Zoom");
  }

  /**
   * Creates the cursor to display during zoom in mode.
   *
   * @return a cursor.
   */
  protected Cursor createZoomInCursor()
  {
    Point hotSpot = new Point(8, 8);
    return Utility.loadCursor(this, "sos/preview/res/zoomin.gif", hotSpot, "Zoom In");
  }

  /**
   * Creates the cursor to display during zoom out mode.
   *
   * @return a cursor.
   */
  protected Cursor createZoomOutCursor()
  {
    Point hotSpot = new Point(8, 8);
    return Utility.loadCursor(this, "sos/preview/res/zoomout.gif", hotSpot, "Zoom Out");
  }

  /**
   * Creates a mouse input listener to handle the zoom mode.
   *
   * @return a mouse input listener.
   */
  protected MouseInputListener createZoomMouseInputListener()
  {
    return new ZoomMouseHandler();
  }

  /**
   * Creates a mouse input listener to handle the zoom in mode.
   *
   * @return a mouse input listener.
   */
  protected MouseInputListener createZoomInMouseInputListener()
  {
    return new ZoomInMouseHandler();
  }

  /**
   * Creates a mouse input listener to handle the zoom out mode.
   *
   * @return a mouse input listener.
   */
  protected MouseInputListener createZoomOutMouseInputListener()
  {
    return new ZoomOutMouseHandler();
  }

  /**
   * Installs the default colors and layout parameters for this UI.
   */
  protected void installDefaults()
  {
    Utility.installDefaultBackground(printPreviewPane, BACKGROUND_KEY);
    Color color = printPreviewPane.getSelectionBackground();
    // Colors the application set itself are kept; only unset colors or colors that came from the
    // UI defaults are replaced.
    if (color == null || color instanceof UIResource) {
      color = UIManager.getColor(SELECTION_BACKGROUND_KEY);
      printPreviewPane.setSelectionBackground(color);
    }
    color = printPreviewPane.getSelectionForeground();
    if (color == null || color instanceof UIResource) {
      color = UIManager.getColor(SELECTION_FOREGROUND_KEY);
      printPreviewPane.setSelectionForeground(color);
    }
    horizontalAlignment = UIManager.getInt(HORIZONTAL_ALIGNMENT);
    verticalAlignment = UIManager.getInt(VERTICAL_ALIGNMENT);
    horizontalSpacing = UIManager.getInt(HORIZONTAL_SPACING);
    // Negative spacing and margins from the UI defaults are clamped to 0, so a value of -5 becomes
    // 0. Alignments are passed through unchanged.
    horizontalSpacing = Math.max(0, horizontalSpacing);
    verticalSpacing = UIManager.getInt(VERTICAL_SPACING);
    verticalSpacing = Math.max(0, verticalSpacing);
    leftMargin = UIManager.getInt(LEFT_MARGIN);
    leftMargin = Math.max(0, leftMargin);
    rightMargin = UIManager.getInt(RIGHT_MARGIN);
    rightMargin = Math.max(0, rightMargin);
    topMargin = UIManager.getInt(TOP_MARGIN);
    topMargin = Math.max(0, topMargin);
    bottomMargin = UIManager.getInt(BOTTOM_MARGIN);
    bottomMargin = Math.max(0, bottomMargin);
  }

  /**
   * Installs listeners to detect whether the page selection model is
   * changed or the print preview pane property is changed.
   */
  protected void installListeners()
  {
    // The mouse listeners go in first, and the selection listener is created before the property
    // listener. A later selectionModel change can then move the selection listener to the new
    // model.
    installMouseListeners();
    selectionListener = createSelectionListener();
    propertyChangeListener = createPropertyChangeListener();
    ListSelectionModel selectionModel =
      printPreviewPane.getPageSelectionModel();
    // The pane may have no selection model yet; in that case the listener is attached when the
    // "selectionModel" property changes.
    if (selectionModel != null) {
      selectionModel.addListSelectionListener(selectionListener);
    }
    printPreviewPane.addPropertyChangeListener(propertyChangeListener);
  }

  /**
   * Installs the mouse listeners that will handle user's mouse events
   * for the current mode of the print preview pane.
   */
  private void installMouseListeners()
  {
    Cursor cursor;
    int mode = printPreviewPane.getMode();
    // The four modes are the only accepted values; any other mode fails with an AssertionError
    // before any listener is added.
    switch (mode) {
      case JPrintPreviewPane.SELECTION_MODE:
        mouseInputListener = createSelectionMouseInputListener();
        cursor = createSelectionCursor();
        break;
      case JPrintPreviewPane.ZOOM_MODE:
        mouseInputListener = createZoomMouseInputListener();
        cursor = createZoomCursor();
        break;
      case JPrintPreviewPane.ZOOM_IN_MODE:
        mouseInputListener = createZoomInMouseInputListener();
        cursor = createZoomInCursor();
        break;
      case JPrintPreviewPane.ZOOM_OUT_MODE:
        mouseInputListener = createZoomOutMouseInputListener();
        cursor = createZoomOutCursor();
        break;
      default:
        throw new AssertionError("Unrecognized print preview pane mode.");
    }
    printPreviewPane.addMouseListener(mouseInputListener);
    printPreviewPane.addMouseMotionListener(mouseInputListener);
    installPageCursor(cursor);
  }

  /**
   * Installs the specified page cursor for each page of the print
   * preview pane.
   *
   * @param cursor a cursor.
   */
  private void installPageCursor(Cursor cursor)
  {
    Pageable pageable = printPreviewPane.getPageable();
    // If the pageable reports Pageable.UNKNOWN_NUMBER_OF_PAGES (-1), the loop never runs and no
    // page gets the cursor. The pane must have a pageable at this point.
    int pageCount = pageable.getNumberOfPages();
    for (int i = 0; i < pageCount; i++) {
      Component component = printPreviewPane.getPageComponent(i);
      component.setCursor(cursor);
    }
  }

  /**
   * Uninstalls the default settings set by this UI.  This method
   * is invoked to reset the default look and feel UI settings
   * set by a previously installed class.  This is usually called
   * during <code>uninstallUI</code> for appropriate cleanup.
   */
  protected void uninstallDefaults()
  {
    Utility.uninstallDefaultBackground(printPreviewPane);
    Color color = printPreviewPane.getSelectionBackground();
    // Only colors installed from the UI defaults are cleared; colors the application set itself
    // stay on the pane.
    if (color instanceof UIResource) {
      printPreviewPane.setSelectionBackground(null);
    }
    color = printPreviewPane.getSelectionForeground();
    if (color instanceof UIResource) {
      printPreviewPane.setSelectionForeground(null);
    }
  }

  /**
   * Uninstalls all listeners to detect whether the page select list,
   * or the pages have changed for the print preview pane.
   */
  protected void uninstallListeners()
  {
    ListSelectionModel selectionModel =
      printPreviewPane.getPageSelectionModel();
    if (selectionModel != null) {
      selectionModel.removeListSelectionListener(selectionListener);
    }
    printPreviewPane.removeMouseListener(mouseInputListener);
    printPreviewPane.removeMouseMotionListener(mouseInputListener);
    printPreviewPane.removePropertyChangeListener(propertyChangeListener);
  }

  /**
   * Uninstalls the UI.
   *
   * @param c a print preview pane.
   */
  public void uninstallUI(JComponent c)
  {
    // Listeners are removed before the defaults are reset, so the reset does not trigger any
    // handler in this class.
    uninstallListeners();
    uninstallDefaults();
  }
}
