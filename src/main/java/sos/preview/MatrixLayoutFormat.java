/*
 * Converts between a MatrixLayout and its display name, using strings looked up in the Swing
 * UIManager defaults. format picks a dedicated name for 1 by 1 and 1 by 2 grids, and otherwise
 * fills a pattern with the row and column counts. parseObject accepts those two names under a
 * collator comparison, or else matches a configured regular expression. It then builds a new
 * layout whose other settings also come from UIManager. Only rows and columns pass through the
 * text, so a round trip keeps them and takes everything else from the current defaults.
 */
package sos.preview;

import java.text.Format;

public class MatrixLayoutFormat extends Format {

    private java.text.Collator collator;
    private java.text.NumberFormat rowFormat;
    private java.text.NumberFormat columnFormat;

    public MatrixLayoutFormat() {
        this(java.text.NumberFormat.getNumberInstance(),
             java.text.NumberFormat.getNumberInstance(),
             java.text.Collator.getInstance());
    }

    public MatrixLayoutFormat(java.util.Locale locale) {
        this(java.text.NumberFormat.getNumberInstance(locale),
             java.text.NumberFormat.getNumberInstance(locale),
             java.text.Collator.getInstance(locale));
    }

    private MatrixLayoutFormat(java.text.NumberFormat rowFormat,
                               java.text.NumberFormat columnFormat,
                               java.text.Collator collator) {
        this.rowFormat = rowFormat;
        this.columnFormat = columnFormat;
        this.collator = collator;
        // Secondary strength makes parsing ignore differences of case, while accents still count.
        collator.setStrength(java.text.Collator.SECONDARY);
    }

    public StringBuffer format(Object object,
                               StringBuffer toAppendTo,
                               java.text.FieldPosition fieldPosition) {

        String string;
        if (!(object instanceof MatrixLayout)) {
            throw new IllegalArgumentException("Cannot format object.");
        }

        MatrixLayout matrixLayout = (MatrixLayout) object;

        int rowCount = matrixLayout.getRowCount();
        int columnCount = matrixLayout.getColumnCount();

        // Only the grid size chooses the name; spacing, margins and alignment are left out of the
        // text, and the field position is not updated.
        if (rowCount == 1 && columnCount == 1) {

            string = javax.swing.UIManager.getString("one_page_layout_name");

        } else if (rowCount == 1 && columnCount == 2) {

            string = javax.swing.UIManager.getString("two_page_layout_name");

        } else {

            String pattern = javax.swing.UIManager.getString("matrix_layout_name");
            Integer rows = new Integer(rowCount);
            Integer columns = new Integer(columnCount);
            Object args[] = { rows, columns };
            // The pattern receives rows as argument {0} and columns as {1}; for 2 by 3, a pattern
            // such as "{0} x {1}" gives "2 x 3".
            string = java.text.MessageFormat.format(pattern, args);
        }

        toAppendTo.append(string);
        return toAppendTo;
    }

    public static java.util.Locale[] getAvailableLocales() {
        return new java.util.Locale [] { java.util.Locale.US };
    }

    public static MatrixLayoutFormat getInstance() {
        return new MatrixLayoutFormat();
    }

    public static MatrixLayoutFormat getInstance(java.util.Locale locale) {
        return new MatrixLayoutFormat(locale);
    }

    /**
     * The whole source is compared, whatever index the position holds. On success the index moves
     * to the end of the source. On failure null is returned and the position is left unchanged.
     */
    public Object parseObject(String source, java.text.ParsePosition position) {
        String onePageFormat;
        String twoPageFormat;
        String pattern;
        java.util.regex.Pattern regex;
        java.util.regex.Matcher matcher;
        String rows;
        String columns;

        onePageFormat = javax.swing.UIManager.getString("one_page_layout_name");
        twoPageFormat = javax.swing.UIManager.getString("two_page_layout_name");

        if (onePageFormat != null && collator.compare(onePageFormat, source) == 0)
        {
            position.setIndex(source.length());
            return createLayout(1, 1);
            
        } else if (twoPageFormat != null && collator.compare(twoPageFormat, source) == 0)
        {
            position.setIndex(source.length());
            return createLayout(1, 2);
            
        } else {
            pattern = javax.swing.UIManager.getString("matrix_layout_regular_expression");
            if (pattern != null) {
                regex = java.util.regex.Pattern.compile(pattern);
                matcher = regex.matcher(source);
                // matches() needs the regular expression to cover the entire source, not just a
                // prefix.
                if (matcher.matches()) {
                    rows = matcher.group(1);
                    columns = matcher.group(3);
                    // Group 1 gives rows and group 3 gives columns. Digits that overflow an int
                    // fail the parse.
                    int rowCount, columnCount;
                    try {
                        // A group that took no part in the match is null, which parseInt also
                        // rejects, so that case returns null as well.
                        rowCount = Integer.parseInt(rows);
                        columnCount = Integer.parseInt(columns);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                    // Zero or negative counts are refused here and give null, so the MatrixLayout
                    // constructor never sees them.
                    if (rowCount > 0 && columnCount > 0)
                    {
                        position.setIndex(source.length());
                        return createLayout(rowCount, columnCount);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fills everything except rows and columns from UIManager. UIManager.getInt yields 0 for a key
     * with no Integer value, and the MatrixLayout constructor's checks then apply to whatever was
     * read.
     */
    private MatrixLayout createLayout(int rowCount, int columnCount) {
        int horizontalAlignment;
        int verticalAlignment;
        int horizontalSpacing;
        int verticalSpacing;
        int left, right, top, bottom;

        horizontalAlignment = javax.swing.UIManager.getInt(JPrintPreviewPaneUtilities.HORIZONTAL_ALIGNMENT);
        verticalAlignment = javax.swing.UIManager.getInt(JPrintPreviewPaneUtilities.VERTICAL_ALIGNMENT);
        horizontalSpacing = javax.swing.UIManager.getInt(JPrintPreviewPaneUtilities.HORIZONTAL_SPACING);
        verticalSpacing = javax.swing.UIManager.getInt(JPrintPreviewPaneUtilities.VERTICAL_SPACING);

        left = javax.swing.UIManager.getInt(JPrintPreviewPaneUtilities.LEFT_MARGIN);
        right = javax.swing.UIManager.getInt(JPrintPreviewPaneUtilities.RIGHT_MARGIN);
        top = javax.swing.UIManager.getInt(JPrintPreviewPaneUtilities.TOP_MARGIN);
        bottom = javax.swing.UIManager.getInt(JPrintPreviewPaneUtilities.BOTTOM_MARGIN);

        MatrixLayout matrixLayout =
                  new MatrixLayout(rowCount, columnCount,
                                     horizontalAlignment,
                                     verticalAlignment,
                                     horizontalSpacing,
                                     verticalSpacing,
                                     left, right ,top, bottom);
            return matrixLayout;
    }
}
