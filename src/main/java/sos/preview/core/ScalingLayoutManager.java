package sos.preview.core;

import java.awt.Container;
import java.awt.LayoutManager;

/**
 * A layout manager that lays out its components at a scale of its own choosing.
 */
public interface ScalingLayoutManager extends LayoutManager {

  /**
   * Returns the scale at which the components of the container would be laid out, without laying
   * them out.
   */
  double preferredScale(Container container);

  /**
   * Scales and places the components of the container and returns the scale used.
   */
  double scaleComponents(Container container);
}
