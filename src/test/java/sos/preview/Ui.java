/*
 * Gives the tests test documents, event-thread execution, frames, component search, synthetic
 * clicks, dialog handling and checks on the PDFs a cups-pdf printer writes. Most UI work goes
 * through edt, which runs a call on the event thread and rethrows its failure on the caller's
 * thread; run, show, awaitDialog and answer are built on it. Dialog and print helpers poll with
 * sleeps between attempts, so they may only be called from a thread other than the event thread.
 */
package sos.preview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * What the tests share: documents of their own, frames, the event thread, dialogs and the PDFs of
 * the cups-pdf printer.
 */
final class Ui {

  private Ui() {
  }

  /** Records the pages it draws and the scale it draws them at. */
  static class Pages implements Printable {
    /**
     * Indexes and scales are kept in the order print is called, so repeated and skipped pages show
     * up.
     */
    final List<Integer> drawn = new ArrayList<>();
    final List<Double> scales = new ArrayList<>();

    public int print(Graphics g, PageFormat format, int index) {
      drawn.add(index);
      // The x scale of the graphics transform records the zoom a page was drawn at.
      scales.add(((Graphics2D) g).getTransform().getScaleX());
      g.drawString("page " + index, (int) format.getImageableX(), (int) format.getImageableY() + 20);
      return PAGE_EXISTS;
    }
  }

  /**
   * Every page of the book shares the one printable and the one format.
   */
  static Book book(Printable printable, PageFormat format, int pages) {
    Book book = new Book();
    book.append(printable, format, pages);
    return book;
  }

  static Book book(int pages) {
    return book(new Pages(), new PageFormat(), pages);
  }

  /**
   * SwingUtilities.invokeAndWait throws if called on the event thread, so this must be called from
   * elsewhere.
   */
  static <T> T edt(Callable<T> call) throws Exception {
    AtomicReference<Object> result = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        result.set(call.call());
      } catch (Throwable t) {
        // Every throwable is kept so that nothing escapes unseen on the event thread.
        result.set(t);
      }
    });
    // Exceptions and errors are rethrown with their own type. A call that returns an exception as
    // its value is thrown in the same way.
    if (result.get() instanceof Exception) {
      throw (Exception) result.get();
    }
    if (result.get() instanceof Error) {
      throw (Error) result.get();
    }
    @SuppressWarnings("unchecked")
    T value = (T) result.get();
    return value;
  }

  interface Step {
    void run() throws Exception;
  }

  static void run(Step step) throws Exception {
    edt(() -> {
      step.run();
      return null;
    });
  }

  /** Shows the component in a frame of a fixed size and lays it out. */
  static JFrame show(Component component) throws Exception {
    JFrame frame = edt(() -> {
      JFrame f = new JFrame();
      f.getContentPane().add(component);
      f.setSize(800, 700);
      f.setVisible(true);
      return f;
    });
    // Polls isShowing up to 100 times at 50 ms, about five seconds. The frame is returned even if
    // it never shows.
    for (int i = 0; i < 100 && !edt(frame::isShowing); i++) {
      Thread.sleep(50);
    }
    // Validating on the event thread lays out the content before the test measures it.
    run(frame::validate);
    return frame;
  }

  static void disposeAll() throws Exception {
    run(() -> {
      for (Window window : Window.getWindows()) {
        window.dispose();
      }
    });
  }

  /**
   * Searches depth first and includes matches nested inside other matches, in component order.
   */
  static <T extends Component> List<T> all(Container root, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component child : root.getComponents()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof Container) {
        found.addAll(all((Container) child, type));
      }
    }
    return found;
  }

  static <T extends Component> T find(Container root, Class<T> type) {
    // Throws IndexOutOfBoundsException when nothing of the type is found.
    return all(root, type).get(0);
  }

  /** The button whose tool tip is the resource text of the key, or null. */
  static AbstractButton button(Container root, String toolTipKey) {
    // A key with no resource text gives null, and the equals call below then throws.
    String toolTip = UIManager.getString(toolTipKey);
    for (AbstractButton button : all(root, AbstractButton.class)) {
      if (toolTip.equals(button.getToolTipText())) {
        return button;
      }
    }
    return null;
  }

  static BufferedImage paint(Component component) {
    // BufferedImage rejects a zero width or height, so the component must already be laid out.
    BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(),
        BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.getGraphics();
    component.paint(g);
    g.dispose();
    return image;
  }

  /** Presses, releases and clicks a mouse button at a point of the component, as a user does. */
  static void click(Component target, Point p, int button, int modifiers, int clicks) {
    // Any button other than BUTTON1 gets the BUTTON3 down mask.
    int down = (button == MouseEvent.BUTTON1) ? MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK;
    long when = System.currentTimeMillis();
    // Only the press carries the down mask and is a popup trigger for the right button; release
    // and click carry only the given modifiers. The events are dispatched directly, not queued.
    target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, when, modifiers | down,
        p.x, p.y, clicks, button == MouseEvent.BUTTON3, button));
    target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_RELEASED, when, modifiers,
        p.x, p.y, clicks, false, button));
    target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, when, modifiers,
        p.x, p.y, clicks, false, button));
  }

  static Point centre(Component component) {
    return centre(component.getBounds());
  }

  static Point centre(Rectangle r) {
    return new Point((int) r.getCenterX(), (int) r.getCenterY());
  }

  /** Waits for a showing modal dialog that holds a button with the text. */
  static Dialog awaitDialog(String buttonText) throws Exception {
    // Polls up to 300 times at 100 ms, about 30 seconds, reading the windows on the event thread
    // each time.
    for (int i = 0; i < 300; i++) {
      Dialog dialog = edt(() -> {
        for (Window window : Window.getWindows()) {
          // press with click false only checks for a showing button with the text.
          if (window instanceof Dialog && window.isShowing() && press(window, buttonText, false)) {
            return (Dialog) window;
          }
        }
        return null;
      });
      if (dialog != null) {
        return dialog;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no dialog with " + buttonText);
  }

  /** Answers the showing dialog that holds a button with the text by pressing it. */
  static void answer(String buttonText) throws Exception {
    Dialog dialog = awaitDialog(buttonText);
    run(() -> press(dialog, buttonText, true));
  }

  static boolean press(Container root, String text, boolean click) {
    for (AbstractButton button : all(root, AbstractButton.class)) {
      if (text.equals(button.getText()) && button.isShowing()) {
        if (click) {
          button.doClick();
        }
        return true;
      }
    }
    return false;
  }

  static File pdfFolder() {
    return new File(System.getProperty("user.home"), "PDF");
  }

  static Set<File> pdfs() {
    File[] files = pdfFolder().listFiles();
    // listFiles returns null when the folder is missing, which gives an empty set.
    return new HashSet<>(files == null ? List.of() : Arrays.asList(files));
  }

  /** Waits until the printer has no job left and returns the page counts of the new PDFs. */
  static List<Integer> awaitPrinted(Set<File> before) throws Exception {
    // An empty step on the event thread first lets events already queued, such as a print request,
    // be handled.
    run(() -> { });
    // Polls lpstat -o up to 600 times at 100 ms until it succeeds with blank output. If it never
    // does, the count goes ahead anyway.
    for (int i = 0; i < 600; i++) {
      Process lpstat = new ProcessBuilder("lpstat", "-o").redirectErrorStream(true).start();
      String jobs = new String(lpstat.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (lpstat.waitFor() == 0 && jobs.isBlank()) {
        break;
      }
      Thread.sleep(100);
    }
    List<Integer> counts = new ArrayList<>();
    for (File file : pdfs()) {
      if (!before.contains(file)) {
        // ISO-8859-1 maps each byte to one character, so the binary PDF can be searched as text.
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        Matcher matcher = Pattern.compile("/Count (\\d+)").matcher(text);
        // Takes the first /Count entry in the file as its page count, or 0 if there is none.
        counts.add(matcher.find() ? Integer.parseInt(matcher.group(1)) : 0);
      }
    }
    return counts;
  }
}
