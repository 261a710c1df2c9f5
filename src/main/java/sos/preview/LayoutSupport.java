/*
 * Measures the children of one AWT container once and then sizes and places them in a grid of
 * pages. Each child's preferred size is split into a part that stays fixed and a part that grows
 * with a scale factor. The constructor, reached through getSupport, fills per-child arrays and
 * records the largest fixed and scaled extents. The size methods combine those maxima with a
 * scale, margins, spacing and the container's insets, and layoutComponents turns the same arrays
 * into bounds.
 */
package sos.preview;

import sos.preview.core.Scaleable;

class LayoutSupport {

    private java.awt.Container container;
    private double maxComponentFixedWidth;
    private double maxComponentFixedHeight;
    private double maxComponentScaledWidth;
    private double maxComponentScaledHeight;
    /**
     * Per-child measurements, indexed by position in getComponents(). layoutComponents reads them
     * by that same index, so children must not be added, removed or reordered between construction
     * and layout.
     */
    private double[] fixedWidth;
    private double[] fixedHeight;
    private double[] scaledWidth;
    private double[] scaledHeight;

    private LayoutSupport(java.awt.Container container)
    {
        double fixedWidth, fixedHeight;
        double scaledWidth, scaledHeight;
        java.awt.Component[] components;
        int numComponents;
        int i;

        this.container = container;

        components = container.getComponents();
        numComponents = components.length;

        this.fixedWidth = new double[numComponents];
        this.fixedHeight = new double[numComponents];
        this.scaledWidth = new double[numComponents];
        this.scaledHeight = new double[numComponents];

        // The maxima start at zero, so an empty container leaves all four at zero. A negative
        // measurement is still stored per child but never raises a maximum.
        maxComponentFixedWidth  = 0;
        maxComponentFixedHeight = 0;
        maxComponentScaledWidth   = 0;
        maxComponentScaledHeight  = 0;
        for (i = 0; i < numComponents; i++) {

            java.awt.Component c = components[i];
            java.awt.Dimension dim;

            // Scaleable is tested first, so a child that is both Scaleable and a Container takes
            // its split from the Scaleable methods, not from its insets. Swing components all
            // extend Container, so any that are not Scaleable take the inset branch.
            if (c instanceof Scaleable) {

                Scaleable s;

                s = (Scaleable) c;
                dim = s.getScaleablePreferredSize();
                scaledWidth           = dim.getWidth();
                scaledHeight          = dim.getHeight();
                fixedWidth  = s.getFixedWidth();
                fixedHeight = s.getFixedHeight();

            } else if (c instanceof java.awt.Container) {

                java.awt.Container childContainer;
                java.awt.Insets insets;

                // the insets of a nested container do not scale
                childContainer        = (java.awt.Container) c;
                insets                = childContainer.getInsets();
                fixedWidth  = insets.left + insets.right;
                fixedHeight = insets.top + insets.bottom;

                dim = childContainer.getPreferredSize();
                // Example: preferred width 120 with left and right insets of 5 gives fixed 10 and
                // scaled 110, so at scale 0.5 the child is 10 + 55 = 65 wide.
                scaledWidth = dim.getWidth() - fixedWidth;
                scaledHeight  = dim.getHeight() - fixedHeight;

            } else {

                fixedWidth  = 0;
                fixedHeight = 0;

                dim = c.getPreferredSize();
                scaledWidth         = dim.getWidth();
                scaledHeight        = dim.getHeight();
            }

            this.fixedWidth[i]  = fixedWidth;
            this.fixedHeight[i] = fixedHeight;

            this.scaledWidth[i]         = scaledWidth;
            this.scaledHeight[i]        = scaledHeight;

            maxComponentFixedWidth  = Math.max(maxComponentFixedWidth,  fixedWidth);
            maxComponentFixedHeight = Math.max(maxComponentFixedHeight, fixedHeight);
            maxComponentScaledWidth =
            Math.max(maxComponentScaledWidth, scaledWidth);
            maxComponentScaledHeight =
            Math.max(maxComponentScaledHeight, scaledHeight);

        }
    }

    /**
     * Sizes all children side by side at scale 1, with each slot as wide as the largest fixed plus
     * the largest scaled width. The left margin is counted on both sides for the width and the
     * right margin on both sides for the height. Example: 3 children, slot width 100, spacing 10
     * and leftMargin 5 give 10 + 300 + 20 = 330.
     */
    java.awt.Dimension getPreferredLayoutSize(
                                              int rows,
                                              int columns,
                                              int horizontalSpacing,
                                              int verticalSpacing,
                                              int leftMargin,
                                              int rightMargin) {

        double width;
        double height;
        double componentWidth;
        double componentHeight;
        int numComponents;

        componentWidth  = maxComponentFixedWidth  + maxComponentScaledWidth;
        componentHeight = maxComponentFixedHeight + maxComponentScaledHeight;

        numComponents = container.getComponentCount();
        width = 2*leftMargin + (numComponents * componentWidth) +
            ((numComponents - 1) * horizontalSpacing);
        height = 2*rightMargin + componentHeight;

        return new java.awt.Dimension((int) width, (int) height);
    }

    /**
     * Builds a fresh measurement on every call; nothing is cached between calls.
     */
    static LayoutSupport getSupport(java.awt.Container container) {
         return new LayoutSupport(container);
    }

    double getMaximumFixedHeight() {
        return maxComponentFixedHeight;
    }

    double getMaximumFixedWidth() {
        return maxComponentFixedWidth;
    }

    double getMaximumPreferredScaleableHeight() {
        return maxComponentScaledHeight;
    }

    double getMaximumPreferredScaleableWidth() {
        return maxComponentScaledWidth;
    }

    /**
     * Returns the extent of every page at the given scale. One page is its margins plus rows by
     * columns cells plus the spacing between them. Pages are stacked vertically for a horizontal
     * orientation and placed side by side otherwise, matching layoutComponents. rows and columns
     * must be at least 1, or the page count divides by zero.
     */
    java.awt.Dimension getDimensions(double scale, int rows, int columns,
                                     int horizontalSpacing, int verticalSpacing,
                                     int leftMargin, int rightMargin ,
                                     int topMargin, int bottomMargin) {
        int totalWidth;
        int totalHeight;
        double componentWidth;
        double componentHeight;
        int numComponents;
        int pages;
        int minWidth;
        int minHeight;

        // Example: a largest fixed width of 4 and a largest scaled width of 200 at scale 0.5 give
        // cells 104 wide.
        componentWidth = maxComponentFixedWidth +
            maxComponentScaledWidth * scale;

        componentHeight = maxComponentFixedHeight +
            maxComponentScaledHeight * scale;

        numComponents = container.getComponentCount();
        // Ceiling of the child count over the page capacity. For example, 7 children at 2 rows by
        // 3 columns give 7/6 = 1, plus one for the remainder, so 2 pages. An empty container gives
        // 0 pages and so a zero extent along the page axis, before insets.
        pages = numComponents / (rows * columns);
        if ((numComponents % (rows * columns)) != 0) pages++;

        minWidth  = 
            (int) (leftMargin + columns * componentWidth + (columns - 1) * horizontalSpacing + rightMargin);
        minHeight = 
            (int) (topMargin + rows * componentHeight + (rows - 1) * verticalSpacing + bottomMargin);

        java.awt.ComponentOrientation componentOrientation;
        componentOrientation = container.getComponentOrientation();

        if (componentOrientation.isHorizontal()) {
            totalWidth = minWidth;
            totalHeight = minHeight * pages;
        } else {
             totalWidth = minWidth * pages;
             totalHeight = minHeight;
        }

        java.awt.Insets insets = container.getInsets();
        totalWidth = totalWidth + insets.left + insets.right;
        totalHeight = totalHeight + insets.top + insets.bottom;

        return new java.awt.Dimension(totalWidth, totalHeight);
    }

    /**
     * Like getDimensions but with no page breaks: every child goes in one strip, a single row for
     * a horizontal orientation and a single column otherwise.
     */
    java.awt.Dimension getLinearDimensions(double scale,
                                           int horizontalSpacing, int verticalSpacing,
                                           int leftMargin, int rightMargin ,
                                           int topMargin, int bottomMargin) {
        double totalWidth;
        double totalHeight;
        double componentWidth;
        double componentHeight;
        int numComponents;

        componentWidth = maxComponentFixedWidth +
            maxComponentScaledWidth * scale;

        componentHeight = maxComponentFixedHeight +
            maxComponentScaledHeight * scale;

        numComponents = container.getComponentCount();

        java.awt.ComponentOrientation componentOrientation;
        componentOrientation = container.getComponentOrientation();

        if (componentOrientation.isHorizontal()) {
            totalWidth  = leftMargin + rightMargin + (numComponents * componentWidth) +
            ((numComponents - 1) * horizontalSpacing);
            totalHeight = topMargin + bottomMargin + componentHeight;
        } else {
            totalWidth = leftMargin + rightMargin + componentWidth;
            totalHeight = topMargin + bottomMargin + (numComponents * componentHeight) +
            ((numComponents - 1) * verticalSpacing);
        }

        java.awt.Insets insets = container.getInsets();
        int width = (int)totalWidth + insets.left + insets.right;
        int height = (int)totalHeight + insets.top + insets.bottom;

        return new java.awt.Dimension(width, height);
    }

    /**
     * Sets the bounds of every child. Each index is mapped to a page, row and column, and the
     * cell's top-left corner comes from insets, page offset, margins and spacing. The child's own
     * scaled size is then aligned inside a cell of cellWidth by cellHeight, both taken as given by
     * the caller.
     */
    void layoutComponents(int rows, int columns, int cellWidth, int cellHeight,
                          double scale,
                          int horizontalSpacing, int verticalSpacing,
                          int leftMargin, int rightMargin,
                          int topMargin, int bottomMargin,
                          int horizontalAlignment,
                          int verticalAlignment) {

        int i;
        java.awt.Component[] components;
        int numComponents;
        int minPageWidth;
        int minPageHeight;
        int page;
        int pageAcross;

        components    = container.getComponents();
        numComponents = components.length;
        if (numComponents == 0) return;

        java.awt.ComponentOrientation componentOrientation =
                                          container.getComponentOrientation();

        java.awt.Insets insets = container.getInsets();

        int pages  = numComponents / (rows * columns);
        if ((numComponents % (rows * columns)) != 0) pages++;

        minPageWidth  = leftMargin + rightMargin + (columns * cellWidth) +
            ((columns - 1) * horizontalSpacing);
        minPageHeight = topMargin + bottomMargin + (rows * cellHeight) +
            ((rows - 1) * verticalSpacing);

        boolean isLeftToRight = (componentOrientation.isLeftToRight());
        boolean isHorizontal = (componentOrientation.isHorizontal());
        for (i = 0; i < numComponents; i++) {

            int x, y;
            int row, col;
            int width, height;

            // pages are stacked vertically for horizontal orientation, side by side otherwise
            if (isLeftToRight) {

                if (isHorizontal) {
                    // Row-major fill: with 2 rows and 3 columns, i=7 gives page 1, row (7%6)/3=0
                    // and column 7%3=1. Taking i % columns directly works because the page
                    // capacity is a multiple of columns.
                    page = i / (rows * columns);
                    pageAcross = 0;
                    row = (i % (rows * columns)) / columns;
                    col = i % columns;
                } else {
                    page = 0;
                    // Column-major fill, pages placed side by side. With 2 rows and 3 columns, i=7
                    // gives pageAcross 1, row 7%2=1 and column (7%6)/2=0.
                    pageAcross = i / (rows * columns);
                    row = i % rows;
                    col = (i % (rows * columns)) / rows;
                }

            } else {

                if (isHorizontal) {
                    page = i / (rows * columns);
                    pageAcross = 0;
                    row = (i % (rows * columns)) / columns;
                    // Columns are mirrored so the first child sits in the rightmost column: with 3
                    // columns, i=0 gives column 2.
                    col = columns - (i % columns) - 1;
                } else {
                    page = 0;
                    // Pages are mirrored too, so the first page is placed rightmost: with 2 pages,
                    // i=0 gives pageAcross 1.
                    pageAcross = pages - (i / (rows * columns)) - 1;
                    row = i % rows;
                    col = columns - ((i % (rows * columns) / rows)) - 1;
                }

            }

            // Example: insets.left 2, pageAcross 0, leftMargin 10, cellWidth 104, spacing 10 and
            // column 2 give x = 2 + 10 + 208 + 20 = 240.
            x = insets.left + pageAcross*minPageWidth + leftMargin +
                col * cellWidth + col * horizontalSpacing;

            y = insets.top + page*minPageHeight + topMargin +
                row * cellHeight + row * verticalSpacing;

            java.awt.Component c;
            c = components[i];

            double fixedWidth;
            double fixedHeight;
            double scaledWidth;
            double scaledHeight;

            fixedWidth  = this.fixedWidth[i];
            fixedHeight = this.fixedHeight[i];

            scaledWidth = this.scaledWidth[i];
            scaledHeight  = this.scaledHeight[i];

            // Each child gets its own scaled size, not the cell size, with the fraction dropped.
            // When the cell is built from the maxima at a non-negative scale, no child is larger
            // than its cell, so the alignment offsets below are not negative.
            width  = (int) (fixedWidth + (scaledWidth * scale));
            height = (int) (fixedHeight + (scaledHeight * scale));

            switch (horizontalAlignment) {

                case javax.swing.SwingConstants.LEFT:
                    break;

                case javax.swing.SwingConstants.RIGHT:
                    x = x + (cellWidth - width);
                    break;

                case javax.swing.SwingConstants.CENTER:
                    x = x + (cellWidth - width)/2;
                    break;

                // LEADING keeps the child at the start edge of the reading direction, which is
                // left for left-to-right and right otherwise; TRAILING does the reverse.
                case javax.swing.SwingConstants.LEADING:
                    if (!isLeftToRight) x = x + (cellWidth - width);
                    break;

                case javax.swing.SwingConstants.TRAILING:
                    if (isLeftToRight) x = x + (cellWidth - width);
                    break;

                default:
                    // Any other value stops the layout with an AssertionError, whether or not
                    // assertions are enabled.
                    throw new AssertionError("Invalid horizontal alignment: " +
                     horizontalAlignment);
            }

            switch (verticalAlignment) {

                case javax.swing.SwingConstants.CENTER:
                    y = y + (cellHeight - height) / 2;
                    break;

                case javax.swing.SwingConstants.BOTTOM:
                    y = y + (cellHeight - height);
                    break;

                case javax.swing.SwingConstants.TOP:
                    break;

                default:
                    throw new AssertionError("Invalid vertical alignment: " +
                     verticalAlignment);
            }

            c.setBounds(x, y, width, height);

        }
    }
}
