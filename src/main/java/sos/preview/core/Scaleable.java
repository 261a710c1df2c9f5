package sos.preview.core;

import java.awt.Dimension;

/**
 * A component whose preferred size splits into a part that scales and a fixed part that does not.
 */
public interface Scaleable {

  /**
   * Returns the preferred size of the part that scales, at a scale of 1.
   */
  Dimension getScaleablePreferredSize();

  /**
   * Returns the width that does not scale.
   */
  double getFixedWidth();

  /**
   * Returns the height that does not scale.
   */
  double getFixedHeight();
}
