/*
 * Draws list and combo-box rows, showing a horizontal JSeparator for any value equal to SEPARATOR
 * and passing every other value, with its index, selection and focus flags, to the wrapped
 * renderer.
 */
package sos.preview;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Display a separator line in a ComboBox, in place of the decorator object.
 */

class SeparatorListCellRenderer implements ListCellRenderer {
	public static final Object SEPARATOR;

	/**
	 * One static separator component is shared by all renderer instances and returned for every
	 * separator row.
	 */
	private static final JSeparator separator;

	static {
		SEPARATOR = "--------";
		separator = new JSeparator(SwingConstants.HORIZONTAL);
	}

	private ListCellRenderer delegate;

	public SeparatorListCellRenderer(ListCellRenderer delegate) {
		// Rejecting null here means the delegate call below can always be made.
		if (delegate == null) {
			throw new NullPointerException();
		}
		this.delegate = delegate;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean selected, boolean focus) {
		// String equality, so any list value equal to the marker text is drawn as a separator too.
		if (SEPARATOR.equals(value)) {
			return separator;
		}

		return delegate.getListCellRendererComponent(list, value, index,
				selected, focus);
	}

}
