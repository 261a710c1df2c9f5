package sos.preview;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.BoxLayout;
import javax.swing.SwingConstants;

import sos.preview.core.ScalingLayoutManager;
import sos.preview.core.ScrollableLayoutManager;

/**
 * Scales and lays out the components of a container so that they fit
 * either the width or the height of the container's parent. The components
 * within the container are put in a single row or column. The width and
 * height of the components is scaled according to their individual scaling
 * factors.
 */
public class FitLayout
  implements ScrollableLayoutManager, ScalingLayoutManager, Serializable
{
  /**
   * The default spacing between components.
   */
  private static final int DEFAULT_SPACING = 10;

  /**
   * The default left margin.
   */
  private static final int DEFAULT_LEFT_MARGIN = 10;

  /**
   * The default right margin.
   */
  private static final int DEFAULT_RIGHT_MARGIN = 10;

  /**
   * The default top margin.
   */
  private static final int DEFAULT_TOP_MARGIN = 10;

  /**
   * The default bottom margin.
   */
  private static final int DEFAULT_BOTTOM_MARGIN = 10;

  /**
   * The default horizontal alignment.
   */
  private static final int DEFAULT_HORIZONTAL_ALIGNMENT = SwingConstants.CENTER;

  /**
   * The default vertical alignment.
   */
  private static final int DEFAULT_VERTICAL_ALIGNMENT = SwingConstants.CENTER;

  /**
   * The axis that this object fits components to (width or height).
   */
  private int axis;

  /**
   * The spacing between components.
   */
  private int spacing;

  /**
   * The left-hand margin.
   */
  private int leftMargin;

  /**
   * The right-hand margin.
   */
  private int rightMargin;

  /**
   * The top margin.
   */
  private int topMargin;

  /**
   * The bottom margin.
   */
  private int bottomMargin;

  /**
   * The horizontal alignment of components within the container.
   */
  private int horizontalAlignment;

  /**
   * The vertical alignment of components within the container.
   */
  private int verticalAlignment;


  /**
   * Creates a new <code>FitLayout</code> object which scales components
   * along the axis specifed. If the axis is <code>BoxLayout.LINE_AXIS</code>
   * or <code>BoxLayout.PAGE_AXIS</code>, then the orientation of the container
   * is used to determine which axis to use.
   *
   * <p>The default horizontal and vertical alignments are used.</p>
   *
   * @param axis the axis along which to scale components
   *
   * @throws IllegalArgumentException if the axis is invalid
   */
  public FitLayout (int axis)
    throws IllegalArgumentException
  {
    this(axis,
       DEFAULT_HORIZONTAL_ALIGNMENT,
       DEFAULT_VERTICAL_ALIGNMENT,
       DEFAULT_SPACING,
       DEFAULT_LEFT_MARGIN,
       DEFAULT_RIGHT_MARGIN,
       DEFAULT_TOP_MARGIN,
       DEFAULT_BOTTOM_MARGIN);
  }

  /**
   * Creates a new <code>FitLayout</code> object which scales components
   * along the axis specifed. If the axis is <code>BoxLayout.LINE_AXIS</code>
   * or <code>BoxLayout.PAGE_AXIS</code>, then the orientation of the container
   * is used to determine which axis to use.
   *
   * @param axis the axis along which to scale components
   * @param horizontalAlignment the horizontal alignment
   * @param verticalAlignment the vertical alignment
   *
   * @throws IllegalArgumentException if the axis, horizontal alignment or
   *                                  vertical alignment is invalid
   */
  public FitLayout (int axis, int horizontalAlignment, int verticalAlignment)
    throws IllegalArgumentException
  {
    this(axis,
       horizontalAlignment,
       verticalAlignment,
       DEFAULT_SPACING,
       DEFAULT_LEFT_MARGIN,
       DEFAULT_RIGHT_MARGIN,
       DEFAULT_TOP_MARGIN,
       DEFAULT_BOTTOM_MARGIN);
  }

  /**
   * Creates a new <code>FitLayout</code> object which scales componentes
   * along the axis specifed. If the axis is <code>BoxLayout.LINE_AXIS</code>
   * or <code>BoxLayout.PAGE_AXIS</code>, then the orientation of the container
   * is used to determine which axis to use.
   *
   * <p>The default horizontal and vertical alignments are used.</p>
   *
   * @param axis the axis along which to scale components
   * @param spacing the spacing between components
   * @param leftMargin the left hand margin
   * @param rightMargin the right hand margin
   * @param topMargin the space between the top of the container
   *                  and the top of the first component
   * @param bottomMargin the space between the bottom of the container
   *                     and the bottom of the last component
   *
   * @throws IllegalArgumentException if the axis is invalid
   */
  public FitLayout (int axis,
                    int spacing,
                    int leftMargin,
                    int rightMargin,
                    int topMargin,
                    int bottomMargin)
    throws IllegalArgumentException
  {
    this(axis,
       DEFAULT_HORIZONTAL_ALIGNMENT,
       DEFAULT_VERTICAL_ALIGNMENT,
       spacing,
       leftMargin,
       rightMargin,
       topMargin,
       bottomMargin);
  }

  /**
   * Creates a new <code>FitLayout</code> object which scales components
   * along the axis specifed. If the axis is <code>BoxLayout.LINE_AXIS</code>
   * or <code>BoxLayout.PAGE_AXIS</code>, then the orientation of the container
   * is used to determine which axis to use.

   * @param axis the axis along which to scale components
   * @param horizontalAlignment the horizontal alignment
   * @param verticalAlignment the vertical alignment
   * @param spacing the spacing between components
   * @param leftMargin the left hand margin
   * @param rightMargin the right hand margin
   * @param topMargin the space between the top of the container
   *                  and the top of the first component
   * @param bottomMargin the space between the bottom of the container
   *                     and the bottom of the last component
   *
   * @throws IllegalArgumentException if the axis, horizontal alignment or
   *                                  vertical alignment is invalid
   */
  public FitLayout (int axis,
                    int horizontalAlignment,
                    int verticalAlignment,
                    int spacing,
                    int leftMargin,
                    int rightMargin,
                    int topMargin,
                    int bottomMargin)
    throws IllegalArgumentException
  {
    // The line and page axes are accepted here and resolved against the container's orientation
    // only at layout time, in isHorizontal. Any other value is rejected before a field is set.
    if ((axis != SwingConstants.HORIZONTAL) &&
      (axis != SwingConstants.VERTICAL) &&
      (axis != BoxLayout.PAGE_AXIS) &&
      (axis != BoxLayout.LINE_AXIS))
    {
      throw new IllegalArgumentException("Invalid axis");
    }

    Utility.checkHorizontalAlignment(horizontalAlignment);
    Utility.checkVerticalAlignment(verticalAlignment);

    // The one spacing value is passed for both arguments. hashCode passes it twice in the same
    // way.
    Utility.checkSpacing(spacing, spacing);
    Utility.checkMargins(leftMargin,
      rightMargin,
      topMargin,
      bottomMargin);

    this.axis = axis;
    this.horizontalAlignment = horizontalAlignment;
    this.verticalAlignment = verticalAlignment;
    this.spacing = spacing;
    this.leftMargin = leftMargin;
    this.rightMargin = rightMargin;
    this.topMargin = topMargin;
    this.bottomMargin = bottomMargin;
  }

  /**
   * Adds the specified component to the layout. Not used by this class.
   *
   * @param name the name
   * @param comp the component
   */
  public void addLayoutComponent (String name, Component comp)
  {
  }

  /**
   * Scales the components within the specified container. If the parameter
   * <code>scale</code> is <code>false</code>, the components are not laid
   * out and only the scaling factor is computed. Uses cached layout
   * information to modify the width and height of each component according
   * to it's individual scaling factor.
   *
   * @param parent the <code>Container</code> holding the components
   * @param scale whether to scale the components
   *
   * @return the overall scaling factor
   */
  private double doScaleComponents (Container parent, boolean scale)
  {
    // The scale comes from the container's own size. preferredScale and preferredLayoutSize use
    // the size of the container's parent instead.
    Dimension size = parent.getSize();
    int numComponents = parent.getComponentCount();
    LayoutSupport layoutSupport = LayoutSupport.getSupport(parent);
    double fixedWidth = layoutSupport.getMaximumFixedWidth();
    double fixedHeight = layoutSupport.getMaximumFixedHeight();
    double prefWidth =
      layoutSupport.getMaximumPreferredScaleableWidth();
    double prefHeight =
      layoutSupport.getMaximumPreferredScaleableHeight();

    if (isHorizontal(parent))
    {
      // Fixed sizes are added unscaled, and only the preferred scaleable part is multiplied by the
      // factor. For example, a width of 620 with margins 10 and 10 leaves 600. With a fixed width
      // of 100 and a scaleable width of 200, the factor is 600 / 300 = 2.0.
      double totalWidth = fixedWidth + prefWidth;
      int containerWidth = (int)size.getWidth();
      double availableWidth = containerWidth - leftMargin - rightMargin;
      // This is double division, so a total of 0 gives Infinity or NaN rather than throwing.
      double factor = availableWidth / totalWidth;

      if (scale)
      {
        // The cell height is the fixed height plus the scaled preferred height. With the numbers
        // above, a fixed height of 20 and a scaleable height of 150 give 20 + 300 = 320.
        int width = (int)availableWidth;
        int height = (int)(fixedHeight + (prefHeight * factor));
        // The spacing goes in the slot that the vertical branch leaves 0, and the 0 goes where the
        // vertical branch puts the spacing. The two branches mirror each other in the first two
        // counts as well.
        layoutSupport.layoutComponents(numComponents,
          1,
          width,
          height,
          factor,
          0,
          spacing,
          leftMargin,
          rightMargin,
          topMargin,
          bottomMargin,
          horizontalAlignment,
          verticalAlignment);
      }

      // The factor is returned whether or not the components were laid out.
      return factor;
    }

    double totalHeight = fixedHeight + prefHeight;
    int containerHeight = (int)size.getHeight();
    double availableHeight = containerHeight - topMargin - bottomMargin;
    double factor = availableHeight / totalHeight;

    if (scale)
    {
      // This mirrors the horizontal branch with width and height swapped: the height is fitted and
      // the width is scaled.
      int width = (int)(fixedWidth + (prefWidth * factor));
      int height = (int)availableHeight;
      layoutSupport.layoutComponents(1,
        numComponents,
        width,
        height,
        factor,
        spacing,
        0,
        leftMargin,
        rightMargin,
        topMargin,
        bottomMargin,
        horizontalAlignment,
        verticalAlignment);
    }

    return factor;
  }

  /**
   * Compares the specified <code>Object</code> with this object for equality.
   * Returns <code>true</code> if and only if the argument is not
   * <code>null</code> and is a <code>FitLayout</code> object
   * which is equal to this object.
   *
   * @param o the <code>Object</code> to be compared for equality
   *          with this object.
   *
   * @return <code>true</code> if and only if the specified
   *         <code>Object</code> is equal to this object
   */
  public boolean equals (Object o)
  {
    // Equality uses the raw axis value, not the resolved orientation. A leading layout therefore
    // never equals a HORIZONTAL one, even in a container where both lay out the same way.
    if (o == this)
    {
      return true;
    }

    if (!(o instanceof FitLayout))
    {
      return false;
    }

    FitLayout layout = (FitLayout)o;

    if ((getAxis() == layout.getAxis()) &&
      (leftMargin == layout.leftMargin) &&
      (rightMargin == layout.rightMargin) &&
      (topMargin == layout.topMargin) &&
      (bottomMargin == layout.bottomMargin) &&
      (spacing == layout.spacing) &&
      (horizontalAlignment == layout.horizontalAlignment) &&
      (verticalAlignment == layout.verticalAlignment))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Returns the axis used to scale components.
   *
   * @return the axis
   */
  public int getAxis ()
  {
    return axis;
  }

  /**
   * Returns the preferred viewport size for the specified container.
   * This size is equal to the preferred layout size of the container.
   *
   * @param parent the <code>Container</code> holding the components
   */
  public Dimension getPreferredScrollableViewportSize (Container parent)
  {
    return preferredLayoutSize(parent);
  }

  /**
   * Returns the hash code value for this object.
   *
   * @return the hash code value for this object
   */
  public int hashCode ()
  {
    // This uses the same fields as equals, with spacing given twice, so equal layouts hash alike.
    // Keep the two methods in step when adding a field.
    return (getAxis() * 31) + Utility.computeHashCode(horizontalAlignment,
      verticalAlignment,
      spacing,
      spacing,
      leftMargin,
      rightMargin,
      topMargin,
      bottomMargin);
  }

  /**
   * Returns the preferred scaling factor so that the scaled components fit
   * into the containing component's parent. Uses cached layout information.
   *
   * @param parent the <code>Container</code> holding the components
   *
   * @return the preferred overall scaling factor for the component
   */
  public double preferredScale (Container parent)
  {
    // Without a parent there is nothing to fit to, and 0 is returned.
    Container c = parent.getParent();

    if (c == null)
    {
      return 0;
    }

    Dimension size = c.getSize();
    int width = (int)size.getWidth();
    int height = (int)size.getHeight();

    // The parent has not been sized yet
    if ((width == 0) || (height == 0))
    {
      // Until the parent has a size, the components are reported at their unscaled size.
      return 1.0;
    }

    int numComponents = parent.getComponentCount();
    LayoutSupport layoutSupport = LayoutSupport.getSupport(parent);
    double factor;
    double fixedWidth = layoutSupport.getMaximumFixedWidth();
    double fixedHeight = layoutSupport.getMaximumFixedHeight();
    double prefWidth =
      layoutSupport.getMaximumPreferredScaleableWidth();
    double prefHeight =
      layoutSupport.getMaximumPreferredScaleableHeight();

    // This is the same factor computation as doScaleComponents, but measured against the parent's
    // size rather than the container's own.
    if (isHorizontal(parent))
    {
      double totalWidth = fixedWidth + prefWidth;
      double availableWidth = width - leftMargin - rightMargin;

      factor = availableWidth / totalWidth;
    }
    else
    {
      double totalHeight = fixedHeight + prefHeight;
      double availableHeight = height - topMargin - bottomMargin;

      factor = availableHeight / totalHeight;
    }

    return factor;
  }

  /**
   * Returns the preferred increment in scrolling within the container when
   * the view area is scrolled by more than one block. This simply returns
   * the appropriate <code>visibleRect</code> value (height or width)
 * depending on the orientation.
   *
   * @param parent the component within the layout
   * @param visibleRect the view area visible within the viewport
   * @param orientation the scroll bar orientation
   * @param direction the direction (less than or greater than zero)
   */
  public int getScrollableBlockIncrement (Container parent,
                                          Rectangle visibleRect,
                                          int orientation,
                                          int direction)
  {
    // Any orientation other than HORIZONTAL is treated as vertical, so a whole visible height or
    // width is one block.
    return (orientation != SwingConstants.HORIZONTAL)
      ? visibleRect.height
      : visibleRect.width;
  }

  /**
   * The tracks viewport height property.
   *
   * @param parent the container
   *
   * @return <code>true</code> if the layout is not horizontal,
   *         <code>false</code> otherwise
   */
  public boolean getScrollableTracksViewportHeight (Container parent)
  {
    // When fitting to height, the container keeps the viewport's height, so only horizontal
    // scrolling remains.
    return !isHorizontal(parent);
  }


  /**
   * The tracks viewport width property.
   *
   * @param parent the container
   *
   * @return <code>true</code> if the layout is horizontal, <code>false</code>
   *         otherwise
   */
  public boolean getScrollableTracksViewportWidth (Container parent)
  {
    // When fitting to width, the container keeps the viewport's width, so only vertical scrolling
    // remains.
    return isHorizontal(parent);
  }


  /**
   * Returns the preferred increment in scrolling within the container when
   * the view area is scrolled by one unit.
   *
   * @param parent the component within the layout
   * @param visibleRect the view area visible within the viewport
   * @param orientation the scroll bar orientation
   * @param direction the direction (less than or greater than zero)
   *
   * @return the unit increment
   */
  public int getScrollableUnitIncrement (Container parent,
                                         Rectangle visibleRect,
                                         int orientation,
                                         int direction)
  {
    // This is a fixed step of 20 whatever the orientation, direction or visible area.
    return 20;
  }

  /**
   * Obtains the preferred size of the container for when the components
   * should not be scaled, for example when the container has not yet been
   * sized for its viewport.
   *
   * @param parent the parent container
   *
   * @return the preferred size of the container
   */
  private Dimension idealPreferredLayoutSize (Container parent)
  {
    // A scale of 1.0 gives the components at their unscaled size. This is used while the parent
    // has no usable size.
    int numComponents = parent.getComponentCount();
    LayoutSupport layoutSupport = LayoutSupport.getSupport(parent);

    if (isHorizontal(parent))
    {
      return layoutSupport.getDimensions(1.0,
        numComponents,
        1,
        0,
        spacing,
        leftMargin,
        rightMargin,
        topMargin,
        bottomMargin);
    }
    else
    {
      return layoutSupport.getDimensions(1.0,
        1,
        numComponents,
        spacing,
        0,
        leftMargin,
        rightMargin,
        topMargin,
        bottomMargin);
    }
  }

  /**
   * Returns <code>true</code> if the scaled components should be arranged
   * in a horizontal line (next to each other) instead of a vertical line
   * (underneath each other).
   *
   * @param parent the <code>Container</code> holding the components
   *
   * @return <code>true</code> if the scaled components should be arranged
   * in a horizontal line (next to each other) instead of a vertical line
   * (underneath each other).
   */
  private boolean isHorizontal (Container parent)
  {
    ComponentOrientation c = parent.getComponentOrientation();

    // The page and line axes depend on the container orientation
    boolean horizontal = (axis == SwingConstants.HORIZONTAL) ||
      ((axis == BoxLayout.PAGE_AXIS) && (!c.isHorizontal())) ||
      ((axis == BoxLayout.LINE_AXIS) && (c.isHorizontal()));

    return horizontal;
  }


  /**
   * Scales and positions the components within the specified container.
   *
   * @param parent the <code>Container</code> holding the components
   */
  public void layoutContainer (Container parent)
  {
    scaleComponents(parent);
  }

  /**
   * Returns the minimum dimensions needed to lay out the components
   * contained in the specified container. All the components are scaled
   * to 5% (which is hard coded here) to compute this size.
   *
   * @param parent the <code>Container</code> holding the components
   */
  public Dimension minimumLayoutSize (Container parent)
  {
    int numComponents = parent.getComponentCount();
    LayoutSupport layoutSupport = LayoutSupport.getSupport(parent);

    // The same arguments as idealPreferredLayoutSize are used, but at a scale of 0.05.
    if (isHorizontal(parent))
    {
      return layoutSupport.getDimensions(0.05,
        numComponents,
        1,
        0,
        spacing,
        leftMargin,
        rightMargin,
        topMargin,
        bottomMargin);
    }
    else
    {
      return layoutSupport.getDimensions(0.05,
        1,
        numComponents,
        spacing,
        0,
        leftMargin,
        rightMargin,
        topMargin,
        bottomMargin);
    }
  }

  /**
   * Returns the preferred dimensions for the specified container. If the
   * components fit within the containing component's size, then
   * they will be scaled up, otherwise the current size is used.
   *
   * @param parent the <code>Container</code> holding the components
   */
  public Dimension preferredLayoutSize (Container parent)
  {
    // Without a parent, a zero size is reported.
    Container c = parent.getParent();

    if (c == null)
    {
      return new Dimension(0, 0);
    }

    Dimension size = c.getSize();
    int width = (int)size.getWidth();
    int height = (int)size.getHeight();

    // The parent has not been sized yet
    if ((width == 0) || (height == 0))
    {
      // A zero width or height would give a factor of 0 or less, so the unscaled size is used
      // instead.
      return idealPreferredLayoutSize(parent);
    }

    int numComponents = parent.getComponentCount();
    LayoutSupport layoutSupport = LayoutSupport.getSupport(parent);
    double fixedWidth = layoutSupport.getMaximumFixedWidth();
    double fixedHeight = layoutSupport.getMaximumFixedHeight();
    double prefWidth =
      layoutSupport.getMaximumPreferredScaleableWidth();
    double prefHeight =
      layoutSupport.getMaximumPreferredScaleableHeight();

    if (isHorizontal(parent))
    {
      double w = fixedWidth + prefWidth;
      double availableWidth = width - leftMargin - rightMargin;

      // This must produce the same factor as preferredScale and doScaleComponents, or the reported
      // size and the actual layout will disagree.
      double factor = availableWidth / w;
      // The cell height is truncated to an int before it is multiplied. For example, a width of
      // 620, margins of 10, a fixed width of 100 and a scaleable width of 200 give a factor of
      // 2.0. A fixed height of 20 and a scaleable height of 150 then give h = 320. Three
      // components make 10 + 10 + 960 + 20 = 1000.
      int h = (int)(fixedHeight + (prefHeight * factor));
      h = topMargin
        + bottomMargin
        + (numComponents * h)
        + ((numComponents - 1) * spacing);

      // The result is never smaller than the parent, so the parent is always filled. This also
      // covers zero components, where (0 - 1) * spacing makes the sum smaller than the margins.
      h = Math.max(h, height);

      // The width is exactly the parent's width, so only the height can exceed it.
      return new Dimension(width, h);
    }
    else
    {
      double h = fixedHeight + prefHeight;
      double availableHeight = height - topMargin - bottomMargin;

      double factor = availableHeight / h;
      int w = (int)(fixedWidth + (prefWidth * factor));
      w = leftMargin
        + rightMargin
        + (numComponents * w)
        + ((numComponents - 1) * spacing);

      // The result is never smaller than the parent's width. As in the other branch, this also
      // covers the negative spacing term when there are no components.
      w = Math.max(w, width);

      return new Dimension(w, height);
    }
  }

  /**
   * Removes the specified component from the layout. Not used by this class.
   *
   * @param comp the component
   */
  public void removeLayoutComponent (Component comp)
  {
  }

  /**
   * Scales the components within the specified container.
   *
   * @param parent the <code>Container</code> holding the components
   *
   * @return the overall scaling factor
   */
  public double scaleComponents (Container parent)
  {
    // Unlike preferredScale, this always lays the components out.
    return doScaleComponents(parent, true);
  }
}
