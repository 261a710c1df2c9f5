package sos.preview;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.UIManager;

/**
 * Format the ZoomLayout class as a percentage of its scale, so it can be
 * used by JFormattedTextFields and JSpinners.
 */

@SuppressWarnings("serial")
public class ZoomLayoutFormat extends Format {
	/**
	 * Kept as given, so later changes to this NumberFormat also change how this formatter formats
	 * and parses.
	 */
	private NumberFormat format;

	/**
	 * Create a ZoomLayoutFormat using the percent format for the default locale.
	 */
	public ZoomLayoutFormat() {
		// A percent format shows scale 1.5 as 150 percent and parses 150 percent back to 1.5.
		this(NumberFormat.getPercentInstance());
	}
	
	/**
	 * Creates a format using specified NumberFormat.
	 * 
	 * @param format
	 *            Format Number formatter to use, is stored as instance
	 *            variable.
	 */
	public ZoomLayoutFormat(NumberFormat format) {
		this.format = format;
	}

	/**
	 * Create a zoom format using the percent format for the specified locale.
	 */
	public ZoomLayoutFormat(Locale locale) {
		this(NumberFormat.getPercentInstance(locale));
	}

	/**
	 * Return string value of scale stored in ZoomLayout object. An
	 * IllegalArgumentException is thrown if object is not a ZoomLayout object.
	 * 
	 * @param object
	 *            Object to be formatted; only its scale is shown.
	 * @param buffer
	 *            StringBuffer to which converted value will be appended.
	 * @param position
	 *            Not used.
	 * 
	 * @return StringBuffer is returned so the object can be immediately
	 *         appended to by later code if need be.
	 * 
	 * @throws IllegalArgumentException
	 *             if this formatter cannot handle the current object, for
	 *             example because it was not an instance of ZoomLayout.
	 * 
	 * @see java.text.Format
	 */
	@Override
	public StringBuffer format(Object object, StringBuffer buffer,
			FieldPosition position) {
		// Null is rejected here too, since it is not an instance of ZoomLayout.
		if (!(object instanceof ZoomLayout)) {
			String s = "Cannot format object.";
			throw new IllegalArgumentException(s);
		}

		ZoomLayout layout = (ZoomLayout) object;

		double scale = layout.getScale();

		// Only the scale is written; alignment, spacing and margins are lost, so parsing rebuilds
		// them from UIManager.
		buffer.append(format.format(scale));

		return buffer;
	}

	/**
	 * Returns list of available locales.
	 * 
	 * @return An array of local objects.
	 */
	public static Locale[] getAvailableLocales() {
		return NumberFormat.getAvailableLocales();
	}
	
	/**
	 * Get zoom format for default locale.
	 * 
	 * @see java.text.NumberFormat#getPercentInstance()
	 */
	public static ZoomLayoutFormat getInstance() {
		return new ZoomLayoutFormat();
	}

	/**
	 * Get zoom format for specified locale.
	 * 
	 * @see java.text.NumberFormat#getPercentInstance(Locale)
	 */
	public static ZoomLayoutFormat getInstance(Locale locale) {
		NumberFormat numberFormat = NumberFormat
				.getPercentInstance(locale);

		return new ZoomLayoutFormat(numberFormat);
	}

	/**
	 * Using alignment, spacing, and margin values from the UIManager defaults,
	 * get zoom scale value from specified string.
	 * 
	 * @param text
	 *            Text that will be converted to a scale format.
	 * @param position
	 *            Where parsing starts; moved past the percentage on success.
	 * 
	 * @return Object containing a ZoomLayout instance, with specified scale,
	 *         or null if the text cannot be parsed.
	 * 
	 * @see java.text.Format
	 */
	@Override
	public Object parseObject(String text, ParsePosition position) {
		try {

			// Parsing starts at the given position and moves it past the percentage; failure
			// throws ParseException, caught below.
			Number number = format.parse(text, position);
			if (number == null) {
				throw new ParseException(text, position.getErrorIndex());
			}
			double scale = number.doubleValue();

			// UIManager.getInt gives 0 for a missing or non-Integer key, which means CENTER
			// alignment and zero spacing or margins.
			int horizontalAlignment = UIManager
					.getInt(JPrintPreviewPaneUtilities.HORIZONTAL_ALIGNMENT);
			int verticalAlignment = UIManager
					.getInt(JPrintPreviewPaneUtilities.VERTICAL_ALIGNMENT);
			int horizontalSpacing = UIManager
					.getInt(JPrintPreviewPaneUtilities.HORIZONTAL_SPACING);
			int verticalSpacing = UIManager
					.getInt(JPrintPreviewPaneUtilities.VERTICAL_SPACING);
			int leftMargin = UIManager
					.getInt(JPrintPreviewPaneUtilities.LEFT_MARGIN);
			int rightMargin = UIManager
					.getInt(JPrintPreviewPaneUtilities.RIGHT_MARGIN);
			int topMargin = UIManager
					.getInt(JPrintPreviewPaneUtilities.TOP_MARGIN);
			int bottomMargin = UIManager
					.getInt(JPrintPreviewPaneUtilities.BOTTOM_MARGIN);

			// Bad alignments or negative values from UIManager make this throw
			// IllegalArgumentException, which is not caught; a scale of 0 or less becomes 0.01.
			return new ZoomLayout(scale,horizontalAlignment, verticalAlignment,
					horizontalSpacing, verticalSpacing, leftMargin,
					rightMargin, topMargin, bottomMargin);
		} catch (ParseException exception) {
			// Failure is reported by null; the error index of position tells where it failed.
			return null;
		}
	}
}
