/*
 * Converts between FitLayout objects and the localized names stored in UIManager under
 * "fit_width_layout_name" and "fit_height_layout_name". format reduces a layout's axis to one of
 * these two names and appends it. parseObject matches the whole source against both names and
 * builds a new FitLayout whose alignments, spacing and margins come from UIManager. The locale and
 * collator are fixed at construction and shared by both directions.
 */
package sos.preview;

import java.awt.ComponentOrientation;
import java.text.Collator;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class FitLayoutFormat
  extends Format
{
  private Collator collator;

  private Locale locale;


  public FitLayoutFormat ()
  {
    this(Locale.getDefault());
  }

  public FitLayoutFormat (Locale locale)
  {
    this.locale = locale;
    collator = Collator.getInstance(locale);
    // Secondary strength keeps accent differences but ignores case differences, so a name typed in
    // another case still parses.
    collator.setStrength(Collator.SECONDARY);
  }

  public StringBuffer format (Object obj,
                              StringBuffer toAppendTo,
                              FieldPosition pos)
  {
    // The FieldPosition is never read or updated; only the name is appended.
    if (!(obj instanceof FitLayout))
    {
      throw new IllegalArgumentException("Cannot format object.");
    }

    FitLayout layout = (FitLayout)obj;
    int axis = layout.getAxis();
    // Line and page axes are resolved with the locale's orientation here, since no container is
    // available.
    ComponentOrientation c = ComponentOrientation.getOrientation(locale);

    // The page and line axes depend on the locale orientation
    boolean horizontal = (axis == SwingConstants.HORIZONTAL) ||
      ((axis == BoxLayout.PAGE_AXIS) && (!c.isHorizontal())) ||
      ((axis == BoxLayout.LINE_AXIS) && (c.isHorizontal()));

    String name;

    if (horizontal)
    {
      name = UIManager.getString("fit_width_layout_name");
    }
    else
    {
      name = UIManager.getString("fit_height_layout_name");
    }

    toAppendTo.append(name);

    return toAppendTo;
  }

  public static FitLayoutFormat getInstance ()
  {
    return new FitLayoutFormat();
  }

  public static FitLayoutFormat getInstance (Locale locale)
  {
    return new FitLayoutFormat(locale);
  }

  /**
   * The whole source must compare equal to a name, so a partial match returns null and leaves pos
   * untouched. On a match the index jumps to source.length(), not to the starting index plus the
   * match length. The width name is tried first, so it wins if both names compare equal.
   */
  public Object parseObject (String source, ParsePosition pos)
  {
    String horizontalName = UIManager.getString("fit_width_layout_name");
    String verticalName = UIManager.getString("fit_height_layout_name");

    if ((horizontalName != null) &&
      (collator.compare(horizontalName, source) == 0))
    {
      pos.setIndex(source.length());

      // Parsing always yields HORIZONTAL or VERTICAL. A formatted LINE_AXIS or PAGE_AXIS layout
      // therefore comes back with a different axis and is not equal under FitLayout.equals, which
      // compares the raw axis.
      return createLayout(SwingConstants.HORIZONTAL);
    }
    else if ((verticalName != null) &&
      (collator.compare(verticalName, source) == 0))
    {
      pos.setIndex(source.length());

      return createLayout(SwingConstants.VERTICAL);
    }

    return null;
  }

  /**
   * The FitLayout constructor checks these values and throws IllegalArgumentException if an
   * alignment or margin read from UIManager is rejected.
   */
  private FitLayout createLayout (int axis)
  {
    int horizontalAlignment =
      UIManager.getInt(JPrintPreviewPaneUtilities.HORIZONTAL_ALIGNMENT);

    int verticalAlignment =
      UIManager.getInt(JPrintPreviewPaneUtilities.VERTICAL_ALIGNMENT);

    int horizontalSpacing =
      UIManager.getInt(JPrintPreviewPaneUtilities.HORIZONTAL_SPACING);

    int verticalSpacing =
      UIManager.getInt(JPrintPreviewPaneUtilities.VERTICAL_SPACING);

    int leftMargin =
      UIManager.getInt(JPrintPreviewPaneUtilities.LEFT_MARGIN);

    int rightMargin =
      UIManager.getInt(JPrintPreviewPaneUtilities.RIGHT_MARGIN);

    int topMargin =
      UIManager.getInt(JPrintPreviewPaneUtilities.TOP_MARGIN);

    int bottomMargin =
      UIManager.getInt(JPrintPreviewPaneUtilities.BOTTOM_MARGIN);

    // Fitting the width stacks the pages downward, so it takes the vertical spacing; fitting the
    // height sets them side by side, so it takes the horizontal spacing.
    int spacing = (axis == SwingConstants.HORIZONTAL) ? verticalSpacing : horizontalSpacing;

    return new FitLayout(axis,
      horizontalAlignment,
      verticalAlignment,
      spacing,
      leftMargin,
      rightMargin,
      topMargin,
      bottomMargin);
  }
}
