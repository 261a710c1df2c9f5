package sos.preview.core;

/**
 * Gives the next scale when a print preview pane zooms in or out.
 */
public interface ZoomFunction {

  double zoomIn(double currentZoom);

  double zoomOut(double currentZoom);
}
