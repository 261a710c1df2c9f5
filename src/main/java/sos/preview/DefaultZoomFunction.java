package sos.preview;

import sos.preview.core.ZoomFunction;

/**
 * A default {@link ZoomFunction}.
 */
public class DefaultZoomFunction
  implements ZoomFunction
{
/**
 * The constructor keeps all three non-negative and minimumScale no greater than maximumScale.
 */
private double jump, minimumScale, maximumScale;

/** Constructs a <code>DefaultZoomFunction</code> instance using
 * a jump of .25, a minimum scale of .01 and a maximum scale of
 * {@link java.lang.Double#MAX_VALUE}.
 */
public DefaultZoomFunction() {
  this(.25, 0.01, Double.MAX_VALUE);
}

/** Constructs a <code>DefaultZoomFunction</code> instance using
 * the supplied <code>jump</code>, a minimum scale of .01 and a maximum scale of
 * {@link java.lang.Double#MAX_VALUE}.
 *
 * @param jump The percentage to zoom in or zoom out by.
 */
public DefaultZoomFunction(double jump)
				throws IllegalArgumentException {
  this(jump, 0.01, Double.MAX_VALUE);
}

/** Constructs a <code>DefaultZoomFunction</code> instance
 * using the <code>jump</code> and <code>minimumScale</code>
 * supplied and {@link java.lang.Double#MAX_VALUE} for the
 * <code>maximumScale</code>.  Note that this default allows
 * the scaling to grow extremely large, beware.
 *
 * @param jump The percentage to zoom in or zoom out by.
 * @param minimumScale The minimum obtainable scale.
 */
public DefaultZoomFunction(double jump, double minimumScale)
				throws IllegalArgumentException {
  this(jump, minimumScale, Double.MAX_VALUE);
}

/** Constructs a <code>DefaultZoomFunction</code> instance
 * using the <code>jump</code>, <code>minimumScale</code>, and
 * <code>maximumScale</code> supplied.
 *
 * @param jump The percentage to zoom in or zoom out by.
 * @param minimumScale The minimum obtainable scale.
 * @param maximumScale The maximum obtainable scale.
 */
public DefaultZoomFunction(double jump,
			   double minimumScale,
			   double maximumScale)
				throws IllegalArgumentException {
  // A jump of zero is allowed and makes zoomIn and zoomOut leave the zoom unchanged apart from
  // clamping.
  if ( jump<0 )
    throw new IllegalArgumentException("jump cannot be negative");
  if ( minimumScale<0 )
    throw new IllegalArgumentException("minimumScale cannot be negative");
  if ( maximumScale<0 )
    throw new IllegalArgumentException("maximumScale cannot be negative");
  // This is checked after the sign tests, so a negative maximum is reported for its sign.
  if ( maximumScale<minimumScale )
    throw new IllegalArgumentException("maximumScale cannot be less " +
				       "than minimumScale");
  this.minimumScale = minimumScale;
  this.maximumScale = maximumScale;
  this.jump = jump;
}

/**
 * Zoom into the document according to this strategy.
 *
 * @param currentZoom
 *   The current zoom level for the document.
 * @return  
 *   The resulting zoom level.
 */
public double zoomIn(double currentZoom) {
  // Multiplies by 1+jump, e.g. 1.0 with jump .25 gives 1.25. Only the upper bound applies here, so
  // a zoom already below minimumScale can stay below it.
  double zoom = currentZoom*(1+jump);
  return Math.min(maximumScale, zoom);
}

/**
 * Zoom out (i.e. away) from the document according to this strategy.
 *
 * @param currentZoom
 *   The current zoom level for the document.
 * @return  
 *   The resulting zoom level.
 */
public double zoomOut(double currentZoom) {
  // Divides by the same factor, so zoomOut undoes zoomIn: 1.25/1.25 gives 1.0. The floor also
  // lifts a zoom of 0 to minimumScale.
  double zoom = currentZoom/(1+jump);
  return Math.max(minimumScale, zoom);
}

}
