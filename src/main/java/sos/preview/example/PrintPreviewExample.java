/*
 * Previews a text file in a window, with either the navigation panel or one of the zoom panels.
 * main checks the arguments and reads the file's lines. It then builds the frame on the Swing
 * event thread around a TextPageableFactory. The support code asks that factory for a Pageable for
 * whatever page format is in use. Each such Pageable is a Book with one Printable that draws a
 * fixed run of lines on each page.
 */
package sos.preview.example;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import sos.preview.PrintPreviewSupport;

/**
 * Previews a text file in a window:
 * <code>PrintPreviewExample FILE [navigation|zoom|zoom-in-out|zoom-in-out-toggle|zoom-toggle]</code>.
 * The navigation panel (the default) has the Print button, the zoom panels the Print All button.
 */
public class PrintPreviewExample {

  /**
   * Zoom panel names, at the index of their zoom flavor.
   */
  private static final List ZOOM_PANELS = Arrays.asList(new String[] {
      "zoom", "zoom-in-out", "zoom-in-out-toggle", "zoom-toggle" });

  /**
   * Every page draws with this font, in black.
   */
  private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 10);

  /**
   * Height in points of one text row. It is used both to count rows per page and to step the
   * baseline down the page.
   */
  private static final int LINE_HEIGHT = 12;

  /**
   * Lays the lines of a text out on pages of the page format it is given.
   */
  static class TextPageableFactory implements PrintPreviewSupport.PageableFactory {

    private List lines;

    TextPageableFactory(List lines) {
      this.lines = lines;
    }

    public Pageable createPageable(PageFormat pageFormat) {
      // Fits as many whole rows as the imageable height allows, and at least one. For example, an
      // imageable height of 648 points gives 648 / 12 = 54 rows per page.
      final int linesPerPage =
        Math.max(1, (int) (pageFormat.getImageableHeight() / LINE_HEIGHT));
      // Rounds up with integer division, so 100 lines at 54 rows per page give (100 + 53) / 54 = 2
      // pages. An empty file still gets 1 page.
      int pages = Math.max(1, (lines.size() + linesPerPage - 1) / linesPerPage);
      Printable printable = new Printable() {
        public int print(Graphics g, PageFormat format, int pageIndex) {
          int first = pageIndex * linesPerPage;
          // Page 0 always exists, so an empty file yields one blank page rather than NO_SUCH_PAGE.
          if (pageIndex > 0 && first >= lines.size()) {
            return NO_SUCH_PAGE;
          }
          g.setFont(FONT);
          g.setColor(Color.black);
          int last = Math.min(lines.size(), first + linesPerPage);
          for (int i = first; i < last; i++) {
            // The baseline of row r sits at imageableY + (r + 1) * 12 - 3, which puts the first
            // row at imageableY + 9.
            g.drawString((String) lines.get(i), (int) format.getImageableX(),
                (int) format.getImageableY() + (i - first + 1) * LINE_HEIGHT - 3);
          }
          return PAGE_EXISTS;
        }
      };
      Book book = new Book();
      book.append(printable, pageFormat, pages);
      return book;
    }
  }

  public static void main(String[] args) {
    if (args.length < 1 || args.length > 2) {
      System.err.println("usage: PrintPreviewExample FILE"
          + " [navigation|zoom|zoom-in-out|zoom-in-out-toggle|zoom-toggle]");
      System.exit(2);
    }
    final String panelName = (args.length > 1) ? args[1] : "navigation";
    // Yields -1 for "navigation" and for unknown names; the check below tells those two cases
    // apart.
    final int zoomFlavor = ZOOM_PANELS.indexOf(panelName);
    if (zoomFlavor < 0 && !"navigation".equals(panelName)) {
      System.err.println("unknown panel: " + panelName);
      System.exit(2);
    }
    final List lines;
    try {
      lines = Files.readAllLines(Paths.get(args[0]));
    } catch (IOException e) {
      System.err.println("cannot read " + args[0] + ": " + e);
      System.exit(1);
      // Unreachable after exit, but it leaves lines definitely assigned on the path that follows
      // the try.
      return;
    }
    final String title = args[0];
    // Builds and shows all Swing components on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        final JFrame frame = new JFrame(title);
        Action closeAction = new AbstractAction() {
          public void actionPerformed(ActionEvent ae) {
            frame.dispose();
          }
        };
        PrintPreviewSupport.PageableFactory factory = new TextPageableFactory(lines);
        // A negative flavor picks the navigation panel. Any other value is the index from
        // ZOOM_PANELS, passed on as the zoom flavor.
        JPanel panel = (zoomFlavor < 0)
          ? PrintPreviewSupport.createNavigationPanel(factory, true, closeAction, false)
          : PrintPreviewSupport.createZoomPanel(factory, false, zoomFlavor, closeAction, false);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(panel);
        frame.setSize(800, 900);
        frame.setVisible(true);
      }
    });
  }
}
