package sos.preview.core;

import java.awt.Component;

import sos.preview.JPrintPreviewPane;

/**
 * Supplies the component that paints the number of a page of a print preview pane.
 */
public interface PageNumberRenderer {

  Component getPageNumberRendererComponent(JPrintPreviewPane pane,
                                           int pageNumber,
                                           boolean isSelected,
                                           boolean cellHasFocus);
}
