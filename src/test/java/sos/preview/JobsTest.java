/*
 * JUnit tests that each drive one job of the print preview library through its public panes and
 * ready-made panels. Most build a pane or panel from a book, show it, act on it inside run blocks,
 * and assert on scale, layout, selection, buttons, painted pixels or printed output. The private
 * helpers convert between what the tests do and what they check: layOut forces a layout, shownPage
 * reads the page at the centre of the view, and type enters text as a user would. The close action
 * and its counter are instance state, fresh for every test, because JUnit 4 makes a new instance
 * per test method. Windows are disposed after each test.
 */
package sos.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static sos.preview.Ui.answer;
import static sos.preview.Ui.awaitDialog;
import static sos.preview.Ui.book;
import static sos.preview.Ui.button;
import static sos.preview.Ui.centre;
import static sos.preview.Ui.click;
import static sos.preview.Ui.edt;
import static sos.preview.Ui.find;
import static sos.preview.Ui.paint;
import static sos.preview.Ui.pdfs;
import static sos.preview.Ui.press;
import static sos.preview.Ui.run;
import static sos.preview.Ui.show;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.PrintGraphics;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterGraphics;
import java.io.File;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.junit.After;
import org.junit.Test;

/**
 * One test for each job of the library, through its own panels and panes.
 */
public class JobsTest {

  /**
   * How many times the close action has run. printsAll expects 1 after Print All;
   * printsThroughThePrintDialog expects 0 after Print.
   */
  private int closed;

  /**
   * Passed to the ready-made panels as their close action. closes also checks that the panel fills
   * in this action's name, mnemonic and tooltip.
   */
  private final Action close = new AbstractAction() {
    public void actionPerformed(ActionEvent event) {
      closed++;
    }
  };

  /**
   * JUnit runs this after every test, whether it passed or failed.
   */
  @After
  public void disposeWindows() throws Exception {
    Ui.disposeAll();
  }

  /**
   * Wraps the pane in a JScrollPane. Its parent is then a JViewport and its grandparent the scroll
   * pane, which layOut, shownPage and the view-position changes in zooms rely on.
   */
  private static JPrintPreviewPane shownPane(Book book) throws Exception {
    JPrintPreviewPane pane = edt(() -> new JPrintPreviewPane(book));
    show(new JScrollPane(pane));
    return pane;
  }

  /** Lays the pane out now, as the scroll pane holding it does. */
  private static void layOut(JPrintPreviewPane pane) {
    // Validating the scroll pane lays out the viewport and the pane. That applies the current
    // layout, so getScale and page bounds read afterwards reflect it. It only works for a pane
    // placed as shownPane places it.
    pane.getParent().getParent().validate();
  }

  /**
   * The index of the page under the centre of the visible rectangle. The tests treat it as the
   * page the user is looking at.
   */
  private static int shownPage(JPrintPreviewPane pane) {
    return pane.getPageIndexAt(centre(pane.getVisibleRect()));
  }

  private static int[] pixels(BufferedImage image) {
    // All ARGB values row by row, with the image width as scanline stride.
    return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
  }

  private static boolean contains(BufferedImage image, Color color) {
    // Matches exact ARGB values including alpha. Blended or translucent pixels of a similar colour
    // do not count.
    return Arrays.stream(pixels(image)).anyMatch(rgb -> rgb == color.getRGB());
  }

  /** Types the text into the field and presses Enter, with the field focused as a user has it. */
  private static void type(JFormattedTextField field, String text) throws Exception {
    run(field::requestFocus);
    // Polls focus for up to 100 * 20 ms = 2 seconds, then goes on even without it.
    for (int i = 0; i < 100 && !edt(field::isFocusOwner); i++) {
      Thread.sleep(20);
    }
    run(() -> {
      // The Enter key press is dispatched straight to the field, where the field's Enter binding
      // commits or rejects the text.
      field.setText(text);
      field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
          KeyEvent.VK_ENTER, '\n'));
    });
  }

  private static int value(JFormattedTextField field) {
    // Fails with a ClassCastException if the field's value is not a Number.
    return ((Number) field.getValue()).intValue();
  }

  @Test
  public void previewsADocument() throws Exception {
    Ui.Pages printable = new Ui.Pages();
    // Three pages. Page component 1 is the second page, so its page number shown is 2.
    JPrintPreviewPane pane = shownPane(book(printable, new PageFormat(), 3));
    run(() -> {
      assertEquals(3, pane.getComponentCount());
      JPrintPreviewPage page = (JPrintPreviewPage) pane.getPageComponent(1);
      List<Integer> numbers = new ArrayList<>();
      DefaultPageNumberRenderer renderer = new DefaultPageNumberRenderer() {
        public Component getPageNumberRendererComponent(JPrintPreviewPane list, int number,
            boolean selected, boolean focus) {
          numbers.add(number);
          return super.getPageNumberRendererComponent(list, number, selected, focus);
        }
      };
      pane.setPageNumberRenderer(renderer);
      // Cleared right before paint(page), so only draws from this one paint are counted.
      printable.drawn.clear();
      printable.scales.clear();
      BufferedImage shown = paint(page);
      // Painting one page component must draw only its own page index, at the pane's scale, and
      // ask the renderer only for its one-based number.
      assertEquals(List.of(1), printable.drawn);
      assertEquals(pane.getScale(), printable.scales.get(0), 0.01);
      assertEquals(List.of(2), numbers);
      assertEquals("第 2 页", ((javax.swing.JLabel) renderer.getPageNumberRendererComponent(
          pane, 2, false, false)).getText());

      // Scans a row one third of the way down from both edges, skipping pixels whose ARGB is 0,
      // which are fully transparent. The first painted pixel from the left must be the page
      // foreground, and the first from the right the shadow colour.
      int y = shown.getHeight() / 3;
      int left = 0;
      int right = shown.getWidth() - 1;
      while (shown.getRGB(left, y) == 0) {
        left++;
      }
      while (shown.getRGB(right, y) == 0) {
        right--;
      }
      assertEquals(page.getForeground().getRGB(), shown.getRGB(left, y));
      assertEquals(UIManager.getColor(JPrintPreviewPage.SHADOW_COLOR_KEY).getRGB(),
          shown.getRGB(right, y));

      pane.setMarginsAreShown(false);
      // Hiding margins must change at least one pixel.
      assertFalse(Arrays.equals(pixels(shown), pixels(paint(page))));

      // Taken before hiding numbers. After hiding, the renderer is not called and the preferred
      // height shrinks, so the number area counts in the page's preferred size.
      int withNumbers = page.getPreferredSize().height;
      pane.setPageNumbersAreShown(false);
      numbers.clear();
      paint(page);
      assertTrue(numbers.isEmpty());
      assertTrue(page.getPreferredSize().height < withNumbers);
    });
  }

  @Test
  public void arrangesPages() throws Exception {
    JPrintPreviewPane pane = shownPane(book(6));
    run(() -> {
      // Three distinct x positions and two distinct y positions show the arguments as 2 rows by 3
      // columns.
      MatrixLayout matrix = new MatrixLayout(2, 3);
      pane.setLayout(matrix);
      layOut(pane);
      // After layout, the pane's scale must equal what the layout reports beforehand through
      // preferredScale.
      assertEquals(matrix.preferredScale(pane), pane.getScale(), 1e-9);
      assertEquals(3, Arrays.stream(pane.getComponents()).mapToInt(Component::getX).distinct().count());
      assertEquals(2, Arrays.stream(pane.getComponents()).mapToInt(Component::getY).distinct().count());

      FitLayout fitWidth = new FitLayout(SwingConstants.HORIZONTAL);
      pane.setLayout(fitWidth);
      layOut(pane);
      assertEquals(fitWidth.preferredScale(pane), pane.getScale(), 1e-9);
      assertEquals(1, Arrays.stream(pane.getComponents()).mapToInt(Component::getX).distinct().count());
      // Fitting the width stacks all 6 pages in one column.
      assertEquals(6, Arrays.stream(pane.getComponents()).mapToInt(Component::getY).distinct().count());

      FitAllLayout fitAll = new FitAllLayout();
      pane.setLayout(fitAll);
      layOut(pane);
      assertEquals(fitAll.preferredScale(pane), pane.getScale(), 1e-9);
      for (Component page : pane.getComponents()) {
        // Fit-all must place every page wholly inside the visible rectangle.
        assertTrue(pane.getVisibleRect().contains(page.getBounds()));
      }

      pane.setLayout(new ZoomLayout(0.5));
      layOut(pane);
      assertEquals(0.5, pane.getScale(), 0);
      // 306 is half of 612, the paper width in points of a default PageFormat. The added 5 is the
      // part of the width that does not scale.
      assertEquals(5 + 306, pane.getPageComponent(0).getWidth());

      pane.setLayout(new ZoomLayout(1.0));
      layOut(pane);
      pane.centerPage(3);
      assertEquals(3, shownPage(pane));
      // Records where the view's centre falls within page 3, as a fraction of that page's height.
      double fraction = (pane.getVisibleRect().getCenterY() - pane.getPageComponent(3).getY())
          / pane.getPageComponent(3).getHeight();
      // No layOut call follows. setLayout alone must keep page 3 centred at the same fraction,
      // within 0.02.
      pane.setLayout(new ZoomLayout(1.5));
      assertEquals(3, shownPage(pane));
      assertEquals(fraction, (pane.getVisibleRect().getCenterY() - pane.getPageComponent(3).getY())
          / pane.getPageComponent(3).getHeight(), 0.02);
    });
  }

  @Test
  public void zooms() throws Exception {
    JPrintPreviewPane pane = shownPane(book(3));
    run(() -> {
      pane.setLayout(new ZoomLayout(1.0));
      layOut(pane);
      assertTrue(pane.zoomIn());
      // The default zoom function multiplies by 1.25: 1.0 gives 1.25, and zooming in again gives
      // 1.5625.
      assertEquals(1.25, pane.getScale(), 1e-9);
      Object zoomedOnce = pane.getLayout();
      pane.zoomIn(0);
      assertEquals(1.5625, pane.getScale(), 1e-9);
      assertTrue(pane.zoomOut());
      // Zooming out after zooming in must restore the very layout object from before, not just an
      // equal one.
      assertSame(zoomedOnce, pane.getLayout());
      assertTrue(pane.zoom(2.0));
      assertEquals(2.0, pane.getScale(), 1e-9);

      // With this function the expected scales run from 2.0 to 3.0 after two zoom-ins, with no
      // rise on the second. Two zoom-outs from 3.0 then give 2.0 and 1.0, and a third stays at
      // 1.0.
      pane.setZoomFunction(new DefaultZoomFunction(1.0, 1.0, 3.0));
      pane.zoomIn(1);
      pane.zoomIn(1);
      assertEquals(3.0, pane.getScale(), 1e-9);
      pane.zoomOut(1);
      assertEquals(2.0, pane.getScale(), 1e-9);
      pane.zoomOut(1);
      pane.zoomOut(1);
      assertEquals(1.0, pane.getScale(), 1e-9);

      assertThrows(IllegalArgumentException.class, () -> pane.zoom(0));
      // (1,1) is expected to hit no page. Zooming there returns false and leaves the scale at 1.0.
      assertFalse(pane.zoomIn(new Point(1, 1)));
      assertFalse(pane.zoom(2.0, new Point(1, 1)));
      assertEquals(1.0, pane.getScale(), 1e-9);
    });

    // A portrait page above a wider landscape one; the view's centre lies in the gap left of the
    // portrait page, nearer to it than to the landscape page, though nearer to that page's corner.
    PageFormat landscape = new PageFormat();
    landscape.setOrientation(PageFormat.LANDSCAPE);
    Book mixed = book(2);
    mixed.setPage(1, new Ui.Pages(), landscape);
    JPrintPreviewPane column = shownPane(mixed);
    run(() -> {
      SwingUtilities.getWindowAncestor(column).setSize(200, 300);
      // Trailing numeric arguments of zero place the pages edge to edge, centred horizontally and
      // packed from the top.
      column.setLayout(new ZoomLayout(4.0, SwingConstants.CENTER, SwingConstants.TOP,
          0, 0, 0, 0, 0, 0));
      SwingUtilities.getWindowAncestor(column).validate();
      Rectangle portrait = column.getPageComponent(0).getBounds();
      Rectangle wide = column.getPageComponent(1).getBounds();
      // How far the portrait page's left edge sits right of the landscape page's left edge.
      int gap = portrait.x - wide.x;
      Rectangle view = column.getVisibleRect();
      ((JViewport) column.getParent()).setViewPosition(new Point(wide.x + gap / 3 - view.width / 2,
          portrait.y + portrait.height - gap * 5 / 6 - view.height / 2));
      assertTrue(column.zoom(5.0));
      assertEquals(0, shownPage(column));
    });
  }

  @Test
  public void selectsPagesWithTheMouse() throws Exception {
    JPrintPreviewPane pane = shownPane(book(6));
    run(() -> {
      pane.setLayout(new FitAllLayout());
      layOut(pane);
      Point[] at = new Point[6];
      for (int i = 0; i < at.length; i++) {
        at[i] = centre(pane.getPageComponent(i));
      }
      // A plain click selects only page 1. Control-clicks add page 3 and then remove it again.
      click(pane, at[1], MouseEvent.BUTTON1, 0, 1);
      assertEquals(1, pane.getSelectedPageIndex());
      click(pane, at[3], MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, 1);
      assertTrue(pane.isPageSelected(1) && pane.isPageSelected(3));
      click(pane, at[3], MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, 1);
      assertFalse(pane.isPageSelected(3));
      click(pane, at[2], MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, 1);
      // With page 2 as the anchor from the last control-click, a shift-click selects the range 2
      // to 4 and drops page 1.
      click(pane, at[4], MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK, 1);
      for (int i = 0; i < 6; i++) {
        assertEquals(i >= 2 && i <= 4, pane.isPageSelected(i));
      }

      long when = System.currentTimeMillis();
      // A press on page 0, a drag and a release on page 5, built by hand. Afterwards the lead must
      // be 5, page 0 unselected, and the model no longer adjusting.
      pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, when,
          InputEvent.BUTTON1_DOWN_MASK, at[0].x, at[0].y, 1, false, MouseEvent.BUTTON1));
      pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_DRAGGED, when,
          InputEvent.BUTTON1_DOWN_MASK, at[5].x, at[5].y, 0, false, MouseEvent.NOBUTTON));
      pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, when, 0,
          at[5].x, at[5].y, 1, false, MouseEvent.BUTTON1));
      assertEquals(5, pane.getSelectedPageIndex());
      assertFalse(pane.isPageSelected(0));
      assertFalse(pane.getPageSelectionModel().getValueIsAdjusting());

      BufferedImage selected = paint(pane.getPageComponent(5));
      assertTrue(contains(selected, pane.getSelectionForeground()));

      // Two pixels left of page 1 lies outside every page. Clicking there clears the selection.
      click(pane, new Point(pane.getPageComponent(1).getX() - 2, at[1].y), MouseEvent.BUTTON1, 0, 1);
      assertEquals(-1, pane.getSelectedPageIndex());

      DefaultListSelectionModel model = new DefaultListSelectionModel();
      // A replaced selection model receives later clicks.
      pane.setPageSelectionModel(model);
      click(pane, at[0], MouseEvent.BUTTON1, 0, 1);
      assertTrue(model.isSelectedIndex(0));

      pane.setPageSelectionAllowed(false);
      click(pane, at[2], MouseEvent.BUTTON1, 0, 1);
      assertFalse(model.isSelectedIndex(2));
      assertEquals(-1, pane.getSelectedPageIndex());

      // With selection off, a double click on page 4 still switches to a one-page matrix layout
      // showing page 4.
      click(pane, at[4], MouseEvent.BUTTON1, 0, 2);
      MatrixLayout onePage = (MatrixLayout) pane.getLayout();
      assertEquals(1, onePage.getRowCount() * onePage.getColumnCount());
      assertEquals(4, shownPage(pane));
    });
  }

  @Test
  public void zoomsWithTheMouse() throws Exception {
    JPrintPreviewPane pane = shownPane(book(2));
    run(() -> {
      pane.setLayout(new ZoomLayout(1.0));
      layOut(pane);
      // Each row gives a mode, the cursor name every page must show, the button to click, and the
      // expected scale. A zoom-mode left click goes in and a right click goes out. Zoom-in and
      // zoom-out modes ignore which button is used.
      Object[][] modes = {
        { JPrintPreviewPane.ZOOM_MODE, "Zoom", MouseEvent.BUTTON1, 1.25 },
        { JPrintPreviewPane.ZOOM_MODE, "Zoom", MouseEvent.BUTTON3, 1.0 },
        { JPrintPreviewPane.ZOOM_IN_MODE, "Zoom In", MouseEvent.BUTTON3, 1.25 },
        { JPrintPreviewPane.ZOOM_OUT_MODE, "Zoom Out", MouseEvent.BUTTON1, 1.0 },
      };
      for (Object[] mode : modes) {
        pane.setMode((Integer) mode[0]);
        for (Component page : pane.getComponents()) {
          assertEquals(mode[1], page.getCursor().getName());
        }
        click(pane, centre(pane.getPageComponent(0)), (Integer) mode[2], 0, 1);
        assertEquals((Double) mode[3], pane.getScale(), 1e-9);
      }
      // Mode 4 is rejected.
      assertThrows(IllegalArgumentException.class, () -> pane.setMode(4));
    });
  }

  @Test
  public void goesToAPage() throws Exception {
    JPanel panel = edt(() -> PrintPreviewSupport.createNavigationPanel(book(5), true, close, false));
    show(panel);
    JPrintPreviewPane pane = find(panel, JPrintPreviewPane.class);
    JFormattedTextField field = find(panel, JFormattedTextField.class);
    AbstractButton first = button(panel, "first_page_tooltip");
    AbstractButton previous = button(panel, "previous_page_tooltip");
    AbstractButton next = button(panel, "next_page_tooltip");
    AbstractButton last = button(panel, "last_page_tooltip");
    run(() -> {
      // On the first page, first and previous are disabled and next and last enabled. The field
      // shows one-based numbers.
      assertFalse(first.isEnabled() || previous.isEnabled());
      assertTrue(next.isEnabled() && last.isEnabled());
      next.doClick();
      assertEquals(2, value(field));
      assertEquals(1, shownPage(pane));
      last.doClick();
      assertEquals(5, value(field));
      assertEquals(4, shownPage(pane));
      assertFalse(next.isEnabled() || last.isEnabled());
      assertTrue(first.isEnabled() && previous.isEnabled());
      previous.doClick();
      assertEquals(3, shownPage(pane));
      first.doClick();
      assertEquals(1, value(field));
      assertEquals(0, shownPage(pane));
    });
    // 6 is beyond the 5 pages. The value stays 1, the typed text stays selected, and the view does
    // not move.
    type(field, "6");
    run(() -> {
      assertEquals(1, value(field));
      assertEquals("6", field.getSelectedText());
      assertEquals(0, shownPage(pane));
    });
    type(field, "3");
    run(() -> {
      assertEquals(3, value(field));
      // A valid entry of 3 moves the view to index 2.
      assertEquals(2, shownPage(pane));
      pane.ensurePageIsVisible(4);
      assertEquals(4, shownPage(pane));
      pane.centerPage(1);
      assertEquals(1, shownPage(pane));
    });
  }

  @Test
  public void choosesOrTypesAZoom() throws Exception {
    JPanel panel = edt(() -> PrintPreviewSupport.createZoomPanel(book(4), false,
        PrintPreviewSupport.ZOOM_IN_OUT, close, false));
    show(panel);
    JPrintPreviewPane pane = find(panel, JPrintPreviewPane.class);
    JComboBox box = find(panel, JComboBox.class);
    JFormattedTextField editor = (JFormattedTextField) box.getEditor().getEditorComponent();
    run(() -> {
      // The box's items are the layout objects themselves. Selecting item 0 installs it on the
      // pane, and it lays out at scale 4.0.
      assertEquals(12, box.getItemCount());
      box.setSelectedIndex(0);
      assertSame(box.getItemAt(0), pane.getLayout());
      layOut(pane);
      assertEquals(4.0, pane.getScale(), 1e-9);
      assertTrue(Arrays.stream(box.getActionListeners())
          .anyMatch(listener -> listener instanceof SeparatorActionListener));
      // Selecting index 7 must leave item 0 selected and installed. A SeparatorActionListener is
      // on the box.
      box.setSelectedIndex(7);
      assertSame(box.getItemAt(0), box.getSelectedItem());
      assertSame(box.getItemAt(0), pane.getLayout());
      box.setSelectedIndex(8);
      assertTrue(pane.getLayout() instanceof FitAllLayout);
    });

    Map<String, Object> typed = new HashMap<>();
    // Keys are the texts a user types, and values the expected layout. A ZoomLayout stands for a
    // scale, an Integer for a fit axis, and an int[] for rows and columns. Each entry is checked
    // on its own, so the map's iteration order does not matter.
    typed.put(NumberFormat.getPercentInstance().format(1.5), new ZoomLayout(1.5));
    typed.put(UIManager.getString("fit_width_layout_name"), SwingConstants.HORIZONTAL);
    typed.put(UIManager.getString("fit_height_layout_name"), SwingConstants.VERTICAL);
    typed.put(UIManager.getString("one_page_layout_name"), new int[] { 1, 1 });
    typed.put(UIManager.getString("two_page_layout_name"), new int[] { 1, 2 });
    typed.put(MessageFormat.format(UIManager.getString("matrix_layout_name"), 2, 3), new int[] { 2, 3 });
    for (Map.Entry<String, Object> entry : typed.entrySet()) {
      type(editor, entry.getKey());
      run(() -> {
        Object layout = pane.getLayout();
        Object expected = entry.getValue();
        if (expected instanceof ZoomLayout) {
          assertEquals(1.5, ((ZoomLayout) layout).getScale(), 1e-9);
        } else if (expected instanceof Integer) {
          assertEquals(expected, ((FitLayout) layout).getAxis());
        } else {
          int[] size = (int[]) expected;
          assertEquals(size[0], ((MatrixLayout) layout).getRowCount());
          assertEquals(size[1], ((MatrixLayout) layout).getColumnCount());
        }
      });
    }
    Object before = pane.getLayout();
    // Text that names no layout leaves the layout unchanged.
    type(editor, "abc");
    run(() -> {
      assertSame(before, pane.getLayout());
      pane.zoomIn();
      // Zooming or setting a layout on the pane must update the box's selected item to that
      // layout.
      assertSame(pane.getLayout(), box.getSelectedItem());
      pane.setLayout(new FitAllLayout());
      assertSame(pane.getLayout(), box.getSelectedItem());
    });
  }

  @Test
  public void namesLayouts() throws Exception {
    JPrintPreviewPane pane = edt(() -> new JPrintPreviewPane());
    // The support is built before getUtility is read.
    run(() -> new PrintPreviewSupport(pane, false));
    JPrintPreviewPaneUtilities utility = pane.getUtility();
    Object[][] cases = {
      { new ZoomLayoutFormat(), utility.createZoomLayout(pane, 1.5),
        NumberFormat.getPercentInstance().format(1.5) },
      { new MatrixLayoutFormat(), utility.createMatrixLayout(pane, 2, 3),
        MessageFormat.format(UIManager.getString("matrix_layout_name"), 2, 3) },
      { new FitLayoutFormat(), new FitLayout(SwingConstants.VERTICAL, 0, 0, 10, 10, 10, 10, 10),
        UIManager.getString("fit_height_layout_name") },
      { new FitAllLayoutFormat(), utility.createFitAllLayout(pane),
        UIManager.getString("fit_all_layout_name") },
    };
    for (Object[] c : cases) {
      java.text.Format format = (java.text.Format) c[0];
      // Each format must turn its layout into the expected text and parse that text back to an
      // equal layout.
      assertEquals(c[2], format.format(c[1]));
      assertEquals(c[1], format.parseObject((String) c[2]));
      assertThrows(IllegalArgumentException.class, () -> format.format("a layout"));
      ParsePosition position = new ParsePosition(0);
      assertNull(format.parseObject("nonsense", position));
      // Unparsable text yields null and leaves the ParsePosition index at 0, as java.text.Format
      // requires for a failed parse.
      assertEquals(0, position.getIndex());
    }
  }

  @Test
  public void printsThroughThePrintDialog() throws Exception {
    JPanel panel = edt(() -> PrintPreviewSupport.createNavigationPanel(book(3), true, close, false));
    show(panel);
    JPrintPreviewPane pane = find(panel, JPrintPreviewPane.class);
    Set<File> before = pdfs();
    CompletableFuture<Boolean> printed = new CompletableFuture<>();
    // print() is called on the event thread, through invokeLater, while this thread answers the
    // dialog. The future carries its result or exception back.
    SwingUtilities.invokeLater(() -> {
      try {
        printed.complete(pane.print());
      } catch (PrinterException e) {
        printed.completeExceptionally(e);
      }
    });
    answer("Cancel");
    // Cancelling makes print() return false.
    assertFalse(printed.get(30, TimeUnit.SECONDS));

    AbstractButton print = button(panel, "print_tooltip");
    SwingUtilities.invokeLater(print::doClick);
    answer("Print");
    // Print must produce one job of three pages, counted against the set taken before. It must not
    // run the close action.
    assertEquals(List.of(3), Ui.awaitPrinted(before));
    assertEquals(0, closed);
  }

  @Test
  public void printsAll() throws Exception {
    JPanel panel = edt(() -> PrintPreviewSupport.createZoomPanel(book(4), false,
        PrintPreviewSupport.ZOOM, close, false));
    show(panel);
    Set<File> before = pdfs();
    run(() -> button(panel, "print_all_tooltip").doClick());
    // Print All runs the close action once and prints all four pages.
    assertEquals(1, closed);
    assertEquals(List.of(4), Ui.awaitPrinted(before));

    Printable jammed = (g, format, index) -> {
      // Throws only on printer graphics, so painting the preview still succeeds.
      if (g instanceof PrinterGraphics || g instanceof PrintGraphics) {
        throw new PrinterException("paper jam");
      }
      return Printable.PAGE_EXISTS;
    };
    JPanel broken = edt(() -> PrintPreviewSupport.createZoomPanel(book(jammed, new PageFormat(), 2),
        false, PrintPreviewSupport.ZOOM, close, false));
    show(broken);
    // Clicked through invokeLater so the test thread stays free to find and dismiss the error
    // dialog.
    SwingUtilities.invokeLater(() -> button(broken, "print_all_tooltip").doClick());
    Dialog error = awaitDialog("OK");
    assertEquals(UIManager.getString("printing_error"), error.getTitle());
    run(() -> press(error, "OK", true));
    // A failed Print All must not run the close action again.
    assertEquals(1, closed);
    Ui.awaitPrinted(before);
  }

  @Test
  public void setsUpThePage() throws Exception {
    List<PageFormat> asked = new ArrayList<>();
    // Records each page format the panel asks for and gives 3 pages in landscape, 2 otherwise.
    PrintPreviewSupport.PageableFactory factory = format -> {
      asked.add(format);
      return book(new Ui.Pages(), format, (format.getOrientation() == PageFormat.LANDSCAPE) ? 3 : 2);
    };
    JPanel panel = edt(() -> PrintPreviewSupport.createNavigationPanel(factory, true, close, false));
    show(panel);
    JPrintPreviewPane pane = find(panel, JPrintPreviewPane.class);
    JFormattedTextField field = find(panel, JFormattedTextField.class);
    AbstractButton pageSetup = button(panel, "page_setup_tooltip");
    Object first = pane.getPageable();

    SwingUtilities.invokeLater(pageSetup::doClick);
    Dialog dialog = awaitDialog("Cancel");
    run(() -> press(dialog, "Cancel", true));
    // Cancelling page setup asks the factory for nothing and keeps the same pageable.
    run(() -> assertSame(first, pane.getPageable()));

    SwingUtilities.invokeLater(pageSetup::doClick);
    Dialog again = awaitDialog("OK");
    run(() -> {
      assertTrue(press(again, "Landscape", true));
      press(again, "OK", true);
    });
    run(() -> {
      // The initial request plus one after OK. The landscape pageable has 3 pages.
      assertEquals(2, asked.size());
      assertEquals(PageFormat.LANDSCAPE, pane.getPageable().getPageFormat(0).getOrientation());
      assertEquals(3, pane.getComponentCount());
    });
    type(field, "3");
    // Page 3 exists only in the landscape pageable, so the field accepts it now.
    run(() -> assertEquals(3, value(field)));
  }

  @Test
  public void closes() throws Exception {
    Action named = new AbstractAction("Done") {
      public void actionPerformed(ActionEvent event) {
      }
    };
    edt(() -> PrintPreviewSupport.createNavigationPanel(book(1), true, named, false));
    // An action that already has a name keeps it.
    assertEquals("Done", named.getValue(Action.NAME));

    JPanel panel = edt(() -> PrintPreviewSupport.createNavigationPanel(book(1), true, close, false));
    // An unnamed close action gets its name, mnemonic and tooltip from the panel.
    assertEquals(UIManager.getString("close"), close.getValue(Action.NAME));
    assertEquals(KeyEvent.VK_C, close.getValue(Action.MNEMONIC_KEY));
    assertEquals(UIManager.getString("close_tooltip"), close.getValue(Action.SHORT_DESCRIPTION));
    run(() -> button(panel, "close_tooltip").doClick());
    assertEquals(1, closed);
  }

  @Test
  public void buildsTheReadyMadePanels() throws Exception {
    JPanel plain = edt(() -> PrintPreviewSupport.createNavigationPanel(book(2), true, close, false));
    assertNotNull(button(plain, "print_tooltip"));
    // A panel built from a fixed Book gets no page setup button; one built from a factory does.
    assertNull(button(plain, "page_setup_tooltip"));
    assertEquals(JScrollPane.VERTICAL_SCROLLBAR_NEVER,
        find(plain, JScrollPane.class).getVerticalScrollBarPolicy());
    JPanel factoryMade = edt(() -> PrintPreviewSupport.createNavigationPanel(
        format -> book(2), true, close, false));
    assertNotNull(button(factoryMade, "page_setup_tooltip"));

    JPanel zoom = edt(() -> PrintPreviewSupport.createZoomPanel(
        format -> book(2), false, PrintPreviewSupport.ZOOM, close, false));
    assertEquals(JPrintPreviewPane.ZOOM_MODE, find(zoom, JPrintPreviewPane.class).getMode());
    assertNotNull(button(zoom, "print_all_tooltip"));
    assertNotNull(button(zoom, "page_setup_tooltip"));
    assertNull(button(zoom, "zoom_in_tooltip"));

    JPanel inOut = edt(() -> PrintPreviewSupport.createZoomPanel(book(2), true,
        PrintPreviewSupport.ZOOM_IN_OUT, close, false));
    show(inOut);
    JPrintPreviewPane inOutPane = find(inOut, JPrintPreviewPane.class);
    run(() -> {
      double start = inOutPane.getScale();
      button(inOut, "zoom_in_tooltip").doClick();
      // The zoom buttons multiply and divide the scale by 1.25.
      assertEquals(start * 1.25, inOutPane.getScale(), 1e-9);
      button(inOut, "zoom_out_tooltip").doClick();
      assertEquals(start, inOutPane.getScale(), 1e-9);
    });

    JPanel toggles = edt(() -> PrintPreviewSupport.createZoomPanel(book(2), false,
        PrintPreviewSupport.ZOOM_IN_OUT_TOGGLE, close, false));
    JPrintPreviewPane togglesPane = find(toggles, JPrintPreviewPane.class);
    AbstractButton zoomIn = button(toggles, "zoom_in_toggle_tooltip");
    AbstractButton zoomOut = button(toggles, "zoom_out_toggle_tooltip");
    run(() -> {
      // The zoom-in toggle starts selected. Toggle state follows the pane's mode both ways, and
      // selection mode clears both toggles.
      assertEquals(JPrintPreviewPane.ZOOM_IN_MODE, togglesPane.getMode());
      assertTrue(zoomIn.isSelected());
      zoomOut.doClick();
      assertEquals(JPrintPreviewPane.ZOOM_OUT_MODE, togglesPane.getMode());
      assertFalse(zoomIn.isSelected());
      togglesPane.setMode(JPrintPreviewPane.SELECTION_MODE);
      assertFalse(zoomIn.isSelected() || zoomOut.isSelected());
      togglesPane.setMode(JPrintPreviewPane.ZOOM_IN_MODE);
      assertTrue(zoomIn.isSelected());
    });

    JPanel toggle = edt(() -> PrintPreviewSupport.createZoomPanel(book(2), false,
        PrintPreviewSupport.ZOOM_TOGGLE, close, false));
    JPrintPreviewPane togglePane = find(toggle, JPrintPreviewPane.class);
    AbstractButton zoomToggle = button(toggle, "zoom_toggle_tooltip");
    run(() -> {
      // The single toggle switches between zoom mode and selection mode.
      zoomToggle.doClick();
      assertEquals(JPrintPreviewPane.ZOOM_MODE, togglePane.getMode());
      zoomToggle.doClick();
      assertEquals(JPrintPreviewPane.SELECTION_MODE, togglePane.getMode());
      togglePane.setMode(JPrintPreviewPane.ZOOM_MODE);
      assertTrue(zoomToggle.isSelected());
    });

    // Flavor 4 is rejected.
    assertThrows(IllegalArgumentException.class,
        () -> edt(() -> PrintPreviewSupport.createZoomPanel(book(2), false, 4, close, false)));
  }

  @Test
  public void replacesTheDocument() throws Exception {
    JPrintPreviewPane pane = shownPane(book(6));
    run(() -> {
      pane.setMode(JPrintPreviewPane.ZOOM_IN_MODE);
      // Mode and a selection are set up before the document is replaced.
      pane.getPageSelectionModel().setSelectionInterval(5, 5);
      Book next = book(3);
      pane.setPageable(next);
      // Replacing the pageable rebuilds the pages from the new book. Each page holds its book's
      // printable and the current mode's cursor, and the selection is cleared.
      assertEquals(3, pane.getComponentCount());
      for (int i = 0; i < 3; i++) {
        JPrintPreviewPage page = (JPrintPreviewPage) pane.getPageComponent(i);
        assertSame(next.getPrintable(i), page.getPrintable());
        assertEquals("Zoom In", page.getCursor().getName());
      }
      assertEquals(-1, pane.getSelectedPageIndex());
    });
    // Setting the pageable the pane already has must still leave page 2 with a height, checked in
    // a later run block.
    run(() -> pane.setPageable(pane.getPageable()));
    run(() -> assertTrue(pane.getPageComponent(2).getHeight() > 0));
  }

  @Test
  public void looksAsTheUiDefaultsSay() throws Exception {
    Object[] look = {
      JPrintPreviewPage.BORDER_THICKNESS_KEY, 4,
      JPrintPreviewPage.SHADOW_THICKNESS_KEY, 6,
      JPrintPreviewPage.BACKGROUND_KEY, new ColorUIResource(Color.yellow),
      JPrintPreviewPage.MARGIN_COLOR_KEY, new ColorUIResource(Color.red),
      JPrintPreviewPaneUtilities.BACKGROUND_KEY, new ColorUIResource(Color.pink),
      JPrintPreviewPaneUtilities.SELECTION_FOREGROUND_KEY, new ColorUIResource(Color.green),
      JPrintPreviewPaneUtilities.HORIZONTAL_SPACING, 30,
      JPrintPreviewPaneUtilities.VERTICAL_SPACING, 20,
      JPrintPreviewPaneUtilities.LEFT_MARGIN, 5,
      JPrintPreviewPaneUtilities.RIGHT_MARGIN, 6,
      JPrintPreviewPaneUtilities.TOP_MARGIN, 7,
      JPrintPreviewPaneUtilities.BOTTOM_MARGIN, 8,
    };
    // Old values are kept at the odd indices, beside the keys. The finally block puts them back,
    // so other tests see the defaults.
    Object[] saved = new Object[look.length];
    for (int i = 0; i < look.length; i += 2) {
      saved[i + 1] = UIManager.get(look[i]);
      UIManager.put(look[i], look[i + 1]);
    }
    try {
      // The pane and pages are created after the defaults are set, so they pick them up.
      JPrintPreviewPane pane = shownPane(book(2));
      run(() -> {
        JPrintPreviewPage page = (JPrintPreviewPage) pane.getPageComponent(0);
        // Twice the border thickness plus one shadow thickness: 4 + 4 + 6 = 14.
        assertEquals(4 + 4 + 6, page.getFixedWidth(), 0);
        assertEquals(new MatrixLayout(2, 2, 0, 0, 30, 20, 5, 6, 7, 8),
            pane.getUtility().createMatrixLayout(pane, 2, 2));
        pane.getPageSelectionModel().setSelectionInterval(0, 0);
        BufferedImage image = paint(page);
        assertTrue(contains(image, Color.yellow));
        assertTrue(contains(image, Color.red));
        assertTrue(contains(image, Color.green));
        // The pane's background fills the corner pixel at (1,1).
        assertEquals(Color.pink.getRGB(), paint(pane).getRGB(1, 1));
      });
    } finally {
      for (int i = 0; i < look.length; i += 2) {
        UIManager.put(look[i], saved[i + 1]);
      }
    }
  }
}
