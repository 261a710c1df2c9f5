/*
 * Checks the arithmetic of the preview layouts, the layout formats, the default zoom function, the
 * page navigation actions and the argument checks, each against fixed expected numbers. Small
 * helpers build plain JPanel containers of known size filled with components of known preferred
 * size, so each layout's bounds can be compared exactly. Tests that build panes or support objects
 * do so on the event thread through Ui.run or Ui.edt. The pure layout and zoom checks run on the
 * test thread.
 */
package sos.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static sos.preview.Ui.book;
import static sos.preview.Ui.edt;
import static sos.preview.Ui.run;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.junit.Test;

/**
 * The rules the jobs rest on: the layouts' arithmetic, the formats, the zoom function, the
 * navigation actions and the error paths.
 */
public class RulesTest {

  /** A container of the given size inside a parent of the given size, holding components. */
  private static JPanel container(int width, int height, JPanel... components) {
    // The parent and the container get the same size, so the expected numbers hold whichever of
    // the two a layout measures.
    JPanel parent = new JPanel(null);
    JPanel container = new JPanel(null);
    parent.add(container);
    parent.setSize(width, height);
    container.setSize(width, height);
    for (JPanel component : components) {
      container.add(component);
    }
    return container;
  }

  private static JPanel component(int width, int height) {
    JPanel component = new JPanel();
    component.setPreferredSize(new Dimension(width, height));
    return component;
  }

  /**
   * Returns count separate panels, each with the same preferred size, so a test can change one
   * without touching the others.
   */
  private static JPanel[] components(int count, int width, int height) {
    JPanel[] components = new JPanel[count];
    for (int i = 0; i < count; i++) {
      components[i] = component(width, height);
    }
    return components;
  }

  @Test
  public void layoutSupportFillsPagesOfCells() {
    // Eight cells of 100 by 50, with the first narrowed to 60 so that the horizontal alignment
    // shows in its x.
    JPanel[] parts = components(8, 100, 50);
    parts[0].setPreferredSize(new Dimension(60, 50));
    JPanel container = container(1000, 1000, parts);
    LayoutSupport support = LayoutSupport.getSupport(container);
    // 340 is 10 + 3 × 100 + 2 × 10 + 10. 260 is twice 10 + 2 × 50 + 10 + 10, because eight cells
    // at 2 by 3 per page run onto a second page.
    assertEquals(new Dimension(340, 260), support.getDimensions(1.0, 2, 3, 10, 10, 10, 10, 10, 10));

    support.layoutComponents(2, 3, 100, 50, 1.0, 10, 10, 10, 10, 10, 10,
        SwingConstants.RIGHT, SwingConstants.TOP);
    // Cell 7 is the second cell of the second page: x is 10 + 100 + 10 = 120, and y is 130 for the
    // first page plus the 10 margin, giving 140.
    assertEquals(new Rectangle(120, 140, 100, 50), parts[7].getBounds());
    // Right alignment puts the 60-wide panel at the right of its 100-wide cell: 10 + 100 − 60 =
    // 50.
    assertEquals(new Rectangle(50, 10, 60, 50), parts[0].getBounds());

    container.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
    support.layoutComponents(2, 3, 100, 50, 1.0, 10, 10, 10, 10, 10, 10,
        SwingConstants.LEADING, SwingConstants.CENTER);
    // Right to left, the first cell is the rightmost column at 10 + 2 × 110 = 230, and leading
    // means right, so x is 230 + 40 = 270.
    assertEquals(new Rectangle(270, 10, 60, 50), parts[0].getBounds());
  }

  @Test
  public void matrixLayoutScalesOneScreenPageToFit() {
    JPanel container = container(500, 600, components(5, 470, 100));
    MatrixLayout matrix = new MatrixLayout(2, 2);
    // Two 470-wide pages side by side must fit in 500 − 3 × 10 = 470, so each gets 235, which is
    // half of 470.
    assertEquals(0.5, matrix.preferredScale(container), 1e-9);
    assertEquals(0.5, matrix.scaleComponents(container), 1e-9);
    // The two scaled rows of 50 plus a 10 gap are 110 high, centred in 600: (600 − 110) / 2 = 245.
    assertEquals(new Rectangle(10, 245, 235, 50), container.getComponent(0).getBounds());
    assertEquals(new Rectangle(255, 245, 235, 50), container.getComponent(1).getBounds());
    // Five components at four per screen page need two pages, each the full 600 high.
    assertEquals(new Dimension(500, 1200), matrix.preferredLayoutSize(container));
  }

  @Test
  public void fitLayoutFitsTheWidthOrTheHeight() {
    JPanel[] parts = components(3, 300, 170);
    for (JPanel part : parts) {
      part.setBorder(new EmptyBorder(10, 50, 10, 50));
    }
    JPanel container = container(620, 400, parts);
    FitLayout width = new FitLayout(SwingConstants.HORIZONTAL, 10, 10, 10, 10, 10);
    // 2.0 is the 600 pixels between the margins over the preferred width 300.
    assertEquals(2.0, width.preferredScale(container), 1e-9);
    assertEquals(new Dimension(620, 1000), width.preferredLayoutSize(container));
    width.scaleComponents(container);
    // The expected bounds scale only the 200 by 150 inside the border and add the border back
    // unscaled: 400 + 100 = 500 and 300 + 20 = 320, centred at (620 − 500) / 2 = 60, second in the
    // column at 10 + 320 + 10.
    assertEquals(new Rectangle(60, 340, 500, 320), parts[1].getBounds());

    FitLayout height = new FitLayout(SwingConstants.VERTICAL, 10, 10, 10, 10, 10);
    // The 380 pixels between the margins over the preferred height 170.
    assertEquals(380.0 / 170, height.preferredScale(container), 1e-9);
    height.scaleComponents(container);
    assertEquals(parts[0].getY(), parts[1].getY());
    // Fitting the height lays the pages in a row: 200 × 380 / 170 rounds to 447, plus the 100 of
    // border makes 547, followed by the 10 gap.
    assertEquals(parts[0].getX() + 547 + 10, parts[1].getX());
  }

  @Test
  public void fitAllLayoutChoosesTheGridWithTheLargestScale() {
    JPanel container = container(450, 450, components(4, 100, 100));
    FitAllLayout fitAll = new FitAllLayout();
    // A 2 by 2 grid leaves (450 − 30) / 2 = 210 per cell, so 210 / 100 wins over one row or one
    // column of four.
    assertEquals(2.1, fitAll.preferredScale(container), 1e-9);
    assertEquals(2.1, fitAll.scaleComponents(container), 1e-9);
    // The last page sits one cell and one gap further on both axes: 10 + 210 + 10 = 230.
    assertEquals(new Rectangle(10, 10, 210, 210), container.getComponent(0).getBounds());
    assertEquals(new Rectangle(230, 230, 210, 210), container.getComponent(3).getBounds());
  }

  @Test
  public void zoomLayoutFillsColumnsAndStretchesTheMargins() {
    JPanel container = container(500, 300, components(10, 100, 100));
    ZoomLayout zoom = new ZoomLayout(1.0);
    assertEquals(1.0, zoom.scaleComponents(container), 0);
    // Four 100-wide columns and three 10 gaps fill 430 of 500, and the 70 left over is split as
    // two outer margins of 35.
    assertEquals(new Rectangle(35, 10, 100, 100), container.getComponent(0).getBounds());
    assertEquals(new Rectangle(365, 10, 100, 100), container.getComponent(3).getBounds());
    assertEquals(new Rectangle(35, 120, 100, 100), container.getComponent(4).getBounds());
    // Ten pages in four columns take three rows: 10 + 3 × 100 + 2 × 10 + 10 = 340.
    assertEquals(new Dimension(500, 340), zoom.preferredLayoutSize(container));
    // A zero scale is raised to 0.01 rather than kept.
    assertEquals(0.01, new ZoomLayout(0).getScale(), 0);
  }

  @Test
  public void formatsKnowTheirSpecialNames() throws Exception {
    run(() -> new PrintPreviewSupport(new JPrintPreviewPane(), false));
    MatrixLayoutFormat matrix = new MatrixLayoutFormat();
    // The one-by-one and one-by-two grids are formatted as their resource names, not as row and
    // column counts.
    assertEquals(UIManager.getString("one_page_layout_name"), matrix.format(new MatrixLayout(1, 1)));
    assertEquals(UIManager.getString("two_page_layout_name"), matrix.format(new MatrixLayout(1, 2)));
    // A zero row count does not parse, so null comes back.
    assertNull(matrix.parseObject("0 x 3 Pages", new ParsePosition(0)));
    // Parsing ignores case and fills in zero and the 10-pixel gaps and margins for the remaining
    // arguments.
    assertEquals(new MatrixLayout(1, 2, 0, 0, 10, 10, 10, 10, 10, 10),
        matrix.parseObject(UIManager.getString("two_page_layout_name").toUpperCase(Locale.ROOT)));
    assertEquals(UIManager.getString("fit_width_layout_name"),
        new FitLayoutFormat(Locale.US).format(new FitLayout(BoxLayout.LINE_AXIS)));
  }

  @Test
  public void defaultZoomFunctionStaysInItsBounds() {
    DefaultZoomFunction function = new DefaultZoomFunction(0.5, 0.2, 2.0);
    // A step of 0.5 adds to the zoom; 1.5 + 0.5 lands exactly on the 2.0 maximum.
    assertEquals(1.5, function.zoomIn(1.0), 1e-9);
    assertEquals(2.0, function.zoomIn(1.5), 1e-9);
    assertEquals(1.0, function.zoomOut(1.5), 1e-9);
    // 0.25 − 0.5 would fall below the 0.2 minimum, so the result stops at 0.2.
    assertEquals(0.2, function.zoomOut(0.25), 1e-9);
    assertEquals(1.5, new DefaultZoomFunction(0.5).zoomIn(1.0), 1e-9);
    // A negative step, a negative minimum and a maximum below the minimum are each rejected.
    assertThrows(IllegalArgumentException.class, () -> new DefaultZoomFunction(-0.1));
    assertThrows(IllegalArgumentException.class, () -> new DefaultZoomFunction(-0.1, 0.2, 2.0));
    assertThrows(IllegalArgumentException.class, () -> new DefaultZoomFunction(0.5, -0.2, 2.0));
    assertThrows(IllegalArgumentException.class, () -> new DefaultZoomFunction(0.5, 0.2, 0.1));
  }

  @Test
  public void navigationFollowsTheEndsOfANewDocument() throws Exception {
    run(() -> {
      PrintPreviewSupport single = new PrintPreviewSupport(new JPrintPreviewPane(book(1)), false);
      // With one page there is nothing after the first, so next and last start disabled.
      assertFalse(single.getNextPageAction().isEnabled() || single.getLastPageAction().isEnabled());

      JPrintPreviewPane pane = new JPrintPreviewPane(book(5));
      PrintPreviewSupport support = new PrintPreviewSupport(pane, false);
      JFormattedTextField field = support.getPageField();
      Action first = support.getFirstPageAction();
      Action previous = support.getPreviousPageAction();
      Action next = support.getNextPageAction();
      Action last = support.getLastPageAction();
      // Moves to the fifth page before the five-page book is replaced by a two-page one.
      last.actionPerformed(null);
      pane.setPageable(book(2));
      // After the new book, first and previous are disabled and next and last are enabled, which
      // holds only if the position went back to the first page.
      assertFalse(first.isEnabled() || previous.isEnabled());
      assertTrue(next.isEnabled() && last.isEnabled());
      last.actionPerformed(null);
      // The page field shows the last page of the new book, not of the old one.
      assertEquals(2, ((Number) field.getValue()).intValue());
      assertFalse(next.isEnabled());
      pane.setPageable(book(4));
      // A longer book turns next back on even though the field still shows page 2.
      assertTrue(next.isEnabled() && last.isEnabled());
    });
  }

  @Test
  public void refusesWhatIsOutOfRange() throws Exception {
    // The pane is built on the event thread and kept for the checks below.
    JPrintPreviewPane pane = edt(() -> new JPrintPreviewPane(book(3)));
    run(() -> {
      assertThrows(NullPointerException.class, () -> new JPrintPreviewPane(null));
      assertThrows(NullPointerException.class, () -> pane.setPageable(null));
      assertThrows(NullPointerException.class, () -> pane.setZoomFunction(null));
      assertThrows(NullPointerException.class, () -> pane.setPageSelectionModel(null));
      // Pages are indexed from zero, so 3 is outside a three-page book.
      assertThrows(IndexOutOfBoundsException.class, () -> pane.centerPage(3));
      // Both 3 and −2 are rejected.
      assertThrows(IllegalArgumentException.class, () -> pane.pageSetup(3));
      assertThrows(IllegalArgumentException.class, () -> pane.pageSetup(-2));
    });
    // Layout constructors reject a zero row count, an unknown axis, misplaced alignments and
    // negative gaps or margins.
    assertThrows(IllegalArgumentException.class, () -> new MatrixLayout(0, 1));
    assertThrows(IllegalArgumentException.class, () -> new FitLayout(7));
    assertThrows(IllegalArgumentException.class,
        () -> new ZoomLayout(1.0, SwingConstants.TOP, SwingConstants.CENTER));
    assertThrows(IllegalArgumentException.class,
        () -> new FitAllLayout(SwingConstants.CENTER, SwingConstants.LEFT));
    assertThrows(IllegalArgumentException.class, () -> new FitAllLayout(-1, 10, 10, 10, 10, 10));
    assertThrows(IllegalArgumentException.class, () -> new ZoomLayout(1.0, 10, 10, 10, -1, 10, 10));
  }
}
