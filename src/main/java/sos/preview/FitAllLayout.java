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

/** A layout manager which organizes the controlled child components in
 * a grid with the maximum component sizes for component dimensions using
 * a single scale factor.  The scale applied simply maximizes the component
 * sizes with respect to the following limiting factors: the assumed maximum
 * component fixed dimensions; the assumed maximum component scaleable
 * dimensions; the padding of the component display area; and the spacing
 * between the cells in the grid.  The scale to component dimension mapping
 * is governed by the following equations:
 * <blockquote>
 * <pre>
 * component width =  [assumed maximum  component] + scale*&nbsp;[assumed maximum  scaleable]
 *                      [fixed width   ]                         [scaleable width   ]
 * component height=  [assumed maximum  component] + scale*&nbsp;[assumed maximum  scaleable]
 *                      [fixed height  ]                         [scaleable height  ]
 * </pre>
 * </blockquote>
 */
public class FitAllLayout
  implements ScrollableLayoutManager,
	     ScalingLayoutManager,
	     Serializable
{
/**
 * Defaults are 10 pixels for every spacing and minimum margin, with centred alignment.
 */
private static final int DEFAULT_HORIZONTAL_SPACING = 10;
private static final int DEFAULT_VERTICAL_SPACING = 10;
private static final int DEFAULT_MINIMUM_LEFT_MARGIN = 10;
private static final int DEFAULT_MINIMUM_RIGHT_MARGIN = 10;
private static final int DEFAULT_MINIMUM_TOP_MARGIN = 10;
private static final int DEFAULT_MINIMUM_BOTTOM_MARGIN = 10;
private static final int DEFAULT_HORIZONTAL_ALIGNMENT = SwingConstants.CENTER;
private static final int DEFAULT_VERTICAL_ALIGNMENT = SwingConstants.CENTER;

//##########
//########## Private Data Members
//##########

private int horizontalSpacing, verticalSpacing,
	    minLeftMargin, minRightMargin,
	    minTopMargin, minBottomMargin,
	    horizontalAlignment, verticalAlignment;

//##########
//########## Constructors
//##########

public FitAllLayout() {
  this(DEFAULT_HORIZONTAL_ALIGNMENT, DEFAULT_VERTICAL_ALIGNMENT,
       DEFAULT_HORIZONTAL_SPACING, DEFAULT_VERTICAL_SPACING,
       DEFAULT_MINIMUM_LEFT_MARGIN, DEFAULT_MINIMUM_RIGHT_MARGIN,
       DEFAULT_MINIMUM_TOP_MARGIN, DEFAULT_MINIMUM_BOTTOM_MARGIN);
}

public FitAllLayout(int horizontalAlignment, int verticalAlignment)
	     throws IllegalArgumentException {
  this(horizontalAlignment, verticalAlignment,
       DEFAULT_HORIZONTAL_SPACING, DEFAULT_VERTICAL_SPACING,
       DEFAULT_MINIMUM_LEFT_MARGIN, DEFAULT_MINIMUM_RIGHT_MARGIN,
       DEFAULT_MINIMUM_TOP_MARGIN, DEFAULT_MINIMUM_BOTTOM_MARGIN);
}

public FitAllLayout(int hgap, int vgap, int leftMargin,
		    int rightMargin, int topMargin, int bottomMargin)
	    throws IllegalArgumentException
{
  this(DEFAULT_HORIZONTAL_ALIGNMENT, DEFAULT_VERTICAL_ALIGNMENT, hgap, vgap,
       leftMargin, rightMargin, topMargin, bottomMargin);
}

public FitAllLayout(int horizontalAlignment,
		    int verticalAlignment,
		    int hgap, int vgap,
		    int leftMargin, int rightMargin,
		    int topMargin, int bottomMargin)
	    throws IllegalArgumentException
{
  // All arguments are checked before any field is assigned.
  Utility.checkHorizontalAlignment(horizontalAlignment);
  Utility.checkVerticalAlignment(verticalAlignment);
  Utility.checkSpacing(hgap, vgap);
  Utility.checkMargins(leftMargin, rightMargin, topMargin, bottomMargin);

  this.horizontalAlignment = horizontalAlignment;
  this.verticalAlignment = verticalAlignment;
  horizontalSpacing = hgap;
  verticalSpacing = vgap;
  minLeftMargin = leftMargin;
  minRightMargin = rightMargin;
  minTopMargin = topMargin;
  minBottomMargin = bottomMargin;
}

//##########
//########## Public Methods
//##########

public void addLayoutComponent(String name,
			       Component comp){
}

/**
 * Compares exactly the fields passed to hashCode, so equal layouts hash alike.
 */
public boolean equals(Object object){
  if ( object==this )
    return true;
    
  if ( !(object instanceof FitAllLayout) )
    return false;

  FitAllLayout layout = (FitAllLayout)object;

  if ( minLeftMargin==layout.minLeftMargin &&
       minRightMargin==layout.minRightMargin &&
       minTopMargin==layout.minTopMargin &&
       minBottomMargin==layout.minBottomMargin &&
       horizontalSpacing==layout.horizontalSpacing &&
       verticalSpacing==layout.verticalSpacing &&
       horizontalAlignment==layout.horizontalAlignment &&
       verticalAlignment==layout.verticalAlignment )
    return true;

  return false;
}

/**
 * This is the preferred layout size, which is the parent's size whenever that size is non-zero.
 */
public Dimension getPreferredScrollableViewportSize(Container parent) {
  return preferredLayoutSize(parent);
}

public int hashCode(){
  return Utility.computeHashCode(horizontalAlignment,
				 verticalAlignment,
				 horizontalSpacing,
				 verticalSpacing,
				 minLeftMargin,
				 minRightMargin,
				 minTopMargin,
				 minBottomMargin);
}

/**
 * Get the preferred scale for the controlling container.
 * 
 * @param container
 *		The container of the components this method will attempt
 *		to find the preferred scale to fit the components.
 * @return
 *		The preferred scale to fit the components into the parent's
 *		visual area.
 */
public double preferredScale(Container container){
  // The scale is fitted to the parent's size, normally the viewport, less this container's insets,
  // not to this container's own size.
  Container parent = container.getParent();
  // No parent gives 0, but a parent with zero width or height, or no components, gives 1.
  if ( parent==null )
    return 0D;

  Dimension parentDim = parent.getSize();
  double pdw = parentDim.getWidth();
  double pdh = parentDim.getHeight();

  if ( pdw==0 || pdh==0 )
    return 1D;

  Insets cInsets = container.getInsets();
  int cdw = (int)pdw - (cInsets.left + cInsets.right);
  int cdh = (int)pdh - (cInsets.top + cInsets.bottom);

  int partcount = container.getComponentCount();
  if ( partcount==0 )
    return 1D;

  LayoutSupport support = LayoutSupport.getSupport(container);

  double fixedWidth = support.getMaximumFixedWidth();
  double fixedHeight = support.getMaximumFixedHeight();
  double viewableWidth =
			support.getMaximumPreferredScaleableWidth();
  double viewableHeight =
			support.getMaximumPreferredScaleableHeight();

// Determine layout.

  double scale = 0D, stipulatedWidth;

  // Tries every column count from 1 to partcount; rows is the ceiling of partcount/columns, e.g. 7
  // parts in 3 columns need 3 rows.
  for (int columns=1; columns<=partcount; columns++) {
    int rows = partcount/columns;
    if ( partcount%columns!=0 ) rows++;

    // Calculate the stipulated scale.

    stipulatedWidth= (cdw - minLeftMargin - minRightMargin -
				(columns-1)*horizontalSpacing -
				(columns*fixedWidth))/columns;
    double stipulatedHeight =
		    (cdh - minTopMargin - minBottomMargin -
		    (rows-1)*verticalSpacing -
		    (rows*fixedHeight))/rows;

    // A grid's scale is the smaller of its width and height ratios so cells fit both ways.
    // Example: width 500, margins 10 each, 2 columns, spacing 10, fixed width 20 gives
    // (500-20-10-40)/2 = 215 per cell, and a scaleable width of 100 gives 2.15.
    double candidateScale = stipulatedWidth/viewableWidth;
    double cheightScale = stipulatedHeight/viewableHeight;
    candidateScale = Math.min(candidateScale, cheightScale);

    // The strict comparison keeps the fewest columns on a tie; if no grid gives a positive scale
    // the result stays 0.
    if ( candidateScale>scale ) {
      scale = candidateScale;
    }
  }

  return scale;
}

public int getScrollableBlockIncrement(Container parent,
					      Rectangle rect,
					      int orientation,
					      int direction)
{
  return 0;
}

/**
 * Reports that the container follows the viewport's height and width rather than scrolling.
 */
public boolean getScrollableTracksViewportHeight(Container parent) {
  return true;
}

public boolean getScrollableTracksViewportWidth(Container parent) {
  return true;
}

public int getScrollableUnitIncrement(Container parent,
					     Rectangle rect,
					     int orientation,
					     int direction)
{
  return 0;
}

public void layoutContainer(Container parent){
  scaleComponents(parent);
}

/**
 * Scale and relocate the components for this container
 * considering the container's dimensions.
 */
public double scaleComponents(Container container) {
  return doScaleComponents(container, true);
}

/**
 * Unlike preferredScale this uses the container's own size; with doLayout false it stops once the
 * scale is chosen.
 */
private double doScaleComponents(Container container, boolean doLayout) {
  Dimension parentDim = container.getSize();
  Insets parentInsets = container.getInsets();

  int pdw = (int)parentDim.getWidth() - (parentInsets.left
							+ parentInsets.right);
  int pdh = (int)parentDim.getHeight() - (parentInsets.top
							+ parentInsets.bottom);

  int partcount = container.getComponentCount();
  if ( partcount==0 )
    return 1D;

  LayoutSupport support = LayoutSupport.getSupport(container);

  double fixedWidth = support.getMaximumFixedWidth();
  double fixedHeight = support.getMaximumFixedHeight();
  double viewableWidth =
			support.getMaximumPreferredScaleableWidth();
  double viewableHeight =
			support.getMaximumPreferredScaleableHeight();

// Determine layout.

  int compRows = 1, compColumns = 1;
  double scale = 0D, stipulatedWidth;

  for (int columns=1; columns<=partcount; columns++) {
    int rows = partcount/columns;
    if ( partcount%columns!=0 ) rows++;

    // Calculate the stipulated scale.

    stipulatedWidth= (pdw - minLeftMargin - minRightMargin -
				(columns-1)*horizontalSpacing -
				(columns*fixedWidth))/columns;
    double stipulatedHeight =
		    (pdh - minTopMargin - minBottomMargin -
		    (rows-1)*verticalSpacing -
		    (rows*fixedHeight))/rows;

    double candidateScale = stipulatedWidth/viewableWidth;
    double cheightScale = stipulatedHeight/viewableHeight;
    candidateScale = Math.min(candidateScale, cheightScale);

    if ( candidateScale>scale ) {
      scale = candidateScale;
      compRows = rows;
      compColumns = columns;
    }
  }

  if ( !doLayout )
    return scale;

  // Determine the actual layout requirements using
  // the optimal scale.

  int componentWidth = (int)(fixedWidth + viewableWidth*scale);
  int componentHeight = (int)(fixedHeight + viewableHeight*scale);
  // Leftover width after the grid and minimum margins; truncating component sizes to int can leave
  // a few pixels here even at the best scale.
  int xBonus = (pdw - compColumns*componentWidth -
		    (compColumns-1)*horizontalSpacing -
		    minLeftMargin - minRightMargin);
  // Half the slack goes to each side with a positive odd remainder going right, e.g. 7 gives 3
  // left and 4 right, before the minimum margins are added.
  int leftXBonus = xBonus/2;
  int rightXBonus = leftXBonus;
  if ( (xBonus&1)!=0 )
    rightXBonus++;
  leftXBonus += minLeftMargin;
  rightXBonus += minRightMargin;
  int yBonus = (pdh - compRows*componentHeight -
		    (compRows-1)*verticalSpacing -
		    minTopMargin - minBottomMargin);
  // Same vertical split, with the extra pixel going to the bottom.
  int topYBonus = yBonus/2;
  int bottomYBonus = topYBonus;
  if ( (yBonus&1)!=0 )
    bottomYBonus++;
  topYBonus += minTopMargin;
  bottomYBonus += minBottomMargin;


  support.layoutComponents(compRows, compColumns,
			   componentWidth, componentHeight, scale,
			   horizontalSpacing, verticalSpacing,
			   leftXBonus, rightXBonus, topYBonus,
			   bottomYBonus, horizontalAlignment,
			   verticalAlignment);

  return scale;
}

/**
 * Calculate the minimum size dimensions for the specified
 * container, using the components at a scale of 0.01 together
 * with the spacing and minimum margins of this layout.
 *
 * @param container
 *		the container being laid out.
 * @return
 *		the minimum layout size.
 */
public Dimension minimumLayoutSize(Container container){
  // Minimum size is the grid at scale 0.01, matching DefaultZoomFunction's default minimum scale.
  LayoutSupport support = LayoutSupport.getSupport(container);
  return support.getLinearDimensions(0.01D, horizontalSpacing,
				     verticalSpacing, minLeftMargin,
				     minRightMargin, minTopMargin,
				     minBottomMargin);
}

/**
 * Calculate the preferred size dimensions for the specified
 * container.  This is the size of the container's parent when
 * that size is non-zero in both directions, otherwise the size
 * needed for the components at a scale of 1.
 *
 * @param parent
 *		the container being laid out.
 * @return
 *		the preferred layout size.
 */
public Dimension preferredLayoutSize(Container parent){
  Container container = parent.getParent();
  // With no parent there is nothing to fill, so the preferred size is 0 by 0.
  if ( container==null )
    return new Dimension(0, 0);

  Dimension parentDim = container.getSize();

  double pdw = parentDim.getWidth();
  double pdh = parentDim.getHeight();

  if ( pdw!=0 && pdh!=0 )
    return parentDim;

  return idealPreferredLayoutSize(parent);
}

public void removeLayoutComponent(Component comp){
}

//##########
//########## Private Methods
//##########

private Dimension idealPreferredLayoutSize(Container parent){
  // Falls back to the size the components need at scale 1.
  LayoutSupport support = LayoutSupport.getSupport(parent);
  return support.getLinearDimensions(1D, horizontalSpacing,
				     verticalSpacing, minLeftMargin,
				     minRightMargin, minTopMargin,
				     minBottomMargin);
}

}
