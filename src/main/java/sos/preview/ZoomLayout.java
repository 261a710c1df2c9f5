package sos.preview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.SwingConstants;

import sos.preview.core.ScalingLayoutManager;
import sos.preview.core.ScrollableLayoutManager;

/**
 * ZoomLayout provides a zoom layout of the components in the container.
 * The component's preferred size is scaled; scale values of 0 or less are
 * replaced by 0.01.
 * 
 * <h2>Layout Details</h2>
 * <p>
 * Components are laid out in a matrix of equally sized cells.  The cell size
 * is the largest fixed size plus the largest preferred scaleable size times
 * the scale.  As many columns are used as fit into the container's width,
 * but at least one.  Cells are separated by the horizontal and vertical
 * spacing, and surrounded by the minimum margins.  Excess width is
 * distributed evenly to the left and right margins.
 *
 * <h2>Example Usage</h2>
 *
 * <pre>
 * ...
 * JPrintPreviewPane previewPane = new JPrintPreviewPane();
 * Container content = previewPane.getContentPane();
 * content.setLayout(new ZoomLayout());
 * Component[] components = { ... };
 * for (Component component : components) {
 *   content.add(component);
 * }
 * ...
 * </pre>
 */
@SuppressWarnings("serial")
public class ZoomLayout implements ScrollableLayoutManager, ScalingLayoutManager, Serializable {
	private static final double DEFAULT_SCALE = 1.0;
	
	/**
	 * Margins default to the spacing, so with the defaults every gap, between cells or at the
	 * edges, is 10 points.
	 */
	private static final int DEFAULT_HORIZONTAL_SPACING = 10;
	private static final int DEFAULT_VERTICAL_SPACING = DEFAULT_HORIZONTAL_SPACING;
	private static final int DEFAULT_HORIZONTAL_ALIGNMENT = SwingConstants.CENTER;
	private static final int DEFAULT_VERTICAL_ALIGNMENT = SwingConstants.CENTER;

	private static final int DEFAULT_MINIMUM_LEFT_MARGIN = DEFAULT_HORIZONTAL_SPACING;
	private static final int DEFAULT_MINIMUM_RIGHT_MARGIN = DEFAULT_HORIZONTAL_SPACING;
	private static final int DEFAULT_MINIMUM_TOP_MARGIN = DEFAULT_VERTICAL_SPACING;
	private static final int DEFAULT_MINIMUM_BOTTOM_MARGIN = DEFAULT_VERTICAL_SPACING;

	private int horizontalSpacing;
	private int verticalSpacing;
	private int minLeftMargin;
	private int minRightMargin;
	private int minTopMargin;
	private int minBottomMargin;
	private double scale;
	private int horizontalAlignment;
	private int verticalAlignment;
    
	/**
	 * Creates a new ZoomLayout with scale 1.00, centered alignment, and
	 * default spacing and margins.
	 */
	public ZoomLayout() {
		// Every constructor ends in the full one, so all instances pass the same validation.
		this (DEFAULT_SCALE);
	}

	/**
	 * This constructor specifies the zoom scale value with other settings having default values.
	 * <ul>
	 * <li>The zoom scale, 1.0 = 100%.
	 * </ul>
	 *
	 * @param scale The zoom scale, a pre-calculated value.
	 */
	public ZoomLayout(double scale) throws IllegalArgumentException {
		this (scale
		        , DEFAULT_HORIZONTAL_ALIGNMENT
		        , DEFAULT_VERTICAL_ALIGNMENT
		        , DEFAULT_HORIZONTAL_SPACING
		        , DEFAULT_VERTICAL_SPACING
		        , DEFAULT_MINIMUM_LEFT_MARGIN
				, DEFAULT_MINIMUM_RIGHT_MARGIN
				, DEFAULT_MINIMUM_TOP_MARGIN
				, DEFAULT_MINIMUM_BOTTOM_MARGIN);
	}

	/**
	 * This constructor with a zoom scale value and alignments.
	 * <li>The zoom scale, 1.0 = 100%.
	 * 
	 * The horizontal alignment applied to the cell's row value, and the overall component.<br>
	 * In all of the constructors, acceptable values include:
	* <li>SwingConstants.LEFT
	* <li>SwingConstants.RIGHT
	* <li>SwingConstants.CENTER
	* <li>SwingConstants.LEADING
	* <li>SwingConstants.TRAILING
	* <p>
	* The vertical alignment applied to the cell's row value, and the overall component:<br>
	* <li>SwingConstants.TOP
	* <li>SwingConstants.BOTTOM
	* <li>SwingConstants.CENTER
	 *
	 * @param scale The zoom scale, a pre-calculated value.
	 * @throws IllegalArgumentException if the alignment values are illegal.
	 */
	public ZoomLayout(double scale, int horizontal, int vertical) throws IllegalArgumentException {
		this (scale
		        , horizontal
		        , vertical
		        , DEFAULT_HORIZONTAL_SPACING
		        , DEFAULT_VERTICAL_SPACING
		        , DEFAULT_MINIMUM_LEFT_MARGIN
				, DEFAULT_MINIMUM_RIGHT_MARGIN
				, DEFAULT_MINIMUM_TOP_MARGIN
				, DEFAULT_MINIMUM_BOTTOM_MARGIN);
	}

	/**
	 * This constructor adds zoom level and spacing for cells
	 * <li> Scale, zoom level, 1.0 = 100%.
	 *
	 * Note that layout alignment settings default to centered in
	 * the horizontal and vertical directions.
	 *
	 * @param horizontalSpacing
	 * @param verticalSpacing
	 * @param minLeftMargin
	 * @param minRightMargin
	 * @param minTopMargin
	 * @param minBottomMargin
	 * @throws IllegalArgumentException if any of the spacing or margin arguments are negative.
	 */
	public ZoomLayout(double scale, int horizontalSpacing, int verticalSpacing
		, int minLeftMargin, int minRightMargin, int minTopMargin, int minBottomMargin
	) throws IllegalArgumentException {
		this (scale
		    , DEFAULT_HORIZONTAL_ALIGNMENT
		    , DEFAULT_VERTICAL_ALIGNMENT
		    , horizontalSpacing
		    , verticalSpacing
		    , minLeftMargin
			, minRightMargin
			, minTopMargin
			, minBottomMargin);
	}

	/**
	 * This constructor adds zoom level and alignment with spacing for cells and minimum margins.
	 * <li> Scale, zoom level, 1.0 = 100%; values of 0 or less are replaced by 0.01.
	 * 
	 * The horizontal alignment applied to the cell's row value, and the overall component.<br>
	 * In all of the constructors, acceptable values include:
	* <li>SwingConstants.LEFT
	* <li>SwingConstants.RIGHT
	* <li>SwingConstants.CENTER
	* <li>SwingConstants.LEADING
	* <li>SwingConstants.TRAILING
	* <p>
	* The vertical alignment applied to the cell's row value, and the overall component:<br>
	* <li>SwingConstants.TOP
	* <li>SwingConstants.BOTTOM
	* <li>SwingConstants.CENTER
	*
	* @param horizontalSpacing
	* @param verticalSpacing
	* @param minLeftMargin
	* @param minRightMargin
	* @param minTopMargin
	* @param minBottomMargin
	* @throws IllegalArgumentException if alignments are illegal or spacing or margin values are negative
	*/
	public ZoomLayout(double scale, int horizontalAlignment, int verticalAlignment
		, int horizontalSpacing, int verticalSpacing
		, int minLeftMargin, int minRightMargin, int minTopMargin, int minBottomMargin
	) throws IllegalArgumentException {
		super();

		// Zero or negative scale becomes 0.01 instead of being rejected, so a scaleable size is
		// never multiplied by zero or a negative number.
		if (scale <= 0) {
			scale = 0.01;
		}

		// All checks run before any field is set; the first failing check decides the exception
		// message.
		Utility.checkHorizontalAlignment(horizontalAlignment);
		Utility.checkVerticalAlignment(verticalAlignment);
		Utility.checkSpacing(horizontalSpacing, verticalSpacing);
		Utility.checkMargins(minLeftMargin, minRightMargin, minTopMargin, minBottomMargin);

		this.scale = scale;
		
		this.horizontalAlignment = horizontalAlignment;
		this.verticalAlignment = verticalAlignment;

		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;

		this.minLeftMargin = minLeftMargin;
		this.minRightMargin = minRightMargin;
		this.minTopMargin = minTopMargin;
		this.minBottomMargin = minBottomMargin;
	}

	/**
	 * Does nothing: components are not tracked by name.
	 */
	@Override
	public void addLayoutComponent(String name, Component component) {
	}

	// *** Component Properties ***

	/**
	 * Returns the preferred layout size as the preferred viewport size.
	 *
	 * @param container The container to be calculated.
	 * @return Dimension The height and width of the component, in points.
	 *
	 * @see #preferredLayoutSize(Container)
	 */
	@Override
	public Dimension getPreferredScrollableViewportSize(Container container) {
		return preferredLayoutSize(container);
	}

	/**
	 * Return the scale for this container.
	 *
	 * @param container
	 * 				The container for which the scale is requested.
	 *
	 * @return
	 * 				This class returns the same zoom scale value.
	 *
	 */
	@Override
	public double preferredScale(Container container) {
		return scale;
	}

	@Override
	public boolean equals(Object object) {
		// Compares the same nine values that hashCode combines, so equal layouts hash alike.
		if (object == this) {
			return true;
		}

		if (!(object instanceof ZoomLayout)) {
			return false;
		}

		ZoomLayout that = (ZoomLayout) object;
		if (this.getScale() != that.getScale()) {
			return false;
		}
		
		if (this.minLeftMargin != that.minLeftMargin) {
			return false;
		}

		if (this.minRightMargin != that.minRightMargin) {
			return false;
		}

		if (this.minTopMargin != that.minTopMargin) {
			return false;
		}

		if (this.minBottomMargin != that.minBottomMargin) {
			return false;
		}
		
		if (this.horizontalSpacing != that.horizontalSpacing) {
			return false;
		}

		if (this.verticalSpacing != that.verticalSpacing) {
			return false;
		}
		
		if (this.horizontalAlignment != that.horizontalAlignment) {
			return false;
		}

		if (this.verticalAlignment != that.verticalAlignment) {
			return false;
		}
		return true;
	}

	/**
	 * Retrieve the zoom scale value.
	 *
	 * @return
	 *          The zoom scale in this zoom level
	 */
	public double getScale() {
		return scale;
	}

	/**
	 * Returns the visible height for vertical scrolling and the visible
	 * width for horizontal scrolling.
	 *
	 * @param container The container to be calculated.
	 * @return The block increment, in points.
	 */
	@Override
	public int getScrollableBlockIncrement(
		Container container, Rectangle visibleRect, int orientation, int direction) {
		// Any orientation other than HORIZONTAL is treated as vertical. A block moves one whole
		// visible height or width, with no overlap.
		if (orientation != SwingConstants.HORIZONTAL) {
			return visibleRect.height;
		}

		return visibleRect.width;
	}

	
	/**
	 * Returns false: the viewport height is never tracked.
	 *
	 * @param parent The container to be calculated.
	 * 
	 * @return boolean 
	 * 		Always false.
	 */
	@Override
	public boolean getScrollableTracksViewportHeight(Container parent) {
		return false;
	}


	/**
	 * Returns true if the container's width is larger than the ZoomLayout
	 * preferred width (scaled).
	 *
	 * @param container The container to be calculated.
	 * @return Whether the viewport width is tracked.
	 *
	 * @see #preferredLayoutSize(Container)
	 */
	@Override
	public boolean getScrollableTracksViewportWidth(Container container) {
		Dimension preferred = preferredLayoutSize(container);
		// Only a strictly wider container tracks the viewport; equal width does not.
		if (container.getSize().getWidth() > preferred.getWidth()) {
			return true;
		}

		return false;
	}

	/**
	 * Returns a fixed unit increment.
	 *
	 * @param container The container to be calculated.
	 * @return The unit increment, in points.
	 */
	@Override
	public int getScrollableUnitIncrement(
		Container container, Rectangle visibleRect, int orientation, int direction
	) {
		// Fixed in points, independent of scale and cell size.
		return 20;
	}

	@Override
	public int hashCode() {
		int result = Utility.computeHashCode(
			horizontalAlignment
			, verticalAlignment
			, horizontalSpacing
			, verticalSpacing
			, minLeftMargin
			, minRightMargin
			, minTopMargin
			, minBottomMargin
    	);
		// Scale is weighted by 31000 before truncation, so scale differences of 0.001 or more
		// still change the result. Example: scale 1.0 with defaults: alignments 0, spacing and
		// margins 10 give 60 × 31 = 1860, plus 31000 gives 32860.
		result = (int) (this.getScale() * 31000 + result);	
		return result;
	}

	/**
	 * Return what the layout manager thinks is an ideal layout size by using
	 * the LayoutSupport object for this layout manager.
	 *
	 * @param container Container where components will be layed out.
	 * @return Dimension The height and width of the component, in points.
	 *
	 * @see #minimumLayoutSize(Container)
	 * @see #preferredLayoutSize(Container)
	 */
	private Dimension idealPreferredLayoutSize(Container container) {
		// Alignments are not passed on; only scale, spacing and margins shape this size.
		LayoutSupport support = LayoutSupport.getSupport(container);

		return support.getLinearDimensions(scale
			, horizontalSpacing, verticalSpacing
			, minLeftMargin, minRightMargin, minTopMargin, minBottomMargin);
	}

	/**
	 * Does nothing: components are not tracked by this layout.
	 *
	 * @param component Component to be removed.
	 */
	@Override
	public void removeLayoutComponent(Component component) {
	}

	/**
	 * @see #scaleComponents(Container)
	 * @param container The container where components will be layed out.
	 */
	@Override
	public void layoutContainer(Container container) {
		// All positioning happens in scaleComponents; its returned scale is discarded here.
		scaleComponents(container);
	}

	/**
	 * Calculate the layout parameters taking into account alignment and spacing.
	 * <p>
	 * Alignment may be horizontal (CENTER, LEFT, RIGHT, LEADING, TRAILING)
	 * and/or vertical (TOP, BOTTOM, CENTER).
	 * <ul>
	 * <li>Alignment values cannot be modified at runtime.
	 * </ul>
	 * Next, add in horizontal and vertical spacing parameters, if any.
	 * Spacing parameters are readonly and cannot be changed at runtime.
	 * <ul>
	 * <li>Note that spacing parameters increase the size of the
	 *     "preferred" layout size, and decrease the number of columns per row.
	 * </ul>
	 * <p>
	 * The algorithm is as follows:
	 * <ul>
	 * <li>First, subtract the insets from the overall container size, to
	 *     give the "container display area".
	 * <li>Then compute the cell size from the scale, and how many columns
	 *     fit into the available container display area.
	 * <li>Finally distribute the excess width to the margins and lay out
	 *     the components.
	 * </ul>
	 *
	 * @param container The container where components will be layed out.
	 * @return          The applied scale which was used
	 *            1.0 = 100%.  
	 * @see java.awt.LayoutManager#layoutContainer(Container)
	 */	
	@Override
	public double scaleComponents(Container container) {
		Dimension containerSize = container.getSize();

		Insets insets = container.getInsets();
		// Insets are subtracted from the width only; the top and bottom margins are never
		// stretched.
		int scalePaneWidth = (int) containerSize.getWidth() - insets.left - insets.right;

		int totalParts =container.getComponentCount(); 

		// With no components nothing is positioned, and 1.0 is returned whatever the configured
		// scale.
		if ( totalParts == 0) {
			return 1.0;
		}

		LayoutSupport support = LayoutSupport.getSupport(container); 
		double maxFixedWidth = support.getMaximumFixedWidth();
		double maxFixedHeight = support.getMaximumFixedHeight();

		double maxWidth = support.getMaximumPreferredScaleableWidth();
		double maxHeight = support.getMaximumPreferredScaleableHeight();

		// Fixed parts do not scale; only the preferred scaleable part is multiplied. Example:
		// fixed width 20, scaleable width 200 and scale 0.5 give a cell width of 120.
		double maxCellWidth  = maxFixedWidth+(maxWidth  * scale);
		double maxCellHeight = maxFixedHeight+(maxHeight * scale);

		// Layout will be no more narrow than the largest size width.

		int maxPageWidth = (int) Math.max(scalePaneWidth, maxCellWidth + minLeftMargin + minRightMargin);

		// Layout will have as many columns as will "fit" within page,
		// but always have at least one column.

		int fittingColumns = (int) ((maxPageWidth
				- (minLeftMargin + minRightMargin) + horizontalSpacing)
				/ (maxCellWidth + horizontalSpacing));
		// n cells need n × cell + (n − 1) × spacing, hence the spacing added to the width before
		// dividing by cell plus spacing. Example: width 500, margins 10 + 10, spacing 10, cell
		// 100: (500 − 20 + 10) / 110 = 4.45, so 4 columns. Widening the page to one cell plus
		// margins lets the quotient reach 1 when the pane is narrower than a cell.
		fittingColumns = Math.max(fittingColumns, 1);
		// Never more columns than components, so a few components are not spread across empty
		// columns.
		int columns = Math.min(fittingColumns, totalParts);

		// Overall layout is \columns * rows\ cells.
		// These must be non-zero as they are used to divide.

		if (columns < 1) {
			throw new AssertionError();
		}

		// Rows round up: 10 components in 4 columns give 3 rows, the last holding 2.
		int rows = totalParts / columns;
		if (totalParts % columns != 0) {
			rows = rows + 1;
		}

		// Stretch initial margins so that they fill the width of the
		// overall container display area.

		int actualLeftMargin = minLeftMargin;
		// Top and bottom margins stay at their minimums; only the left and right ones are
		// stretched below.
		int actualRightMargin = minRightMargin;
		int actualTopMargin = minTopMargin;
		int actualBottomMargin = minBottomMargin;

		// Cell width is truncated to int here, as in the size passed to layoutComponents, so the
		// stretched margins match what is placed.
		int actualUsedWidth = actualLeftMargin+(columns * (int) maxCellWidth)+((columns-1)*horizontalSpacing)+actualRightMargin;
		if (actualUsedWidth< (scalePaneWidth)) {
			// Excess width is split evenly, any odd point going to the right. Example: pane 500,
			// four cells of 100, spacing 10 and margins 10 + 10 leave 50, so both margins become
			// 35.
			int extra = scalePaneWidth-(columns * (int) maxCellWidth)-((columns-1)*horizontalSpacing)-(minLeftMargin + minRightMargin);	
			int left = extra/2 ; 
			int right =left ; 
			if (extra %2 !=0) {
				right++;
			}

			actualLeftMargin = minLeftMargin+ left; 
			actualRightMargin = minRightMargin+ right;
		}

		// Place components in a matrix of rows and columns.

		support.layoutComponents(rows, columns, (int) maxCellWidth
			, (int) maxCellHeight, scale, horizontalSpacing, verticalSpacing
			, actualLeftMargin, actualRightMargin, actualTopMargin, actualBottomMargin
			, horizontalAlignment, verticalAlignment);

		// Returns the configured scale; this layout never picks a scale to fit.
		return scale;
	}

	/**
	 * @see #idealPreferredLayoutSize(Container)
	 * @param container The container where components will be layed out.
	 */
	@Override
	public Dimension minimumLayoutSize(Container container) {
		Dimension result = idealPreferredLayoutSize(container);

		return result;
	}

	/**
	 * Return what the layout manager thinks is an optimal layout size.
	 * <p>
	 * If the parent has a non-zero size, the width is the parent's width
	 * (or the width of one cell with margins, if larger), and the height is
	 * the height needed for all rows of cells at that width (or the parent's
	 * height, if larger).  Otherwise the ideal layout size is returned.
	 *
	 * @param container The container where components are laid out.
	 * @return Dimension The height and width of the component, in points.
	 */
	@Override
	public Dimension preferredLayoutSize(Container container) {
		// Without a parent there is no size to fill, so the preferred size is empty.
		Container parent = container.getParent();
		if (parent == null) {
			return new Dimension(0, 0);
		}

		Dimension parentSize = parent.getSize();

		// If a normal, initialized size, use the parent's size.
		// Otherwise, make an idealized size for the preferred size.
		double width = parentSize.getWidth();
		double height = parentSize.getHeight();
		// A zero parent width or height means it has not been sized yet, so the ideal size is used
		// instead.
		if (! (width == 0 || height == 0)) {
			int totalParts = container.getComponentCount();
			// With no components the parent's size is returned unchanged.
			if (totalParts == 0) {
				return parentSize;
			}
			LayoutSupport support = LayoutSupport.getSupport(container);
			double maxFixedWidth = support.getMaximumFixedWidth();
			double maxFixedHeight = support.getMaximumFixedHeight();

			double maxWidth = support.getMaximumPreferredScaleableWidth();
			double maxHeight = support.getMaximumPreferredScaleableHeight();

			double maxCellWidth  = maxFixedWidth + (maxWidth * scale);
			double maxCellHeight = maxFixedHeight + (maxHeight * scale);

			// Same column count as scaleComponents, but from the parent's full width with no
			// insets subtracted.
			int pageWidth = (int) Math.max(width, maxCellWidth + minLeftMargin + minRightMargin);
			double increment = maxCellWidth
					+ horizontalSpacing;
			int columns = (int) ((pageWidth
					- ( minLeftMargin + minRightMargin) + horizontalSpacing)
					/ increment);

			// At least one column is always used.
			columns = Math.max(columns, 1);

			// Guards the divisions below; Math.max above already keeps the count at 1 or more.
			if (columns < 1) {
				throw new AssertionError();
			}
			int rows = totalParts / columns;
			if (totalParts % columns != 0) {
				rows = rows + 1;
			}

			// Example: 10 components in 4 columns, cell height 150, spacing 10 and margins 10 + 10
			// give 3 × 150 + 2 × 10 + 20 = 490.
			double pageHeight = minTopMargin + minBottomMargin

					+ (rows * maxCellHeight)
					+ ((rows-1) * verticalSpacing);

			// Never shorter than the parent, so the viewport is filled even with few rows.
			int newHeight = (int) Math.max(height, pageHeight);
			int newWidth = pageWidth;
			
			Dimension result = new Dimension(newWidth, newHeight);
			return result;
		}

		Dimension result = idealPreferredLayoutSize(container);
		return result;
	}
}
