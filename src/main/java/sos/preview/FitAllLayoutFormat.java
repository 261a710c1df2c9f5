/*
 * Converts between a FitAllLayout and a single display name read from UIManager under the key
 * fit_all_layout_name. Formatting ignores the layout's settings and appends only that name.
 * Parsing accepts text matching the name and builds a new FitAllLayout whose alignment, spacing
 * and margins all come from UIManager defaults.
 */
package sos.preview;

import java.text.Collator;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.UIManager;

public class FitAllLayoutFormat
  extends Format
{
private Collator collator;

public FitAllLayoutFormat() {
  this(Locale.getDefault());
}

public FitAllLayoutFormat(Locale locale) {
  collator = Collator.getInstance(locale);
  // Secondary strength makes the parse comparison ignore differences of case only.
  collator.setStrength(Collator.SECONDARY);
}

public StringBuffer format(Object object,
			   StringBuffer string,
			   FieldPosition position)
		throws IllegalArgumentException, NullPointerException {
  if ( !(object instanceof FitAllLayout) )
    throw new IllegalArgumentException("Cannot format object.");

  // If the key is unset this is null, and the buffer receives the text null.
  String layoutName = UIManager.getString("fit_all_layout_name");
  string.append(layoutName);

  return string;
}

public static Locale[] getAvailableLocales() {
  return new Locale[] {Locale.US };
}

public static FitAllLayoutFormat getInstance() {
  return new FitAllLayoutFormat();
}

public static FitAllLayoutFormat getInstance(Locale locale) {
  return new FitAllLayoutFormat(locale);
}

public Object parseObject(java.lang.String text,
			  ParsePosition position){

  String layoutName = UIManager.getString("fit_all_layout_name");
  // The whole text is compared, not just the part from the position's index; on no match the
  // position is left unchanged and null is returned.
  if ( layoutName!=null &&
       collator.compare(layoutName, text)==0 ) {
    // UIManager.getInt yields 0 for any key that is missing or not an Integer.
    int horizontalAlignment = UIManager.getInt(
			JPrintPreviewPaneUtilities.HORIZONTAL_ALIGNMENT);
    int verticalAlignment = UIManager.getInt(
			JPrintPreviewPaneUtilities.VERTICAL_ALIGNMENT);
    int horizontalSpacing = UIManager.getInt(
			JPrintPreviewPaneUtilities.HORIZONTAL_SPACING);
    int verticalSpacing = UIManager.getInt(
			JPrintPreviewPaneUtilities.VERTICAL_SPACING);
    int leftMargin = UIManager.getInt(
			JPrintPreviewPaneUtilities.LEFT_MARGIN);
    int rightMargin = UIManager.getInt(
			JPrintPreviewPaneUtilities.RIGHT_MARGIN);
    int topMargin = UIManager.getInt(
			JPrintPreviewPaneUtilities.TOP_MARGIN);
    int bottomMargin = UIManager.getInt(
			JPrintPreviewPaneUtilities.BOTTOM_MARGIN);
	
    position.setIndex(text.length());
    return new FitAllLayout(horizontalAlignment, verticalAlignment,
			    horizontalSpacing, verticalSpacing,
			    leftMargin, rightMargin,
			    topMargin, bottomMargin);
  }

  return null;
}

}
