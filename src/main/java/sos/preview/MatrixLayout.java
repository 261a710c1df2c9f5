/*
 * Lays a container's children out in a grid of rows by columns per page. All children are scaled
 * by one factor, chosen so the largest child fits a cell of the parent's area, and the class also
 * reports sizes and scroll steps for that grid. layoutContainer goes through scaleComponents to
 * doScaleComponents, which measures the children with a fresh LayoutSupport, derives the factor
 * and centring margins, and hands placement to LayoutSupport.layoutComponents. preferredScale
 * repeats the factor calculation without placing anything. The settings are fixed at construction
 * and make up equals and hashCode.
 */
package sos.preview;

import sos.preview.core.ScalingLayoutManager;
import sos.preview.core.ScrollableLayoutManager;

public class MatrixLayout implements ScrollableLayoutManager, ScalingLayoutManager, java.io.Serializable {

    private static final int DEFAULT_HORIZONTAL_SPACING = 10;
    private static final int DEFAULT_VERTICAL_SPACING = 10;
    private static final int DEFAULT_MINIMUM_LEFT_MARGIN = 10;
    private static final int DEFAULT_MINIMUM_RIGHT_MARGIN = 10;
    private static final int DEFAULT_MINIMUM_TOP_MARGIN = 10;
    private static final int DEFAULT_MINIMUM_BOTTOM_MARGIN = 10;
    private static final int DEFAULT_HORIZONTAL_ALIGNMENT = javax.swing.SwingConstants.CENTER;
    private static final int DEFAULT_VERTICAL_ALIGNMENT = javax.swing.SwingConstants.CENTER;

    /**
     * Set once by the full constructor and never changed afterwards; every one of them takes part
     * in equals and hashCode.
     */
    private int numColumns;
    private int numRows;
	private int minLeftMargin;
    private int minRightMargin;
    private int minTopMargin;
    private int minBottomMargin;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int horizontalAlignment;
    private int verticalAlignment;

    public MatrixLayout(int rows, int columns) throws IllegalArgumentException {
         this(rows, columns,
              DEFAULT_HORIZONTAL_ALIGNMENT,
              DEFAULT_VERTICAL_ALIGNMENT,
              DEFAULT_HORIZONTAL_SPACING,
              DEFAULT_VERTICAL_SPACING,
              DEFAULT_MINIMUM_LEFT_MARGIN,
              DEFAULT_MINIMUM_RIGHT_MARGIN,
              DEFAULT_MINIMUM_TOP_MARGIN,
              DEFAULT_MINIMUM_BOTTOM_MARGIN);
    }

    /**
     * Delegates to the spacing-and-margins constructor, which in turn supplies the default
     * alignments.
     */
    public MatrixLayout(int rows, int columns,
                        int horizontalSpacing, int verticalSpacing)
        throws IllegalArgumentException {

         this(rows, columns,
              horizontalSpacing,
              verticalSpacing,
              DEFAULT_MINIMUM_LEFT_MARGIN,
              DEFAULT_MINIMUM_RIGHT_MARGIN,
              DEFAULT_MINIMUM_TOP_MARGIN,
              DEFAULT_MINIMUM_BOTTOM_MARGIN);
    }

    public MatrixLayout(int rows, int columns,
                        int horizontalSpacing, int verticalSpacing,
                        int leftMargin,
                        int rightMargin,
                        int topMargin,
                        int bottomMargin)
        throws IllegalArgumentException {

         this(rows, columns,
              DEFAULT_HORIZONTAL_ALIGNMENT,
              DEFAULT_VERTICAL_ALIGNMENT ,
              horizontalSpacing, verticalSpacing,
              leftMargin, rightMargin ,topMargin, bottomMargin);
    }

    public MatrixLayout(int rows, int columns,
                        int horizontalAlignment, int verticalAlignment,
                        int horizontalSpacing, int verticalSpacing,
                        int leftMargin, int rightMargin,
                        int topMargin, int bottomMargin)
        throws IllegalArgumentException {

        // Keeping rows and columns at 1 or more keeps the page capacity rows * columns, which is
        // used as a divisor in the sizing and layout code, above zero.
        if (rows < 1)
            throw new IllegalArgumentException("numRows must be greater than 0");
        if (columns < 1)
            throw new IllegalArgumentException("numColumns must be greater than 0");

        Utility.checkHorizontalAlignment(horizontalAlignment);
        Utility.checkVerticalAlignment(verticalAlignment);
        Utility.checkSpacing(horizontalSpacing, verticalSpacing);
        Utility.checkMargins(leftMargin, rightMargin, topMargin, bottomMargin);

        this.numRows = rows;
        this.numColumns = columns;
        this.horizontalAlignment = horizontalAlignment;
        this.verticalAlignment = verticalAlignment;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.minLeftMargin = leftMargin;
        this.minRightMargin = rightMargin;
        this.minTopMargin = topMargin;
        this.minBottomMargin = bottomMargin;
    }

    /**
     * No per-child state is kept, because each size or layout pass reads the children from the
     * container afresh; so this method and removeLayoutComponent have nothing to record.
     */
    public void addLayoutComponent(String str, java.awt.Component c) {
    }

    /**
     * Computes the single scale factor for the current parent size and returns it. When scale is
     * true it also places the children with that factor. The container needs a parent, since the
     * available area comes from the parent's size.
     */
    private double doScaleComponents(java.awt.Container container,
                                     boolean scale) {
        java.awt.Container parent;
        java.awt.Dimension size;
        int width, height;
        double cellWidth;
        java.awt.Insets insets;
        int numComponents;
        double scaleFactor;
        double componentWidth;
        double componentHeight;
        double scaleableWidth;
        double scaleableHeight;
        int spareWidth;

        // the available area is the parent's size minus this container's insets
        parent = container.getParent();
        size = parent.getSize();
        insets = container.getInsets();
        width  = (int) size.getWidth() - insets.left - insets.right;
        height = (int) size.getHeight() - insets.top - insets.bottom;

        numComponents = container.getComponentCount();
        // An empty container reports scale 1.0 and nothing is placed.
        if (numComponents == 0) return 1.0;

        LayoutSupport layoutSupport =
        LayoutSupport.getSupport(container);

        componentWidth  = layoutSupport.getMaximumFixedWidth();
        componentHeight = layoutSupport.getMaximumFixedHeight();
        scaleableWidth  = layoutSupport.getMaximumPreferredScaleableWidth();
        scaleableHeight = layoutSupport.getMaximumPreferredScaleableHeight();

        // Room per column for the scaled part: the width left after the minimum margins, the
        // spacing between columns and each column's largest fixed part. Example: width 830,
        // margins 10 and 10, 3 columns, spacing 10 and no fixed part give (830 - 20 - 20 - 0) / 3
        // = 263.33.
        cellWidth =
            ((width - minLeftMargin - minRightMargin - (numColumns - 1) * horizontalSpacing -
                numColumns * componentWidth) / numColumns);

       double cellHeight =
            ((height - minTopMargin - minBottomMargin - (numRows - 1) * verticalSpacing -
                numRows * componentHeight) / numRows);

       // The smaller ratio wins, so the largest child fits its cell both ways. Continuing the
       // example with scaleable width 200, cell height 285 and scaleable height 300, the ratios
       // are 1.32 and 0.95, so the factor is 0.95. A zero scaleable extent makes its ratio
       // infinite when there is positive room, leaving the other axis to decide. Too little room
       // makes the factor negative.
       double widthScaleFactor = cellWidth / scaleableWidth;
       double heightScaleFactor = cellHeight / scaleableHeight;
       scaleFactor = Math.min(widthScaleFactor, heightScaleFactor);

       if (!scale) return scaleFactor;

       componentHeight  = componentHeight + (scaleableHeight * scaleFactor);
       componentWidth = componentWidth + (scaleableWidth * scaleFactor);
       // The width left over by the grid at this factor is split between the two side margins,
       // which centres the grid. In the example each cell is 190 wide, the spare is 830 - 570 - 20
       // - 20 = 220, and each side margin becomes 10 + 110 = 120. An odd spare such as 221 puts
       // the extra pixel on the right.
       spareWidth = width - (numColumns * (int)componentWidth) -
            ((numColumns - 1) * horizontalSpacing) -
            minLeftMargin - minRightMargin;

        int leftMargin = spareWidth / 2;
        int rightMargin = leftMargin;

        if ((spareWidth % 2) != 0) rightMargin++;
        leftMargin = minLeftMargin + leftMargin;
        rightMargin = minRightMargin + rightMargin;

       // The same split runs vertically, with any odd pixel going to the bottom margin; in the
       // example the cells are 285 high and the spare height is 0.
       int spareHeight = height - (numRows * (int) componentHeight) -
            ((numRows - 1) * verticalSpacing) -
            minTopMargin - minBottomMargin;

        int topMargin = spareHeight / 2;
        int bottomMargin = topMargin;
        if ((spareHeight % 2) != 0) bottomMargin++;
        topMargin = minTopMargin + topMargin;
        bottomMargin = minBottomMargin + bottomMargin;

        // Cells are passed truncated to whole pixels, matching the truncated cell sizes used for
        // the spare space above.
        layoutSupport.layoutComponents(numRows, numColumns, (int) componentWidth, (int) componentHeight,
                                       scaleFactor,
                                       horizontalSpacing, verticalSpacing,
                                       leftMargin, rightMargin,
                                       topMargin, bottomMargin,
                                       horizontalAlignment, verticalAlignment);
        return scaleFactor;
    }

    public boolean equals(Object object) {
        if (object == this) return true;
        if (!(object instanceof MatrixLayout)) return false;

        MatrixLayout matrixLayout = (MatrixLayout) object;

        if (getRowCount() == matrixLayout.getRowCount() &&
            getColumnCount() == matrixLayout.getColumnCount() &&
            minLeftMargin == matrixLayout.minLeftMargin &&
            minRightMargin == matrixLayout.minRightMargin &&
            minTopMargin == matrixLayout.minTopMargin &&
            minBottomMargin == matrixLayout.minBottomMargin &&
            horizontalSpacing == matrixLayout.horizontalSpacing &&
            verticalSpacing == matrixLayout.verticalSpacing &&
            horizontalAlignment == matrixLayout.horizontalAlignment &&
            verticalAlignment == matrixLayout.verticalAlignment)

            return true;
        else return false;
    }

    public int getColumnCount() {
        return numColumns;
    }

    /**
     * The viewport asks for the same size the layout prefers for the container.
     */
    public java.awt.Dimension getPreferredScrollableViewportSize(
                                         java.awt.Container container) {
        return preferredLayoutSize(container);
    }

    /**
     * Reads only fields that equals compares, so equal layouts hash alike. The row and column
     * terms are symmetric, so 2 by 3 and 3 by 2 share that part of the hash.
     */
    public int hashCode() {
        return 31*getRowCount() + 31*getColumnCount() +
            Utility.computeHashCode(horizontalAlignment, verticalAlignment,
                            horizontalSpacing, verticalSpacing,
                            minLeftMargin, minRightMargin,
                            minTopMargin, minBottomMargin);
    }

    /**
     * Returns the factor doScaleComponents would use, without touching any bounds. It returns 0
     * when there is no parent, and 1.0 when the parent has no area yet or the container is empty.
     */
    public double preferredScale(java.awt.Container c) {
        double scaleFactor;
        double cellWidth;
        double cellHeight;
        java.awt.Container parent;
        java.awt.Dimension size;
        double width, height;
        java.awt.Insets insets;
        int numComponents;
        double componentWidth;
        double componentHeight;
        double scaleableWidth;
        double scaleableHeight;

        parent = c.getParent();
        if (parent == null) return 0;

        size = parent.getSize();
        width = size.getWidth();
        height = size.getHeight();

        if ((width == 0) || (height == 0)) {
            return 1.0;
        }

        // As in doScaleComponents, the area is the parent's size minus this container's insets.
        insets = c.getInsets();
        width  = size.getWidth() - insets.left - insets.right;
        height = size.getHeight() - insets.top - insets.bottom;

        numComponents = c.getComponentCount();
        if (numComponents == 0) return 1.0;

        LayoutSupport layoutSupport =
        LayoutSupport.getSupport(c);

        componentWidth  = layoutSupport.getMaximumFixedWidth();
        componentHeight = layoutSupport.getMaximumFixedHeight();
        scaleableWidth  = layoutSupport.getMaximumPreferredScaleableWidth();
        scaleableHeight = layoutSupport.getMaximumPreferredScaleableHeight();

        cellWidth = ((width - minLeftMargin - minRightMargin - (numColumns - 1) * horizontalSpacing -
                numColumns * componentWidth) / numColumns);

        cellHeight = ((height - minTopMargin - minBottomMargin - (numRows - 1) * verticalSpacing -
                numRows * componentHeight) / numRows);

        double widthScaleFactor = cellWidth / scaleableWidth;
        double heightScaleFactor = cellHeight / scaleableHeight;
        scaleFactor = Math.min(widthScaleFactor, heightScaleFactor);

        return scaleFactor;
   }

    public int getRowCount() {
        return numRows;
    }

    /**
     * Steps to the next multiple of the visible extent along the scroll axis, so scrolling snaps
     * to viewport-sized pages. Example: visible x 230 and width 100 give offset 30, so a backward
     * step is 30 (to 200) and a forward step is 70 (to 300). At x 200 a full 100 is returned
     * either way. A zero width or height makes the integer remainder throw ArithmeticException.
     */
    public int getScrollableBlockIncrement(java.awt.Container container,
                                           java.awt.Rectangle visibleRectangle,
                                           int orientation, int direction) {
        int offset;
        if (orientation == javax.swing.SwingConstants.HORIZONTAL) {
            offset = visibleRectangle.x % visibleRectangle.width;
            if (offset == 0) return visibleRectangle.width;
            if (direction < 0) return offset;
            return visibleRectangle.width - offset;
        } else {
             offset = visibleRectangle.y % visibleRectangle.height;
             if (offset == 0) return visibleRectangle.height;
             if (direction < 0) return offset;
             return visibleRectangle.height - offset;
        }
    }

    /**
     * Pages stack vertically for a horizontal orientation, so the height is left free to scroll
     * then and tracks the viewport only otherwise; the width method below is the mirror image.
     */
    public boolean getScrollableTracksViewportHeight(java.awt.Container container) {
        boolean horizontal;
        java.awt.ComponentOrientation componentOrientation;
        componentOrientation = container.getComponentOrientation();
        horizontal = componentOrientation.isHorizontal();
        return !horizontal;
    }

    public boolean getScrollableTracksViewportWidth(java.awt.Container container) {
        boolean horizontal;
        java.awt.ComponentOrientation componentOrientation;
        componentOrientation = container.getComponentOrientation();
        horizontal = componentOrientation.isHorizontal();
        return horizontal;
    }

    public int getScrollableUnitIncrement(java.awt.Container container,
                                          java.awt.Rectangle visibleRectangle,
                                          int orientation, int direction) {
        // Unit steps use the same snapping as block steps, so even one unit moves to the next
        // viewport-sized boundary.
        return getScrollableBlockIncrement(container, visibleRectangle, orientation, direction);
    }

    /**
     * Size at scale 1 with the minimum margins, used while the parent has no area to scale
     * against.
     */
    private java.awt.Dimension idealPreferredLayoutSize(java.awt.Container container) {
        LayoutSupport layoutSupport =
        LayoutSupport.getSupport(container);

        return layoutSupport.getDimensions(1.0, numRows, numColumns,
                                                 horizontalSpacing, verticalSpacing,
                                                 minLeftMargin, minRightMargin,
                                                 minTopMargin, minBottomMargin);

    }

    /**
     * Layout and scaling happen in one pass: scaleComponents both chooses the factor and sets
     * every child's bounds.
     */
    public void layoutContainer(java.awt.Container container) {
        scaleComponents(container);
    }

    public java.awt.Dimension minimumLayoutSize(java.awt.Container c) {
        return preferredLayoutSize(c);
    }

    /**
     * Prefers the parent's inner width and a height covering every page at the current factor. It
     * returns 0 by 0 when there is no parent, and the scale-1 size when the parent has no area.
     * For an empty container it returns the parent's size unchanged. Pages are added by height
     * here, whatever the orientation.
     */
    public java.awt.Dimension preferredLayoutSize(java.awt.Container c) {
        java.awt.Container parent;
        java.awt.Dimension size;
        double width, height;
        java.awt.Insets insets;
        int numComponents;
        double componentWidth;
        double componentHeight;
        double scaleableWidth;
        double scaleableHeight;
        double cellWidth;
        double cellHeight;
        double scaleFactor;
        double pageHeight;
        int pageMargin;
        int pages;

        parent = c.getParent();
        if (parent == null) return (new java.awt.Dimension(0, 0));
        size = parent.getSize();
        width = size.getWidth();
        height = size.getHeight();

        if ((width == 0) || (height == 0)) {
            return idealPreferredLayoutSize(c);
        }

        // Here the parent's own insets are subtracted, whereas doScaleComponents and
        // preferredScale subtract the container's insets.
        insets = parent.getInsets();
        width  = size.getWidth() - insets.left - insets.right;
        height = size.getHeight() - insets.top - insets.bottom;

        numComponents = c.getComponentCount();
        if (numComponents == 0) return size;

        LayoutSupport layoutSupport =
        LayoutSupport.getSupport(c);

        componentWidth  = layoutSupport.getMaximumFixedWidth();
        componentHeight = layoutSupport.getMaximumFixedHeight();
        scaleableWidth = layoutSupport.getMaximumPreferredScaleableWidth();
        scaleableHeight = layoutSupport.getMaximumPreferredScaleableHeight();

        cellWidth = ((width - minLeftMargin - minRightMargin - (numColumns - 1) * horizontalSpacing -
                        numColumns * componentWidth) / numColumns);

        cellHeight = ((height - minTopMargin - minBottomMargin - (numRows - 1) * verticalSpacing -
		        numRows * componentHeight) / numRows);

        double widthScaleFactor = cellWidth / scaleableWidth;
        double heightScaleFactor = cellHeight / scaleableHeight;
        scaleFactor = Math.min(widthScaleFactor, heightScaleFactor);

       componentHeight  = componentHeight + (scaleableHeight * scaleFactor);
       // The vertical slack is split into two equal page margins and truncated, so a page is at
       // most one pixel shorter than the available height. Example: height 600, 2 rows of 285 and
       // spacing 10 give pageMargin (600 - 570 - 10) / 2 = 10 and a page of 20 + 570 + 10 = 600.
       // With 7 children at 2 by 3 there are 2 pages, so the height is 1200.
       pageMargin = (int) ((height - numRows*componentHeight -
                        (numRows - 1)*verticalSpacing) / 2.0);
       pageHeight = 2*pageMargin + (numRows*componentHeight) +
                        (numRows - 1)*verticalSpacing;
       pages = numComponents / (numColumns * numRows);
       if ((numComponents % (numColumns * numRows)) != 0) pages++;
       pageHeight = pageHeight * pages;
       return new java.awt.Dimension((int) width, (int) pageHeight);
    }

    public void removeLayoutComponent(java.awt.Component c) {
    }

    /**
     * Public entry point that lays out the children and returns the factor it used.
     */
    public double scaleComponents(java.awt.Container container) {
        return doScaleComponents(container, true);
    }
}
