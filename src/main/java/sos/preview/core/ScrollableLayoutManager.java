package sos.preview.core;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * A layout manager that answers the {@link javax.swing.Scrollable} questions for the container it
 * lays out.
 */
public interface ScrollableLayoutManager extends LayoutManager {

  Dimension getPreferredScrollableViewportSize(Container container);

  int getScrollableBlockIncrement(Container container, Rectangle visibleRect,
                                  int orientation, int direction);

  boolean getScrollableTracksViewportHeight(Container container);

  boolean getScrollableTracksViewportWidth(Container container);

  int getScrollableUnitIncrement(Container container, Rectangle visibleRect,
                                 int orientation, int direction);
}
