/*
 * Renders a page index of a print preview pane as a centered label whose text is the
 * locale-formatted number between fixed prefix and suffix words. getPageNumberRendererComponent
 * sets the text, then prepareLabel copies colours, font, orientation and enabled state from the
 * pane and picks a border from the focus flag.
 */
package sos.preview;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import sos.preview.core.PageNumberRenderer;

public class DefaultPageNumberRenderer
  implements PageNumberRenderer,
	     Serializable
{
  // A single label is shared and reconfigured for every page number.
  private static final JLabel label;

  static {
    label = new JLabel();
  }

  private static final Border noFocusBorder =
		BorderFactory.createEmptyBorder(1, 1, 1, 1);

public Component getPageNumberRendererComponent(JPrintPreviewPane pane,
						int index,
						boolean isSelected,
						boolean cellHasFocus)
{
  String pageNumberText = pageNumberToString(index);
  label.setText(pageNumberText);
  prepareLabel(label, pane, index, isSelected, cellHasFocus);
  return label;
 }

protected String pageNumberToString(int index) {
  // Uses the default locale's grouping, so under a US locale index 1234 becomes 1,234.
  NumberFormat format = NumberFormat.getInstance();
  String pageNumberText = "第" + ' ' +
	    		  format.format(new Integer(index)) + ' ' +
			  "页";
  return pageNumberText;
}

protected void prepareLabel(JLabel label,
			    JPrintPreviewPane pane,
			    int index,
			    boolean isSelected,
			    boolean cellHasFocus)
{
  if (isSelected) {
    label.setForeground(pane.getSelectionForeground());
  } else {
    label.setForeground(pane.getForeground());
  }

  label.setIcon(null);
  label.setHorizontalAlignment(SwingConstants.CENTER);
  label.setComponentOrientation(pane.getComponentOrientation());
  label.setFont(pane.getFont());
  label.setEnabled(pane.isEnabled());
  if (cellHasFocus) {
    label.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2,
						    Color.orange));
  } else {
    label.setBorder(noFocusBorder);
  }
}

}
